// Stand-in for Picasso 2.5's Picasso under its shrunk name; hands on to com.squareup.picasso.Picasso.
package com.d.b;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.io.File;

public class ac {

    private final Picasso picasso;

    ac(Picasso picasso) {
        this.picasso = picasso;
    }

    /** with(context): the shared instance. */
    public static ac a(Context context) {
        return new ac(Picasso.with(context));
    }

    /** load(file) */
    public ai a(File file) {
        return new ai(picasso.load(file));
    }

    /** load(path) */
    public ai a(String path) {
        return new ai(picasso.load(path));
    }
}
