/*
 * Handles the result of the profile lookup that a FacebookTokenRequest starts. It stores the
 * returned name and id on the provider's Facebook object, then reports to that request's
 * authentication callback.
 */
package unnamed;

import com.teltavo.external.social.common.Platform;
import com.teltavo.external.social.facebook.FacebookProvider;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookMeCallback implements Platform.SignRequestCallback {
    final FacebookTokenRequest request;

    FacebookMeCallback(FacebookTokenRequest request) {
        this.request = request;
    }

    @Override
    public void done(JSONObject result, Exception exception) {
        // Progress is hidden before either branch, so it ends on success and on error alike.
        FacebookProvider.hideProgress(request.provider);
        if (exception == null) {
            // Each field is read in its own try, so a missing "name" still lets "id" be stored. A
            // missing field is only printed, and success is still reported.
            try {
                String name = result.getString("name");
                FacebookProvider.getFacebook(request.provider).setName(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String id = result.getString("id");
                FacebookProvider.getFacebook(request.provider).setPlatformId(id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            request.callback.onSuccess();
        } else {
            request.callback.onError(exception);
        }
    }
}
