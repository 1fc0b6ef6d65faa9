/*
 * Relays the end of the Twitter OAuth dialog to the callback held by the AuthorizeHandler. Cancel
 * and failure are forwarded directly. A finished dialog passes its response map to the provider,
 * which requests the access token with that same callback.
 */
package unnamed;

import com.teltavo.external.social.common.OAuthDialog;
import com.teltavo.external.social.twitter.TwitterProvider;

import java.util.Map;

public class TwitterAuthFinishListener implements OAuthDialog.AuthenticationFinishedListener {

    final TwitterProvider.AuthorizeHandler holder;

    public TwitterAuthFinishListener(TwitterProvider.AuthorizeHandler holder) {
        this.holder = holder;
    }

    @Override
    public void onCancel() {
        TwitterProvider.AuthorizeHandler.getCallback(holder).onCancel();
    }

    @Override
    public void onFailed(int code, String error, String url) {
        // The failing url is appended to the message, as error + "\nfail on url: " + url.
        error = error + "\nfail on url: " + url;
        Exception exception = new Exception(error);
        TwitterProvider.AuthorizeHandler.getCallback(holder).onError(exception);
    }

    @Override
    public void onFinish(Map<String, String> response) {
        holder.provider.requestAccessToken(response, TwitterProvider.AuthorizeHandler.getCallback(holder));
    }
}
