// Stand-in for Picasso 2.5's Picasso.Builder under its shrunk name; hands on to com.squareup.picasso.Picasso.Builder.
package com.d.b;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class ad {

    private final Picasso.Builder builder;

    public ad(Context context) {
        builder = new Picasso.Builder(context);
    }

    /** downloader(downloader) */
    public ad a(ab downloader) {
        builder.downloader(downloader);
        return this;
    }

    /** build() */
    public ac a() {
        return new ac(builder.build());
    }
}
