/*
 * Binds the six view fields of PersonalInfoActivity to views found in a source by resource id, and
 * clears them again. inject looks each id up through the Finder, casts the view to the field's
 * declared type and stores it on the target. reset sets every one of those fields back to null, so
 * the activity stops holding the views.
 */
package com.bravavo.swifttransfer.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class PersonalInfoActivity$$ViewInjector<T extends PersonalInfoActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // Each id and field description is passed twice, once for the required lookup and once for the
    // cast, so a missing view or a view of the wrong class reports which field was being bound.
    target.mActivityInfoAvatar = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.activity_info_avatar, "field 'mActivityInfoAvatar'"), R.id.activity_info_avatar, "field 'mActivityInfoAvatar'"));
    target.mActivityInfoHead = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.activity_info_head, "field 'mActivityInfoHead'"), R.id.activity_info_head, "field 'mActivityInfoHead'"));
    target.mActivityInfoUsername = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.activity_info_username, "field 'mActivityInfoUsername'"), R.id.activity_info_username, "field 'mActivityInfoUsername'"));
    target.mActivityInfoUsernameLayout = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.activity_info_username_layout, "field 'mActivityInfoUsernameLayout'"), R.id.activity_info_username_layout, "field 'mActivityInfoUsernameLayout'"));
    target.mToolbar = ((Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'"));
    target.mSubTitle = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_subtitle, "field 'mSubTitle'"), R.id.toolbar_subtitle, "field 'mSubTitle'"));
  }

  @Override
  public void reset(T target)
  {
    target.mActivityInfoAvatar = null;
    target.mActivityInfoHead = null;
    target.mActivityInfoUsername = null;
    target.mActivityInfoUsernameLayout = null;
    target.mToolbar = null;
    target.mSubTitle = null;
  }
}
