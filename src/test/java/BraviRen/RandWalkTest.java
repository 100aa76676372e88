/*
 * Tests the random-walk community searches of BraviRen on G1. It covers the MyMethod program, the
 * multi-source RandWalk built from Graph_2 support, and the RandWalk1 family built from an RWGraph
 * with a source list, a walk scope and a top-k. Transition weights are checked against G1's
 * support: node 5 carries a total of 32, made of 4 on each of its five edges into the 6-clique and
 * 3 on each of its four edges into the 5-clique. getP_uv is called before the transition checks,
 * and printed takes whatever the walks write to standard output.
 */
package BraviRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import Graph.Graph_2;
import Graph.RWGraph;
import Graph.TestGraphs;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RandWalkTest {
    @TempDir
    Path dir;

    static final Set<Integer> CLIQUE6 = Set.of(0, 1, 2, 3, 4, 5);

    static ArrayList<Integer> list(Integer... nodes) {
        return new ArrayList<>(List.of(nodes));
    }

    RWGraph g1() throws Exception {
        return TestGraphs.walkGraph(dir, TestGraphs.g1());
    }

    @Test
    void myMethodFindsTheCliqueInEachStyle() throws Exception {
        String g1 = TestGraphs.write(dir, "g1.txt", TestGraphs.g1());
        for (int style = 0; style <= 4; style++) {
            // Arguments: the edge file, the walk style, then 0, 2 and 6 as given; the last is the
            // top-k, matching the 6-clique's size.
            String[] args = {g1, String.valueOf(style), "0", "2", "6"};
            String out = TestGraphs.printed(() -> MyMethod.main(args));
            String line = out.lines().filter(l -> l.startsWith("Topk-nodes:")).findFirst().orElseThrow();
            assertEquals(CLIQUE6, nodes(line.substring("Topk-nodes:".length())), "style " + style);
        }
        // a top-k beyond the 13 nodes that the skewed walk can reach: it stops widening its scope
        String out = assertTimeoutPreemptively(Duration.ofSeconds(20),
                () -> TestGraphs.printed(() -> MyMethod.main(new String[]{g1, "2", "0", "2", "20"})));
        String line = out.lines().filter(l -> l.startsWith("Topk-nodes:")).findFirst().orElseThrow();
        assertEquals(13, nodes(line.substring("Topk-nodes:".length())).size());
    }

    static Set<Integer> nodes(String list) {
        Set<Integer> nodes = new HashSet<>();
        // Strips brackets and spaces from a printed list such as [0, 1, 2] before splitting on
        // commas.
        for (String n : list.replaceAll("[\\[\\] ]", "").split(",")) nodes.add(Integer.parseInt(n));
        return nodes;
    }

    RandWalk multiSource() throws Exception {
        Graph_2 g = TestGraphs.graph(dir, TestGraphs.g1());
        Map<Map.Entry<Integer, Integer>, Integer> support = new HashMap<>();
        // RandWalk takes support keyed by edge, so Graph_2's edge-to-id map and its id-to-support
        // map are joined here.
        g.getEdges().forEach((edge, id) -> support.put(edge, g.getSup().get(id)));
        RandWalk walk = new RandWalk(g.getGraph(), support);
        TestGraphs.printed(walk::getP_uv);
        return walk;
    }

    @Test
    void multiSourceRankingTopKIsTheClique() throws Exception {
        RandWalk walk = multiSource();
        HashMap<Integer, Double>[] ranking = new HashMap[1];
        // A one-element array lets the lambda hand its result out of printed.
        TestGraphs.printed(() -> ranking[0] = walk.finalRanking(list(0, 7)));
        assertEquals(CLIQUE6, walk.TopK(6, ranking[0]).keySet());
    }

    @Test
    void multiSourceWalkFollowsSupportAndWeighsSourcesByIt() throws Exception {
        RandWalk walk = multiSource();
        // Each transition is the edge's support over the node's total support: 4/32 for 5-0 and
        // 3/32 for 5-7.
        assertEquals(4.0 / 32, walk.p.get(Map.entry(5, 0)), 1e-9);
        assertEquals(3.0 / 32, walk.p.get(Map.entry(5, 7)), 1e-9);
        assertEquals(1.0, walk.p.get(Map.entry(12, 11)), 1e-9); // no support: uniform
        // Each source is weighted by its total support over the sum for all sources: node 0 has
        // five edges of support 4 (20) and node 7 has four of support 3 (12), giving 20/32 and
        // 12/32.
        assertEquals(List.of(20.0 / 32, 12.0 / 32), walk.getWeightList(list(0, 7)));
        // The ranking from 7 with the arguments 20 and 0.9 is expected to sum to 1, with the
        // source itself ranked first.
        HashMap<Integer, Double> rank = walk.rank(7, 20, 0.9);
        assertEquals(1.0, rank.values().stream().mapToDouble(Double::doubleValue).sum(), 1e-9);
        assertEquals(7, walk.TopK(1, rank).keySet().iterator().next());
    }

    static double rowSum(RandWalk1 walk, int u) {
        return walk.TransitionMatrix.get(u).values().stream().mapToDouble(Double::doubleValue).sum();
    }

    @Test
    void transitionsStayInsideTheWalkScopeAndFollowEachStylesWeights() throws Exception {
        RWGraph g = g1();
        RandWalk1 plain = new RandWalk1(g, list(12), 2, 6);
        TestGraphs.printed(plain::getP_uv);
        // Scope 2 around 12 reaches 11, then 9 and 10; rows exist only for these four nodes.
        assertEquals(Set.of(9, 10, 11, 12), plain.TransitionMatrix.keySet());
        assertEquals(4, plain.tk); // top-k cut to the scope's size
        // Node 9's neighbours 5-8 lie outside the scope, leaving 10 and 11 with support 1 each, so
        // each gets 0.5.
        assertEquals(Map.of(10, 0.5, 11, 0.5), plain.TransitionMatrix.get(9));
        assertEquals(Map.of(11, 1.0), plain.TransitionMatrix.get(12)); // no support: uniform
        for (int u : plain.TransitionMatrix.keySet()) assertEquals(1.0, rowSum(plain, u), 1e-9);
        ArrayList<Integer>[] topk = new ArrayList[1];
        TestGraphs.printed(() -> topk[0] = plain.TopK(150));
        assertEquals(Set.of(9, 10, 11, 12), Set.copyOf(topk[0]));

        RandWalk1 support = new RandWalk1(g, list(5), 1, 6);
        RandWalk1 average = new RandWalk1Ave(g, list(5), 1, 6);
        TestGraphs.printed(() -> {
            support.getP_uv();
            average.getP_uv();
        });
        // The support style gives 5-0 the same 4/32 as RandWalk.
        assertEquals(4.0 / 32, support.TransitionMatrix.get(5).get(0), 1e-9);
        // support times the neighbour's average support (4 for 0-4, 3 for 6-8, 14/6 for 9) over the node's own
        assertEquals(16.0 / (5 * 16 + 3 * 9 + 7), average.TransitionMatrix.get(5).get(0), 1e-9);
        assertEquals(1.0, rowSum(average, 5), 1e-9);
    }

    @Test
    void skewedWalkWidensItsScopeUntilItHoldsMoreThanTopK() throws Exception {
        RandWalk1AveSkew walk = new RandWalk1AveSkew(g1(), list(12), 0, 3, 1.0);
        TestGraphs.printed(walk::getP_uv);
        // Scope 0 holds only 12, and scope 1 adds 11 for 2 nodes, not above 3. Scope 2 adds 9 and
        // 10 for 4 nodes, which exceeds the top-k of 3, so widening stops there.
        assertEquals(2, walk.Walk_scope);
        assertEquals(4, walk.nodenum);
        assertEquals(1.0, walk.sigmod(0, 1.0), 1e-9);
        assertEquals(0.5, walk.sigmod(50, 1.0), 1e-9);
    }

    @Test
    void refinementTakesTheNodesWithMostNeighboursInTheTopK() throws Exception {
        RandWalk1 walk = new RandWalk1(g1(), list(0), 2, 6);
        ArrayList<Integer>[] refined = new ArrayList[2];
        TestGraphs.printed(() -> {
            // In the list 0,1,2,3,4,6, node 6 has no neighbour while 5 is adjacent to 0-4, and
            // both refinements are expected to return 0-5.
            refined[0] = walk.optimization1(list(0, 1, 2, 3, 4, 6));
            refined[1] = new RandWalk1AveSupSkewCompletion(g1(), list(0), 2, 6, 1.0).optimization1(list(0, 1, 2, 3, 4, 6));
        });
        assertEquals(CLIQUE6, Set.copyOf(refined[0]));
        assertEquals(CLIQUE6, Set.copyOf(refined[1]));
    }

    @Test
    void everyStyleOfTheExperimentsFindsTheClique() throws Exception {
        testRandWalk walks = new testRandWalk(g1(), list(0), 2, 6, 1.0);
        for (int style = 0; style <= 5; style++) {
            int s = style;
            ArrayList<Integer>[] topk = new ArrayList[1];
            TestGraphs.printed(() -> topk[0] = walks.getResult(s, 150));
            assertEquals(CLIQUE6, Set.copyOf(topk[0]), "style " + style);
        }
        // A style number past 5 raises IllegalStateException.
        assertThrows(IllegalStateException.class, () -> TestGraphs.printed(() -> walks.getResult(6, 150)));
    }
}
