/*
 * Binds the five views of a StickyGridAdapter grid cell (thumbnail, video overlay, duration text,
 * choice icon and its tap area) to holder fields by resource id; reset nulls the same five.
 */
package com.bravavo.swifttransfer.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class StickyGridAdapter$ViewHolder$$ViewInjector<T extends StickyGridAdapter.ViewHolder>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.grid_item, "field 'mImageView'");
        // castView converts the view to the field's declared type, so the view at each id must
        // match it, for example an ImageView for grid_item.
        target.mImageView = finder.castView(view, R.id.grid_item, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.grid_item_video, "field 'mVideoLayout'");
        target.mVideoLayout = finder.castView(view, R.id.grid_item_video, "field 'mVideoLayout'");
        view = finder.findRequiredView(source, R.id.video_length, "field 'mVideoLength'");
        target.mVideoLength = finder.castView(view, R.id.video_length, "field 'mVideoLength'");
        view = finder.findRequiredView(source, R.id.icon_choose, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.icon_choose, "field 'mIcon'");
        view = finder.findRequiredView(source, R.id.icon_choose_layout, "field 'mSelectLayout'");
        target.mSelectLayout = finder.castView(view, R.id.icon_choose_layout, "field 'mSelectLayout'");
    }

    @Override
    public void reset(T target) {
        // After reset the holder keeps no references to the cell's views.
        target.mImageView = null;
        target.mVideoLayout = null;
        target.mVideoLength = null;
        target.mIcon = null;
        target.mSelectLayout = null;
    }
}
