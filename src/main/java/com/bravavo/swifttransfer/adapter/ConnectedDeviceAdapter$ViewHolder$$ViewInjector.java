/*
 * Binds the two views of a connected-device row to a holder. inject finds each view by its id,
 * failing if it is absent, and casts it into the holder's field. reset clears those fields so the
 * holder no longer refers to the views.
 */
package com.bravavo.swifttransfer.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class ConnectedDeviceAdapter$ViewHolder$$ViewInjector<T extends ConnectedDeviceAdapter$ViewHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.item_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.connect_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.connect_name, "field 'mName'");
  }

  @Override public void reset(T target) {
    target.mAvatar = null;
    target.mName = null;
  }
}
