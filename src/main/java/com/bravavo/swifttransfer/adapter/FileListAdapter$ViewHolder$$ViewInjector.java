/*
 * Binds the five views of a file row (icon, name, size, choose button and info layout) into a
 * holder's fields by view id, throwing if a required view is missing from the row. reset nulls the
 * same five fields, undoing what inject set.
 */
package com.bravavo.swifttransfer.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class FileListAdapter$ViewHolder$$ViewInjector<T extends FileListAdapter$ViewHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.item_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.item_file_name, "field 'mFileName'");
    target.mFileName = finder.castView(view, R.id.item_file_name, "field 'mFileName'");
    view = finder.findRequiredView(source, R.id.item_file_size, "field 'mSize'");
    target.mSize = finder.castView(view, R.id.item_file_size, "field 'mSize'");
    // The choose button is bound as its own field because FileListAdapter gives it a separate
    // click listener from the info layout.
    view = finder.findRequiredView(source, R.id.item_file_chosen, "field 'mChooseBtn'");
    target.mChooseBtn = finder.castView(view, R.id.item_file_chosen, "field 'mChooseBtn'");
    view = finder.findRequiredView(source, R.id.item_info_layout, "field 'mInfoLayout'");
    target.mInfoLayout = finder.castView(view, R.id.item_info_layout, "field 'mInfoLayout'");
  }

  /**
   * Clears every field that inject assigned, so the holder drops its references to the row views.
   */
  @Override public void reset(T target) {
    target.mIcon = null;
    target.mFileName = null;
    target.mSize = null;
    target.mChooseBtn = null;
    target.mInfoLayout = null;
  }
}
