/*
 * Reads and writes boolean flags in a named private SharedPreferences file taken from the
 * application instance.
 */
package com.melvenia.flytone.common.image2;

import android.app.Activity;
import android.content.SharedPreferences;

import com.melvenia.flytone.txx.MainApplication;

public class PreferenceUtils {

	public static boolean getBooleanPref(String prefName, String key) {
		boolean resval = true;
		
		try {
			SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(prefName, Activity.MODE_PRIVATE);
			resval = sp.getBoolean(key, true);
		}
		
		catch (NullPointerException e) {
			resval = true;
		}
		
		return resval;
	}
	
	public static void putBooleanPref(String prefName, String key, boolean value) {
		SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(prefName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putBoolean(key, value);
		// commit writes synchronously; its success result is ignored.
		editor.commit();
	}
}
