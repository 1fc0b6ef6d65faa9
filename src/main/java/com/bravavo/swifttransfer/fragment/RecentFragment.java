/*
 * Keeps one list, items, that the sticky-header adapter shows: refresh reloads it from the
 * transfer records, overlays the progress receivers reported for sent files, drops pending
 * downloads that have since been recorded and puts the rest on top. Refresh runs on creation, on
 * changes under the records content URI and after each handled bus event, all on the main thread.
 * Sending records each file first and tracks it in sentProgress; receiving adds placeholders to
 * downloads until a matching record appears. MainActivity drives delete mode through setDeleteMode
 * and setAllSelected.
 */
package com.bravavo.swifttransfer.fragment;

import de.greenrobot.event.EventBus;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravavo.swifttransfer.activity.MainActivity;
import com.bravavo.swifttransfer.adapter.ConnectedDeviceAdapter;
import com.bravavo.swifttransfer.adapter.RecentMessageAdapter;
import com.bravavo.swifttransfer.adapter.RecentScrollAdapter;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.event.DeviceAddedEvent;
import com.bravavo.swifttransfer.event.ItemSelectEvent;
import com.bravavo.swifttransfer.event.MediaListEvent;
import com.bravavo.swifttransfer.event.ProgressEvent;
import com.bravavo.swifttransfer.event.TransferEvent;
import com.bravavo.swifttransfer.media.MediaRecordsContract;
import com.bravavo.swifttransfer.media.RecentItemLoader;
import com.bravavo.swifttransfer.model.AssetURLInfo;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.model.MediaItem;
import com.bravavo.swifttransfer.model.ProgressInfo;
import com.bravavo.swifttransfer.model.RecentItemEntity;
import com.bravavo.swifttransfer.util.AppPaths;
import com.bravavo.swifttransfer.util.FileHelper;
import com.bravavo.swifttransfer.util.MediaRecords;
import com.toprankapps.wififiletransfer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The Recent tab: the files sent and received, newest first, with the progress the receivers
 * report and the downloads still coming in; the connected devices; and their deletion.
 */
public class RecentFragment extends Fragment {

