/*
 * Shows picker items in a vertical RecyclerView with a FileListAdapter. It keeps the shared
 * selection list in step with the ItemSelectedEvents that the rows post on the EventBus.
 */
package com.bravavo.swifttransfer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.InjectView;

import com.bravavo.swifttransfer.adapter.FileListAdapter;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.event.ItemSelectedEvent;
import com.bravavo.swifttransfer.model.MediaItem;
import com.toprankapps.wififiletransfer.R;

import java.util.List;

import de.greenrobot.event.EventBus;

/** Music, documents or APKs in a list. */
public abstract class MediaListActivity extends MediaPickerActivity {
	@InjectView(R.id.activity_media_list)
	RecyclerView mRecyclerView;

	MediaListActivity(byte type, int titleId) {
		super(type, titleId);
	}

	@Override
	int getLayoutId() {
		return R.layout.activity_media_list;
	}

	@Override
	void showItems(List<MediaItem> items, byte type) {
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(new FileListAdapter(this, items, type));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so events reach the activity for
		// its whole life, including while it is paused.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the main thread. The position indexes items, the list the adapter was given.
	 * Removing the item first and re-adding it only when selected keeps at most one copy:
	 * selecting twice leaves one entry, and deselecting removes it.
	 */
	public void onEventMainThread(ItemSelectedEvent event) {
		MediaItem item = items.get(event.getPosition());
		List<MediaItem> selectedItems = AppDataManager.getInstance().getSelectedItems();
		selectedItems.remove(item);
		if (event.isSelected()) {
			selectedItems.add(item);
		}
		updateSendState();
	}
}
