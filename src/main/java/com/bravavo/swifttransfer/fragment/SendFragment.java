/*
 * Shows a grid of five file categories and opens the matching picker activity when one is tapped.
 * onCreateView inflates the layout and binds the views, then wires the clicks, which need the
 * bound fields. onClick dispatches on the tapped view's id, and every launch carries the need_scan
 * extra set to true.
 */
package com.bravavo.swifttransfer.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bravavo.swifttransfer.activity.ApkActivity;
import com.bravavo.swifttransfer.activity.AudioActivity;
import com.bravavo.swifttransfer.activity.DocsActivity;
import com.bravavo.swifttransfer.activity.PhotoActivity;
import com.bravavo.swifttransfer.activity.VideoActivity;
import com.toprankapps.wififiletransfer.R;

public class SendFragment extends Fragment implements View.OnClickListener {

    @InjectView(R.id.item_photo)
    LinearLayout mPhotoItem;

    @InjectView(R.id.item_video)
    LinearLayout mVideoItem;

    @InjectView(R.id.item_music)
    LinearLayout mMusicItem;

    @InjectView(R.id.item_doc)
    LinearLayout mDocItem;

    @InjectView(R.id.item_apk)
    LinearLayout mApkItem;

    @InjectView(R.id.frag_send_grid_layout)
    GridLayout mLayout;

    /**
     * All five items share this fragment as their listener, so onClick tells them apart by view
     * id.
     */
    private void setupItems() {
        mPhotoItem.setOnClickListener(this);
        mVideoItem.setOnClickListener(this);
        mMusicItem.setOnClickListener(this);
        mApkItem.setOnClickListener(this);
        mDocItem.setOnClickListener(this);
        // Below API level 11 the document and APK items are hidden, leaving photos, videos and
        // music. Their listeners are still set, but a gone view takes no taps.
        if (Build.VERSION.SDK_INT < 11) {
            mDocItem.setVisibility(View.GONE);
            mApkItem.setVisibility(View.GONE);
        }
    }

    // lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_send, container, false);
        // Must run before setupItems, which dereferences the injected item fields.
        ButterKnife.inject(this, view);

        setupItems();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // click

    @Override
    public void onClick(View view) {
        // Ids other than the five items fall to the default branch and start nothing.
        switch (view.getId()) {
            case R.id.item_photo:
                Intent intent = new Intent(getActivity(), PhotoActivity.class);
                // Each branch builds an explicit intent for one activity class with the same
                // boolean extra, so adding a category means a new case here, a new item id and a
                // listener in setupItems.
                intent.putExtra("need_scan", true);
                startActivity(intent);
                break;
            case R.id.item_music:
                Intent intent2 = new Intent(getActivity(), AudioActivity.class);
                intent2.putExtra("need_scan", true);
                startActivity(intent2);
                break;
            case R.id.item_video:
                Intent intent3 = new Intent(getActivity(), VideoActivity.class);
                intent3.putExtra("need_scan", true);
                startActivity(intent3);
                break;
            case R.id.item_doc:
                Intent intent4 = new Intent(getActivity(), DocsActivity.class);
                intent4.putExtra("need_scan", true);
                startActivity(intent4);
                break;
            case R.id.item_apk:
                Intent intent5 = new Intent(getActivity(), ApkActivity.class);
                intent5.putExtra("need_scan", true);
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

}
