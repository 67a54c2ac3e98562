/*
 * Stand-in for the Facebook Android SDK sign-in (com.facebook.android.Facebook).
 * Here authorize() signs in at once, without a dialog or network: the access token is a hex
 * string derived from the device (Settings.Secure.ANDROID_ID, or Build.FINGERPRINT when there
 * is none), so it stays the same for the device.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Facebook {

	private final String mAppId;
	private String mAccessToken;

	public Facebook(String appId) {
		mAppId = appId;
	}

	/**
	 * Signs in at once and calls listener.onComplete with a Bundle holding "access_token".
	 * The permissions are not used here.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		mAccessToken = deviceToken(activity);
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		listener.onComplete(values);
	}

	/** The token of the last sign-in, or null before one. */
	public String getAccessToken() {
		return mAccessToken;
	}

	/** No sign-in activity is started here, so there is no result to handle. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** md5 hex (32 chars) of the app id and a stable device value. */
	private String deviceToken(Context context) {
		String device = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (device == null || device.length() == 0) {
			device = Build.FINGERPRINT;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((mAppId + ":" + device).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** Result of authorize(). */
	public static interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
