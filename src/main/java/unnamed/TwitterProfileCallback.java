/*
 * Handles the reply to a Twitter profile request. It ends the provider's pending request, then
 * copies screen_name and id onto the provider's Twitter object and reports success, or passes the
 * error on.
 */
package unnamed;

import com.teltavo.external.social.common.Platform;
import com.teltavo.external.social.twitter.TwitterProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterProfileCallback implements Platform.SignRequestCallback {

    final TwitterProvider.ProfileHandler holder;

    public TwitterProfileCallback(TwitterProvider.ProfileHandler holder) {
        this.holder = holder;
    }

    @Override
    public void done(JSONObject data, Exception exception) {
        // Runs before the result check, so the request ends on success and on error alike.
        TwitterProvider.endRequest(holder.provider);
        if (exception == null) {
            try {
                String screenName = data.getString("screen_name");
                TwitterProvider.getTwitter(holder.provider).setScreenName(screenName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each field is read in its own try, so a missing screen_name does not stop the id
            // being stored, and onSuccess still runs if both are missing.
            try {
                String id = data.getString("id");
                TwitterProvider.getTwitter(holder.provider).setPlatformId(id);
            } catch (JSONException e) {
                //ignore it
                e.printStackTrace();
            }

            TwitterProvider.ProfileHandler.getCallback(holder).onSuccess();
        } else {
            TwitterProvider.ProfileHandler.getCallback(holder).onError(exception);
        }
    }
}
