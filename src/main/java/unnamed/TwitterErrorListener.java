/*
 * Reports a failed Twitter Volley request to the sign callback with null data. When the server
 * sent a response, its body text becomes the exception message; otherwise the Volley error itself
 * is passed.
 */
package unnamed;

import com.teltavo.external.social.common.Platform;
import com.teltavo.external.social.twitter.Twitter;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class TwitterErrorListener implements Response.ErrorListener {

    final Platform.SignRequestCallback callback;
    final Twitter twitter;

    public TwitterErrorListener(Twitter twitter, Platform.SignRequestCallback callback) {
        this.twitter = twitter;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            // The bytes are decoded with the platform default charset.
            String body = new String(error.networkResponse.data);
            callback.done(null, new Exception(body));
        } else {
            callback.done(null, error);
        }
    }
}
