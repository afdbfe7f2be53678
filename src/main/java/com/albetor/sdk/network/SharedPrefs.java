/*
 * Lazily opens one private preference file from the static appContext, then reads and commits
 * string values in it. appContext must be set before the first call.
 */
package com.albetor.sdk.network;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefs {

    private static SharedPreferences preferences = null;
    static Context appContext = null;
    
    private static SharedPreferences getPreferences() {
        // Created on the first call and cached; later calls reuse it even if appContext changes
        // afterward.
        if(preferences == null) {
            preferences = appContext.getSharedPreferences("matosdk_preference",
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }
    
    public static String getString2(String key, String defValue) {
        return getPreferences().getString(key,  defValue);
    }
    
    public static boolean putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }
}
