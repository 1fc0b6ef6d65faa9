// Stand-in for ZXing's MultiFormatWriter under its shrunk name; hands on to com.google.zxing.MultiFormatWriter.
package com.a.c;

import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

public class c_2 {

    /** encode(contents, format, width, height) */
    public com.a.c.a.b_2 a(String contents, a_2 format, int width, int height) throws e_2 {
        try {
            return new com.a.c.a.b_2(new MultiFormatWriter().encode(contents, format.format, width, height));
        } catch (WriterException e) {
            throw new e_2(e);
        }
    }
}
