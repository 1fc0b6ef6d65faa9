/*
 * Binds the guide's close layout to FirstGuideActivity.mCloseBtn and requires that view to exist;
 * reset sets the field back to null.
 */
package com.bravavo.swifttransfer.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class FirstGuideActivity$$ViewInjector<T extends FirstGuideActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.first_guide_close_layout, "field 'mCloseBtn'");
    target.mCloseBtn = finder.castView(view, R.id.first_guide_close_layout, "field 'mCloseBtn'");
  }

  @Override public void reset(T target) {
    target.mCloseBtn = null;
  }
}
