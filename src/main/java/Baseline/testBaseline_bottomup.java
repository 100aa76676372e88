/*
 * Answers a community query bottom-up. Starting at k = 3, it raises k while a truss decomposition
 * of the whole graph still accepts the query nodes, and it keeps the edge set of the last accepted
 * level. It then raises k again inside that subgraph until the subgraph has no nodes, and keeps
 * the last non-empty level as the core. findCore filters the core's connected components by size
 * and joins them into the returned node list. alter ends up holding the first-level nodes that are
 * not in the core.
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
1: #bottomup 最基础版本
 */
public class testBaseline_bottomup {
    Graph_2 graph;
    ArrayList source; //查询节点
    ArrayList<Integer> alter = new ArrayList<>();

    /**
     * Parses a comma-separated id list such as "3,17,42" into the query list; parts are not
     * trimmed, so a space or any non-numeric part makes Integer.parseInt throw.
     */
    public testBaseline_bottomup(Graph_2 graph, String sourcestr) {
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
    public testBaseline_bottomup(Graph_2 graph, ArrayList source) {
        this.graph = graph;
        this.source = source;
    }

    /*
    第一步：先确定大core
    后续对小core查询，即不断删除在原来的truss中能有的点
     */
    public ArrayList getResult() {
        ArrayList resultnode=new ArrayList<>();
        long startTime = System.currentTimeMillis();
        Map<Integer,Map.Entry<Integer,Integer>> nowedges2=new HashMap<>();
        int firstk=0; //k_num后续使用
        long copycom=System.currentTimeMillis();
        //根据truss分解转化为新图
        Truss_bottomup mytruss=new Truss_bottomup(graph);
        // k begins at 3; if the very first call already returns false, nowedges2 stays empty and
        // firstk stays 0, so the later stages work on an empty edge map.
        int i=3;
        while (true){
            // 以boolean返回值为退出条件
            if(!mytruss.trussDecomposition(i,source)){
                break;
            }
            else{
                nowedges2.clear();
                // A snapshot is taken because the next trussDecomposition call works on the same
                // Truss_bottomup object; myClone copies only the map, and the entry values are
                // shared.
                nowedges2= myClone(mytruss.getEdges2());
                firstk=i;
                i++;
            }
        }
        Truss_bottomup firsttruss=new Truss_bottomup(nowedges2);
        Map<Integer,HashSet<Integer>> nowgraph =firsttruss.getGraph();
        System.out.println("第一个truss的大小:"+nowgraph.size());
        Map<Integer,HashSet<Integer>> community = new HashMap<>();
        for(int node:nowgraph.keySet()){
            HashSet<Integer> set = new HashSet<>();
            for(int n: nowgraph.get(node)){
                set.add(n);
            }
            community.put(node,set);
        }
        long calcom=System.currentTimeMillis()-copycom;
        System.out.println("计算社区的时间为："+calcom);
        alter.addAll(nowgraph.keySet());

        System.out.println("-------------------------");
        //用于算核心
        Map<Integer,Map.Entry<Integer,Integer>> lastedges2=new HashMap<>();
        long calcore=System.currentTimeMillis();
        // The second search restarts at firstk inside the first truss; k_num ends as the highest
        // level whose truss still has nodes, and lastedges2 holds that level's edges.
        int j=firstk;
        int k_num=0;
        while (true){
            firsttruss.getTruss(j);
            if (firsttruss.getNodenum() == 0){
                break;
            }
            else{
                k_num=j;
                j++;
                lastedges2.clear();
                lastedges2=myClone(firsttruss.getEdges2());
            }
        }
        Truss_bottomup secondtruss=new Truss_bottomup(lastedges2);
        nowgraph =secondtruss.getGraph();
        System.out.println("第二个truss的大小:"+nowgraph.size());
        long calco=System.currentTimeMillis()-calcore;
        System.out.println("计算核心的时间为："+calco);
        resultnode.addAll(nowgraph.keySet());
        //更新一下alter
        alter.removeAll(resultnode);

        //按连通分量筛选核心
        CC lastcc=new CC(nowgraph);
        Map<Integer,ArrayList<Integer>> ccresult = lastcc.getCC();
        ArrayList<Integer> result=findCore(ccresult,k_num);
        long endTime = System.currentTimeMillis();
        System.out.println("运行花费时间："+(endTime-startTime));
        return result;
    }

    /**
     * Shallow copy into a raw HashMap: keys and values are the same objects as in obj, so only
     * later changes to the source map's structure are kept apart.
     */
    public <T,Q>Map myClone(Map<T,Q> obj){
        Map cloneObj=new HashMap();
        for(Map.Entry<T,Q> entry : obj.entrySet()){
            cloneObj.put(entry.getKey(), entry.getValue());
        }
        return cloneObj;
    }

    /*
    筛选足够大的连通分量，合并为核心
     */
    public static ArrayList<Integer> findCore(Map<Integer,ArrayList<Integer>> CCresult,int k_num){
        //删除规模小的连通分量
        Iterator<Integer> iterator = CCresult.keySet().iterator();
        while (iterator.hasNext()){
            int i=iterator.next();
            // A component survives only if it has at least k_num-1 nodes; with k_num = 5, a 3-node
            // component is dropped and a 4-node one is kept. Removal goes through the key-set
            // iterator, so the caller's map loses these entries too.
            if(CCresult.get(i).size() < k_num-1){
                iterator.remove();
            }
        }
        //重建cc
        Map<Integer,ArrayList<Integer>> ccresult=new HashMap<>();
        int ccnum=0;
        // Survivors are renumbered 0..ccnum-1 so that the union loop below can index them; their
        // order follows HashMap iteration order.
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

}
