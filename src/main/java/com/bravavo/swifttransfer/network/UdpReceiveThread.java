/*
 * Listens on the shared UDP port and dispatches each JSON datagram by its ILSFTInfoType field.
 * Device-change messages start a background avatar download into the disk cache and register the
 * sender in AppDataManager. A step-1 message from another IP gets a step-2 reply, and a step-2
 * message posts a DeviceChangeEvent. Asset-URL and progress messages are posted once per session,
 * using trace lists from AppDataManager to drop the repeats that the three-attempt senders
 * produce. shutdown, called from another thread, closes the socket, which ends the blocking
 * receive and the loop.
 */
package com.bravavo.swifttransfer.network;

import com.google.gson.Gson;
import de.greenrobot.event.EventBus;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.bravavo.ilsalib.ilsautils.log.Logger;
import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.cache.CacheEditor;
import com.bravavo.swifttransfer.event.DeviceChangeEvent;
import com.bravavo.swifttransfer.event.AssetUrlEvent;
import com.bravavo.swifttransfer.event.ProgressEvent;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.SwiftApplication;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.model.ILSFTAssetURLInfo;
import com.bravavo.swifttransfer.model.ILSFTChangeDeviceInfo;
import com.bravavo.swifttransfer.model.ILSFTReportProgressInfo;
import com.bravavo.swifttransfer.util.AppPaths;
import com.bravavo.swifttransfer.util.FileHelper;
import com.bravavo.swifttransfer.util.NetworkUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UdpReceiveThread extends Thread {

    /**
     * Assigned inside run, so calling shutdown before the bind closes nothing and also leaves the
     * multicast lock held.
     */
    private DatagramSocket socket = null;

    private Context context;

    private Gson jsonMapper;

    /**
     * Released only by shutdown; the finally block in run closes the socket but does not touch the
     * lock.
     */
    private WifiManager.MulticastLock multicastLock;

    public UdpReceiveThread(Context context) {
        this.context = context;
        jsonMapper = new Gson();
    }

    /**
     * Closing the socket makes a pending receive throw SocketException, which exits the loop
     * through the outer catch.
     */
    public void shutdown() {
        if (socket != null) {
            socket.close();
            if (multicastLock != null && multicastLock.isHeld()) {
                multicastLock.release();
            }
        }

    }

    @Override
    public void run() {

        try {

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                // Acquired before the bind so that multicast packets reach this socket while it
                // listens.
                multicastLock = wifi.createMulticastLock("Log_Tag");
                multicastLock.acquire();
            }

            // Binding fails with a SocketException if the port is already taken, and run then ends
            // without listening.
            socket = new DatagramSocket(AppPaths.port);
            while (true) {

                // An interrupt during this pause ends the whole listener through the outer
                // InterruptedException catch.
                Thread.sleep(100);

                // A new 16384-byte buffer per datagram; receive cuts longer datagrams to this
                // length.
                byte[] buf = new byte[16384];
                DatagramPacket packet = new DatagramPacket(buf, 0, buf.length);
                socket.receive(packet);

                // Only the received length is decoded, as UTF-8, matching the bytes the sender
                // threads put into the packet.
                String message = new String(packet.getData(), 0, packet.getLength(), "UTF-8");

                Logger.debug("ReceiveThread receive ----> " + message);

                try {
                    JSONObject jo = new JSONObject(message);
                    // optString yields an empty string when the field is missing, so an untyped
                    // message matches no branch and is ignored.
                    final String infoType = jo.optString("ILSFTInfoType");

                    if (infoType.equals("ILSFTChangeDeviceInfo")) {

                        ILSFTChangeDeviceInfo ilsftChangeDeviceInfo = jsonMapper.fromJson(message, ILSFTChangeDeviceInfo.class);
                        final DeviceInfo ilsftudpContentKey = ilsftChangeDeviceInfo.getILSFTUDPContentKey();
                        // The avatar URL is built from the sender's IP, while the cache entry
                        // below is keyed by its uuid.
                        final String url = String.format(AppPaths.avatarUrlFormat, ilsftudpContentKey.getILSFTDeviceIPKey());

                        // The download runs on its own thread so that a slow fetch does not hold
                        // up receiving; its IOExceptions are printed there.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // Keying by the md5 of the uuid keeps one avatar entry per
                                    // device even when its IP changes.
                                    String unescapedDecodedUrl = FileHelper.md5(ilsftudpContentKey.getILSFTDeviceUUIDKey());
                                    CacheEditor ae = SwiftApplication.getInstance().getDiskCache().edit(unescapedDecodedUrl);
                                    // When no editor is returned, the download is skipped but the
                                    // cache is still flushed.
                                    if (ae != null) {
                                        OutputStream outputStream = ae.newOutputStream(0);
                                        boolean downloaded = FileHelper.downloadToStream(url, outputStream);
                                        // The entry is committed only after a full download; abort
                                        // discards a partial one.
                                        if (downloaded) {
                                            ae.commit();
                                        } else {
                                            ae.abort();
                                        }
                                    }
                                    SwiftApplication.getInstance().getDiskCache().flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        // This runs before the step check, so every device-change message
                        // registers its sender, whatever its step.
                        AppDataManager.getInstance(context).addDevice(ilsftudpContentKey.getILSFTDeviceUUIDKey(), ilsftudpContentKey.getILSFTDeviceIPKey());

                        // A non-numeric step throws NumberFormatException, a RuntimeException
                        // caught below, so the message is skipped.
                        int msgStep = Integer.parseInt(ilsftChangeDeviceInfo.getILSFTMessageStep());
                        // The IP check keeps this device from answering a step-1 message that
                        // carries its own IP. A peer's step 1 is answered with step 2, and the
                        // peer then posts its own DeviceChangeEvent.
                        if (msgStep == 1 && !ilsftChangeDeviceInfo.getILSFTUDPContentKey().getILSFTDeviceIPKey().equals(NetworkUtils.getLocalIp(context))) {
                            DatagramPacket replyPacket = buildReplyPacket(ilsftChangeDeviceInfo);
                            socket.send(replyPacket);
                        } else if (msgStep == 2) {
                            DeviceChangeEvent deviceChangeEvent = new DeviceChangeEvent(ilsftChangeDeviceInfo);
                            EventBus.getDefault().post(deviceChangeEvent);
                        }

                    } else if (infoType.equals("ILSFTAssetURLInfo")) {

                        // Each asset session arrives up to three times because
                        // AssetListSenderThread reuses its session id on every attempt; the key is
                        // recorded on first sight, so only one AssetUrlEvent is posted.
                        List<String> tracedSession = AppDataManager.getInstance(context).getAssetSessionTrace();

                        ILSFTAssetURLInfo ilsftAssetURLInfo = jsonMapper.fromJson(message, ILSFTAssetURLInfo.class);

                        String sessionKey = ilsftAssetURLInfo.getILSFTSessionKey();
                        if (!tracedSession.contains(sessionKey)) {

                            tracedSession.add(sessionKey);
                            AssetUrlEvent assetUrlEvent = new AssetUrlEvent(ilsftAssetURLInfo);
                            EventBus.getDefault().post(assetUrlEvent);
                        }

                    } else if (infoType.equals("ILSFTReportProgressInfo")) {

                        List<String> progressSessionTrace = AppDataManager.getInstance().getProgressSessionTrace();

                        ILSFTReportProgressInfo reportProgressInfo = jsonMapper.fromJson(message, ILSFTReportProgressInfo.class);
                        String dataProgressSession = reportProgressInfo.getILSFTProgressSession();

                        // Progress senders reuse one random tag for all three packets, so only the
                        // first packet of a report reaches the event bus.
                        if (!progressSessionTrace.contains(dataProgressSession)) {

                            progressSessionTrace.add(dataProgressSession);

                            ProgressEvent progressEvent = new ProgressEvent(reportProgressInfo);
                            EventBus.getDefault().post(progressEvent);

                        }

                    }
                } catch (JSONException | IOException | RuntimeException e) {
                    e.printStackTrace(); // a message that cannot be read or answered: the next one is read all the same
                }

            }
        } catch (SocketException e) {
            // Reached when shutdown closes the socket or when the bind fails; either way the
            // listener stops.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // An interrupt during the 100 ms pause lands here, after which the socket is closed in
            // finally.
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.disconnect();
                socket.close();
            }
        }

    }

    /**
     * Builds the answer to a discovery message from this device's account name, local IP and
     * stored uuid, with the incoming step plus one, addressed to the sender's IP on the shared
     * port. It is called only for step 1, so the reply carries step 2.
     */
    private DatagramPacket buildReplyPacket(ILSFTChangeDeviceInfo deviceChangeInfoAw) throws UnknownHostException {

        int step = Integer.parseInt(deviceChangeInfoAw.getILSFTMessageStep()) + 1;

        // Falls back to a freshly generated uuid when none is stored under Settings.
        String uuid = PrefsHelper.getString(context, "Settings", "uuid", NetworkUtils.newUuid());
        DeviceInfo deviceInfo = new DeviceInfo(NetworkUtils.getAccountName(context), NetworkUtils.getLocalIp(context), uuid);
        ILSFTChangeDeviceInfo ilsftChangeDeviceInfo = new ILSFTChangeDeviceInfo("ILSFTChangeDeviceInfo", deviceInfo, String.valueOf(step));
        String ilsftChangeDeviceInfoJson = jsonMapper.toJson(ilsftChangeDeviceInfo);

        Logger.debug("ReceiveThread response DeviceINFO ---> " + ilsftChangeDeviceInfoJson);

        // getBytes() uses the platform default charset, while receivers decode the bytes as UTF-8.
        byte[] sendData = ilsftChangeDeviceInfoJson.getBytes();

        String targetIp = deviceChangeInfoAw.getILSFTUDPContentKey().getILSFTDeviceIPKey();
        DatagramPacket sendPacket = new DatagramPacket(sendData, 0, sendData.length, InetAddress.getByName(targetIp), AppPaths.port);

        return sendPacket;

    }

}
