/*
 * Command-line driver. args[0] is the edge-list path and args[1] a comma-separated list of query
 * node ids, of which only the first is used. It computes supports and runs the bottom-up truss
 * routine on a copy for k = 3, 4, … until that copy's graph is empty, collecting trussness values.
 * It then indexes the uncopied graph, finds the first truss community and its key members, and
 * prints sizes and timings.
 */
package Index;

import Baseline.Truss_bottomup;

import Graph.Graph_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class TCP {
    public static void main(String[] args) throws IOException
    {
        String Input_path = args[0];
        Graph_2 Initial_graph = new Graph_2(Input_path);
        Initial_graph.FileInput();
        Initial_graph.supCalculation();

        // The truss loop works on this copy while the index below is built from Initial_graph's
        // adjacency.
        Graph_2 mygraph = Initial_graph.copyGraph();
        Truss_bottomup mytruss = new Truss_bottomup(mygraph);

        int i=3;

        while(mytruss.getGraph().size()>0) {
            mytruss.getTruss(i);
            i++;
        }


        Map<Map.Entry<Integer, Integer>, Integer> trussness = mytruss.trussness;
        Index_tcp tcp = new Index_tcp(Initial_graph.getGraph(), trussness);
        tcp.Build_Index();
        System.out.println("索引建立完成");
        String[] str = args[1].split(",");
        int[] arr = new int[str.length];

        for (int x = 0; x < str.length; x++) {
            // A token that is not an integer makes parseInt throw NumberFormatException.
            arr[x] = Integer.parseInt(str[x]);
        }
        ArrayList<Integer> source = new ArrayList<>();
        for (int j : arr) {
            source.add(j);
        }
        long time2 = System.currentTimeMillis();


        HashSet<Integer> first_truss_node = tcp.get_neighbors(source.get(0));

        long time1 = System.currentTimeMillis();
        System.out.println("查找第一个truss花费的时间是："+ (time1 - time2));
        System.out.println("第一个truss的大小是："+ first_truss_node.size());


        HashSet<Integer> key_members = tcp.get_key_members(first_truss_node);
        // If no first community was found, key_members is empty and next() throws
        // NoSuchElementException.
        System.out.println("k of k-truss:"+tcp.get_maxk(key_members.iterator().next()));
        System.out.println("the size of k-truss:"+key_members.size());
        System.out.println("nodes:"+key_members);
        System.out.println("花费的总时间是："+ (System.currentTimeMillis() - time2));

    }
}
