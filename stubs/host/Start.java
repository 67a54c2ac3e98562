/*
 * Start runner: Robolectric stands in for the Android device that hosts the app. It starts the
 * backend stand-in on loopback with the proxy setting pointing at it, launches the manifest's
 * LAUNCHER activity, follows each activity that it starts, prints the texts on each screen and
 * saves a PNG of it under target/screens/. Run: mvn -B -q test -Dtest=Start
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		BackendServer server = BackendServer.start(Integer.getInteger("http.proxyPort"));
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<android.content.pm.ResolveInfo> found = RuntimeEnvironment.getApplication()
					.getPackageManager().queryIntentActivities(launch, 0);
			Intent intent = launch.setClassName(RuntimeEnvironment.getApplication(),
					found.get(0).activityInfo.name);
			File dir = new File("target/screens");
			dir.mkdirs();
			for (int step = 1; intent != null && step <= 10; step++) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				for (int i = 0; i < 20; i++) {
					ShadowLooper.idleMainLooper();
					Thread.sleep(50);
				}
				System.out.println("== " + type.getSimpleName());
				View root = activity.getWindow().getDecorView();
				printTexts(root);
				if (root.getWidth() > 0 && root.getHeight() > 0) {
					Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
							Bitmap.Config.ARGB_8888);
					root.draw(new Canvas(bitmap));
					File png = new File(dir, step + "-" + type.getSimpleName() + ".png");
					FileOutputStream out = new FileOutputStream(png);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					System.out.println("   screen saved to " + png.getPath());
				}
				intent = shadowOf(activity).getNextStartedActivity();
			}
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				System.out.println("   " + text);
			} else if (hint != null && hint.length() > 0) {
				System.out.println("   [" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
