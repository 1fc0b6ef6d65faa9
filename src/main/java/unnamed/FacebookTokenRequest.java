/*
 * Fetches the access token as plain text and stores the token and its expiry on the provider's
 * Facebook object. It then chains a profile lookup through FacebookMeCallback, which reports the
 * final outcome to callback. A body without "access_token" resets provider state and reports an
 * error instead.
 */
package unnamed;

import com.teltavo.external.social.common.AuthenticationProvider;
import com.teltavo.external.social.facebook.FacebookProvider;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

public class FacebookTokenRequest extends Request<String> {
    final FacebookProvider provider;
    final AuthenticationProvider.AuthenticationCallback callback;

    public FacebookTokenRequest(FacebookProvider provider, int method, String url, Response.ErrorListener listener,
                                AuthenticationProvider.AuthenticationCallback callback) {
        super(method, url, listener);
        this.provider = provider;
        this.callback = callback;
    }

    protected void handleTokenResponse(String str) {
        // Parsing goes by position, not by key. For "access_token=abc&expires=5183", the token is
        // "abc" from the first pair and the expiry is "5183" from the second, so that order is
        // required.
        if (str.contains("access_token")) {
            String[] s = str.split("&");
            String[] sInfo = s[0].split("=");
            FacebookProvider.getFacebook(provider).setAccessToken(sInfo[1]);
            if (str.contains("expires")) {
                sInfo = s[1].split("=");
                FacebookProvider.getFacebook(provider).setExpires(sInfo[1]);
            }

            // Success is not reported here; FacebookMeCallback does it once the profile lookup
            // ends.
            FacebookProvider.getFacebook(provider).requestMe(new FacebookMeCallback(this));
        } else {
            FacebookProvider.resetState(provider);
            // This Exception carries no message.
            callback.onError(new Exception());
        }
    }

    @Override
    protected void deliverResponse(String response) {
        handleTokenResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data), null);
    }
}
