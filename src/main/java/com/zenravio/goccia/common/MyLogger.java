package com.zenravio.goccia.common;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. The logger name is the Log tag; the caller's tag and the
 * message (any object, written with String.valueOf) form the logged text.
 */
public class MyLogger {

	private String mName;

	private MyLogger(String name) {
		mName = name;
	}

	public static MyLogger getLogger(String name) {
		// A new instance on each call; nothing is cached.
		return new MyLogger(name);
	}

	private String text(String tag, Object msg) {
		// A null msg is logged as "null".
		return tag + ": " + String.valueOf(msg);
	}

	public void d(String tag, Object msg) {
		Log.d(mName, text(tag, msg));
	}

	public void e(String tag, Object msg) {
		Log.e(mName, text(tag, msg));
	}

	public void i(String tag, Object msg) {
		Log.i(mName, text(tag, msg));
	}

	public void v(String tag, Object msg) {
		Log.v(mName, text(tag, msg));
	}

	public void w(String tag, Object msg) {
		Log.w(mName, text(tag, msg));
	}
}
