/*
 * Tests the TCP index of the Index package on G1. It runs the TCP program end to end, builds an
 * Index_tcp from the edge trussness that Truss_bottomup peels, and builds a Forest over one node's
 * weighted neighbourhood. For each query tried, the key members are expected to be the 6-clique
 * 0-5.
 */
package Index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import Baseline.Truss_bottomup;
import Graph.Graph_2;
import Graph.TestGraphs;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TCPTest {
    @TempDir
    Path dir;

    @Test
    void tcpPrintsTheKAndTheKeyMembersOfTheFirstTruss() throws Exception {
        String g1 = TestGraphs.write(dir, "g1.txt", TestGraphs.g1());
        String out = TestGraphs.printed(() -> TCP.main(new String[]{g1, "0"}));
        assertTrue(out.contains("k of k-truss:6\n"), out);
        assertTrue(out.contains("nodes:[0, 1, 2, 3, 4, 5]\n"), out);
    }

    @Test
    void firstTrussSpansTheQueryNodesLargestTrussnessAndKeyMembersTheDensest() throws Exception {
        Graph_2 g = TestGraphs.graph(dir, TestGraphs.g1());
        Truss_bottomup truss = new Truss_bottomup(g.copyGraph());
        // Peels from k 3 until nothing is left, so trussness covers every edge; the peeling runs
        // on the result of copyGraph while Index_tcp is given g.getGraph().
        for (int k = 3; truss.getGraph().size() > 0; k++) truss.getTruss(k);
        Index_tcp tcp = new Index_tcp(g.getGraph(), truss.trussness);
        Map<Integer, HashSet<Integer>> first = new HashMap<>();
        Map<Integer, HashSet<Integer>> key = new HashMap<>();
        TestGraphs.printed(() -> {
            // Build_Index is called before any query.
            tcp.Build_Index();
            for (int q : new int[]{7, 11, 12}) {
                first.put(q, tcp.get_neighbors(q));
                key.put(q, tcp.get_key_members(first.get(q)));
            }
        });
        assertEquals(5, tcp.get_maxk(7));
        assertEquals(Set.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), first.get(7));
        assertEquals(3, tcp.get_maxk(11));
        assertEquals(Set.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), first.get(11)); // edge 11-12 is a 2-truss
        for (int q : new int[]{7, 11, 12}) assertEquals(Set.of(0, 1, 2, 3, 4, 5), key.get(q));
    }

    @Test
    void forestKeepsTheHeaviestEdgesWithoutCyclesAndAnswersComponentsByWeight() {
        // Forest input maps each neighbour to a node weight and gives edge weights in both
        // directions; 1-2-3 form a triangle of weight 5 and 3-4 has weight 4.
        HashMap<Integer, Integer> neighbor = new HashMap<>(Map.of(1, 5, 2, 5, 3, 5, 4, 3));
        HashMap<Map.Entry<Integer, Integer>, Integer> weight = new HashMap<>();
        for (int[] e : new int[][]{{1, 2, 5}, {2, 3, 5}, {1, 3, 5}, {3, 4, 4}}) {
            weight.put(Map.entry(e[0], e[1]), e[2]);
            weight.put(Map.entry(e[1], e[0]), e[2]);
        }
        Forest forest = new Forest(0, neighbor, weight);
        assertEquals(5, forest.kmax);
        int treeEdges = 0;
        for (Node n : forest.tree.values()) treeEdges += n.neighbor.size();
        assertEquals(3 * 2, treeEdges); // the triangle 1-2-3 keeps two edges
        assertEquals(3, (int) forest.tree.get(4).neighbor.values().iterator().next()); // min of the node weights
        // Components are asked by weight: at 4 only the weight-5 tree edges of 1-2-3 count, and at
        // 3 the edge to node 4, stored as 3, joins as well.
        assertEquals(Set.of(1, 2, 3), forest.get_Component(4));
        assertEquals(Set.of(1, 2, 3, 4), forest.get_Component(3));
    }
}
