/*
 * Computes k-truss subgraphs by repeatedly peeling edges whose triangle support is too low. The
 * graph lives in an adjacency map plus two edge-id maps, and sup holds each edge's support: the
 * number of common neighbours of its two endpoints. getTruss peels the shared state in place,
 * bottom-up. TopDown instead peels a local copy of the area around high-support edges and leaves
 * the shared maps unchanged. The ccDelete helpers then keep only the node list that holds every
 * source node. sup must hold support values before supSort runs; the edge-list and adjacency
 * constructors fill it through supCalculation.
 */
package Baseline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 用于构建k-truss的工具，k为truss的阶数
 */
public class Truss_bottomup {
    private int nodenum;
    private int edgenum = 0;
    private int max_sup = 0;
    private Map<Integer, HashSet<Integer>> graph = new HashMap<>();//邻接图，key:节点编号，value:邻居节点集合
    /**
     * Stores both orientations (a,b) and (b,a) of each edge under one id, so a lookup never needs
     * to order the endpoints first.
     */
    private Map<Map.Entry<Integer, Integer>, Integer> edges = new HashMap<>();//每条边的编号
    /**
     * Keeps only one orientation per id, which is the pair that the peeling loops read as x and y.
     */
    private Map<Integer, Map.Entry<Integer, Integer>> edges2 = new HashMap<>();//key是边的编号，value是涉及的点，与上面的相反
    private Map<Integer, Integer> sup = new HashMap<>();//key是边编号，value是边的支持度
    /**
     * Filled by supSort, which groups edge ids into buckets by their current support value.
     */
    private Map<Integer, ArrayList<Integer>> sortsup = new HashMap<>();// key是支持度的值，value是该支持度下的边编号表

    /**
     * getTruss writes k-1 here for both orientations of every edge it removes during a call with a
     * given k.
     */
    public Map<Map.Entry<Integer, Integer>, Integer> trussness = new HashMap<>();//trussness.get(Map.entry(i,j))记录边(i,j)的trussness值

