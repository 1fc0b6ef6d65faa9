package com.teltavo;

import com.teltavo.callback.ConsumeCoinCallback;
import com.teltavo.callback.EarnCoinCallback;
import com.teltavo.callback.GetCallback;
import com.teltavo.callback.LogInCallback;
import com.teltavo.callback.LogOutCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.callback.SignUpCallback;

import unnamed.ClientContext;
import unnamed.PassportCommand;
import unnamed.PassportSaveFactory;

/**
 * Performs passport operations in background.
 */
public final class LASPassportManager {

    private LASPassportManager() {
        // restrict access
    }

    private static <T extends LASPassport> void savePassport(T object, SaveCallback callback) {
        LASDataManager.saveObjectWithTask(object, callback, new PassportSaveFactory());
    }

    /**
     * Consume passport's coins.
     *
     * @param passport to consume coins
     * @param amount of the coins you want to consume
     * @param callback a callback invoked if done, return LASCoin subclass info
     */
    public static void consumeCoinInBackground(LASPassport passport, int amount, ConsumeCoinCallback callback) {
        PassportCommand<LASPassport> command = new PassportCommand<LASPassport>(ClientContext.CONSUME_COIN, passport, amount);
        command.execute(callback);
    }

    /**
     * Earn passport's coins.
     *
     * @param passport to earn coins
     * @param amount of the coins you want to earn
     * @param callback a callback invoked if done, return LASCoin subclass info
     */
    public static void earnCoinInBackground(LASPassport passport, int amount, EarnCoinCallback callback) {
        PassportCommand<LASPassport> command = new PassportCommand<LASPassport>(ClientContext.EARN_COIN, passport, amount);
        command.execute(callback);
    }

    /**
     * Get info from this user from server.
     *
     * @param passport the passport you want to get info
     * @param getCallback a callback invoked if done, return passport info or null
     */
    public static void getInfoInBackground(LASPassport passport, GetCallback<LASPassport> getCallback) {
        PassportCommand<LASPassport> command = new PassportCommand<LASPassport>(ClientContext.INFO, passport);
        command.execute(getCallback);
    }

    /**
     * Get app's user info from server for your specified app.
     *
     * @param passport the passport you want to get info
     * @param getCallback a callback invoked if done, return LASUser info or null
     */
    public static void getInfoWithAppInBackground(LASPassport passport, GetCallback<LASUser> getCallback) {
        PassportCommand<LASPassport> command = new PassportCommand<LASPassport>(ClientContext.APP_USER_INFO, passport);
        command.execute(getCallback);
    }

    /**
     * Link other information from this user to server.
     *
     * @param userName user name
     * @param password the password of this user
     * @param user LASUser user info you want to link
     * @param callback callback a callback invoked if done
     */
    public static void linkInBackground(String userName , String password, LASUser user, SaveCallback callback) {
        PassportCommand<LASPassport> command = new PassportCommand<LASPassport>(ClientContext.LINK_USER, userName, password, user);
        command.execute(callback);
    }

    /**
     * Login a user with specified passport name and password.
     *
     * @param userName user name
     * @param password the password of this user
     * @param callback a callback invoked if done return LASPassport login info
     */
    public static void logInInBackground(String userName, String password, LogInCallback<LASPassport> callback) {
        PassportCommand<LASPassport> command = new PassportCommand<LASPassport>(ClientContext.LOGIN, userName, password);
        command.execute(callback);
    }

    /**
     * Logout a passport in background.
     *
     * @param passport the passport you want to logout
     * @param logOutCallback a callback invoked if done
     */
    public static void logOutInBackground(LASPassport passport, LogOutCallback logOutCallback) {
        PassportCommand<LASPassport> command = new PassportCommand<LASPassport>(ClientContext.LOGOUT, passport);
        command.execute(logOutCallback);
    }

    /**
     * Save a passport to server in background.
     *
     * @param object Instance of user
     */
    public static void saveInBackground(LASPassport object) {
        saveInBackground(object, null);
    }

    /**
     * Save a passport to server in background.
     *
     * @param object Instance of user
     * @param callback Callback, the SaveCallback will be invoked if done.
     */
    public static void saveInBackground(LASPassport object, SaveCallback callback) {
        savePassport(object, callback);
    }

    /**
     * Signs up a passport.
     *
     * @param user passport to sign up
     * @param callback a callback invoked if done
     */
    public static void signUpInBackground(LASPassport user, SignUpCallback callback) {
        PassportCommand<LASPassport> command = new PassportCommand<LASPassport>(ClientContext.SIGN_UP, user);
        command.execute(callback);
    }

    /**
     * Unlinks a user.
     *
     * @param user the user to unlink
     * @param callback a callback invoked if done
     */
    public static void unlinkInBackground(LASUser user, SaveCallback callback) {
        PassportCommand<LASPassport> command = new PassportCommand<LASPassport>(ClientContext.UNLINK_USER, user);
        command.execute(callback);
    }
}
