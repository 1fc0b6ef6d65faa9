/*
 * Drives the first-use guide under Robolectric. Each test opens the guide at a page given by the
 * "startPos" extra. It gives the pager a fixed 480x800 layout so that touch drags have a real
 * width to act on. It then checks the page and dot counts, the page shown, how the guide closes,
 * and the accessibility scroll event. The shared server is started once per class, so
 * "start.server" is already set when each test's application is created.
 */
package com.bravavo.swifttransfer.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.bravavo.swifttransfer.TestServer;
import com.bravavo.swifttransfer.view.ViewPagerCompat;
import com.toprankapps.wififiletransfer.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstGuideActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Only the pager is measured and laid out. Its 480-pixel width gives drags in pixels a page to
     * act on, and the 800-pixel height puts drag's y of 400 at mid-height.
     */
    private static FirstGuideActivity open(int startPos) {
        Intent intent = new Intent().putExtra("startPos", startPos);
        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class, intent).setup().get();
        View pager = guide.findViewById(R.id.first_guide_view_pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        return guide;
    }

    /**
     * Sends a down event, four evenly spaced moves 10 ms apart, and an up at 50 ms, then runs the
     * main looper so the work the pager posts has run. For fromX 400 and toX 50 the moves land at
     * 312.5, 225, 137.5 and 50, which is a leftward swipe.
     */
    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        for (int step = 1; step <= 4; step++) {
            float x = fromX + (toX - fromX) * step / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 400, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsFourPagesWithDotsAndClosesByItsButton() {
        FirstGuideActivity guide = open(0);
        ViewPagerCompat pager = (ViewPagerCompat) guide.findViewById(R.id.first_guide_view_pager);
        // There are four pages and one dot per page.
        assertEquals(4, pager.getChildCount());
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.dot_contain);
        assertEquals(4, dots.getChildCount());

        // A leftward drag over most of the width moves from page 0 to page 1 and leaves the guide
        // open.
        drag(pager, 400, 50);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(guide.isFinishing());

        guide.findViewById(R.id.first_guide_close_layout).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void pagingPastTheLastPageClosesTheGuide() {
        // Opened at index 3, the last page.
        FirstGuideActivity guide = open(3);
        ViewPagerCompat pager = (ViewPagerCompat) guide.findViewById(R.id.first_guide_view_pager);
        assertEquals(3, pager.getCurrentItem());
        // A rightward drag goes back one page, to 2, without closing.
        drag(pager, 50, 400);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(guide.isFinishing());
        // Back on the last page, a leftward drag has no next page, and the activity finishes
        // instead.
        pager.setCurrentItem(3);
        drag(pager, 400, 50);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aScrollEventOfThePagerTellsItsPagesAndTheShownOne() {
        FirstGuideActivity guide = open(1);
        View pager = guide.findViewById(R.id.first_guide_view_pager);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED);
        // The filled-in event reports four items, with the shown page (opened at 1) as both the
        // from and the to index.
        pager.onInitializeAccessibilityEvent(event);
        assertTrue(event.isScrollable());
        assertEquals(4, event.getItemCount());
        assertEquals(1, event.getFromIndex());
        assertEquals(1, event.getToIndex());
    }
}
