/*
 * Looks up the four views of a ScanResultAdapter row by resource id, casts each to the holder
 * field's type and stores it; reset clears the same four fields.
 */
package com.bravavo.swifttransfer.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class ScanResultAdapter$ViewHolder$$ViewInjector<T extends ScanResultAdapter.ViewHolder>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, when the id is absent from the inflated
        // row, so every view here must exist in the layout.
        view = finder.findRequiredView(source, R.id.search_result_device, "field 'mSearchResult'");
        target.mSearchResult = finder.castView(view, R.id.search_result_device, "field 'mSearchResult'");
        view = finder.findRequiredView(source, R.id.search_result_icon, "field 'mDeviceIcon'");
        target.mDeviceIcon = finder.castView(view, R.id.search_result_icon, "field 'mDeviceIcon'");
        view = finder.findRequiredView(source, R.id.search_result_badge, "field 'mDeviceBadge'");
        target.mDeviceBadge = finder.castView(view, R.id.search_result_badge, "field 'mDeviceBadge'");
        view = finder.findRequiredView(source, R.id.search_result_device_name, "field 'mDeviceName'");
        target.mDeviceName = finder.castView(view, R.id.search_result_device_name, "field 'mDeviceName'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields lets the holder stop referencing its views.
        target.mSearchResult = null;
        target.mDeviceIcon = null;
        target.mDeviceBadge = null;
        target.mDeviceName = null;
    }
}
