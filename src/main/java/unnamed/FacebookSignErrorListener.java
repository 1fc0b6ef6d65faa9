/*
 * Turns a Volley error on a signed request into a SignRequestCallback.done call with a null
 * result. If the server sent a response, its body text becomes the message of a new Exception;
 * otherwise the VolleyError itself is passed on.
 */
package unnamed;

import com.teltavo.external.social.common.Platform;
import com.teltavo.external.social.facebook.Facebook;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FacebookSignErrorListener implements Response.ErrorListener {
    final Facebook facebook;
    final Platform.SignRequestCallback callback;

    public FacebookSignErrorListener(Facebook facebook, Platform.SignRequestCallback callback) {
        this.facebook = facebook;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg;
        if (error.networkResponse != null) {
            // new String(byte[]) decodes the body with the platform's default charset.
            errorMsg = new String(error.networkResponse.data);
            callback.done(null, new Exception(errorMsg));
        } else {
            callback.done(null, error);
        }
    }
}
