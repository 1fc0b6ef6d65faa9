package com.bravavo.swifttransfer.data;

import android.content.Context;
import android.net.Uri;

import com.bravavo.swifttransfer.model.AssetURLInfo;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.model.MediaItem;
import com.bravavo.swifttransfer.model.RecentItemEntity;
import com.bravavo.swifttransfer.network.DeviceInfoBroadcastThread;
import com.bravavo.swifttransfer.util.AppPaths;
import com.bravavo.swifttransfer.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's shared state: files chosen and sent, devices found, sessions already handled. */
public class AppDataManager {

    public static final int FILE_SERVER_PORT = 22222;

    private static AppDataManager instance;

    private final Context context;
    private List transferItems = new ArrayList();
    private final List<MediaItem> mediaItems = new ArrayList<MediaItem>();
    private final List<MediaItem> selectedItems = new ArrayList<MediaItem>();
    private final List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    private final Map<String, String> deviceMap = new HashMap<String, String>();
    private final List<String> assetSessionTrace = new ArrayList<String>();
    private final List<String> progressSessionTrace = new ArrayList<String>();
    private final List<RecentItemEntity> recentItems = new ArrayList<RecentItemEntity>();

    private AppDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Creates the instance on first use; later calls return it. */
    public static synchronized AppDataManager init(Context context) {
        if (instance == null) {
            instance = new AppDataManager(context);
        }
        return instance;
    }

    public static AppDataManager getInstance() {
        return instance;
    }

    public static AppDataManager getInstance(Context context) {
        return init(context);
    }

    /** Files to send (MediaItem), or offered by a peer (AssetURLInfo). */
    public List getTransferItems() {
        return transferItems;
    }

    public void saveTransferItems(List items) {
        transferItems = items;
    }

    /** Takes the files to send as the list that is offered to peers. */
    public void refresh() {
        mediaItems.clear();
        for (Object item : transferItems) {
            if (item instanceof MediaItem) {
                mediaItems.add((MediaItem) item);
            }
        }
    }

    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    /** The photos chosen so far. */
    public List<MediaItem> getPhotos() {
        return selectedItems;
    }

    /** Download URLs of the offered files, as copied into the served folder. */
    public List<AssetURLInfo> getAssetUrls() {
        String ip = NetworkUtils.getLocalIp(context);
        List<AssetURLInfo> urls = new ArrayList<AssetURLInfo>();
        for (MediaItem item : mediaItems) {
            String path = AppPaths.swiftDir + File.separator + new File(item.getPath()).getName();
            urls.add(new AssetURLInfo(String.format(AppPaths.downloadUrlFormat, ip, FILE_SERVER_PORT, Uri.encode(path))));
        }
        return urls;
    }

    public void addDevice(String uuid, String ip) {
        deviceMap.put(uuid, ip);
    }

    /** uuid to IP address of each device heard from. */
    public Map<String, String> getDeviceMap() {
        return deviceMap;
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    public List<String> getAssetSessionTrace() {
        return assetSessionTrace;
    }

    public List<String> getProgressSessionTrace() {
        return progressSessionTrace;
    }

    public List<RecentItemEntity> getRecentItems() {
        return recentItems;
    }

    /** Announces this device, so that the devices around answer the scan. */
    public void prepareForScan() {
        new DeviceInfoBroadcastThread(context).start();
    }

    /** The network changes with the hotspot: the devices found on the old one are gone. */
    public void prepareForHotspot() {
        devices.clear();
        deviceMap.clear();
    }
}
