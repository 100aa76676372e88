/*
 * Reads an edge list and a query id from dblp1.txt, runs the Worker solver on the graph, and
 * writes two vertex sets to output.txt. Each edge arrives as one long that packs both endpoints
 * and gets an index in input order. G.solve fills the bitmap B and returns a value that is passed
 * straight into Worker.solve together with B. Worker.solve returns k. The first output set comes
 * from the worker's ans1 edges and the second from phi[k]. Both sets are made of the endpoints of
 * those edges, and the sizes and three timings are printed.
 */
package Baseline;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class ATD {

    public static void main(String[] args) {
        try {
            long initial = System.currentTimeMillis();												//初始化时间
            File file = new File("dblp1.txt");										// 查询文件
            File file1 = new File("output.txt");										//输出文件
            BufferedReader cin = new BufferedReader(new FileReader(file));		//读查询文件
            BufferedWriter cout = new BufferedWriter(new FileWriter(file1));	//写输出文件
            Reader rd = new Reader();
            Graph_2 G = new Graph_2();											//读图
            G.m = rd.rdint(cin);
            for (int i = 1; i <= G.m; i++) {
                long num = rd.rint(cin);
                // The quotient by 100000000 is the first endpoint and the remainder is the second.
                // For example, 1200000034 gives 12 and 34. Edges get indices 0 to m-1, which are
                // the indices the worker's answers refer back to.
                G.insert((int) (num / 100000000), (int) (num % 100000000), i - 1);
            }
            int id = rd.rdint(cin);
            Bitmap B = new Bitmap(40000, 1);

            long startTime2 = System.currentTimeMillis();														//预处理时间
            long Tsi = G.solve(4, B);                                                        //计算三角形并用位图存储
            long startTime3 = System.currentTimeMillis();

            Worker myworker = new Worker();
            int k = myworker.solve(G, 4, 128000, 16000000000L, 16, Tsi, id, B);        //算法
            long endTime = System.currentTimeMillis();														//结束时间
            Array ans1 = new Array();                                                        //truss1
            Array ans2 = new Array();                                                        //truss2
            ans1.init();
            ans2.init();
            // Edge indices are turned back into endpoints through el1 and el2. add runs only when
            // find reports the vertex absent, so each vertex enters the list once.
            for (int i : myworker.ans1.A) {
                if (!ans1.find(G.el1[i])) ans1.add(G.el1[i]);
                if (!ans1.find(G.el2[i])) ans1.add(G.el2[i]);
            }
            // The second set uses the phi entry at the k that solve returned.
            for (int i : myworker.phi[k]) {
                if (!ans2.find(G.el1[i])) ans2.add(G.el1[i]);
                if (!ans2.find(G.el2[i])) ans2.add(G.el2[i]);
            }
            System.out.println("truss1大小 " + ans1.size() + "\n" + "truss2大小 " + ans2.size());
            //输出查询
            for (int i : ans1.A) {
                cout.write(Integer.toString(i));
                cout.write('\n');
            }
            // A blank line separates the first vertex list from the second in the output file.
            cout.write('\n');
            for (int i : ans2.A) {
                cout.write(Integer.toString(i));
                cout.write('\n');
            }
            // cout is never closed, so without this flush the buffered text might never reach the
            // file.
            cout.flush();
            System.out.println("总运行时间：" + (endTime - initial) + "ms");
            // IO time spans from program start to just before G.solve. Preprocessing time covers
            // G.solve alone.
            System.out.println("IO时间：" + (startTime2 - initial) + "ms");
            System.out.println("预处理时间：" + (startTime3 - startTime2) + "ms");
        } catch (Exception e) {
            System.out.println("Runtime error");
            e.printStackTrace();
        }
    }
}
