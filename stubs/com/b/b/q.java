// Stand-in for Glide 3.7's RequestManager, which the code reaches through m.a(Context) without naming it
// (the name q is ours); hands on to com.bumptech.glide.RequestManager.
package com.b.b;

import com.bumptech.glide.RequestManager;

import java.io.File;

public class q {

    private final RequestManager manager;

    q(RequestManager manager) {
        this.manager = manager;
    }

    /** load(file) */
    public f d(File file) {
        return new f(manager.load(file));
    }
}
