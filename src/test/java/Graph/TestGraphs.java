package Graph;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The graphs of ../shared/JOBS.md as edge lists, written by the tests, and a capture of what a program prints. */
public class TestGraphs {
    /**
     * Unlike Runnable, lets the captured code throw checked exceptions.
     */
    public interface Program {
        void run() throws Exception;
    }

    public static List<int[]> clique(int... nodes) {
        List<int[]> edges = new ArrayList<>();
        for (int i = 0; i < nodes.length; i++)
            for (int j = i + 1; j < nodes.length; j++)
                edges.add(new int[]{nodes[i], nodes[j]});
        return edges;
    }

    /** G1: a 6-clique on 0-5, a 5-clique on 5-9, the triangle 9-10-11 and the edge 11-12 (29 edges). */
    public static List<int[]> g1() {
        List<int[]> edges = clique(0, 1, 2, 3, 4, 5);
        edges.addAll(clique(5, 6, 7, 8, 9));
        edges.addAll(clique(9, 10, 11));
        edges.add(new int[]{11, 12});
        return edges;
    }

    /** G2: a 16-clique on 0-15; each v of 16-215 joined to v%16, (v+1)%16 and v+16 (704 edges). */
    public static List<int[]> g2() {
        List<int[]> edges = clique(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
        for (int v = 16; v <= 215; v++) {
            edges.add(new int[]{v, v % 16});
            edges.add(new int[]{v, (v + 1) % 16});
            // Nodes 200-215 have no v + 16; that gives 120 + 2 × 200 + 184 = 704 edges.
            if (v + 16 <= 215) edges.add(new int[]{v, v + 16});
        }
        return edges;
    }

    public static String lines(List<int[]> edges) {
        StringBuilder sb = new StringBuilder();
        for (int[] e : edges) sb.append(e[0]).append(' ').append(e[1]).append('\n');
        return sb.toString();
    }

    public static String write(Path dir, String name, List<int[]> edges) throws IOException {
        return Files.writeString(dir.resolve(name), lines(edges)).toString();
    }

    /** A Graph_2 read from the edges, with the support of each edge. */
    public static Graph_2 graph(Path dir, List<int[]> edges) throws Exception {
        // Each call rewrites graph.txt in dir, so the file is read here, before a later call
        // replaces it.
        Graph_2 g = new Graph_2(write(dir, "graph.txt", edges));
        printed(g::FileInput);
        // Support needs the adjacency that FileInput fills, so it comes second.
        g.supCalculation();
        return g;
    }

    /** An RWGraph read from the edges and loaded. */
    public static RWGraph walkGraph(Path dir, List<int[]> edges) throws Exception {
        RWGraph g = new RWGraph(write(dir, "graph.txt", edges));
        printed(() -> {
            g.FileInput();
            g.LoadGraph();
        });
        return g;
    }

    /** Runs the program and returns what it printed on standard output. */
    public static String printed(Program program) throws Exception {
        // System.out is global: captures must not overlap across threads, and the old stream is
        // put back in finally even when the program throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush, and UTF-8 on both sides, so non-ASCII markers compare as written.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
