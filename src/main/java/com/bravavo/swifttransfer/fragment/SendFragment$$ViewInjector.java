/*
 * Binds SendFragment's five category items and its grid layout to views by id, and nulls them on
 * reset. ButterKnife.inject in onCreateView runs inject, and both methods must list the same
 * fields.
 */
package com.bravavo.swifttransfer.fragment;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.toprankapps.wififiletransfer.R;

public class SendFragment$$ViewInjector<T extends SendFragment> implements Injector<T> {
  /**
   * A missing id makes the required lookup fail, and the quoted description names the field.
   * castView gives each field the LinearLayout or GridLayout type it declares.
   */
  @Override public void inject(Finder finder, T target, Object source) {
    target.mPhotoItem = finder.castView(finder.findRequiredView(source, R.id.item_photo, "field 'mPhotoItem'"), R.id.item_photo, "field 'mPhotoItem'");
    target.mVideoItem = finder.castView(finder.findRequiredView(source, R.id.item_video, "field 'mVideoItem'"), R.id.item_video, "field 'mVideoItem'");
    target.mMusicItem = finder.castView(finder.findRequiredView(source, R.id.item_music, "field 'mMusicItem'"), R.id.item_music, "field 'mMusicItem'");
    target.mDocItem = finder.castView(finder.findRequiredView(source, R.id.item_doc, "field 'mDocItem'"), R.id.item_doc, "field 'mDocItem'");
    target.mApkItem = finder.castView(finder.findRequiredView(source, R.id.item_apk, "field 'mApkItem'"), R.id.item_apk, "field 'mApkItem'");
    target.mLayout = finder.castView(finder.findRequiredView(source, R.id.frag_send_grid_layout, "field 'mLayout'"), R.id.frag_send_grid_layout, "field 'mLayout'");
  }

  /**
   * Clears only the view references, leaving the fragment otherwise untouched.
   */
  @Override public void reset(T target) {
    target.mPhotoItem = null;
    target.mVideoItem = null;
    target.mMusicItem = null;
    target.mDocItem = null;
    target.mApkItem = null;
    target.mLayout = null;
  }
}
