/*
 * Binds the header holder's mHeaderText field to the view with id text and nulls it on reset; the
 * lookup is required, so a header layout without that id fails when inject runs.
 */
package com.bravavo.swifttransfer.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class RecentMessageAdapter$HeaderViewHolder$$ViewInjector<T extends RecentMessageAdapter.HeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mHeaderText'");
    target.mHeaderText = finder.castView(view, R.id.text, "field 'mHeaderText'");
  }

  @Override public void reset(T target) {
    target.mHeaderText = null;
  }
}
