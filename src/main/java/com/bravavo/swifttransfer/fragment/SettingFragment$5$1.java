/*
 * Confirm-button handler for the delete-after-transfer warning. It only dismisses the dialog and
 * leaves both the switch and the stored preference unchanged.
 */
package com.bravavo.swifttransfer.fragment;

import android.content.DialogInterface;

class SettingFragment$5$1 implements DialogInterface.OnClickListener {
    final SettingFragment$5 checkListener;

    SettingFragment$5$1(SettingFragment$5 checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
