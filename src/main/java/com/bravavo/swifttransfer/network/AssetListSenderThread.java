/*
 * Announces the local asset list to one peer device over UDP. On start it may play a send sound,
 * then posts the media items and the target device on the event bus. After that it makes three
 * send attempts, one second apart. Each attempt packs the current asset URLs, account name,
 * session id and stored uuid into JSON and sends it to the device's IP on the shared port. A
 * successful send does not end the loop: all three go out unless the thread is interrupted.
 */
package com.bravavo.swifttransfer.network;

import com.google.gson.Gson;
import de.greenrobot.event.EventBus;

import android.content.Context;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.event.MediaListEvent;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.model.AssetURLInfo;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.model.ILSFTAssetURLInfo;
import com.bravavo.swifttransfer.model.MediaItem;
import com.bravavo.swifttransfer.util.AppPaths;
import com.bravavo.swifttransfer.util.NetworkUtils;
import com.toprankapps.wififiletransfer.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

public class AssetListSenderThread extends Thread {

    private Context context;

    private List<MediaItem> mediaItems;

    private String sessionId;

    private DeviceInfo deviceInfo;

    /**
     * Decremented in the finally block of every pass, so at most three passes run, whether a send
     * succeeds or throws.
     */
    private int retriesLeft = 3;

    public AssetListSenderThread(Context context, DeviceInfo deviceInfo, String sessionId) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.sessionId = sessionId;
        // The media list is taken once, at construction, while asset URLs are read again on every
        // attempt.
        this.mediaItems = AppDataManager.getInstance().getMediaItems();
    }

    @Override
    public void run() {
        boolean sound_on = PrefsHelper.getBoolean(context, "Settings", "send", false);
        if (sound_on) {
            NetworkUtils.playSound(context, R.raw.send_sound);
        }

        // Posted once, before any network work, so listeners see the list even when every send
        // fails.
        EventBus.getDefault().post(new MediaListEvent(mediaItems, deviceInfo));

        while (retriesLeft > 0) {
            DatagramSocket socket = null;
            try {
                Thread.sleep(1000);
                List<AssetURLInfo> assets = AppDataManager.getInstance(context).getAssetUrls();
                String aw_ip = NetworkUtils.getAccountName(context);

                socket = new DatagramSocket();

                // Falls back to a freshly generated uuid when none is stored under Settings.
                String uuid = PrefsHelper.getString(context, "Settings", "uuid", NetworkUtils.newUuid());
                ILSFTAssetURLInfo ilsftAssetURLInfo = new ILSFTAssetURLInfo("ILSFTAssetURLInfo", sessionId, assets, aw_ip, uuid);
                String ilsftAssetURLInfo_json = new Gson().toJson(ilsftAssetURLInfo);
                // getBytes() uses the platform default charset, and the receiver decodes the bytes
                // as UTF-8.
                byte[] messageBytes = ilsftAssetURLInfo_json.getBytes();
                DatagramPacket dp = new DatagramPacket(messageBytes, 0, messageBytes.length, InetAddress.getByName(deviceInfo.getILSFTDeviceIPKey()),
                        AppPaths.port);
                socket.send(dp);
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                // An interrupt during the pause ends the thread at once; the finally block still
                // closes this pass's socket.
                return;
            } finally {
                retriesLeft--;
                if (socket != null)
                    socket.close();
            }
        }
    }

}
