/*
 * Extends the picker injector. super binds the toolbar, subtitle and send button, then the grid
 * view is bound. reset clears the parent's fields before mGridView.
 */
package com.bravavo.swifttransfer.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.toprankapps.wififiletransfer.R;

public class MediaGridActivity$$ViewInjector<T extends MediaGridActivity>
  extends MediaPickerActivity$$ViewInjector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    super.inject(finder, target, source);
    target.mGridView = ((StickyGridHeadersGridView)finder.castView((View)finder.findRequiredView(source, R.id.activity_media_grid, "field 'mGridView'"), R.id.activity_media_grid, "field 'mGridView'"));
  }

  @Override
  public void reset(T target)
  {
    super.reset(target);
    target.mGridView = null;
  }
}
