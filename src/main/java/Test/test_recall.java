/*
 * Measures how well several random-walk variants recover a truss community that a bottom-up
 * baseline finds, and writes per-trial timings and precision to the file named by the third
 * argument. Each round draws a random edge and runs the baseline from it to fix a reference core.
 * The core's surrounding candidates are then sorted by GetNodeSort, and triples of query nodes are
 * drawn from fixed 50-wide bands of that list. A triple counts only when the baseline, run again
 * from it, returns exactly the reference core. For each counted triple, a freshly loaded RWGraph
 * is walked in six result modes, and each output is scored by calAccruary.
 */
package Test;

import Baseline.testBaseline_bottomup;

import Graph.Graph_2;
import Graph.RWGraph;

import BraviRen.testRandWalk;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class test_recall {



    /**
     * Expects args[0] as the graph file read by both Graph_2 and RWGraph, args[1] as the walk
     * scope handed to testRandWalk, and args[2] as the output file; missing arguments throw before
     * any file is opened.
     */
    public static void main(String [] args) throws IOException {

        String Input_path = args[0];
        int Walk_scope = Integer.parseInt(args[1]);
        String Output_path = args[2];


        BufferedWriter bw = new BufferedWriter(new FileWriter(Output_path));

        Graph_2 Initial_graph = new Graph_2(Input_path);
        Initial_graph.FileInput();
        // supCalculation runs once on Initial_graph, before any copy, candidate list or sort is
        // taken from it.
        Initial_graph.supCalculation();
        int node_num = Initial_graph.getNodenum();

        // Holds the sizes of reference cores already accepted, which pushes the ten cores towards
        // distinct sizes.
        HashSet<Integer> result_list = new HashSet<>();


        // Counts duplicate-size rejections over the whole run and is never reset; once it reaches
        // 100, a core whose size was already seen is accepted.
        int xunhuan = 0;
        //只有完成试验的核心才计数
        int x = 0;
        // x advances only at the end of a round, so each continue below retries without using up
        // one of the ten cores; a core whose bands yield no counted trial still advances x.
        while(x < 10){

            ArrayList<Integer> tr = null;


            // A NullPointerException while picking the edge or running the baseline discards this
            // draw and starts over.
            try{


                //随机选择两个节点
                int graph_node1 = new Random().nextInt(node_num);

                ArrayList<Integer> arr = new ArrayList<>();
                arr.addAll(Initial_graph.getGraph().get(graph_node1));
                // graph_node2 is a random neighbour of graph_node1, so the baseline starts from an
                // edge of the graph.
                int graph_node2 = arr.get(new Random().nextInt(arr.size()));

                //运行baseline求truss
                Graph_2 copy_graph0 = Initial_graph.copyGraph();
                testBaseline_bottomup graphbase = new testBaseline_bottomup(copy_graph0, graph_node1 + "," + graph_node2);
                tr = graphbase.getResult();

            }catch (NullPointerException e){
                continue;
            }



            // A null result or a core under 10 nodes is always rejected; a repeated size is
            // rejected only while xunhuan is under 100.
            if(tr != null && tr.size() >= 10){
                if(result_list.contains(tr.size())){
                    if(xunhuan < 100){
                        xunhuan++;
                        System.out.println("验证集不合格第"+ xunhuan +"次");
                        continue;
                    }
                }
            }
            else{
                System.out.println("验证集不合格");
                continue;
            }



            // The size is recorded before the band check, so a core later rejected as too small
            // still blocks later cores of the same size.
            result_list.add(tr.size());
            //获取truss的候选点
            ArrayList<Integer> candidate = Initial_graph.getNodeList(tr, 2);
            System.out.println("需要排序的点：" + candidate);


            //给候选点sup排序
            ArrayList<Map.Entry<Integer,Double>> sortlist = Initial_graph.GetNodeSort(tr, candidate);
            System.out.println("排序后的备选点的个数为:" + sortlist.size());
            // s is the number of full 50-entry bands in the sorted list; for example, 230 entries
            // gives s = 4.
            int s = sortlist.size() / 50;
            // At least three bands are needed because sampling starts at band 2.
            if(s < 3){
                System.out.println("核心外围过小。。。");
                continue;
            }



            // Uses bands 2 up to s-1, capped at 5, so the largest index, 50*times+49, stays below
            // 50*s and inside the list; with s = 4 these are [100,150) and [150,200).
            for(int times = 2; times <= Math.min(s-1 , 5) ; times++){

                //挑选三个点，只有得到同一个核心才计入一次试验
                int i = 0;
                int tries = 0;//已抽取的三元组数，至多为区间内三元组的个数
                // Stops after 30 counted trials or after 125000 draws, which is 50^3, the number
                // of ordered index triples in one band.
                while(i < 30 && tries < 125000){

                    int node1, node2, node3;
                    int randnum1, randnum2, randnum3;
                    int comnei1, comnei2;


                    try{
                        //在第times个长度为50的区间内随机选取
                        do{
                            tries++;
                            randnum1 = new Random().nextInt(50) + 50 * times;
                            randnum2 = new Random().nextInt(50) + 50 * times;
                            randnum3 = new Random().nextInt(50) + 50 * times;

                            //前两个点相同时重新随机
                            while(randnum1 == randnum2){
                                System.out.println("挑选的节点相同。。。");
                                randnum1 = new Random().nextInt(50) + 50 * times;
                                randnum2 = new Random().nextInt(50) + 50 * times;
                                randnum3 = new Random().nextInt(50) + 50 * times;
                            }
                            node1 = sortlist.get(randnum1).getKey();
                            node2 = sortlist.get(randnum2).getKey();
                            node3 = sortlist.get(randnum3).getKey();

                            HashSet<Integer> node1set = new HashSet<>();
                            HashSet<Integer> node2set = new HashSet<>();
                            HashSet<Integer> node3set = new HashSet<>();

                            for(int node: Initial_graph.getGraph().get(node1)){
                                node1set.add(node);
                            }
                            for(int node: Initial_graph.getGraph().get(node2)){
                                node2set.add(node);
                            }
                            for(int node: Initial_graph.getGraph().get(node3)){
                                node3set.add(node);
                            }

                            // comnei1 counts the common neighbours of node1 and node2, and comnei2
                            // those of node3 and node2, so node2 must share a neighbour with each
                            // of the other two.
                            node1set.retainAll(node2set);
                            node3set.retainAll(node2set);
                            comnei1 = node1set.size();
                            comnei2 = node3set.size();
                        }while((comnei1 <= 0 || comnei2 <= 0) && tries < 125000);
                    }catch (NullPointerException e){
                        // A NullPointerException during sampling prints the trial label and
                        // retries; tries has already advanced, so the cap still ends the loop.
                        System.out.println("第"+ x +"个核心 " + times + "--" + i +"次试验:");
                        continue;
                    }
                    // A zero count after the do-while means the draw cap was reached, so the rest
                    // of this band is skipped and the next band starts.
                    if(comnei1 <= 0 || comnei2 <= 0) break;//本区间内找不到有共同邻居的三个点




                    ArrayList<Integer> source = new ArrayList<>();
                    source.add(node1);
                    source.add(node2);
                    source.add(node3);

                    //运行Baseline
                    long trussstarttime, trussendtime;
                    ArrayList<Integer> trussresult;
                    double dis1, dis2, dis3;
                    try {
                        // The baseline gets its own copy on each run; Initial_graph is not passed
                        // to it and keeps serving later copies and the distance calls.
                        Graph_2 copy_graph1 = Initial_graph.copyGraph();
                        testBaseline_bottomup base = new testBaseline_bottomup(copy_graph1, source);
                        trussstarttime = System.currentTimeMillis();
                        trussresult = base.getResult();
                        trussendtime = System.currentTimeMillis();
                        System.out.println(trussresult);

                        // Each query node's distance is measured against the new baseline result,
                        // not the reference core.
                        dis1 = Initial_graph.getNodeDis(node1,trussresult);
                        dis2 = Initial_graph.getNodeDis(node2,trussresult);
                        dis3 = Initial_graph.getNodeDis(node3,trussresult);
                    }catch (NullPointerException e){
                        continue;
                    }


                    //结果不是同一个核心则重新选择
                    if (trussresult.size() != tr.size() || !trussresult.containsAll(tr)) {
                        System.out.println("非同一个核心");
                        continue;
                    }

                    bw.write("第"+ x +"个核心 " + times + "--" + i +"次试验:");
                    bw.newLine();
                    System.out.println("第" + times + "次试验:");
                    System.out.println("两个输入节点的共同邻居数是:" + comnei1 + "\t" + comnei2);
                    bw.write("两个输入节点的共同邻居数是:" + comnei1 + "\t" + comnei2);
                    bw.newLine();
                    System.out.println("输入节点为：" + node1 +"\t"+ node2 +"\t"+ node3);
                    bw.write("输入节点为：" + node1 +"\t"+ node2 +"\t"+ node3);
                    bw.newLine();
                    System.out.println("输入节点的距离为：" + dis1 + "\t"+ dis2 + "\t"+ dis3);
                    bw.write("输入节点的距离为：" + dis1 + "\t"+ dis2 + "\t" + dis3);
                    bw.newLine();
                    System.out.println("truss的大小:" + trussresult.size());
                    bw.write("Baseline花费的时间:" + (trussendtime - trussstarttime));
                    bw.newLine();
                    bw.write("truss内的节点数是:" + trussresult.size());
                    bw.newLine();




                    //运行randwalk
                    RWGraph RWgraph = new RWGraph(Input_path);
                    RWgraph.FileInput();
                    RWgraph.LoadGraph();

                    long rwgrst = System.currentTimeMillis();
                    // The target size given to the walk is the size of the baseline result.
                    testRandWalk randwalk = new testRandWalk(RWgraph, source, Walk_scope, trussresult.size(), 1.0);
                    // Mode 0 runs outside the try, so an IndexOutOfBoundsException from it ends
                    // the program; modes 1 to 5 below are guarded.
                    ArrayList<Integer> rwresult = randwalk.getResult(0, 150);
                    long rwgret = System.currentTimeMillis();
                    bw.write("randwalk花费的时间:" + (rwgret - rwgrst));
                    bw.newLine();
                    ArrayList<Integer> rwAveresult = null;
                    ArrayList<Integer> rwAveSkewresult = null;
                    ArrayList<Integer> rwAveSupresult = null;
                    ArrayList<Integer> rwAveSupSkewresult = null;
                    ArrayList<Integer> rwAveSupSkewComresult = null;
                    // If one mode throws, that mode and every later one keep their null results
                    // and the timing line is not written; calAccruary then reports NaN for them.
                    try{
                        long rwavegrst = System.currentTimeMillis();
                        rwAveresult = randwalk.getResult(1, 150);
                        long rwavegret = System.currentTimeMillis();
                        rwAveSkewresult = randwalk.getResult(2, 150);
                        long rwaveskewgret = System.currentTimeMillis();
                        rwAveSupresult = randwalk.getResult(3, 150);
                        long rwavesupgret = System.currentTimeMillis();
                        rwAveSupSkewresult = randwalk.getResult(4, 150);
                        long rwavesupskewgret = System.currentTimeMillis();
                        rwAveSupSkewComresult = randwalk.getResult(5, 150);
                        long rwavesupskewcomgret = System.currentTimeMillis();
                        bw.write("计算节点平均sup:" + (rwavegret - rwavegrst) + "\t偏度:" + (rwaveskewgret - rwavegret) + "\t改游走策略:" + (rwavesupgret - rwaveskewgret) + "\t偏度+改游走策略" + (rwavesupskewgret-rwavesupgret) + "\t补全策略" + (rwavesupskewcomgret - rwavesupskewgret));
                        bw.newLine();
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }

                    // Each rate is the share of a walk's returned nodes that lie in the baseline
                    // result.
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

                    // i advances only here, after a matching core has been fully recorded.
                    i++;
                }
            }

            x++;
        }
        bw.close();
    }


    /**
     * Returns hits divided by the size of topk; for example, 3 of 4 returned nodes in the truss
     * gives 0.75. An empty topk gives 0.0/0, which is NaN. truss.contains scans the list, so the
     * cost grows with both sizes.
     */
    public static double calAccruary(ArrayList<Integer> truss, List<Integer> topk){

        if (topk == null) return Double.NaN;//该游走未得到结果
        int n = 0;
        for(int node : topk){
            if(truss.contains(node)){
                n++;
            }
        }
        return (double) n/topk.size();
    }



}
