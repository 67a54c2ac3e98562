package com.zenravio.goccia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.LightSyncActivity;
import com.zenravio.goccia.http.NetStatus;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Input checks, hashing and the small notices shown around network and sync failures.
 */
public class VerifyUtil {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/** Mainland-China mobile numbers: 11 digits, "1" then 3-9. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True when a network is connected; otherwise shows the no_network toast and returns false.
	 */
	public static boolean CheckNetworkState(Context context) {
		if (NetStatus.isNetworkConnected(context)) {
			return true;
		}
		// Toast needs a thread with a Looper, so call this from the main thread.
		Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
	 */
	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// The mask removes sign extension. Each byte gives two lowercase digits, so
				// leading zeros stay: byte 0x0a gives "0a".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform provides MD5 and UTF-8, so these catches are not reached in
			// practice.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isMobileNO(String mobile) {
		// "13812345678" matches; "12812345678" and any 10-digit number do not.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * Base64 of the UTF-8 bytes, on one line.
	 */
	public static String encryptBASE64(String text) {
		try {
			// Without NO_WRAP, Android's Base64 inserts line breaks and ends the text with a
			// newline.
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Called after each failed flash round of LightSyncActivity. On the third failure it offers
	 * the display settings (brightness and power saving can stop the band reading the screen);
	 * LightSyncActivity stays open while the settings screen is in front.
	 */
	public static void showSetting(final Activity activity) {
		// Equality, not >=: the dialog shows only on the failure that reaches
		// FAIL_COUNT_FOR_SETTINGS, not on later ones.
		if (!(activity instanceof LightSyncActivity)
				|| ((LightSyncActivity) activity).getmFailCount() != LightSyncActivity.FAIL_COUNT_FOR_SETTINGS) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.screen_sync_dialogtitle)
				.setMessage(R.string.screen_sync_dialogcontent)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Opens over the current activity without finishing it.
						activity.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Tells the user that sharing failed.
	 */
	public static void showTips(Context context) {
		Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
	}
}
