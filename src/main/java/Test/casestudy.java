/*
 * Loads a graph from args[0], prints its maximum degree and support, and times building a
 * RandWalk1AveSupSkew walker with alpha 1 for the source ids in args[1], scope args[2] and size
 * args[3]. It then prints which neighbours of node 36553 belong to a fixed node group.
 */
package Test;

import Graph.RWGraph;

import BraviRen.RandWalk1AveSupSkew;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class casestudy {
    public static void main(String[] args) throws IOException {
        int Walk_scope= Integer.parseInt(args[2]);
        // Source ids arrive as one comma-separated argument, so "5,17" gives [5,17]; a non-numeric
        // part throws NumberFormatException.
        String[] parts=args[1].split(",");
        int[] sourceIds=new int[parts.length];
        for (int i = 0; i <parts.length ; i++) {
            sourceIds[i]=Integer.parseInt(parts[i]);
        }
        ArrayList<Integer> source=new ArrayList<Integer>();
        for (int j : sourceIds) {
            source.add(j);
        }
        RWGraph graph=new RWGraph(args[0]);
        graph.FileInput();
        graph.LoadGraph();
        System.out.println("图的最大度数是:"+graph.getMax_degree());
        System.out.println("图的最大support是:"+graph.getMax_sup());

        int tk= Integer.parseInt(args[3]);
        long startTime=System.currentTimeMillis();
        RandWalk1AveSupSkew ans=new RandWalk1AveSupSkew(graph,source,Walk_scope,tk,1);
        // Elapsed milliseconds cover only the walker's construction.
        System.out.println("创建RW对象花费时间:" + (System.currentTimeMillis()-startTime));
        int group1[]={6784,16320,12996,32069,31558,2567,7241,36553,35979,34128,27282,6491,25436,26012,19741,8925,24416,25700,13224,27243,27952,3761,16562,32308,34740,31165,17021,27390};
        HashSet<Integer> group1Set=new HashSet<>();
        for (int i	:	group1)	{
            group1Set.add(i);
        }
        int group2[]={35008,16801,24162,7780,10214,33671,14824,18121,37193,33003,6989,12237,29645,34542,11763,19316,20053,19253,1526,27803,35773,26431,6592,23881,22921,15843,7534,22454,18742,14713,3133};
        // group3 repeats the first nine ids of group1.
        int group3[]={6784,16320,12996,32069,31558,2567,7241,36553,35979};
        HashSet<Integer> group3Set=new HashSet<>();
        for (int i	:	group3)	{
            group3Set.add(i);
        }

        // Reads node 36553's neighbour set straight from the graph map and prints only neighbours
        // that are also in group3.
        for	(int i	:	graph.getGraph().get(36553))	{
            if(group3Set.contains(i))	{
                System.out.println(i);
            }
        }

    }
}
