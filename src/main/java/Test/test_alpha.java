/*
 * Measures how random-walk rankings with a given alpha recover truss communities found through a
 * TCP index. The graph is first peeled with Truss_bottomup at increasing k to obtain edge
 * trussness, and an Index_tcp is built from that. The index picks one reference community tr of at
 * least 10 nodes. Candidates around tr are ranked and cut into blocks of 50, and single query
 * nodes drawn from up to six blocks are answered by the index. For each answer equal to tr, the
 * file gets the index timing plus the timings and hit rates of walk modes 0 through 5.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class test_alpha {
    public static void main(String[] args)throws IOException {
        // Arguments are the graph file, the walk scope, the report path and the alpha value handed
        // to every testRandWalk.
        String Input_path = args[0];
        int Walk_scope = Integer.parseInt(args[1]);
        String Output_path = args[2];
        double alpha = Double.parseDouble(args[3]);

        BufferedWriter bw = new BufferedWriter(new FileWriter(Output_path));
        //准备数据
        Graph_2 Initial_graph = new Graph_2(Input_path);
        Initial_graph.FileInput();
        Initial_graph.supCalculation();
        int node_num = Initial_graph.getNodenum();
        HashSet<Integer> result_list = new HashSet<Integer>();

        Graph_2 mygraph = Initial_graph.copyGraph();
        Truss_bottomup mytruss = new Truss_bottomup(mygraph);
        // k starts at 3 and rises by one per pass; the loop ends only when getGraph() on the truss
        // object is empty, so it depends on getTruss calls leaving that graph empty.
        int k = 3;
        while (mytruss.getGraph().size() > 0) {
            mytruss.getTruss(k);
            k += 1;
        }
        Map<Map.Entry<Integer, Integer>, Integer> trussness = mytruss.trussness;
        // The index is built over Initial_graph's adjacency, not the peeled copy, and Build_Index
        // must run before any get_neighbors or get_key_members call.
        Index_tcp tcp = new Index_tcp(Initial_graph.getGraph(), trussness);
        tcp.Build_Index();
        System.out.println("索引建立完成");
        int xunhuan = 0;//设置阀值
        int x = 0;
        while (x < 1) {
            ArrayList<Integer> tr = new ArrayList<>();
            try {
                // The reference community is a random node's index neighbourhood expanded through
                // get_key_members; a NullPointerException here simply draws another node.
                int graph_node1 = new Random().nextInt(node_num);
                HashSet<Integer> first_truss = tcp.get_neighbors(graph_node1);//得到该节点为核心点的1 truss
                tr.addAll(tcp.get_key_members(first_truss));
            } catch (NullPointerException e) {
                continue;
            }
            // Communities under 10 nodes are rejected and another node is drawn; x is not
            // advanced, so drawing continues until a core is accepted.
            if(tr == null || tr.size() < 10) {
                System.out.println("验证集不合格");//不取少节点图
                continue;
            }else if(result_list.contains(tr.size()) && xunhuan < 100) { //truss重复过多 控制在一定范围内
                xunhuan += 1;
                System.out.println("验证集不合格第" + xunhuan + "次");
                continue;
            }else {
                ArrayList<Integer> candidate = Initial_graph.getNodeList(tr, 2);
                System.out.println("需要排序的点：" + candidate);
                //对备选点排序
                ArrayList<Map.Entry<Integer, Double>> sortlist = Initial_graph.GetNodeSort(tr, candidate);
                System.out.println("排序后的备选点的个数为:" + sortlist.size());
                // s counts full blocks of 50 ranked candidates: 320 candidates give s = 6 and
                // blocks 0 to 5, and 700 still use only blocks 0 to 5. Fewer than 100 candidates
                // rejects the core.
                int s = sortlist.size() / 50;
                if (s < 2) {
                    System.out.println("核心外围过小。。。");
                    continue;
                } else {
                    //一个核最多查询六个范围，每个范围查询20次
                    for (int times = 0; times <= Math.min(s-1, 5); times++) {
                        int i = 0;
                        // failed collects distinct block indices whose query threw or did not
                        // reproduce tr. The block ends after 20 logged queries or once every
                        // drawable index has failed.
                        HashSet<Integer> failed = new HashSet<>();//得不到同一核心的候选点，区间0的第0个点抽不到
                        while (i < 20 && failed.size() < (times == 0 ? 49 : 50)) {
                            // randnum2 stays 0, so the loop below redraws only while randnum1 is
                            // 0. In block 0, index 0 is never chosen, which is why that block
                            // stops at 49 failures instead of 50; later blocks start at 50 and
                            // accept the first draw.
                            int randnum1 = 0;
                            int randnum2 = 0;
                            //随机选远距离的节点
                            while (randnum1 == randnum2) {
                                randnum1 = new Random().nextInt(50) + 50 * times;
                            }
                            // Indices that succeeded are not recorded, so the same node can be
                            // drawn, queried and logged more than once.
                            int node1 = sortlist.get(randnum1).getKey();
                            ArrayList<Integer> source = new ArrayList<>();
                            source.add(node1);

                            ArrayList<Integer> trussresult = new ArrayList<>();
                            long trussstarttime = 0,trussendtime = 0;
                            double dis1 = 0.0;
                            try {
                                // The timer covers both index lookups, including the console print
                                // between them.
                                trussstarttime = System.currentTimeMillis();
                                HashSet<Integer> f_truss = tcp.get_neighbors(source.get(0));//得到为核心点的1 truss
                                System.out.println("tcp得到的节点数是:" + f_truss.size());
                                trussresult.addAll(tcp.get_key_members(f_truss));
                                trussendtime = System.currentTimeMillis();
                                System.out.println(trussresult);//查询结果
                                dis1 = Initial_graph.getNodeDis(node1, trussresult);
                            } catch (NullPointerException e) {
                                failed.add(randnum1);
                                continue;
                            }
                            // A result without tr's exact node set marks the index as failed and
                            // does not count toward the 20.
                            if (trussresult.size() != tr.size() || !(trussresult.containsAll(tr))) {
                                System.out.println("非同一个核心");
                                failed.add(randnum1);
                                continue;
                            } else {
                                bw.write("第" + x + "个核心 " + times + "--" + i + "次试验:");
                                bw.newLine();
                                System.out.println("第" + times + "次试验:");
                                System.out.println("输入节点为：" + node1);
                                bw.write("输入节点为：" + node1);
                                bw.newLine();
                                System.out.println("输入节点的距离为：" + dis1);
                                bw.write("输入节点的距离为：" + dis1);
                                bw.newLine();
                                System.out.println("tcp花费的时间:" + (trussendtime - trussstarttime));
                                bw.write("tcp花费的时间:" + (trussendtime - trussstarttime));
                                bw.newLine();
                                bw.write("truss内的节点数是:" + trussresult.size());
                                bw.newLine();

                                // The walk graph is reloaded from the file for every logged query,
                                // and the load falls outside the timed span.
                                RWGraph RWgraph = new RWGraph(Input_path);
                                RWgraph.FileInput();
                                RWgraph.LoadGraph();
                                //rwbc

                                long rwgrst = System.currentTimeMillis();
                                // The validated community's size is passed in, together with the
                                // single query node and alpha.
                                testRandWalk randwalk = new testRandWalk(RWgraph, source, Walk_scope, trussresult.size(),alpha);
                                ArrayList<Integer> rwresult = randwalk.getResult(0, 150);
                                long rwgret = System.currentTimeMillis();

                                bw.write("randwalk花费的时间:" + (rwgret - rwgrst));
                                bw.newLine();
                                ArrayList<Integer> rwAveresult = null;
                                ArrayList<Integer> rwAveSkewresult = null;
                                ArrayList<Integer> rwAveSupresult = null;
                                ArrayList<Integer> rwAveSupSkewresult = null;

                                ArrayList<Integer> rwAveSupSkewComresult = null;
                                // An IndexOutOfBoundsException in any mode from 1 to 5 is printed
                                // and skips the remaining modes and the timing line. Those results
                                // stay null and score NaN below.
                                try {
                                    long rwavegrst = System.currentTimeMillis();
                                    rwAveresult = randwalk.getResult(1, 150);
                                    long rwavegret = System.currentTimeMillis();
                                    rwAveSkewresult = randwalk.getResult(2, 150);
                                    long rwaveskewgret = System.currentTimeMillis();

                                    rwAveSupresult = randwalk.getResult(3, 150);//平均sup开始
                                    long rwavesupgret = System.currentTimeMillis();

                                    rwAveSupSkewresult = randwalk.getResult(4, 150);
                                    long rwavesupskewgret = System.currentTimeMillis();

                                    rwAveSupSkewComresult = randwalk.getResult(5, 150);//补全测试
                                    long rwavesupskewcomgret = System.currentTimeMillis();


                                    bw.write("计算节点平均sup:" + (rwavegret - rwavegrst) + "\t偏度:" + (rwaveskewgret - rwavegret)
                                            + "\t改游走策略:" + (rwavesupgret - rwaveskewgret) + "\t偏度+改游走策略:" + (rwavesupskewgret - rwavesupgret) + "\t补全策略:" + (rwavesupskewcomgret - rwavesupskewgret));
                                    bw.newLine();
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }


                                // These score whole rankings; no prefix is cut as in test1.
                                double rate1 = calAccruary(trussresult, rwresult);
                                double rate2 = calAccruary(trussresult, rwAveresult);
                                double rate3 = calAccruary(trussresult, rwAveSkewresult);
                                double rate4 = calAccruary(trussresult, rwAveSupresult);
                                double rate5 = calAccruary(trussresult, rwAveSupSkewresult);
                                double rate6 = calAccruary(trussresult, rwAveSupSkewComresult);

                                bw.write("top20的命中率为:" + rate1);
                                bw.newLine();
                                bw.write("计算节点平均sup后top20的命中率为:" + rate2);
                                bw.newLine();
                                bw.write("偏度后top20的命中率为:" + rate3);
                                bw.newLine();
                                bw.write("改变随机游走策略后top20的命中率为:" + rate4);
                                bw.newLine();
                                bw.write("偏度并且随机游走策略变化后top20的命中率为:" + rate5);
                                bw.newLine();
                                bw.write("补全后top20的命中率为:" + rate6);
                                bw.newLine();
                                bw.newLine();

                                i++;

                            }
                        }
                    }
                }
                // x advances only after a core passes every check and its blocks are processed, so
                // exactly one core is handled.
                x++;
            }
        }
        bw.close();
    }
    /**
     * Same ratio as test1.calAccruary, except that a null ranking, left by a failed mode above,
     * yields NaN instead of throwing.
     */
    public static double calAccruary(ArrayList<Integer> truss,List<Integer> topk){
        if (topk == null) return Double.NaN;//该游走未得到结果
        int n =0;
        for(int node:topk){
            if(truss.contains(node))
                n++;
        }
        return (double)n/topk.size();
    }
}
