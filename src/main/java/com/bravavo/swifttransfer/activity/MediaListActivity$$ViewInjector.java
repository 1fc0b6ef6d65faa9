/*
 * Extends the picker injector. super binds the toolbar, subtitle and send button, then the
 * RecyclerView is bound; reset clears the parent's fields and then mRecyclerView.
 */
package com.bravavo.swifttransfer.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class MediaListActivity$$ViewInjector<T extends MediaListActivity>
  extends MediaPickerActivity$$ViewInjector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    super.inject(finder, target, source);
    target.mRecyclerView = ((RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.activity_media_list, "field 'mRecyclerView'"), R.id.activity_media_list, "field 'mRecyclerView'"));
  }

  @Override
  public void reset(T target)
  {
    super.reset(target);
    target.mRecyclerView = null;
  }
}
