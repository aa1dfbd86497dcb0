/*
 * Small helpers: the app's preferences (a missing key reads "") and logging.
 */
package com.cyvanix.appbasicframework.common;

import android.content.Context;
import android.util.Log;

public class Utility {

    /**
     * Every key is kept in this one private preferences file.
     */
    private static final String PREFERENCES = "appbasicframework";

    public static void addSharedPreferences(Context context, String key, String value) {
        // apply() writes to disk in the background, but a read straight afterwards already sees
        // the new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getSharedPreferences(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void outPutLog(String msg) {
        // String.valueOf lets a null message be logged as the text null.
        Log.e("Utility", String.valueOf(msg));
    }
}
