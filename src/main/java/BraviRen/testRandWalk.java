/*
 * Runs one random-walk ranking variant on a given graph and reports timings. getResult picks the
 * variant by the code n, builds its transition matrix with getP_uv, and then ranks with
 * TopK(iters). It prints the elapsed milliseconds for each stage and the resulting top list.
 */
package BraviRen;

import Graph.RWGraph;

import java.io.IOException;
import java.util.ArrayList;

public class testRandWalk {
    RWGraph graph;
    ArrayList source;
    int Walk_scope;
    int tk;
    double alpha;

    /**
     * Only sets the graph; source, Walk_scope, tk and alpha keep their Java defaults of null, 0, 0
     * and 0.0.
     */
    public testRandWalk(RWGraph graph) {
        this.graph = graph;
    }

    public testRandWalk(RWGraph graph, ArrayList source, int Walk_scope, int topnum,double alpha) {
        this.graph = graph;
        this.source = source;
        this.Walk_scope = Walk_scope;
        this.tk = topnum;
        this.alpha=alpha;
    }

    public RWGraph getGraph() {
        return graph;
    }

    public ArrayList<Integer> getResult(int n,int iters) throws IOException {
        long startTime = System.currentTimeMillis();

        long l1 = System.currentTimeMillis();
        System.out.println("加载图花费时间:" + (l1 - startTime));

//        执行随机游走算法
        long creatObjTime=System.currentTimeMillis();
        RandWalk1 randWalk = null;
        // Codes 0 to 5 select the variant, and alpha is passed only to codes 2, 4 and 5. Any other
        // code throws IllegalStateException before any walk work is done.
        switch (n) {
            case 0:
                randWalk = new RandWalk1(graph, source, this.Walk_scope, this.tk);
                break;
            case 1:
                randWalk = new RandWalk1Ave(graph, source, this.Walk_scope, this.tk);
                break;
            case 2:
                randWalk = new RandWalk1AveSkew(graph, source, this.Walk_scope, this.tk, this.alpha);
                break;
            case 3:
                randWalk = new RandWalk1AveSup(graph, source, this.Walk_scope, this.tk);
                break;
            case 4:
                randWalk = new RandWalk1AveSupSkew(graph, source, this.Walk_scope, this.tk, this.alpha);
                break;
            case 5:
                randWalk = new RandWalk1AveSupSkewCompletion(graph, source, this.Walk_scope, this.tk, this.alpha);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + n);
        }
        System.out.println("创建RW对象花费时间:" + (System.currentTimeMillis()-creatObjTime));

        long calPTime=System.currentTimeMillis();
        // Called before TopK so that the transition matrix is already built when ranking starts.
        randWalk.getP_uv();
        System.out.println("计算转移概率矩阵花费时间："+(System.currentTimeMillis()-calPTime));

        long sortStartTime=System.currentTimeMillis();
        ArrayList<Integer> topk = randWalk.TopK(iters);
        System.out.println("topk:"+topk);
        System.out.println("排序花费时间："+(System.currentTimeMillis()-sortStartTime));

        // The total runs from startTime, so it covers object creation, matrix construction and
        // sorting together.
        System.out.println("运行花费时间："+(System.currentTimeMillis()-startTime));

        return topk;

    }

}
