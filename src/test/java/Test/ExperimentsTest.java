/*
 * Runs the experiment programs of the Test package on generated graphs and checks what they print
 * or write. Most of them write trial blocks to an output file, each opened by a trial-marker line;
 * trials splits the file into those blocks, and assertTrial checks the query count, the 16-node
 * truss and hit rates of 1.0. In G2 each node past the 16-clique lies on a triangle with two
 * adjacent clique nodes. Each program also runs on a second graph where no candidate gives the
 * core; it must end within 60 seconds, and for all but test_TD it must write no trials.
 */
package Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import Graph.TestGraphs;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExperimentsTest {
    @TempDir
    Path dir;
    String g2, out;

    @BeforeEach
    void writeG2() throws Exception {
        // G2 is written anew into each test's temporary directory; out names the file the programs
        // write.
        g2 = TestGraphs.write(dir, "g2.txt", TestGraphs.g2());
        out = dir.resolve("out.txt").toString();
    }

    @Test
    void test1ComparesTheBaselineWithFiveWalks() throws Exception {
        String g1 = TestGraphs.write(dir, "g1.txt", TestGraphs.g1());
        // Arguments: G1's file, the query 0,1, then 2 and 3 as given; each of the five hit-rate
        // lines must hold two values of 1.0.
        String out = TestGraphs.printed(() -> test1.main(new String[]{g1, "0,1", "2", "3"}));
        assertTrue(out.contains("\n[0, 1, 2, 3, 4, 5]\n"), out);
        List<String> rates = out.lines().filter(l -> l.contains("命中率为:")).collect(Collectors.toList());
        assertEquals(5, rates.size());
        for (String line : rates) assertEquals(List.of("1.0", "1.0"), values(line), line);
    }

    @Test
    void refinementReportsAccuracyAgainstItsIdListEachRound() throws Exception {
        // a 6-clique on ids of the program's list, and a 5-clique on ids that are not in it
        List<int[]> edges = TestGraphs.clique(4496, 20503, 30815, 31470, 40108, 48525);
        edges.addAll(TestGraphs.clique(48525, 1, 2, 3, 4));
        String graph = TestGraphs.write(dir, "refine.txt", edges);
        // Besides the first accuracy line, each of five refinement rounds must keep accuracy 1.0.
        String out = TestGraphs.printed(() -> test_refine.main(new String[]{graph, "4496", "2", "6"}));
        assertTrue(out.contains("准确率：1.0\n"), out);
        for (int round = 1; round <= 5; round++) assertTrue(out.contains(round + "次优化后准确率：1.0\n"), out);
    }

    @Test
    void caseStudyPrintsTheNeighboursOf36553InGroup3() throws Exception {
        // 36553's edges to 6784, 16320 and 35979 each lie on a triangle through 6784-16320 or
        // 16320-35979, while 36553-100 lies on none; the last three printed lines must be those
        // three neighbours.
        String graph = TestGraphs.write(dir, "case.txt", List.of(new int[]{36553, 6784}, new int[]{36553, 16320},
                new int[]{36553, 35979}, new int[]{36553, 100}, new int[]{6784, 16320}, new int[]{16320, 35979}));
        String out = TestGraphs.printed(() -> casestudy.main(new String[]{graph, "36553", "2", "3"}));
        List<String> lines = out.lines().collect(Collectors.toList());
        assertEquals(Set.of("6784", "16320", "35979"), Set.copyOf(lines.subList(lines.size() - 3, lines.size())));
        assertFalse(lines.contains("100"));
    }

    interface Program {
        void main(String[] args) throws Exception;
    }

    /** Runs an experiment program and returns the trial blocks of the output file out. */
    List<List<String>> trials(Program program, String... args) throws Exception {
        TestGraphs.printed(() -> program.main(args));
        List<List<String>> blocks = new ArrayList<>();
        // A non-empty line before the first trial marker has no block to join, so the file must
        // begin with a marker; blank lines are skipped.
        for (String line : Files.readAllLines(Path.of(out))) {
            if (line.contains("次试验:")) blocks.add(new ArrayList<>());
            else if (!line.isEmpty()) blocks.get(blocks.size() - 1).add(line);
        }
        return blocks;
    }

    /** The values after the labels of a tab-separated row such as "a:1.0\tb:1.0" or "a:\t1.0\t1.0". */
    static List<String> values(String line) {
        List<String> values = new ArrayList<>();
        for (String part : line.split("\t")) {
            // Keeps what follows the last colon, so "a:1.0" gives 1.0 and a bare "a:" gives
            // nothing; parts with no colon, such as the later fields of "a:\t1.0", are kept whole.
            String value = part.substring(part.lastIndexOf(':') + 1).trim();
            if (!value.isEmpty()) values.add(value);
        }
        return values;
    }

    /** Runs the program where some window of candidates can never give the core: it must end, not draw forever. */
    List<List<String>> ends(Program program, String... args) {
        // Preemptive timeout: the program runs on another thread, and the test fails if it has not
        // returned within 60 seconds.
        return assertTimeoutPreemptively(Duration.ofSeconds(60), () -> trials(program, args));
    }

    /** The 16-clique 0-15 and the 4-cliques 16-19, ..., 112-115, each joined to it by one edge: their nodes' core is their 4-clique. */
    String fourCliques() throws Exception {
        List<int[]> edges = TestGraphs.clique(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
        // v runs 16, 20, ..., 112, giving 25 four-cliques, each attached by the edge from v to
        // v%16, which is 0, 4, 8 or 12.
        for (int v = 16; v < 116; v += 4) {
            edges.addAll(TestGraphs.clique(v, v + 1, v + 2, v + 3));
            edges.add(new int[]{v, v % 16});
        }
        return TestGraphs.write(dir, "fourcliques.txt", edges);
    }

    /** The 16-clique 0-15, each v of 16-115 joined to v%16 and each v of 116-215 to v-100: no two of 116-215 share a neighbour. */
    String paths() throws Exception {
        List<int[]> edges = TestGraphs.clique(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
        // Nodes 16-115 are leaves of the clique; each of 116-215 hangs off v-100, a node of
        // 16-115, so they form paths of length two.
        for (int v = 16; v < 216; v++) edges.add(new int[]{v, v < 116 ? v % 16 : v - 100});
        return TestGraphs.write(dir, "paths.txt", edges);
    }

    static List<String> lines(List<String> block, String marker) {
        return block.stream().filter(l -> l.contains(marker)).collect(Collectors.toList());
    }

    static void assertTrial(List<String> block, int inputs, int hitRates) {
        // The query line uses a full-width colon, which is replaced so that values can split on
        // ':'; the number of values is the number of query nodes.
        assertEquals(inputs, values(lines(block, "输入节点为：").get(0).replace('：', ':')).size(), block.toString());
        // Exactly one truss-size line is expected, naming the 16 nodes of the clique.
        assertEquals(List.of("truss内的节点数是:16"), lines(block, "truss内的节点数是:"), block.toString());
        List<String> rates = lines(block, "命中率为:");
        assertEquals(hitRates, rates.size(), block.toString());
        for (String rate : rates) assertEquals(List.of("1.0"), values(rate), block.toString());
    }

    @Test
    void compareTcpWritesTrialsWithSixHitRates() throws Exception {
        // Arguments: the graph file, 2, and the output path.
        List<List<String>> trials = trials(compare_tcp::main, g2, "2", out);
        assertFalse(trials.isEmpty());
        for (List<String> trial : trials) assertTrial(trial, 1, 6);
        assertTrue(ends(compare_tcp::main, fourCliques(), "2", out).isEmpty());
    }

    @Test
    void alphaStudyWritesTrialsWithSixHitRates() throws Exception {
        List<List<String>> trials = trials(test_alpha::main, g2, "2", out, "0.5");
        assertFalse(trials.isEmpty());
        for (List<String> trial : trials) assertTrial(trial, 1, 6);
        assertTrue(ends(test_alpha::main, fourCliques(), "2", out, "0.5").isEmpty());
    }

    @Test
    void threeNodeRecallWritesTrialsWithTheBaselineTimeAndSixHitRates() throws Exception {
        List<List<String>> trials = trials(test_recall::main, g2, "2", out);
        assertFalse(trials.isEmpty());
        for (List<String> trial : trials) {
            assertTrial(trial, 3, 6);
            // Each trial must also hold exactly one baseline-time line.
            assertEquals(1, lines(trial, "Baseline花费的时间:").size());
        }
        assertTrue(ends(test_recall::main, paths(), "2", out).isEmpty());
    }

    @Test
    void twoNodeRecallWritesTrialsWithFiveHitRates() throws Exception {
        List<List<String>> trials = trials(test_recall1::main, g2, "2", out);
        assertFalse(trials.isEmpty());
        for (List<String> trial : trials) assertTrial(trial, 2, 5);
        assertTrue(ends(test_recall1::main, paths(), "2", out).isEmpty());
    }

    @Test
    void iterationStudyWritesSixRowsOfThirteenHitRates() throws Exception {
        List<List<String>> trials = trials(test_iteration::main, g2, "2", out);
        assertFalse(trials.isEmpty());
        for (List<String> trial : trials) {
            assertEquals(6, trial.size());
            for (String row : trial) assertEquals(Collections.nCopies(13, "1.0"), values(row), row);
        }
        assertTrue(ends(test_iteration::main, fourCliques(), "2", out).isEmpty());
    }

    @Test
    void precisionStudyWritesSixRowsOfTenValues() throws Exception {
        List<List<String>> trials = trials(test_pre::main, g2, "2", out);
        assertFalse(trials.isEmpty());
        for (List<String> trial : trials) {
            // Six rows carry the RW precision marker, and every row, whatever its label, must hold
            // ten values of 1.0.
            assertEquals(6, lines(trial, "RW的精确率为:").size());
            for (String row : trial) assertEquals(Collections.nCopies(10, "1.0"), values(row), row);
        }
        assertTrue(ends(test_pre::main, fourCliques(), "2", out).isEmpty());
    }

    @Test
    void topDownTimingWritesTrialsOfTwoNodes() throws Exception {
        // test_TD takes only the graph file and the output path.
        List<List<String>> trials = trials(test_TD::main, g2, out);
        assertFalse(trials.isEmpty());
        for (List<String> trial : trials) {
            assertTrial(trial, 2, 0);
            assertEquals(1, lines(trial, "Baseline花费的时间:").size());
        }
        // Here only ending within the timeout is asserted, not that the run writes no trials.
        ends(test_TD::main, paths(), out);
    }
}
