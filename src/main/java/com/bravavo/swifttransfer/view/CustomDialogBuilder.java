/*
 * Wraps an AlertDialog.Builder so callers can chain the title, message and button settings and get
 * a CustomDialog back. Each setter forwards to the builder and returns this, and create wraps the
 * built AlertDialog.
 */
package com.bravavo.swifttransfer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomDialogBuilder {

    private final AlertDialog.Builder builder;

    public CustomDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public CustomDialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public CustomDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CustomDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * A null listener still adds the button; AlertDialog dismisses itself when it is pressed.
     */
    public CustomDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public CustomDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public CustomDialog create() {
        return new CustomDialog(builder.create());
    }
}
