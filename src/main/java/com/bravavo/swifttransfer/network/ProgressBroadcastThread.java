/*
 * Reports a progress session to one target address over UDP, sending the same
 * ILSFTReportProgressInfo three times, one second apart. All three packets share one random
 * session tag, so UdpReceiveThread posts a ProgressEvent for the first copy that arrives and drops
 * the rest. The device uuid, IP and session key are fixed at construction, and each pass builds
 * and sends a fresh packet.
 */
package com.bravavo.swifttransfer.network;

import com.google.gson.Gson;

import android.content.Context;

import com.bravavo.swifttransfer.model.ILSFTReportProgressInfo;
import com.bravavo.swifttransfer.model.ProgressInfo;
import com.bravavo.swifttransfer.util.AppPaths;
import com.bravavo.swifttransfer.util.FileHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class ProgressBroadcastThread extends Thread {

    private Context context;

    private Gson jsonMapper;

    private String deviceUuid;

    private String deviceIp;

    private String sessionKey;

    /**
     * Host name or literal IP, resolved again on every pass, so a pass where resolution fails is
     * still counted.
     */
    private String targetAddress;

    /**
     * Kept as a field, so if a later pass throws before a new socket is made, the finally block
     * closes the previous one again, which DatagramSocket allows.
     */
    private DatagramSocket socket;

    private int retriesLeft = 3;

    public ProgressBroadcastThread(Context context, String uuid, String ip, String key, String targetAddress) {
        this.context = context;
        this.deviceUuid = uuid;
        this.deviceIp = ip;
        this.sessionKey = key;
        this.targetAddress = targetAddress;
        jsonMapper = new Gson();
    }

    @Override
    public void run() {
        // Generated once per thread, outside the loop, so the receiver can tell repeats of this
        // report apart from a new report.
        String progressSession = FileHelper.randomString(5);
        while (retriesLeft > 0) {
            try {
                Thread.sleep(1000);
                ProgressInfo progressInfo = new ProgressInfo(deviceUuid, deviceIp, sessionKey);
                ILSFTReportProgressInfo ilsftReportProgressInfo = new ILSFTReportProgressInfo("ILSFTReportProgressInfo", progressSession, progressInfo);
                String reportProgressJson = jsonMapper.toJson(ilsftReportProgressInfo);
                byte[] reportProgressBytes = reportProgressJson.getBytes();
                DatagramPacket dp = new DatagramPacket(reportProgressBytes, 0, reportProgressBytes.length, InetAddress.getByName(targetAddress),
                        AppPaths.port);
                // A new socket per pass, closed in finally, so no socket stays open between sends.
                socket = new DatagramSocket();
                // Broadcast is enabled so that targetAddress may also be a broadcast address;
                // unicast targets work as well.
                socket.setBroadcast(true);
                socket.send(dp);
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                return;
            } finally {
                // Decremented whether the send succeeded or threw, so at most three packets go
                // out.
                retriesLeft--;
                if (socket != null)
                    socket.close();
            }

        }
    }

}
