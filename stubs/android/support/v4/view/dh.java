// Stand-in for the Android support library's ViewPager.OnPageChangeListener (shrunk name dh).
package android.support.v4.view;

public interface dh {

    /** onPageScrolled */
    void a(int position, float positionOffset, int positionOffsetPixels);

    /** onPageSelected */
    void a(int position);

    /** onPageScrollStateChanged: 1 while dragged, 0 when settled. */
    void b(int state);
}
