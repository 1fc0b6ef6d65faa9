package com.bravavo.swifttransfer.adapter;

import android.graphics.drawable.Drawable;

import com.bravavo.swifttransfer.util.FileHelper;
import com.bravavo.swifttransfer.model.MediaItem;
import com.toprankapps.wififiletransfer.R;

/**
 * Sets an APK row's icon to the one FileHelper.getApkIcon reads from the package file, or to the
 * default APK drawable when it returns null. Because run changes a view, it has to execute on the
 * UI thread.
 */
class ApkIconLoader
  implements Runnable
{
  final FileListAdapter adapter;
  final MediaItem item;
  final FileListAdapter$ViewHolder holder;

  ApkIconLoader(FileListAdapter adapter, MediaItem item, FileListAdapter$ViewHolder holder)
  {
    this.adapter = adapter;
    this.item = item;
    this.holder = holder;
  }

  @Override
  public void run()
  {
    Drawable drawable = FileHelper.getApkIcon(this.adapter.mContext, this.item.getPath());
    if (drawable == null)
    {
      this.holder.mIcon.setImageResource(R.drawable.ic_browser_default_image_apk);
      return;
    }
    this.holder.mIcon.setImageDrawable(drawable);
  }
}
