/*
 * Checks the bottom-up and top-down truss searches of the Baseline package on G1 and on G1 plus a
 * disjoint 4-clique 20-23. G1 is a 6-clique 0-5 and a 5-clique 5-9 sharing node 5, the triangle
 * 9-10-11 and the pendant edge 11-12. The main programs run on an edge file in a temporary
 * directory and are judged by the lines they print. The truss classes are built from a Graph_2
 * that TestGraphs reads and fills with edge support. An edge of the 6-clique lies on 4 triangles
 * and one of the 5-clique on 3, which gives the expected k of 6 and 5.
 */
package Baseline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import Graph.TestGraphs;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BaselineTest {
    @TempDir
    Path dir;

    static final Set<Integer> CLIQUE5 = Set.of(5, 6, 7, 8, 9);
    static final Set<Integer> CLIQUE6 = Set.of(0, 1, 2, 3, 4, 5);
    static final Set<Integer> NODES0TO9 = Set.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);

    /**
     * Writes the edges to graph.txt in the temporary directory, so each call overwrites the file
     * of the previous one.
     */
    Graph.Graph_2 read(List<int[]> edges) throws Exception {
        return TestGraphs.graph(dir, edges);
    }

    /** G1 and, apart from it, the 4-clique 20-23. */
    List<int[]> g1AndK4() {
        List<int[]> edges = TestGraphs.g1();
        edges.addAll(TestGraphs.clique(20, 21, 22, 23));
        return edges;
    }

    @Test
    void bottomUpFindsTheDensestTrussAroundTheQueryNodes() throws Exception {
        String g1 = TestGraphs.write(dir, "g1.txt", TestGraphs.g1());
        // Node 7 lies only in the 5-clique, yet the expected answer for query 0,7 is the 6-clique
        // 0-5 with k 6, so the printed truss need not hold every query node.
        String out = TestGraphs.printed(() -> BottomUp.main(new String[]{g1, "0,7"}));
        assertTrue(out.contains("k of k-truss:6\n"), out);
        assertTrue(out.contains("nodes:[0, 1, 2, 3, 4, 5]\n"), out);
        List<int[]> twice = TestGraphs.g1();
        twice.add(new int[]{7, 5}); // an edge listed again: one edge, peeled with its first line
        String g1Twice = TestGraphs.write(dir, "twice.txt", twice);
        out = TestGraphs.printed(() -> BottomUp.main(new String[]{g1Twice, "0,7"}));
        assertTrue(out.contains("nodes:[0, 1, 2, 3, 4, 5]\n"), out);
        // Node 12's only edge 11-12 has support 0, so the expected result is k 0, size 0 and an
        // empty node list.
        out = TestGraphs.printed(() -> BottomUp.main(new String[]{g1, "12"})); // in no triangle
        assertTrue(out.contains("k of k-truss:0\nthe size of k-truss:0\nnodes:[]\n"), out);
    }

    @Test
    void topDownFindsTheFirstTrussThenItsDensestSupportLevel() throws Exception {
        String g1 = TestGraphs.write(dir, "g1.txt", TestGraphs.g1());
        // 5 and 7 share edge 5-7 of support 3; the first truss printed has 10 nodes, 0-9, and the
        // printed k is 4, the support of the 6-clique's edges, not the 6 that BottomUp prints for
        // the same nodes.
        String out = TestGraphs.printed(() -> TopDown.main(new String[]{g1, "5,7"}));
        assertTrue(out.contains("第一个truss的大小:10\n"), out);
        assertTrue(out.contains("k of k-truss:4\n"), out);
        assertTrue(out.contains("nodes:[0, 1, 2, 3, 4, 5]\n"), out);
        out = TestGraphs.printed(() -> TopDown.main(new String[]{g1, "0,7"})); // not adjacent
        assertTrue(out.contains("第一个truss的大小:10\n"), out);
        assertTrue(out.contains("nodes:[0, 1, 2, 3, 4, 5]\n"), out);
    }

    @Test
    void trussnessOfEachEdgeIsTheLargestTrussThatHoldsIt() throws Exception {
        Truss_bottomup truss = new Truss_bottomup(read(TestGraphs.g1()));
        // Peels level by level from k 3 until no node is left; the asserts then expect trussness
        // to be support plus 2 (4 on 0-1 gives 6, 1 on 9-10 gives 3), looked up in either
        // orientation of an edge.
        for (int k = 3; truss.getGraph().size() > 0; k++) truss.getTruss(k);
        assertEquals(6, truss.trussness.get(Map.entry(0, 1)));
        assertEquals(6, truss.trussness.get(Map.entry(5, 0)));
        assertEquals(5, truss.trussness.get(Map.entry(7, 5)));
        assertEquals(3, truss.trussness.get(Map.entry(9, 10)));
        assertEquals(2, truss.trussness.get(Map.entry(12, 11)));
        assertEquals(0, truss.getEdgenum());
    }

    @Test
    void bottomUpDecompositionKeepsOnlyTheComponentOfAllQueryNodes() throws Exception {
        Truss_bottomup truss = new Truss_bottomup(read(g1AndK4()));
        ArrayList<Integer> source = new ArrayList<>(List.of(0, 7));
        assertTrue(truss.trussDecomposition(4, source));
        // At k 4 an edge needs support of at least 2: the edges of 10, 11 and 12 have at most 1,
        // and the 4-clique 20-23 is apart from the query nodes, leaving 0-9.
        assertEquals(NODES0TO9, truss.getGraph().keySet()); // the 4-clique 20-23 is gone
        assertTrue(truss.trussDecomposition(5, source));
        // The false result still leaves the graph peeled to the 6-truss, as the next assert shows.
        assertFalse(truss.trussDecomposition(6, source)); // 7 is not in the 6-truss
        assertEquals(CLIQUE6, truss.getGraph().keySet());
        // A Truss_bottomup built from myClone of getEdges2 reports support 4 for 0-1, the count
        // inside the 6-clique that is left after the failed level.
        Truss_bottomup copy = new Truss_bottomup(BottomUp.myClone(truss.getEdges2()));
        assertEquals(4, copy.getSup().get(copy.getEdges().get(Map.entry(0, 1))));
    }

    @Test
    void topDownPeelsEdgesBelowTheSupportLevel() throws Exception {
        Truss_topdown truss = new Truss_topdown(read(g1AndK4()));
        // supSort is called first; the maximum support is 4, from the 6-clique, since the
        // 4-clique's edges have only 2.
        truss.supSort();
        assertEquals(4, truss.getMax_sup());
        assertEquals(CLIQUE6, truss.TopDown(4).keySet());
        // Level 5 asks for support above any edge's, so nothing remains.
        assertTrue(truss.TopDown(5).isEmpty());
        ArrayList<Integer> source = new ArrayList<>(List.of(5, 7));
        assertEquals(NODES0TO9, truss.trussDecomposition_TD(2, source).keySet()); // 10, 11 peeled, 20-23 dropped
        assertEquals(NODES0TO9, truss.trussDecomposition_TD(3, source).keySet());
        // At support 4, edge 5-7 with support 3 cannot stay, so no subgraph holds both query nodes
        // and null is returned.
        assertNull(truss.trussDecomposition_TD(4, source));
    }

    @Test
    void upperBoundOfTheLevelSearchIsTheLeastOfDkAndTheQueryEdgesSupport() throws Exception {
        Graph.Graph_2 g = read(TestGraphs.g1());
        // The expected D(k) matches the highest support among a node's edges: 4 for node 5, and 1
        // for node 11, whose edges 9-11 and 10-11 carry 1 and 11-12 carries 0.
        assertEquals(4, TopDown.getDK(5, g.getGraph(), g.getEdges(), g.getSup()));
        assertEquals(1, TopDown.getDK(11, g.getGraph(), g.getEdges(), g.getSup()));
        ArrayList<Integer> source = new ArrayList<>(List.of(5, 7));
        // 5 and 7 are adjacent, so the bound is 3, the support of edge 5-7, below the 4 of
        // getDK(5).
        assertEquals(3, TopDown.UpperBound(source, g.getGraph(), g.getEdges(), g.getSup()));
        assertEquals(4, TopDown.UpperBound(new ArrayList<>(List.of(0, 1)), g.getGraph(), g.getEdges(), g.getSup()));
        // one query node: its D(k); two that are not adjacent: the least D(k)
        assertEquals(4, TopDown.UpperBound(new ArrayList<>(List.of(0)), g.getGraph(), g.getEdges(), g.getSup()));
        assertEquals(4, testBaseline_topdpwn.UpperBound(new ArrayList<>(List.of(0)), g.getGraph(), g.getEdges(), g.getSup()));
        // With node 0 at 4, the expected 3 is node 7's value, whose four edges in the 5-clique
        // carry support 3.
        assertEquals(3, testBaseline_topdpwn.UpperBound(new ArrayList<>(List.of(7, 0)), g.getGraph(), g.getEdges(), g.getSup()));
    }

    @Test
    void connectedComponentsAndTheCoreOfTheLargeOnes() {
        Map<Integer, HashSet<Integer>> graph = new HashMap<>();
        // Both directions of each edge are stored; node 6 is added with no neighbours so that it
        // forms a component of its own.
        for (int[] e : new int[][]{{1, 2}, {2, 3}, {4, 5}}) {
            graph.computeIfAbsent(e[0], x -> new HashSet<>()).add(e[1]);
            graph.computeIfAbsent(e[1], x -> new HashSet<>()).add(e[0]);
        }
        graph.put(6, new HashSet<>());
        CC cc = new CC(graph);
        Map<Integer, ArrayList<Integer>> components = cc.getCC();
        assertEquals(3, cc.getCount());
        Set<Set<Integer>> sets = new HashSet<>();
        for (ArrayList<Integer> c : components.values()) sets.add(Set.copyOf(c));
        assertEquals(Set.of(Set.of(1, 2, 3), Set.of(4, 5), Set.of(6)), sets);
        // With k 4, only the component 1-2-3 reaches k-1 = 3 nodes.
        assertEquals(Set.of(1, 2, 3), Set.copyOf(testBaseline_bottomup.findCore(components, 4)));
        assertTrue(testBaseline_bottomup.findCore(components, 5).isEmpty()); // no component of k-1 nodes
    }
}
