/*
 * Displays MediaItems as file rows with a name, a size and a selected or unselected choose icon.
 * The byte type passed to the constructor picks the icon, not the RecyclerView viewType. Type 3
 * uses a fixed document image and type 0 a fixed music image; type 4 posts an ApkIconLoader to the
 * main thread 100 ms later. Each bind creates new listeners, one for choosing an item and one for
 * opening the file. setItems replaces the list and redraws every row.
 */
package com.bravavo.swifttransfer.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.swifttransfer.model.MediaItem;
import com.toprankapps.wififiletransfer.R;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter$ViewHolder> {

	private byte mViewType;
	private List<MediaItem> mItems;
	Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public FileListAdapter(Context context, List<MediaItem> items, byte type) {
		this.mContext = context;
		this.mItems = items;
		this.mViewType = type;
	}

	@Override
	public FileListAdapter$ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(), R.layout.item_list_file,
				null);
		FileListAdapter$ViewHolder holder = new FileListAdapter$ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final FileListAdapter$ViewHolder holder, int position) {
		final MediaItem item = mItems.get(position);
		holder.mFileName.setText(item.getDisplayName());
		holder.mSize.setText(item.getSize());

		if (item.isSelected()) {
			holder.mChooseBtn.setImageResource(R.drawable.btn_file_choice_all_select);
		} else {
			holder.mChooseBtn.setImageResource(R.drawable.btn_file_choice_all_normal);
		}
		
		// view types: 3 documents, 4 APKs (icon loaded with a delay), 0 music
		if (mViewType == 3) {
			holder.mIcon.setImageResource(R.drawable.ic_browser_default_image_docum);
		} else if (mViewType == 4) {
			mHandler.postDelayed(new ApkIconLoader(this, item, holder), 100);
		} else if (mViewType == 0) {
			holder.mIcon.setImageResource(R.drawable.ic_browser_default_image_music);
		}
		
		// Listeners are rebuilt on every bind so they carry this row's item and position rather
		// than those of an earlier use of the recycled holder.
		holder.mChooseBtn.setOnClickListener(new ItemChooseClickListener(this, item, holder, position));
		holder.mInfoLayout.setOnClickListener(new OpenFileClickListener(this, item));
	}
	
	public void setItems(List<MediaItem> items) {
		this.mItems = items;
		// notifyDataSetChanged rebinds all rows, because the new list may differ from the old one
		// at every position.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever its place in the list changes.
		return position;
	}
}
