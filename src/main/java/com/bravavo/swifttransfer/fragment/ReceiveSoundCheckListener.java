/*
 * Reacts to the receive-sound switch. Each change sends a ReceivingSoundOn or ReceivingSoundOff
 * tracker event and stores the matching boolean under "receive" in "Settings", the key that
 * SettingFragment.initViews reads back.
 */
package com.bravavo.swifttransfer.fragment;

import com.gc.materialdesign.views.Switch;
import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.activity.MainActivity;

class ReceiveSoundCheckListener implements Switch.OnCheckListener {
    final SettingFragment fragment;

    ReceiveSoundCheckListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheck(Switch switchView, boolean isCheck) {
        // The cast requires fragment.getActivity() to return a MainActivity. The early return keeps the off
        // branch from also running.
        if (isCheck) {
            ((MainActivity) this.fragment.getActivity()).getAnalytics().logEvent("ReceivingSoundOn");
            PrefsHelper.putBoolean(this.fragment.context, "Settings", "receive", true);
            return;
        }
        ((MainActivity) this.fragment.getActivity()).getAnalytics().logEvent("ReceivingSoundOff");
        PrefsHelper.putBoolean(this.fragment.context, "Settings", "receive", false);
    }
}
