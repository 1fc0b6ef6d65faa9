// Stand-in for ZXing's BarcodeFormat under its shrunk name; a is QR_CODE.
package com.a.c;

import com.google.zxing.BarcodeFormat;

public enum a_2 {
    a(BarcodeFormat.QR_CODE);

    final BarcodeFormat format;

    a_2(BarcodeFormat format) {
        this.format = format;
    }
}
