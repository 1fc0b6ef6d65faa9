// Stand-in for the Android support library's FragmentTransaction (shrunk name u),
// built on android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class u {

    private final FragmentTransaction transaction;

    u(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add */
    public u a(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** hide */
    public u a(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** show */
    public u b(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    /** commit */
    public int b() {
        return transaction.commit();
    }

    /** commitAllowingStateLoss */
    public int c() {
        return transaction.commitAllowingStateLoss();
    }
}
