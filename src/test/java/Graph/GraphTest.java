/*
 * Tests the two graph classes of the Graph package on G1. Graph_2 reads an edge file and counts
 * support per edge; RWGraph loads per-node figures for the random walks. Support follows from G1's
 * shape: 4 inside the 6-clique, 3 inside the 5-clique, 1 on the triangle 9-10-11 and 0 on 11-12.
 * The distance tests also check that a node unreachable from the truss gets infinite distance
 * without the search hanging.
 */
package Graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GraphTest {
    @TempDir
    Path dir;

    static final ArrayList<Integer> CLIQUE6 = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5));

    Graph_2 g1() throws Exception {
        List<int[]> edges = TestGraphs.g1();
        edges.add(new int[]{3, 3}); // a self-loop line, which FileInput skips
        return TestGraphs.graph(dir, edges);
    }

    int sup(Graph_2 g, int u, int v) {
        return g.getSup().get(g.getEdges().get(Map.entry(u, v)));
    }

    @Test
    void supportCountsTheTrianglesOfEachEdgeAndSkipsSelfLoops() throws Exception {
        Graph_2 g = g1();
        // The self-loop line is not counted, leaving G1's 29 edges.
        assertEquals(29, g.getEdgenum());
        assertFalse(g.getGraph().get(3).contains(3));
        assertEquals(4, sup(g, 0, 1));
        assertEquals(4, sup(g, 5, 0));
        assertEquals(3, sup(g, 7, 5));
        assertEquals(1, sup(g, 9, 10));
        assertEquals(0, sup(g, 12, 11));
        // Triangles: C(6,3) = 20 in the 6-clique, C(5,3) = 10 in the 5-clique, plus 9-10-11.
        assertEquals(20 + 10 + 1, g.triangle_num());
        // Node 5 has the most neighbours: 0-4 and 6-9.
        assertEquals(9, g.max_deg());
    }

    @Test
    void candidatesAroundATrussAreSortedByTheirMeanDistanceToIt() throws Exception {
        Graph_2 g = g1();
        // Within 2 hops of the clique lie 6-9 through node 5, then 10 and 11 through 9; 12 is 3
        // hops away.
        ArrayList<Integer> candidate = g.getNodeList(CLIQUE6, 2);
        assertEquals(Set.of(6, 7, 8, 9, 10, 11), Set.copyOf(candidate));
        List<Map.Entry<Integer, Double>> sorted = g.GetNodeSort(CLIQUE6, candidate);
        assertEquals(Set.of(6, 7, 8, 9), sorted.subList(0, 4).stream().map(Map.Entry::getKey).collect(Collectors.toSet()));
        // Mean distance to the six clique nodes: 9 is 1 from 5 and 2 from 0-4, giving (1+10)/6 =
        // 11/6; 11 is 2 from 5 and 3 from the rest, giving (2+15)/6 = 17/6.
        assertEquals(11.0 / 6, sorted.get(0).getValue(), 1e-9);
        assertEquals(17.0 / 6, sorted.get(5).getValue(), 1e-9);
        assertEquals(11.0 / 6, g.getNodeDis(9, CLIQUE6), 1e-9);
        // A member counts 0 for itself and 1 to each of the other five, giving 5/6.
        assertEquals(5.0 / 6, g.getNodeDis(0, CLIQUE6), 1e-9);
        List<int[]> edges = TestGraphs.g1();
        edges.add(new int[]{20, 21}); // a component apart
        Graph_2 apart = TestGraphs.graph(dir, edges);
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            // 20 cannot be reached from 0, so the mean is infinite, and such a candidate sorts
            // last.
            assertEquals(Double.POSITIVE_INFINITY, apart.getNodeDis(0, new ArrayList<>(List.of(1, 20))));
            List<Map.Entry<Integer, Double>> far = apart.GetNodeSort(CLIQUE6, new ArrayList<>(List.of(20, 6)));
            assertEquals(List.of(Map.entry(6, 11.0 / 6), Map.entry(20, Double.POSITIVE_INFINITY)), far);
        });
    }

    RWGraph rwg1() throws Exception {
        return TestGraphs.walkGraph(dir, TestGraphs.g1());
    }

    @Test
    void walkGraphSupportAndItsAverages() throws Exception {
        RWGraph g = rwg1();
        assertEquals(4, g.getSup().get(0).get(1));
        assertEquals(3, g.getSup().get(7).get(5));
        assertEquals(3, g.getSup().get(5).get(7));
        assertEquals(0, g.getSup().get(12).get(11));
        assertEquals(4, g.getMax_sup());
        assertEquals(9, g.getMax_degree());
        assertEquals(4.0, g.getNode_ave_Support().get(0), 1e-9);
        // Node 5's supports sum to 5*4 + 4*3 = 32 over 9 edges.
        assertEquals(32.0 / 9, g.getNode_ave_Support().get(5), 1e-9);
        assertEquals(0.1, g.getNode_ave_Support().get(12), 1e-9); // no triangle at all
    }

    @Test
    void walkGraphTrussBoundsAndSkew() throws Exception {
        RWGraph g = rwg1();
        assertEquals(4, g.getNodeDk().get(0));
        assertEquals(4, g.getNodeDk().get(5));
        assertEquals(3, g.getNodeDk().get(7));
        assertEquals(0, g.getNodeDk().get(12));
        assertEquals(4, g.getEdgeMaxtruss().get(0).get(1));
        assertEquals(3, g.getEdgeMaxtruss().get(5).get(7));
        assertEquals(0, g.getEdgeMaxtruss().get(11).get(12));
        assertEquals(0.0, g.getSup_node_skew().get(0)); // all supports equal
        assertEquals(0.0, g.getSup_node_skew().get(12)); // one edge
        assertTrue(g.getSup_node_skew().get(5) < 0);
        assertTrue(g.getSup_node_skew().get(11) < 0);
        // In these asserts EdgeMaxtruss equals support; node 9's six edges give 4*3 + 2*1 = 14.
        assertEquals(14.0 / 6, g.getNode_ave_trussness().get(9), 1e-9);
        assertTrue(g.getTruss_node_skew().get(9) < 0);
    }
}
