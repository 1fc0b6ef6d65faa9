package com.bravavo.swifttransfer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.media.Librarian;
import com.bravavo.swifttransfer.model.MediaItem;
import com.bravavo.swifttransfer.network.MediaTransferThread;
import com.toprankapps.wififiletransfer.R;

import java.util.List;

/** Lists the device's files of one type; the files the user selects are sent from the toolbar. */
public abstract class MediaPickerActivity extends BaseActivity {
	@InjectView(R.id.toolbar)
	Toolbar mToolbar;
	@InjectView(R.id.toolbar_subtitle)
	TextView mSubTitle;
	@InjectView(R.id.activity_media_send)
	Button mSendBtn;

	private final byte type;
	private final int titleId;
	String selection;
	String[] selectionArgs;
	List<MediaItem> items;

	MediaPickerActivity(byte type, int titleId) {
		this.type = type;
		this.titleId = titleId;
	}

	abstract int getLayoutId();

	abstract void showItems(List<MediaItem> items, byte type);

	private void initToolbar() {
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSubTitle.setText(getString(titleId));
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		ButterKnife.inject(this);
		initToolbar();
		// each picker starts a new selection and lists the device's files anew, with need_scan (from
		// the Send tab) or without it (a resend from Recent)
		AppDataManager.init(this).getSelectedItems().clear();
		items = Librarian.getInstance().getItems(type, selection, selectionArgs);
		showItems(items, type);
		updateSendState();
	}

	void updateSendState() {
		int count = AppDataManager.getInstance().getSelectedItems().size();
		mSendBtn.setEnabled(count > 0);
		mSendBtn.setText(getString(R.string.activity_media_send, count));
	}

	/** The selected files become the transfer list, as a file shared into the app does. */
	void send() {
		List transferItems = AppDataManager.getInstance().getTransferItems();
		transferItems.clear();
		transferItems.addAll(AppDataManager.getInstance().getSelectedItems());
		AppDataManager.init(this).saveTransferItems(transferItems);
		new MediaTransferThread(this, transferItems).start();
		startActivity(new Intent(this, SendToActivity.class));
	}
}
