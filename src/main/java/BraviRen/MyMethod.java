/*
 * Reads the graph file path, an algorithm selector, comma-separated source node ids, a walk scope
 * and a top-k count from the command line, then loads the graph. It builds the chosen random-walk
 * variant over those sources and computes its transition probabilities. It then prints the
 * top-ranked nodes and the elapsed time. The graph must be read and loaded before a walk is built,
 * and getP_uv must run before TopK.
 */
package BraviRen;

import Graph.RWGraph;

import java.io.IOException;
import java.util.ArrayList;

public class MyMethod {
    /*
    * arg1: edges path
    *
    * */
    public static void main(String[] args) throws IOException {
        int al_style=Integer.parseInt(args[1]);
        int Walk_scope=Integer.parseInt(args[3]);
        // A value such as "3,7,12" becomes the source list [3, 7, 12]; any non-numeric part makes
        // parseInt throw.
        String[] parts=args[2].split(",");
        int[] arr=new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            arr[i]=Integer.parseInt(parts[i]);
        }
        ArrayList<Integer> source=new ArrayList<>();
        for(int i:arr){
            source.add(i);
        }
        RWGraph graph=new RWGraph(args[0]);
        graph.FileInput();
        graph.LoadGraph();
        //查询的节点集合，查询节点数量，top-k数量
        int tk=Integer.parseInt(args[4]);
        //算法初始化化时间
        long startTime=System.currentTimeMillis();
         RandWalk1 randWalk;
        // Selectors 0 to 4 pick a variant, and any other value stops the program with an
        // exception.
        switch(al_style) {
            case 0:
                randWalk=new RandWalk1(graph,source,Walk_scope,tk);
                break;
            case 1:
                randWalk=new RandWalk1Ave(graph,source,Walk_scope,tk);
                break;
            case 2:
                randWalk=new RandWalk1AveSkew(graph,source,Walk_scope,tk,1.0);
                break;
            case 3:
                randWalk=new RandWalk1AveSupSkew(graph,source,Walk_scope,tk,1.0);
                break;
            case 4:
                randWalk=new RandWalk1AveSupSkewCompletion(graph,source,Walk_scope,tk,1.0);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + al_style);
        }
        randWalk.getP_uv();
        // The count passed here is the fixed 150; the parsed tk reaches only the constructor.
        ArrayList<Integer> topk=randWalk.TopK(150);
        System.out.println("Topk-nodes:"+topk);

        System.out.println("runtime："+(System.currentTimeMillis()-startTime));
    }

}
