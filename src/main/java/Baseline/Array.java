/*
 * Tracks added ints in a list plus a flag array indexed by value, giving one-lookup membership;
 * values must be within 0 to N-1.
 */
package Baseline;

import java.util.ArrayList;

class Array {
    static int N = 3000009;
    ArrayList<Integer> A;
    int[] mp;

    void init() {
        A = new ArrayList<Integer>();
        mp = new int[N];
    }

    boolean empty() {
        return A.size() == 0;
    }

    int size() {
        return A.size();
    }

    void clear() {
        for (int i : A) mp[i] = 0;
        A.clear();
    }

    void add(int x) {
        A.add(x);
        mp[x] = 1;
    }

    boolean find(int x) {
        return mp[x] == 1;
    }
}
