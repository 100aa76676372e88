/*
 * Builds the same transition matrix as its parent, but also multiplies each neighbour's average
 * support by a sigmoid of that neighbour's support skew, with alpha setting the strength. The skew
 * map is read from the RWGraph in the constructor. getP_uv then fills TransitionMatrix and edgenum
 * over the BFS-reachable nodes.
 */
package BraviRen;

import Graph.RWGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class RandWalk1AveSupSkew extends RandWalk1AveSup {
    HashMap<Integer,Double> node_skew=new HashMap<>();
    double alpha;
    public RandWalk1AveSupSkew(RWGraph graph, ArrayList<Integer> source, int Walk_scope, int tk,double alpha) {
        super(graph, source, Walk_scope, tk);
        this.node_skew=graph.getSup_node_skew();
        this.alpha=alpha;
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
                    double sig1 = sigmod(this.node_skew.get(j),alpha);
                    // The weight is truss·sup(j)·sig1/sup(i). With sig1=1 it matches the parent's
                    // weight exactly.
                    temp /= this.node_ave_Support.get(i) / (this.node_ave_Support.get(j)*sig1);
                    record.put(j, temp);
                    num += temp;
                }
            }
            edgenum += record.size();//记算邻边数量
            for (int j : record.keySet()) {
                double p_ij;
                if (num == 0) {
                    p_ij = 1.0 / record.size();
                } else {
                    p_ij = record.get(j) / num;
                }
                p.put(j, p_ij);
            }
            TransitionMatrix.put(i, p);
        }
        this.edgenum /= 2;
    }

    //带参数的sigmod函数
    public double sigmod(double x,double alpha){
        double e=Math.pow(Math.E,x);
        // Because 1/(1+e^x) lies in (0,1), the result stays within 1±alpha/2. An input of x=0
        // gives exactly 1. With a positive alpha, a large positive skew pushes the result toward
        // 1−alpha/2, so alpha=1 gives about 0.5.
        double result=1+alpha*(1/(1+e)-0.5);
        return result;
    }
}
