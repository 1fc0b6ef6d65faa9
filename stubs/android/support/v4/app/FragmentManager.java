// Stand-in for the Android support library's FragmentManager, built on android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        // The support library's manager hands back its own Fragment type directly; this stub casts
        // the platform fragment.
        return (Fragment) manager.findFragmentByTag(tag);
    }
}
