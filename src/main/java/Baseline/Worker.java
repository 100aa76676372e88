/*
 * Peels a graph held as per-node adjacency slices level by level, with l = k - 2 as the support
 * level and supports bucketed into windows of width rs. At each level solve repeatedly takes the
 * live edges at support l (Qc) and removes them, either by recounting all triangles (CountTri) or
 * by walking each removed edge's triangles (PeelTri). Edges that drop to l (Qn) feed the next
 * round. Edges leaving at level k are logged in phi[k]. The first level at which the query node id
 * has no edge with P equal to 0 fixes k1, and after that only edges reached from id stay in play.
 */
package Baseline;

import java.util.ArrayList;

class Worker {
    /**
     * nrm counts edges removed since the last Compact and triggers one once it passes ct; lim is
     * the top support of the current window, l + rs - 1.
     */
    int rs, l, nrm, wpt, ct, lim;
    long ept, Tsi;
    ArrayList<Integer> Qn, ans2;
    /**
     * phi has 1000 slots and vis 1200000, so k must stay below 1000 and node ids below 1200000.
     */
    ArrayList<Integer> phi[];
    int vis[], vis1[];
    Array Qc, Qi, ans1;

    //删除Qc中的边
    public void Peeledge(Graph_2 G) {
        // Each edge in Qc raises nrm and lowers G.mnow by one, so Qc must be cleared before the
        // next round or it is counted again.
        for (int i : Qc.A) {
            G.P[i] = 1;
            nrm++;
            G.mnow--;//剩余边数减一
        }
    }

    /**
     * Only edges with P equal to 0 can be queued. Reaching exactly l sends the edge to Qn for the
     * next round, and reaching exactly lim brings it into the current window; e.g. l = 4 and rs =
     * 4 give lim = 7, so an edge falling from 8 to 7 joins Qi.
     */
    public void OP(Graph_2 G, int id) {
        --G.sup[id];
        if (G.P[id] == 0) {
            if (G.sup[id] == l)//该边支持度被减为l值，所以要单独讨论
                Qn.add(id);
            if (G.sup[id] == lim)//支持度降到当前区间上界，加入Qi
                Qi.add(id);
        }
    }

    /*除边*/
    public void PeelSingleTri(Graph_2 G, int i, int j, int k) {
        // i is the edge being removed and j, k are the other two sides of one triangle; when all
        // three leave in this round, no survivor needs an update.
        if (Qc.find(j) && Qc.find(k))
            return;
        if (G.P[j] != 0 || G.P[k] != 0)
            return;
        // If one other side is also in Qc, the triangle is met from both removed edges, and only
        // the one with the smaller id applies the decrement, so the surviving side loses exactly
        // one.
        if (!Qc.find(j) && !Qc.find(k)) {
            OP(G, j);
            OP(G, k);
        } else if (Qc.find(k) && i < k)
            OP(G, j);//将边E1删除，将边E2的支持度减1即可
        else if (Qc.find(j) && i < j)
            OP(G, k);
        return;
    }

    /*重新计数三角形*/
    public void CountTri(Graph_2 G, Bitmap B) {
        // Removing Qc and compacting first means the counts below see only edges with P equal to
        // 0.
        Peeledge(G);
        Compact(G);
        nrm = 0;
        //寻找每个点u的邻域，用位图抽象
        for (int u = 0; u < G.n; u++) {
            B.build(G, u);
            //三角形计数
            for (int x = G.rptr[u]; x <= G.reptr[u]; x++) {
                int i = G.eid[x], num = G.adj[x];
                // Each edge is counted once, from the endpoint with the higher degree, with ties
                // going to the larger node id.
                if (G.P[i] == 0 && (G.du[num] < G.du[u] || (G.du[num] == G.du[u] && num < u))) {
                    // For a num with tag set, the count probes B once for each entry in num's
                    // slice; otherwise it uses B.and against G.s[num].
                    if (G.tag[num] == 0)
                        G.sup[i] = B.and(G.s[num]);//求u和v的交集
                    else {
                        G.sup[i] = 0;
                        for (int xx = G.rptr[num]; xx <= G.reptr[num]; xx++)
                            G.sup[i] += B.find(G.adj[xx]);
                    }
                }
            }
            B.reset(G, u);//重置为0
        }

        for (int u = 0; u < G.n; u++)
            for (int x = G.rptr[u]; x <= G.reptr[u]; x++)
                if (u < G.adj[x]) {
                    int i = G.eid[x];
                    if (G.P[i] == 0) {
                        // Raising supports below l up to l queues every such edge in Qn, so it
                        // leaves at this level.
                        G.sup[i] = Math.max(G.sup[i], l);//这里只关系大于等于l的值，即k值大于l的所有k值
                        if (G.sup[i] <= l)
                            Qn.add(i);
                        if (G.sup[i] < l + rs && !Qi.find(i))//支持度落在当前区间内，将该边加入Qi
                            Qi.add(i);
                    }
                }

    }

