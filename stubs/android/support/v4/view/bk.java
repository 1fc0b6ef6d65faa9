// Stand-in for the Android support library's PagerAdapter (shrunk name bk):
// the base of the adapters that a ViewPager shows.
package android.support.v4.view;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class bk {

    /** getCount */
    public abstract int b();

    /** getCount under its plain name. */
    public int getCount() {
        return b();
    }

    /** instantiateItem: adds the page for the position to the container and returns its key. */
    public abstract Object a(ViewGroup container, int position);

    /** destroyItem */
    public abstract void a(ViewGroup container, int position, Object object);

    /** isViewFromObject */
    public abstract boolean a(View view, Object object);

    /** getItemPosition: -1, POSITION_UNCHANGED. */
    public int a(Object object) {
        return -1;
    }

    /** saveState */
    public Parcelable a() {
        return null;
    }

    /** restoreState */
    public void a(Parcelable state, ClassLoader loader) {
    }

    /** getPageTitle */
    public CharSequence c(int position) {
        return null;
    }
}
