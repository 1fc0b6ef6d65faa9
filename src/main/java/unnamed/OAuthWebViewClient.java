/*
 * Drives the WebView of the OAuth dialog. It shows the progress dialog while a page loads, and
 * closes the dialog and reports failure on a load error. It also watches each navigation for the
 * redirect URL. A URL starting with that prefix has the finish keys read from it and sent to the
 * listener's onFinish; any other URL loads in the same view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltavo.external.social.common.OAuthDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OAuthWebViewClient extends WebViewClient {
    final OAuthDialog dialog;

    public OAuthWebViewClient(final OAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The progress dialog is dismissed only while both it and the OAuth dialog are showing.
        if (OAuthDialog.getProgressDialog(dialog).isShowing() && dialog.isShowing()) {
            OAuthDialog.getProgressDialog(dialog).dismiss();
        }
        OAuthDialog.getContentView(dialog).setVisibility(View.VISIBLE);
        OAuthDialog.getLoadingView(dialog).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        OAuthDialog.getProgressDialog(dialog).show();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        view.stopLoading();
        OAuthDialog.getProgressDialog(dialog).dismiss();
        dialog.dismiss();
        OAuthDialog.getListener(dialog).onFailed(errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(OAuthDialog.getRedirectUrl(dialog))) {
            // Deleting every "#" makes values after a fragment marker readable only when a "?"
            // precedes them: "r?#code=7" becomes "r?code=7", and "code" reads "7". A key absent
            // from the URL maps to null.
            Uri uri = Uri.parse(url.replace("#", ""));
            Map<String, String> values = new HashMap<String, String>();
            // With no finish keys, onFinish receives an empty map.
            if (OAuthDialog.getFinishKeys(dialog) != null && OAuthDialog.getFinishKeys(dialog).size() > 0) {
                for (String key : (List<String>) OAuthDialog.getFinishKeys(dialog)) {
                    values.put(key, uri.getQueryParameter(key));
                }
            }

            OAuthDialog.getProgressDialog(dialog).dismiss();
            dialog.dismiss();
            OAuthDialog.getListener(dialog).onFinish(values);
        } else {
            view.loadUrl(url);
        }

        // Returning true after loadUrl keeps navigation inside this WebView, and the redirect URL
        // itself is never loaded.
        return true;
    }
}
