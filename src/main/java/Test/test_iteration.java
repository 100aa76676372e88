/*
 * Measures how many members of a target group a random walk recovers as its iteration count grows,
 * for three accepted target groups. It loads the graph from args[0] and gets per-edge trussness
 * values from Truss_bottomup. It builds an Index_tcp from the graph and those values, then takes a
 * random node's key-member set as the reference set tr. Nodes from GetNodeSort are tried as walk
 * seeds in blocks of 50. Each seed whose own key-member set matches tr runs six walk variants, and
 * their hit rates per iteration count are written as rows to the file at args[2].
 */
package Test;

import Baseline.Truss_bottomup;

import Graph.Graph_2;
import Graph.RWGraph;

import Index.Index_tcp;

import BraviRen.testRandWalk;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class test_iteration {
    /**
     * Expects args[0] as the graph file, args[1] as the walk scope passed to testRandWalk, and
     * args[2] as the output file.
     */
    public static void main(String[] args) throws IOException {
        String Input_path = args[0];
        int Walk_scope = Integer.parseInt(args[1]);       //随机游走范围
        String Output_path = args[2];
        BufferedWriter bw = new BufferedWriter(new FileWriter(Output_path));
        Graph_2 Initial_graph = new Graph_2(Input_path);
        Initial_graph.FileInput();              //加载图
        Initial_graph.supCalculation();
        int node_num = Initial_graph.getNodenum();   //获得图中的节点个数
        // Holds the sizes of reference sets already used; a repeated size is rejected until
        // xunhuan reaches 100, and that count is kept across the whole run.
        HashSet<Integer> result_list = new HashSet<>();


        //------------------TCP  INDEX--------------------//
        Graph_2 mygraph = Initial_graph.copyGraph();
        Truss_bottomup mytruss = new Truss_bottomup(mygraph);
        int k = 3;
        //获得每条边的trussness值
        while (mytruss.getGraph().size() > 0) {
            // getTruss is called with k = 3, 4, 5, … until getGraph() reports size 0, and only
            // then is the trussness map read.
            mytruss.getTruss(k);
            k++;
        }
        //trussness
        Map<Map.Entry<Integer, Integer>, Integer> trussness = mytruss.trussness;
        //结构索引
        Index_tcp tcp = new Index_tcp(Initial_graph.getGraph(), trussness);
        tcp.Build_Index();
        System.out.println("索引建立完成");

        //-------------Steps--------------------//
        int xunhuan = 0;
        //只有处理完一个合格的核心才计数
        int x = 0;
        // x grows only after a reference set passes every filter, so any rejected pick (a
        // continue) draws again without using up one of the three rounds.
        while (x < 3) {
            ArrayList<Integer> tr = new ArrayList<>();

            //获得真实的truss值并存到tr中
            try {
                // The start node is drawn from [0, node_num); a NullPointerException from either
                // index call is treated as "no set" and a new node is drawn.
                int graph_node1 = new Random().nextInt(node_num);
                HashSet<Integer> first_truss = tcp.get_neighbors(graph_node1);
                //---将结果放到tr中
                tr.addAll(tcp.get_key_members(first_truss));
                System.out.println(tr);
            } catch (NullPointerException e) {
                continue;
            }
            // Reference sets with fewer than 10 members are rejected.
            if (null == tr || tr.size() < 10) {//随机游走也是无用的
                System.out.println("验证集不合格");
                continue;
            }


            if (result_list.contains(tr.size()) && xunhuan < 100) {
                xunhuan++;
                System.out.println("验证集不合格第" + xunhuan + "次");
                continue;
            }


            result_list.add(tr.size());
            ArrayList<Integer> candidate = Initial_graph.getNodeList(tr, 2);//CR为2的值放入俩的集合中
            System.out.println("需要排序的点：" + candidate);

            //-----缩小范围
            ArrayList<Map.Entry<Integer, Double>> sortlist = Initial_graph.GetNodeSort(tr, candidate);  //候选点排序
            System.out.println("排序后的备选点的个数为:" + sortlist.size());
            // s is the number of full 50-entry blocks in sortlist; for example, 230 entries give s
            // = 4, and fewer than 100 entries reject the set.
            int s = sortlist.size() / 50;
            if (s < 2) {
                System.out.println("核心外围过小。。。");

                continue;
            }
            // times runs from 0 to min(s-1, 5), so at most six blocks are tried. Block times draws
            // indices 50*times to 50*times+49, which stay below 50*s and so inside sortlist; with
            // s = 4, times = 3 draws from 150 to 199.
            for (int times = 0; times <= Math.min((s - 1), 5); times++) {
                //只有找到同一个核心才计数
                int i = 0;
                HashSet<Integer> failed = new HashSet<>();//得不到同一核心的候选点
                // A block ends after 30 matching seeds, where a repeated index counts again, or
                // once 50 distinct indices have failed, which is every index in the block.
                while (i < 30 && failed.size() < 50) {
                    int randnum1 = new Random().nextInt(50) + 50 * times;        //选择成员
                    int node1 = sortlist.get(randnum1).getKey();
                    ArrayList<Integer> source = new ArrayList<>();
                    source.add(node1);            //利用一个节点来建立索引
                    //判断第一个元素
                    ArrayList<Integer> trussresult = new ArrayList<>();

                    try {
                        HashSet<Integer> f_truss = tcp.get_neighbors(source.get(0));
                        System.out.println(f_truss);
                        //---将结果放到truss_result中
                        trussresult.addAll(tcp.get_key_members(f_truss));
                    } catch (NullPointerException e) {
                        failed.add(randnum1);
                        continue;
                    }

                    // A seed matches only if its key-member list has the same size as tr and
                    // contains every element of tr.
                    if (trussresult.size() == tr.size() && trussresult.containsAll(tr)) {


                        bw.write("第" + x + "个核心 " + times + "--" + i + "次试验:");
                        bw.newLine();
                        System.out.println("第" + times + "次试验:");
                        System.out.println("找到某一核心！！！！！！！！！！");
                        // The walk graph is loaded again from the input file for every matching
                        // seed.
                        RWGraph RWgraph = new RWGraph(Input_path);
                        RWgraph.FileInput();
                        RWgraph.LoadGraph();
                        // The walk starts from the single seed, and the size of the matched group
                        // is passed as an argument.
                        testRandWalk randwalk = new testRandWalk(RWgraph, source, Walk_scope, trussresult.size(), 1.0);

                        //迭代次数
                        int[] iterations = {10, 30, 50, 70, 90, 110, 130, 150, 170, 190, 210, 230, 250};
                        // Rows are the six walk variants (0–5) and columns the iteration counts.
                        // Cells start as NaN, so if getResult throws IndexOutOfBoundsException the
                        // cells not yet reached are still written, as NaN.
                        double[][] precision = new double[6][iterations.length];
                        for (double[] row : precision) Arrays.fill(row, Double.NaN);//未算出的命中率
                        try {
                            for (int iter = 0; iter < iterations.length; ++iter) {
                                for (int j = 0; j < 6; ++j) {
                                    //精度
                                    double rate = calAccruary(trussresult, randwalk.getResult(j, iterations[iter]));
                                    precision[j][iter] = rate;

                                    System.out.println("随机游走" + j + "\t迭代次数" + iterations[iter]);
                                }
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        // i counts this seed even when the walk loop stopped early on an
                        // exception.
                        i++;
                        // Writes one tab-separated line per walk variant, in the order of the
                        // iterations array.
                        for (int q = 0; q < precision.length; ++q) {
                            bw.write("top20的命中率为:");
                            for (int w = 0; w < precision[q].length; ++w) {
                                bw.write("\t" + precision[q][w]);
                            }
                            bw.newLine();
                        }
                    }
                    //因为获得的真实truss值不准会导致结果为空
                    else {
                        System.out.println("非同一个核心");
                        failed.add(randnum1);
                    }
                }
            }
            x++;
        }
        bw.close();
    }

    /**
     * Returns the fraction of topk entries found in truss, counting each duplicate entry
     * separately. For example, topk [4,7,9,2] with 4 and 9 in truss gives 2/4 = 0.5. An empty topk
     * gives 0.0/0, which is NaN.
     */
    public static double calAccruary(ArrayList<Integer> truss, List<Integer> topk) {
        int n = 0;
        for(int node : topk){
            if(truss.contains(node)) {
                n++;
            }
        }
        return (double) n / topk.size();
    }
}
