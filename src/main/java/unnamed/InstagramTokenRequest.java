/*
 * A Volley request that sends the parameters built by InstagramProvider.buildAccessTokenParams and
 * reads a JSON reply. parseNetworkResponse turns the body into a JSONObject, and deliverResponse
 * passes it to handleUserJson. handleUserJson stores the access token and the user's profile
 * fields on the provider's Instagram record, then reports success or failure to the callback.
 * Network errors go to the error listener given to the constructor.
 */
package unnamed;

import com.teltavo.LASLog;
import com.teltavo.external.social.common.AuthenticationProvider;
import com.teltavo.external.social.instagram.InstagramProvider;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramTokenRequest extends Request {

    final AuthenticationProvider.AuthenticationCallback callback;
    /**
     * The raw parameters, combined with the provider by buildAccessTokenParams on each getParams
     * call.
     */
    final Map params;
    final InstagramProvider provider;

    public InstagramTokenRequest(InstagramProvider provider, int method, String url, Response.ErrorListener listener,
                                AuthenticationProvider.AuthenticationCallback callback, Map params) {
        super(method, url, listener);
        this.provider = provider;
        this.callback = callback;
        this.params = params;
    }

    protected void handleUserJson(JSONObject json) {
        try {
            // A missing access_token throws. Any exception in this method reaches the callback as
            // one generic parse error, and the original cause is not passed on.
            String accessToken = json.getString("access_token");
            InstagramProvider.getInstagram(provider).setAccessToken(accessToken);
            // A reply without a user object fails as a whole, because getJSONObject throws, and by
            // then the access token has already been stored.
            JSONObject user = json.getJSONObject("user");
            if (user != null) {
                //用户id
                String id = user.optString("id");
                //用户username
                String screenName = user.optString("username");
                //用户full_name
                String fullName = user.optString("full_name");
                //用户头像
                String profilePicture = user.optString("profile_picture");
                //用户bio
                String bio = user.optString("bio");
                //用户网页
                String website = user.optString("website");

                // optString returns empty strings, not null, for missing profile fields, so each
                // setter receives a string.
                InstagramProvider.getInstagram(provider).setPlatformId(id);
                InstagramProvider.getInstagram(provider).setUserName(screenName);
                InstagramProvider.getInstagram(provider).setFullName(fullName);
                InstagramProvider.getInstagram(provider).setProfilePicture(profilePicture);
                InstagramProvider.getInstagram(provider).setBio(bio);
                InstagramProvider.getInstagram(provider).setWebsite(website);
            }
            // Success is reported only after the token and every profile field are stored.
            callback.onSuccess();
        } catch (Exception ex) {
            callback.onError(new Exception("parse json error"));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        handleUserJson((JSONObject) response);
    }

    @Override
    protected Map<String, String> getParams() {
        return InstagramProvider.buildAccessTokenParams(provider, params);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            // The body is decoded with the platform default charset. Passing null as the cache
            // entry means the response is not cached.
            result = Response.success(new JSONObject(new String(response.data)), null);
        } catch (JSONException e) {
            // A body that is not JSON is only logged and null is returned. The callback is not
            // called from here.
            LASLog.e(InstagramProvider.getClassName(), e);
        }
        return result;
    }
}
