/*
 * Drives RegisterActivity under Robolectric against the stub backend. The phone path reads the SMS
 * code that the backend recorded for the number, and the mail path needs no code. Each successful
 * sign-up is proved by logging in with the new password on a new LoginActivity. The failure tests
 * check for the matching toast and confirm that no activity was started. requestCode, submit and
 * logIn fill fields by view id and press buttons through the AccountScreens helpers.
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
import android.content.Intent;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * The application context used to read the saved prefs and to ask the Robolectric shadow
	 * whether any activity was started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;
	private RegisterActivity register;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
		// setup() takes the screen through create, start and resume, so its views exist and its
		// click listeners are attached before any helper types into them.
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	/** Requests the SMS code for the phone and returns it once the screen has it. */
	private String requestCode(final String phone) throws Exception {
		type(register, R.id.register_et_phone, phone);
		click(register, R.id.register_btn_verification_code);
		// The code button stops being clickable once the request has been handled, so the
		// backend's last code is read only after that point.
		AppTestSupport.waitFor(() -> !register.findViewById(R.id.register_btn_verification_code).isClickable());
		// Returns the code the backend recorded for this phone, which the test then types back
		// into the screen.
		return server.lastSmsCode(phone);
	}

	private void submit(String password, String again) {
		// The password and confirmation fields are both retyped on every call, so one screen can
		// be resubmitted with new values, as the toast test does.
		type(register, R.id.register_et_passwork, password);
		type(register, R.id.register_et_confirm_passwork, again);
		click(register, R.id.register_btn_register);
	}

	/** Logs in on a new login screen; the account exists when it is not refused. */
	private Intent logIn(String user, String password) throws Exception {
		// A separate login screen is used, so the registration screen's state plays no part in the
		// check.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_et_username, user);
		type(login, R.id.login_et_passwork, password);
		click(login, R.id.login_tv_login);
		// Returns the intent the login screen started; callers compare its class with
		// InitialActivity to show the new account and password were accepted.
		return next();
	}

	@Test
	public void phoneRegistersWithItsCodeAndGoesToInitial() throws Exception {
		String phone = freshPhone();
		type(register, R.id.register_et_verification_code, requestCode(phone));
		submit("secret1", "secret1");
		// Asserts the intent InitialActivity was started with.
		InitialActivity initial = follow(InitialActivity.class);
		assertEquals("phone", initial.getIntent().getStringExtra("registerType"));
		// A dialog is showing on the initial screen right after registration.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The registered phone is kept under login_account_temp.
		assertEquals(phone, AppConfig.getPref("login_account_temp", app));
		assertEquals(InitialActivity.class.getName(), logIn(phone, "secret1").getComponent().getClassName());
	}

	@Test
	public void wrongCodeShortPasswordAndMismatchShowTheirToasts() throws Exception {
		String code = requestCode(freshPhone());
		// The typed code always differs from the real one: if the real code is "000000", "000001"
		// is typed, and otherwise "000000" is typed.
		type(register, R.id.register_et_verification_code, code.equals("000000") ? "000001" : "000000");
		submit("secret1", "secret1");
		waitForToast(R.string.register_toast_Captcha_error);
		// The correct code is restored, so the next two submits fail only on the password: first
		// for being short, then for not matching.
		type(register, R.id.register_et_verification_code, code);
		submit("short", "short");
		waitForToast(R.string.register_toast_short);
		submit("secret1", "secret2");
		waitForToast(R.string.login_toast_password_unlike);
		// None of the three rejected submits started another screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void registeredPhoneGetsNoCode() throws Exception {
		String phone = freshPhone();
		// The phone already has an account, so the code request is refused.
		server.addUser(phone, "secret1");
		type(register, R.id.register_et_phone, phone);
		click(register, R.id.register_btn_verification_code);
		waitForToast(R.string.register_toast_phone_sent);
		// No SMS code was recorded for the refused number.
		assertNull(server.lastSmsCode(phone));
	}

	@Test
	public void mailRegistersWithoutCodeAndGoesToInitial() throws Exception {
		String mail = freshEmail();
		// Switches the screen to mail sign-up before the address is typed.
		click(register, R.id.register_btn_mail);
		type(register, R.id.register_et_mail, mail);
		submit("secret1", "secret1");
		// The mail path starts InitialActivity directly, so its intent is read and checked for the
		// "mail" registerType.
		Intent initial = next();
		assertEquals(InitialActivity.class.getName(), initial.getComponent().getClassName());
		assertEquals("mail", initial.getStringExtra("registerType"));
		assertEquals(mail, AppConfig.getPref("login_account_temp", app));
		assertEquals(InitialActivity.class.getName(), logIn(mail, "secret1").getComponent().getClassName());
	}

	@Test
	public void registeredMailIsRefused() throws Exception {
		String mail = freshEmail();
		// The address is taken before the screen submits it, so registration must be refused.
		server.addUser(mail, "secret1");
		click(register, R.id.register_btn_mail);
		type(register, R.id.register_et_mail, mail);
		submit("secret2", "secret2");
		waitForToast(R.string.register_toast_mail_registered);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
