package com.peldenix.utility;

import android.util.Log;

public class LogSBS {

    /**
     * Writes one line to the Android log under the given tag.
     */
    public static void appendLog(String tag, String text, boolean bForce) {
        // Every line goes to the log at info level, whatever the flag.
        Log.i(tag, text);
    }
}
