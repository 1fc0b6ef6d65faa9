package com.bravavo.swifttransfer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravavo.swifttransfer.activity.MainActivity;
import com.bravavo.swifttransfer.adapter.RecentMessageAdapter;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.event.ItemSelectEvent;
import com.bravavo.swifttransfer.event.MediaListEvent;
import com.bravavo.swifttransfer.media.RecentItemLoader;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.model.MediaItem;
import com.bravavo.swifttransfer.model.RecentItemEntity;
import com.bravavo.swifttransfer.util.MediaRecords;
import com.toprankapps.wififiletransfer.R;

import java.io.File;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The Recent tab: the files sent and received, newest first, and their deletion. */
public class RecentFragment extends Fragment {

    private List<RecentItemEntity> items;
    private RecentMessageAdapter adapter;
    private TextView mEmptyView;
    private Button mDeleteBtn;
    private boolean deleteMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_recent, container, false);
        items = AppDataManager.init(getActivity()).getRecentItems();
        adapter = new RecentMessageAdapter(getActivity(), items, deleteMode);
        ((StickyListHeadersListView) view.findViewById(R.id.frag_recent_list)).setAdapter(adapter);
        mEmptyView = (TextView) view.findViewById(R.id.frag_recent_empty);
        mDeleteBtn = (Button) view.findViewById(R.id.frag_recent_delete);
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        a.a.a.c_2.a().a(this);
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        a.a.a.c_2.a().b(this);
        super.onDestroyView();
    }

    /** Reloads the history from the transfer records. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        List<RecentItemEntity> loaded = RecentItemLoader.loadRecentItems(getActivity());
        items.clear();
        if (loaded != null) {
            items.addAll(loaded);
        }
        adapter.notifyDataSetChanged();
        mEmptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        if (!deleteMode) {
            ((MainActivity) getActivity()).setDeleteVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        if (adapter == null) {
            return;
        }
        if (!deleteMode) {
            adapter.selectAll(false);
        }
        adapter.setEditMode(deleteMode);
        mDeleteBtn.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        updateDeleteEnabled();
    }

    public void setAllSelected(boolean allSelected) {
        adapter.selectAll(allSelected);
        updateDeleteEnabled();
    }

    private void updateDeleteEnabled() {
        boolean anySelected = false;
        for (RecentItemEntity item : items) {
            anySelected |= item.isSelect();
        }
        mDeleteBtn.setEnabled(anySelected);
    }

    private void deleteSelected() {
        for (RecentItemEntity item : items) {
            if (item.isSelect()) {
                MediaRecords.deleteRecord(getActivity(), item.getId());
            }
        }
        ((MainActivity) getActivity()).exitDeleteMode();
        setDeleteMode(false);
        refresh();
    }

    public void onEventMainThread(ItemSelectEvent event) {
        ((MainActivity) getActivity()).updateSelectToggle(event.isAllSelected());
        updateDeleteEnabled();
    }

    /** Files offered to a device: recorded as sent to it. */
    public void onEventMainThread(MediaListEvent event) {
        DeviceInfo device = event.getDeviceInfo();
        for (MediaItem item : event.getMediaItems()) {
            MediaRecords.insertRecord(getActivity(), new File(item.getPath()), 1,
                    device.getILSFTDeviceOwnerKey(), device.getILSFTDeviceUUIDKey());
        }
        refresh();
    }
}
