/*
 * Binds ChangeNameActivity's four views for ButterKnife. inject looks up each required view by id
 * in the source, casts it and assigns the field; reset sets every field back to null. If a view is
 * missing from the layout, findRequiredView fails, and the field name passed here goes into its
 * message.
 */
package com.bravavo.swifttransfer.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class ChangeNameActivity$$ViewInjector<T extends ChangeNameActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.mToolbar = ((Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'"));
    target.mSubTitle = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_subtitle, "field 'mSubTitle'"), R.id.toolbar_subtitle, "field 'mSubTitle'"));
    target.mNameEdit = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.activity_change_name_edit, "field 'mNameEdit'"), R.id.activity_change_name_edit, "field 'mNameEdit'"));
    target.mSaveBtn = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.activity_change_name_save, "field 'mSaveBtn'"), R.id.activity_change_name_save, "field 'mSaveBtn'"));
  }

  @Override
  public void reset(T target)
  {
    // Dropping the references lets the views be released once the activity no longer needs them.
    target.mToolbar = null;
    target.mSubTitle = null;
    target.mNameEdit = null;
    target.mSaveBtn = null;
  }
}
