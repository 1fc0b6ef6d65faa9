/*
 * Takes a passport through sign-up, log-in, coin changes, a profile save and log-out, and links an
 * app user to it and back, checking stored rows along the way. Each callback goes through
 * answered, which puts the value in slot 0 and "ok" or the error in slot 1. waitFor polls slot 1,
 * returns it and clears both slots, so any value needed from slot 0 must be read after await and
 * before waitFor. The random tag keeps user names and emails apart between tests.
 */
package com.teltavo;

import android.app.Application;

import com.teltavo.callback.ConsumeCoinCallback;
import com.teltavo.callback.EarnCoinCallback;
import com.teltavo.callback.GetCallback;
import com.teltavo.callback.LogInCallback;
import com.teltavo.callback.LogOutCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.callback.SignUpCallback;
import com.teltavo.exception.LASException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.UUID;

import static com.teltavo.LASConfigTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Passport and coins, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LASPassportTest {

    /**
     * Twelve characters from a random UUID, used in the user name, the email and the nickname.
     */
    private final String tag = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    private final Object[] result = new Object[2];

    @Before
    public void start() throws Exception {
        LASConfigTest.setUp();
        LASConfigTest.initialize();
    }

    private void reset() {
        result[0] = null;
        result[1] = null;
    }

    private void answered(Object value, LASException e) {
        result[0] = value;
        result[1] = e == null ? "ok" : e;
    }

    private Object waitFor() throws Exception {
        await(() -> result[1] != null);
        Object answer = result[1];
        reset();
        return answer;
    }

    /**
     * Signs up a passport under "p" plus the tag and fails the test unless the callback reports
     * success.
     */
    private LASPassport signUp() throws Exception {
        LASPassport passport = new LASPassport();
        passport.setUserName("p" + tag);
        passport.setEmail(tag + "@example.com");
        passport.setPassword("secret");
        LASPassportManager.signUpInBackground(passport, new SignUpCallback() {
            @Override
            public void done(LASException e) {
                answered(null, e);
            }
        });
        assertEquals("ok", waitFor());
        return passport;
    }

    @Test
    public void signUpLogInCoinsSaveAndLogOut() throws Exception {
        LASPassport passport = signUp();
        assertTrue(passport.isAuthenticated());
        assertEquals(passport.getObjectId(), LASObjectTest.stored("_Passport", passport.getObjectId()).get("objectId").getAsString());

        LASPassportManager.logInInBackground("p" + tag, "secret", new LogInCallback<LASPassport>() {
            @Override
            public void done(LASPassport user, LASException e) {
                answered(user, e);
            }
        });
        await(() -> result[1] != null);
        // Slot 0 is read here because the waitFor that follows clears it.
        LASPassport loggedIn = (LASPassport) result[0];
        assertEquals("ok", waitFor());
        assertEquals(passport.getObjectId(), loggedIn.getObjectId());

        // The coin balance goes from 0 to 5 after earning 5, then to 3 after spending 2. Spending
        // 10 with only 3 held is refused with code 400, and the balance stays 3.
        LASPassportManager.earnCoinInBackground(loggedIn, 5, new EarnCoinCallback() {
            @Override
            public void done(Integer coin, LASException e) {
                answered(coin, e);
            }
        });
        await(() -> result[1] != null);
        assertEquals(5, result[0]);
        reset();
        ConsumeCoinCallback consumed = new ConsumeCoinCallback() {
            @Override
            public void done(Integer coin, LASException e) {
                answered(coin, e);
            }
        };
        LASPassportManager.consumeCoinInBackground(loggedIn, 2, consumed);
        await(() -> result[1] != null);
        assertEquals(3, result[0]);
        reset();
        LASPassportManager.consumeCoinInBackground(loggedIn, 10, consumed);
        assertEquals(400, ((LASException) waitFor()).getCode());

        LASPassportManager.getInfoInBackground(loggedIn, new GetCallback<LASPassport>() {
            @Override
            public void done(LASPassport object, LASException e) {
                answered(object, e);
            }
        });
        assertEquals("ok", waitFor());
        // getInfo refreshes the logged-in object, so its coin field shows 3. The object from
        // sign-up is no longer authenticated once another object has logged in.
        assertEquals(3, loggedIn.getInt("coin"));
        assertFalse(passport.isAuthenticated());

        loggedIn.put("nickname", tag);
        LASPassportManager.saveInBackground(loggedIn, new SaveCallback() {
            @Override
            public void done(LASException e) {
                answered(null, e);
            }
        });
        assertEquals("ok", waitFor());
        // The nickname is read from the stored row found by the sign-up object's id, since both
        // objects are the same passport.
        assertEquals(tag, LASObjectTest.stored("_Passport", passport.getObjectId()).get("nickname").getAsString());

        LASPassportManager.logOutInBackground(loggedIn, new LogOutCallback() {
            @Override
            public void done(LASException e) {
                answered(null, e);
            }
        });
        assertEquals("ok", waitFor());
        assertFalse(loggedIn.isAuthenticated());
        // Log-out must clear both the object's authentication and the current passport.
        assertNull(LASPassport.getCurrentPassport());
    }

    @Test
    public void anAppUserIsLinkedAndUnlinked() throws Exception {
        LASPassport passport = signUp();
        LASUser user = new LASUser();
        user.setUserName("u" + tag);
        user.setPassword("pw");
        LASUserManager.signUpInBackground(user, new SignUpCallback() {
            @Override
            public void done(LASException e) {
                answered(null, e);
            }
        });
        assertEquals("ok", waitFor());

        SaveCallback saved = new SaveCallback() {
            @Override
            public void done(LASException e) {
                answered(null, e);
            }
        };
        // Linking takes the passport's user name and password, not the passport object.
        LASPassportManager.linkInBackground("p" + tag, "secret", user, saved);
        assertEquals("ok", waitFor());
        GetCallback<LASUser> appUser = new GetCallback<LASUser>() {
            @Override
            public void done(LASUser object, LASException e) {
                answered(object, e);
            }
        };
        LASPassportManager.getInfoWithAppInBackground(passport, appUser);
        await(() -> result[1] != null);
        // getInfoWithApp returns the linked app user, matched here by id.
        assertEquals(user.getObjectId(), ((LASUser) result[0]).getObjectId());
        reset();

        LASPassportManager.unlinkInBackground(user, saved);
        assertEquals("ok", waitFor());
        LASPassportManager.getInfoWithAppInBackground(passport, appUser);
        Object answer = waitFor();
        assertFalse("ok".equals(answer));
        // Once unlinked, the same lookup fails with code 101.
        assertEquals(101, ((LASException) answer).getCode());
    }

    @After
    public void waitForUploads() throws Exception {
        LASConfigTest.settle();
    }
}
