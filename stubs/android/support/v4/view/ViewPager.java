// Stand-in for the Android support library's ViewPager, built on android.view.ViewGroup:
// shows its adapter's pages side by side, one screen wide, keeps the current page and its
// neighbours instantiated, pages by a horizontal drag or setCurrentItem, and reports to its
// OnPageChangeListener.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final SparseArray<Object> items = new SparseArray<Object>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private int currentItem;
    private OnPageChangeListener listener;
    private boolean dragging;
    private float downX;
    private float downY;
    private int downScrollX;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        for (int i = 0; this.adapter != null && i < items.size(); i++) {
            this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
        }
        items.clear();
        this.adapter = adapter;
        currentItem = 0;
        scrollTo(0, 0);
        populate();
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        // Jumps straight to the page, whereas the support ViewPager's setCurrentItem animates a
        // smooth scroll once it has been laid out.
        scrollTo(item * getWidth(), 0);
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
    }

    /** Instantiates the current page and its neighbours, and destroys the others. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        for (int position = 0; position < adapter.getCount(); position++) {
            // Keeps exactly one page on each side, as the support ViewPager does by default, but
            // without a setOffscreenPageLimit to widen it.
            boolean near = Math.abs(position - currentItem) <= 1;
            Object item = items.get(position);
            if (near && item == null) {
                items.put(position, adapter.instantiateItem(this, position));
            } else if (!near && item != null) {
                adapter.destroyItem(this, position, item);
                items.remove(position);
            }
        }
        requestLayout();
    }

    private int positionOf(View child) {
        for (int i = 0; adapter != null && i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position >= 0) {
                child.layout(position * width, 0, position * width + width, b - t);
            }
        }
        if (!dragging) {
            scrollTo(currentItem * width, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getWidth();
        if (listener != null && width > 0) {
            listener.onPageScrolled(l / width, (l % width) / (float) width, l % width);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                startDrag(ev.getX());
            }
        }
        return dragging;
    }

    private void startDrag(float x) {
        dragging = true;
        downX = x;
        downScrollX = getScrollX();
        getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null) {
            listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        int width = getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                if (dragging) {
                    int x = downScrollX + (int) (downX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, (adapter.getCount() - 1) * width)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int delta = getScrollX() - currentItem * width;
                    // A drag pages by at most one and needs more than a quarter of the width. For
                    // example, at width 1000 a delta of 300 moves to the next page and a delta of
                    // 200 stays put. The support ViewPager also weighs fling velocity and animates
                    // the settle.
                    setCurrentItem(currentItem + (delta > width / 4 ? 1 : delta < -width / 4 ? -1 : 0));
                    if (listener != null) {
                        // Goes straight from dragging to idle; the support ViewPager reports a
                        // settling state while it animates to the page.
                        listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                }
                break;
        }
        return true;
    }
}
