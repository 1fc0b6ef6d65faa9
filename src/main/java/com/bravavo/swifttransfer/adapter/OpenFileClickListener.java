package com.bravavo.swifttransfer.adapter;

import android.view.View;

import com.bravavo.swifttransfer.util.FileHelper;
import com.bravavo.swifttransfer.model.MediaItem;

/**
 * Opens the row's file with FileHelper.openFile, using the adapter's context to start the viewer.
 */
class OpenFileClickListener
  implements View.OnClickListener
{
  final FileListAdapter adapter;
  final MediaItem item;

  OpenFileClickListener(FileListAdapter adapter, MediaItem item)
  {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void onClick(View view)
  {
    FileHelper.openFile(this.adapter.mContext, this.item.getPath());
  }
}
