/*
 * Answers the same community query top-down. An upper bound on k is taken from the query nodes and
 * the edges between them. The level is then lowered from that bound until Truss_topdown returns a
 * non-null subgraph for the query. Inside that subgraph, the level is lowered again from its
 * largest support until a non-null truss appears, and that level becomes k_num. The final subgraph
 * is split into connected components, and findCore drops the small ones and joins the rest.
 */
package Baseline;

import Graph.Graph_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/*
Input: questionnode, graph
Output: community
Truss BaseLine
1: #topdown 最基础版本
 */
public class testBaseline_topdpwn {
    Graph_2 graph;
    ArrayList source; //查询节点
    ArrayList<Integer> alter = new ArrayList<>();

    /**
     * Parses a comma-separated id string such as "1,2,3"; each part must be a plain integer with
     * no spaces.
     */
    public testBaseline_topdpwn(Graph_2 graph, String sourcestr) {
        this.graph = graph;
        String[] parts=sourcestr.split(",");
        int[] arr=new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            arr[i]=Integer.parseInt(parts[i]);
        }
        ArrayList source=new ArrayList<>();
        for (int j : arr) {
            source.add(j);
        }
        this.source=source;
    }
    public testBaseline_topdpwn(Graph_2 graph, ArrayList source) {
        this.graph = graph;
        this.source = source;
    }

    /*
    第一步：先确定大core
    后续对小core查询，即不断删除在原来的truss中能有的点
     */
    public ArrayList getResult() {
        long startTime = System.currentTimeMillis();
        // These are the graph's own maps, not copies; UpperBound only reads them.
        Map<Integer,HashSet<Integer>> nowgraph = graph.getGraph();
        Map<Map.Entry<Integer,Integer>,Integer> nowedges=graph.getEdges();
        Map<Integer,Integer> nowsup=graph.getSup();
        int ub = UpperBound(source,nowgraph,nowedges,nowsup);

        long time1 = System.currentTimeMillis();
        //根据truss分解转化为新图
        Truss_topdown truss=new Truss_topdown(graph);
        // supSort runs once on this truss object before any trussDecomposition_TD call on it.
        truss.supSort();
        //从upperbound开始向下找
        int i=ub;
        long comtime1=System.currentTimeMillis();
        // The lowest level tried is 1; the loop stops at the first level for which the
        // decomposition returns a subgraph, which is the largest such level not above ub.
        while (i>0){
            nowgraph =truss.trussDecomposition_TD(i,source);
            if(nowgraph != null){
                break;
            }
            i--;
        }
        long comtime2=System.currentTimeMillis()-comtime1;
        System.out.println("计算社区的时间为:" + comtime2);
        System.out.println("第一个truss的大小:"+nowgraph.size());
        System.out.println(nowgraph);
        //计算核心
        Truss_topdown firsttruss=new Truss_topdown(nowgraph);
        // The second search starts from the largest support found in the chosen subgraph rather
        // than from ub.
        i=firsttruss.getMax_sup();
        int k_num=0;
        // If no level succeeds, k_num stays 0, and findCore then keeps every component, since no
        // size is below -1.
        while (i>0){
            nowgraph =firsttruss.trussDecomposition_TD(i);
            if(nowgraph != null){
                k_num=i;
                break;
            }
            i--;
        }
        System.out.println(nowgraph.keySet());
        long time2 = System.currentTimeMillis();
        System.out.println("TopDown总耗时："+(time2-time1));
        //按连通分量筛选核心
        CC lastcc=new CC(nowgraph);
        Map<Integer,ArrayList<Integer>> ccresult = lastcc.getCC();
        ArrayList<Integer> result=findCore(ccresult,k_num);
        long endTime = System.currentTimeMillis();
        System.out.println("运行花费时间："+(endTime-startTime));
        return result;
    }
    public static ArrayList<Integer> findCore(Map<Integer,ArrayList<Integer>> CCresult, int k_num){
        //删除规模小的连通分量
        Iterator<Integer> iterator = CCresult.keySet().iterator();
        while (iterator.hasNext()){
            int i=iterator.next();
            // Components with fewer than k_num-1 nodes are removed from the caller's map through
            // its key-set iterator; the rest are renumbered and concatenated.
            if(CCresult.get(i).size() < k_num-1){
                iterator.remove();
            }
        }
        //重建cc
        Map<Integer,ArrayList<Integer>> ccresult=new HashMap<>();
        int ccnum=0;
        for(int i:CCresult.keySet()){
            ccresult.put(ccnum,CCresult.get(i));
            System.out.println("核心的数量是："+ccnum+"\t + 大小是："+CCresult.get(i).size());
            ccnum++;
        }
        if(ccnum == 0){
            return new ArrayList<>();
        }
        else{
            //把所有的都求并集
            ArrayList<Integer> core=new ArrayList<>();
            for(int i=0;i<ccnum;i++){
                core.addAll(ccresult.get(i));
            }
            return core;
        }
    }

    /**
     * Each query node contributes its getDK value, and each edge joining two query nodes
     * contributes its support; the bound is the minimum of all of these. For example, getDK values
     * 6 and 4 plus a connecting edge of support 3 give 3. An empty query list returns
     * Integer.MAX_VALUE.
     */
    public static int UpperBound(ArrayList<Integer> source,Map<Integer,HashSet<Integer>> graph, Map<Map.Entry<Integer,Integer>,Integer> edges,Map<Integer,Integer> sup){
        int ub=Integer.MAX_VALUE;
        for(int i=0;i<source.size();i++){
            //同时计算DK和信息
            int num=TopDown.getDK(source.get(i),graph,edges,sup);

            ub=Math.min(ub,num);
            for(int j=i+1;j<source.size();j++){
                // edges stores both orientations of every edge, so the order of the pair does not
                // matter; a null result means the two nodes are not adjacent and adds nothing.
                Integer edge=edges.get(Map.entry(source.get(i),source.get(j)));
                if(edge!=null) ub=Math.min(ub,sup.get(edge));
            }
        }
        return ub;
    }

}
