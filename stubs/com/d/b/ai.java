// Stand-in for Picasso 2.5's RequestCreator, which the code's calls chain through without naming it
// (the name ai is ours); hands on to com.squareup.picasso.RequestCreator.
package com.d.b;

import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;

public class ai {

    private final RequestCreator creator;

    ai(RequestCreator creator) {
        this.creator = creator;
    }

    /** fit() */
    public ai a() {
        creator.fit();
        return this;
    }

    /** centerCrop() */
    public ai c() {
        creator.centerCrop();
        return this;
    }

    /** memoryPolicy(policy, additional...) */
    public ai a(x policy, x... additional) {
        MemoryPolicy[] more = new MemoryPolicy[additional.length];
        for (int i = 0; i < additional.length; i++) {
            more[i] = additional[i].policy;
        }
        creator.memoryPolicy(policy.policy, more);
        return this;
    }

    /** placeholder(resId) */
    public ai a(int placeholderResId) {
        creator.placeholder(placeholderResId);
        return this;
    }

    /** error(resId) */
    public ai b(int errorResId) {
        creator.error(errorResId);
        return this;
    }

    /** into(target) */
    public void a(ImageView target) {
        creator.into(target);
    }
}
