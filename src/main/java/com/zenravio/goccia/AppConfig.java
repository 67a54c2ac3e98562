package com.zenravio.goccia;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * The app's preferences, all kept in one SharedPreferences file.
 */
public class AppConfig {

	private static final String PREF_NAME = "goccia_config";

	/**
	 * Samsung Galaxy S4 models (Build.MODEL); MyGLSurfaceView uses 1000/30 ms flash slots on them.
	 */
	public static String[] samsungS4 = { "GT-I9500", "GT-I9502", "GT-I9505",
			"GT-I9506", "GT-I9507", "GT-I9508", "GT-I9515", "SCH-I545",
			"SCH-I959", "SCH-R970", "SGH-I337", "SGH-I337M", "SGH-M919",
			"SPH-L720", "SHV-E300K", "SHV-E300L", "SHV-E300S", "SC-04E" };

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored value as saved (String, Boolean, ...), or null when the key is absent.
	 */
	public static Object getPref(String key, Context context) {
		// getAll() holds every key with the type it was saved with, so callers cast to that type.
		return getSharedPreferences(context).getAll().get(key);
	}

	/**
	 * Saves the value with the type it has, so getString/getBoolean/getInt... read it back.
	 * Types other than Boolean, Integer, Long and Float are saved as their string form.
	 */
	public static void savePref(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// The value must not be null, since toString() is called on it.
			editor.putString(key, value.toString());
		}
		// commit() writes the file before returning, so a read right after sees the value.
		editor.commit();
	}

	/**
	 * True when the SIM was issued in mainland China (SIM operator MCC 460).
	 */
	public static boolean isChinaMobile(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = manager.getSimOperator();
		// getSimOperator() starts with the 3-digit MCC; with no SIM ready it is empty, which fails
		// the check.
		return operator != null && operator.startsWith("460");
	}
}
