/*
 * Lays out each adapter page as a child one view-width wide at x = position × width and moves
 * between pages by scrolling the whole group, so a scrollX of 2 × width shows page 2. setAdapter
 * destroys the old pages, and dataSetChanged instantiates every new one at once and tags each
 * child with PagerLayoutParams, whose position onLayout reads. Touch handling starts a drag once
 * horizontal movement passes the touch slop, follows the finger, and snaps through setCurrentItem
 * on release. Each scroll change runs the transformer on every page.
 */
package com.bravavo.swifttransfer.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A ViewPager that applies a PagerTransformer to its pages while they scroll: all of the adapter's
 * pages side by side, one screen wide, paged by a horizontal drag or setCurrentItem.
 */
public class ViewPagerCompat extends ViewGroup {

    PagerAdapter adapter;
    int currentItem;
    /**
     * The adapter's page objects indexed by position; positionOf matches children against them.
     */
    private final List<Object> items = new ArrayList<Object>();
    private final int touchSlop;
    private PagerTransformer pageTransformer;
    private PageChangeListener pageChangeListener;
    private boolean dragging;
    private float downX;
    private float downY;
    private int downScrollX;

    public ViewPagerCompat(Context context) {
        this(context, null);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setAccessibilityDelegate(new ViewPagerAccessibilityDelegate(this));
    }

    public void setAdapter(PagerAdapter adapter) {
        for (int i = 0; this.adapter != null && i < items.size(); i++) {
            this.adapter.destroyItem(this, i, items.get(i));
        }
        this.adapter = adapter;
        currentItem = 0;
        dataSetChanged();
    }

    /** Instantiates every page of the adapter again and tags each with its position. */
    void dataSetChanged() {
        items.clear();
        removeAllViews();
        // Only views that the adapter's instantiateItem adds to this group become children and get
        // tagged below.
        for (int position = 0; adapter != null && position < adapter.getCount(); position++) {
            items.add(adapter.instantiateItem(this, position));
        }
        for (int i = 0; i < getChildCount(); i++) {
            PagerLayoutParams lp = new PagerLayoutParams();
            // A child that matches no page object gets position -1, which onLayout places one
            // width to the left of page 0.
            lp.position = positionOf(getChildAt(i));
            getChildAt(i).setLayoutParams(lp);
        }
        requestLayout();
    }

    private int positionOf(View child) {
        for (int position = 0; position < items.size(); position++) {
            if (adapter.isViewFromObject(child, items.get(position))) {
                return position;
            }
        }
        return -1;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Clamps to the valid pages: with 5 pages, 7 becomes 4 and -2 becomes 0.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        // Jumps without animation. The scroll runs even when the item is unchanged, which lets a
        // short drag snap back, but the listener hears only of a real change. Before layout the
        // width is 0, and onLayout applies currentItem × width later.
        scrollTo(item * getWidth(), 0);
        if (changed && pageChangeListener != null) {
            pageChangeListener.onPageSelected(item);
        }
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PagerTransformer transformer) {
        pageTransformer = transformer;
        // When the flag is true, children are drawn in the order that getChildDrawingOrder gives;
        // when it is false, they are drawn in plain child order.
        setChildrenDrawingOrderEnabled(reverseDrawingOrder);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (adapter == null) {
            return false;
        }
        // A negative direction means toward earlier pages.
        return direction < 0 ? currentItem > 0 : currentItem < adapter.getCount() - 1;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        List<View> children = new ArrayList<View>();
        for (int c = 0; c < childCount; c++) {
            children.add(getChildAt(c));
        }
        Collections.sort(children, new ViewComparator());
        // Sorts a copy of the children with ViewComparator on every call and draws from the end of
        // that order, so the child that sorts first is drawn last, on top.
        return indexOfChild(children.get(childCount - 1 - i));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers and gives every child exactly that size, so each
        // page fills the pager.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child must carry the PagerLayoutParams set in dataSetChanged. In a 400 px wide
            // pager, page 3 spans x 1200 to 1600.
            int left = ((PagerLayoutParams) child.getLayoutParams()).position * width;
            child.layout(left, 0, left + width, b - t);
        }
        // During a drag the finger controls the scroll position, so layout passes leave it alone.
        if (!dragging) {
            scrollTo(currentItem * width, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getWidth();
        for (int i = 0; pageTransformer != null && width > 0 && i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The offset is 0 for the page on screen and -1 for the page one width to the left.
            // For example, page 2 at scrollX 700 with width 400 gets (800 - 700) / 400 = 0.25.
            pageTransformer.transformPage(child, (child.getLeft() - l) / (float) width);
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
            // Only a mostly horizontal move past the slop starts a drag, which leaves vertical
            // swipes to the children; returning true then takes the rest of the gesture from them.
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
        if (getParent() != null) {
            // Keeps parent views from taking the gesture once paging has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (pageChangeListener != null) {
            // The state goes to 1 here and back to 0 when the drag ends in onTouchEvent.
            pageChangeListener.onPageScrollStateChanged(1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            // With no pages, returning false lets the events go elsewhere.
            return false;
        }
        int width = getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Here, unlike in onInterceptTouchEvent, horizontal movement alone starts a drag
                // that no child claimed.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                if (dragging) {
                    // Moving the finger left raises scrollX: starting at 400 and moving 150 px
                    // left gives 550. The result is clamped between 0 and (count - 1) × width.
                    int x = downScrollX + (int) (downX - ev.getX());
                    int scrollX = Math.max(0, Math.min(x, (adapter.getCount() - 1) * width));
                    // reported when the pages move, or when the drag pushes past the first or last page
                    boolean moved = scrollX != getScrollX();
                    scrollTo(scrollX, 0);
                    if ((moved || x != scrollX) && pageChangeListener != null && width > 0) {
                        // Reports the page at the left edge, the fraction of the next page showing
                        // and that amount in pixels: scrollX 550 with width 400 gives 1, 0.375 and
                        // 150.
                        pageChangeListener.onPageScrolled(scrollX / width, (scrollX % width) / (float) width, scrollX % width);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int delta = getScrollX() - currentItem * width;
                    // A drag of more than a quarter width from the current page moves one page
                    // that way, otherwise it snaps back. With width 400, a delta of 120 goes to
                    // the next page and 90 stays put. A single drag moves at most one page.
                    setCurrentItem(currentItem + (delta > width / 4 ? 1 : delta < -width / 4 ? -1 : 0));
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageScrollStateChanged(0);
                    }
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
