/*
 * Benchmarks the top-down truss baseline on query pairs drawn at controlled positions around a
 * reference core, logging only the queries that reproduce that core. Each outer round picks a
 * random node and a random neighbour and takes the baseline result as the core tr. It then gathers
 * and ranks candidate nodes with getNodeList and GetNodeSort and splits the ranking into blocks of
 * 50. Within up to three blocks it draws pairs that share a neighbour and reruns the baseline on
 * them. When the result matches tr, it writes distances, timing and size to the report file.
 */
package Test;

import Baseline.testBaseline_topdpwn;

import Graph.Graph_2;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

public class test_TD {
    public static void main(String[] args)throws IOException {
        // Arguments are the graph file to read and the path of the text report; the writer is
        // closed only after both rounds finish.
        String Input_path = args[0];
        String Output_path = args[1];
        BufferedWriter bw = new BufferedWriter(new FileWriter(Output_path));
        //准备数据
        Graph_2 Initial_graph = new Graph_2(Input_path);
        Initial_graph.FileInput();
        Initial_graph.supCalculation();
        int node_num = Initial_graph.getNodenum();
        int x = 0;
        while (x < 2) {
            ArrayList<Integer> tr = null;
            int graph_node1 = 0;
            try {
                // Any NullPointerException raised while picking the seed pair or running the
                // baseline restarts the round without advancing x.
                graph_node1 = new Random().nextInt(node_num);
                ArrayList<Integer> arr = new ArrayList<Integer>();
                arr.addAll(Initial_graph.getGraph().get(graph_node1));
                int graph_node2 = arr.get(new Random().nextInt(arr.size()));
                Graph_2 copy_graph0 = Initial_graph.copyGraph();
                testBaseline_topdpwn graphbase = new testBaseline_topdpwn(copy_graph0, graph_node1 + "," + graph_node2);
                tr = graphbase.getResult();
            } catch (NullPointerException e) {
                continue;
            }
            ArrayList<Integer> candidate = Initial_graph.getNodeList(tr, 2);
            System.out.println("需要排序的点：" + candidate);
            //对备选点排序
            ArrayList<Map.Entry<Integer, Double>> sortlist = Initial_graph.GetNodeSort(tr, candidate);
            System.out.println("排序后的备选点的个数为:" + sortlist.size());
            // s counts full blocks of 50 ranked candidates. 130 candidates give s = 2 and use
            // blocks 0 and 1; 400 give s = 8, but only blocks 0 to 2 are used. Fewer than 100
            // candidates discards this core and draws another without advancing x.
            int s = sortlist.size() / 50;
            if (s < 2) {
                System.out.println("核心外围过小。。。");
                continue;
            } else {
                //一个核最多查询三个范围，每个范围查询五次
                for (int times = 0; times <= Math.min(s - 1, 2); times++) {
                    int i = 0;
                    // tries is shared by all five queries of a block, so a block gets at most 2500
                    // draws in total. Once they are spent, the draw loop is skipped, comnei1 stays
                    // 0 and the block ends early.
                    int tries = 0;//已抽取的点对数，至多为区间内点对的个数
                    while (i < 5) {
                        int node1 = 0;
                        int node2 = 0;
                        int comnei1 = 0;
                        while (tries++ < 2500) {
                            //随机选远距离的节点
                            try {

                                // Both indices fall in [50*times, 50*times+49], which lies inside
                                // sortlist because s >= times+1 means at least 50*(times+1)
                                // entries.
                                int randnum1 = new Random().nextInt(50) + 50 * times;
                                int randnum2 = new Random().nextInt(50) + 50 * times;
                                if (randnum1 == randnum2) {
                                    System.out.println("挑选的节点相同。。。");
                                    continue;
                                }
                                node1 = sortlist.get(randnum1).getKey();
                                node2 = sortlist.get(randnum2).getKey();
                                HashSet<Integer> node1set = new HashSet<>();
                                HashSet<Integer> node2set = new HashSet<>();
                                for (int node : Initial_graph.getGraph().get(node1)) {
                                    node1set.add(node);
                                }
                                for (int node : Initial_graph.getGraph().get(node2)) {
                                    node2set.add(node);
                                }
                                // After retainAll, node1set holds only the shared neighbours, and
                                // its size is the common-neighbour count logged below; a pair with
                                // none is redrawn.
                                node1set.retainAll(node2set);
                                comnei1 = node1set.size();
                                if (comnei1 > 0)
                                    break;//两个输入查询点必须由共同邻居
                            } catch (NullPointerException e) {
                                System.out.println("第" + x + "个核心 " + times + "--" + i + "次试验:");
                                continue;
                            }
                        }
                        if (comnei1 <= 0) break;//本区间内找不到有共同邻居的点对
                        ArrayList source = new ArrayList();
                        source.add(node1);
                        source.add(node2);

                        //baseline 拷贝一份图数据
                        long trussstarttime = 0;
                        ArrayList<Integer> trussresult;
                        long trussendtime = 0;
                        double dis1 = 0.0, dis2 = 0.0;
                        try {
                            Graph_2 copy_graph1 = Initial_graph.copyGraph();
                            testBaseline_topdpwn base = new testBaseline_topdpwn(copy_graph1, source);
                            trussstarttime = System.currentTimeMillis();
                            trussresult = base.getResult();
                            trussendtime = System.currentTimeMillis();

                            System.out.println(trussresult);//查询结果
                            dis1 = Initial_graph.getNodeDis(node1, trussresult);
                            dis2 = Initial_graph.getNodeDis(node2, trussresult);

                        } catch (NullPointerException e) {
                            // A baseline run that throws still uses up one of the block's five
                            // query slots.
                            i++;
                            continue;
                        }

                        // Comparing size plus containsAll compares the results as sets. Only a
                        // query returning exactly tr's nodes is written to the report, while
                        // mismatches are printed and still count toward the five.
                        if (trussresult.size() != tr.size() || !(trussresult.containsAll(tr))) {
                            System.out.println("非同一个核心");
                        } else {
                            bw.write("第" + x + "个核心 " + times + "--" + i + "次试验:");
                            bw.newLine();
                            System.out.println("第" + times + "次试验:");
                            System.out.println("两个输入节点的共同邻居数是:" + comnei1);
                            bw.write("两个输入节点的共同邻居数是:" + comnei1);
                            bw.newLine();
                            System.out.println("输入节点为：" + node1 + "\t" + node2);
                            bw.write("输入节点为：" + node1 + "\t" + node2);
                            bw.newLine();
                            System.out.println("输入节点的距离为：" + dis1 + "\t" + dis2);
                            bw.write("输入节点的距离为：" + dis1 + "\t" + dis2);
                            bw.newLine();
                            System.out.println("truss的大小:" + trussresult.size());
                            bw.write("Baseline花费的时间:" + (trussendtime - trussstarttime));
                            bw.newLine();
                            bw.write("truss内的节点数是:" + trussresult.size());
                            bw.newLine();
                        }
                        i++;
                    }
                }
            }
            x++;
        }
        bw.close();
    }
}
