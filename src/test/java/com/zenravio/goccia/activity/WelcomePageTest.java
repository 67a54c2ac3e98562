/*
 * Checks which screen the launch page starts: the login screen when nothing is saved, the main
 * screen once a login account is stored in preferences.
 */
package com.zenravio.goccia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zenravio.goccia.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest {

	private String next() {
		// Builds the page through its full lifecycle and returns the class name of the first
		// screen it started; throws NullPointerException if it started none.
		WelcomePage page = Robolectric.buildActivity(WelcomePage.class).setup().get();
		Intent started = shadowOf(page).getNextStartedActivity();
		return started.getComponent().getClassName();
	}

	@Test
	public void freshInstallOpensLogin() {
		assertEquals(LoginActivity.class.getName(), next());
	}

	@Test
	public void savedAccountOpensCenter() {
		AppConfig.savePref(RuntimeEnvironment.getApplication(), "login_account", "a@b.example");
		assertEquals(CenterActivity.class.getName(), next());
	}
}
