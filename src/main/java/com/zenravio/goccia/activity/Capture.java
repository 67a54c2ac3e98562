package com.zenravio.goccia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.avos.avoscloud.AVAnalytics;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.barcode.camera.DefaultOpenCameraInterface;
import com.zenravio.goccia.barcode.executor.AsyncTaskExecInterface;
import com.zenravio.goccia.barcode.executor.AsyncTaskExecManager;
import com.zenravio.goccia.barcode.executor.ResultHandler;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.ButtonBindUtil;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.RawBean;
import com.zenravio.goccia.json_parse.UserDefault;
import com.zenravio.lightcomm.LightCommController;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

/**
 * Activation by barcode: reads the band's id from the barcode on it with the back camera and binds
 * it the way a light activation does. Each preview frame is decoded in its own AsyncTask; the
 * next frame is requested only when a frame held no usable id.
 */
public class Capture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, ButtonBindUtil.NewBindSuccess {

	private static final String TAG = Capture.class.getSimpleName();

	private SurfaceView mPreviewView;
	private boolean hasSurface;
	private Camera mCamera;
	/** Size of the NV21 preview frames. */
	private int mPreviewWidth;
	private int mPreviewHeight;

	private AsyncTaskExecInterface mTaskExec;
	private DecodeTask mDecodeTask;
	/** Used by one decode task at a time, since a frame is requested only after the last one. */
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		mPreviewView = (SurfaceView) findViewById(R.id.preview_view);
		// The camera can only open once surfaceCreated has run.
		hasSurface = false;
		mTaskExec = new AsyncTaskExecManager().build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		SurfaceHolder holder = mPreviewView.getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			// Without a surface, the camera opens from surfaceCreated instead.
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// A cancelled AsyncTask skips onPostExecute, so no frame is requested from the camera
		// about to be released.
		if (mDecodeTask != null) {
			mDecodeTask.cancel(true);
			mDecodeTask = null;
		}
		// The camera is released on every pause and reopened in onResume.
		closeCamera();
		if (!hasSurface) {
			mPreviewView.getHolder().removeCallback(this);
		}
		AVAnalytics.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Like SynchroActivity, the page ends as soon as it is no longer visible, so the bind
		// result screens never lead back to a running scanner.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLogger.getLogger("dev-user@").d(TAG, "onDestroy");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This guards against opening twice when onResume already did.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Opens the back camera through DefaultOpenCameraInterface, starts the portrait preview on
	 * the holder and asks for the first frame. A camera that cannot be opened or started ends the
	 * page with the framework bug message.
	 */
	private void initCamera(SurfaceHolder holder) {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = new DefaultOpenCameraInterface().open();
			if (mCamera == null) {
				displayFrameworkBugMessageAndExit(this);
				return;
			}
			mCamera.setPreviewDisplay(holder);
			// Only the shown preview is turned; frames still arrive unrotated, which is why
			// DecodeTask rotates them.
			mCamera.setDisplayOrientation(90);
			Camera.Parameters params = mCamera.getParameters();
			List<String> focusModes = params.getSupportedFocusModes();
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				// Parameters are set only when continuous focus is supported; setting an
				// unsupported mode makes setParameters throw.
				mCamera.setParameters(params);
			}
			// The size is read after setParameters, as the frames will have this size.
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mPreviewWidth = size.width;
			mPreviewHeight = size.height;
			mCamera.startPreview();
			// A one-shot callback delivers a single frame; every further frame needs another
			// requestFrame().
			requestFrame();
		} catch (IOException e) {
			MyLogger.getLogger("dev-user@").e(TAG, e.toString());
			displayFrameworkBugMessageAndExit(this);
		} catch (RuntimeException e) {
			MyLogger.getLogger("dev-user@").e(TAG, e.toString());
			displayFrameworkBugMessageAndExit(this);
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared before release so no frame is delivered to a released
			// camera.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** Asks the camera for one more preview frame, delivered to onPreviewFrame. */
	private void requestFrame() {
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The task is kept so onPause can cancel it.
		mDecodeTask = new DecodeTask(mPreviewWidth, mPreviewHeight);
		mTaskExec.execute(mDecodeTask, data);
	}

	/**
	 * Decodes one NV21 preview frame off the main thread; the result is null when the frame
	 * holds no barcode.
	 */
	private class DecodeTask extends AsyncTask<byte[], Void, Result> {
		private final int width;
		private final int height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Result doInBackground(byte[]... params) {
			byte[] data = params[0];
			// The preview is shown turned 90 degrees, so the luminance plane is turned the same
			// way: a barcode lying level on the screen then lies level in the decoded picture.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixel (x, y) goes to row x, column height - 1 - y of a picture that is
					// height wide and width tall.
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated,
					height, width, 0, 0, height, width, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				return mReader.decodeWithState(bitmap);
			} catch (ReaderException e) {
				return null;
			} finally {
				// reset() clears the reader's state so the next frame starts fresh.
				mReader.reset();
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			// The finished task is dropped so onPause does not cancel it.
			mDecodeTask = null;
			if (result == null) {
				requestFrame();
			} else {
				handleDecode(result);
			}
		}
	}

	/**
	 * Takes the text of a decoded barcode as the band id. It must pass the same id check as the
	 * light activation (LightCommController.processData): 8 digits starting with "168", or 4 or
	 * 5 digits starting with "1". Any other barcode is ignored and scanning goes on. A valid id
	 * is bound by the same ButtonBindUtil call and pref checks; scanning stops there.
	 */
	private void handleDecode(Result rawResult) {
		ResultHandler resultHandler = new ResultHandler(ResultParser.parseResult(rawResult));
		String idString = resultHandler.getDisplayContents().toString().trim();
		MyLogger.getLogger("dev-log").e("barcode", idString);
		// For example, "16812345" and "12345" pass, while "123456" fails. An empty string fails
		// the length checks.
		if (!TextUtils.isDigitsOnly(idString)
				|| !((idString.startsWith("168") && idString.length() == 8)
				|| (idString.startsWith("1")
				&& (idString.length() == 5 || idString.length() == 4)))) {
			requestFrame();
			return;
		}

		RawBean rawBean = new RawBean();
		// At most 8 digits, so parseInt cannot overflow.
		rawBean.setButtonid(Integer.parseInt(idString));
		// The barcode holds only the id, so the bind keeps the current step target.
		rawBean.setTarget(AppContext.mUserDefault.getTARGET_STEPS());

		// Exactly one of the two temporary prefs must be set. If both are set or neither is, no
		// bind is attempted.
		if (AppConfig.getPref("uid_temp", this) == null
				&& AppConfig.getPref("login_account_temp", this) != null) {
			ButtonBindUtil.bindButton(this, this, rawBean);
		} else if (AppConfig.getPref("uid_temp", this) != null
				&& AppConfig.getPref("login_account_temp", this) == null) {
			ButtonBindUtil.ThirdBind(this, this, rawBean);
		}
	}

	/**
	 * Binding callback, as LightCommController.onSuccess: the id and target are saved locally,
	 * then the server copy of the user defaults is fetched. The firmware version is not in the
	 * barcode, so the current one is kept. ActivationSuccess opens in onFinish, whether the
	 * request succeeds or fails.
	 */
	@Override
	public void onSuccess(final RawBean rawBean) {
		// The firmware version is read before the server copy may replace mUserDefault.
		final Integer versionFW = AppContext.mUserDefault.getVERSION_FW();
		AppContext.mUserDefault.setBUTTONID(rawBean.getButtonid());
		AppContext.mUserDefault.setTARGET_STEPS(rawBean.getTarget());
		String configContent = ParseJson.gson.toJson(AppContext.mUserDefault);
		// The bind is saved locally first, so it stays even if the request fails.
		FileUtils.writeToConfig(this, "userDefault.json", configContent);
		RequestParams params = new RequestParams();
		params.add("method", "userdata");
		params.add("username", "");
		params.add("fname", "userDefault.json");
		params.add("buttonid", Integer.toString(rawBean.getButtonid()));

		AsynHttpUtil.get("http://203.0.113.10:8080/api.php?", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				UserDefault tempUserDefault = ParseJson.gson.fromJson(responseString, UserDefault.class);
				// The empty check must come first: gson gives null for an empty reply. A copy
				// without APIPHP counts as no server copy, and the local defaults are uploaded
				// instead.
				if ("".equals(responseString) || tempUserDefault.getAPIPHP() == null) {// 没有该用户

					LightCommController.uploadUserDefault(Capture.this);
					AppContext.downloadAVA(getApplicationContext());

				} else {// Download Current userDefaultJson
					tempUserDefault.setVERSION_APP(AppContext.getVersionName(Capture.this));
					tempUserDefault.setDEVICE(AppContext.DEFAULT_DEVICE);
					tempUserDefault.setVERSION_IOS(AppContext.DEFAULT_VERSION_IOS);
					// The bound target wins over the server's value.
					tempUserDefault.setTARGET_STEPS(rawBean.getTarget());
					tempUserDefault.setVERSION_FW(versionFW);
					FileUtils.writeToConfig(Capture.this, "userDefault.json",
							ParseJson.gson.toJson(tempUserDefault));
					// mUserDefault is replaced only after the file holds the same copy.
					AppContext.mUserDefault = tempUserDefault;
					LightCommController.uploadUserDefault(Capture.this);
					AppContext.downloadAVA(getApplicationContext());

				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// This opens whether the request succeeded or failed; onStop then finishes the
				// scanner.
				Intent intent = new Intent(Capture.this, ActivationSuccess.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onFail() {
		// As in the light activation: the bound id is cleared in memory only.
		AppContext.mUserDefault.setBUTTONID(0);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onFinish() {
	}

	/**
	 * Tells the user the camera cannot be used and finishes the activity when the dialog is
	 * confirmed or cancelled.
	 */
	public static void displayFrameworkBugMessageAndExit(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.barcode_scan_camera_error);
		builder.setPositiveButton(R.string.barcode_scan_camera_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});
		// Closing the dialog with back also ends the activity.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});
		builder.show();
	}
}
