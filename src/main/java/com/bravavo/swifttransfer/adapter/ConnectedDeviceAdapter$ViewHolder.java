/*
 * Holds the avatar image and the name text of one connected-device row; ButterKnife fills them in
 * from the row view when the holder is built.
 */
package com.bravavo.swifttransfer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.toprankapps.wififiletransfer.R;

public class ConnectedDeviceAdapter$ViewHolder extends RecyclerView.ViewHolder {

	@InjectView(R.id.item_avatar) ImageView mAvatar;

	@InjectView(R.id.connect_name) TextView mName;

	final ConnectedDeviceAdapter adapter;

	public ConnectedDeviceAdapter$ViewHolder(ConnectedDeviceAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		// Looks up mAvatar and mName in itemView; until this runs both fields are null, so the
		// holder can only be bound once construction finishes.
		ButterKnife.inject(this, itemView);
	}

}
