/*
 * Covers user accounts under Robolectric against TestServer: sign-up, log-in, session tokens and
 * the persisted current user, saving, fetching, password and username checks, mail requests,
 * deletion, anonymous and Twitter-token log-in, OAuth dialogs for Google, Facebook, Instagram and
 * Twitter, roles, mail sending and password hashing. Each test starts logged out. signUp, loggedIn
 * and the small helpers wrap one background call so that LASObjectTest.run returns its slots:
 * result at 0, error at 1, done flag at 2. The OAuth test gives each provider a Volley
 * RequestQueue that answers from a fixed map, and signIn drives the provider's dialog by reporting
 * a redirect to its WebView client.
 */
package com.teltavo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.webkit.WebView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.toolbox.NoCache;

import com.bravavo.swifttransfer.TestServer;
import com.google.gson.JsonObject;
import com.teltavo.callback.ChangePasswordCallback;
import com.teltavo.callback.CheckPasswordCallback;
import com.teltavo.callback.FindCallback;
import com.teltavo.callback.LogInCallback;
import com.teltavo.callback.RequestEmailVerifyCallback;
import com.teltavo.callback.RequestPasswordResetCallback;
import com.teltavo.callback.SendEmailCallback;
import com.teltavo.callback.SignUpCallback;
import com.teltavo.callback.ValidateUsernameCallback;
import com.teltavo.exception.LASException;
import com.teltavo.external.social.common.AuthType;
import com.teltavo.external.social.common.AuthenticationProvider;
import com.teltavo.external.social.common.OAuthDialog;
import com.teltavo.external.social.facebook.FacebookProvider;
import com.teltavo.external.social.google.GoogleProvider;
import com.teltavo.external.social.instagram.InstagramProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Users, the anonymous user, roles and mail through the SDK's calls, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LASUserTest {

    @Before
    public void start() throws Exception {
        LASConfigTest.setUp();
        LASConfigTest.initialize();
        // logOut drops the stored user and clearCurrentUser the one in memory; the first test
        // shows that clearing alone lets the user be reloaded, so both are needed for a logged-out
        // start.
        LASUser.logOut();
        LASUser.clearCurrentUser();
    }

    static LASUser signUp(String name, String password) throws Exception {
        LASUser user = new LASUser();
        user.setUserName(name);
        user.setPassword(password);
        // The address is built from the name, which the email-verify request later rebuilds.
        user.setEmail(name + "@example.org");
        // The callback leaves slot 0 unset; only a null error in slot 1 is required before the
        // user is returned.
        assertNull(LASObjectTest.run(r -> LASUserManager.signUpInBackground(user, new SignUpCallback() {
            @Override
            public void done(LASException e) {
                r[1] = e;
                r[2] = true;
            }
        }))[1]);
        return user;
    }

    static LogInCallback<LASUser> loggedIn(Object[] r) {
        return new LogInCallback<LASUser>() {
            @Override
            public void done(LASUser user, LASException e) {
                r[0] = user;
                r[1] = e;
                r[2] = true;
            }
        };
    }

    private static String name() {
        // substring(0, 8) keeps the first eight hex digits of the UUID, before its first dash, so
        // names from separate calls and tests differ.
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }

    @Test
    public void signUpLogInAndLogOutKeepTheCurrentUserAcrossStarts() throws Exception {
        String name = name();
        LASUser user = signUp(name, "secret");
        // Sign-up makes this very object the current user and gives it a session token.
        assertSame(user, LASUser.getCurrentUser());
        assertNotNull(LASUser.getCurrentSessionToken());
        assertTrue(user.isNew());
        assertEquals(Boolean.FALSE, user.isEmailVerified());

        // Drops only the in-memory user; getCurrentUser then reloads it from storage with the same
        // name and id.
        LASUser.clearCurrentUser();
        assertEquals(name, LASUser.getCurrentUser().getUserName());
        assertEquals(user.getObjectId(), LASUser.getCurrentObjectId());

        LASUser.logOut();
        LASUser.clearCurrentUser();
        assertNull(LASUser.getCurrentUser());

        // A wrong password yields code 101 with that exact message and leaves no current user.
        Object[] r = LASObjectTest.run(x -> LASUserManager.logInInBackground(name, "wrong", loggedIn(x)));
        assertNull(r[0]);
        assertEquals(101, ((LASException) r[1]).getCode());
        assertEquals("Invalid username/password.", ((LASException) r[1]).getMessage());
        assertNull(LASUser.getCurrentUser());

        r = LASObjectTest.run(x -> LASUserManager.logInInBackground(name, "secret", loggedIn(x)));
        assertNull(r[1]);
        assertEquals(user.getObjectId(), LASUser.getCurrentObjectId());
        String token = LASUser.getCurrentSessionToken();

        // becomeInBackground rebuilds the current user from the token alone after log-out.
        LASUser.logOut();
        r = LASObjectTest.run(x -> LASUserManager.becomeInBackground(token, loggedIn(x)));
        assertEquals(name, ((LASUser) r[0]).getUserName());
        assertEquals(token, LASUser.getCurrentSessionToken());
    }

    @Test
    public void userIsSavedFetchedCheckedAndDeleted() throws Exception {
        // other is signed up first, so user, signed up last, is the current user.
        LASUser other = signUp(name(), "pw");
        String name = name();
        LASUser user = signUp(name, "old");
        user.put("age", 30);
        assertNull(LASObjectTest.run(r -> LASUserManager.saveInBackground(user, LASObjectTest.done(r)))[1]);
        // stored reads the record back from TestServer, so this checks the server copy, not the
        // local object.
        assertEquals(30, LASObjectTest.stored("_User", user.getObjectId()).get("age").getAsInt());

        LASUser copy = LASObject.createWithoutData(LASUser.class, other.getObjectId());
        // Fetching another user's record fills copy but must not replace the current user.
        assertNull(LASObjectTest.run(r -> LASUserManager.fetchInBackground(copy, LASObjectTest.getCallback(r)))[1]);
        assertEquals(other.getUserName(), copy.getUserName());
        assertSame(user, LASUser.getCurrentUser());

        assertNotNull(checkPassword(name, "wrong"));
        // changePassword takes the user name and the old and new passwords; afterwards "new"
        // passes checkPassword.
        assertNull(LASObjectTest.run(r -> LASUserManager.changePassword(name, "old", "new", new ChangePasswordCallback() {
            @Override
            public void done(LASException e) {
                r[1] = e;
                r[2] = true;
            }
        }))[1]);
        assertNull(checkPassword(name, "new"));

        // validateUsername is expected to report an error for a taken name and none for a fresh
        // one.
        assertNotNull(validate(name));
        assertNull(validate(name()));

        assertNull(LASObjectTest.run(r -> LASUserManager.requestEmailVerifyInBackground(name + "@example.org",
                new RequestEmailVerifyCallback() {
                    @Override
                    public void done(LASException e) {
                        r[1] = e;
                        r[2] = true;
                    }
                }))[1]);
        // A reset for an address no user has is expected to fail.
        assertNotNull(LASObjectTest.run(r -> LASUserManager.requestPasswordResetInBackground("nobody@example.org",
                new RequestPasswordResetCallback() {
                    @Override
                    public void done(LASException e) {
                        r[1] = e;
                        r[2] = true;
                    }
                }))[1]);

        // The id is taken before the delete; stored then returns null for it.
        String id = user.getObjectId();
        assertNull(LASObjectTest.run(r -> LASUserManager.deleteInBackground(user, LASObjectTest.deleted(r)))[1]);
        assertNull(LASObjectTest.stored("_User", id));
    }

    /**
     * Returns the error, or null when the password matches.
     */
    private static LASException checkPassword(String name, String password) throws Exception {
        return (LASException) LASObjectTest.run(r -> LASUserManager.checkPasswordInBackground(name, password,
                new CheckPasswordCallback() {
                    @Override
                    public void done(LASException e) {
                        r[1] = e;
                        r[2] = true;
                    }
                }))[1];
    }

    /**
     * Returns the error, or null when the name is free.
     */
    private static LASException validate(String name) throws Exception {
        return (LASException) LASObjectTest.run(r -> LASUserManager.validateUsername(name, new ValidateUsernameCallback() {
            @Override
            public void done(LASException e) {
                r[1] = e;
                r[2] = true;
            }
        }))[1];
    }

    @Test
    public void anonymousLogInMakesALinkedCurrentUser() throws Exception {
        Object[] r = LASObjectTest.run(x -> LASAnonymousUtils.loginInBackground(loggedIn(x)));
        assertNull(r[1]);
        LASUser user = (LASUser) r[0];
        // Anonymous log-in links the user to the anonymous provider, gives it an object id and
        // makes it current; an ordinary sign-up is not linked.
        assertTrue(LASAnonymousUtils.isLinked(user));
        assertNotNull(user.getObjectId());
        assertSame(user, LASUser.getCurrentUser());
        assertFalse(LASAnonymousUtils.isLinked(signUp(name(), "pw")));
    }

    @Test
    public void twitterTokensLogInLinkAndUnlinkAUser() throws Exception {
        LASTwitterUtils.initialize("consumer-key", "consumer-secret");
        // Log-in with a screen name, token and secret; the token includes a fresh name so it
        // differs between runs.
        Object[] r = LASObjectTest.run(x -> LASTwitterUtils.logInBackground("ann", "tok-" + name(), "sec", loggedIn(x)));
        assertNull(r[1]);
        LASUser twitterUser = (LASUser) r[0];
        assertTrue(LASTwitterUtils.isLinked(twitterUser));
        // The screen name lands under authData.twitter.name on the server record.
        assertEquals("ann", LASObjectTest.stored("_User", twitterUser.getObjectId())
                .getAsJsonObject("authData").getAsJsonObject("twitter").get("name").getAsString());

        LASUser user = signUp(name(), "pw");
        assertFalse(LASTwitterUtils.isLinked(user));
        // Linking stores the given token as access_token under authData.twitter; unlinking then
        // makes isLinked false.
        assertNull(LASObjectTest.run(x -> LASTwitterUtils.linkInBackground(user, "bob", "t2", "s2", LASObjectTest.done(x)))[1]);
        assertTrue(LASTwitterUtils.isLinked(user));
        assertEquals("t2", LASObjectTest.stored("_User", user.getObjectId())
                .getAsJsonObject("authData").getAsJsonObject("twitter").get("access_token").getAsString());
        assertNull(LASObjectTest.run(x -> LASTwitterUtils.unlinkInBackground(user, LASObjectTest.done(x)))[1]);
        assertFalse(LASTwitterUtils.isLinked(user));
    }

    /**
     * Each provider registered with LASUser signs in through its OAuth dialog: what the dialog's redirect gives goes to
     * the service (answered here by the test in the service's own format), and the account it names logs in or is
     * linked.
     */
    @Test
    public void oauthDialogsLogInOrLinkTheAccountTheServiceNames() throws Exception {
        String id = name();
        Map<String, String> answers = new HashMap<>();
        // Keys are request URLs without scheme and query string; each value is a service reply in
        // that service's format, JSON for most and form-encoded for the Facebook token and both
        // Twitter tokens. Ids carry the random name so each run makes new accounts.
        answers.put("accounts.google.com/o/oauth2/token", "{\"access_token\":\"ga\",\"id_token\":\"gi\",\"expires_in\":\"3600\"}");
        answers.put("www.googleapis.com/oauth2/v1/tokeninfo", "{\"user_id\":\"g" + id + "\"}");
        answers.put("graph.facebook.com/oauth/access_token", "access_token=fa&expires=600");
        answers.put("graph.facebook.com/me", "{\"id\":\"f" + id + "\",\"name\":\"Fay\"}");
        answers.put("api.instagram.com/oauth/access_token", "{\"access_token\":\"ia\",\"user\":{\"id\":\"i" + id + "\",\"username\":\"ivy\"}}");
        answers.put("api.twitter.com/oauth/request_token", "oauth_token=rt&oauth_token_secret=rs");
        answers.put("api.twitter.com/oauth/access_token", "oauth_token=ta&oauth_token_secret=ts");
        answers.put("api.twitter.com/1.1/account/verify_credentials.json", "{\"id\":\"t" + id + "\",\"screen_name\":\"tom\"}");
        List<String> asked = new ArrayList<>();
        RequestQueue services = new RequestQueue(new NoCache(), request -> {
            asked.add(request.getUrl() + " " + (request.getBody() == null ? "" : new String(request.getBody())));
            String answer = answers.get(request.getUrl().replaceFirst("https://", "").replaceFirst("[?].*", ""));
            if (answer == null) {
                throw new ServerError(new NetworkResponse(400, "bad code".getBytes(), Collections.emptyMap(), false));
            }
            return new NetworkResponse(answer.getBytes());
        });
        // start launches the queue's dispatcher threads, without which no request is handled; stop
        // at the end ends them.
        services.start();
        // A set-up Activity gives the OAuth dialogs a window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GoogleProvider google = new GoogleProvider(activity, "gid", "gsecret");
        Object[] r = signIn(google, services, x -> LASUserManager.logInWithAuthType(AuthType.GOOGLE, loggedIn(x)), "code=c1");
        assertNull(r[1]);
        // The first request is the code exchange, carrying the redirect's code c1 and the client
        // id gid.
        assertTrue(asked.get(0).startsWith("https://accounts.google.com/o/oauth2/token "));
        assertTrue(asked.get(0).contains("code=c1") && asked.get(0).contains("client_id=gid"));
        // The id token from the exchange is then checked with a tokeninfo request that has no
        // body, hence the trailing space.
        assertTrue(asked.contains("https://www.googleapis.com/oauth2/v1/tokeninfo?id_token=gi "));
        JsonObject stored = LASObjectTest.stored("_User", ((LASUser) r[0]).getObjectId()).getAsJsonObject("authData");
        assertEquals("g" + id, stored.getAsJsonObject("google").get("id").getAsString());
        assertEquals("ga", stored.getAsJsonObject("google").get("access_token").getAsString());

        LASUser user = signUp(name(), "pw");
        asked.clear();
        FacebookProvider facebook = new FacebookProvider("fid", "fsecret");
        facebook.setContext(activity);
        // Facebook's platform object makes its own requests, so it gets the same queue as the
        // provider.
        FacebookProvider.getFacebook(facebook).setRequestQueue(services);
        assertNull(signIn(facebook, services, x -> LASUserManager.linkWithProvider(user, AuthType.FACEBOOK, LASObjectTest.done(x)), "code=c2")[1]);
        assertTrue(asked.get(0).contains("client_id=fid") && asked.get(0).contains("code=c2"));
        // The second request looks up the account with the access token the exchange returned.
        assertTrue(asked.get(1).startsWith("https://graph.facebook.com/me?access_token=fa"));
        assertEquals("f" + id, LASObjectTest.stored("_User", user.getObjectId())
                .getAsJsonObject("authData").getAsJsonObject("facebook").get("id").getAsString());

        InstagramProvider instagram = new InstagramProvider(activity, "iid", "isecret");
        // Instagram's token reply already names the user, so username ivy is stored without a
        // further call.
        r = signIn(instagram, services, x -> LASUserManager.logInWithAuthType(AuthType.INSTAGRAM, loggedIn(x)), "code=c3");
        assertEquals("ivy", LASObjectTest.stored("_User", ((LASUser) r[0]).getObjectId())
                .getAsJsonObject("authData").getAsJsonObject("instagram").get("username").getAsString());

        LASTwitterUtils.initialize("consumer-key", "consumer-secret");
        // The Twitter provider and its platform both come from LASTwitterUtils and both need the
        // context and the queue.
        LASTwitterUtils.getProvider().setContext(activity);
        LASTwitterUtils.getPlatform().setRequestQueue(services);
        asked.clear();
        r = signIn(LASTwitterUtils.getProvider(), services,
                x -> LASUserManager.logInWithAuthType(AuthType.TWITTER, loggedIn(x)), "oauth_verifier=v1");
        // The second request is the access-token exchange, carrying the verifier from the redirect
        // and the request token rt from the first request.
        assertTrue(asked.get(1).contains("oauth_verifier=v1") && asked.get(1).contains("oauth_token=rt"));
        assertEquals("tom", LASObjectTest.stored("_User", ((LASUser) r[0]).getObjectId())
                .getAsJsonObject("authData").getAsJsonObject("twitter").get("name").getAsString());

        // With the map empty every service call fails with 400; the log-in is expected to report
        // code 401.
        answers.clear();
        r = signIn(instagram, services, x -> LASUserManager.logInWithAuthType(AuthType.INSTAGRAM, loggedIn(x)), "code=c4");
        assertEquals(401, ((LASException) r[1]).getCode());
        services.stop();
    }

    /**
     * Registers the provider with the test's services, starts the call, checks that the provider's dialog shows its
     * page, and follows the dialog's redirect with the query.
     */
    private static Object[] signIn(AuthenticationProvider provider, RequestQueue services,
                                   java.util.function.Consumer<Object[]> call, String query) throws Exception {
        // getDeclaredField looks only at the provider's own class, so each provider class must
        // declare requestQueue itself.
        java.lang.reflect.Field queue = provider.getClass().getDeclaredField("requestQueue");
        queue.setAccessible(true);
        queue.set(provider, services);
        LASUser.registerAuthProvider(provider);
        // Kept so the wait below can tell the dialog this call opens from any older one.
        Dialog before = ShadowDialog.getLatestDialog();
        Object[] r = new Object[3];
        call.accept(r);
        LASConfigTest.await(() -> ShadowDialog.getLatestDialog() != before);
        WebView page = OAuthDialog.getContentView((OAuthDialog) ShadowDialog.getLatestDialog());
        // The dialog's WebView must have loaded the provider's authorize URL.
        assertEquals(provider.getAuthorizeUrl(), shadowOf(page).getLastLoadedUrl());
        // Passing the redirect URL plus the query, such as code=c1, to the WebView client acts as
        // the service's redirect; the provider reads the code or verifier from it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, provider.getRedirectUrl() + "?" + query);
        // Waits for the done flag, set only after the provider's service requests and the SDK's
        // log-in or link have finished.
        LASConfigTest.await(() -> r[2] != null);
        return r;
    }

    @Test
    public void rolesAreSavedAndFetched() throws Exception {
        LASRole admin = new LASRole();
        admin.put("name", "admin");
        LASRole guest = new LASRole();
        guest.put("name", "guest");
        assertNull(LASObjectTest.run(r -> LASRoleManager.saveInBackground(admin, LASObjectTest.done(r)))[1]);
        assertNull(LASObjectTest.run(r -> LASRoleManager.saveInBackground(guest, LASObjectTest.done(r)))[1]);
        assertEquals("admin", LASObjectTest.stored("_Role", admin.getObjectId()).get("name").getAsString());
        // Saving again after the rename updates the same record, so the role count stays 2.
        admin.put("name", "owner");
        assertNull(LASObjectTest.run(r -> LASRoleManager.saveInBackground(admin, LASObjectTest.done(r)))[1]);
        assertEquals("owner", LASObjectTest.stored("_Role", admin.getObjectId()).get("name").getAsString());
        assertEquals(2, TestServer.objects("_Role").size());

        LASRole copy = LASObject.createWithoutData(LASRole.class, admin.getObjectId());
        assertNull(LASObjectTest.run(r -> LASRoleManager.fetchInBackground(copy, LASObjectTest.getCallback(r)))[1]);
        assertEquals("owner", copy.getString("name"));

        LASRole other = LASObject.createWithoutData(LASRole.class, guest.getObjectId());
        // fetchAllInBackground fills the passed objects in place, so other gets guest's name even
        // though the callback keeps only the error.
        assertNull(LASObjectTest.run(r -> LASRoleManager.fetchAllInBackground(Arrays.asList(copy, other),
                new FindCallback<LASRole>() {
                    @Override
                    public void done(List<LASRole> roles, LASException e) {
                        r[1] = e;
                        r[2] = true;
                    }
                }))[1]);
        assertEquals("guest", other.getString("name"));
    }

    @Test
    public void mailIsSentByTheServerAndNeedsAReceiver() throws Exception {
        LASEmail mail = new LASEmail("welcome", "team@example.org", Collections.singleton("ann@example.org"));
        assertNull(LASObjectTest.run(r -> LASEmailManager.sendInBackground(mail, new SendEmailCallback() {
            @Override
            public void done(LASException e) {
                r[1] = e;
                r[2] = true;
            }
        }))[1]);
        // The server records the mail as a _Mail object holding the template name and the
        // receivers.
        JsonObject sent = TestServer.objects("_Mail").get(0).getAsJsonObject();
        assertEquals("welcome", sent.get("templateName").getAsString());
        assertEquals("ann@example.org", sent.getAsJsonArray("to").get(0).getAsString());
        try {
            // A null receiver set throws NullPointerException at once from sendInBackground,
            // before any callback, so null is passed as the callback.
            LASEmailManager.sendInBackground(new LASEmail("welcome", "team@example.org", null), null);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("to can not be empty.", expected.getMessage());
        }
    }

    /** For a user and for a passport. */
    @Test
    public void aPasswordSetAgainIsHashedAnew() {
        LASUser user = new LASUser();
        LASPassport passport = new LASPassport();
        user.setPassword("old");
        passport.setPassword("old");
        // Reading the hashes after the first set means one for "old" may already be held; the
        // asserts require setPassword("new") to give the MD5 of "new".
        user.getPasswordHash();
        passport.getPasswordMd5();
        user.setPassword("new");
        passport.setPassword("new");
        assertEquals(com.teltavo.utils.Md5.encode("new"), user.getPasswordHash());
        assertEquals(com.teltavo.utils.Md5.encode("new"), passport.getPasswordMd5());
    }

    @After
    public void waitForUploads() throws Exception {
        LASConfigTest.settle();
    }

    @Test
    public void restoredAuthDataKeepsWhatItWasMadeOf() throws Exception {
        GoogleProvider google = new GoogleProvider(RuntimeEnvironment.getApplication(), "gid", "gsecret");
        // restoreAuthentication accepts the JSON, and getAuthData returns its id unchanged.
        assertTrue(google.restoreAuthentication(new JSONObject().put("id", "g1").put("access_token", "ga")));
        assertEquals("g1", google.getAuthData().getString("id"));
        InstagramProvider instagram = new InstagramProvider(RuntimeEnvironment.getApplication(), "iid", "isecret");
        // Extra Instagram fields, bio and website, are expected to survive the restore.
        assertTrue(instagram.restoreAuthentication(new JSONObject().put("id", "i1").put("access_token", "ia")
                .put("bio", "likes cats").put("website", "https://example.org")));
        JSONObject authData = instagram.getAuthData();
        assertEquals("likes cats", authData.getString("bio"));
        assertEquals("https://example.org", authData.getString("website"));
    }
}
