/*
 * Binds SendToActivity's eight annotated view fields to views found by resource id in the given
 * source. inject must run after the activity's layout is set, because every lookup uses
 * findRequiredView, which requires the id to be present. Each call passes a description of the
 * field for error reporting, and castView converts the result to the field's declared type. reset
 * undoes the binding by nulling the same eight fields.
 */
package com.bravavo.swifttransfer.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravavo.swifttransfer.view.SlidingTabLayout;
import com.toprankapps.wififiletransfer.R;

public class SendToActivity$$ViewInjector<T extends SendToActivity> implements ButterKnife.Injector<T> {
    /**
     * Each field is found by its id and then cast to its declared type. The toolbar, subtitle and
     * guide views are bound along with the pager and tab strip, so initViews and the first-use
     * guide in onCreate can use them right after inject returns.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.activity_sendto_viewpager, "field 'mViewPager'"), R.id.activity_sendto_viewpager, "field 'mViewPager'");
        target.mSlidingTabLayout = (SlidingTabLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_sendto_indicator, "field 'mSlidingTabLayout'"), R.id.activity_sendto_indicator, "field 'mSlidingTabLayout'");
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mSubTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_subtitle, "field 'mSubTitle'"), R.id.toolbar_subtitle, "field 'mSubTitle'");
        target.mGuideLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.guide_send_to_layout, "field 'mGuideLayout'"), R.id.guide_send_to_layout, "field 'mGuideLayout'");
        target.mHaveSwiftIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.guide_swift_to_swift, "field 'mHaveSwiftIcon'"), R.id.guide_swift_to_swift, "field 'mHaveSwiftIcon'");
        target.mNoSwiftIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.guide_no_swift, "field 'mNoSwiftIcon'"), R.id.guide_no_swift, "field 'mNoSwiftIcon'");
        target.mGuideTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.guide_tips, "field 'mGuideTips'"), R.id.guide_tips, "field 'mGuideTips'");
    }

    /**
     * Nulls exactly the fields that inject set, so the target keeps no references to the views
     * after reset.
     */
    @Override public void reset(T target) {
        target.mViewPager = null;
        target.mSlidingTabLayout = null;
        target.mToolbar = null;
        target.mSubTitle = null;
        target.mGuideLayout = null;
        target.mHaveSwiftIcon = null;
        target.mNoSwiftIcon = null;
        target.mGuideTips = null;
    }
}
