/*
 * Shows picker items in a sticky-header grid. The activity is its own selection listener, so the
 * send button's count and enabled state follow every change of selection.
 */
package com.bravavo.swifttransfer.activity;

import butterknife.InjectView;

import com.bravavo.swifttransfer.adapter.OnItemSelectListener;
import com.bravavo.swifttransfer.adapter.StickyGridAdapter;
import com.bravavo.swifttransfer.model.MediaItem;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.toprankapps.wififiletransfer.R;

import java.util.List;

/** Photos or videos in a grid under a header for each month. */
public abstract class MediaGridActivity extends MediaPickerActivity implements OnItemSelectListener {
	@InjectView(R.id.activity_media_grid)
	StickyGridHeadersGridView mGridView;

	StickyGridAdapter adapter;

	MediaGridActivity(byte type, int titleId) {
		super(type, titleId);
	}

	@Override
	int getLayoutId() {
		return R.layout.activity_media_grid;
	}

	@Override
	void showItems(List<MediaItem> items, byte type) {
		// A new adapter is built each call. It must exist before onResume, which calls
		// notifyDataSetChanged on it; the picker's onCreate calls showItems first.
		adapter = new StickyGridAdapter(this, items);
		adapter.setListener(this);
		mGridView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the selection may have changed in the photo preview
		adapter.notifyDataSetChanged();
		updateSendState();
	}

	@Override
	public void onSelectionChanged(List<MediaItem> selectedItems) {
		updateSendState();
	}
}
