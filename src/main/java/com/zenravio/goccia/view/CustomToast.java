package com.zenravio.goccia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One shared Toast that is shown for a given number of milliseconds and then cancelled, so a new
 * message replaces the one on screen instead of queueing behind it. The durations 0 and 1 are the
 * values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG and are taken as those lengths.
 */
public class CustomToast {

	/** Time the system keeps a LENGTH_SHORT toast on screen. */
	private static final int SHORT_MS = 2000;
	/** Time the system keeps a LENGTH_LONG toast on screen. */
	private static final int LONG_MS = 3500;

	private static Toast mToast;
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static Runnable mCancel = new Runnable() {
		@Override
		public void run() {
			if (mToast != null) {
				mToast.cancel();
			}
		}
	};

	/**
	 * Shows text for about duration ms (2000, 100, ...); 0 and 1 mean LENGTH_SHORT and
	 * LENGTH_LONG. Must be called on the main thread.
	 */
	public static void showToast(Context context, String text, int duration) {
		// A cancel left pending from the previous call would otherwise cut the new toast short.
		mHandler.removeCallbacks(mCancel);
		if (mToast != null) {
			mToast.cancel();
		}
		// Any other value is used as milliseconds, so 100 hides the toast after about 0.1 s.
		int ms = duration;
		if (duration == Toast.LENGTH_SHORT) {
			ms = SHORT_MS;
		} else if (duration == Toast.LENGTH_LONG) {
			ms = LONG_MS;
		}
		// The application context keeps the static toast from holding an Activity. The system
		// length only has to outlast ms, because the posted cancel ends the toast at ms.
		mToast = Toast.makeText(context.getApplicationContext(), text,
				ms > SHORT_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
		mHandler.postDelayed(mCancel, ms);
	}

	/**
	 * Same as showToast(Context,String,int) with the text of a string resource.
	 */
	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getResources().getString(resId), duration);
	}
}
