// Stand-in for Picasso 2.5's MemoryPolicy under its shrunk name; each constant carries com.squareup.picasso.MemoryPolicy's.
package com.d.b;

import com.squareup.picasso.MemoryPolicy;

public enum x {
    NO_CACHE(MemoryPolicy.NO_CACHE);

    final MemoryPolicy policy;

    x(MemoryPolicy policy) {
        this.policy = policy;
    }
}
