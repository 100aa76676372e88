/*
 * Loads an undirected graph from a space-separated edge list and derives per-edge and per-node
 * statistics about triangles. FileInput fills the symmetric adjacency map, and LoadGraph then
 * fills the other maps in dependency order. Edge support (common-neighbour count) feeds the
 * per-node average and skewness of support. It also feeds a per-node bound D(k), and that bound
 * caps each edge's possible truss value, whose per-node average and skewness are computed last.
 * Every step after the first reads the maps written by earlier steps, so calling them out of order
 * hits missing entries.
 */
package Graph;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/*
	计算节点的支持度偏度与truss偏度
 */
public class RWGraph {
    private int nodenum;
    private int edgenum;
    private int max_sup = 0;
    private int max_degree = 0;
    private String Input_path;
    private ArrayList<Integer> nodes = new ArrayList<>();
    /**
     * Adjacency sets keyed by node id; every edge is stored under both endpoints, so
     * graph.get(a).contains(b) iff graph.get(b).contains(a).
     */
    private Map<Integer, HashSet<Integer>> graph = new HashMap<>();
    /**
     * Edge support in both directions: sup.get(i).get(j) equals sup.get(j).get(i), each computed
     * separately from the same two neighbour sets.
     */
    private Map<Integer, HashMap<Integer, Integer>> sup = new HashMap<>();
    HashMap<Integer, Double> node_ave_Support = new HashMap<>();
    HashMap<Integer, Double> sup_node_skew = new HashMap<>();
    Map<Integer, Integer> nodeDk = new HashMap<>();
    HashMap<Integer, Double> node_ave_trussness = new HashMap<>();
    Map<Integer, HashMap<Integer, Integer>> edgeMaxtruss = new HashMap<>();
    HashMap<Integer, Double> truss_node_skew = new HashMap<>();

    /**
     * Adopts the caller's maps directly, as copyGraph does; Input_path stays null and every
     * derived statistic map starts empty until LoadGraph runs.
     */
    public RWGraph(int nodenum, int edgenum, Map<Integer, HashSet<Integer>> graph,
                 Map<Integer, HashMap<Integer, Integer>> sup) {
        this.nodenum = nodenum;
        this.edgenum = edgenum;
        this.graph = graph;
        this.sup = sup;
    }

    // 根据数据集所在文件位置
    public RWGraph(String path) {
        this.Input_path = path;
    }

