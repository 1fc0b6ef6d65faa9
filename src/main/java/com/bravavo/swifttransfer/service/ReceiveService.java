/*
 * Service that owns one UdpReceiveThread: onCreate starts it and onDestroy calls its shutdown.
 * onBind returns null, so clients can only start it, not bind.
 */
package com.bravavo.swifttransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bravavo.swifttransfer.network.UdpReceiveThread;

/** Listens for the other devices' UDP messages while the app runs. */
public class ReceiveService extends Service {

    private UdpReceiveThread receiveThread;

    @Override
    public void onCreate() {
        super.onCreate();
        receiveThread = new UdpReceiveThread(this);
        receiveThread.start();
    }

    @Override
    public void onDestroy() {
        receiveThread.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
