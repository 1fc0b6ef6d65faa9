/*
 * Renders text as a QR code bitmap. The text is encoded into a square bit matrix of the requested
 * size, which is mapped pixel by pixel into an ARGB array and copied into a new bitmap.
 */
package com.bravavo.swifttransfer.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * Used to generate QR code
 */
public final class QrCodes {

    public static Bitmap createQrBitmap(String content, int size) throws WriterException {

        Hashtable<EncodeHintType, String> hints =
                new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        BitMatrix matrix = new MultiFormatWriter()
                .encode(content,
                        BarcodeFormat.QR_CODE, size, size);

        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // Entries start at 0, which is fully transparent in ARGB, so only set modules are painted.
        // The background stays transparent rather than white.
        int[] pixels = new int[width * height];


        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // The array is row-major: pixel (x, y) lives at y * width + x, so a 200-wide
                    // matrix puts (3, 2) at index 403.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        // Stride equals width because each row is packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
