/*
 * Callback for grid taps by position and for changes to the selected media list.
 */
package com.bravavo.swifttransfer.adapter;

import com.bravavo.swifttransfer.model.MediaItem;

import java.util.List;

public interface OnItemSelectListener {
    void onItemClick(int position);
    void onSelectionChanged(List<MediaItem> selectedItems);
}
