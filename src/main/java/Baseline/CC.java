/*
 * Labels the connected components of an adjacency map with a breadth-first traversal. comCC first
 * marks every vertex unvisited with id 0. It then starts a traversal from each vertex still
 * unmarked, and every vertex reached gets the current count, after which count increases. getCC
 * runs comCC and groups vertices by their id into lists. count and cc are never reset, so an
 * instance is meant for one getCC call.
 */
package Baseline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

//寻找联通分集
public class CC {
    private Map<Integer, Boolean> marked = new HashMap<>();
    private Map<Integer, Integer> id = new HashMap<>();//每个结点所对应的联通性的图的代号
    private int count;

    private Map<Integer, HashSet<Integer>> graph;//一阶邻居

    private Map<Integer, ArrayList<Integer>> cc = new HashMap<>();

    public CC(Map<Integer, HashSet<Integer>> graph) {
        this.graph = graph;
    }

    public void comCC() {
        //统计我们得到的图中联通的分量，最后返回的是一个集合，里面是每个联通分量中的节点
        for (int i : graph.keySet()) {
            marked.put(i, false);
        }
        for (int i : graph.keySet()) {
            id.put(i, 0);
        }
        for (int s : graph.keySet()) {
            if (!marked.get(s)) {
                traverse(s);
                count++;
            }
        }
    }

    //对图进行遍历，类似于BFS
    private void traverse(int v) {
        Queue<Integer> q = new LinkedList<>();
        marked.replace(v, true);
        // A vertex is marked when it is enqueued rather than when it is polled, so each vertex
        // enters the queue once.
        id.replace(v, count);
        q.add(v);
        while (!q.isEmpty()) {
            int p = q.poll();
            // Every neighbour must also be a key of graph. Otherwise marked.get returns null and
            // unboxing it throws a NullPointerException.
            for (int i : graph.get(p)) {
                if (!marked.get(i)) {
                    q.add(i);
                    id.replace(i, count);
                    marked.replace(i, true);
                }
            }
        }
    }

    public Map<Integer, ArrayList<Integer>> getCC() {
        comCC();
        ArrayList<Integer> arr;
        // Vertices are grouped by component number. For example, ids {a:0, b:0, c:1} give
        // {0:[a,b], 1:[c]}.
        for (int i : id.keySet()) {
            int c = id.get(i);
            ArrayList<Integer> obj = cc.get(c);
            if (obj == null) {
                arr = new ArrayList<>();
                arr.add(i);
                cc.put(c,arr);
            }else {
                arr = obj;
                arr.add(i);
                cc.put(c,arr);
            }
        }
        return cc;
    }

    public int getCount() {
        return count;
    }

}
