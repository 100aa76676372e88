/*
 * Takes a graph file path and a comma-separated list of query vertices, computes edge supports,
 * and bounds k from above using the query vertices. A Truss_topdown built from the whole graph is
 * support-sorted and then tried at k = ub, ub-1, and so on until trussDecomposition_TD returns a
 * non-null graph. A second Truss_topdown built from that graph is tried downward from its maximum
 * support until it also returns non-null. That second graph and its k are printed as the result.
 */
package Baseline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;

//基准方法：自顶向下
public class TopDown {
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
        Map<Integer, HashSet<Integer>> nowgraph = mygraph.getGraph();
        Map<Map.Entry<Integer, Integer>, Integer> nowedges = mygraph.getEdges();
        Map<Integer, Integer> nowsup = mygraph.getSup();
        // The bound is the minimum of each query vertex's getDK value and the support of any edge
        // joining two query vertices.
        int ub = UpperBound(source, nowgraph, nowedges, nowsup);//找到满足条件的k的上界
        long time1 = System.currentTimeMillis();
        Truss_topdown truss = new Truss_topdown(Initial_graph);
        truss.supSort();
        //构建第一个truss
        int i;
        long comtime1 = System.currentTimeMillis();
        // If no i down to 1 gives a non-null graph, nowgraph is null after the loop and the size
        // print below throws a NullPointerException.
        for (i = ub; i > 0; i--) {
            nowgraph = truss.trussDecomposition_TD(i, source);
            if (nowgraph != null) {
                break;
            }
        }
        System.out.println("计算社区的时间为:" + (System.currentTimeMillis() - comtime1));
        System.out.println("第一个truss的大小:" + nowgraph.size());
        System.out.println(nowgraph);
        //构建第二个truss
        Truss_topdown firsttruss = new Truss_topdown(nowgraph);
        // The second search has no query vertices and takes the first non-null decomposition
        // counting down from the maximum support.
        for (i = firsttruss.getMax_sup(); i > 0; i--) {
            nowgraph = firsttruss.trussDecomposition_TD(i);
            if (nowgraph != null) break;
        }
        System.out.println("k of k-truss:" + i);
        System.out.println("the size of k-truss:" + nowgraph.size());
        System.out.println("nodes:" + nowgraph.keySet());
        System.out.println("runtime：" + (System.currentTimeMillis() - time1));
    }

    /**
     * 找到满足条件的上界k
     */
    public static int UpperBound(ArrayList<Integer> source, Map<Integer, HashSet<Integer>> graph,
                                 Map<Map.Entry<Integer, Integer>, Integer> edges, Map<Integer, Integer> sup) {
        // An empty query list leaves the bound at Integer.MAX_VALUE. For each pair, only the key
        // in query order (source i, source j) is looked up.
        int ub = Integer.MAX_VALUE;
        for (int i = 0; i < source.size(); i++) {
            int num = getDK(source.get(i), graph, edges, sup);
            ub = Math.min(ub, num);
            for (int j = i + 1; j < source.size(); j++) {
                Integer edge = edges.get(Map.entry(source.get(i), source.get(j)));
                if (edge != null) ub = Math.min(ub, sup.get(edge));

            }
        }
        return ub;
    }

    /**
     * 计算D(k)
     */
    public static int getDK(int node, Map<Integer, HashSet<Integer>> graph,
                            Map<Map.Entry<Integer, Integer>, Integer> edges, Map<Integer, Integer> sup) {
        // Each incident edge's support is looked up with the key (neighbour, node), so every such
        // pair must be present in edges. Otherwise a null ends up in nei and the sort or the
        // comparison fails.
        ArrayList<Integer> nei = new ArrayList<>();
        for (int n : graph.get(node)) {
            nei.add(sup.get(edges.get(Map.entry(n, node))));
        }
        // The comparator orders supports from largest to smallest.
        nei.sort(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2 - o1;
            }
        });
        // This returns the first support that is no larger than its position plus 2. For example,
        // [5,4,2,1] fails at positions 0 and 1 and returns 2 at position 2. If no entry qualifies,
        // for example [9] or no neighbours, the result is 0.
        for (int i = 0; i < nei.size(); i++) {
            if (nei.get(i) <= i + 2) return nei.get(i);
        }
        return 0;
    }
}
