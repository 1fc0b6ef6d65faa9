// Stand-in for Glide 3.7's DrawableRequestBuilder, which the code's calls chain through without naming it
// (the name f is ours); hands on to com.bumptech.glide.DrawableRequestBuilder.
package com.b.b;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;

import java.io.File;

public class f {

    private DrawableRequestBuilder<File> request;

    f(DrawableRequestBuilder<File> request) {
        this.request = request;
    }

    /** fitCenter(): the whole photo shows in the pager page. */
    public f b() {
        request = request.fitCenter();
        return this;
    }

    /** into(view) */
    public void b(ImageView view) {
        request.into(view);
    }
}
