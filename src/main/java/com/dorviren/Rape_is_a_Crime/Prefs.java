/*
 * Reads and writes single values in the app-private shared preferences file named "Prefs". Each
 * call looks the file up again through the given context, and a missing key yields the default
 * passed in.
 */
package com.dorviren.Rape_is_a_Crime;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return get(context).getString(key, def);
    }

    /**
     * apply updates memory at once and writes to disk in the background without reporting failure.
     */
    public static void saveString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return get(context).getBoolean(key, def);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
