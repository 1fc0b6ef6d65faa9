package com.teltavo;

import android.text.TextUtils;

import com.teltavo.callback.ObserveCallback;
import com.teltavo.utils.DeviceInfo;
import com.teltavo.utils.ManifestInfo;
import com.teltavo.utils.PreferencesUtils;

import unnamed.ClientContext;
import unnamed.ParamCommand;

/**
 * LASParamManager manages application's parameters in background.
 * Observe the parameters in:
 * {@link #observeLASParamInBackground(ObserveCallback)}
 * {@link #observeLASParamInBackground(String, String, ObserveCallback)}
 */
public final class LASParamManager {
    private static final String TAG = LASParamManager.class.getName();

    private LASParamManager() {
    }

    /**
     * Save locale.
     * @param locale the locale you want to save
     */
    public static void saveLocale(String locale) {
        PreferencesUtils.putString(
                LASConfig.getApplicationContext(),
                LASConfig.getPreferencesName(),
                "param_locale", locale);
    }

    /**
     * Observe LASParams in background, observe parameters according to the device's
     * national setting, and version in Android Manifest.
     * @param observeCallback a callback invoked if done, return LASParams
     */
    public static void observeLASParamInBackground(ObserveCallback observeCallback) {
        String version = ManifestInfo
                .getAppVersion(LASConfig.getApplicationContext());
        if (TextUtils.isEmpty(version)) {
            throw new RuntimeException("Please config version in the AndroidManifest.xml.");
        }
        observeLASParamInBackground(version, DeviceInfo.getNational(), observeCallback);
    }

    /**
     * Observe LASParams in background, observe parameters according
     * to *version* and *locale*.
     * @param version the app version
     * @param locale the locale
     * @param observeCallback a callback invoked if done, return LASParams
     */
    public static void observeLASParamInBackground(String version, String locale, ObserveCallback observeCallback) {
        ParamCommand command = new ParamCommand(ClientContext.OBSERVER, version, locale);
        command.execute(observeCallback);
    }
}
