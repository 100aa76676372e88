/*
 * Counts, for every edge, the common neighbours of its endpoints. Callers set m and insert edges
 * 0..m-1 first; solve then builds sorted adjacency ranges rptr..reptr (inclusive) with edge ids,
 * one sparse Bitmap per vertex, and a tag for vertices whose degree is at most wpt times their
 * word count, which are scanned neighbour by neighbour. The dense Bitmap B, which needs the
 * popcount table, holds one vertex's neighbours at a time and is reset after. Only the counting
 * phase is timed, in ms.
 */
package Baseline;

import java.util.ArrayList;
import java.util.Collections;

class Graph_2 {
    static int N = 1200009;
    static int M = 6000000;
    int n, m;         //点数，边数
    int mnow = 0;         //当前边数
    int el1[], el2[], sup[], du[], adj[], cid[]; //边的两个端点, 支持度, 度数, 边的另一个端点, 边序号;
    int rptr[], reptr[], eid[], P[], tag[];   //邻接链表的开头和结尾、邻接边的序号、排序的中间变量、标记是否逐个查找邻居
    Bitmap s[];
    ArrayList<Pair> A[];

    Graph_2() {
        m = n = 0;
        el1 = new int[M];
        el2 = new int[M];
        sup = new int[M];
        cid = new int[M];
        eid = new int[M];
        adj = new int[M];
        du = new int[N];
        rptr = new int[N];
        reptr = new int[N];
        P = new int[M];
        tag = new int[N];
    }

    boolean empty() {
        return mnow == 0;
    }

    public void insert(int u, int v, int i) {
        el1[i] = u;
        el2[i] = v;
        n = Math.max(n, Math.max(u, v) + 1);
    }

    public long solve(int wpt, Bitmap B) {
        mnow = m;
        A = new ArrayList[N];
        for (int i = 0; i < n; i++) A[i] = new ArrayList<Pair>();
        for (int i = 0; i < m; i++) {
            A[el1[i]].add(new Pair(el2[i], i));
            A[el2[i]].add(new Pair(el1[i], i));
            du[el1[i]]++;
            du[el2[i]]++;
        }
        int cnt = 0;
        s = new Bitmap[n];
        for (int i = 0; i < n; i++) {
            Collections.sort(A[i]);
            s[i] = new Bitmap(Math.min(40000, du[i] + 1), 0);
            rptr[i] = cnt;
            for (Pair j : A[i]) {
                adj[cnt] = j.num;
                eid[cnt++] = j.id;
                s[i].insert(j.num);
            }
            if (A[i].size() <= wpt * s[i].cnt) tag[i] = 1;
            reptr[i] = cnt - 1;
        }
        long startTime = System.currentTimeMillis();   //开始时间
        // Closes the range array; needs n below N.
        rptr[n] = cnt;
        for (int i = 0; i < n; i++) {
            B.build(this, i);
            for (int j = rptr[i]; j <= reptr[i]; j++) {
                int x = adj[j];
                // Ranking by (degree, id) is a strict order, so each edge's support is set exactly
                // once, from its higher-ranked endpoint.
                if (du[x] < du[i] || (du[x] == du[i] && x < i))
                    if (tag[x] == 0) sup[eid[j]] = B.and(s[x]);
                    else {
                        sup[eid[j]] = 0;
                        for (int xx = rptr[x]; xx <= reptr[x]; xx++) sup[eid[j]] += B.find(adj[xx]);
                    }
            }
            B.reset(this, i);
        }
        long endTime = System.currentTimeMillis();   //结束时间
        return endTime - startTime;
    }
}
