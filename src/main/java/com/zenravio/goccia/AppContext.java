package com.zenravio.goccia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenravio.goccia.Communication.LightUtils;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.json_parse.GocciaBean;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.SyncFail;
import com.zenravio.goccia.json_parse.UserDefault;
import com.zenravio.lightcomm.LightCommController;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;

/**
 * The application: holds the current user defaults and the app-wide state shared by the
 * screens, and restores the saved user defaults when the process starts.
 */
public class AppContext extends Application {

	private static final String API_URL = "http://203.0.113.10:8080/api.php?";
	private static final String API_PHP = "http://203.0.113.10:8080/api.php";

	/** App version; set from the package in onCreate. */
	public static String DEFAULT_VERSION_APP = "";
	/** Time of first use in this process, yyyy-MM-dd|HH:mm:ss; never in the future. */
	public static final String DEFAULT_ACTIVETIMESTAMP = StringUtils
			.formatByActivateStyle(new Date());
	public static final String DEFAULT_DEVICE = Build.MODEL;
	/** This is the Android app, so it has no iOS version. */
	public static final String DEFAULT_VERSION_IOS = "";

	/**
	 * The current user defaults. Never null: defaults until onCreate restores userDefault.json.
	 */
	public static UserDefault mUserDefault = buildDefault("");

	/** Battery voltage from the last sync. */
	public static float mBattery;

	public static SyncFail syncFail = new SyncFail(null, null, DEFAULT_DEVICE, 0,
			new HashMap<String, String>(), DEFAULT_ACTIVETIMESTAMP);

	/** Screens waiting for the downloaded avatar. Listeners may remove themselves while called. */
	public static List<AvaReplaceListener> listeners = new CopyOnWriteArrayList<AvaReplaceListener>();
	/** Screens waiting for an avatar upload to succeed. */
	public static List<UploadAVAListener> uploadListeners = new CopyOnWriteArrayList<UploadAVAListener>();
	/** Screens waiting for a blurred menu background (ScreenShot). */
	public static List<MenuReplaceVagueListener> menuVagues = new CopyOnWriteArrayList<MenuReplaceVagueListener>();

	private static boolean updateNewAVA = false;
	private static boolean firstDownload = true;

	public interface AvaReplaceListener {
		/** filesDir/AVATAR.png has been replaced (or the download ended): reload it. */
		void replaceAVA();
	}

	public interface UploadAVAListener {
		/** The new avatar reached the server: save it locally. */
		void saveAVA();
	}

	public interface MenuReplaceVagueListener {
		void replaceVague(Bitmap bitmap);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set before createUserDefault so rebuilt defaults carry the version; the default
		// built at class load still has "".
		DEFAULT_VERSION_APP = getVersionName(this);
		String json = FileUtils.readFromConfig(this, "userDefault.json");
		if (json != null) {
			// The saved file replaces the whole default object, not single fields.
			mUserDefault = ParseJson.gson.fromJson(json, UserDefault.class);
		} else {
			createUserDefault(this);
		}
	}

	/**
	 * The defaults used by LoginActivity, with no button id.
	 */
	private static UserDefault buildDefault(String username) {
		// DEFAULT_VERSION_APP is read at call time, so it is "" for the field initializer above.
		return new UserDefault(username, API_PHP, 70.0F, "", 73,
				DEFAULT_VERSION_APP, DEFAULT_ACTIVETIMESTAMP, 1, "1988-08-08", 8000, 0,
				180, 0, false, 480, false, DEFAULT_DEVICE, DEFAULT_VERSION_IOS, 50.0F);
	}

	/**
	 * Replaces mUserDefault with the defaults (used after userDefault.json was deleted).
	 */
	public static void createUserDefault(Context context) {
		mUserDefault = buildDefault(context.getString(R.string.username));
	}

