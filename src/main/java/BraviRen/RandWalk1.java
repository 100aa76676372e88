/*
 * Ranks nodes near a set of query nodes with a random walk weighted by edge support. BFS collects
 * every node within Walk_scope hops of the sources and numbers them from 0 to nodenum-1, and
 * getP_uv turns each node's in-bound edge supports into transition probabilities. rank builds a
 * sparse matrix from those probabilities and multiplies it into a one-hot vector a fixed number of
 * times, and TopK keeps the tk best scores. getP_uv must run before rank or TopK, since it fills
 * nodes, nodenum, edgenum and TransitionMatrix and may lower tk.
 */
package BraviRen;

import Graph.RWGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;

import org.ejml.data.DMatrixRMaj;
import org.ejml.data.DMatrixSparseCSC;
import org.ejml.data.DMatrixSparseTriplet;
import org.ejml.ops.ConvertDMatrixStruct;
import org.ejml.sparse.csc.CommonOps_DSCC;

public class RandWalk1 {
    /**
     * Adjacency sets keyed by node id; every node that BFS or the scoring loops visit needs an
     * entry here.
     */
    Map<Integer, HashSet<Integer> > graph;
    //边的support
    Map<Integer,HashMap<Integer,Integer>> edgesup;
    //节点的转移概率
    HashMap<Integer,HashMap<Integer,Double>> TransitionMatrix=new HashMap<>();
    //记录转换的点（将原来的交到一起编成从0开始的数字，再次可以得到各个节点的转移矩阵）
    Map<Integer,Integer> nodes=new HashMap<>();
    // Randwalk bfs划分图到原图的映射关系
    Map<Integer,Integer> nodes1=new HashMap<>();
    //bfs划分的节点数量
    int nodenum;
    //存储划分集合的总的边数
    int edgenum=0;
    int Walk_scope;//游走半径
    ArrayList<Integer> source;
    /**
     * Number of nodes to return; getP_uv lowers it to the bound size.
     */
    int tk;
    //图数据结构的初始化
    public RandWalk1(RWGraph graph, ArrayList<Integer> source, int Walk_scope, int tk) {
        this.graph=graph.getGraph();
        this.edgesup=graph.getSup();
        this.source=source;
        this.Walk_scope=Walk_scope;
        this.tk=tk;
    }

    //做一个BFS，k表示BFS的范围
    public HashSet<Integer> BFS(int walk_scope){
        long time1=System.currentTimeMillis();
        int k=walk_scope;
        //两个数据结构维护边集合
        ArrayList<Integer> list=new ArrayList<>();
        HashSet<Integer> set1=new HashSet<>();
        //遍历有一步了就
        set1.addAll(source);
        list.addAll(source);
        // Each pass replaces the frontier with all neighbours of the current frontier while set1
        // keeps the union, e.g. scope 2 from {a} yields a, N(a) and the neighbours of N(a).
        while(k-->0) {
            HashSet<Integer> set2 = new HashSet<>();
            for(int node: list) {
                set2.addAll(graph.get(node));
            }
            list.clear();
            list.addAll(set2);
            set1.addAll(set2);
        }
        System.out.println("bound内的节点："+set1);
        System.out.println("两跳范围划分耗时:"+(System.currentTimeMillis()-time1));
        int j=0;
        // 哈希表编号，nodes是节点id到编号的映射，nodes1相反
        for(int u: set1) {
            nodes.put(u,j);
            nodes1.put(j++,u);
        }
        nodenum=set1.size();
        System.out.println("节点数量："+nodenum);
        return set1;
    }
    // P_uv只用返回概率矩阵的转移概率
    //仅仅获取集合之间的转移概率矩阵of random walk
    public void getP_uv(){
        //做一个BFS，仅仅只记录从某点能到达的点集合
        HashSet<Integer> rwnode=BFS(Walk_scope);
        // Clamping keeps TopK from seeding its heap with more indices than the bound holds.
        if(rwnode.size()<=tk){
            tk=rwnode.size();
        }
        int time1=0;
        for(int u:rwnode){
            double num=0;
            HashMap<Integer,Integer> record=new HashMap<>();
            HashMap<Integer,Double> p=new HashMap<>();
            for(int v: graph.get(u)){
                //用的划分点集合来维护是否能到达
                if(rwnode.contains(v)){
                    long time2=System.currentTimeMillis();
                    int sup=edgesup.get(u).get(v);
                    time1+=(System.currentTimeMillis()-time2);
                    record.put(v,sup);
                    num+=sup;
                }
            }
            // Counts directed entries; halving below assumes each edge is seen from both ends, and
            // the result sizes the sparse matrices in rank.
            edgenum+=record.size();
            for(int v:record.keySet()){
                double p_ij;
                // When all in-bound supports are zero the row falls back to uniform, e.g. three
                // neighbours get 1/3 each; a node with no in-bound neighbours gets an empty row.
                if(num==0){
                    p_ij=1/(double)(record.size());
                }else {
                    // Supports 2 and 6 give probabilities 0.25 and 0.75.
                    p_ij=record.get(v)/(double)num;
                }
                p.put(v,p_ij);
            }
            TransitionMatrix.put(u,p);
        }
        edgenum/=2;
        System.out.println("contains:"+time1);
    }
    /*
     * input:起始点
     * 利用pagerank思想和转移矩阵计算图上节点得分，迭代iterations次
     * */
    public DMatrixRMaj rank(int start,int iterations){
        long startTimeInit=System.currentTimeMillis();
        DMatrixRMaj entity=new DMatrixRMaj(nodenum,1);
        DMatrixRMaj tmp=new DMatrixRMaj(nodenum,1);
        DMatrixRMaj result=new DMatrixRMaj(nodenum,1);
        DMatrixSparseCSC work = new DMatrixSparseCSC(nodenum, nodenum, edgenum);
        DMatrixSparseTriplet work_triplet=new DMatrixSparseTriplet(nodenum,nodenum,edgenum);
        // start must be inside the bound, otherwise nodes.get returns null.
        entity.set(nodes.get(start),0,1);
        for(int u:TransitionMatrix.keySet()){
            for(int v:TransitionMatrix.get(u).keySet()){
                // Row u, column v holds the probability of stepping from v to u, so each column is
                // one node's outgoing distribution and one multiplication advances the walk by one
                // step.
                work_triplet.addItem(nodes.get(u),nodes.get(v),TransitionMatrix.get(v).get(u));
            }
        }
        ConvertDMatrixStruct.convert(work_triplet,work);
        System.out.println("矩阵初始化完成...\n耗时："+(System.currentTimeMillis()-startTimeInit)+"ms");
        long startTime=System.currentTimeMillis();
        int times=0;
        while(times<iterations) {
            // The product goes to tmp and is then copied back, so entity is never both operand and
            // output.
            CommonOps_DSCC.mult(work,entity,tmp);
            entity.set(tmp);
            times++;
        }
        System.out.println("ejml乘法消耗时间为："+(System.currentTimeMillis()-startTime)+"ms");
        return entity;
    }

