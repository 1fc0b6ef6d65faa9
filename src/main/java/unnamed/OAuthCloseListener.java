/*
 * Click handler that closes the OAuth dialog and then reports onCancel to the dialog's finished
 * listener.
 */
package unnamed;

import android.view.View;

import com.teltavo.external.social.common.OAuthDialog;

public class OAuthCloseListener implements View.OnClickListener {
    final OAuthDialog dialog;

    public OAuthCloseListener(final OAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        OAuthDialog.getListener(dialog).onCancel();
    }
}
