/*
 * Reacts to the delete-after-transfer switch. Turning it on shows a warning dialog with a single
 * confirm button and stores true under "delete_after_transfer" in "Settings". Turning it off
 * stores false and shows no dialog. Unlike the sound switches, this listener sends no tracker
 * event.
 */
package com.bravavo.swifttransfer.fragment;

import com.gc.materialdesign.views.Switch;
import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.view.CustomDialog;
import com.bravavo.swifttransfer.view.CustomDialogBuilder;
import com.toprankapps.wififiletransfer.R;

class DeleteAfterTransferCheckListener implements Switch.OnCheckListener {
    final SettingFragment fragment;

    DeleteAfterTransferCheckListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheck(Switch switchView, boolean isCheck) {
        if (isCheck) {
            // Warn the user before enabling deletion after transfer
            CustomDialogBuilder builder = new CustomDialogBuilder(this.fragment.getActivity());
            builder.setTitle(this.fragment.getString(R.string.custom_dialog_prompt_warning));
            builder.setMessage(this.fragment.getString(R.string.frag_settings_transfer_and_delete_tips));
            builder.setPositiveButton(R.string.custom_dialog_confirm, new DeleteWarningConfirmListener(this));
            CustomDialog dialog = builder.create();
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // True is written right after show is called, before the user presses confirm, so the
            // dialog does not decide the setting.
            PrefsHelper.putBoolean(this.fragment.context, "Settings", "delete_after_transfer", true);
            return;
        }
        PrefsHelper.putBoolean(this.fragment.context, "Settings", "delete_after_transfer", false);
    }
}
