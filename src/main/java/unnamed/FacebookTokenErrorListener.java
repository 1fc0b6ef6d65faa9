/*
 * Reports a failed token request to the authentication callback after stopping the provider's
 * progress. If the server returned a response, its body text is wrapped in a new Exception. With
 * no response, for example on a timeout, the VolleyError itself is passed.
 */
package unnamed;

import com.teltavo.external.social.common.AuthenticationProvider;
import com.teltavo.external.social.facebook.FacebookProvider;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FacebookTokenErrorListener implements Response.ErrorListener {
    final FacebookProvider provider;
    final AuthenticationProvider.AuthenticationCallback callback;

    public FacebookTokenErrorListener(FacebookProvider provider, AuthenticationProvider.AuthenticationCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Stopped before the branch, so progress ends whatever the error kind.
        FacebookProvider.stopProgress(provider);
        String errorMsg;
        if (volleyError.networkResponse != null) {
            errorMsg = new String(volleyError.networkResponse.data);
            callback.onError(new Exception(errorMsg));
        } else {
            callback.onError(volleyError);
        }
    }
}
