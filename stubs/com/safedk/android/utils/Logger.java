package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for SafeDK's logger (SafeDK is not served): it only logs. */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
