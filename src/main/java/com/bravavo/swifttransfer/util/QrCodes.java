package com.bravavo.swifttransfer.util;

import android.graphics.Bitmap;

import java.util.Hashtable;

/**
 * Used to generate QR code
 */
public final class QrCodes {

    public static Bitmap createQrBitmap(String content, int size) throws com.a.c.e_2 {

        Hashtable<com.a.c.b_2, String> hints =
                new Hashtable<com.a.c.b_2, String>();
        hints.put(com.a.c.b_2.b, "utf-8");

        com.a.c.a.b_2 matrix = new com.a.c.c_2()
                .a(content,
                        com.a.c.a_2.a, size, size);

        int width = matrix.a();
        int height = matrix.b();

        int[] pixels = new int[width * height];


        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.a(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