    public void PeelTri(Graph_2 G) {
        for (int i : Qc.A) {
            // For each removed edge, walks the adjacency slices of u and v, taken as sorted by
            // neighbour, switching sides after each jump. Each jump tries steps of 2^15 down to 1
            // to skip entries below the other side's current neighbour. A match is a common
            // neighbour, and its two edges go to PeelSingleTri.
            int u = G.el1[i], v = G.el2[i], cnt1 = G.rptr[u], cnt2 = G.rptr[v] - 1, now = cnt1, tag = 0;
            while (cnt1 <= G.reptr[u] && cnt2 <= G.reptr[v]) {
                if (tag == 0) {
                    for (int j = 15; j >= 0; j--)
                        if (cnt2 + (1 << j) <= G.reptr[v] && G.adj[cnt2 + (1 << j)] < G.adj[cnt1])
                            cnt2 += 1 << j;
                    // After the jumps cnt2 sits on the last entry below adj[cnt1], so the
                    // increment lands on the first entry not below it; starting at rptr[v] - 1
                    // lets the first entry be reached.
                    cnt2++;
                    if (cnt2 > G.reptr[v])
                        break;
                    else if (G.adj[cnt1] == G.adj[cnt2]) {
                        PeelSingleTri(G, i, G.eid[cnt1], G.eid[cnt2]);
                        ++cnt2;
                    }
                    if (cnt2 > G.reptr[v])
                        break;
                    tag ^= 1;
                } else {
                    for (int j = 15; j >= 0; j--)
                        if (cnt1 + (1 << j) <= G.reptr[u] && G.adj[cnt1 + (1 << j)] < G.adj[cnt2])
                            cnt1 += 1 << j;
                    cnt1++;
                    if (cnt1 > G.reptr[u])
                        break;
                    else if (G.adj[cnt1] == G.adj[cnt2]) {
                        PeelSingleTri(G, i, G.eid[cnt1], G.eid[cnt2]);
                        ++cnt1;
                    }
                    if (cnt1 > G.reptr[u])
                        break;
                    tag ^= 1;
                }
            }
        }
        // Marking only after every triangle is walked lets PeelSingleTri still find the other Qc
        // edges with P equal to 0.
        Peeledge(G);//删除Qc中的边
        return;
    }

    /**
     * Rewrites each slice in place from rptr, keeping the entries whose edge has P equal to 0 in
     * order, and rebuilds du and s. reptr becomes rptr + kept - 1; e.g. rptr 10 with 3 kept gives
     * 12, and with none kept gives 9, so loops over the slice do not run.
     */
    public void Compact(Graph_2 G) {
        for (int i = 0; i < G.n; i++) {
            int cnt = 0;
            G.du[i] = 0;
            G.s[i].clear();
            //只保留未删除的边
            for (int j = G.rptr[i]; j <= G.reptr[i]; j++)
                if (G.P[G.eid[j]] == 0) {
                    G.eid[G.rptr[i] + cnt] = G.eid[j];
                    G.adj[G.rptr[i] + cnt] = G.adj[j];
                    ++cnt;
                    ++G.du[i];
                    G.s[i].insert(G.adj[j]);
                }
            G.tag[i] = 0;
            // tag is set when the kept count is at most wpt times s[i].cnt, and it selects the
            // per-entry counting path in CountTri.
            if (cnt <= wpt * G.s[i].cnt)
                G.tag[i] = 1;
            G.reptr[i] = G.rptr[i] + cnt - 1;
        }
    }

    /**
     * Breadth-first walk from u through G.A over edges with P equal to 0, using q as a 1-based
     * array queue and adding each reached edge to ans1 once; vis is never cleared here.
     */
    void bfs(Graph_2 G, int u) {
        int q[] = new int[G.n + 1];
        int h = 1, t = 1;
        q[h] = u;
        vis[u] = 1;
        while (h <= t) {
            int now = q[h++];
            for (Pair p : G.A[now])
                if (G.P[p.id] == 0) {
                    if (!ans1.find(p.id))
                        ans1.add(p.id);
                    if (vis[p.num] == 0) {
                        q[++t] = p.num;
                        vis[p.num] = 1;
                    }
                }
        }
    }

