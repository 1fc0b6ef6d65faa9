// Stand-in for Glide 3.7's Glide under its shrunk name; hands on to com.bumptech.glide.
package com.b.b;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class m {

    /** with(context): Glide's request manager for that context. */
    public static q a(Context context) {
        return new q(Glide.with(context));
    }
}
