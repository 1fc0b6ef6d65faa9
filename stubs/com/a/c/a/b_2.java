// Stand-in for ZXing's BitMatrix under its shrunk name; hands on to com.google.zxing.common.BitMatrix.
package com.a.c.a;

import com.google.zxing.common.BitMatrix;

public class b_2 {

    private final BitMatrix matrix;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
    }

    /** getWidth() */
    public int a() {
        return matrix.getWidth();
    }

    /** getHeight() */
    public int b() {
        return matrix.getHeight();
    }

    /** get(x, y) */
    public boolean a(int x, int y) {
        return matrix.get(x, y);
    }
}