    /**
     * Assigned only in onCreateView; refresh clears and refills this same list object before
     * notifying the adapter.
     */
    private List<RecentItemEntity> items;
    private RecentMessageAdapter adapter;
    private TextView mEmptyView;
    private Button mDeleteBtn;
    /**
     * Kept even before the view exists, because onCreateView hands it to the new adapter; while
     * true, refresh leaves MainActivity's delete visibility alone.
     */
    private boolean deleteMode;
    /** Offered files not yet downloaded; the id is the newest record's id when they were offered. */
    private final List<RecentItemEntity> downloads = new ArrayList<RecentItemEntity>();
    /** Progress the receiver reported, by the id of the sent file's record. */
    private final Map<String, Integer> sentProgress = new HashMap<String, Integer>();
    /**
     * Id of the newest stored record at the last refresh, or "0" when there are none. New
     * placeholders take it as their id, so a later record can be recognised by a larger id.
     */
    private String lastId = "0";
    private RecyclerView.Adapter deviceAdapter;
    private View mDevicesLayout;
    /**
     * The handler is on the main looper, so refresh touches views on the UI thread whichever
     * thread changed the records.
     */
    private final ContentObserver recordsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            refresh();
        }
    };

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
        mDevicesLayout = view.findViewById(R.id.frag_recent_devices_layout);
        deviceAdapter = new ConnectedDeviceAdapter(getActivity(), AppDataManager.getInstance().getDevices());
        showList(view, R.id.frag_recent_devices, deviceAdapter);
        showList(view, R.id.frag_recent_scroll, new RecentScrollAdapter(getActivity(), Arrays.asList(
                getString(R.string.activity_media_title_photo), getString(R.string.activity_media_title_video),
                getString(R.string.activity_media_title_audio), getString(R.string.activity_media_title_apk),
                getString(R.string.activity_media_title_docs)), new int[]{R.drawable.ic_browser_default_image_pic,
                R.drawable.ic_browser_default_image_video, R.drawable.ic_browser_default_image_music,
                R.drawable.ic_browser_default_image_apk, R.drawable.ic_browser_default_image_docum}));
        // Passing true also watches descendant URIs, so a change to any single record triggers
        // refresh; onDestroyView unregisters it.
        getActivity().getContentResolver().registerContentObserver(MediaRecordsContract.contentUri, true, recordsObserver);
        // Subscribes the onEventMainThread methods below, which EventBus invokes on the main
        // thread; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        refresh();
        return view;
    }

    /**
     * RecyclerView lays out nothing without a layout manager; both strips here scroll
     * horizontally.
     */
    private static void showList(View view, int id, RecyclerView.Adapter adapter) {
        RecyclerView list = (RecyclerView) view.findViewById(id);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        getActivity().getContentResolver().unregisterContentObserver(recordsObserver);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** Reloads the history from the transfer records. */
    public void refresh() {
        // Null until onCreateView has run, so calls that come earlier do nothing.
        if (adapter == null) {
            return;
        }
        // A null result is treated as an empty history.
        List<RecentItemEntity> loaded = RecentItemLoader.loadRecentItems(getActivity());
        items.clear();
        if (loaded != null) {
            items.addAll(loaded);
        }
        // Read before the placeholders are prepended, so it is always a stored record's id or "0",
        // never a placeholder's.
        lastId = items.isEmpty() ? "0" : items.get(0).getId();
        for (RecentItemEntity item : items) {
            Integer progress = sentProgress.get(item.getId());
            if (progress != null) {
                item.setProgress(progress);
            }
            // a download is done once it is recorded
            for (Iterator<RecentItemEntity> it = downloads.iterator(); it.hasNext(); ) {
                RecentItemEntity download = it.next();
                if (item.getIsSelf() == 0 && Long.parseLong(item.getId()) > Long.parseLong(download.getId())
                        && item.getFileName().equals(download.getFileName()) && item.getUuid().equals(download.getUuid())) {
                    it.remove();
                }
            }
        }
        // Remaining placeholders sit at the top, in the order they were offered.
        items.addAll(0, downloads);
        adapter.notifyDataSetChanged();
        deviceAdapter.notifyDataSetChanged();
        mDevicesLayout.setVisibility(AppDataManager.getInstance().getDevices().isEmpty() ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // Outside delete mode, MainActivity's delete control is shown only when the list has
        // entries; getActivity() must be a MainActivity.
        if (!deleteMode) {
            ((MainActivity) getActivity()).setDeleteVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        if (adapter == null) {
            return;
        }
        // Leaving delete mode clears every selection, so nothing is still selected when it is next
        // entered.
        if (!deleteMode) {
            adapter.selectAll(false);
        }
        adapter.setEditMode(deleteMode);
        mDeleteBtn.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        updateDeleteEnabled();
    }

    /**
     * Requires the view: adapter is used here without the null check that setDeleteMode has.
     */
    public void setAllSelected(boolean allSelected) {
        adapter.selectAll(allSelected);
        updateDeleteEnabled();
    }

    /**
     * Enabled when at least one entry, placeholders included, is selected; an empty list disables
     * it.
     */
    private void updateDeleteEnabled() {
        boolean anySelected = false;
        for (RecentItemEntity item : items) {
            anySelected |= item.isSelect();
        }
        mDeleteBtn.setEnabled(anySelected);
    }

    private void deleteSelected() {
        for (RecentItemEntity item : items) {
            // Placeholders are skipped: they have no record and carry another, real record's id,
            // which deleteRecord would remove.
            if (item.isSelect() && !downloads.contains(item)) {
                MediaRecords.deleteRecord(getActivity(), item.getId());
            }
        }
        ((MainActivity) getActivity()).exitDeleteMode();
        // After MainActivity is told, this clears the selections and hides the button; refresh
        // then reloads without the deleted records.
        setDeleteMode(false);
        refresh();
    }

    /**
     * The delete button is recomputed from items, not taken from the event.
     */
    public void onEventMainThread(ItemSelectEvent event) {
        ((MainActivity) getActivity()).updateSelectToggle(event.isAllSelected());
        updateDeleteEnabled();
    }

    /** Files offered to a device: recorded as sent to it. */
    public void onEventMainThread(MediaListEvent event) {
        DeviceInfo device = event.getDeviceInfo();
        // Each item is recorded as sent (1) under the copy of the same base name in swiftDir, e.g.
        // /x/a.jpg becomes swiftDir/a.jpg. Its progress starts at 0 under the new record's id, the
        // returned URI's last segment.
        for (MediaItem item : event.getMediaItems()) {
            // the offered copy: the original may be deleted after the transfer
            Uri record = MediaRecords.insertRecord(getActivity(), new File(AppPaths.swiftDir, new File(item.getPath()).getName()), 1,
                    device.getILSFTDeviceOwnerKey(), device.getILSFTDeviceUUIDKey());
            sentProgress.put(record.getLastPathSegment(), 0);
        }
        refresh();
    }

    /** A receiver's report on a file sent to it. */
    public void onEventMainThread(ProgressEvent event) {
        // The progress string must be an integer, or parseInt throws. Every sent record with this
        // file name and device uuid gets the value.
        ProgressInfo info = event.getProgressInfo().getILSFTUDPContentKey();
        for (RecentItemEntity item : items) {
            if (sentProgress.containsKey(item.getId()) && item.getFileName().equals(info.getILSFTFileNameKey())
                    && item.getUuid().equals(info.getILSFTDeviceUUIDKey())) {
                sentProgress.put(item.getId(), Integer.parseInt(info.getILSFTProgressKey()));
            }
        }
        refresh();
    }

    /** Files accepted from a device (title: its name, message: its uuid, file names: the offered URLs). */
    public void onEventMainThread(TransferEvent event) {
        // Each element must be an AssetURLInfo, or the cast throws.
        for (Object url : event.getFileNames()) {
            String name = new File(FileHelper.getFileNameFromUrl(((AssetURLInfo) url).getILSFTFileUrlKey())).getName();
            // The name is the URL's base name, computed as MediaDownloadThread names the saved
            // file, so refresh can match the later record by name.
            RecentItemEntity download = new RecentItemEntity(lastId, "", 0, event.getTitle(), name, "", FileHelper.getCurrentDate());
            download.setUuid(event.getMessage());
            download.setIsShowAvatar(true);
            downloads.add(download);
        }
        refresh();
    }

    /**
     * Gives the device strip and its visibility a new pass through refresh.
     */
    public void onEventMainThread(DeviceAddedEvent event) {
        refresh();
    }
}
