/*
 * Binds the guide_recent layout to GuideRecentActivity.mGuideRecentLayout, requiring that view to
 * exist; reset clears the field again.
 */
package com.bravavo.swifttransfer.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class GuideRecentActivity$$ViewInjector<T extends GuideRecentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_recent_layout, "field 'mGuideRecentLayout'");
    target.mGuideRecentLayout = finder.castView(view, R.id.guide_recent_layout, "field 'mGuideRecentLayout'");
  }

  @Override public void reset(T target) {
    target.mGuideRecentLayout = null;
  }
}
