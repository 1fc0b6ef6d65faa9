/*
 * Announces this device to the local network by broadcasting a step-1 ILSFTChangeDeviceInfo
 * message three times, three seconds apart. Each message carries the account name, the local IP
 * and the stored uuid, and goes to the broadcast address derived from the local IP.
 * UdpReceiveThread on other devices answers step 1 with a step-2 reply, which completes discovery
 * there.
 */
package com.bravavo.swifttransfer.network;

import com.google.gson.Gson;

import android.content.Context;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.model.ILSFTChangeDeviceInfo;
import com.bravavo.swifttransfer.util.AppPaths;
import com.bravavo.swifttransfer.util.NetworkUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class DeviceInfoBroadcastThread extends Thread {

    /**
     * Kept as a field across passes, so a pass that sends nothing closes the previous pass's
     * socket a second time, which DatagramSocket allows.
     */
    private DatagramSocket socket;

    private Gson jsonMapper;

    private Context context;

    private int retriesLeft = 3;

    public DeviceInfoBroadcastThread(Context context) {
        this.context = context;
        jsonMapper = new Gson();
    }

    @Override
    public void run() {
        while (retriesLeft > 0) {
            try {
                // Each pass waits before sending, so the first broadcast leaves about three
                // seconds after start.
                Thread.sleep(3000);
                String uuid = PrefsHelper.getString(context, "Settings", "uuid", NetworkUtils.newUuid());
                // Step "1" marks a discovery request; receivers reply with step 2 only to step-1
                // messages from an IP other than their own.
                ILSFTChangeDeviceInfo ilsftChangeDeviceInfo = new ILSFTChangeDeviceInfo("ILSFTChangeDeviceInfo", new DeviceInfo(
                        NetworkUtils.getAccountName(context), NetworkUtils.getLocalIp(context), uuid), "1");
                String ilsftChangeDeviceInfoJson = jsonMapper.toJson(ilsftChangeDeviceInfo);
                byte[] messageBytes = ilsftChangeDeviceInfoJson.getBytes();
                // The local IP is read twice per pass, once for the payload and once to derive the
                // broadcast address.
                InetAddress broadcastAddress = NetworkUtils.getBroadcastAddress(InetAddress.getByName(NetworkUtils.getLocalIp(context)));
                // With no broadcast address the pass is still counted as one of the three, but
                // nothing is sent.
                if (broadcastAddress != null) {

                    DatagramPacket dp = new DatagramPacket(messageBytes, 0, messageBytes.length, broadcastAddress, AppPaths.port);
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    socket.send(dp);

                }
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                return;
            } finally {
                // Every outcome except none uses up a pass, so exactly three passes run unless
                // interrupted.
                retriesLeft--;
                if (socket != null)
                    socket.close();
            }

        }
    }

}
