/*
 * Shows connected devices in a RecyclerView, one row per DeviceInfo, with the owner value as the
 * row name. The avatar is read from the application's disk cache under the md5 of the device UUID.
 * A cache entry whose first stream decodes to a bitmap supplies the image; a missing entry or
 * undecodable data shows the default image. The device list is kept by reference, not copied, and
 * getItemCount reads its current size.
 */
package com.bravavo.swifttransfer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.swifttransfer.SwiftApplication;
import com.bravavo.swifttransfer.cache.CacheEntry;
import com.bravavo.swifttransfer.util.FileHelper;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.toprankapps.wififiletransfer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ConnectedDeviceAdapter extends RecyclerView.Adapter<ConnectedDeviceAdapter$ViewHolder> {

	private Context mContext;
	private List<DeviceInfo> mDevices;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ConnectedDeviceAdapter(Context context, List<DeviceInfo> devices) {
		this.mContext = context;
		this.mDevices = devices;
	}

	@Override
	public ConnectedDeviceAdapter$ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(), R.layout.item_connected_devices, null);
		ConnectedDeviceAdapter$ViewHolder holder = new ConnectedDeviceAdapter$ViewHolder(this, view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ConnectedDeviceAdapter$ViewHolder holder, int position) {
		final DeviceInfo deviceInfo = mDevices.get(position);
		try {
			// Hashing the UUID gives the cache folder name, so the same device always maps to the
			// same entry.
			String folderName = FileHelper.md5(deviceInfo.getILSFTDeviceUUIDKey());
			final CacheEntry cacheEntry = SwiftApplication.getInstance().getDiskCache().get(folderName);
			if (cacheEntry != null) {
				// Stream index 0 of the entry holds the image bytes; decodeStream returns null for
				// data it cannot decode, which falls through to the default image below.
				InputStream in = cacheEntry.getInputStream(0);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				if (bitmap != null) {
					holder.mAvatar.setImageBitmap(bitmap);
				} else {
					holder.mAvatar.setImageResource(R.drawable.btn_swift_android_default_image);
				}
			} else {
				holder.mAvatar.setImageResource(R.drawable.btn_swift_android_default_image);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		holder.mName.setText(deviceInfo.getILSFTDeviceOwnerKey());
	}

	@Override
	public int getItemCount() {
		return mDevices.size();
	}

}
