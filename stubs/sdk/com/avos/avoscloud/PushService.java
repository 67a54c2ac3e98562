/*
 * Stand-in for the AVOS Cloud push SDK (com.avos.avoscloud), which is not on Maven Central.
 * Here no push channel is opened: the calls record nothing.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {

	/** Sets the activity a push notification opens; records nothing here. */
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
	}

	/** Subscribes to a push channel; records nothing here. */
	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
	}
}
