/*
 * Builds a random-walk transition matrix in which each step favours a neighbour by the edge's
 * max-truss value, scaled by the ratio of the neighbour's average support to the current node's.
 * The per-node and per-edge maps are taken from the RWGraph at construction. getP_uv fills the
 * inherited TransitionMatrix and edgenum, and only uses nodes reached by BFS within Walk_scope.
 */
package BraviRen;

import Graph.RWGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RandWalk1AveSup extends RandWalk1 {
    //加载结点正确的dk值
    Map<Integer, Integer> nodeDk;
    Map<Integer, HashMap<Integer, Integer>> edgeMaxtruss;
    //结点的平均support
    HashMap<Integer, Double> node_ave_Support;

    public RandWalk1AveSup(RWGraph graph, ArrayList<Integer> source, int Walk_scope, int tk) {
        super(graph, source, Walk_scope, tk);
        this.nodeDk=graph.getNodeDk();
        this.edgeMaxtruss=graph.getEdgeMaxtruss();
        this.node_ave_Support=graph.getNode_ave_Support();
    }

    @Override
    public void getP_uv() {
        HashSet<Integer> rwnode = BFS(Walk_scope);
        if (rwnode.size() <= tk) {
            tk = rwnode.size();
        }
        for (int i : rwnode) {
            double num = 0.0;
            HashMap<Integer, Double> record = new HashMap<>();//记录结点u的所有相邻边的权重
            HashMap<Integer, Double> p = new HashMap<>();//TransitionMatrix的结点u那一列p
            for (int j : graph.get(i)) {
                if (rwnode.contains(j)) {
                    double temp = this.edgeMaxtruss.get(i).get(j);
                    //使用平均sup
                    temp /= this.node_ave_Support.get(i) / this.node_ave_Support.get(j);
                    record.put(j, temp);
                    num += temp;
                }
            }
            edgenum += record.size();//记算邻边数量
            for (int j : record.keySet()) {
                double p_ij;
                // If every weight is zero, the row falls back to a uniform distribution. An empty
                // record leaves p empty.
                if (num == 0) {
                    p_ij = 1.0 / record.size();
                } else {
                    p_ij = record.get(j) / num;
                }
                p.put(j, p_ij);
            }
            TransitionMatrix.put(i, p);
        }
        // Edges seen from both endpoints were counted twice, so the sum is halved.
        this.edgenum /= 2;
    }
}
