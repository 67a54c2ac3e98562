/*
 * Logs in through MonthFixture with 73, the value the firmware line later shows, and adds two
 * battery readings and an 8 × 8 avatar file. The test then reaches MenuActivity from
 * CenterActivity's night card and day card. It checks the background filename each card passes and
 * the user name, battery level and days left. It also checks the app and firmware versions, the
 * avatar and background drawables, and that the setting, target and help rows start their screens.
 * Finally it checks that the exit button finishes the menu.
 */
package com.zenravio.goccia.activity;

import static com.zenravio.goccia.MonthFixture.page;
import static com.zenravio.goccia.MonthFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.MonthFixture;
import com.zenravio.goccia.R;
import com.zenravio.goccia.database.BatteryControler;
import com.zenravio.goccia.database.BatteryModel;

import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * Clicks a menu row and returns the class name of the activity it started.
	 */
	private static String opened(MenuActivity menu, int row) {
		menu.findViewById(row).performClick();
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Returns the name of the file a BitmapDrawable's bitmap was decoded from, taken from the
	 * Robolectric shadow's createdFromPath.
	 */
	private static String loadedFile(Drawable drawable) {
		return new File(shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath()).getName();
	}

	@Test
	public void menuShowsUserAndOpensRows() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		int id = MonthFixture.logIn(73);
		// the last battery row counts: 3.95 V is 77 %, about 8 days
		for (float volts : new float[] { 3.95f, 3.6f }) {
			BatteryModel battery = new BatteryModel();
			battery.setButtonId(id);
			// The 3.6 V row is dated one hour earlier, which makes the 3.95 V row the latest.
			battery.setCreateTime(System.currentTimeMillis() - (volts < 3.9f ? 3600000L : 0));
			battery.setBattery(volts);
			new BatteryControler(app).insertOrUpdate(battery);
		}
		// The avatar is written to the app's private files, where the menu's head portrait is
		// loaded from.
		OutputStream avatar = app.openFileOutput("AVATAR.png", Context.MODE_PRIVATE);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, avatar);
		avatar.close();

		// from the night card, then from the day card
		final CenterActivity center = MonthFixture.openLastMonthsNight(id);
		page(center).findViewById(R.id.night_menu_Button).performClick();
		Intent fromNight = shadowOf(center).getNextStartedActivity();
		// The night card passes the date from MonthFixture.date(-1, 12) with the suffix -1, and
		// the day card below passes date(0, 0) with -0.
		assertEquals("MENU_VAGUE_" + MonthFixture.date(-1, 12) + "-1.png", fromNight.getStringExtra("filename"));
		// The rocket moves to the day card. After the day menu tap, render is called and the test
		// waits, because the started activity appears only after that.
		page(center).findViewById(R.id.night_iv_rocket).performClick();
		page(center).findViewById(R.id.day_menu_Button).performClick();
		MonthFixture.render(center);
		AppTestSupport.waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
		final Intent fromDay = shadowOf(center).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), fromDay.getComponent().getClassName());
		assertEquals("MENU_VAGUE_" + MonthFixture.date(0, 0) + "-0.png", fromDay.getStringExtra("filename"));
		// The menu is built only once the background file exists, since its background is loaded
		// from that file.
		AppTestSupport.waitFor(() -> new File(app.getFilesDir(), fromDay.getStringExtra("filename")).exists());

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, fromDay).setup().get();
		View screen = menu.getWindow().getDecorView();
		assertEquals(menu.getString(R.string.username), text(screen, R.id.menu_tv_userName));
		assertEquals(77, ((ProgressBar) menu.findViewById(R.id.menu_pb_battery)).getProgress());
		// The days value is shown with a space on each side.
		assertEquals(" 8 ", text(screen, R.id.menu_tv_days));
		assertEquals(menu.getString(R.string.version) + "1.0", text(screen, R.id.menu_tv_version));
		assertEquals(menu.getString(R.string.fw) + "73", text(screen, R.id.menu_tv_Hardware_version));
		assertEquals("AVATAR.png", loadedFile(((ImageView) menu.findViewById(R.id.menu_iv_headPortrait)).getDrawable()));
		assertEquals(fromDay.getStringExtra("filename"), loadedFile(menu.findViewById(R.id.menu_fl_fullscreen).getBackground()));

		assertEquals(SettingActivity.class.getName(), opened(menu, R.id.menu_rl_setting));
		assertEquals(TargetActivity.class.getName(), opened(menu, R.id.menu_rl_target));
		assertEquals(HelpActivity.class.getName(), opened(menu, R.id.menu_rl_help));
		menu.findViewById(R.id.menu_iv_exit).performClick();
		assertTrue(menu.isFinishing());
	}
}
