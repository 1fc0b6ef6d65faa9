/*
 * When the OAuth dialog is cancelled, such as by the back key, this dismisses its progress dialog
 * and the dialog itself, then reports onCancel to the dialog's finished listener.
 */
package unnamed;

import android.content.DialogInterface;

import com.teltavo.external.social.common.OAuthDialog;

public class OAuthCancelListener implements DialogInterface.OnCancelListener {
    final OAuthDialog dialog;

    public OAuthCancelListener(final OAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        OAuthDialog.getProgressDialog(dialog).dismiss();
        dialog.dismiss();
        OAuthDialog.getListener(dialog).onCancel();
    }
}
