/*
 * Each step starts one SDK call in the background, then blocks in waitForAnswer until that call's
 * callback has handed its outcome to print, so the steps run one after another. The callbacks and
 * the waiting thread share only the done flag: print sets it, and waitForAnswer clears it and
 * polls it through LASConfigTest.await. The user signed up under a random name is logged out
 * before both log-in attempts use that name.
 */
package com.teltavo;

import android.app.Application;

import com.bravavo.swifttransfer.TestServer;
import com.teltavo.callback.FindCallback;
import com.teltavo.callback.LogInCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.callback.SignUpCallback;
import com.teltavo.exception.LASException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.UUID;

/**
 * The SDK as a caller uses it, run by the README's example command against the server stand-in
 * (-Dstart.server, else one started here): saves and queries an object, signs up, logs in, and
 * logs in with a wrong password, printing what comes back. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkExample {
    private final boolean[] done = new boolean[1];

    @Test
    public void run() throws Exception {
        String server = System.getProperty("start.server");
        server = server == null || server.isEmpty() ? TestServer.start() : server;
        TestUtils.useRestServer(server + "/2.0");
        TestUtils.useAnalyticsServer(server + "/2.0/ana/at");
        LASConfig.initialize(RuntimeEnvironment.getApplication(), TestServer.APP_ID, TestServer.CLIENT_KEY);

        final LASObject note = new LASObject("Note");
        note.put("text", "hello from the SDK");
        note.put("stars", 3);
        LASDataManager.saveInBackground(note, new SaveCallback() {
            @Override
            public void done(LASException e) {
                print("save Note", e, "objectId=" + note.getObjectId());
            }
        });
        // Waiting here keeps the query below from starting before the save has answered.
        waitForAnswer();

        LASQuery<LASObject> query = LASQuery.getQuery("Note");
        query.whereGreaterThanOrEqualTo("stars", 3);
        LASQueryManager.findAllInBackground(query, new FindCallback<LASObject>() {
            @Override
            public void done(List<LASObject> notes, LASException e) {
                print("find Note stars>=3", e, notes == null ? "" : notes.size() + " found, first: "
                        + notes.get(0).getString("text"));
            }
        });
        waitForAnswer();

        // A six-character slice of a random UUID gives each run a user name it has not signed up
        // before.
        final String name = "ann" + UUID.randomUUID().toString().substring(0, 6);
        LASUser user = new LASUser();
        user.setUserName(name);
        user.setPassword("secret");
        LASUserManager.signUpInBackground(user, new SignUpCallback() {
            @Override
            public void done(LASException e) {
                print("sign up " + name, e, "current user=" + LASUser.getCurrentUser().getUserName());
            }
        });
        waitForAnswer();
        // Logging out leaves no current user, so both log-ins below start from the same state.
        LASUser.logOut();

        logIn(name, "secret");
        logIn(name, "wrong");
    }

    private void logIn(final String name, final String password) throws Exception {
        LASUserManager.logInInBackground(name, password, new LogInCallback<LASUser>() {
            @Override
            public void done(LASUser user, LASException e) {
                print("log in " + name + "/" + password, e, user == null ? "" : "objectId=" + user.getObjectId());
            }
        });
        waitForAnswer();
    }

    private void print(String call, LASException e, String result) {
        // A null exception prints, for example, "save Note: ok, objectId=..." and otherwise prints
        // the error code and message; either way the flag is set, which releases the waiting
        // thread.
        System.out.println(call + ": " + (e == null ? "ok, " + result : "error " + e.getCode() + " " + e.getMessage()));
        done[0] = true;
    }

    private void waitForAnswer() throws Exception {
        // Clears the flag left by the previous answer, then polls until print sets it again.
        done[0] = false;
        LASConfigTest.await(() -> done[0]);
    }
}
