/*
 * Passes any Volley error on a signed request to SignRequestCallback.done with a null result. The
 * VolleyError goes through unchanged, so the callback can read its networkResponse itself.
 */
package unnamed;

import com.teltavo.external.social.common.Platform;
import com.teltavo.external.social.instagram.Instagram;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class InstagramSignErrorListener implements Response.ErrorListener {
    final Instagram instagram;
    final Platform.SignRequestCallback callback;

    public InstagramSignErrorListener(Instagram instagram, Platform.SignRequestCallback callback) {
        this.instagram = instagram;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.done(null, error);
    }
}
