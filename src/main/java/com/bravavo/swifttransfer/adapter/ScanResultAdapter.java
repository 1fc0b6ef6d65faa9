/*
 * Shows discovered devices as a RecyclerView list, each row with an avatar loaded from a URL built
 * from the device IP key and with the owner name. Tapping a row toggles that device in
 * selectedDevices, swaps the badge image and posts a ScanResultsChangedEvent on the default
 * EventBus. Callers read the choice through getSelectedDevices.
 */
package com.bravavo.swifttransfer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.bravavo.swifttransfer.event.ScanResultsChangedEvent;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.util.AppPaths;
import com.toprankapps.wififiletransfer.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.ViewHolder> {
    private Context context;
    private List<DeviceInfo> devices;
    /**
     * Membership is tested with contains and remove, so DeviceInfo equality decides duplicates;
     * the list starts empty for each adapter.
     */
    List<DeviceInfo> selectedDevices;

    public ScanResultAdapter(Context context, List<DeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
        selectedDevices = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        return new ViewHolder(layout);
    }

    /**
     * Returns the adapter's own list, so later taps keep changing what the caller holds.
     */
    public List<DeviceInfo> getSelectedDevices() {
        return selectedDevices;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DeviceInfo info = devices.get(position);
        final ViewHolder holderF = holder;
        String url = String.format(AppPaths.avatarUrlFormat, info.getILSFTDeviceIPKey());
        // The same default image covers both loading and failure, and fit scales the picture to
        // the icon's size.
        Picasso.with(context).load(url).fit().placeholder(R.drawable.btn_swift_android_default_image).error(R.drawable.btn_swift_android_default_image).into(holder.mDeviceIcon);
        // Set on every bind because recycled holders keep the badge of the row they showed before.
        holder.mDeviceBadge.setImageResource(selectedDevices.contains(info) ? R.drawable.btn_swift_android_select : R.drawable.btn_swift_android_normal);
        holder.mDeviceName.setText(info.getILSFTDeviceOwnerKey());
        // A new listener is attached on each bind, capturing this row's info and position rather
        // than reading them from the holder later.
        holder.mSearchResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedDevices.contains(info)) {
                    selectedDevices.add(info);
                    holderF.mDeviceBadge.setImageResource(R.drawable.btn_swift_android_select);
                } else {
                    selectedDevices.remove(info);
                    holderF.mDeviceBadge.setImageResource(R.drawable.btn_swift_android_normal);
                }
                // The event carries the position captured at bind time.
                EventBus.getDefault().post(new ScanResultsChangedEvent(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.search_result_device)
        FrameLayout mSearchResult;

        @InjectView(R.id.search_result_icon)
        ImageView mDeviceIcon;

        @InjectView(R.id.search_result_badge)
        ImageView mDeviceBadge;

        @InjectView(R.id.search_result_device_name)
        TextView mDeviceName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
