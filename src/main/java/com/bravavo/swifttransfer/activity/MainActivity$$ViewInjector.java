/*
 * Binds the activity's toolbar, bottom-bar and badge views into the matching package-visible
 * fields of a MainActivity, and clears them again. inject looks up each view by resource ID in the
 * given source, casts it to the field's type and assigns it. reset sets the same thirteen fields
 * to null, so a field added to one method must also be added to the other.
 */
package com.bravavo.swifttransfer.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.toprankapps.wififiletransfer.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements Injector<T> {
  /**
   * Each view is found and then cast in two steps, and the quoted string names the field, so
   * ButterKnife's error for a missing or wrongly typed view says which field it was. Every lookup
   * is required, so the activity layout must contain all thirteen IDs.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_send, "field 'mSendLayout'");
    target.mSendLayout = finder.castView(view, R.id.layout_send, "field 'mSendLayout'");
    view = finder.findRequiredView(source, R.id.layout_receive, "field 'mReceiveLayout'");
    target.mReceiveLayout = finder.castView(view, R.id.layout_receive, "field 'mReceiveLayout'");
    view = finder.findRequiredView(source, R.id.layout_recent, "field 'mRecentLayout'");
    target.mRecentLayout = finder.castView(view, R.id.layout_recent, "field 'mRecentLayout'");
    view = finder.findRequiredView(source, R.id.layout_setting, "field 'mSettingLayout'");
    target.mSettingLayout = finder.castView(view, R.id.layout_setting, "field 'mSettingLayout'");
    view = finder.findRequiredView(source, R.id.bottom_area, "field 'mBottomLayout'");
    target.mBottomLayout = finder.castView(view, R.id.bottom_area, "field 'mBottomLayout'");
    view = finder.findRequiredView(source, R.id.ic_recent_tip, "field 'mRecentTip'");
    target.mRecentTip = finder.castView(view, R.id.ic_recent_tip, "field 'mRecentTip'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_subtitle, "field 'mSubTitle'");
    target.mSubTitle = finder.castView(view, R.id.toolbar_subtitle, "field 'mSubTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_delete, "field 'mDeleteBtn'");
    target.mDeleteBtn = finder.castView(view, R.id.toolbar_delete, "field 'mDeleteBtn'");
    view = finder.findRequiredView(source, R.id.toolbar_help, "field 'mHelpBtn'");
    target.mHelpBtn = finder.castView(view, R.id.toolbar_help, "field 'mHelpBtn'");
    view = finder.findRequiredView(source, R.id.toolbar_select_all, "field 'mSelectAllBtn'");
    target.mSelectAllBtn = finder.castView(view, R.id.toolbar_select_all, "field 'mSelectAllBtn'");
    view = finder.findRequiredView(source, R.id.toolbar_deselect_all, "field 'mDeselectAllBtn'");
    target.mDeselectAllBtn = finder.castView(view, R.id.toolbar_deselect_all, "field 'mDeselectAllBtn'");
    view = finder.findRequiredView(source, R.id.toolbar_popup_menu, "field 'mPopupMenuIcon'");
    target.mPopupMenuIcon = finder.castView(view, R.id.toolbar_popup_menu, "field 'mPopupMenuIcon'");
  }

  /**
   * Drops every reference that inject set so the views can be released. After this the activity's
   * view fields are null and must not be used until inject runs again.
   */
  @Override public void reset(T target) {
    target.mSendLayout = null;
    target.mReceiveLayout = null;
    target.mRecentLayout = null;
    target.mSettingLayout = null;
    target.mBottomLayout = null;
    target.mRecentTip = null;
    target.mToolbar = null;
    target.mSubTitle = null;
    target.mDeleteBtn = null;
    target.mHelpBtn = null;
    target.mSelectAllBtn = null;
    target.mDeselectAllBtn = null;
    target.mPopupMenuIcon = null;
  }
}
