/*
 * Variant of RandWalk1 that limits the walk to the nodes a BFS reaches within Walk_scope. It
 * biases each step by edge support scaled by the ratio of the two endpoints' average supports. It
 * stores one probability row per reachable node in TransitionMatrix and counts the edges used.
 */
package BraviRen;

import Graph.RWGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RandWalk1Ave extends RandWalk1{

    HashMap<Integer, Double> node_ave_Support;
    Map<Integer,Integer> nodeDk;


    public RandWalk1Ave(RWGraph graph, ArrayList<Integer> source, int Walk_scope, int tk) {
        super(graph, source, Walk_scope, tk);
        nodeDk=graph.getNodeDk();
        //节点的平均支持度
        this.node_ave_Support=graph.getNode_ave_Support();
    }

    // P_uv只用返回概率矩阵的转移概率
    //仅仅获取集合之间的转移概率矩阵of random walk
    @Override
    public void getP_uv(){
        //做一个BFS，仅仅只记录从某点能到达的点集合
        HashSet<Integer> rwnode=BFS(Walk_scope);
        // Caps tk at the number of reachable nodes, so the top-k count never exceeds the
        // candidates.
        if(rwnode.size()<=tk){
            tk=rwnode.size();
        }
        for(int u:rwnode){
            double num=0;
            HashMap<Integer,Double> record=new HashMap<>();
            HashMap<Integer,Double> p=new HashMap<>();

            for(int v: graph.get(u)){
                //用的划分点集合来维护是否能到达
                if(rwnode.contains(v)){
                    double temp=edgesup.get(u).get(v);
                    // Divides support by ave(u)/ave(v). Support 4 with ave(u) = 2 and ave(v) = 1
                    // gives 4 / (2/1) = 2, so edges toward nodes with a lower average lose weight.
                    temp/=(node_ave_Support.get(u)/node_ave_Support.get(v));
                    record.put(v,temp);
                    num+=temp;
                }
            }
            edgenum+=record.size();
            for(int v:record.keySet()){
                double p_ij;
                // Zero total weight falls back to a uniform step over the reachable neighbours. A
                // node with none of them gets an empty row.
                if(num==0){
                    p_ij=1/(double)(record.size());
                }else {
                    p_ij=record.get(v)/num;
                }
                p.put(v,p_ij);
            }
            TransitionMatrix.put(u,p);
        }
        // With symmetric adjacency, each edge between reachable nodes was counted once from each
        // end, so halving gives the edge count.
        edgenum/=2;
    }
}
