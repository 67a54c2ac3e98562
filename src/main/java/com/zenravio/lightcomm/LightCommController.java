/*
 * Turns camera preview frames into a decoded light signal and acts on the result: each YUV frame
 * is handed to a LightDecoder on a thread pool, and the decoder reports failure, progress or
 * success back through callbacks. Those callbacks run on pool threads, so they post messages to a
 * main-looper Handler that updates the SynchroActivity and starts the next screen. A successful
 * decode is parsed into JSON, stored as a battery record and as raw/meta files, then either binds
 * the button (activation mode) or merges the user config with a server copy (sync mode). The
 * shared mStatus field gates which frames are fed and ensures only one success is parsed.
 * setContext must be called before frames arrive, because the handler and processData use
 * mActivity.
 */
package com.zenravio.lightcomm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.Communication.LightUtils;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.ActivationSuccess;
import com.zenravio.goccia.activity.LoginActivity;
import com.zenravio.goccia.activity.SyncFailActivity;
import com.zenravio.goccia.activity.SyncGocciaIdDiff;
import com.zenravio.goccia.activity.SyncTimeDiff;
import com.zenravio.goccia.activity.SyncWinActivity;
import com.zenravio.goccia.activity.SynchroActivity;
import com.zenravio.goccia.activity.TeachingVideo;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.ButtonBindUtil;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.database.BatteryControler;
import com.zenravio.goccia.database.BatteryModel;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.RawBean;
import com.zenravio.goccia.json_parse.SmallMetaBean;
import com.zenravio.goccia.json_parse.UserDefault;
import com.zenravio.lightcomm.data.LightParser;
import com.zenravio.lightcomm.decoder.LightDecoder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class LightCommController implements LightDecoder.Callback, ButtonBindUtil.NewBindSuccess {

	/**
	 * Message codes handled by mHandler on the main looper; they are posted from decoder pool
	 * threads and from HTTP callbacks.
	 */
	private static final int MSG_DECODE_TRY_AGAIN = 100;
	private static final int MSG_DECODE_FAIL = 101;
	private static final int MSG_SYNC_SUCCESS = 102;
	private static final int MSG_PARSE_DONE = 103;
	private static final int MSG_SYNC_PROGRESS_UPDATE = 104;
	private static final int MSG_DOWNLOAD_AVA = 17;

	/**
	 * Failures seen so far; onDecodeFail allows two retries and gives up on the third.
	 */
	private int mFailCount = 0;

	/**
	 * Copied from the activity in setContext; selects the activation path (button binding,
	 * tutorial video) or the sync path (server merge, SyncFailActivity) in processData and
	 * playTutorial.
	 */
	private boolean mIsActivate;

	private SynchroActivity mActivity;
	private LightParser mParser;
	private LightDecoder mDecoder;
	private BatteryControler mBatteryControler;

	/**
	 * Starts at DECODING, which is the only state in which frames are queued; onDecodeSuccess
	 * moves it to DONE and parseResult to PARSING, while the third failure sets DECODE_FAIL.
	 */
	private Status mStatus;

	private final ExecutorService mExecutor;

	private final Handler mHandler;
	/**
	 * Firmware version written into the config after a successful bind; processData replaces it
	 * with the metadata version when an activation id is accepted, otherwise 73 is kept.
	 */
	private int version_FW=73;
	int mLastProgress = 0;

	public LightCommController() {

		LightDecoder.DEVICE_MODEL deviceModel = LightDecoder.DEVICE_MODEL.GENERIC;
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;

		// Brand checks are exact, case-sensitive matches on Build.BRAND; any other brand keeps
		// GENERIC.
		if ("samsung".equals(brand)) {
			deviceModel = LightDecoder.DEVICE_MODEL.SANSUNGS3;
		} else if ("Xiaomi".equals(brand)) {
			deviceModel = LightDecoder.DEVICE_MODEL.XIAOMI;
			// For example a model of "MI 3W" selects XIAOMI3, while other Xiaomi models stay
			// XIAOMI.
			if (model.startsWith("MI 3")) {
				deviceModel = LightDecoder.DEVICE_MODEL.XIAOMI3;
			}
		} else if ("Sony".equals(brand)) {
			deviceModel = LightDecoder.DEVICE_MODEL.SONY;
		} else if ("google".equals(brand)) {
			deviceModel = LightDecoder.DEVICE_MODEL.NEXUS;
		}
		mDecoder = new LightDecoder(deviceModel);
		mDecoder.setCallback(this);
		mStatus = Status.DECODING;

		// The pool has one thread per core but never fewer than four, so a 2-core phone gets 4
		// threads and an 8-core phone gets 8.
		int numOfCore = Runtime.getRuntime().availableProcessors();
		log("Number of cores " + numOfCore + " cores");
		if (numOfCore < 4)
			numOfCore = 4;
		mExecutor = Executors.newFixedThreadPool(numOfCore);

		// Bound to the main looper so every activity and UI call below runs on the UI thread,
		// whichever thread sent the message.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case MSG_DECODE_TRY_AGAIN:
					mActivity.showAlertDialog(
							R.string.camera_sync_dialog_try_again_title,
							R.string.camera_sync_dialog_try_again_message);
					break;
				case MSG_SYNC_SUCCESS:
					break;
				case MSG_DECODE_FAIL:
					playTutorial();
					mDecoder.readResult();
					break;
				case MSG_PARSE_DONE:
					processData((String) msg.obj);
					break;
				case MSG_DOWNLOAD_AVA: {
					AppContext.downloadAVA(mActivity.getApplicationContext());
					break;
				}
				case MSG_SYNC_PROGRESS_UPDATE:
					mActivity.setProgressValue((Integer) msg.obj);
				default:
					super.handleMessage(msg);
					break;
				}
			}
		};
	}

	private void playTutorial() {

		// Counts each final failure in the global sync-fail counter before choosing the screen.
		AppContext.syncFail.setTimes(AppContext.syncFail.getTimes() + 1);
		Intent intent;
		if (mIsActivate) {
			intent = new Intent(mActivity, TeachingVideo.class);
			intent.putExtra("activateOrSyn", true);
			intent.putExtra("video", "colorama_communication");
		} else {
			intent = new Intent(mActivity, SyncFailActivity.class);
		}
		mActivity.startActivity(intent);
	}

	/**
	 * Must run before any frame is fed, since the handler, playTutorial and processData all
	 * dereference mActivity.
	 */
	public void setContext(SynchroActivity activity) {
		mActivity = activity;
		mIsActivate = mActivity.getIsActive();
	}

	private void log(String s) {
		MyLogger.getLogger("Decoder").d("LightCommController", s);
	}

	/**
	 * Feed the new frame to decoder. This method will run the decoder in a
	 * thread pool
	 * 
	 * @param data
	 *            YUV 420 byte array
	 */
	public void onYUVFrame(final byte[] data) {
		// Once the status leaves DECODING, later frames are dropped, so feeding stops after the
		// first success or the final failure.
		if (mStatus == Status.DECODING) {
			addQueue(data);
		}
	}

	/**
	 * Each frame becomes one task on the pool; the Thread object is only used as a Runnable. After
	 * the pool is shut down, execute throws RejectedExecutionException, which is logged and the
	 * frame is discarded.
	 */
	synchronized void addQueue(final byte[] data) {
		try {
			mExecutor.execute(new Thread() {
				@Override
				public void run() {
					mDecoder.onFrameFeed(data);
				}
			});
		} catch (RejectedExecutionException e) {
			log(e.toString());
		}
	}

	/**
	 * Two-phase shutdown: waits up to 60 seconds for queued tasks, then interrupts them and waits
	 * up to another 60 seconds.
	 */
	void shutdownAndAwaitTermination(ExecutorService pool) {
		pool.shutdown(); // Disable new tasks from being submitted
		try {
			// Wait a while for existing tasks to terminate
			if (!pool.awaitTermination(60, TimeUnit.SECONDS)) {
				pool.shutdownNow(); // Cancel currently executing tasks
				// Wait a while for tasks to respond to being cancelled
				if (!pool.awaitTermination(60, TimeUnit.SECONDS))
					System.err.println("Pool did not terminate");
			}
		} catch (InterruptedException ie) {
			// (Re-)Cancel if current thread also interrupted
			pool.shutdownNow();
			// Preserve interrupt status
			Thread.currentThread().interrupt();
		}
	}

	@Override
	/**
	 * Called when a decode failed. The first two failures reopen the decoder
	 * and ask the user to try again; after that the failure is reported.
	 */
	public void onDecodeFail(int reason) {
		// Failures one and two reopen the decoder by setting its status back to OPEN and show the
		// try-again dialog; the third sets DECODE_FAIL, which also stops onYUVFrame from queueing
		// more frames.
		if (mFailCount < 2) {
			mFailCount++;
			log("Failed for the " + mFailCount + " time");
			mDecoder.mStatus = LightDecoder.VLC_DECODE_STATUS.OPEN;
			mHandler.sendEmptyMessage(MSG_DECODE_TRY_AGAIN);
		} else {
			log("Failed");
			mStatus = Status.DECODE_FAIL;
			mHandler.sendEmptyMessage(MSG_DECODE_FAIL);
		}
	}

	@Override
	/**
	 * Called when decoder status become success. This method then parse the
	 * result.
	 */
	public synchronized void onDecodeSuccess(byte[] result) {
		log("result: " + Arrays.toString(result));

		// Decoder callbacks come from several pool threads at once, so only the first success that
		// still sees DECODING moves on to parsing; later ones are logged and ignored. The method
		// is synchronized, so the check and the write happen as one step.
		if (mStatus == Status.DECODING) {
			mStatus = Status.DONE;
			parseResult(result);

		} else {
			log("Some other thread is handling parsing");
		}
	}

	@Override
	public void onUpdateProgress(int current, int total) {
		Message msg = new Message();
		msg.what = MSG_SYNC_PROGRESS_UPDATE;
		// Integer percentage with truncation, e.g. current 30 of total 120 gives 3000 / 120 = 25;
		// a total of 0 throws ArithmeticException on the calling thread.
		msg.obj = Integer.valueOf(current) * 100 / total;
		mHandler.sendMessage(msg);
	}

	/**
	 * Runs on the decoder callback thread while onDecodeSuccess holds the lock; only the resulting
	 * JSON string is handed to the main thread via MSG_PARSE_DONE.
	 */
	private void parseResult(byte[] rawData) {
		mStatus = Status.PARSING;
		mParser = new LightParser(rawData);
		String result = mParser.parse();

		Message msg = new Message();
		msg.what = MSG_PARSE_DONE;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	private void processData(String rawJson) {

		// Runs on the main thread; the battery reading is stored under the button id with the
		// current time before either mode branch.
		RawBean rawBean = ParseJson.gson.fromJson(rawJson, RawBean.class);
		mBatteryControler = new BatteryControler(mActivity);
		BatteryModel bm = new BatteryModel();
		bm.setButtonId(rawBean.getButtonid());
		bm.setCreateTime(new Date().getTime());
		bm.setBattery(rawBean.getBattery());
		mBatteryControler.insertOrUpdate(bm);

		String metaString = LightUtils.convertRawToMeta(rawBean, "");

		SmallMetaBean metaBean = ParseJson.gson.fromJson(metaString, SmallMetaBean.class);

		MyLogger.getLogger("syncdev@").e("pcb", "rawJson: " + rawJson);
		MyLogger.getLogger("syncdev@").e("pcb", "rawJson: " + metaBean.getTimediff());

		if (mIsActivate) {

			// Accepts an 8-digit id starting with 168 (e.g. 16800001) or a 4- or 5-digit id
			// starting with 1 (e.g. 1234 or 12345); any other id does nothing in activation mode.
			String idString = Integer.toString(rawBean.getButtonid());
			if ((idString.startsWith("168") && idString.length() == 8)
					|| (idString.startsWith("1") && (idString.length() == 5 || idString.length() == 4))) {

				// The bind call depends on the temporary prefs: no uid but a login account uses
				// bindButton, a uid without an account uses ThirdBind, and both or neither skips
				// binding; results come back through onSuccess or onFail.
				if (AppConfig.getPref("uid_temp", mActivity) == null
						&& AppConfig.getPref("login_account_temp", mActivity) != null) {
					ButtonBindUtil.bindButton(mActivity, this, rawBean);
				} else if (AppConfig.getPref("uid_temp", mActivity) != null
						&& AppConfig.getPref("login_account_temp", mActivity) == null) {
					ButtonBindUtil.ThirdBind(mActivity, this, rawBean);
				}
				version_FW = metaBean.getVersion();
			}
		} else {

			// In sync mode a different button id only opens SyncGocciaIdDiff; nothing is saved or
			// uploaded.
			if (rawBean.getButtonid() != AppContext.mUserDefault.getBUTTONID()) {
				Intent intent = new Intent(mActivity, SyncGocciaIdDiff.class);
				mActivity.startActivity(intent);
			} else {
				// The server fetch is asynchronous, so the file writes and screen choice below
				// proceed without waiting for it.
				downLoadNewUserDefault(mActivity, rawBean);

				String timestamp = rawBean.getCreatetimestamp();
				// Raw and meta JSON are each written twice: under a fixed name and under a name
				// with the record's timestamp.
				LightUtils.createFile(mActivity.getApplicationContext(), "raw", "", rawJson);
				LightUtils.createFile(mActivity.getApplicationContext(), "raw_", timestamp, rawJson);

				LightUtils.createFile(mActivity.getApplicationContext(), "meta", "", metaString);
				LightUtils.createFile(mActivity.getApplicationContext(), "meta_", timestamp, metaString);

				AppContext.mBattery = rawBean.getBattery();
				Map<String, String> tempMapDay = LightUtils.appendMETAByMeta(metaBean, mActivity);
				// The config is rewritten with the metadata firmware version after
				// downLoadNewUserDefault has already saved the raw one.
				AppContext.mUserDefault.setVERSION_FW(metaBean.getVersion());
				String ConfigContent = ParseJson.gson.toJson(AppContext.mUserDefault);
				FileUtils.writeToConfig(mActivity, "userDefault.json", ConfigContent);
				LightUtils.reproduceSleepAndUpload(tempMapDay, mActivity.getApplicationContext());
				MyLogger.getLogger("@sync-dev").v("timedif", "" + metaBean.getTimediff());

				// Frames transported divided by 80, truncated; e.g. a transport of 10400 gives
				// 130.
				int totalfps = rawBean.getTransport() / 80;
				MyLogger.getLogger("tj").e("总共采取帧率", "--------------" + totalfps);
				AppConfig.savePref(mActivity, "isNeedUpdate", true);

				// A timediff strictly between -300 and 300 with at most 128 frames opens
				// SyncWinActivity with the meta JSON; within range but above 128 opens
				// SyncTimeDiff with isDelete; out of range opens SyncTimeDiff without it.
				if (metaBean.getTimediff() < 300 && metaBean.getTimediff() > -300) {

					if (totalfps > 128) {

						Intent intent = new Intent(mActivity, SyncTimeDiff.class);
						intent.putExtra("isDelete", true);
						mActivity.startActivity(intent);

					} else {
						Intent intent = new Intent(mActivity, SyncWinActivity.class);
						intent.putExtra("SmallMetaBean", metaString);
						mActivity.startActivity(intent);
					}

				} else {
					Intent intent = new Intent(mActivity, SyncTimeDiff.class);
					mActivity.startActivity(intent);
				}
			}
		}

	}

	/**
	 * Saves the local config with the decoded firmware version and target first, then fetches the
	 * server copy; whether the request fails or succeeds, it ends by posting MSG_DOWNLOAD_AVA.
	 */
	private void downLoadNewUserDefault(final Context context, final RawBean rawBean) {

		AppContext.mUserDefault.setVERSION_FW(rawBean.getVersion());
		AppContext.mUserDefault.setTARGET_STEPS(rawBean.getTarget());
		String configContent = ParseJson.gson.toJson(AppContext.mUserDefault);
		FileUtils.writeToConfig(context, "userDefault.json", configContent);

		RequestParams params = new RequestParams();
		params.add("method", "userdata");
		params.add("username", "");
		params.add("fname", "userDefault.json");
		params.add("buttonid", Integer.toString(rawBean.getButtonid()));

		AsynHttpUtil.get("http://203.0.113.10:8080/api.php?", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				UserDefault tempUserDefault = ParseJson.gson.fromJson(responseString, UserDefault.class);
				// The empty check comes first because Gson returns null for an empty body, so
				// tempUserDefault is only dereferenced for a non-empty response; an empty body or
				// one without APIPHP is treated as no server record, and the local config is
				// uploaded.
				if ("".equals(responseString) || tempUserDefault.getAPIPHP() == null) {// 没有该用户
					uploadUserDefault(mActivity);
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);
				} else {// Download Current userDefaultJson
					// Otherwise the server copy is adopted, but the device, version and target
					// fields are overwritten with local values before it is saved, made global and
					// uploaded again.
					tempUserDefault.setDEVICE(AppContext.DEFAULT_DEVICE);
					tempUserDefault.setVERSION_IOS(AppContext.DEFAULT_VERSION_IOS);
					tempUserDefault.setVERSION_FW(rawBean.getVersion());
					tempUserDefault.setVERSION_APP(AppContext.getVersionName(context));
					tempUserDefault.setTARGET_STEPS(rawBean.getTarget());
					AppContext.mUserDefault = tempUserDefault;
					FileUtils.writeToConfig(mActivity, "userDefault.json",
							ParseJson.gson.toJson(tempUserDefault));
					uploadUserDefault(mActivity);
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);
				}

			}

		});

	}

	/**
	 * Posts the current global config as a UTF-8 JSON body, with the query parameters built into
	 * the URL; both response callbacks are empty, so the result is not checked.
	 */
	public static void uploadUserDefault(Context context) {
		String ConfigContent = ParseJson.gson.toJson(AppContext.mUserDefault);
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(ConfigContent, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams paramUser = new RequestParams();

		paramUser.add("method", "userdata");
		paramUser.add("username", "");
		paramUser.add("buttonid", Integer.toString(AppContext.mUserDefault.getBUTTONID()));
		paramUser.add("fname", "userDefault.json");
		AsynHttpUtil.post(context, JsonManager.getEntireUrl("http://203.0.113.10:8080/api.php?", paramUser), stringEntity,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					}
				});

	}

	private void saveYUVFrame(byte[] frame) {
		File dir = mActivity.getApplicationContext().getExternalFilesDir("YUVFrame");
		File f = new File(dir, "Frame_" + Long.toString(System.currentTimeMillis()));
	}

	private void saveBytes(byte[] data, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bos.write(data);
			log("byte[] saved: " + file.getAbsolutePath());
		} catch (Exception e) {
		}
	}

	enum Status {
		DECODING, DECODE_FAIL, PARSING, DONE
	}

	/**
	 * Bind-success callback: stores the button id and target, then does the same fetch-and-merge
	 * as downLoadNewUserDefault but takes the firmware version from version_FW.
	 */
	@Override
	public void onSuccess(RawBean rawBean) {

		AppContext.mUserDefault.setBUTTONID(rawBean.getButtonid());
		AppContext.mUserDefault.setTARGET_STEPS(rawBean.getTarget());
		String configContent = ParseJson.gson.toJson(AppContext.mUserDefault);
		FileUtils.writeToConfig(mActivity, "userDefault.json", configContent);
		RequestParams params = new RequestParams();
		params.add("method", "userdata");
		params.add("username", "");
		params.add("fname", "userDefault.json");
		params.add("buttonid", Integer.toString(rawBean.getButtonid()));

		AsynHttpUtil.get("http://203.0.113.10:8080/api.php?", params, new TextHttpResponseHandler() {

			// A failed fetch does nothing here, but onFinish below still opens ActivationSuccess.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				UserDefault tempUserDefault = ParseJson.gson.fromJson(responseString, UserDefault.class);
				if ("".equals(responseString) || tempUserDefault.getAPIPHP() == null) {// 没有该用户

					uploadUserDefault(mActivity);
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);

				} else {// Download Current userDefaultJson
					tempUserDefault.setVERSION_APP(AppContext.getVersionName(mActivity));
					tempUserDefault.setDEVICE(AppContext.DEFAULT_DEVICE);
					tempUserDefault.setVERSION_IOS(AppContext.DEFAULT_VERSION_IOS);
					tempUserDefault.setTARGET_STEPS(rawBean.getTarget());
					tempUserDefault.setVERSION_FW(version_FW);
					FileUtils.writeToConfig(mActivity, "userDefault.json",
							ParseJson.gson.toJson(tempUserDefault));
					AppContext.mUserDefault = tempUserDefault;
					uploadUserDefault(mActivity);
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);

				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				Intent intent = new Intent(mActivity, ActivationSuccess.class);
				mActivity.startActivity(intent);
			}
		});

	}

	@Override
	public void onFail() {
		// Bind failure clears the stored button id to 0 in memory only and sends the user to
		// login.
		AppContext.mUserDefault.setBUTTONID(0);
		Intent intent = new Intent(mActivity, LoginActivity.class);
		mActivity.startActivity(intent);

	}

	@Override
	public void onFinish() {
	}

}
