/*
 * Drives RetrievePasswordActivity and then RetrieveLandActivity against the stub backend. A code
 * is requested for a phone or mail account and read back from what the backend recorded. It is
 * then confirmed on the first screen, and the new password is set on the second. The tests check
 * where each path lands and what it stores: the phone path goes to InitialActivity with "reLand"
 * as its registerType, and the mail path logs in fully to CenterActivity with the button profile
 * that the backend holds. Failure tests assert toasts and that no activity was started.
 */
package com.zenravio.goccia.activity;

import static com.zenravio.goccia.activity.AccountScreens.click;
import static com.zenravio.goccia.activity.AccountScreens.follow;
import static com.zenravio.goccia.activity.AccountScreens.freshButton;
import static com.zenravio.goccia.activity.AccountScreens.freshEmail;
import static com.zenravio.goccia.activity.AccountScreens.freshPhone;
import static com.zenravio.goccia.activity.AccountScreens.next;
import static com.zenravio.goccia.activity.AccountScreens.type;
import static com.zenravio.goccia.activity.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.UserDefault;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;
	private RetrievePasswordActivity retrieve;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
		// setup() runs the activity up to resumed, so its views and listeners are ready for the
		// helpers.
		retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
	}

	/** Asks for the phone's code and returns it once the screen has it. */
	private String requestPhoneCode(String phone) throws Exception {
		type(retrieve, R.id.retrieve_et_phone, phone);
		click(retrieve, R.id.retrieve_btn_verification_code);
		// Waits until the code button is disabled, which marks the request as handled, before the
		// backend's recorded code is read.
		AppTestSupport.waitFor(() -> !retrieve.findViewById(R.id.retrieve_btn_verification_code).isClickable());
		return server.lastSmsCode(phone);
	}

	private void requestMailCode(String email) {
		// The mail tab must be selected before the address is typed, because typing goes to the
		// mail field by id.
		click(retrieve, R.id.retrieve_btn_mail);
		type(retrieve, R.id.retrieve_et_mail, email);
		click(retrieve, R.id.retrieve_btn_verification_code);
	}

	private void confirm(String code) {
		type(retrieve, R.id.retrieve_et_verification_code, code);
		click(retrieve, R.id.retrieve_btn_submit);
	}

	/**
	 * Static because it acts on whichever RetrieveLandActivity it is given: the one that follow
	 * opened, or one built directly.
	 */
	private static void setPassword(RetrieveLandActivity land, String password, String again) {
		type(land, R.id.retrieveland_et_passwork, password);
		type(land, R.id.retrieveland_et_confirm_passwork, again);
		click(land, R.id.retrieveland_btn_submit);
	}

	@Test
	public void phoneCodeSetsANewPasswordAndLogsInAgain() throws Exception {
		String phone = freshPhone();
		server.addUser(phone, "secret1");
		// Requests the code and confirms it in one step; the confirmation leads to
		// RetrieveLandActivity, which follow then returns.
		confirm(requestPhoneCode(phone));
		setPassword(follow(RetrieveLandActivity.class), "secret2", "secret2");
		Intent initial = next();
		assertEquals(InitialActivity.class.getName(), initial.getComponent().getClassName());
		assertEquals("reLand", initial.getStringExtra("registerType"));
		// After the reset, the phone is kept under login_account_temp.
		assertEquals(phone, AppConfig.getPref("login_account_temp", app));
	}

	@Test
	public void mailCodeSetsANewPasswordAndLogsInAgain() throws Exception {
		String email = freshEmail();
		String button = Integer.toString(freshButton());
		server.addUser(email, "secret1");
		// Binds the account to a new button, so the full login after the reset has a button
		// profile to load.
		server.bind(email, button);
		// The server copy is a clone of the current in-memory profile with only the button id
		// changed, so the last assertion can tell the downloaded profile from the local one.
		UserDefault copy = (UserDefault) AppContext.mUserDefault.clone();
		copy.setBUTTONID(Integer.parseInt(button));
		// Stores the serialized profile as the button's userDefault.json on the backend, as UTF-8
		// bytes.
		server.putFile(button, "userDefault.json", ParseJson.gson.toJson(copy).getBytes("UTF-8"));
		requestMailCode(email);
		// The mail path shows this toast once the code is sent, and only then is the recorded mail
		// code read.
		waitForToast(R.string.retrieveland_change_emailcaptcha);
		confirm(server.lastMailCode(email));
		setPassword(follow(RetrieveLandActivity.class), "secret2", "secret2");
		assertEquals(CenterActivity.class.getName(), next().getComponent().getClassName());
		// Unlike the phone path, the mail path keeps the account under login_account, not the temp
		// key.
		assertEquals(email, AppConfig.getPref("login_account", app));
		// The in-memory profile now carries the server's button id, which shows the server copy
		// was loaded.
		assertEquals(Integer.parseInt(button), AppContext.mUserDefault.getBUTTONID());
	}

	@Test
	public void wrongCodesShowTheToast() throws Exception {
		String phone = freshPhone();
		server.addUser(phone, "secret1");
		String code = requestPhoneCode(phone);
		// The wrong code is chosen so it can never equal the real one: "000001" if the real code
		// is "000000", otherwise "000000".
		confirm(code.equals("000000") ? "000001" : "000000");
		waitForToast(R.string.register_toast_Captcha_error);
		String email = freshEmail();
		server.addUser(email, "secret1");
		// A new screen is built so the mail attempt does not start on the phone tab with its
		// disabled code button.
		retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		requestMailCode(email);
		waitForToast(R.string.retrieveland_change_emailcaptcha);
		confirm(server.lastMailCode(email).equals("000000") ? "000001" : "000000");
		waitForToast(R.string.register_toast_Captcha_error);
		// Neither wrong code opened another screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void unregisteredAccountsGetNoCode() throws Exception {
		String phone = freshPhone();
		type(retrieve, R.id.retrieve_et_phone, phone);
		click(retrieve, R.id.retrieve_btn_verification_code);
		// A phone with no account gets this toast instead of a code, and the backend records no
		// code for it.
		waitForToast(R.string.retrieveland_captcha_phone);
		String email = freshEmail();
		requestMailCode(email);
		waitForToast(R.string.retrieveland_captcha_email);
		assertNull(server.lastSmsCode(phone));
		assertNull(server.lastMailCode(email));
	}

	@Test
	public void newPasswordIsCheckedOnThePhoneAndMustDiffer() throws Exception {
		String phone = freshPhone();
		server.addUser(phone, "secret1");
		// Opens the password screen directly with the phone extra, skipping the code steps, so
		// only the on-device checks run.
		RetrieveLandActivity land = Robolectric.buildActivity(RetrieveLandActivity.class,
				new Intent(app, RetrieveLandActivity.class).putExtra("phone", phone)).setup().get();
		// Each call tries one bad case in order: an empty password, an empty confirmation, a
		// mismatch, a password that is too short, and a password equal to the current "secret1".
		setPassword(land, "", "secret2");
		waitForToast(R.string.login_toast_password_unable_null);
		setPassword(land, "secret2", "");
		waitForToast(R.string.retrieveland_password_again);
		setPassword(land, "secret2", "secret3");
		waitForToast(R.string.login_toast_password_unlike);
		setPassword(land, "short", "short");
		waitForToast(R.string.register_toast_short);
		setPassword(land, "secret1", "secret1");
		waitForToast(R.string.retrieveland_password_same);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
