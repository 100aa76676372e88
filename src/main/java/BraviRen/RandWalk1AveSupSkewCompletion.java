/*
 * Picks tk nodes for a query by scoring every node with the inherited rank call from the first
 * source node and keeping the tk highest scores in a min-heap. It then reshapes that set twice by
 * adjacency: each round keeps the tk nodes, drawn from the current set and its outside neighbours,
 * that touch the most current members. The constructor replaces node_skew with the map from
 * graph.getSup_node_skew(). getDK reduces a support list to a single index.
 */
package BraviRen;

import Graph.RWGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;

import org.ejml.data.DMatrixRMaj;

public class RandWalk1AveSupSkewCompletion extends RandWalk1AveSupSkew {
    HashMap<Integer,Double> node_skew=new HashMap<>();
    double alpha;
    public RandWalk1AveSupSkewCompletion(RWGraph graph, ArrayList<Integer> source, int Walk_scope, int tk,double alpha) {
        super(graph, source, Walk_scope, tk,alpha);
        this.node_skew=graph.getSup_node_skew();
    }

    @Override
    public ArrayList<Integer> TopK(int iterations) {
        // Only the first source node seeds the ranking. ranks.data is read as a flat array indexed
        // by node position, and nodes1 maps each position to a node id below.
        DMatrixRMaj ranks = rank(source.get(0), iterations);
        double[] ranklist = ranks.data;
        // Min-heap on score, so the head is the weakest of the current tk candidates; the
        // comparator never returns 0, so equal scores fall in arbitrary order.
        PriorityQueue<Integer> k_queue = new PriorityQueue<Integer>(tk, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return ranklist[o1] - ranklist[o2] > 0 ? 1 : -1;
            }
        });
        for (int i = 0; i < tk; i++) {
            k_queue.add(i);
        }
        // A later index replaces the head only when its score is strictly higher: with scores
        // [0.1,0.5,0.3,0.2] and tk=2 the heap ends holding indices 1 and 2.
        for (int i = tk; i < this.nodenum; i++) {
            if (ranklist[k_queue.peek()] < ranklist[i]) {
                k_queue.poll();
                k_queue.add(i);
            }
        }
        ArrayList<Integer> topk = new ArrayList<>();
        // Polling drains from lowest to highest score, so topk lists nodes in ascending rank
        // order.
        for (int i = 0; i < tk; i++) {
            topk.add(i, nodes1.get(k_queue.poll()));
        }
        ArrayList<Integer> opti_topk = topk;
        for (int times = 0; times <2; times++) {
            opti_topk = optimization1(opti_topk);
        }
        return opti_topk;
    }
    //对topk结果集合进行优化
    @Override
    public ArrayList<Integer> optimization1(ArrayList<Integer> topk) {
        HashSet<Integer> set_topk = new HashSet<>();
        HashSet<Integer> nei = new HashSet<>();//所有的邻居节点
        set_topk.addAll(topk);
        for (int node : topk) {
            for (int nei_node : graph.get(node)) {
                if (!nei.contains(nei_node)) nei.add(nei_node);
            }
        }
        ArrayList<Map.Entry<Integer, Integer>> arr = new ArrayList<>();//arr存放nei_node和该点邻居被选中的个数num
        // Dropping current members from the pool means each node is scored once.
        nei.removeAll(set_topk);
        //求out里的结点的邻居集合与topk的邻居集合的交集大小,并求所有点与innerTopK的邻居交集大小
        //topk所有点的信息
        for (int i : topk) {
            // Score is how many current members a node is adjacent to: with set {a,b,c}, an
            // outside node touching all three scores 3 and outranks a member linked only to b,
            // which scores 1.
            int num = 0;
            HashSet<Integer> neighbors = graph.get(i);
            for (int j : topk) {
                if (neighbors.contains(j)) num += 1;
            }
            arr.add(Map.entry(i, num));
        }
        //topk外所有点的信息
        for (int i : nei) {
            int num = 0;
            HashSet<Integer> neighbors = graph.get(i);
            for (int j : topk) {
                if (neighbors.contains(j)) num += 1;
            }
            arr.add(Map.entry(i, num));
        }
        //按num大小进行降序排列
        Collections.sort(arr, new Comparator<Map.Entry<Integer, Integer>>() {
            @Override
            public int compare(Map.Entry<Integer, Integer> o1, Map.Entry<Integer, Integer> o2) {
                return o2.getValue()-o1.getValue();
            }
        });
        //截取前tk个结点
        ArrayList<Integer> ans = new ArrayList<>();
        for (int i = 0; i < tk; i++) {
            ans.add(arr.get(i).getKey());
        }
        return ans;
    }

    //    计算左上图结点的dk值
    @Override
    public int getDK(ArrayList<Integer> nei_sup) {
        //遍历左上图结点
        for (int i : this.graph.keySet()) {
            //将结点的邻边下三角的sup排序,从大到小
            nei_sup.sort(new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o2 - o1;
                }
            });
            for (int k = 0; k < nei_sup.size(); k++) {
                if (nei_sup.get(k) <= k + 2) return k;
            }
        }
        return 0;
    }
}
