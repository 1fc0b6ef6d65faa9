/*
 * Collects network and device helpers for the transfer screens. They cover the local IPv4 address,
 * derived from hotspot state or the Wi-Fi connection, the broadcast address of an interface, a
 * display name taken from preferences or else from the first Google account, random uuids, and
 * one-shot sound playback.
 */
package com.bravavo.swifttransfer.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.ilsalib.ilsautils.log.Logger;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class NetworkUtils {

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The int holds the address low byte first, so 0x0100A8C0 becomes 192.168.0.1.
     */
    public static String intToIpAddress(int ipv4Address) {
        return ((ipv4Address) & 0xFF) + "." +
                ((ipv4Address >> 8) & 0xFF) + "." +
                ((ipv4Address >> 16) & 0xFF) + "." +
                (ipv4Address >> 24 & 0xFF);
    }

    /**
     * Get account name, if user not specify nickname,account will use google account
     */
    public static String getAccountName(Context context) {
        // A nickname saved in preferences wins. The Google account is read only when it is empty.
        String account = PrefsHelper.getString(context, "Settings", "account", "");
        if (TextUtils.isEmpty(account)) {
            account = getGoogleAccountName(context);
        }

        return account;
    }

    /**
     * Only the first Google account is considered, and only if its name contains "@". The result
     * is the part before "@", so "a@b" gives "a"; otherwise it returns null.
     */
    private static String getGoogleAccountName(Context context) {
        Account account = null;
        Account[] googleAccountArrays = AccountManager.get(context).getAccountsByType("com.google");
        List<String> googleAccoutnList = new LinkedList<String>();
        for (Account gAccount : googleAccountArrays) {
            googleAccoutnList.add(gAccount.name);
        }

        if (!googleAccoutnList.isEmpty()) {
            if (null != googleAccoutnList.get(0)) {
                String[] split = googleAccoutnList.get(0).split("@");
                if (split.length > 1) {
                    account = googleAccountArrays[0];
                }
            }
        }

        return account != null ? account.name.split("@")[0] : null;
    }

    public static String getLocalIp(Context context) {
        String ipAddr;
        // A null context gives an empty string rather than an exception.
        if (context == null) {
            return "";
        } else {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // With the hotspot on, this device is the hotspot's gateway
            WifiApManager wifiApManager;
            try {
                wifiApManager = new WifiApManager(context);
                // When the reflected AP state equals 13, the fixed gateway address is returned
                // without reading the Wi-Fi connection. A failed state read reports 4 and falls
                // through.
                if (wifiApManager.getWifiApState() == 13) {
                    return "192.168.43.1";
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo != null) ipAddr = NetworkUtils.intToIpAddress(wifiInfo.getIpAddress());
            else ipAddr = "";
        }

        return ipAddr;
    }

    public static InetAddress getBroadcastAddress(InetAddress _iAddress) {
        InetAddress iAddr = null;
        try {
            NetworkInterface iFace = NetworkInterface.getByInetAddress(_iAddress);
            // The loop keeps overwriting iAddr, so the last listed address's broadcast wins, and
            // that can be null for IPv6 entries.
            for (InterfaceAddress adr : iFace.getInterfaceAddresses()) {
                iAddr = adr.getBroadcast();
            }
            Logger.debug("iAddr=" + iAddr);
        } catch (SocketException ex) {
            ex.printStackTrace();
            Logger.debug("getBroadcast" + ex.getMessage());
        } catch (NullPointerException npe) {
            iAddr = null;
        }

        return iAddr;
    }

    public static void playSound(Context context, int sound){
        // A new pool is created on each call. Playback waits for the load callback because
        // SoundPool loads asynchronously.
        SoundPool pool = new SoundPool(5, AudioManager.STREAM_ALARM, 0);
        final int load = pool.load(context, sound, 1);
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i2) {
                // Left volume 1, right 0.5, priority 1, no looping, normal rate.
                soundPool.play(load,1,0.5f, 1, 0, 1);
            }
        });
    }
}