	/**
	 * The app's versionName, "" if the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive results to the nearest pixel, e.g. 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Height of the status bar: the top of the window's visible frame, or the system dimension
	 * when the window is not laid out yet.
	 */
	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusHeight = frame.top;
		// top is 0 before the window is laid out or when it has no status bar inset.
		if (statusHeight == 0) {
			int resId = activity.getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			// getIdentifier returns 0 when the dimension is unknown, and then 0 is returned.
			if (resId > 0) {
				statusHeight = activity.getResources().getDimensionPixelSize(resId);
			}
		}
		return statusHeight;
	}

	/**
	 * Metrics of the default display.
	 */
	public static DisplayMetrics getDm(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Downloads the avatar of the current button into filesDir/AVATAR.png. While it runs
	 * isUpdateNewAVA() is true; when it ends (with or without a file) every waiting
	 * AvaReplaceListener is told to reload. An empty reply means there is no avatar.
	 */
	public static void downloadAVA(final Context context) {
		// This is set before the request, so screens checking isUpdateNewAVA() wait for
		// replaceAVA() instead of loading the old file.
		updateNewAVA = true;
		RequestParams params = new RequestParams();
		params.add("method", "userdata");
		params.add("username", "");
		// The avatar is stored per button id; the username stays empty.
		params.add("buttonid", Integer.toString(mUserDefault.getBUTTONID()));
		params.add("fname", "AVATAR.png");
		// the file store does not set an image content type, so any type is accepted
		AsynHttpUtil.get(API_URL, params, new BinaryHttpResponseHandler(new String[] { ".*" }) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				// On an empty reply the existing file is kept; onFinish still notifies the
				// listeners.
				if (binaryData == null || binaryData.length == 0) {
					return;
				}
				FileOutputStream out = null;
				try {
					// MODE_PRIVATE truncates, so the old avatar is fully replaced.
					out = context.openFileOutput("AVATAR.png", Context.MODE_PRIVATE);
					out.write(binaryData);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
					Throwable error) {
				// On failure the old AVATAR.png stays in place.
				MyLogger.getLogger("@dev-log").e("downloadAVA", statusCode);
			}

			@Override
			public void onFinish() {
				// onFinish runs after onSuccess or onFailure. The flag is cleared first so
				// listeners see the download as over. The copy-on-write list lets them unregister
				// inside replaceAVA().
				updateNewAVA = false;
				for (AvaReplaceListener listener : listeners) {
					listener.replaceAVA();
				}
			}
		});
	}

	/**
	 * True while an avatar download is pending.
	 */
	public static boolean isUpdateNewAVA() {
		return updateNewAVA;
	}

	/**
	 * True until the weight history downloaded for this session has been taken by the view.
	 */
	public static boolean isFirstDownload() {
		return firstDownload;
	}

	public static void setFirstDownload(boolean isFirstDownload) {
		firstDownload = isFirstDownload;
	}

	/**
	 * Loads every filesDir/&lt;BUTTONID&gt;/META_yyyy-MM.json into JsonManager.map under
	 * "META_yyyy-MM.json.gocciabak". Months already in the map are newer and are kept.
	 */
	public static void cacheLocalFile(Context context) {
		// Only the current button's directory is read; other ids' months are never loaded.
		File dir = new File(context.getFilesDir(), Integer.toString(mUserDefault.getBUTTONID()));
		File[] files = dir.listFiles();
		// listFiles() is null when the directory does not exist yet.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (!name.startsWith("META_") || !name.endsWith(".json")) {
				continue;
			}
			String key = name + ".gocciabak";
			// A month already in the map may have edits not yet saved, so the file must not
			// overwrite it.
			if (JsonManager.map.containsKey(key)) {
				continue;
			}
			String content;
			try {
				content = LightUtils.readInStream(new FileInputStream(file));
			} catch (FileNotFoundException e) {
				continue;
			}
			// Empty files are skipped; gson would give null for them anyway.
			if (content == null || content.length() == 0) {
				continue;
			}
			GocciaBean bean = ParseJson.gson.fromJson(content, GocciaBean.class);
			if (bean != null) {
				JsonManager.map.put(key, bean);
			}
		}
	}

	/**
	 * Forgets the per-session state when the app is left: the waiting screens and the
	 * first-download flag. The month cache (JsonManager.map) stays for saveAndUploadSync.
	 */
	public static void clearAppContextCache() {
		listeners.clear();
		uploadListeners.clear();
		menuVagues.clear();
		// Set back to true so the next session takes the downloaded history again.
		firstDownload = true;
	}

	/**
	 * On leaving the app: writes the current month held in JsonManager.map to
	 * filesDir/&lt;BUTTONID&gt;/META_yyyy-MM.json and uploads it, then uploads the user defaults.
	 */
	public static void saveAndUploadSync(Context context) {
		// Only the current month is written and uploaded; other months in the map are left as they
		// are.
		String fileName = "META_" + StringUtils.formatByMonth(new Date()) + ".json";
		GocciaBean bean = JsonManager.map.get(fileName + ".gocciabak");
		if (bean != null) {
			String content = ParseJson.gson.toJson(bean);
			// The path is filesDir/<BUTTONID>/META_yyyy-MM.json, the same file cacheLocalFile
			// reads back.
			File file = FileUtils.createDic(context, context.getFilesDir().getPath(),
					mUserDefault.getBUTTONID() + File.separator + fileName);
			FileUtils.writeToFile(file, content);
			LightUtils.uploadFile(context, fileName, content);
		}
		// The user defaults are uploaded even when the month has no data.
		LightCommController.uploadUserDefault(context);
	}

	/**
	 * True when the day's sleep detail already holds a value (50 deep, 30 shallow, 10 awake).
	 */
	public static boolean dataHasSleep(GocciaBean.Data data) {
		if (data.getSleep() == null || data.getSleep().getDetail() == null) {
			return false;
		}
		for (Integer value : data.getSleep().getDetail()) {
			// The null check comes before the unboxing comparison, so null entries do not throw.
			if (value != null && value != 0) {
				return true;
			}
		}
		return false;
	}
}
