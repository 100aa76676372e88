/*
 * Takes a graph file path and a comma-separated list of query vertices, computes edge supports,
 * and then searches upward in k twice. In the first pass k grows from 3 while trussDecomposition
 * succeeds for the query, and a copy of the edge map from the last success is kept. That copy is
 * rebuilt as a new graph. The second pass raises k from the same value with getTruss until the
 * node count reaches zero, snapshotting the edges each time. The last non-empty snapshot is split
 * into connected components by CC. findCore drops small components and prints the remaining
 * vertices.
 */
package Baseline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

//基准方法：自底向上
public class BottomUp {
    public static void main(String[] args) throws IOException {
        Graph.Graph_2 Initial_graph = new Graph.Graph_2(args[0]);
        String[] str = args[1].split(",");
        int[] arr = new int[str.length];//输入点的数组
        for (int i = 0; i < str.length; i++) arr[i] = Integer.parseInt(str[i]);
        ArrayList<Integer> source = new ArrayList<Integer>();
        for (int j : arr) source.add(j);
        Initial_graph.FileInput();//原始图
        //支持度DP
        long startTime = System.currentTimeMillis();
        Initial_graph.supCalculation();
        System.out.println("sup的大小:" + Initial_graph.getSup().size());
        System.out.println("图sup计算时间：" + (System.currentTimeMillis() - startTime));
        //社区的DP
        Graph.Graph_2 mygraph = Initial_graph;
        System.out.println("图的最大度数是:" + mygraph.max_deg());
        System.out.println("图的三角形数量是:" + mygraph.triangle_num());
        Map<Integer, HashSet<Integer>> nowgraph = new HashMap<>();
        Map<Integer, Map.Entry<Integer, Integer>> nowedges2 = new HashMap<>();//将边用编号表示
        int firstk = 0;
        Truss_bottomup mytruss = new Truss_bottomup(mygraph);
        //构建第一个truss
        long comtime1 = System.currentTimeMillis();
        // The loop stops at the first i where trussDecomposition returns false. firstk then holds
        // the last successful i, or 0 if i = 3 already fails, in which case nowedges2 stays empty.
        for (int i = 3; mytruss.trussDecomposition(i, source); i++) {
            nowedges2.clear();
            // Each success replaces nowedges2 with a shallow copy, so it holds this round's
            // entries even if the returned map is later changed.
            nowedges2 = myClone(mytruss.getEdges2());
            firstk = i;
        }
        System.out.println("计算社区的时间为:" + (System.currentTimeMillis() - comtime1));

        //拷贝第一个truss

        long copycom = System.currentTimeMillis();
        Truss_bottomup firsttruss = new Truss_bottomup(nowedges2);
        nowgraph = firsttruss.getGraph();
        System.out.println("第一个truss的大小:" + firsttruss.getGraph().size());
        Map<Integer, HashSet<Integer>> community = new HashMap<>();
        // The adjacency sets are duplicated one by one, so community does not share set objects
        // with nowgraph.
        for (int node : nowgraph.keySet()) {
            HashSet<Integer> set = new HashSet<>();
            for (int n : nowgraph.get(node)) {
                set.add(n);
            }
            community.put(node, set);
        }
        System.out.println("拷贝社区的时间为：" + (System.currentTimeMillis() - copycom));
        System.out.println("-------------------------");

        //构建第二个truss
        int k_num = 0;
        Map<Integer, Map.Entry<Integer, Integer>> lastedges2 = new HashMap<>();
        Truss_bottomup secondtruss;
        int eachtruss_nodenum = 0;
        // The second search starts again at firstk on the graph rebuilt from the first pass's
        // edges.
        int j = firstk;
        while (true) {
            firsttruss.getTruss(j);
            eachtruss_nodenum = firsttruss.getNodenum();
            //大小为0说明当前的j已不满足，上一个j（k_num）即为结果
            if (eachtruss_nodenum == 0) {
                // If getTruss already yields zero nodes at j = firstk, lastedges2 is still empty
                // and k_num is 0 here.
                secondtruss = new Truss_bottomup(lastedges2);
                System.out.println(secondtruss.getEachNode());
                System.out.println("第二个truss的大小:" + secondtruss.getGraph().size());
                System.out.println("第二个truss为:" + k_num + "-truss");
                System.out.println("第二个truss:" + secondtruss.getGraph().keySet());

                //之后需要找联通图
                nowgraph = secondtruss.getGraph();
                //使用CC算法来找联通图
                CC lastcc = new CC(nowgraph);
                Map<Integer, ArrayList<Integer>> ccresult = lastcc.getCC();//第k个连同图对应的点的集合
                //用最后的结果才能找到核心
                ArrayList<Integer> result = findCore(ccresult, secondtruss, k_num);
                System.out.println("k of k-truss:" + k_num);
                System.out.println("the size of k-truss:" + result.size());
                System.out.println("nodes:" + result);
                long endTime = System.currentTimeMillis();
                System.out.println("runtime：" + (endTime - startTime));
                return;
            } else {
                System.out.println("查找到" + j + "-truss包含所有输入节点");
                lastedges2.clear();

                // This snapshot is what the result is built from once a later j gives zero nodes.
                lastedges2 = myClone(firsttruss.getEdges2());

                k_num = j;
            }
            j += 1;
        }
    }

    /**
     * 复制map
     */
    public static <T, Q> Map<T, Q> myClone(Map<T, Q> obj) {
        // This is a shallow copy: keys and values are the same objects as in obj, and only the map
        // itself is new.
        Map cloneObj = new HashMap();
        for (Map.Entry<T, Q> entry : obj.entrySet()) {
            cloneObj.put(entry.getKey(), entry.getValue());
        }
        return cloneObj;
    }

    /**
     * 寻找核心社区
     *    ccresult为之前truss里面的连通图
     */
    public static ArrayList<Integer> findCore(Map<Integer, ArrayList<Integer>> CCresult, Truss_bottomup truss, int k_num) {
//        先去除大小小于k的truss
        Iterator<Integer> iterator = CCresult.keySet().iterator();
        // Removal goes through the iterator so that the key set can shrink during traversal
        // without a ConcurrentModificationException. A component is kept only if it has at least
        // k_num - 1 vertices. For example, with k_num = 5 a 3-vertex component is removed and a
        // 4-vertex one stays.
        while (iterator.hasNext()) {//重新遍历一遍
            int i = iterator.next();
            if (CCresult.get(i).size() < k_num - 1) {
                iterator.remove();
            }
        }
        int ccnum = 0;
        Map<Integer, ArrayList<Integer>> ccresult = new HashMap<>();
        // Surviving components are renumbered 0 to ccnum-1 in key-set iteration order.
        for (int i : CCresult.keySet()) {
            ccresult.put(ccnum, CCresult.get(i));
            System.out.println("核心的数量是：" + ccnum + "\t + 大小是：" + CCresult.get(i).size());
            ccnum += 1;
        }

        // An empty list is returned when every component was removed.
        if (ccnum == 0) {
            return new ArrayList<>();
        }

        // The core is the concatenation of all surviving components, in their renumbered order.
        ArrayList<Integer> core = new ArrayList<>();
        for (int i = 0; i < ccnum; i++) {
            core.addAll(ccresult.get(i));

        }

        return core;
    }
}
