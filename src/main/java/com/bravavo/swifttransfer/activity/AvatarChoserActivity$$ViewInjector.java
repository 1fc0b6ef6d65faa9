/*
 * Binds the three buttons of the avatar chooser layout onto AvatarChoserActivity's fields. inject
 * looks up each view by id through the finder, which requires that the view exist, then casts it
 * to the field's type.
 */
package com.bravavo.swifttransfer.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class AvatarChoserActivity$$ViewInjector<T extends AvatarChoserActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_take_photo, "field 'mBtnTakePhoto'");
    target.mBtnTakePhoto = finder.castView(view, R.id.btn_take_photo, "field 'mBtnTakePhoto'");
    view = finder.findRequiredView(source, R.id.btn_pick_photo, "field 'mBtnPickPhoto'");
    target.mBtnPickPhoto = finder.castView(view, R.id.btn_pick_photo, "field 'mBtnPickPhoto'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnCancel = finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'");
  }

  /**
   * Clears the same three fields so the activity stops holding the views once it is unbound.
   */
  @Override public void reset(T target) {
    target.mBtnTakePhoto = null;
    target.mBtnPickPhoto = null;
    target.mBtnCancel = null;
  }
}
