/*
 * Replaces the process-wide uncaught exception handler on construction and keeps the previous one.
 * A new handler starts disabled and forwards each exception to the previous handler, or only logs
 * it when there was none. After enableCrashHandler(true), a crash writes a timestamped stack trace
 * to a file on the SD card, logs it and kills the process.
 */
package com.teltavo;

import android.util.Log;

import com.teltavo.utils.FileHandles;
import com.teltavo.utils.FileHandles.FileHandle;

/**
 * The Class LASCrashHandler is used to handle uncaught exceptions and write them
 * into a crash log file on SD card while the app makes fatal crash.
 */
public class LASCrashHandler implements Thread.UncaughtExceptionHandler {

    private final static String logTag = LASCrashHandler.class.getName();

    /**
     * The default handler.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * The enabled.
     */
    private boolean enabled;

    private static FileHandle crashLogFile;

    /**
     * Instantiates a new LAS crash handler and installs it as the default handler.
     */
    public LASCrashHandler() {
        // Captured before replacement so that, while disabled, crashes still reach the previous
        // handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Handle crash.
     *
     * @param thread the thread
     * @param ex     the exception
     */
    private void handleCrash(Thread thread, Throwable ex) {
        // The timestamp is in epoch milliseconds and is followed by the full stack trace.
        String stack = "crash created at " + System.currentTimeMillis()
                + "\n" + Log.getStackTraceString(ex);
        LASCrashHandler.getCrashLogFile().writeString(stack, true);
        LASLog.e(logTag, ex);

        // The process is killed directly, so the previous handler is never called on this path.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * Checks if is crash handler disabled.
     *
     * @return true, if is crash handler disabled
     */
    private boolean isCrashHandlerDisabled() {
        return !enabled;
    }

    /**
     * Gets the crash log file.
     *
     * @return the crash log file
     */
    private static FileHandle getCrashLogFile() {
        // Falls back to an SD card file named LAS_CrashLog_ plus the package name. This needs the
        // application context set up through LASConfig.
        return crashLogFile == null
                ? FileHandles.sdcard("LAS_CrashLog_" + LASConfig.getApplicationContext().getPackageName())
                : crashLogFile;
    }

    /**
     * Enable LAS crash handler.
     *
     * @param enabled the enabled
     */
    public void enableCrashHandler(boolean enabled) {
        // Handlers start disabled; pass true to send crashes to the log file instead of the
        // previous handler.
        this.enabled = enabled;
    }

    /**
     * @see Thread.UncaughtExceptionHandler#uncaughtException(Thread, Throwable)
     * @see LASLog#e(String, Throwable)
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (isCrashHandlerDisabled()) {
            if (defaultHandler != null) {
                LASLog.w(logTag,
                        "Use default UncaughtExceptionHandler because the LASCrashHandler is disabled.");
                defaultHandler.uncaughtException(thread, ex);
            } else {
                LASLog.w(logTag, "No UncaughtExceptionHandler exists. ");
                LASLog.e(logTag, ex);
            }
        } else {
            handleCrash(thread, ex);
        }
    }

}
