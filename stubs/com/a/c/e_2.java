// Stand-in for ZXing's WriterException under its shrunk name; carries com.google.zxing.WriterException.
package com.a.c;

public class e_2 extends Exception {

    public e_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
