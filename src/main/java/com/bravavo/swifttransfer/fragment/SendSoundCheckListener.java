/*
 * Reacts to the send-sound switch. Each change sends a SendSoundOn or SendSoundOff tracker event
 * and stores the matching boolean under "send" in "Settings", which SettingFragment.initViews
 * reads back.
 */
package com.bravavo.swifttransfer.fragment;

import com.gc.materialdesign.views.Switch;
import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.activity.MainActivity;

class SendSoundCheckListener implements Switch.OnCheckListener {
    final SettingFragment fragment;

    SendSoundCheckListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheck(Switch switchView, boolean isCheck) {
        // Both branches cast fragment.getActivity() to MainActivity, so it must return one. The return ends
        // the on branch early.
        if (isCheck) {
            ((MainActivity) this.fragment.getActivity()).getAnalytics().logEvent("SendSoundOn");
            PrefsHelper.putBoolean(this.fragment.context, "Settings", "send", true);
            return;
        }
        ((MainActivity) this.fragment.getActivity()).getAnalytics().logEvent("SendSoundOff");
        PrefsHelper.putBoolean(this.fragment.context, "Settings", "send", false);
    }
}
