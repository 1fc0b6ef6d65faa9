// Stand-in for Picasso 2.5's OkHttpDownloader under its shrunk name; it is a com.squareup.picasso.OkHttpDownloader.
package com.d.b;

import com.squareup.picasso.OkHttpDownloader;

public class ab extends OkHttpDownloader {

    public ab(com.squareup.okhttp.OkHttpClient client) {
        super(client);
    }
}
