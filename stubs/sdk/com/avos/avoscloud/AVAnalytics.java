/*
 * Stand-in for the AVOS Cloud analytics SDK (com.avos.avoscloud), which is not on Maven Central.
 * Here it records nothing: every call returns at once.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {

	/** Counts an event; records nothing here. */
	public static void onEvent(Context context, String event, int count) {
	}

	/** Counts an event with a label; records nothing here. */
	public static void onEvent(Context context, String event, String label, int count) {
	}

	/** Page start; records nothing here. */
	public static void onResume(Context context) {
	}

	/** Page end; records nothing here. */
	public static void onPause(Context context) {
	}

	/** Fragment page start; records nothing here. */
	public static void onFragmentStart(String pageName) {
	}

	/** Fragment page end; records nothing here. */
	public static void onFragmentEnd(String pageName) {
	}
}
