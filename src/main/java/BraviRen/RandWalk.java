/*
 * Ranks the nodes of an adjacency-set graph against a set of source nodes with a random walk with
 * restart, biasing each step by per-edge support counts keyed by ordered node pair. getP_uv must
 * run first, because it fills p, which rank and nextNearNode then read. finalRanking runs rank
 * once per source and mixes the results, weighting each source by its total edge support. TopK
 * then keeps the highest-scoring nodes.
 */
package BraviRen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RandWalk {
    Map<Integer, HashSet<Integer> > graph;
    Map<Map.Entry<Integer, Integer>,Integer> edgesup;
    /**
     * Maps each ordered pair (u, v) to the probability of stepping from u to v, so the entries for
     * each node with neighbours sum to 1.
     */
    Map<Map.Entry<Integer,Integer>, Double> p=new HashMap<>();
    HashMap<Integer,Double> rankedList=new HashMap<>();

    public RandWalk(Map<Integer, HashSet<Integer>> graph, Map<Map.Entry<Integer, Integer>, Integer> edgesup) {
        this.graph=graph;
        this.edgesup=edgesup;
    }

    //给定一个图和图的节点到节点之间的三角计数，求出图的转移概率矩阵
    public void getP_uv(){
        // For every node u, totals the support of its edges and splits probability in proportion
        // to it. For example, supports 2, 1 and 1 give 0.5, 0.25 and 0.25. Every adjacency pair
        // needs an edgesup entry, because the result is unboxed.
        for(int u:graph.keySet()){

            int num=0;
            for(int v:graph.get(u)){
                num=num+edgesup.get(Map.entry(u,v));
            }
            // If all of u's edges have zero support, the walk falls back to a uniform step, e.g.
            // 0.25 to each of 4 neighbours.
            if(num==0){
                for(int v:graph.get(u)){
                    double p_ij=1/(double)(graph.get(u).size());
                    p.put(Map.entry(u,v),p_ij);
                }
            }else {
                for(int v:graph.get(u)){
                    double p_ij=edgesup.get(Map.entry(u,v))/(double)num;
                    p.put(Map.entry(u,v),p_ij);
                }
            }

        }
        System.out.println(p);
    }

    /*
     * input:起始点
     * 利用pagerank思想和转移矩阵计算图上节点得分，迭代iterations次
     * */
    public HashMap<Integer,Double> rank(int start,int iterations,double rp){
        // The restart vector puts all mass on start, so every iteration pulls a share of the score
        // back to that node.
        HashMap<Integer,Double> initialRanking =new HashMap<>();
        HashMap<Integer,Double> lastRanking=new HashMap<>();
        HashMap<Integer,Double> nextRanking=new HashMap<>();

        for(int key:graph.keySet()){
            if(key==start){
                initialRanking.put(key,1.0);
            }else{
                initialRanking.put(key,0.0);
            }
        }
        //最开始的排名
        lastRanking.putAll(initialRanking);
        int times=0;
        while(times<iterations) {
            // Each node's new score gathers p(v, u) times the previous score of each neighbour v,
            // treating the neighbour set as the nodes that can step into u.
            for (int u : graph.keySet()) {
                double num = 0;
                for (int v : graph.get(u)) {
                    // 在下一个点的邻居里面找到它
                    num = num + p.get(Map.entry(v, u)) * lastRanking.get(v);
                }

                // With rp = 0.9, 90% of the score comes from the walk and 10% from the restart
                // vector, which only the start node holds.
                double nextRank = rp * num + (1 - rp) * initialRanking.get(u);
                nextRanking.put(u, nextRank);
            }
            // The copy happens only after the full sweep, so every read within one iteration sees
            // the previous iteration's scores. With zero iterations the returned map stays empty.
            lastRanking.putAll(nextRanking);
            times++;
        }
        return nextRanking;
    }

    /**
     * Reports convergence when no node's score moved by more than 1e-5 between two rankings.
     */
    public boolean isBalance(HashMap<Integer,Double> lastRanking,HashMap<Integer,Double> nextRanking){
        for(int u:lastRanking.keySet()){
            if(Math.abs(lastRanking.get(u)-nextRanking.get(u))>1e-5){
                return false;
            }
        }
        return true;
    }

    /**
     * Samples one step by roulette: subtracts each edge probability from a uniform draw until the
     * draw falls below one. For example, probabilities 0.5, 0.25, 0.25 with draw 0.6 leave 0.1
     * after the first edge and pick the second neighbour. It returns currentNode when there are no
     * neighbours or rounding leaves a remainder.
     */
    public int nextNearNode(int currentNode){
        double random=Math.random();
        for(int v:graph.get(currentNode)){
            double p_uv=p.get(Map.entry(currentNode,v));
            if(random<p_uv){
                return v;
            }else {
                random=random-p_uv;
            }
        }
        return currentNode;
    }

    public int supSum(int start){
        // 得到该节点边的支持度总和
        int sum=0;
        for(int v:graph.get(start)){
            // Looks up support with the neighbour first, as (v, start).
            sum+=edgesup.get(Map.entry(v,start));
        }
        return sum;
    }

    /**
     * Each source's weight is its support total divided by the sum over all sources. Totals 6 and
     * 2 give 0.75 and 0.25; a repeated source counts twice, and all-zero totals give NaN.
     */
    public ArrayList<Double> getWeightList(ArrayList<Integer> source){
        ArrayList<Double> weights=new ArrayList<>();
        double sum=0;
        for(int u:source){
            sum+=supSum(u);
        }
        for(int u:source){
            weights.add(supSum(u)/sum);
        }

        return weights;
    }

    public ArrayList<HashMap<Integer,Double>> getRankList(ArrayList<Integer> source){
        // 对初始节点的集合，循环遍历再hashmapnode里面，得到每个节点的list
        ArrayList<HashMap<Integer,Double>> ranklists=new ArrayList<>();
        for(int start:source){
            long startTime=System.currentTimeMillis();
            // Every source uses a fixed 20 iterations with restart factor 0.9.
            HashMap<Integer,Double> rank=rank(start,20,0.9);
            System.out.println("每次游走花费时间为："+(System.currentTimeMillis()-startTime));
            ranklists.add(rank);
        }
        return ranklists;
    }

    public HashMap<Integer,Double> finalRanking(ArrayList<Integer> source){
        //返回一个按照加权算法之后的rank排序
        //对每个游走得到的rank乘以原查询点的权重系数并累加
        // 得到源查询点的权重系数
        ArrayList<Double> weightList=getWeightList(source);
        // 将权重系数与rank中每一个对应元素加权累加
        ArrayList<HashMap<Integer,Double>> rankList=getRankList(source);
        HashMap<Integer,Double> finalrank=new HashMap<>();
        // 对结果进行加权
         for(int u:graph.keySet()){
             double score=0;
             // 从每一个hashmap里面依次拿到源点u的score计算
             for(int k=0;k<source.size();k++){
                 // Index k pairs each weight with its ranking, because both lists were built in
                 // the same source order.
                 score+=weightList.get(k)*rankList.get(k).get(u);
             }
             finalrank.put(u,score);
         }

        return finalrank;
    }

    //返回最终的拓扑score
    public HashMap<Integer,Double> TopK(int k,HashMap<Integer,Double> map){
        //要求最近的topk
        //对结果进行TopK的筛选
        ArrayList<Map.Entry<Integer,Double>> list=new ArrayList<>(map.entrySet());
        //比较器
        Collections.sort(list,new Comparator<Map.Entry<Integer,Double>>(){
            //降序排序
            @Override
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                return -(o1.getValue()).compareTo(o2.getValue());
            }
        });
        HashMap<Integer,Double> topk=new HashMap<>();
        // k must not exceed the number of entries, or list.get throws. The returned HashMap does
        // not keep the sorted order.
        for(int i=0;i<k;i++){
            topk.put(list.get(i).getKey(),list.get(i).getValue());
        }
        return topk;
    }

}
