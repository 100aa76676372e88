/*
 * Command-line harness that loads a graph, scores nodes by random walks from a set of source
 * nodes, and takes the top 150. It reports how many of those appear in a fixed list of expected
 * ids, as a fraction of the result size. It then refines the result five times with optimization1,
 * reporting size and overlap after each round.
 */
package Test;

import Graph.RWGraph;

import BraviRen.RandWalk1AveSupSkew;

import java.io.IOException;
import java.util.ArrayList;

public class test_refine {
    public static void main(String[] args) throws IOException {
        // Argument layout: args[0] graph file, args[1] comma-separated source ids, args[2] walk
        // scope, args[3] tk; missing or non-numeric arguments throw.
        int Walk_scope = Integer.parseInt(args[2]);
        String[] sources = args[1].split(",");
        int[] sourceIds = new int[sources.length];
        for (int i = 0; i < sources.length; i++) sourceIds[i] = Integer.parseInt(sources[i]);
        ArrayList<Integer> source = new ArrayList<>();

        for (int s : sourceIds) {
            source.add(s);
        }
        RWGraph graph = new RWGraph(args[0]);
        graph.FileInput();
        graph.LoadGraph();
        int tk = Integer.parseInt(args[3]);

        // This timing covers only constructing the walk object, not getP_uv or TopK.
        long startTime = System.currentTimeMillis();
        RandWalk1AveSupSkew randWalk = new RandWalk1AveSupSkew(graph, source, Walk_scope, tk, 1.0);
        System.out.println("创建RW对象花费时间:" + (System.currentTimeMillis() - startTime));
        // Any value returned here is not used.
        randWalk.getP_uv();
        ArrayList<Integer> topk = randWalk.TopK(150);
        System.out.println("topk:" + topk);
        int comm = 0, comm1 = 0;
        int[] expected = new int[]{115457, 72210, 141841, 294935, 116246, 20503, 252697, 121117, 294936, 294937, 234780, 274213, 76323, 306215, 286509, 286511, 66095, 89910, 185919, 116555, 114253, 55885, 185173, 286303, 30815, 286308, 286309, 286310, 286311, 286304, 286305, 192103, 286306, 286307, 286316, 286317, 286318, 286319, 286312, 286313, 225902, 174700, 286314, 286315, 286324, 286325, 193651, 286326, 286327, 286320, 286321, 286322, 124535, 286323, 286328, 162943, 229756, 286340, 286341, 261762, 286342, 115586, 286343, 286339, 286348, 286349, 286350, 286351, 286344, 286345, 48525, 286346, 121742, 286347, 199059, 286356, 4496, 286357, 286358, 286359, 68242, 286352, 307088, 149143, 286353, 307089, 286354, 307090, 286355, 286360, 131740, 178333, 65957, 40108, 272552, 270519, 286397, 70089, 308943, 67024, 238302, 223457, 270050, 165355, 124395, 31470, 257012, 257018, 63227, 257023, 257533, 257021, 257020, 284923};
        // Nested scan counts every (expected, topk) equal pair, so a repeated id in topk counts
        // twice; e.g. 30 matches out of 150 prints 0.2, and an empty topk prints NaN.
        for (int i : expected) {
            for (int j : topk)
                if (i == j)
                    comm++;
        }
        System.out.println("准确率：" + ((double) comm / topk.size()));
        System.out.println(topk);

        long time = System.currentTimeMillis();
        // Each round feeds the previous round's output back into optimization1, so refinements
        // compound; comm1 is reset so each score reflects only the current list.
        for (int times = 1; times <= 5; times++) {
            comm1 = 0;
            ArrayList<Integer> opti_topk = randWalk.optimization1(topk);
            topk = opti_topk;
            System.out.println(opti_topk.size());
            for (int i : expected) {
                for (int j : topk)
                    if (i == j)
                        comm1++;
            }
            System.out.println(times + "次优化后准确率：" + ((double) comm1 / topk.size()));
            System.out.println(topk);
        }

        // Elapsed time spans all five rounds, including their printing.
        System.out.println("优化总耗时:" + (System.currentTimeMillis() - time));
    }
}