    // 读取文件
    public void FileInput() throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(Input_path));
        // 读Input_path文件
        String contentLine;
        while ((contentLine = br.readLine()) != null) {
            // (contentLine = br.readLine())将返回的对象存在contentLine中，继续判断直到为空
            String[] str = contentLine.split(" ");
            // 默认情况下，第一列通过" "左右区分开来
            int a = Integer.valueOf(str[0]);
            int b = Integer.valueOf(str[1]);
            if (graph.get(a) == null) {
                graph.put(a, new HashSet<Integer>());
                // 存放每个节点的所有的邻居节点
            }
            graph.get(a).add(b);
            // 存放节点b
            if (graph.get(b) == null) {
                graph.put(b, new HashSet<Integer>());
            }
            graph.get(b).add(a);
            // 如果为空则新建，有则添加
        }
        br.close();
        System.out.println("读图完成。。。。");

    }

    /**
     * Each call needs the results of the one before: supports, then average support, then D(k),
     * then edge bounds from D(k) and support, then the two skewness and average-truss passes.
     */
    public void LoadGraph(){
        supCalculation();
        calNodeAveSupport();
        getDK();
        getEdgeDK();
        sup_skewness();
        calNodeAveTrussness();
        truss_skewness();
    }

    // 计算边的支持度
    private void supCalculation() {
        int i, j, u, v;
        Iterator<Integer> keyIter = graph.keySet().iterator();
        while (keyIter.hasNext()) {
            i = keyIter.next();
            HashSet<Integer> set = graph.get(i);
            // get节点i的邻居节点
            Iterator<Integer> neiIter = set.iterator();
            //遍历i的邻居节点
            HashMap<Integer, Integer> node_sup = new HashMap<>();
            // 存放所有节点i的邻居节点的支持度
            sup.put(i, node_sup);
            // sup存放的是一个关系，另一个节点和节点i的支持度
            while (neiIter.hasNext()) {
                j = neiIter.next();
                // The endpoint with more neighbours becomes u and the other v, so the loop below
                // scans the smaller set and probes the larger one. For example, degrees 5 and 2
                // cost 2 lookups, not 5.
                u = graph.get(i).size() > graph.get(j).size() ? i : j;
                // 比较两个节点的度，v取度较小的节点
                v = graph.get(i).size() > graph.get(j).size() ? j : i;
                int comnei = 0;
                // 记录共同邻居的数量
                Iterator<Integer> commonIter = graph.get(v).iterator();
                // 求共同邻居
                while (commonIter.hasNext()) {
                    int k = commonIter.next();
                    if (graph.get(u).contains(k)) {
                        //判断k是否包含
                        comnei++;
                    }
                }
                // The support of edge (i, j) is the number of nodes adjacent to both. When i later
                // appears as j's neighbour the same count is recomputed for the reverse key, and
                // max_sup keeps the largest count over all edges.
                node_sup.put(j, comnei);
                // 先生成一个依次存放另一个节点和要计算边对应的支持度
                if (comnei > max_sup) {
                    max_sup = comnei;
                }
            }
            sup.replace(i, node_sup);
        }
    }

    /**
     * Adjacency sets are rebuilt element by element, so removing edges from the copy leaves this
     * graph intact; the statistic maps are not carried over.
     */
    public RWGraph copyGraph() {
        ArrayList<Integer> copy_nodes = new ArrayList<>();
        Map<Integer, HashSet<Integer>> copy_graph = new HashMap<>();
        Map<Integer, HashMap<Integer, Integer>> copy_sup = new HashMap<>();
        HashSet<Integer> node_nei;
        int copy_nodenum = nodenum;
        int copy_edgenum = edgenum;
        copy_nodes.addAll(nodes);
        for (int node : graph.keySet()) {
            node_nei = new HashSet<Integer>();
            for (int each : graph.get(node)) {
                node_nei.add(each);
            }
            copy_graph.put(node, node_nei);
            // 遍历，存放节点并赋值其邻居
        }

        // putAll copies only the outer map, so the copy's inner per-node support maps are the same
        // objects as this graph's and edits through either are visible to both.
        copy_sup.putAll(sup);
        // sup邻居的支持度依次存放

        RWGraph graph = new RWGraph(copy_nodenum, copy_edgenum, copy_graph, copy_sup);
        return graph;
    }

    public Map<Integer, HashSet<Integer>> getGraph() {
        return graph;
    }

    public Map<Integer, HashMap<Integer, Integer>> getSup() {
        return sup;
    }

    /*
       计算所有节点的平均边支持度 节点的平均支持度:节点邻居与节点的边支持度总和/节点的度的大小
     */
    public void calNodeAveSupport() {
        for(int i : graph.keySet()) {
            double sum= 0, ave = 0;
            int size = graph.get(i).size();
            // max_degree is updated here as a side effect, so getMax_degree is only meaningful
            // after this method has run.
            if(size>max_degree)
                max_degree = size;
            for(int j: graph.get(i)) {
                sum += sup.get(i).get(j);
            }
            // A node whose edges all have support 0 is given 0.1 instead of 0; otherwise the
            // average is, for example, supports 2, 0, 1 giving 3 / 3 = 1.0.
            if(sum == 0) {
                ave = 0.1;
            }else {
                ave = sum / size;
            }
            node_ave_Support.put(i, ave);
        }
    }

    public void sup_skewness() {
        int max_skew = 0;
        int min_skew = 0;
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        long time1 = System.currentTimeMillis();
        for (int i : graph.keySet()) {
            double sum = 0;
            for (int j : graph.get(i)) {
                int support = sup.get(i).get(j);
                sum += support;
            }
        /*
          求均值
         */
            double exc = sum / graph.get(i).size();
            double variance = 0;
            double standard = 0;
        /*
            求标准差
          */
            for (int j : graph.get(i)) {
                int support = sup.get(i).get(j);
                variance += (support - exc) * (support - exc);
            }
            // A node with one neighbour has no sample deviation (division by n - 1 would be by
            // zero), so its skewness is fixed at 0 and it is left out of the max/min tracking.
            if (graph.get(i).size() <= 1) {
                sup_node_skew.put(i, 0.0);
                continue;
            }
            // Sample standard deviation with n - 1. For supports 0, 0, 3: mean 1, squared
            // deviations 1 + 1 + 4 = 6, standard = sqrt(6 / 2) ≈ 1.732.
            standard = Math.sqrt(variance / (graph.get(i).size() - 1));
        /*
         * 计算偏度
         */
            if (standard == 0) {
                sup_node_skew.put(i, 0.0);
                continue;
            }
            double skew = 0;
            double sum_skew = 0;
            // Skewness is the mean of the cubed standardised values. Continuing 0, 0, 3:
            // (-0.577)^3 twice plus 1.732^3 gives about 4.81, and 4.81 / 3 ≈ 1.60.
            for (int j : graph.get(i)) {
                sum_skew += Math.pow(((sup.get(i).get(j) - exc) / standard), 3);
            }
            skew = sum_skew / graph.get(i).size();
            sup_node_skew.put(i, skew);
            // max_skew and min_skew hold node ids and start at 0, so if no node passes the degree
            // and zero-deviation checks the printed node is 0 with the sentinel extremes.
            if (skew > max) {
                max_skew = i;
                max = skew;
            }
            if (skew < min) {
                min_skew = i;
                min = skew;
            }
        }
        System.out.println("偏度最大的节点：" + max_skew + " 偏度为:" + max);
        System.out.println("偏度最小的节点：" + min_skew + " 偏度为:" + min);
        System.out.println("计算偏度和峰度花费时间：" + (System.currentTimeMillis() - time1));

    }

    /**
     * 求每个节点的D(K)
     */
    public void getDK() {
        for (int node : graph.keySet()) {
            ArrayList<Integer> nei = new ArrayList<>();
            for (int n : graph.get(node)) {
                nei.add(sup.get(node).get(n));
            }
            nei.sort(new Comparator<Integer>() {
                public int compare(Integer o1, Integer o2) {
                    return o2 - o1;
                }
            });
            // Supports are now sorted descending; D(k) is the first support value not exceeding
            // its index + 2. For supports 5, 4, 1: 5 > 2, 4 > 3, then 1 ≤ 4, so D(k) = 1. Any
            // support at a node is at most its degree, so the last index always passes and every
            // node with a neighbour gets a value.
            for (int i = 0; i < nei.size(); i++) {
                if (nei.get(i) <= i + 2) {
                    nodeDk.put(node, nei.get(i));
                    break;
                }
            }
        }
    }

    /**
     * 求每条边的最大可能truss
     */
    public void getEdgeDK() {
        for (int i : sup.keySet()) {
            int n1 = nodeDk.get(i);
            HashMap<Integer, Integer> node_Maxtruss = new HashMap<>();
            for (int j : sup.get(i).keySet()) {
                int n2 = nodeDk.get(j);
                int s = sup.get(i).get(j);
                // The edge bound is the smallest of the two endpoints' D(k) values and the edge's
                // own support. For example, D(k) values 3 and 2 with support 4 give 2.
                int temp = (n1 < n2) ? n1 : n2;
                node_Maxtruss.put(j, (temp < s) ? temp : s);
            }
            edgeMaxtruss.put(i, node_Maxtruss);
        }
    }

    /**
     * 计算节点平均truss
     */
    public void calNodeAveTrussness() {
        double sum, ave;
        for (int i : graph.keySet()) {
            sum = ave = 0.0;
            for (int j : graph.get(i)) {
                sum += edgeMaxtruss.get(i).get(j);
            }
            // Unlike the support average there is no 0.1 fallback, so a node whose bounds are all
            // 0 gets 0.0.
            ave = sum / graph.get(i).size();
            node_ave_trussness.put(i, ave);
        }
    }

    public void truss_skewness() {
        long time1 = System.currentTimeMillis();
        // Uses the same mean, sample deviation and cubed-standardised-mean formula as
        // sup_skewness, applied to the edge bounds, without tracking the extreme nodes.
        for (int i : graph.keySet()) {
            double sum = 0;
            for (int j : graph.get(i)) {
                int edgemaxtruss = edgeMaxtruss.get(i).get(j);
                sum += edgemaxtruss;
            }

            double exc = sum / graph.get(i).size();
            double variance = 0;
            double standard = 0;
            /*
             * 求标准差
             */
            for (int j : graph.get(i)) {
                int edgemaxtruss = edgeMaxtruss.get(i).get(j);
                variance += (edgemaxtruss - exc) * (edgemaxtruss - exc);
            }

            if (graph.get(i).size() <= 1) {
                truss_node_skew.put(i, 0.0);
                continue;
            }
            standard = Math.sqrt(variance / (graph.get(i).size() - 1));
            /*
             * 计算偏度
             */
            if (standard == 0) {
                truss_node_skew.put(i, 0.0);
                continue;
            }
            double skew = 0;
            double sum_skew = 0;
            for (int j : graph.get(i)) {
                sum_skew += Math.pow(((edgeMaxtruss.get(i).get(j) - exc) / standard), 3);
            }
            skew = sum_skew / graph.get(i).size();
            truss_node_skew.put(i, skew);
        }
        System.out.println("计算偏度和峰度花费时间：" + (System.currentTimeMillis() - time1));
    }

    /**
     * The getters return the live maps, so callers see later updates and their edits change this
     * object's state.
     */
    public HashMap<Integer, Double> getNode_ave_Support() {
        return node_ave_Support;
    }

    public HashMap<Integer, Double> getSup_node_skew() {
        return sup_node_skew;
    }

    public Map<Integer, Integer> getNodeDk() {
        return nodeDk;
    }

    public HashMap<Integer, Double> getNode_ave_trussness() {
        return node_ave_trussness;
    }

    public Map<Integer, HashMap<Integer, Integer>> getEdgeMaxtruss() {
        return edgeMaxtruss;
    }

    public HashMap<Integer, Double> getTruss_node_skew() {
        return truss_node_skew;
    }
    
    public int getMax_sup() {
        return max_sup;
    }
    
    public int getMax_degree() {
        return max_degree;
    }
}
