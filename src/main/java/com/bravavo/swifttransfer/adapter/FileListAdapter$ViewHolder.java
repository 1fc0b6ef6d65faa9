/*
 * Holds the views of one file row. ButterKnife finds them by id in the row view during the
 * constructor. The fields are package-private so that the generated injector can assign them and
 * FileListAdapter can read them.
 */
package com.bravavo.swifttransfer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.toprankapps.wififiletransfer.R;

class FileListAdapter$ViewHolder extends RecyclerView.ViewHolder {

	@InjectView(R.id.item_icon) ImageView mIcon;

	@InjectView(R.id.item_file_name) TextView mFileName;

	@InjectView(R.id.item_file_size) TextView mSize;

	@InjectView(R.id.item_file_chosen) ImageView mChooseBtn;

	@InjectView(R.id.item_info_layout) LinearLayout mInfoLayout;

	public FileListAdapter$ViewHolder(View itemView) {
		super(itemView);
		ButterKnife.inject(this, itemView);
	}
}
