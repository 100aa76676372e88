/*
 * Neighbour with its edge id, ordered by neighbour only, so sorting ignores id and equal
 * neighbours compare equal.
 */
package Baseline;

class Pair implements Comparable<Pair> {
    int num, id;

    Pair() {
        num = id = 0;
    }

    Pair(int num, int id) {
        this.num = num;
        this.id = id;
    }

    public int compareTo(Pair other) {
        if (num > other.num) return 1;
        if (num < other.num) return -1;
        return 0;
    }
}
