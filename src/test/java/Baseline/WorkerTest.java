/*
 * Tests the bitmap triangle count and the peeling Worker of the Baseline package on G1, and runs
 * ATD end to end on files in the working directory. G1 is loaded into the package's own Graph_2
 * edge by edge through insert. Each peeling case builds a fresh graph and bitmap before calling
 * solve and then Worker.solve.
 */
package Baseline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import Graph.TestGraphs;
import org.junit.jupiter.api.Test;

class WorkerTest {
    static final Set<Integer> CLIQUE6 = Set.of(0, 1, 2, 3, 4, 5);

    @Test
    void atdAnswersAQueryInsideTheDensestTruss() throws Exception {
        List<int[]> g1 = TestGraphs.g1();
        // ATD reads dblp1.txt and writes output.txt in the working directory, so both are deleted
        // in finally even when an assert fails.
        Path input = Path.of("dblp1.txt"), output = Path.of("output.txt");
        try {
            // Input layout: the edge count, one "u v" line per edge, then the query node 0.
            Files.writeString(input, g1.size() + "\n" + TestGraphs.lines(g1) + "0\n");
            String out = TestGraphs.printed(() -> ATD.main(new String[0]));
            assertTrue(out.contains("包含查询点的最大K-truss 6\n"), out);
            assertTrue(out.contains("truss1大小 6\ntruss2大小 6\n"), out);
            // output.txt holds the two trusses as blocks of one node per line, separated by a
            // blank line.
            String[] truss = Files.readString(output).split("\n\n");
            assertEquals(CLIQUE6, nodes(truss[0]));
            assertEquals(CLIQUE6, nodes(truss[1]));
        } finally {
            Files.deleteIfExists(input);
            Files.deleteIfExists(output);
        }
    }

    static Set<Integer> nodes(String lines) {
        Set<Integer> nodes = new HashSet<>();
        for (String line : lines.trim().split("\n")) nodes.add(Integer.parseInt(line));
        return nodes;
    }

    Graph_2 g1() {
        Graph_2 g = new Graph_2();
        List<int[]> edges = TestGraphs.g1();
        g.m = edges.size();
        // Edge i gets index i, so el1[i] and el2[i] keep the endpoints in the order TestGraphs.g1
        // lists them.
        for (int i = 0; i < g.m; i++) g.insert(edges.get(i)[0], edges.get(i)[1], i);
        return g;
    }

    /**
     * Linear search in the stored orientation only: asking for 1-0 instead of 0-1 would fail the
     * test.
     */
    int edge(Graph_2 g, int u, int v) {
        for (int i = 0; i < g.m; i++)
            if (g.el1[i] == u && g.el2[i] == v) return i;
        throw new AssertionError(u + "-" + v);
    }

    @Test
    void bitmapsCountTheTrianglesOfEachEdge() {
        Graph_2 g = g1();
        g.solve(4, new Bitmap(40000, 1));
        // 0-1 lies on 4 triangles in the 6-clique, 5-7 on 3 (through 6, 8 and 9), 9-10 on one with
        // 11, and 11-12 on none.
        assertEquals(4, g.sup[edge(g, 0, 1)]);
        assertEquals(4, g.sup[edge(g, 0, 5)]);
        assertEquals(3, g.sup[edge(g, 5, 7)]);
        assertEquals(1, g.sup[edge(g, 9, 10)]);
        assertEquals(0, g.sup[edge(g, 11, 12)]);
    }

    @Test
    void peelingFindsTheLargestTrussOfTheQueryAndTheDensestTruss() throws Exception {
        // query, its largest k, nodes of truss1, the densest k within truss1
        int[][] cases = {{7, 5, 10, 6}, {11, 3, 12, 6}, {12, 2, 2, 2}};
        for (int[] c : cases) {
            Graph_2 g = g1();
            Bitmap b = new Bitmap(40000, 1);
            long tsi = g.solve(4, b);
            Worker worker = new Worker();
            int[] k = new int[1];
            // k is a one-element array so the lambda can store solve's return value, the densest
            // k, for use after printed returns.
            String out = TestGraphs.printed(() -> k[0] = worker.solve(g, 4, 128000, 16000000000L, 16, tsi, c[0], b));
            assertTrue(out.contains("包含查询点的最大K-truss " + c[1] + "\n"), out);
            assertEquals(c[3], k[0]);
            Set<Integer> truss1 = new HashSet<>();
            // ans1.A holds edge indices; their endpoints make up truss1's node set.
            for (int i : worker.ans1.A) {
                truss1.add(g.el1[i]);
                truss1.add(g.el2[i]);
            }
            assertEquals(c[2], truss1.size());
            assertTrue(truss1.contains(c[0]));
            Set<Integer> truss2 = new HashSet<>();
            for (int i : worker.phi[k[0]]) {
                truss2.add(g.el1[i]);
                truss2.add(g.el2[i]);
            }
            assertEquals(c[3] == 6 ? CLIQUE6 : Set.of(11, 12), truss2);
        }
    }
}
