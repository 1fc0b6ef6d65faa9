/*
 * Reports a failed id-token request to the authentication callback. If the server sent a response,
 * its body text becomes the message of a new Exception. With no response, the VolleyError itself
 * is passed on unchanged.
 */
package unnamed;

import com.teltavo.external.social.common.AuthenticationProvider;
import com.teltavo.external.social.google.GoogleProvider;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class GoogleIdTokenErrorListener implements Response.ErrorListener {
    final GoogleProvider provider;
    final AuthenticationProvider.AuthenticationCallback callback;

    public GoogleIdTokenErrorListener(GoogleProvider provider, AuthenticationProvider.AuthenticationCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg;
        if (error.networkResponse != null) {
            // The body bytes are decoded with the platform's default charset.
            errorMsg = new String(error.networkResponse.data);
            callback.onError(new Exception(errorMsg));
        } else {
            callback.onError(error);
        }

    }
}
