/*
 * Wraps android.util.Log so that a message is written only when its priority is at or above
 * LASConfig.getLogLevel(). The tag plays no part in that check. The one-argument forms log under
 * the tag "LAS_LOGGER". The error forms that take a Throwable log only the message for
 * LASException and the full stack trace for anything else, and they swallow any exception raised
 * while logging. The t method shows a short toast whatever the log level. A separate debugEnabled
 * flag controls the shared LogPrinter.
 */
package com.teltavo;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.teltavo.exception.LASException;

/**
 * 
 * Logging helpers filtered by the configured log level.<br>
 *
 */
public class LASLog {

    /**
     * Shared printer whose output depends on debugEnabled, not on the configured log level.
     */
    public static final LogPrinter printer = new LogPrinter();

    static boolean debugEnabled = false;

    
    /**
     * 
     * Determine whether the log is printed
     *
     */
    static boolean isLoggable(int level, String tag) {
        // Android priorities rise from VERBOSE to ERROR, so a configured level of WARN lets w and
        // e through and drops v, d and i.
        return (level >= LASConfig.getLogLevel());
    }
    
   
    public static void d(String msg) {
        if (isLoggable(Log.DEBUG, "LAS_LOGGER"))
            d("LAS_LOGGER", msg);
    }
    
   
    public static void d(String tag, String msg) {
        if (isLoggable(Log.DEBUG, tag))
            Log.d(tag, msg);
    }
    
   
    public static void e(String msg) {
        if (isLoggable(Log.ERROR, "LAS_LOGGER"))
            e("LAS_LOGGER", msg);
    }
    
    
    public static void e(String tag, String msg) {
        if (isLoggable(Log.ERROR, tag))
            Log.e(tag, msg);
    }
    
 
    public static void e(String tag, String msg, Throwable tr) {
        boolean print = isLoggable(Log.ERROR, tag);
        try {
	        if (print) {
	        		// LASException is logged by its message only, without the stack trace.
	        		if (tr instanceof LASException){
	        			Log.e(tag, tr.getMessage());
	        		}else{
	        			Log.e(tag, msg, tr);
	        		}
	        }
        } catch (Exception e) {
		}
    }
    
    public static void e(String tag, Throwable tr) {
        // This overload uses its tag argument as the message under "LAS_LOGGER", and the level
        // check uses that fixed tag.
        boolean print = isLoggable(Log.ERROR, "LAS_LOGGER");
        try {
	        if (print) {
	        		if (tr instanceof LASException) {
	        			Log.e("LAS_LOGGER", tr.getMessage());
	        		} else {
	        			Log.e("LAS_LOGGER", tag, tr);
	        		}
	        }
        } catch (Exception e) {
		}
    }
    

    public static void i(String msg) {
        if (isLoggable(Log.INFO, "LAS_LOGGER"))
            i("LAS_LOGGER", msg);
    }
    
  
    public static void i(String tag, String msg) {
        if (isLoggable(Log.INFO, tag))
            Log.i(tag, msg);
    }
    
    public static void t(String msg) {
    	// Toast.show needs a thread with a Looper, normally the main thread.
    	Context context = LASConfig.getApplicationContext();
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
    
    public static void v(String msg) {
        if (isLoggable(Log.VERBOSE, "LAS_LOGGER"))
            v("LAS_LOGGER", msg);
    }
    
   
    public static void v(String tag, String msg) {
        if (isLoggable(Log.VERBOSE, tag))
            Log.v(tag, msg);
    }
    
   
    public static void w(String msg) {
        if (isLoggable(Log.WARN, "LAS_LOGGER"))
            w("LAS_LOGGER", msg);
    }
    
   
    public static void w(String tag, String msg) {
        if (isLoggable(Log.WARN, tag))
            Log.w(tag, msg);
    }

}
