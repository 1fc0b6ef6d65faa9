package com.bravavo.swifttransfer.adapter;

import de.greenrobot.event.EventBus;

import android.view.View;

import com.bravavo.swifttransfer.event.ItemSelectedEvent;
import com.bravavo.swifttransfer.model.MediaItem;
import com.toprankapps.wififiletransfer.R;

/**
 * Toggles a list row's selection. It flips the item's selected flag, swaps the choose button image
 * to match, and posts an ItemSelectedEvent with the row position and new state, which
 * MediaListActivity's onEventMainThread applies to the shared selection.
 */
class ItemChooseClickListener
  implements View.OnClickListener
{
  final FileListAdapter adapter;
  final MediaItem item;
  final FileListAdapter$ViewHolder holder;
  final int position;

  ItemChooseClickListener(FileListAdapter adapter, MediaItem item, FileListAdapter$ViewHolder holder, int position)
  {
    this.adapter = adapter;
    this.item = item;
    this.holder = holder;
    this.position = position;
  }

  @Override
  public void onClick(View view)
  {
    boolean isSelected = this.item.isSelected();
    if (isSelected)
    {
      this.item.setIsSelected(false);
      this.holder.mChooseBtn.setImageResource(R.drawable.btn_file_choice_all_normal);
    }
    else
    {
      this.item.setIsSelected(true);
      this.holder.mChooseBtn.setImageResource(R.drawable.btn_file_choice_all_select);
    }
    // !isSelected is the new state: clicking an unselected item posts true, and clicking a
    // selected one posts false.
    ItemSelectedEvent event = new ItemSelectedEvent(this.position, !isSelected);
    EventBus.getDefault().post(event);
  }
}
