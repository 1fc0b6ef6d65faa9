// Stand-in for ZXing's EncodeHintType under its shrunk name; b is CHARACTER_SET.
package com.a.c;

import com.google.zxing.EncodeHintType;

public enum b_2 {
    b(EncodeHintType.CHARACTER_SET);

    final EncodeHintType hint;

    b_2(EncodeHintType hint) {
        this.hint = hint;
    }
}
