// Stand-in for the Android support library's FragmentManager (shrunk name o),
// built on android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class o {

    final FragmentManager manager;

    public o(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public u a() {
        return new u(manager.beginTransaction());
    }

    /** findFragmentByTag */
    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }
}
