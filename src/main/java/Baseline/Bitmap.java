/*
 * Packs ints into 30-bit words, either sparse (insert appends word ids to id[1..cnt]) or dense
 * indexed by x/30 (build, reset, find); and counts bits shared by a dense and a sparse bitmap.
 */
package Baseline;

class Bitmap {
    int B[];
    int id[];
    int bit[];
    int cnt;

    Bitmap(int siz, int tag) {
        B = new int[siz];
        id = new int[siz];
        cnt = 0;
        if (tag == 1) {
            bit = new int[32768];
            // Popcount table for 15-bit values, e.g. bit[6] = bit[4] + 1 = 2.
            for (int i = 1; i < 32768; i++) bit[i] = bit[i - (i & (-i))] + 1;
        }
    }

    int calc(int x) {
        return bit[x / 32768] + bit[x % 32768];
    }

    void insert(int x) {
        int xx = x / 30, yy = x % 30;
        // Inputs must arrive sorted so equal words stay adjacent.
        if (cnt == 0 || id[cnt] != xx) id[++cnt] = xx;
        B[cnt] |= (1 << yy);
    }

    void build(Graph_2 G, int x) {
        for (int i = G.rptr[x]; i <= G.reptr[x]; i++) {
            int xx = G.adj[i] / 30, yy = G.adj[i] % 30;
            B[xx] |= (1 << yy);
        }
    }

    void reset(Graph_2 G, int x) {
        for (int i = G.rptr[x]; i <= G.reptr[x]; i++) {
            int xx = G.adj[i] / 30;
            B[xx] = 0;
        }
    }

    void clear() {
        for (int i = 0; i <= cnt; i++) B[i] = id[i] = 0;
        cnt = 0;
    }

    int and(Bitmap B1) {
        int ans = 0;
        for (int i = 1; i <= B1.cnt; i++) ans += calc(B[B1.id[i]] & B1.B[i]);
        return ans;
    }

    int find(int x) {
        int xx = x / 30, yy = x % 30;
        if ((B[xx] & (1 << yy)) == 0) return 0;
        return 1;
    }
}
