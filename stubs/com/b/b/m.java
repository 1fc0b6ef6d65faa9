// Stand-in for Glide 3.7's Glide under its shrunk name; hands on to com.bumptech.glide.
package com.b.b;

import android.content.Context;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

public final class m {

    /**
     * with(context): a request manager that runs for as long as the app does, as Glide's own is for an
     * application context. (Glide.with would reach the support library's FragmentActivity, which is not
     * served here.)
     */
    public static q a(Context context) {
        return new q(new RequestManager(context, new Lifecycle() {
            @Override
            public void addListener(LifecycleListener listener) {
                listener.onStart();
            }
        }, new RequestManagerTreeNode() {
            @Override
            public Set<RequestManager> getDescendants() {
                return Collections.emptySet();
            }
        }));
    }
}
