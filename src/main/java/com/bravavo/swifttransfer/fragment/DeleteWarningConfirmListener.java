/*
 * Confirm-button handler for the delete-after-transfer warning. It only dismisses the dialog and
 * leaves both the switch and the stored preference unchanged.
 */
package com.bravavo.swifttransfer.fragment;

import android.content.DialogInterface;

class DeleteWarningConfirmListener implements DialogInterface.OnClickListener {
    final DeleteAfterTransferCheckListener checkListener;

    DeleteWarningConfirmListener(DeleteAfterTransferCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
