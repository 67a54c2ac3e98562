/*
 * Opens SettingActivity through the menu, as a user would, for a logged-in user from UserFixture
 * and against the stub backend. It checks profile edits and unit switches, and that the profile is
 * uploaded and saved when the screen is left. It also covers the avatar's album, camera and crop
 * flow with its upload and later download, and the unbind and logout paths with what each leaves
 * in prefs and files. Pickers are driven through the latest AlertDialog, and work that runs in the
 * background is awaited with AppTestSupport.waitFor. MediaStub stands in for the media provider
 * that the camera path calls.
 */
package com.zenravio.goccia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;
import com.zenravio.goccia.UserFixture;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.UserDefault;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private BackendServer backend;
	private UserFixture user;

	@Before
	public void setUp() throws Exception {
		backend = AppTestSupport.backend();
		// Tests read user.button and user.account from this fixture to name files and bindings on
		// the backend.
		user = UserFixture.logIn();
	}

	/** Opens SettingActivity as the menu does. */
	private ActivityController<SettingActivity> openSettings() {
		return Robolectric.buildActivity(SettingActivity.class, settingsIntent()).setup();
	}

	/** The intent with which the menu starts SettingActivity. */
	private Intent settingsIntent() {
		Intent menuIntent = new Intent().putExtra("filename", "MENU_VAGUE_1.png");
		// The menu needs a filename extra to start; clicking its settings row then yields the
		// exact intent the app itself would send.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
		menu.findViewById(R.id.menu_rl_setting).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		// Fails early if the menu's settings row no longer leads to SettingActivity.
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Sets the picker of the latest AlertDialog and presses its OK button. */
	private static void pick(int value) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) shadowOf(dialog).getView()).setValue(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that OK posted to the main looper, so the field text is updated before the
		// test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editedProfileIsUploadedAndSavedOnLeaving() throws Exception {
		Intent intent = settingsIntent();
		AppContext.downloadAVA(RuntimeEnvironment.getApplication()); // its end waits for the main looper
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
		SettingActivity setting = controller.get();
		EditText name = (EditText) setting.findViewById(R.id.setting_edit_name);
		assertEquals(AppContext.mUserDefault.getUSERNAME(), name.getText().toString());
		// obtain(downTime 0, eventTime 0, ACTION_DOWN, x 1, y 1, metaState 0) builds a bare
		// touch-down, which is delivered to the half layout before the name is edited.
		setting.findViewById(R.id.setting_ll_half)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		name.setText("Ann");
		setting.findViewById(R.id.setting_tv_sex).performClick();
		pick(0);
		setting.findViewById(R.id.setting_tv_birthday).performClick();
		// The picker sets the year; the upload checked later shows "1990-08-08".
		pick(1990);
		setting.findViewById(R.id.setting_tv_height).performClick();
		pick(172);
		assertEquals("172", ((TextView) setting.findViewById(R.id.setting_tv_height)).getText().toString());
		setting.findViewById(R.id.setting_llv_distance).performClick();
		// Switching distance units shows the 172 cm in feet: 172 / 2.54 is about 67.7 inches,
		// which rounds to 68, and 68 inches is 5'8''.
		assertEquals("5'8''", ((TextView) setting.findViewById(R.id.setting_tv_height)).getText().toString());
		setting.findViewById(R.id.setting_tv_height).performClick();
		pick(2 * 12 + 9); // 5'9'', the list starts at 3'0''; saved as 175 cm
		setting.findViewById(R.id.setting_llv_weight).performClick();
		// Toggling the weight row shows the weight in the British unit, which the uploaded profile
		// confirms below with isWEIGHT_BRITISH.
		assertEquals("154.2", ((TextView) setting.findViewById(R.id.setting_tv_weight)).getText().toString());

		setting.findViewById(R.id.setting_btn_back).performClick();
		assertTrue(setting.isFinishing());
		// Drives the finishing activity through pause, stop and destroy, because the profile is
		// saved and uploaded while the screen is left.
		controller.pause().stop().destroy();
		final String button = Integer.toString(user.button);
		// Waits both for the upload and for the in-memory flag, so the later file and memory
		// checks compare finished states.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.file(button, "userDefault.json") != null && AppContext.mUserDefault.isWEIGHT_BRITISH();
			}
		});
		UserDefault sent = ParseJson.gson.fromJson(new String(backend.file(button, "userDefault.json"), "UTF-8"),
				UserDefault.class);
		assertEquals("Ann", sent.getUSERNAME());
		assertEquals(0, sent.getSEX());
		assertEquals("1990-08-08", sent.getBIRTHDAY());
		assertEquals(175, sent.getHEIGHT());
		assertTrue(sent.isLENGTH_BRITISH());
		assertTrue(sent.isWEIGHT_BRITISH());
		// The uploaded bytes match the local userDefault.json exactly.
		assertEquals(new String(backend.file(button, "userDefault.json"), "UTF-8"),
				FileUtils.readFromConfig(setting, "userDefault.json"));
		// The in-memory profile also matches the uploaded one, compared through toString.
		assertEquals(sent.toString(), AppContext.mUserDefault.toString());
	}

	@Test
	public void newAvatarIsUploadedSavedShownAndDownloadedElsewhere() throws Exception {
		// External storage is reported as mounted for the album and crop steps.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity setting = openSettings().get();
		setting.findViewById(R.id.setting_iv_head).performClick();
		// Item 0 of the avatar dialog opens the album; the request for a result is captured as
		// album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent album = shadowOf(setting).getNextStartedActivityForResult().intent;
		File picked = new File(setting.getCacheDir(), "picked.png");
		// The picked image is 640 pixels square, so it cannot be confused with the 320-pixel crop
		// output below.
		writePng(picked, 640);
		shadowOf(setting).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Writes the crop result where the crop intent asked for it; the activity reads that file,
		// not the result data, which is why null is returned next.
		writePng(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 320);
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, null);

		final File saved = new File(setting.getFilesDir(), "AVATAR.png");
		final String button = Integer.toString(user.button);
		// Waits for the local AVATAR.png and for the profile upload, which together mark the end
		// of the avatar save.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return saved.exists() && backend.file(button, "userDefault.json") != null;
			}
		});
		assertTrue(backend.file(button, "AVATAR.png").length > 0);
		assertNotNull(AppContext.mUserDefault.getAVATAR());
		// The uploaded profile references the new avatar value.
		assertTrue(new String(backend.file(button, "userDefault.json"), "UTF-8")
				.contains(AppContext.mUserDefault.getAVATAR()));
		ImageView head = (ImageView) setting.findViewById(R.id.setting_iv_head);
		// Width 320 shows the cropped file is the one shown, not the 640-pixel pick.
		assertEquals(320, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class,
				new Intent().putExtra("filename", "MENU_VAGUE_1.png")).setup().get();
		ImageView menuHead = (ImageView) menu.findViewById(R.id.menu_iv_headPortrait);
		assertEquals(320, ((BitmapDrawable) menuHead.getDrawable()).getBitmap().getWidth());

		// another install logs in: filesDir is empty until the download ends
		saved.delete();
		AppContext.downloadAVA(setting.getApplicationContext());
		// The update flag is already set when downloadAVA returns, while the download itself is
		// still running.
		assertTrue(AppContext.isUpdateNewAVA());
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return saved.exists() && !AppContext.isUpdateNewAVA();
			}
		});
		// The downloaded file is byte for byte what the backend holds.
		assertArrayEquals(backend.file(button, "AVATAR.png"), Files.readAllBytes(saved.toPath()));
	}

	/** The media store, which scans the camera's file before the camera starts (target SDK 19). */
	public static class MediaStub extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * Returning true lets the provider register; the other operations are inert and return
		 * null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraPhotoGoesToTheCrop() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the stub under the "media" authority before the screen opens.
		Robolectric.setupContentProvider(MediaStub.class, "media");
		SettingActivity setting = openSettings().get();
		setting.findViewById(R.id.setting_iv_head).performClick();
		// Item 1 of the avatar dialog starts the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo is expected at the camera's EXTRA_OUTPUT, so no result data is returned.
		shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		// The crop takes the camera's own output Uri as its input.
		assertEquals(photo, crop.getData());
		String out = ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
		// The output name must be goccia_crop_ followed by exactly 14 digits and .jpg; the message
		// argument shows the actual name on failure.
		assertTrue(out, out.matches("goccia_crop_\\d{14}\\.jpg"));
	}

	@Test
	public void oldPasswordCheckAsksForAPassword() {
		SettingActivity setting = openSettings().get();
		View row = setting.findViewById(R.id.setting_rl_changepassword);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		// Confirming with the old-password field left empty must only show a toast.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.oldpassword_btn_confirm).performClick();
		assertEquals(setting.getString(R.string.login_toast_password_unable_null), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	/** Confirms the latest NoticeDialog. */
	private static void confirmNotice() {
		// Presses the confirm button on the latest dialog, which the unbind and logout tests use
		// after their buttons open it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm).performClick();
	}

	@Test
	public void unbindDropsTheBindingAndLocalDataThenOpensInitial() throws Exception {
		backend.addUser(user.account, "secret1");
		// Binds the account on the backend, so the unbind has a binding to remove.
		backend.bind(user.account, Integer.toString(user.button));
		final SettingActivity setting = openSettings().get();
		final File avatar = new File(setting.getFilesDir(), "AVATAR.png");
		// A small avatar file is written, so its removal can show the local data was cleared.
		writePng(avatar, 8);
		setting.findViewById(R.id.setting_btn_disassociation).performClick();
		confirmNotice();
		// Unbinding runs in the background; the avatar's deletion is used as the sign it has
		// finished.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !avatar.exists();
			}
		});
		assertNull(backend.boundButton(user.account));
		assertNull(FileUtils.readFromConfig(setting, "userDefault.json"));
		assertEquals(0, AppContext.mUserDefault.getBUTTONID());
		assertNull(AppConfig.getPref("login_account", setting));
		// Unbinding removes login_account but keeps the account under login_account_temp.
		assertEquals(user.account, AppConfig.getPref("login_account_temp", setting));
		assertTrue(setting.isFinishing());
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(InitialActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void logoutClearsLocalDataThenOpensLogin() throws Exception {
		SettingActivity setting = openSettings().get();
		File avatar = new File(setting.getFilesDir(), "AVATAR.png");
		writePng(avatar, 8);
		setting.findViewById(R.id.setting_btn_exit).performClick();
		confirmNotice();
		// Logout clears the files before confirmNotice returns, so no wait is needed, unlike for
		// unbind.
		assertFalse(avatar.exists());
		assertNull(FileUtils.readFromConfig(setting, "userDefault.json"));
		assertEquals(0, AppContext.mUserDefault.getBUTTONID());
		// Logout empties every pref, including the temp account that unbind keeps.
		assertTrue(AppConfig.getSharedPreferences(setting).getAll().isEmpty());
		assertTrue(setting.isFinishing());
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void facebookLoginUnbindsItsUidAndHasNoPasswordRow() throws Exception {
		// Builds the uid from the button number; for button 123, the uid is "fb123".
		String uid = "fb" + user.button;
		// Swaps the account login for a uid login, so the screen treats the session as a uid
		// session.
		AppConfig.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("login_account")
				.putString("uid", uid).commit();
		backend.bind(uid, Integer.toString(user.button));
		final SettingActivity setting = openSettings().get();
		assertEquals(View.GONE, setting.findViewById(R.id.setting_rl_changepassword).getVisibility());
		setting.findViewById(R.id.setting_btn_disassociation).performClick();
		confirmNotice();
		// There is no file to watch here, so the wait ends when the next screen is started.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(setting).peekNextStartedActivity() != null;
			}
		});
		assertNull(backend.boundButton(uid));
		assertNull(AppConfig.getPref("uid", setting));
		// The uid is moved from uid to uid_temp.
		assertEquals(uid, AppConfig.getPref("uid_temp", setting));
		assertEquals(InitialActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nameTakesEightLettersAndLeavingUnchangedUploadsNothing() throws Exception {
		ActivityController<SettingActivity> controller = openSettings();
		EditText name = (EditText) controller.get().findViewById(R.id.setting_edit_name);
		name.setText("");
		for (char c : "Abcdefghij".toCharArray()) {
			// Each letter is inserted at the cursor, as typing would do; of the 10 letters, only
			// the first 8 are kept.
			name.getText().insert(name.getSelectionStart(), String.valueOf(c));
		}
		assertEquals("Abcdefgh", name.getText().toString());
		// Restores the stored name, so on leaving the profile is unchanged and nothing should be
		// uploaded.
		name.setText(AppContext.mUserDefault.getUSERNAME());
		controller.pause().stop().destroy();
		// Gives any upload started on destroy half a second to reach the backend before its
		// absence is asserted.
		Thread.sleep(500);
		assertNull(backend.file(Integer.toString(user.button), "userDefault.json"));
	}

	@Test
	public void typingAfterANameKeepsTheNameAndTheLetter() {
		EditText name = (EditText) openSettings().get().findViewById(R.id.setting_edit_name);
		name.setText("Ann");
		name.setSelection(3);
		// A letter typed after a shorter name is kept, so the length limit cuts only past 8
		// letters.
		name.getText().insert(3, "a");
		assertEquals("Anna", name.getText().toString());
	}

	private static void writePng(File file, int size) throws IOException {
		// Creates the parent folders first, because the crop output path may point into a folder
		// that does not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A blank square bitmap of the given side length; PNG is lossless, so the quality argument
		// 100 has no effect.
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
