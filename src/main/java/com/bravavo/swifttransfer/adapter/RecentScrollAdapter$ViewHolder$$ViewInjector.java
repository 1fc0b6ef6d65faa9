/*
 * Binds the scroll-item holder's title, icon and click layout to their child views by id, and
 * nulls all three fields on reset so they no longer point into the layout.
 */
package com.bravavo.swifttransfer.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class RecentScrollAdapter$ViewHolder$$ViewInjector<T extends RecentScrollAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * All three lookups are required, so the item layout must contain each id or inject throws
   * before any data is bound.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recent_scroll_view_item_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.recent_scroll_view_item_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.recent_scroll_view_item_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.recent_scroll_view_item_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.recent_scroll_view_item, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.recent_scroll_view_item, "field 'mLayout'");
  }

  @Override public void reset(T target) {
    target.mTitle = null;
    target.mIcon = null;
    target.mLayout = null;
  }
}
