/*
 * Finds the date label and select-all image of a StickyGridAdapter header by resource id and
 * assigns them to the holder; reset clears both.
 */
package com.bravavo.swifttransfer.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

public class StickyGridAdapter$HeaderViewHolder$$ViewInjector<T extends StickyGridAdapter.HeaderViewHolder>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header_text, "field 'mDateLabel'");
        // A missing id makes findRequiredView fail with the quoted field name in its message.
        target.mDateLabel = finder.castView(view, R.id.header_text, "field 'mDateLabel'");
        view = finder.findRequiredView(source, R.id.header_select_all, "field 'mSelectBtn'");
        target.mSelectBtn = finder.castView(view, R.id.header_select_all, "field 'mSelectBtn'");
    }

    @Override
    public void reset(T target) {
        target.mDateLabel = null;
        target.mSelectBtn = null;
    }
}
