/*
 * Builds an edge index and per-edge triangle counts (support) for an undirected graph, then
 * extracts a subgraph in which every remaining edge keeps support at least k. The edges map gives
 * both orientations of a node pair one id, edges2 maps the id back to the (smaller, larger) pair,
 * and sup and sortsup hold each id's support and the ids grouped by support. TopDown seeds a
 * subgraph from high-support edges, widens it by one hop, and peels edges below k from the
 * neighbor_graph field. delete and ccDelete_TD both change that field, so TopDown must run first.
 */
package Baseline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class Truss_topdown {
    private int nodenum;
    private int edgenum = 0;//无向图边的条数
    private int max_sup = 0;
    private Map<Integer, HashSet<Integer>> graph = new HashMap<>();//图的邻接表表示
    private Map<Map.Entry<Integer, Integer>, Integer> edges = new HashMap<>();//存储边关系
    private Map<Integer, Map.Entry<Integer, Integer>> edges2 = new HashMap<>();//存储边关系
    private Map<Integer, Integer> sup = new HashMap<>();//key是邻接边，value是支持值

    private Map<Integer, ArrayList<Integer>> sortsup = new HashMap<>();//按支持值分组的边，key是支持值
    /**
     * Working state of the latest TopDown call, replaced on each call; neighbor_sup starts from
     * the whole-graph supports of the induced edges and is lowered while peeling.
     */
    HashSet<Integer> neighbor_nodes;
    HashMap<Integer, HashSet<Integer>> neighbor_graph;
    HashMap<Integer, Integer> neighbor_sup;

    /**
     * Takes the node count, edge count, adjacency, edge-id maps and supports from the given object
     * as they are; sortsup and max_sup stay empty and zero here unless supSort is called.
     */
    public Truss_topdown(Graph.Graph_2 Initial_graph) {
        this.nodenum = Initial_graph.getNodenum();
        this.edgenum = Initial_graph.getEdgenum();
        this.graph = Initial_graph.getGraph();
        this.edges = Initial_graph.getEdges();
        this.edges2 = Initial_graph.getEdges2();
        this.sup = Initial_graph.getSup();
    }

    //    构造函数对边去重
    public Truss_topdown(Map<Integer, HashSet<Integer>> graph) {
        this.graph = graph;
        // Ids start at 1, and the node < nei test numbers each undirected pair once, so the
        // adjacency sets must be symmetric; e.g. the pair 3-7 gets one id stored under both (3,7)
        // and (7,3).
        for (int node : graph.keySet()) {
            for (int nei : graph.get(node)) {  //遍历所有边
                if (node < nei) {
                    edges.put(Map.entry(node, nei), ++edgenum);
                    edges.put(Map.entry(nei, node), edgenum);
                    edges2.put(edgenum, Map.entry(node, nei));
                }
            }
        }
        this.nodenum = graph.size();
        this.supCalculation();//计算每一条边的支持值
        this.supSort();//按支持值对边分组
    }

    /**
     * An edge's support is the number of common neighbours of its endpoints, counted once per pair
     * through the i > j test. The loop scans the smaller adjacency set and probes the larger one
     * with contains; e.g. degrees 2 and 50 cost two lookups. Returns the same sup map it fills.
     */
    public Map<Integer, Integer> supCalculation() {
        for (Iterator<Integer> iter = graph.keySet().iterator(); iter.hasNext(); ) {
            int i = iter.next();
            HashSet<Integer> set = graph.get(i);
            for (Iterator<Integer> iter1 = set.iterator(); iter1.hasNext(); ) {
                int j = iter1.next();
                if (i > j) {//查看所有存储的边
                    int eid = edges.get(Map.entry(i, j));
                    sup.put(eid, 0);
                    // On equal degrees u becomes j and v becomes i; either way v's set is no
                    // larger than u's.
                    int u = graph.get(i).size() > graph.get(j).size() ? i : j;
                    int v = graph.get(i).size() > graph.get(j).size() ? j : i;
                    int comnei = 0;
                    for (Iterator<Integer> iter2 = graph.get(v).iterator(); iter2.hasNext(); ) {
                        int k = iter2.next();
                        if (graph.get(u).contains(k))
                            comnei++;
                    }
                    sup.replace(eid, comnei);
                }
            }
        }
        //sup为图所有的边和其对应的支持值
        return sup;
    }

    /**
     * Appends each edge id to the list for its support and records the largest support in max_sup,
     * which TopDown uses as its starting level; calling it twice adds the ids again.
     */
    public void supSort() {
        for (int i : sup.keySet()) {
            int supvalue = sup.get(i);
            max_sup = Math.max(supvalue, max_sup);
            //sortsup里key是支持值，value是支持值相同的边id
            if (!sortsup.containsKey(supvalue)) {
                sortsup.put(supvalue, new ArrayList<>());
            }
            sortsup.get(supvalue).add(i);
        }
    }

    /**
     * Only neighbor_graph changes; graph, edges and sup are left as they were.
     */
    public void delete(int e) {//根据边id删除边，孤立的点一并移除
        int x = edges2.get(e).getKey();
        int y = edges2.get(e).getValue();
        if (neighbor_graph.get(x).contains(y)) {
            neighbor_graph.get(x).remove(y);
            if (neighbor_graph.get(x).size() == 0)
                neighbor_graph.remove(x);
        }
        if (neighbor_graph.get(y).contains(x)) {
            neighbor_graph.get(y).remove(x);
            if (neighbor_graph.get(y).size() == 0)
                neighbor_graph.remove(y);
        }
    }

    public int getNodenum() {
        return nodenum;
    }

    public int getEdgenum() {
        return edgenum;
    }

    public Map<Integer, ArrayList<Integer>> getSortsup() {
        return sortsup;
    }

    public ArrayList getEachNode() {
        ArrayList<Integer> nodeList = new ArrayList<>();

        for (int i : graph.keySet())
            nodeList.add(i);
        return nodeList;
    }

    public Map<Integer, HashSet<Integer>> getGraph() {
        return graph;
    }

    public Map<Map.Entry<Integer, Integer>, Integer> getEdges() {
        return edges;
    }

    public Map<Integer, Map.Entry<Integer, Integer>> getEdges2() {
        return edges2;
    }

    public Map<Integer, Integer> getSup() {
        return sup;
    }

    /*  拓扑删除  */
    private Map<Integer, HashSet<Integer>> ccDelete_TD(Map<Integer, HashSet<Integer>> graph, ArrayList<Integer> source) {
        boolean exist = false;
        int ccnum = 0;
        //从剩余的图中找到符合条件的连通图
        CC cc = new CC(graph);
        // The lists are read by index from 0 to getCount() minus one.
        Map<Integer, ArrayList<Integer>> cclist = cc.getCC();//获取连通图列表
        int count = cc.getCount();//连通图的个数
        // When several lists hold every source node, the last such index is kept; an empty source
        // matches every list.
        for (int i = 0; i < count; i++) {//遍历所有的连通图
            if (cclist.get(i).containsAll(source)) {//如果连通子图中包含所有查询节点
                exist = true;
                ccnum = i;
            }
        }
        // When no list matches, including when there are no lists at all, the result is null.
        if (exist == true) {  //若符合条件，删除不是这个连通图的其他连通图
            HashSet<Integer> set = new HashSet<>();
            for (int j = 0; j < count; j++) {
                if (j != ccnum) { //遍历其他的连通图
                    ArrayList<Integer> dellist = cclist.get(j);//获取其他连通图列表
                    for (int w : dellist) {//获取每个其他连通图
                        if (graph.keySet().contains(w)) {
                            for (int x : graph.get(w)) {  //遍历所有邻居节点
                                // Ids come from the global edges map, and the set drops duplicates
                                // because each edge is met from both ends.
                                int eid = edges.get(Map.entry(x, w));
                                set.add(eid);
                            }
                        }
                    }
                }
            }
            // delete edits the neighbor_graph field, so the returned graph shows these deletions
            // only when it is that same map, as it is when called from trussDecomposition_TD.
            for (int n : set) {
                //拓扑删除
                delete(n);
            }
            return graph;
        } else {
            return null;
        }
    }

    /**
     * Returns the peeled neighbor_graph, in which each edge's tracked support is at least k; the
     * map is empty when the seed has fewer than k nodes or every edge is peeled.
     */
    public HashMap<Integer, HashSet<Integer>> TopDown(int k) {
        HashSet<Integer> nodes = new HashSet<>();
        Map<Integer, Boolean> del = new HashMap<>();
        // Seeds nodes from every edge whose global support lies between k and max_sup, walking the
        // levels downward and skipping levels that have no edges.
        for (int i = max_sup; i >= k; i--) {
            if (sortsup.get(i) != null) {
                ArrayList<Integer> e_col = sortsup.get(i);
                for (int e : e_col) {
                    Map.Entry<Integer, Integer> node_pair = edges2.get(e);
                    nodes.add(node_pair.getKey());
                    nodes.add(node_pair.getValue());
                }
            }
        }
        neighbor_nodes = new HashSet<>();
        neighbor_graph = new HashMap<>();
        neighbor_sup = new HashMap<>();
        // e.g. with k = 4 and seed edges that touch only three nodes, an empty map is returned
        // right away.
        if (nodes.size() < k) {
            return neighbor_graph;
        }
        // Widening to all neighbours of the seed lets lower-support edges join, so their triangles
        // can still count for the seed edges.
        for (int node : nodes) {
            for (int i : graph.get(node)) {
                neighbor_nodes.add(i);
            }
        }
        for (int node : neighbor_nodes) {
            neighbor_graph.put(node, new HashSet<>());
            for (int i : graph.get(node)) {
                if (neighbor_nodes.contains(i)) {
                    neighbor_graph.get(node).add(i);
                    // The same id is put twice, once from each endpoint, with the same value.
                    neighbor_sup.put(edges.get(Map.entry(node, i)), sup.get(edges.get(Map.entry(node, i))));
                }
            }
        }
        // Edges already below k are queued; one edge can be queued several times, and the del map
        // turns later copies into no-ops.
        Queue<Integer> q = new LinkedList<>();
        for (int edge : neighbor_sup.keySet()) {
            if (neighbor_sup.get(edge) < k) {
                q.add(edge);
            }
        }
        for (int edge : neighbor_sup.keySet()) {
            del.put(edge, false);
        }
        while (!q.isEmpty()) {
            int eid = q.poll();
            if (!del.get(eid)) {
                int x = edges2.get(eid).getKey();
                int y = edges2.get(eid).getValue();
                // Copies keep retainAll from altering neighbor_graph; the intersection gives the
                // third nodes of the triangles the edge is still in.
                HashSet<Integer> set_x = new HashSet<>();
                HashSet<Integer> set_y = new HashSet<>();
                for (int i : neighbor_graph.get(x)) {
                    set_x.add(i);
                }
                for (int i : neighbor_graph.get(y)) {
                    set_y.add(i);
                }
                set_x.retainAll(set_y);
                for (int node : set_x) {
                    int eid1 = edges.get(Map.entry(x, node));
                    int eid2 = edges.get(Map.entry(y, node));
                    // Each such triangle is lost, so both other edges drop by one; e.g. an edge at
                    // k falls to k - 1 and is queued.
                    neighbor_sup.replace(eid1, neighbor_sup.get(eid1) - 1);
                    if (neighbor_sup.get(eid1) < k) {
                        q.add(eid1);
                    }
                    neighbor_sup.replace(eid2, neighbor_sup.get(eid2) - 1);
                    if (neighbor_sup.get(eid2) < k) {
                        q.add(eid2);
                    }
                }
                // Removing the edge keeps later intersections from finding triangles through it,
                // so each triangle is charged only once.
                delete(eid);
                del.replace(eid, true);
            }
        }
        return neighbor_graph;
    }

    /**
     * Prints k, peels with TopDown, then keeps only the part whose node list holds all source
     * nodes; returns null when there is no such part.
     */
    public Map<Integer, HashSet<Integer>> trussDecomposition_TD(int k, ArrayList<Integer> source) {
        System.out.println("k的大小是:" + k);
        HashMap<Integer, HashSet<Integer>> graph = TopDown(k);
        Map<Integer, HashSet<Integer>> truss = ccDelete_TD(graph, source);
        if (truss != null) {
            System.out.println("查找到" + k + "-truss包含所有输入节点");
            return truss;
        } else {
            System.out.println("未找到包含所有输入节点的truss");
            return null;
        }
    }

    /**
     * Same peeling without a source filter; an empty result gives null instead of an empty map.
     */
    public Map<Integer, HashSet<Integer>> trussDecomposition_TD(int k) {
        System.out.println("k的大小是:" + k);
        HashMap<Integer, HashSet<Integer>> graph = TopDown(k);
        if (graph.size() > 0) {
            System.out.println("查找到" + k + "-truss包含所有输入节点");
            return graph;
        } else {
            System.out.println("未找到包含所有输入节点的truss");
            return null;
        }
    }

    public int getMax_sup() {
        return max_sup;
    }
}
