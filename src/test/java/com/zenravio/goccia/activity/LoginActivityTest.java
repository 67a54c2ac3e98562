/*
 * Exercises LoginActivity's account login against the backend server and where each outcome leads.
 * Bound accounts reach CenterActivity, taking userDefault.json from the server or, when the server
 * has no copy, writing and uploading the phone's defaults. Unbound accounts go to InitialActivity,
 * or bind the band already on the phone and reach CenterActivity. The tests also cover the toasts
 * for bad input and failed logins, and the WeChat button's download offer. They cover the
 * saved-uid shortcut and the double-back exit as well. Each test uses fresh accounts and buttons
 * from AccountScreens so data left by other tests cannot collide.
 */
package com.zenravio.goccia.activity;

import static com.zenravio.goccia.activity.AccountScreens.click;
import static com.zenravio.goccia.activity.AccountScreens.freshButton;
import static com.zenravio.goccia.activity.AccountScreens.freshEmail;
import static com.zenravio.goccia.activity.AccountScreens.freshPhone;
import static com.zenravio.goccia.activity.AccountScreens.next;
import static com.zenravio.goccia.activity.AccountScreens.type;
import static com.zenravio.goccia.activity.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.UserDefault;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Fills the account and password fields and taps login. Callers read the outcome afterwards
	 * through next(), follow() or waitForToast().
	 */
	private void logIn(String user, String password) {
		type(login, R.id.login_et_username, user);
		type(login, R.id.login_et_passwork, password);
		click(login, R.id.login_tv_login);
	}

	/**
	 * Reads the userDefault.json kept in the app's config storage, which is separate from the
	 * server copy and from AppContext.mUserDefault.
	 */
	private UserDefault savedUserDefault() {
		return ParseJson.gson.fromJson(FileUtils.readFromConfig(app, "userDefault.json"), UserDefault.class);
	}

	@Test
	public void boundAccountDownloadsItsUserDefaultAndOpensCenter() throws Exception {
		String user = freshEmail();
		String button = Integer.toString(freshButton());
		server.addUser(user, "secret1");
		server.bind(user, button);
		// The server copy is a clone of the phone's defaults with the weight changed to 61.5. The
		// saved file can therefore be told apart from the local defaults.
		UserDefault copy = (UserDefault) AppContext.mUserDefault.clone();
		copy.setWEIGHT(61.5f);
		copy.setBUTTONID(Integer.parseInt(button));
		server.putFile(button, "userDefault.json", ParseJson.gson.toJson(copy).getBytes("UTF-8"));
		logIn(user, "secret1");
		AccountScreens.follow(CenterActivity.class);
		assertEquals(user, AppConfig.getPref("login_account", app));
		assertEquals(61.5f, savedUserDefault().getWEIGHT(), 0f);
		assertEquals(Integer.parseInt(button), AppContext.mUserDefault.getBUTTONID());
	}

	@Test
	public void boundAccountWithoutServerCopyWritesAndUploadsTheDefaults() throws Exception {
		String user = freshPhone();
		final String button = Integer.toString(freshButton());
		server.addUser(user, "secret1");
		server.bind(user, button);
		logIn(user, "secret1");
		assertEquals(CenterActivity.class.getName(), next().getComponent().getClassName());
		// The upload finishes after CenterActivity is started, so the test polls for it.
		AppTestSupport.waitFor(() -> server.file(button, "userDefault.json") != null);
		UserDefault uploaded = ParseJson.gson.fromJson(new String(server.file(button, "userDefault.json"), "UTF-8"),
				UserDefault.class);
		assertEquals(Integer.parseInt(button), uploaded.getBUTTONID());
		// 8000 comes from the phone's defaults, since the server had no copy for this button.
		assertEquals(8000, uploaded.getTARGET_STEPS());
		assertEquals(Integer.parseInt(button), savedUserDefault().getBUTTONID());
	}

	@Test
	public void accountWithoutBandGoesToInitialAndIsKeptAsTemp() throws Exception {
		String user = freshPhone();
		server.addUser(user, "secret1");
		logIn(user, "secret1");
		assertEquals(InitialActivity.class.getName(), next().getComponent().getClassName());
		// An account without a band is kept only under login_account_temp, and login_account stays
		// unset.
		assertEquals(user, AppConfig.getPref("login_account_temp", app));
		assertNull(AppConfig.getPref("login_account", app));
	}

	@Test
	public void accountWithoutBandOnAPhoneWithOneBindsItAndOpensCenter() throws Exception {
		String user = freshEmail();
		int button = freshButton();
		server.addUser(user, "secret1");
		// Setting BUTTONID before login makes the unbound account take the band already on the
		// phone.
		AppContext.mUserDefault.setBUTTONID(button);
		logIn(user, "secret1");
		assertEquals(CenterActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(Integer.toString(button), server.boundButton(user));
		assertEquals(user, AppConfig.getPref("login_account", app));
	}

	@Test
	public void wrongPasswordAndUnknownAccountShowTheirToasts() throws Exception {
		String user = freshEmail();
		server.addUser(user, "secret1");
		// A wrong password on a known account and any password on an unknown account each show
		// their own toast. Neither starts a screen, as the final check confirms.
		logIn(user, "secret2");
		waitForToast(R.string.login_toast_password_error);
		logIn(freshEmail(), "secret1");
		waitForToast(R.string.login_toast_account_unregistered);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void emptyOrMalformedFieldsAreRefusedOnThePhone() throws Exception {
		// An empty account, a blank password and "12345" are each refused with their own toast
		// before any login result is reached.
		logIn("", "secret1");
		waitForToast(R.string.login_toast_account_unable_null);
		logIn(freshEmail(), " ");
		waitForToast(R.string.login_toast_password_unable_null);
		logIn("12345", "secret1");
		waitForToast(R.string.login_toast_formaterror);
	}

	@Test
	public void weChatWithoutTheAppOffersItsDownload() throws Exception {
		// No WeChat package is installed in this test, so the tap shows the download dialog.
		// Confirming that dialog starts an ACTION_VIEW intent.
		click(login, R.id.login_iv_wechat);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_content);
		assertEquals(login.getString(R.string.reg_nowechat), message.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm).performClick();
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://weixin.qq.com", browser.getDataString());
	}

	@Test
	public void savedUidOpensCenterThroughWeChatAndFacebook() throws Exception {
		// The WeChat package is installed and a uid is saved before a new login screen is built.
		// Both social buttons then skip sign-in and go straight to CenterActivity.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
		AppConfig.savePref(app, "uid", "a1b2c3d4");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_iv_wechat);
		assertEquals(CenterActivity.class.getName(), next().getComponent().getClassName());
		click(login, R.id.login_iv_facebook);
		assertEquals(CenterActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void secondBackWithinTwoSecondsLeaves() throws Exception {
		// The same ACTION_DOWN back event is reused for each press.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		login.dispatchKeyEvent(back);
		assertEquals(login.getString(R.string.toast_press_again_to_exit), ShadowToast.getTextOfLatestToast());
		// Idling for 2 s lets the first press expire, so the second press only shows the prompt
		// again. The third press comes within two seconds of the second and finishes the screen.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		login.dispatchKeyEvent(back);
		assertFalse(login.isFinishing());
		login.dispatchKeyEvent(back);
		assertTrue(login.isFinishing());
	}
}