    //返回topk个元素
    public ArrayList<Integer> TopK(int iterations){
        //要求f(x)最大排序
        // 最后只需要source的第一个点
        DMatrixRMaj ranks=rank(source.get(0),iterations);
        double[] ranklist=ranks.data;
        // Min-heap on score, so the head is the weakest kept index; the comparator never returns
        // 0, which orders ties as smaller.
        PriorityQueue<Integer> k_queue=new PriorityQueue<>(tk, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return ranklist[o1]-ranklist[o2]>0?1:-1;
            }
        });
        for(int i=0;i<tk;i++){
            k_queue.add(i);
        }
        // Example with tk=2 and scores [0.1,0.5,0.3]: the heap starts as {0,1}, then 0.3 beats
        // 0.1, so index 0 is replaced and {1,2} remains.
        for(int i=tk;i<nodenum;i++){
            if(ranklist[k_queue.peek()]<ranklist[i]){
                k_queue.poll();
                k_queue.add(i);
            }
        }
        ArrayList<Integer> topk=new ArrayList<>();
        // Polling yields ascending scores, so the list starts with the lowest of the top tk and
        // ends with the highest, mapped back to graph ids through nodes1.
        for (int i = 0; i < tk; i++) {
            topk.add(i,nodes1.get(k_queue.poll()));
        }
        return topk;

    }

    //对游走得到的rank乘以原查询点的权重系数并累加
    public ArrayList<Double> getWeightList(ArrayList<Integer> source){
        ArrayList<Double> weights=new ArrayList<>();
        double sum=0;
        // Each source gets its average support divided by the sum of averages, e.g. averages 2 and
        // 6 give weights 0.25 and 0.75.
        for(int u:source){
            sum+=supSum(u);
        }
        for(int u:source){
            weights.add(supSum(u)/sum);
        }
        return weights;
    }

    public double supSum(int start){
        // 得到该节点边的平均支持度
        double sum=0;
        int num=0;
        // Averages over all neighbours, not only those in the bound; a node with no neighbours
        // yields 0.0/0, which is NaN.
        for(int v:graph.get(start)){
            sum+=edgesup.get(start).get(v);
            num++;
        }
        return sum/num;
    }

    //用top-k nodes neighborhood优化搜索空间
    public ArrayList<Integer> optimization1(ArrayList<Integer> topk){
        HashSet<Integer> nei=new HashSet<>();
        for(int node:topk){
            for(int nei_node:graph.get(node)){
                if(!nei.contains(nei_node)){
                    nei.add(nei_node);
                }
            }
        }
        ArrayList<Map.Entry<Integer,Integer>> arr=new ArrayList<>();
        // Removing the top-k nodes leaves nei with outside neighbours only, so each node is scored
        // once.
        nei.removeAll(topk);
        // 得到所有topk节点的邻居相关的nei和judge
        for(int u:topk){

            int num=0;
            HashSet<Integer> neighbors=graph.get(u);
            for(int v:topk){
                if(neighbors.contains(v)){
                    num++;
                }
            }
            // A top-k member scores its top-k neighbour count plus one, e.g. two such neighbours
            // give 3, the same as an outsider adjacent to three top-k nodes.
            arr.add(Map.entry(u,num+1));
        }
        for(int u:nei){
            int num=0;
            HashSet<Integer> neighbors=graph.get(u);
            for(int v:topk){
                if(neighbors.contains(v)){
                    num++;
                }
            }
            arr.add(Map.entry(u,num));
        }
        // Collections.sort is stable, so at equal scores top-k members, added first, stay ahead of
        // outside neighbours.
        Collections.sort(arr,new Comparator<Map.Entry<Integer,Integer>>(){
            //降序排序
            @Override
            public int compare(Map.Entry<Integer, Integer> o1, Map.Entry<Integer, Integer> o2) {
                return (o2.getValue()-o1.getValue());
            }
        });
        System.out.println(arr);
        ArrayList<Integer> ans=new ArrayList<>();
        // Relies on arr holding at least tk entries, which the top-k members alone supply when
        // topk has tk elements.
        for(int i=0;i<tk;i++){
            ans.add(arr.get(i).getKey());
        }
        return ans;
    }


    //topk的clique search策略：最小k-truss核
    /*
    * 取topk个最小的k-truss
    * */
    public ArrayList<Integer> optimization2(ArrayList<Integer> topk){
        HashSet<Integer> set_topk=new HashSet<>();
        HashSet<Integer> nei=new HashSet<>();
        set_topk.addAll(topk);
        for(int node:topk){
            for(int nei_node:graph.get(node)){
                if(!nei.contains(nei_node)){
                    nei.add(nei_node);
                }
            }
        }
        nei.removeAll(set_topk);

        ArrayList<Map.Entry<Integer,Integer>> arr=new ArrayList<>();
        // 1.分别求topk和nei的核值
        for(int u:topk){
            int min_sup=Integer.MAX_VALUE;
            HashSet<Integer> neighbors_i=graph.get(u);
            // min_sup becomes the smallest, over u's neighbours v in topk, of how many other top-k
            // nodes are adjacent to both u and v, i.e. the weakest triangle support of u's edges
            // into the top-k set.
            for(int v:topk){
                //遍历两个节点的交集
                //必须是邻居节点
                if(neighbors_i.contains(v)) {
                    int sup=0;
                    HashSet<Integer> neighbors_j=graph.get(v);
                    for(int x:topk){
                        if(x!=u&&x!=v){
                            if(neighbors_i.contains(x)&&neighbors_j.contains(x)){
                                sup++;
                            }
                        }
                    }
                    min_sup=Math.min(sup,min_sup);
                }
            }
            // A top-k member with no top-k neighbour scores 0.
            arr.add(Map.entry(u,min_sup==Integer.MAX_VALUE?0:min_sup));
        }
        for(int u:nei){
            int min_sup=Integer.MAX_VALUE;
            HashSet<Integer> neighbors_i=graph.get(u);
            for(int v:topk){
                //遍历两个节点的交集
                //必须是邻居节点
                if(neighbors_i.contains(v)) {
                    int sup=0;
                    HashSet<Integer> neighbors_j=graph.get(v);
                    for(int x:topk){
                        if(x!=u&&x!=v){
                            if(neighbors_i.contains(x)&&neighbors_j.contains(x)){
                                sup++;
                            }
                        }
                    }
                    min_sup=Math.min(sup,min_sup);
                }
            }
            arr.add(Map.entry(u,min_sup));
        }
        // 2.合并成arr(节点i，节点clique最小支持度)
        Collections.sort(arr,new Comparator<Map.Entry<Integer,Integer>>(){
            //降序排序
            @Override
            public int compare(Map.Entry<Integer, Integer> o1, Map.Entry<Integer, Integer> o2) {
                return (o2.getValue()-o1.getValue());
            }
        });
        System.out.println(arr);
        ArrayList<Integer> ans=new ArrayList<>();
        for(int i=0;i<tk;i++){
            ans.add(arr.get(i).getKey());
        }
        return ans;
    }


    // D_k:定义为邻居内最大的k，满足k+2满足最大的k-cmmunity的大小
    public int getDK(ArrayList<Integer> nei_sup){
        // The returned value depends only on nei_sup; the graph keys only decide whether the sort
        // and scan run, and an empty graph gives 0.
        for(int u:graph.keySet()){
            // 将邻居的节点数量降序排列
            nei_sup.sort(new Comparator<Integer>(){
                //降序排序
                @Override
                public int compare(Integer o1, Integer o2) {
                    return (o2-o1);
                }
            });
            // Returns the first index i whose value is at most i+2, e.g. [5,4,3,1] fails at 0 and
            // 1 and returns 2 at i=2; if no index qualifies the result is 0.
            for(int i=0;i<nei_sup.size();i++){
                // k+2受节点数量的限制
                if(nei_sup.get(i)<=i+2){
                    // 对于邻居来说，k的指定的值顶多是i(i=k-2)
                    return i;
                }
            }
        }
        return 0;
    }
}
