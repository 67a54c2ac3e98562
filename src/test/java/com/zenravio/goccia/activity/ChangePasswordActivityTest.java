/*
 * Changes a password through the settings screen against the stub backend. The old-password dialog
 * checks the entered password, and on success ChangePasswordActivity is opened with the old
 * password's MD5 as an extra. A valid new password leads back to SettingActivity with success set,
 * after which login rejects the old password and accepts the new one. The second test covers the
 * toasts for a wrong old password, a new password that is too short and two entries that differ.
 */
package com.zenravio.goccia.activity;

import static com.zenravio.goccia.activity.AccountScreens.click;
import static com.zenravio.goccia.activity.AccountScreens.follow;
import static com.zenravio.goccia.activity.AccountScreens.freshEmail;
import static com.zenravio.goccia.activity.AccountScreens.freshPhone;
import static com.zenravio.goccia.activity.AccountScreens.next;
import static com.zenravio.goccia.activity.AccountScreens.type;
import static com.zenravio.goccia.activity.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.VerifyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets the stub backend before it adds its own user.
		server = AppTestSupport.backend();
	}

	/** Opens the settings of the logged-in user and enters the old password in its check. */
	private SettingActivity checkOldPassword(String user, String password) {
		// Storing login_account makes the settings screen act for this user; the method returns
		// the screen so callers can follow what the dialog's confirm starts.
		AppConfig.savePref(app, "login_account", user);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.setting_rl_changepassword);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_oldpassword)).setText(password);
		dialog.findViewById(R.id.oldpassword_btn_confirm).performClick();
		return setting;
	}

	private static void submit(ChangePasswordActivity change, String password, String again) {
		type(change, R.id.changepassword_et_new, password);
		type(change, R.id.changepassword_et_newagain, again);
		click(change, R.id.changpassword_btn_confirm);
	}

	private void logIn(String user, String password) {
		// Starts a login without waiting; callers wait for a toast or the next screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_et_username, user);
		type(login, R.id.login_et_passwork, password);
		click(login, R.id.login_tv_login);
	}

	@Test
	public void newPasswordWorksAtTheNextLoginAndTheOldOneNoLonger() throws Exception {
		// One test uses a phone number and the other an e-mail, so both account kinds pass through
		// the check.
		String user = freshPhone();
		server.addUser(user, "secret1");
		checkOldPassword(user, "secret1");
		ChangePasswordActivity change = follow(ChangePasswordActivity.class);
		// The old password is passed on as its MD5, not as typed.
		assertEquals(VerifyUtil.md5("secret1"), change.getIntent().getStringExtra("oldpassword"));
		submit(change, "secret2", "secret2");
		Intent setting = next();
		assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
		assertTrue(setting.getBooleanExtra("success", false));
		logIn(user, "secret1");
		// The old password must now fail with the password error toast.
		waitForToast(R.string.login_toast_password_error);
		logIn(user, "secret2");
		// The new password leads to InitialActivity.
		assertEquals(InitialActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void wrongOldPasswordShortOrMismatchedNewOneShowTheirToasts() throws Exception {
		String user = freshEmail();
		server.addUser(user, "secret1");
		checkOldPassword(user, "secret9");
		waitForToast(R.string.changepassword_tv_error);
		// A wrong old password starts no screen.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Built directly with the extra the settings check would pass, so the new-password rules
		// are tested alone.
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
				new Intent(app, ChangePasswordActivity.class).putExtra("oldpassword", VerifyUtil.md5("secret1")))
				.setup().get();
		// Five characters are rejected as too short; the pair after it is long enough but differs.
		submit(change, "short", "short");
		waitForToast(R.string.register_toast_short);
		submit(change, "secret2", "secret3");
		waitForToast(R.string.login_toast_password_unlike);
	}
}
