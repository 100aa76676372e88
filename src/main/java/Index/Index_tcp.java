/*
 * Builds one Forest per graph node from a map of edge trussness values and uses those forests to
 * gather a community around a query node. Build_Index must run before get_neighbors, because getCC
 * reads the forests it stores. get_neighbors fixes k as the query node's largest edge trussness,
 * then grows outward through the forests of every node it reaches. get_key_members narrows a node
 * set to those whose largest edge trussness is highest.
 */
package Index;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;

public class Index_tcp {

    Map<Integer, HashSet<Integer>> graph;
    /**
     * Keys are ordered (u, v) entries, and Map.entry equality compares both parts, so (u, v) and
     * (v, u) are separate lookups.
     */
    Map<Map.Entry<Integer, Integer>, Integer> trussness;
    HashMap<Integer, Forest> tcp_index;

    public Index_tcp(Map<Integer, HashSet<Integer>> graph, Map<Map.Entry<Integer, Integer>, Integer> trussness){
        this.tcp_index = new HashMap<>();

        this.graph = graph;
        this.trussness = trussness;
    }

    public void Build_Index(){

        for(int node : graph.keySet()){
            System.out.println(node);
            HashMap<Integer, Integer> node_nei = new HashMap<>(); // v1 -- k
            HashMap<Map.Entry<Integer, Integer>, Integer> node_nei_edge = new HashMap<>();//v1v2 -- k

            for(int i : graph.get(node)){
                node_nei.put(i, trussness.get(Map.entry(node, i)));
            }

            // Every ordered pair of neighbours is tried, so an edge between them enters
            // node_nei_edge once for each orientation that the trussness map holds.
            for(int nei1 : node_nei.keySet()){
                for(int nei2 : node_nei.keySet()){
                    if(trussness.get(Map.entry(nei1, nei2))!=null){
                        node_nei_edge.put(Map.entry(nei1, nei2), trussness.get(Map.entry(nei1,nei2)));
                    }
                }
            }

            Forest node_tcp = new Forest(node, node_nei, node_nei_edge);
            tcp_index.put(node, node_tcp);
        }
    }

    public HashSet<Integer> get_neighbors(int node){

        Queue<Integer> neighbors = new ArrayDeque<>();
        HashSet<Integer> visited = new HashSet<>();
        // 确定k-truss的k值
        int trussness_num = get_maxk(node);
        System.out.println("第一个k-truss的k值是:"+trussness_num);
        for(int nei : graph.get(node)){
            // A neighbour is skipped if it is already collected or its edge to the query node is
            // below k; since k is the node's largest edge trussness, only edges at exactly k pass.
            if(visited.contains(nei)|((trussness.get(Map.entry(node, nei))!=null)&(trussness.get(Map.entry(node, nei))<trussness_num))){continue;}
            visited.add(nei);
            neighbors.add(nei);
            //求同一k-truss里面所有的顶点
            while(!neighbors.isEmpty()){
                int temp_node = neighbors.poll();
                // Expansion uses the forest of each reached node, so the result can extend past
                // the query node's own neighbourhood through chains of forests.
                HashSet<Integer> temp_cc = getCC(temp_node, trussness_num);// all neighbors in the k_value-truss on the node i
                for(int i : temp_cc){
                    if(!(visited.contains(i))){
                        neighbors.add(i);
                        visited.add(i);
                    }
                }
            }
        }
        return visited;
    }

    public HashSet<Integer> getCC(int node, int trussness_num){
        Forest forest = tcp_index.get(node);
        return forest.get_Component(trussness_num);
    }

    /**
     * Largest trussness among the node's incident edges, read with the node as the first key
     * element; 0 for a node without neighbours.
     */
    public int get_maxk(int node){
        int trussness_num = 0;
        for(int nei : graph.get(node)){
            int temp = trussness.get(Map.entry(node,nei));
            trussness_num = Math.max(trussness_num, temp);

        }
        return trussness_num;
    }

    public HashSet<Integer> get_key_members(HashSet<Integer> first_truss){
        int kmax = 0;
        for(int node : first_truss){
            int tempk = get_maxk(node);
            if(tempk>kmax){
                kmax = tempk;
            }
        }
        System.out.println("第二个k-truss的k值是:"+kmax);
        HashSet<Integer> key_members = new HashSet<>();
        for(int node : first_truss){
            // Calls get_maxk again for each node, so a node is kept exactly when its own largest
            // edge trussness equals the set-wide maximum.
            if(kmax==get_maxk(node)){
                key_members.add(node);
            }
        }
        return key_members;
    }


}
