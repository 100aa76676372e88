/*
 * Holds an undirected simple graph as an adjacency map, two edge-id indexes and a per-edge support
 * map. FileInput fills the adjacency and edge indexes from a space-separated edge list.
 * supCalculation then counts the triangles on each edge, and calNodeAveSupport and triangle_num
 * read those counts. copyGraph duplicates the adjacency sets so they can change without touching
 * this graph. The distance methods measure hop distances from a community to candidate nodes by
 * layered breadth-first search.
 */
package Graph;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Graph_2 {
    //节点个数,边数
    private int nodenum;
    private int edgenum;
    private String Input_path;
    //graph 具体信息
    private ArrayList<Integer> nodes = new ArrayList<>();
    /**
     * Adjacency map; each undirected edge appears in both endpoints' sets.
     */
    private Map<Integer,HashSet<Integer>> graph = new HashMap<>();
    /**
     * Maps both (larger,smaller) and (smaller,larger) to the same edge id, so lookups work in
     * either order.
     */
    private Map<Map.Entry<Integer,Integer>,Integer> edges = new HashMap<>();
    /**
     * Reverse index from edge id to its pair, with the larger id first.
     */
    private Map<Integer,Map.Entry<Integer,Integer>> edges2 = new HashMap<>();
    //sup值
    private Map<Integer,Integer> sup = new HashMap<>();

    //点的平均的邻边的值
    HashMap<Integer,Double> node_ave_Support = new HashMap<>();
    //graph构造函数
    public Graph_2(int nodenum, int edgenum, ArrayList<Integer> nodes, Map<Integer,HashSet<Integer>> graph, Map<Map.Entry<Integer,Integer>,Integer> edges,Map<Integer,Map.Entry<Integer,Integer>> edges2,Map<Integer,Integer> sup)
    {
        this.nodenum = nodenum;
        this.edgenum = edgenum;
        this.nodes = nodes;
        this.graph = graph;
        this.edges = edges;
        this.edges2=edges2;
        this.sup = sup;
    }
    /*
        1.文件导入
         */
    public Graph_2(String Input_path){

        // Only stores the path; the graph stays empty until FileInput is called.
        this.Input_path=Input_path;
    }

    /**
     * Each line must begin with two integers separated by a single space; any further tokens are
     * ignored. For a fresh graph, edge ids start at 1, since edgenum begins at 0 and is
     * pre-incremented. The nodes list and nodenum are not filled here.
     */
    public void FileInput() throws IOException {
        HashSet<Integer> set=null;

        //测试I/O时间
        long time1=System.currentTimeMillis();
        BufferedReader br = new BufferedReader(new FileReader(Input_path));
        String contentLine = null;
        while ((contentLine = br.readLine())!= null){
            String[] parts= contentLine.split(" ");
            int from=Integer.valueOf(parts[0]);
            int to=Integer.valueOf(parts[1]);
            // Self-loops are dropped.
            if(from==to){
                continue;
            }
            //点id大的作为起点，where I=({x,y},edgeid)
            if(from<to){
                int tmp=from;
                from=to;
                to=tmp;
            }
            if(edges.containsKey(Map.entry(from,to))){
                continue;
            }
            edges.put(Map.entry(from,to),++edgenum);
            edges.put(Map.entry(to,from),edgenum);
            edges2.put(edgenum,Map.entry(from,to));
            HashSet<Integer> srcSet = graph.get(from);
            if (srcSet == null){
                set = new HashSet<Integer>();
                set.add(to);
                graph.put(from,set);
            }else {
                set = srcSet;
                if (!set.contains(to)){
                    set.add(to);
                    graph.put(from,set);
                }
            }
            HashSet<Integer> dstSet = graph.get(to);
            if (dstSet == null){
                set = new HashSet<Integer>();
                set.add(from);
                graph.put(to,set);
            }else {
                set = dstSet;
                set.add(from);
                graph.put(to,set);
            }
        }
        long time2=System.currentTimeMillis()-time1;
        System.out.println("I/O完成，耗时："+time2);
        br.close();
    }

    //    计算sup值
    private int max_sup;
    /**
     * Each edge is visited once, from its larger-id endpoint, and its support is the number of
     * common neighbors, that is, the triangles through it. Only the neighbors of the lower-degree
     * endpoint are scanned and probed in the other endpoint's hash set. For edge (7,3) with
     * degrees 2 and 5, only node 7's two neighbors are tested. max_sup keeps the largest count
     * seen.
     */
    public void supCalculation(){
        for(int i:graph.keySet()){
            HashSet<Integer> set=graph.get(i);
            for (int j:set ){
                if(i>j){
                    int eid=edges.get(Map.entry(i,j));
                    sup.put(eid,0);
                    //遍历度小的点的邻居
                    int u=(graph.get(i).size()>graph.get(j).size())?i:j;
                    int v=(graph.get(i).size()>graph.get(j).size())?j:i;
                    //共同邻居数，即三角形数量
                    int comnei=0;
                    for(int k:graph.get(v)){
                        if(graph.get(u).contains(k)) comnei++;
                    }
                    sup.replace(eid,comnei);
                    max_sup=Math.max(max_sup,comnei);
                }
            }
        }
    }
    /**
     * Adjacency sets are rebuilt element by element, so edits to the copy do not reach this graph;
     * the edge and support maps are new maps that share the same keys and values. Input_path,
     * max_sup and node_ave_Support are not carried over.
     */
    public Graph_2 copyGraph(){
        ArrayList<Integer> copy_nodes=new ArrayList<>();
        Map<Integer,HashSet<Integer>> copy_graph=new HashMap<>();
        Map<Map.Entry<Integer,Integer>,Integer> copy_edges=new HashMap<>();
        Map<Integer,Map.Entry<Integer,Integer>> copy_edges2=new HashMap<>();
        Map<Integer,Integer> copy_sup=new HashMap<>();

        int copy_nodenum=nodenum;
        int copy_edgenum=edgenum;

        copy_nodes.addAll(nodes);
        for(int node:graph.keySet()){
            HashSet<Integer> node_nei = new HashSet<Integer>();
            for (int each : graph.get(node)){
                node_nei.add(each);
            }
            copy_graph.put(node,node_nei);
        }
        copy_edges.putAll(edges);
        copy_edges2.putAll(edges2);
        copy_sup.putAll(sup);
        Graph_2 graph=new Graph_2(copy_nodenum,
                copy_edgenum,
                copy_nodes,
                copy_graph,
                copy_edges,
                copy_edges2,
                copy_sup);

        return graph;
    }
    /**
     * Counts nodes from the adjacency map, so it reflects the nodes loaded by FileInput even
     * though nodenum is not set there.
     */
    public int getNodenum() {
        return graph.size();
    }

    public int getEdgenum() {
        return edgenum;
    }

    public String getInput_path() {
        return Input_path;
    }

    public ArrayList<Integer> getNodes() {
        return nodes;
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

    /*
    距离相关距离
     */
    public ArrayList getNodeList(ArrayList<Integer> trussresult,int scope){
        ArrayList<Integer> nodes=new ArrayList<>();
        nodes.addAll(trussresult);
        Set<Integer> alt=new HashSet<>();
        // alt is never cleared, so each round adds the neighbors of every node reached so far.
        // After scope rounds, nodes holds everything within scope hops, and the community itself
        // is removed at the end. With scope 0 the result is empty.
        while (scope>0){
            for(int node:nodes){
                alt.addAll(graph.get(node));
            }
            nodes.clear();
            nodes.addAll(alt);
            scope--;
        }
        nodes.removeAll(trussresult);
        return nodes;
    }
    //BFS获得访问每个点时候的距离
    public ArrayList getNode(int trussnode,int scope){
        // Returns only the layer at exactly scope hops from trussnode: del records every node
        // already seen, so earlier layers and the start node are never revisited. scope 0 returns
        // [trussnode], and a depth past the node's component gives an empty list.
        ArrayList<Integer> nodes=new ArrayList<>();
        nodes.add(trussnode);
        Set<Integer> alt=new HashSet<>();
        Set<Integer> del=new HashSet<>();
        del.addAll(nodes);
        while (scope>0){
            for(int node:nodes){
                alt.addAll(graph.get(node));
            }
            nodes.clear();
            //有时候触角会又转回到truss图里面的点，这也是在truss里面的点距离始终为0的原因所在
            //又因为会有dis已经排好序的碎片，所以这一步要去掉他们
            alt.removeAll(del);
            nodes.addAll(alt);
            del.addAll(alt);
            scope--;
        }
        return nodes;
    }
    //给定社区，返回距离排好序，同时根据该点的距离
    public ArrayList<Map.Entry<Integer,Double>> GetNodeSort(ArrayList<Integer> trussresult, ArrayList<Integer> alter){
        //需要遍历的，key值非主键，这里truss的点的距离会一直为0
        Map<Integer,Double> dis=new HashMap<>();
        // Candidates start at 0 and gain their hop distance from each community node; after the
        // division by community size, the value is the mean distance. For example, distances 1 and
        // 3 from a two-node community give 2.0.
        for(int node:alter){
            dis.put(node,0.0);
        }
        //遍历
        int num=alter.size();
        for(int node:trussresult){
            int n=0;
            int i=1;
            HashSet<Integer> reached=new HashSet<>();
            //为了不让社区外面的点&外面顺序没有点走到了相同的信息，这些不用计算距离的点需要去除
            while (n<num){
                ArrayList<Integer> nodes=getNode(node,i);
                // An empty layer means the remaining candidates cannot be reached, so they are set
                // to infinity, which stays infinity through later additions and the division.
                if(nodes.isEmpty()){//其余的备选点不可达，距离为无穷大
                    for(int m : alter){
                        if(!reached.contains(m)) dis.put(m,Double.POSITIVE_INFINITY);
                    }
                    break;
                }
                nodes.retainAll(alter);

                for(int m : nodes){
                    dis.put(m,dis.get(m)+i);
                    reached.add(m);
                    n++;

                }
                i++;
            }
        }
        for(int k:dis.keySet()){
            dis.replace(k,dis.get(k)/trussresult.size());
        }


        //根据value值排序
        ArrayList<Map.Entry<Integer,Double>> sortlist=new ArrayList<>();
        sortlist.addAll(dis.entrySet());
        // Sorts ascending by mean distance, so the nearest candidates come first; Collections.sort
        // is stable, so ties keep HashMap order.
        Collections.sort(sortlist, new Comparator<Map.Entry<Integer, Double>>(){
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });
        return sortlist;
    }

    /**
     * Mean hop distance from node to every community member, where node itself counts as distance
     * 0 if it is a member; members at 0, 1 and 2 hops give 3/3 = 1.0. Returns infinity as soon as
     * a layer comes up empty before all members are found.
     */
    public double getNodeDis(int node,ArrayList<Integer> trussresult){
        //判断是那一个与查询点中哪一个距离最短
        int num=0;
        int sum=0;
        int i=1;
        if(trussresult.contains(node)){
            num++;
        }
        while (num!=trussresult.size()){
            ArrayList<Integer> arr=getNode(node,i);
            if(arr.isEmpty()){//其余的点不可达
                return Double.POSITIVE_INFINITY;
            }
            for(int n:arr){
                if(trussresult.contains(n)){
                    num++;
                    sum+=i;
                }
            }
            i++;
        }
        return (double)sum/(trussresult.size());
    }

    /*---- 计算边上的权重 -----*/
    //计算所有节点邻边上的权重平均值
    public void calNodeAveSupport(){
        // Requires supCalculation first, since every incident edge id is looked up in sup. A node
        // whose incident edges have zero total support gets 0.1 instead of 0; otherwise the value
        // is total support divided by degree.
        for (int i : graph.keySet()){
            double sum = 0;
            double ave = 0;
            for (int j : graph.get(i)){
                sum+=sup.get(edges.get(Map.entry(i,j)));
            }
            if (sum == 0 ){
                ave = 0.1;
            }else {
                ave = sum / graph.get(i).size();
            }
            node_ave_Support.put(i,ave);
        }
    }

    //获取最大度
    public int max_deg(){
        int max=0;
        for(int i:graph.keySet()){
            max=Math.max(graph.get(i).size(),max);
        }
        return max;
    }

    //获取三角形数量
    public int triangle_num(){
        // Each triangle adds one to the support of each of its three edges, so the total is
        // divided by 3; the count is only meaningful after supCalculation.
        int num = 0;
        for (int i : sup.keySet()){
            num+=sup.get(i);
        }
        return num/3;
    }
}
