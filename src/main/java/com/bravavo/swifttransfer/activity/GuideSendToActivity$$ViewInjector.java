/*
 * Binds the send-to guide's two images, its tip text and its root layout onto
 * GuideSendToActivity's fields. Each view is looked up by id with findRequiredView, which fails if
 * the view is missing, and is then cast to the field's type.
 */
package com.bravavo.swifttransfer.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class GuideSendToActivity$$ViewInjector<T extends GuideSendToActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_swift_to_swift, "field 'mGuideSwiftToSwift'");
    target.mGuideSwiftToSwift = finder.castView(view, R.id.guide_swift_to_swift, "field 'mGuideSwiftToSwift'");
    view = finder.findRequiredView(source, R.id.guide_no_swift, "field 'mGuideNoSwift'");
    target.mGuideNoSwift = finder.castView(view, R.id.guide_no_swift, "field 'mGuideNoSwift'");
    view = finder.findRequiredView(source, R.id.guide_tips, "field 'mGuideTips'");
    target.mGuideTips = finder.castView(view, R.id.guide_tips, "field 'mGuideTips'");
    view = finder.findRequiredView(source, R.id.guide_send_to_layout, "field 'mGuideSendToLayout'");
    target.mGuideSendToLayout = finder.castView(view, R.id.guide_send_to_layout, "field 'mGuideSendToLayout'");
  }

  /**
   * Nulls all four fields so the activity no longer holds the views once it is unbound.
   */
  @Override public void reset(T target) {
    target.mGuideSwiftToSwift = null;
    target.mGuideNoSwift = null;
    target.mGuideTips = null;
    target.mGuideSendToLayout = null;
  }
}
