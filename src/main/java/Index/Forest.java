/*
 * Builds, for one centre node, a maximum-weight spanning forest over its neighbours and answers
 * which neighbours stay linked through forest edges of at least a given weight. Each edge between
 * two neighbours is weighted by the smallest of its own value and the two neighbours' values
 * toward the centre. Edges are then added from the heaviest weight down to 2, skipping any whose
 * ends are already connected, so each pair keeps the strongest path available. get_Component reads
 * only this forest.
 */
package Index;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class Forest {
    int root;
    int kmax = 0;
    HashMap<Integer, Node> tree;

    public Forest (int root, HashMap<Integer, Integer> neighbor, HashMap<Map.Entry<Integer, Integer>, Integer> weight) {
        this.tree = new HashMap<>();
        this.root = root;
        int xy, xz, yz, e;

        for(Map.Entry<Integer, Integer> entry : weight.keySet()){
            xy = neighbor.get(entry.getKey());
            xz = neighbor.get(entry.getValue());
            yz = weight.get(entry);
            e = Math.min(xy > xz ? xz : xy, yz);
            kmax = Math.max(e, kmax);
            // Replacing the value of an existing key is not a structural change, so this is
            // allowed during iteration, but it overwrites the caller's weight map with the reduced
            // values.
            weight.put(entry, e);
        }

        //初始化结点
        for(int i : neighbor.keySet()){
            tree.put(i, new Node(i));
        }


        //按权值从大到小加边，构建最大权生成森林
        for(int i=kmax; i>=2; i--){
            // Going from kmax down to 2 adds heavier edges first; an edge joining nodes that are
            // already connected is skipped, as in Kruskal's algorithm, and edges of weight below 2
            // are never added.
            for(Map.Entry<Integer, Integer> entry : weight.keySet()){
                Node x_node = tree.get(entry.getKey());
                Node y_node = tree.get(entry.getValue());
                if(weight.get(entry) == i && !isComponent(x_node, y_node)){
                    x_node.neighbor.put(y_node, weight.get(entry));
                    y_node.neighbor.put(x_node, weight.get(entry));
                }
            }
        }
    }

    /**
     * Breadth-first search over current forest edges starting from x's neighbours. It returns true
     * once y is in the queue, and false when x has no forest edges.
     */
    public boolean isComponent(Node x, Node y){
        //判断两个结点是否已在同一连通分量中
        Queue<Node> q = new ArrayDeque<>();
        Set<Node> set = new HashSet<>();
        q.addAll(x.neighbor.keySet());
        set.addAll(x.neighbor.keySet());

        while(!q.isEmpty()){
            if(q.contains(y)){
                return true;
            }
            Node m = q.poll();
            for(Node n : m.neighbor.keySet()){
                if(set.contains(n)){
                    continue;
                }
                q.add(n);
                set.add(n);
            }
        }
        return false;
    }



    public HashSet<Integer> get_Component(int k){

        HashSet<Integer> common_cc = new HashSet<>();
        Queue<Node> q = new ArrayDeque<>();
        // Every tree node is used as a start, so the result is the union of all nodes touching any
        // forest edge of weight at least k, not one component. For example, edges a-b weight 4 and
        // c-d weight 2 with k = 3 give {a, b}.
        for(int node : tree.keySet()){
            Node n = tree.get(node);
            for(Node i : n.neighbor.keySet()){
                //添加所有连通的邻居，已经访问过的则不重复添加
                if(n.neighbor.get(i)>=k && !common_cc.contains(i.val)){
                    common_cc.add(i.val);
                    q.add(i);
                }
            }
            while(!q.isEmpty()){
                Node m = q.poll();
                for(Node temp : m.neighbor.keySet()){
                    if(m.neighbor.get(temp)>=k && !common_cc.contains(temp.val)){
                        q.add(temp);
                        common_cc.add(temp.val);
                    }
                }
            }
        }
        return common_cc;
    }
}
