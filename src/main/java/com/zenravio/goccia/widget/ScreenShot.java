package com.zenravio.goccia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.common.ImageUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the blurred copy of a screen that the menu and the sleep feedback popup use as their
 * background.
 */
public class ScreenShot {

	public ScreenShot() {
	}

	/**
	 * Draws the fragment's window as it is now, without the status bar, then on a worker thread
	 * shrinks it to a third and blurs it as DayFragment.birthBlurPic does, saves it as
	 * filesDir/fileName (PNG) and hands it to every AppContext.menuVagues listener on the main
	 * thread. Must be called on the main thread while the fragment is attached.
	 */
	public static void GetMenuImage(Fragment fragment, final String fileName) {
		final Activity activity = fragment.getActivity();
		View decorView = activity.getWindow().getDecorView();
		// The window is drawn here, on the main thread, and only the finished bitmap goes to the
		// worker. A decor view with no width or height yet makes createBitmap throw.
		final Bitmap shot = Bitmap.createBitmap(decorView.getWidth(),
				decorView.getHeight(), Bitmap.Config.ARGB_8888);
		decorView.draw(new Canvas(shot));

		final int statusHeight = AppContext.getStatusHeight(activity);
		final DisplayMetrics dm = AppContext.getDm(activity);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The decor view starts at the top of the screen, so the status bar rows are cut
				// off to match the content-only snapshot of birthBlurPic.
				Bitmap content = Bitmap.createBitmap(shot, 0, statusHeight,
						shot.getWidth(), shot.getHeight() - statusHeight);
				// On a 1080x1920 screen with a 60 px status bar this gives 360x620.
				Bitmap blurMap = ImageUtils.zoomBitmap(content,
						(int) (dm.widthPixels / 3f),
						(int) ((dm.heightPixels - statusHeight) / 3f));
				// When the zoom fails, no file is written and no listener is called.
				if (blurMap == null) {
					return;
				}
				final Bitmap vague = ImageUtils.fastblur(activity, blurMap, 25);
				// A failed write is only logged, and the listeners still get the blurred image.
				try {
					FileOutputStream out = activity.openFileOutput(fileName,
							Context.MODE_PRIVATE);
					vague.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// menuVagues is iterated, and the listeners are called, back on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						for (AppContext.MenuReplaceVagueListener listener : AppContext.menuVagues) {
							listener.replaceVague(vague);
						}
					}
				});
			}
		}).start();
	}
}
