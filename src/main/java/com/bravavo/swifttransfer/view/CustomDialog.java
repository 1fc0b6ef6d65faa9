package com.bravavo.swifttransfer.view;

import android.app.AlertDialog;

/** The app's prompt dialog: a title, a message and its buttons. */
public class CustomDialog {

    private final AlertDialog dialog;

    CustomDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }
}
