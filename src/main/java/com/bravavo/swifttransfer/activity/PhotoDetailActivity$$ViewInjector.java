/*
 * Binds PhotoDetailActivity's toolbar, subtitle text and photo ViewPager to the views with their
 * resource ids, casting each to its field type; reset nulls those three fields so the views are
 * released.
 */
package com.bravavo.swifttransfer.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class PhotoDetailActivity$$ViewInjector<T extends PhotoDetailActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // A missing or wrongly typed view makes the Finder report the quoted field name.
    target.mToolbar = ((Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'"));
    target.mSubTitle = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_subtitle, "field 'mSubTitle'"), R.id.toolbar_subtitle, "field 'mSubTitle'"));
    target.mViewPager = ((ViewPager)finder.castView((View)finder.findRequiredView(source, R.id.photo_detail_viewpager, "field 'mViewPager'"), R.id.photo_detail_viewpager, "field 'mViewPager'"));
  }

  @Override
  public void reset(T target)
  {
    target.mToolbar = null;
    target.mSubTitle = null;
    target.mViewPager = null;
  }
}
