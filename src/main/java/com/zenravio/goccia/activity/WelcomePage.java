package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;

/**
 * Launcher screen. A saved account (login_account, or uid for Facebook) goes straight to the
 * center screen; otherwise the login screen opens. The page finishes either way.
 */
public class WelcomePage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcomepage);

		Intent intent;
		// A non-null value for either key counts as a saved account, whatever it holds. Only null
		// for both opens the login screen.
		if (AppConfig.getPref("login_account", this) != null
				|| AppConfig.getPref("uid", this) != null) {
			intent = new Intent(this, CenterActivity.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		// Finished either way, so back from the next screen leaves the app instead of returning
		// here.
		finish();
	}

	/**
	 * Height of the status bar in pixels, as AppContext.getStatusHeight gives it.
	 */
	public static int getStatusHeight(Activity activity) {
		return AppContext.getStatusHeight(activity);
	}
}