    //G是输入的图，id是查询点，B是位图的对象
    public int solve(Graph_2 G, int _wpt, int _ct, long _ept, int _rs, long _Tsi, int _id, Bitmap B) {
        // Returns the last k reached when the graph becomes empty, and prints it together with k1.
        int i, k1;
        k1 = 0;
        nrm = 0;
        l = 0;
        int k = 1, id = _id;
        wpt = _wpt;
        rs = _rs;
        ct = _ct;
        ept = _ept;
        Tsi = _Tsi;
        Qn = new ArrayList<Integer>();
        Qi = new Array();
        Qi.init();
        phi = new ArrayList[1000];
        vis = new int[1200000];
        ans1 = new Array();
        ans1.init();
        ans2 = new ArrayList<Integer>();
        Qc = new Array();
        Qc.init();
        int j, M = G.m, cut = 0, tag;
        while (G.empty() == false) {//图非空时继续剥离
            k++;
            l = k - 2;//计算truss值
            phi[k] = new ArrayList();

            //收集支持度在[l, l+rs)区间内的边
            if (l % rs == 0) {
                // At each window start (l = 0, rs, 2rs, ...) Qi is rebuilt from live edges with
                // support in [l, l + rs); e.g. rs = 4 at l = 4 collects supports 4 to 7, and lim
                // becomes 7.
                Qi.clear();
                for (int u = 0; u < G.n; u++)
                    for (int x = G.rptr[u]; x <= G.reptr[u]; x++)
                        if (u < G.adj[x]) {
                            int iid = G.eid[x];
                            if (G.P[iid] == 0 && G.sup[iid] >= l && G.sup[iid] < l + rs)
                                Qi.add(iid);
                        }
                lim = l + rs - 1;
            }
            Qc.clear();
            Qn.clear();
            //将支持度为l的值加入到Qc中
            for (i = 0; i < Qi.A.size(); i++) {
                j = Qi.A.get(i);
                if (G.sup[j] == l && G.P[j] == 0)
                    Qc.add(j);
            }
            //truss shrinking
            while (Qc.empty() == false) {
                for (i = 0; i < Qc.A.size(); i++)
                    phi[k].add(Qc.A.get(i));
                // When a round would remove every remaining edge, they are marked without any
                // triangle work.
                if (Qc.size() == G.mnow) {
                    Peeledge(G);
                    break;
                }
                if (nrm > ct) {
                    Compact(G);
                    nrm = 0;
                }
                // At k = 2 the level is 0, so the removed edges lie in no triangle and no support
                // changes.
                if (k == 2)
                    Peeledge(G);
                //按代价估计选择重新计数三角形或逐个剥离
                else if (1.0 * G.mnow * (G.mnow - Qc.size()) / M < 1.0 * l * Qc.size() / ept) {
                    // Weighs a recount, mnow times the edges left after removal over M, against
                    // walking triangles, l times |Qc| over ept; e.g. M = 1000, mnow = 100, |Qc| =
                    // 50, l = 3, ept = 1 gives 5 against 150, so CountTri runs.
                    CountTri(G, B);
                } else
                    PeelTri(G);

                Qc.clear();
                for (int idd : Qn) {
                    Qc.add(idd);
                }
                Qn.clear();
            }
            // cut makes this block run once, at the first level where id has no edge with P equal
            // to 0.
            if (cut == 0) {
                tag = 0;
                for (Pair p : G.A[id])
                    if (G.P[p.id] == 0)
                        tag = 1;
                //查询点的边已全部剥离，取回包含查询点的truss
                if (tag == 0) {
                    k1 = k;
                    // This level's removed edges get P 0 again for a moment so the walk from id
                    // can pass through them; at k = 2 they are all taken instead.
                    for (int ii : phi[k])
                        G.P[ii] = 0;
                    if (k == 2)
                        for (int ii : phi[k])
                            ans1.add(ii);
                    else
                        bfs(G, id);
                    for (int ii : phi[k])
                        G.P[ii] = 1;
                    G.mnow = 0;//当前图中剩余的边
                    // Every edge outside ans1 gets P 1, so only ans1 edges still at P 0 remain,
                    // and mnow is recounted to match.
                    for (i = 0; i < G.m; i++) {
                        if (!ans1.find(i))
                            G.P[i] = 1;
                        if (G.P[i] == 0)
                            G.mnow++;
                    }
                    nrm = 0;
                    cut = 1;
                }
            }
        }
        System.out.println("包含查询点的最大K-truss " + k1);//答案
        System.out.println("剥离后的最大K-truss " + k);//答案
        return k;
    }

}
