/*
 * Turns a Volley error on a signed request into SignRequestCallback.done with a null result. A
 * server response's body text becomes a new Exception message; without a response, the VolleyError
 * itself is passed.
 */
package unnamed;

import com.teltavo.external.social.common.Platform;
import com.teltavo.external.social.google.Google;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class GoogleSignErrorListener implements Response.ErrorListener {
    final Google google;
    final Platform.SignRequestCallback callback;

    public GoogleSignErrorListener(Google google, Platform.SignRequestCallback callback) {
        this.google = google;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg;
        if (error.networkResponse != null) {
            // new String(byte[]) uses the platform's default charset.
            errorMsg = new String(error.networkResponse.data);
            callback.done(null, new Exception(errorMsg));
        } else {
            callback.done(null, error);
        }
    }
}
