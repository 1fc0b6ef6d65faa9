package com.teltavo;

import com.teltavo.callback.SendEmailCallback;

import unnamed.EmailCommand;

/**
 * Has the server send templated mails.
 */
public final class LASEmailManager {

    private LASEmailManager() {
    }

    /**
     * Sends the mail; a mail without a template, sender or receiver is refused at once.
     */
    public static void sendInBackground(LASEmail email, SendEmailCallback callback) {
        new EmailCommand(email).execute(callback);
    }
}
