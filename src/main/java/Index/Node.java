package Index;

import java.util.HashMap;

class Node {
    /**
     * Keys match by identity, as Node overrides neither equals nor hashCode.
     */
    public HashMap<Node, Integer> neighbor = new HashMap<>();//neigbors and weights
    public int val;

    public Node(int val){
        this.val = val;
    }

    /**
     * Re-adding a neighbor overwrites its earlier weight.
     */
    public void add_neighbor(Node node, int wei){
        neighbor.put(node, wei);
    }
}
