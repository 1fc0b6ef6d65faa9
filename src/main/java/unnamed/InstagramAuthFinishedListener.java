/*
 * Connects the outcome of the OAuth dialog to an authentication callback for an InstagramProvider.
 * A cancel passes straight through, and a load failure becomes an Exception. A finish hands the
 * redirect values to provider.requestAccessToken with the same callback, so that callback later
 * hears the result of the token exchange.
 */
package unnamed;

import com.teltavo.external.social.common.AuthenticationProvider;
import com.teltavo.external.social.common.OAuthDialog;
import com.teltavo.external.social.instagram.InstagramProvider;

import java.util.Map;

public class InstagramAuthFinishedListener implements OAuthDialog.AuthenticationFinishedListener {
    final InstagramProvider provider;
    final AuthenticationProvider.AuthenticationCallback callback;

    public InstagramAuthFinishedListener(InstagramProvider provider, AuthenticationProvider.AuthenticationCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onFailed(int errorCode, String description, String failingUrl) {
        // For description "timeout" and failing URL "u", the message is "timeout", a newline, then
        // "fail on url: u"; errorCode is dropped.
        final String errorMsg = description + "\nfail on url: " + failingUrl;
        final Exception exception = new Exception(errorMsg);
        callback.onError(exception);
    }

    @Override
    public void onFinish(Map<String, String> result) {
        provider.requestAccessToken(result, callback);
    }
}