    /**
     * Takes the node and edge counts, adjacency, edge-id maps and support straight from the
     * getters without recomputing support; max_sup stays 0 until supSort runs.
     */
    public Truss_bottomup(Graph.Graph_2 Initial_graph) {
        this.nodenum = Initial_graph.getNodenum();
        this.edgenum = Initial_graph.getEdgenum();
        this.graph = Initial_graph.getGraph();
        this.edges = Initial_graph.getEdges();
        this.edges2 = Initial_graph.getEdges2();
        this.sup = Initial_graph.getSup();
    }
    /**
     * Builds the adjacency and the two-way edge map from an id-to-pair map, then computes support
     * for every edge.
     */
    public Truss_bottomup(Map<Integer,Map.Entry<Integer, Integer>> edges2){
        this.edges2 = edges2;
        for (int key:edges2.keySet()) {
            int first = edges2.get(key).getKey();
            int second = edges2.get(key).getValue();
            // If the same pair appears under two ids, the later id wins in edges, while edges2
            // keeps both ids.
            edges.put(Map.entry(first,second),key);
            edges.put(Map.entry(second,first),key);
            HashSet<Integer> existing1 = graph.get(first);
            HashSet<Integer> set;
            if(existing1==null){
                HashSet<Integer> set1 = new HashSet<>();
                set1.add(second);
                graph.put(first,set1);
            }else{
                set = existing1;
                if(!set.contains(second)){
                    set.add(second);
                    graph.put(first,set);
                }
            }
            HashSet<Integer> existing2 = graph.get(second);
            if(existing2==null){
                set = new HashSet<>();
                set.add((first));
                graph.put(second,set);
            }else{
                set = existing2;
                set.add(first);
                graph.put(second,set);
            }

        }
        // nodenum counts only the nodes that appear in at least one edge.
        this.nodenum = graph.size();
        this.edgenum = edges2.size();
        supCalculation();
    }
    public Truss_bottomup(Map<Integer, HashSet<Integer>> graph, boolean TD) {
        this.graph = graph;
        for (int i:graph.keySet()) {
            for (int j:graph.get(i)) {
                if(i<j){
                    // Ids start at 1 and follow map iteration order. Only pairs with i<j get an
                    // id, so the adjacency must list each edge from both ends, or supCalculation
                    // will fail to find the id it looks up.
                    edges.put(Map.entry(i,j),++edgenum);
                    edges.put(Map.entry(j,i),edgenum);
                    edges2.put(edgenum,Map.entry(i,j));
                }
            }
        }
        this.nodenum = graph.size();
        supCalculation();
    }
    /**
     * Recomputes support over the current graph and returns the same sup map it fills. Only pairs
     * with i>j are visited, so each edge is counted once.
     */
    public Map<Integer, Integer> supCalculation(){
        for (Iterator<Integer> it = graph.keySet().iterator(); it.hasNext();){
            int i = it.next();
            HashSet<Integer> set = graph.get(i);
            for (Iterator<Integer> i_it = set.iterator();i_it.hasNext();){
                int j = i_it.next();
                if(i>j){
                    int eid = edges.get(Map.entry(i,j));
                    sup.put(eid,0);
                    // The loop scans the neighbours of the lower-degree endpoint and probes the
                    // other endpoint's set, so the cost grows with the smaller degree. For
                    // example, in the triangle 1-2-3, edge (2,1) finds the common neighbour 3 and
                    // gets support 1.
                    int u = graph.get(i).size()>graph.get(j).size()?i:j;
                    int v = graph.get(i).size()>graph.get(j).size()?j:i;
                    int comnei = 0;
                    for (int k:graph.get(v)) {
                        if(graph.get(u).contains(k))
                            comnei++;
                    }
                    sup.replace(eid,comnei);
                }
            }
        }
        return this.sup;
    }
    /**
     * Appends to the existing buckets without clearing them first, so a caller must clear sortsup
     * beforehand, as getTruss does. max_sup can only grow here.
     */
    public void supSort(){
        for (Integer i:sup.keySet()) {
            int supvalue = sup.get(i);
            max_sup = Math.max(supvalue,max_sup);
            if(!sortsup.containsKey(supvalue)){
                sortsup.put(supvalue,new ArrayList<>());
            }
            sortsup.get(supvalue).add(i);
        }
    }
    /**
     * Removes, in place, every edge that takes part in fewer than k-2 triangles, updating the
     * support of the remaining edges as triangles disappear.
     */
    public void getTruss(int k){
        sortsup.clear();
        supSort();
        Queue<Integer> q = new LinkedList<>();
        Map<Integer,Boolean> del = new HashMap<>();
        for (int edge:sup.keySet()) {
            del.put(edge,false);
        }
        // Seeds the queue from buckets 0 to k-3. For k=4 that means every edge with support 0 or
        // 1.
        for (int i = 0; i < (k-2) ; i++) {
            if(sortsup.get(i)!=null){
                q.addAll(sortsup.get(i));
            }
        }
        while (!q.isEmpty()){
            int eid = q.poll();
            // An edge can be queued more than once as its support keeps dropping, so del turns
            // every copy after the first into a no-op.
            if(!del.get(eid)){
                int x = edges2.get(eid).getKey();
                int y = edges2.get(eid).getValue();
                // Common neighbours are taken from the current graph, so a triangle that an
                // earlier deletion already broke does not lower any support a second time.
                HashSet<Integer> set = new HashSet<>();
                set.addAll(graph.get(x));
                set.retainAll(graph.get(y));
                for (int node:set) {
                    int eid1 = edges.get(Map.entry(x,node));
                    int eid2 = edges.get(Map.entry(y,node));
                    sup.replace(eid1,sup.get(eid1)-1);
                    if(sup.get(eid1)<k-2){
                        q.add(eid1);
                    }
                    sup.replace(eid2,sup.get(eid2)-1);
                    if(sup.get(eid2)<k-2){
                        q.add(eid2);
                    }
                }
                // Removes the edge from graph, which keeps it out of the common-neighbour sets
                // built in later iterations.
                delete(eid);
                trussness.put(Map.entry(x,y),k-1);
                trussness.put(Map.entry(y,x),k-1);
                del.replace(eid,true);
            }
        }
    }
    /**
     * The endpoints must be read from edges2 before its entry is removed. Any endpoint left with
     * no neighbours is dropped from graph, and nodenum is decremented once for each such endpoint.
     */
    public void delete(int e){
        edgenum--;
        sup.remove(e);
        int x = edges2.get(e).getKey();
        int y = edges2.get(e).getValue();
        edges.remove(Map.entry(x,y));
        edges.remove(Map.entry(y,x));
        edges2.remove(e);
        if(graph.get(x).contains(y)){
            graph.get(x).remove(y);
        }
        if (graph.get(y).contains(x)) {
            graph.get(y).remove(x);
        }
        if(graph.get(x).size()==0){
            graph.remove(x);
            nodenum--;
        }
        if(graph.get(y).size()==0){
            graph.remove(y);
            nodenum--;
        }
    }
    /**
     * Removes the edge only from the given adjacency map. edges, edges2 and sup still hold the id,
     * so TopDown can keep resolving both the edge and its triangle edges.
     */
    public void delete(int e,Map<Integer,HashSet<Integer>> TD_graph){
        int x = edges2.get(e).getKey();
        int y = edges2.get(e).getValue();
        if(TD_graph.get(x).contains(y)){
            TD_graph.get(x).remove(y);
        }
        if (TD_graph.get(y).contains(x)) {
            TD_graph.get(y).remove(x);
        }
        if(TD_graph.get(x).size()==0){
            TD_graph.remove(x);
        }
        if(TD_graph.get(y).size()==0){
            TD_graph.remove(y);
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

    /**
     * Builds a new list of the node keys currently in graph.
     */
    public ArrayList getEachNode() {
        ArrayList<Integer> nodeList = new ArrayList<>();
        for (Integer i:getGraph().keySet()) {
            nodeList.add(i);
        }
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

    /**
     * 求k-truss并去掉不包含所有输入节点的连通分量
     * @param k k-truss
     * @param source 输入节点
     * @return 输入节点在同一连通分量中则返回true，否则返回false
     */
    public boolean trussDecomposition(int k,ArrayList<Integer> source){
        //保留主体部分truss
        getTruss(k);
        //去掉不包含source的分量
        if(ccDelete(graph, source)) {
            return true;
        }else {
            return false;
        }
    }
    /**
     * 去掉不含输入点的连通分量
     * @param graph 输入的邻接图
     * @param source 输入的节点
     * @return 如果输入节点在同一连通分量中则返回True，否则返回False
     */
    private boolean ccDelete(Map<Integer,HashSet<Integer>> graph,ArrayList<Integer> source){
        boolean exist=false;
        int ccnum=0;
        //求连通分量
        CC cc = new CC(graph);
        // cclist is read as node lists indexed 0 to count-1.
        Map<Integer,ArrayList<Integer>> cclist = cc.getCC();
        int count = cc.getCount();
        //判断输入节点是否在同一个连通分量里
        for (int i=0;i<count;i++)
        {
            // If several lists contain every source node, the last one is kept. An empty source
            // matches every list.
            if(cclist.get(i).containsAll(source)) {
                exist=true;
                ccnum=i;
            }
        }
        if(exist){
            //删除其它连通分量的点
            HashSet<Integer> set = new HashSet<>();
            for(int j=0;j<count;j++)
            {
                if(j==ccnum) {
                    continue;
                }else {
                    ArrayList dellist = cclist.get(j);//获取该连通分量中点
                    for (Object w:dellist) {//删除该连通分量
                        if (graph.keySet().contains(w)){
                            //遍历邻居，将涉及的所有边删除
                            for (int x:graph.get(w)) {
                                // Edge ids are gathered into a set before any deletion, because
                                // each edge is reached from both of its ends. Deleting inside this
                                // loop would also change graph.get(w) while it is being iterated.
                                int eid = edges.get(Map.entry(x, w));
                                set.add(eid);
                            }
                        }
                    }
                }
            }
            for (int n:set) {
                // Each deletion goes through delete(int), so edgenum, nodenum, sup and both edge
                // maps shrink along with graph.
                delete(n);
            }
            //更新图
            return true;

        }else{
            return false;
        }
    }
    /**
     * 去掉不含输入点的连通分量
     * @param graph TopDown得到的子图
     * @param source 输入的节点
     * @return 如果输入节点在同一连通分量中则返回删除其它分量后的子图，否则返回null
     */
    private Map<Integer,HashSet<Integer>> ccDelete_TD(Map<Integer,HashSet<Integer>> graph,ArrayList<Integer> source){
        // Does the same as ccDelete but works on a separate adjacency map, returning that map or
        // null.
        boolean exist=false;
        int ccnum=0;
        //求连通分量
        CC cc = new CC(graph);
        Map<Integer,ArrayList<Integer>> cclist = cc.getCC();
        int count = cc.getCount();
        //判断输入节点是否在同一个连通分量里
        for (int i=0;i<count;i++)
        {
            if(cclist.get(i).containsAll(source)) {
                exist=true;
                ccnum=i;
            }
        }
        if(exist){
            //删除其它连通分量的点
            HashSet<Integer> set = new HashSet<>();
            for(int j=0;j<count;j++)
            {
                if(j==ccnum) {
                    continue;
                }else {
                    ArrayList dellist = cclist.get(j);//获取该连通分量中点
                    for (Object w:dellist) {//删除该连通分量
                        if (graph.keySet().contains(w)){
                            //遍历邻居，将涉及的所有边删除
                            for (int x:graph.get(w)) {
                                int eid = edges.get(Map.entry(x, w));
                                set.add(eid);
                            }
                        }
                    }
                }
            }
            for (int n:set) {
                // Uses the two-argument delete, so only the passed subgraph loses edges and the
                // shared maps stay unchanged.
                delete(n,graph);
            }
            //更新图
            return graph;

        }else{
            return null;
        }
    }
    /**
     * Peels a local subgraph built around the edges whose support is at least k, and returns the
     * edges that survive as an adjacency map.
     */
    public HashMap<Integer, HashSet<Integer>> TopDown(int k) {
        //删除支持度小于k的边，并根据已删除的边更新支持度
        supSort();
        HashSet<Integer> nodes  = new HashSet<>();
        Map<Integer, Boolean> del = new HashMap<>();//边是否已删除
        // Walks the buckets from max_sup down to k and collects the endpoints of each edge found
        // there.
        for (int i = max_sup; i >=k; i--) {
            if(sortsup.get(i)!=null){
                ArrayList<Integer> e_col = sortsup.get(i);
                for (int e:e_col) {
                    Map.Entry<Integer, Integer> node_pair= edges2.get(e);
                    nodes.add(node_pair.getKey());
                    nodes.add(node_pair.getValue());
                }
            }
        }
        HashSet<Integer> neighbor_nodes=new HashSet<>();
        HashMap<Integer,HashSet<Integer>> neighbor_graph = new HashMap<>();
        HashMap<Integer,Integer> neighbor_sup=new HashMap<>();
        // When fewer than k such endpoints exist, an empty map is returned and no peeling is done.
        if(nodes.size()<k){
            return neighbor_graph;
        }
        // neighbor_nodes gathers every neighbour of the collected endpoints. Each endpoint is
        // itself included, because the other end of its edge is also in nodes.
        for (int node:nodes) {
            for (int i: graph.get(node)) {
                neighbor_nodes.add(i);
            }
        }
        for (int node:neighbor_nodes) {
            neighbor_graph.put(node,new HashSet<>());
            for (int i: graph.get(node)) {
                if(neighbor_nodes.contains(i)){
                    neighbor_graph.get(node).add(i);
                    // The support copied here is the whole-graph count, not the count inside the
                    // subgraph. Both orientations write the same id with the same value.
                    neighbor_sup.put(edges.get(Map.entry(node,i)),sup.get(edges.get(Map.entry(node,i))));
                }
            }
        }
        Queue<Integer> q = new LinkedList<Integer>();
        for (int edge:neighbor_sup.keySet()) {
            // The threshold here is support below k, whereas getTruss uses k-2.
            if(neighbor_sup.get(edge)<k){
                q.add(edge);
            }
        }
        for (int edge:neighbor_sup.keySet()) {
            del.put(edge,false);
        }
        while(!q.isEmpty()){
            int eid = q.poll();
            if(!del.get(eid)){
                int x = edges2.get(eid).getKey();
                int y = edges2.get(eid).getValue();
                HashSet<Integer> set_x = new HashSet<>();
                HashSet<Integer> set_y = new HashSet<>();
                for (int i: neighbor_graph.get(x)) {
                    set_x.add(i);
                }
                for (int i: neighbor_graph.get(y)) {
                    set_y.add(i);
                }
                // Common neighbours come from neighbor_graph, so only triangles still inside the
                // subgraph lower the support of its edges.
                set_x.retainAll(set_y);
                for (int node:set_x) {
                    int eid1 = edges.get(Map.entry(x,node));
                    int eid2 = edges.get(Map.entry(y,node));
                    neighbor_sup.replace(eid1,neighbor_sup.get(eid1)-1);
                    if(neighbor_sup.get(eid1)<k){
                        q.add(eid1);
                    }
                    neighbor_sup.replace(eid2,neighbor_sup.get(eid2)-1);
                    if(neighbor_sup.get(eid2)<k){
                        q.add(eid2);
                    }
                }
                // Any node left with no neighbours in the subgraph is removed from neighbor_graph.
                delete(eid,neighbor_graph);
                del.replace(eid,true);
            }
        }
        return neighbor_graph;
    }
    /*
   查找包含所有输入节点的k-truss，找不到则返回null
     */
    public Map<Integer, HashSet<Integer>> trussDecomposition_TD(int k,ArrayList<Integer> source){
        // Returns the TopDown subgraph trimmed to the node list that holds all source nodes, or
        // null when no list holds them all.
        System.out.println("k的大小是:"+k);
        HashMap<Integer, HashSet<Integer>> graph = TopDown(k);
        Map<Integer, HashSet<Integer>> truss =  ccDelete_TD(graph,source);
        if(truss!=null){
            System.out.println("查找到" + k+"-truss包含所有输入节点");
            return truss;
        }
        System.out.println("未找到包含所有输入节点的truss");
        return null;
    }
    public Map<Integer, HashSet<Integer>> trussDecomposition_TD(int k){
        // Returns the whole TopDown subgraph, or null when it is empty.
        System.out.println("k的大小是:"+k);
        HashMap<Integer, HashSet<Integer>> graph = TopDown(k);
        if(graph.size()>0){
            System.out.println("查找到" + k+"-truss包含所有输入节点");
            return graph;
        }
        System.out.println("未找到包含所有输入节点的truss");
        return null;
    }
    /**
     * Stays 0 until supSort has run at least once.
     */
    public int getMax_sup() {
        return max_sup;
    }
}
