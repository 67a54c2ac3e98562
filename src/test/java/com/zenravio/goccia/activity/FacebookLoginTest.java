/*
 * Drives the Facebook sign-in from the login screen through FacebookCallBackActivity and checks
 * where it leads with the backend server from AppTestSupport. A cancelled authorization finishes
 * the callback screen. A uid with no band goes to InitialActivity. A uid bound on the server, or a
 * band id already on the phone, leads to CenterActivity. setUp gives each test its own ANDROID_ID
 * built from freshButton(), and signIn() is shared by the three flow tests.
 */
package com.zenravio.goccia.activity;

import static com.zenravio.goccia.activity.AccountScreens.click;
import static com.zenravio.goccia.activity.AccountScreens.follow;
import static com.zenravio.goccia.activity.AccountScreens.freshButton;
import static com.zenravio.goccia.activity.AccountScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.facebook.android.Facebook;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// The tests seed this server with bind and read it back with file and boundButton.
		server = AppTestSupport.backend();
		// a device of its own, so the Facebook stand-in signs in a user no other test has
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
				"device" + freshButton());
	}

	/** Taps the Facebook sign-in on the login screen and returns the screen that follows it. */
	private Intent signIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_iv_facebook);
		// follow takes the callback screen that the login tap started. The next started intent is
		// read before the wait. Waiting until the callback screen is finishing means callers read
		// prefs only after it is done.
		FacebookCallBackActivity facebook = follow(FacebookCallBackActivity.class);
		Intent after = next();
		AppTestSupport.waitFor(() -> facebook.isFinishing());
		return after;
	}

	@Test
	public void cancelledSignInClosesTheScreen() throws Exception {
		ActivityController<FacebookCallBackActivity> controller = Robolectric.buildActivity(FacebookCallBackActivity.class);
		// The private facebook field is replaced by reflection before create(). Building the
		// activity then meets an authorize that reports cancel at once.
		Field field = FacebookCallBackActivity.class.getDeclaredField("facebook");
		field.setAccessible(true);
		field.set(controller.get(), new Facebook("app") {
			@Override
			public void authorize(Activity activity, String[] permissions, DialogListener listener) {
				listener.onCancel();
			}
		});
		assertTrue(controller.create().get().isFinishing());
	}

	@Test
	public void newUserGoesToInitial() throws Exception {
		Intent initial = signIn();
		assertEquals(InitialActivity.class.getName(), initial.getComponent().getClassName());
		assertEquals("facebook", initial.getStringExtra("registerType"));
		// uid_temp holds the uid of the new sign-in, and only its length of 8 characters is
		// checked.
		assertEquals(8, ((String) AppConfig.getPref("uid_temp", app)).length());
	}

	@Test
	public void userWhoseUidHasABandReachesCenter() throws Exception {
		// The first sign-in creates the uid. Binding a fresh button to that uid makes the second
		// signIn take the bound path.
		signIn();
		String uid = (String) AppConfig.getPref("uid_temp", app);
		String button = Integer.toString(freshButton());
		server.bind(uid, button);
		assertEquals(CenterActivity.class.getName(), signIn().getComponent().getClassName());
		assertEquals(uid, AppConfig.getPref("uid", app));
		assertEquals(Integer.parseInt(button), AppContext.mUserDefault.getBUTTONID());
		// The server copy of userDefault.json arrives only after CenterActivity has been started,
		// so the test polls for it.
		AppTestSupport.waitFor(() -> server.file(button, "userDefault.json") != null);
	}

	@Test
	public void bandOnThePhoneIsBoundToTheUid() throws Exception {
		int button = freshButton();
		// A band id set on the phone before sign-in should end up bound to the uid on the server.
		AppContext.mUserDefault.setBUTTONID(button);
		assertEquals(CenterActivity.class.getName(), signIn().getComponent().getClassName());
		String uid = (String) AppConfig.getPref("uid", app);
		assertEquals(Integer.toString(button), server.boundButton(uid));
	}
}
