/*
 * Binds SettingFragment's nine view fields from a source view and clears them again. inject looks
 * up each id with findRequiredView, whose description string names the field in any failure
 * message, then castView assigns the view to the field's type. reset sets every field back to
 * null. ButterKnife.inject(this, view) in SettingFragment.onCreateView triggers inject, and the fields
 * must not be private because they are assigned directly here.
 */
package com.bravavo.swifttransfer.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class SettingFragment$$ViewInjector<T extends SettingFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // A single view variable is reused for every lookup. Each pair of lines must keep the same id
    // and field name, or a failure would report the wrong field.
    View view;
    view = (View) finder.findRequiredView(source, R.id.receive_sound_toggle, "field 'mReceiveSoundToggle'");
    target.mReceiveSoundToggle = finder.castView(view, R.id.receive_sound_toggle, "field 'mReceiveSoundToggle'");
    view = (View) finder.findRequiredView(source, R.id.send_sound_toggle, "field 'mSendSoundToggle'");
    target.mSendSoundToggle = finder.castView(view, R.id.send_sound_toggle, "field 'mSendSoundToggle'");
    view = (View) finder.findRequiredView(source, R.id.delete_after_transfer, "field 'mTransferDel'");
    target.mTransferDel = finder.castView(view, R.id.delete_after_transfer, "field 'mTransferDel'");
    view = (View) finder.findRequiredView(source, R.id.setting_faq, "field 'mFaq'");
    target.mFaq = finder.castView(view, R.id.setting_faq, "field 'mFaq'");
    view = (View) finder.findRequiredView(source, R.id.setting_support, "field 'mSupport'");
    target.mSupport = finder.castView(view, R.id.setting_support, "field 'mSupport'");
    view = (View) finder.findRequiredView(source, R.id.setting_rate, "field 'mRate'");
    target.mRate = finder.castView(view, R.id.setting_rate, "field 'mRate'");
    view = (View) finder.findRequiredView(source, R.id.setting_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.setting_avatar, "field 'mAvatar'");
    view = (View) finder.findRequiredView(source, R.id.setting_username, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.setting_username, "field 'mUserName'");
    view = (View) finder.findRequiredView(source, R.id.setting_avatar_layout, "field 'mAvatarLayout'");
    target.mAvatarLayout = finder.castView(view, R.id.setting_avatar_layout, "field 'mAvatarLayout'");
  }

  @Override
  public void reset(T target) {
    target.mReceiveSoundToggle = null;
    target.mSendSoundToggle = null;
    target.mTransferDel = null;
    target.mFaq = null;
    target.mSupport = null;
    target.mRate = null;
    target.mAvatar = null;
    target.mUserName = null;
    target.mAvatarLayout = null;
  }
}
