package com.bravavo.swifttransfer.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Objects;

/*
    Class for WifiManager method reflection
 */
public final class WifiApManager {

    private final String tag = "Wifi Access Manager";
    private final WifiManager wifiManager;
    private Method getWifiApConfigMethod;
    private Method setWifiApEnabledMethod;
    private Method getWifiApStateMethod;

    public WifiApManager(Context context) throws NoSuchMethodException {
        context = Objects.requireNonNull(context);
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.setWifiApEnabledMethod = method("setWifiApEnabled", WifiConfiguration.class, boolean.class);
        this.getWifiApConfigMethod = method("getWifiApConfiguration");
        this.getWifiApStateMethod = method("getWifiApState");
    }

    /** The hidden method, or null where the platform has none (setWifiApEnabled is gone since API 26). */
    private Method method(String name, Class<?>... types) {
        try {
            return this.wifiManager.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            Log.w(this.tag, "no " + name + " on this platform");
            return null;
        }
    }


    /**
     * Gets the Wi-Fi AP configuration.
     *
     * @return AP details in {@link WifiConfiguration}, blank where the platform gives none
     */
    public WifiConfiguration getWifiApConfiguration() {
        try {
            WifiConfiguration config = (WifiConfiguration) this.getWifiApConfigMethod.invoke(this.wifiManager);
            return config != null ? config : new WifiConfiguration();
        } catch (Exception e) {
            return new WifiConfiguration();
        }
    }

    /**
     * Enables or disables the Wi-Fi AP with the given configuration.
     *
     * @return {@code true} if the operation succeeded, {@code false} otherwise
     */
    public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
        WifiConfiguration config = Objects.requireNonNull(wifiConfig);
        try {
            if (enabled) {
                //wifi and AP are not supposed to be on at the same time
                this.wifiManager.setWifiEnabled(false);
            }

            return (Boolean) this.setWifiApEnabledMethod.invoke(this.wifiManager, config, enabled);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gets the Wi-Fi AP state as reported by the system, or 4 if it can't be read.
     */
    public int getWifiApState() {
        try {
            return ((Integer) this.getWifiApStateMethod.invoke(this.wifiManager));
        } catch (Exception e) {
            Log.e(this.tag, "", e);
            return 4;
        }
    }
}
