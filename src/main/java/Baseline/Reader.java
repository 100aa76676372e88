/*
 * Reads numbers line by line, retrying a read that throws IOException.
 */
package Baseline;

import java.io.BufferedReader;
import java.io.IOException;

class Reader {
    int rdint(BufferedReader cin) {
        boolean bo = true;
        String s = "";
        while (bo) {
            bo = false;
            try {
                s = cin.readLine();
            } catch (IOException e) {
                bo = true;
            }
        }
        return Integer.parseInt(s);
    }

    long rint(BufferedReader cin) {
        boolean bo = true;
        String[] s = new String[2];
        long xx = 1;
        while (bo) {
            bo = false;
            try {
                s = cin.readLine().split(" ");
            } catch (IOException e) {
                bo = true;
            }
        }
        // Packs both fields into one long as first * 100000000 + second, so "3 7" gives 300000007;
        // xx makes the product long before it can overflow int.
        return xx * Integer.parseInt(s[0]) * (long) 100000000 + xx * Integer.parseInt(s[1]);
    }
}
