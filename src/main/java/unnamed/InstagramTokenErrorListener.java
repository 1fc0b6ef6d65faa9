/*
 * Reports a failed token request to the authentication callback. If the server sent a response,
 * its body text becomes the message of a new Exception. Without one, for example on a timeout, the
 * VolleyError is passed as is.
 */
package unnamed;

import com.teltavo.external.social.common.AuthenticationProvider;
import com.teltavo.external.social.instagram.InstagramProvider;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class InstagramTokenErrorListener implements Response.ErrorListener {
    final InstagramProvider provider;
    final AuthenticationProvider.AuthenticationCallback callback;

    public InstagramTokenErrorListener(InstagramProvider provider, AuthenticationProvider.AuthenticationCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg;
        if (error.networkResponse != null) {
            // Decoded with the platform's default charset.
            errorMsg = new String(error.networkResponse.data);
            callback.onError(new Exception(errorMsg));
        } else {
            callback.onError(error);
        }
    }
}
