/*
 * Binds the toolbar, subtitle and send button that every media picker shares. The grid and list
 * injectors call inject and reset here first and then handle their own view. Each lookup is
 * required, so a layout missing one of these ids fails at inject.
 */
package com.bravavo.swifttransfer.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class MediaPickerActivity$$ViewInjector<T extends MediaPickerActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.mToolbar = ((Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'"));
    target.mSubTitle = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_subtitle, "field 'mSubTitle'"), R.id.toolbar_subtitle, "field 'mSubTitle'"));
    target.mSendBtn = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.activity_media_send, "field 'mSendBtn'"), R.id.activity_media_send, "field 'mSendBtn'"));
  }

  @Override
  public void reset(T target)
  {
    target.mToolbar = null;
    target.mSubTitle = null;
    target.mSendBtn = null;
  }
}
