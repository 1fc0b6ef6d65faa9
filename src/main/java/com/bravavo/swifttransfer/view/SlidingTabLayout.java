/*
 * Builds one clickable TextView tab for each adapter page of a ViewPager and draws a coloured bar
 * under the current page's tab. setViewPager creates the tabs and installs its own page listener
 * on the pager. That listener marks the selected tab and forwards each event to the listener
 * passed to setOnPageChangeListener. setIconList and setDistributeEvenly are read only inside
 * setViewPager, so they must come first, while the colorizer is read on every draw.
 */
package com.bravavo.swifttransfer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The tabs over a ViewPager: an icon and a title for each page, the current one underlined. */
public class SlidingTabLayout extends LinearLayout {

    /**
     * Height in pixels of the bar under the current tab; each tab's bottom padding grows by this
     * amount so the text stays clear of the bar.
     */
    private static final int INDICATOR_HEIGHT = 6;

    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private List<Integer> iconList;
    private boolean distributeEvenly;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabColorizer tabColorizer;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw when it has no background; clearing this flag lets onDraw
        // paint the indicator.
        setWillNotDraw(false);
    }

    public void setIconList(List<Integer> iconList) {
        this.iconList = iconList;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabColorizer = colorizer;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        // The pager must already have its adapter. The page count is read only here, so a later
        // change in the adapter needs another call.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(16, 16, 16, 16 + INDICATOR_HEIGHT);
            // Icons match pages by index; pages beyond the end of the list get text only.
            if (iconList != null && i < iconList.size()) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, iconList.get(i), 0, 0);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // With distributeEvenly each tab gets width 0 and weight 1, so four tabs split the
            // width into quarters; otherwise each tab is as wide as its content.
            addView(tab, distributeEvenly ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Replaces any listener already set on the pager, so outside listeners must go through
        // setOnPageChangeListener to keep receiving events.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateSelection();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == viewPager.getCurrentItem());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a pager is set, or when the current page has no tab.
        if (viewPager == null || viewPager.getCurrentItem() >= getChildCount()) {
            return;
        }
        View tab = getChildAt(viewPager.getCurrentItem());
        indicatorPaint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(viewPager.getCurrentItem()) : 0xFF3F51B5);
        // The bar spans the current tab's left and right edges along the bottom INDICATOR_HEIGHT
        // pixels of this layout.
        canvas.drawRect(tab.getLeft(), getHeight() - INDICATOR_HEIGHT, tab.getRight(), getHeight(), indicatorPaint);
    }
}
