// Stand-in for the Android support library's FragmentPagerAdapter (shrunk name s),
// built on android.app.FragmentManager: each page is a fragment added to the pager.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.support.v4.view.bk;
import android.view.View;
import android.view.ViewGroup;

public abstract class s extends bk {

    private final o fragmentManager;

    public s(o fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** getItem */
    public abstract Fragment a(int position);

    @Override
    public Object a(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = fragmentManager.manager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.manager.beginTransaction();
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = a(position);
            transaction.add(container.getId(), fragment, tag);
        }
        transaction.commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        fragmentManager.manager.beginTransaction().detach((android.app.Fragment) object).commitNowAllowingStateLoss();
    }

    @Override
    public boolean a(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
