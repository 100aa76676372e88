/*
 * Builds transition probabilities that also weigh each neighbour by its average support and by a
 * sigmoid of its skew, and widens the walk radius until the bound holds more than tk nodes or
 * stops growing.
 */
package BraviRen;

import Graph.RWGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class RandWalk1AveSkew extends RandWalk1Ave{

    HashMap<Integer,Double> node_skew=new HashMap<>();
    double alpha;
    public RandWalk1AveSkew(RWGraph graph, ArrayList<Integer> source, int Walk_scope, int tk,double alpha) {
        super(graph, source, Walk_scope, tk);
        node_skew=graph.getSup_node_skew();
        this.alpha=alpha;
    }

    /**
     * Returns 1 at x=0 and tends to 1-alpha/2 for large positive x and 1+alpha/2 for large
     * negative x, so alpha sets how far skew can shift an edge weight.
     */
    public double sigmod(double x,double alpha){
        // f(x)=1+alpha*(1/(1+e^x)-(1/2))
        double e=Math.pow(Math.E,x);
        double result=1+alpha*((1/(1+e))-(1/2.0));
        return result;
    }

    public void getP_uv(){
        //做一个BFS，仅仅只记录从某点能到达的点集合
        HashSet<Integer> rwnode=BFS(Walk_scope);
        int size=0;
        //范围不再扩大时停止，topk取可达点的数量
        while(rwnode.size()<=tk&&rwnode.size()>size){
            size=rwnode.size();
            Walk_scope++;
            rwnode=BFS(Walk_scope);
        }
        if(rwnode.size()<=tk){
            tk=rwnode.size();
        }

        //bound内的点集合
        for(int u:rwnode){
            double num=0;
            HashMap<Integer,Double> record=new HashMap<>();
            HashMap<Integer,Double> p=new HashMap<>();
            for(int v: graph.get(u)){
                //用的划分点集合来维护是否能到达
                if(rwnode.contains(v)){
                    double temp=edgesup.get(u).get(v);
                    double sig1=sigmod(node_skew.get(v),alpha);
                    // Weight is sup*ave(v)*sig/ave(u), e.g. support 4, ave(u)=2, ave(v)=4 and skew
                    // 0 (sig=1) give 8.
                    temp/=(node_ave_Support.get(u)/(node_ave_Support.get(v)*sig1));
                    record.put(v,temp);
                    num+=temp;
                }
            }
            edgenum+=record.size();
            for(int v:record.keySet()){
                double p_ij;
                if(num==0.0){
                    p_ij=1/(double)(record.size());
                }else {
                    p_ij=record.get(v)/num;
                }
                p.put(v,p_ij);
            }
            TransitionMatrix.put(u,p);
        }
        edgenum/=2;
    }

}
