/*
 * Runs one community query and compares random-walk rankings against a truss baseline. The graph
 * file is read and its support computed, and the comma-separated query ids become a list.
 * testBaseline_bottomup is timed on a copy of the graph. The same file is then loaded as an
 * RWGraph, and testRandWalk.getResult is timed for modes 0 through 4. Each ranking, whole and cut
 * to its first tk entries, is scored by calAccruary against the baseline node list and printed.
 */
package Test;

import Baseline.testBaseline_bottomup;

import Graph.Graph_2;
import Graph.RWGraph;

import BraviRen.testRandWalk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class test1 {
    public static void main(String[] args)throws IOException {
        // Arguments in order are the graph file path, the comma-separated query node ids, the walk
        // scope, and tk, the prefix length used for the cut rankings.
        String Input_path = args[0];
        String str_source = args[1];
        int Walk_scope = Integer.parseInt(args[2]);
        int tk = Integer.parseInt(args[3]);

        //准备数据
        Graph_2 Initial_graph = new Graph_2(Input_path);
        Initial_graph.FileInput();
        Initial_graph.supCalculation();

        // For example "3,17" gives arr [3, 17]. Any non-integer piece makes parseInt throw
        // NumberFormatException and ends the run.
        String[] str = str_source.split(",");
        int[] arr = new int[str.length];
        for (int i = 0; i < str.length; i++) {
            arr[i] = Integer.parseInt(str[i]);
        }
        ArrayList source = new ArrayList();
        for(int j:arr){
            source.add(j);//查询的结点为（转为arraylist类型，得到k-truss可以用）
        }

        //baseline 拷贝一份图数据
        Graph_2 copy_graph1 = Initial_graph.copyGraph();

        // The baseline works on the graph returned by copyGraph, not on Initial_graph itself, and
        // the timer brackets only getResult, not construction.
        testBaseline_bottomup base= new testBaseline_bottomup(copy_graph1,source);
        long trussstarttime = System.currentTimeMillis();
        ArrayList<Integer> trussresult = base.getResult();
        long trussendtime = System.currentTimeMillis();
        System.out.println("baseline运行花费时间："+(trussendtime-trussstarttime));
        System.out.println(trussresult);
        //rwbc

        RWGraph RWgraph = new RWGraph(Input_path);
        RWgraph.FileInput();
        RWgraph.LoadGraph();
        long rwgrst = System.currentTimeMillis();
        // The baseline result size is a constructor argument here, so the baseline must have run
        // first.
        testRandWalk  randwalk = new testRandWalk(RWgraph,source,Walk_scope,trussresult.size(),1.0);
        ArrayList<Integer> rwresult = randwalk.getResult(0,150);
        long rwgret = System.currentTimeMillis();

        // tk must not exceed the length of rwresult, or subList throws IndexOutOfBoundsException;
        // the same holds for the four sublists below.
        List<Integer> subrwresult = rwresult.subList(0, tk);
        System.out.println("randwalk花费的时间:" + (rwgret-rwgrst));
        ArrayList<Integer> rwAveresult = null;
        ArrayList<Integer> rwAveSkewresult = null;
        ArrayList<Integer> rwAveSupresult = null;
        ArrayList<Integer> rwAveSupSkewresult = null;

        // Each timestamp closes one mode and opens the next, so the printed durations are
        // differences between consecutive stamps.
        long rwavegrst = System.currentTimeMillis();
        rwAveresult = randwalk.getResult(1,150);
        long rwavegret = System.currentTimeMillis();
        rwAveSkewresult = randwalk.getResult(2,150);
        long rwaveskewgret = System.currentTimeMillis();

        rwAveSupresult = randwalk.getResult(3,150);//平均sup开始
        long rwavesupgret = System.currentTimeMillis();

        rwAveSupSkewresult = randwalk.getResult(4,150);
        long rwavesupskewgret = System.currentTimeMillis();

        System.out.println("计算节点平均sup:"+ (rwavegret-rwavegrst) + "\t偏度:" + (rwaveskewgret-rwavegret)
        +"\t改游走策略:" + (rwavesupgret-rwaveskewgret) +"\t偏度+改游走策略" + (rwavesupskewgret-rwavesupgret));

        List<Integer> subrwAveresult = rwAveresult.subList(0, tk);
        List<Integer> subrwAveSkewresult = rwAveSkewresult.subList(0, tk);
        List<Integer> subrwAveSupresult = rwAveSupresult.subList(0, tk);
        List<Integer> subrwAveSupSkewresult = rwAveSupSkewresult.subList(0, tk);

        double rate1 = calAccruary(trussresult,subrwresult);
        double rate11 = calAccruary(trussresult,rwresult);
        double rate2 = calAccruary(trussresult,subrwAveresult);
        double rate22 = calAccruary(trussresult,rwAveresult);
        double rate3 = calAccruary(trussresult,subrwAveSkewresult);//调整Skew后
        double rate33 = calAccruary(trussresult,rwAveSkewresult);
        double rate4 = calAccruary(trussresult,subrwAveSupresult);//变更随机游走策略后
        double rate44 = calAccruary(trussresult,rwAveSupresult);
        double rate5 = calAccruary(trussresult,subrwAveSupSkewresult);//变更随机游走策略和偏度
        double rate55 = calAccruary(trussresult,rwAveSupSkewresult);


        System.out.println("top20的命中率为:" + rate1 + "\t" + "topk的命中率为:" + rate11);

        System.out.println("计算节点平均sup后top20的命中率为:" + rate2 + "\t" + "topk的命中率为:" + rate22);

        System.out.println("偏度后top20的命中率为:" + rate3 + "\t" + "topk的命中率为:" + rate33);

        System.out.println("改变随机游走策略后top20的命中率为:" + rate4 + "\t" + "topk的命中率为:" + rate44);

        System.out.println("偏度并且随机游走策略变化后top20的命中率为:" + rate5 + "\t" + "topk的命中率为:" + rate55);
    }
    /**
     * Returns the share of topk found in truss: topk [4, 9, 12, 20] against a truss holding 4 and
     * 12 gives 2/4 = 0.5. Duplicates in topk count each time. An empty topk gives 0.0/0, which is
     * NaN. truss.contains scans the list, so cost grows with |topk| times |truss|.
     */
    public static double calAccruary(ArrayList<Integer> truss,List<Integer> topk){
        int n =0;
        for(int node:topk){
            if(truss.contains(node))
                n++;
        }
        return (double)n/topk.size();
    }
}
