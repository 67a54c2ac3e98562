/*
 * Signs the user in through Facebook and links that login to the app's button account. onCreate
 * starts authorization at once, and onActivityResult forwards the result so the listener fires. On
 * completion, the first eight characters of the access token are sent as uid to a register call,
 * and the reply decides the route. The route is one of three: open registration; wipe local data
 * for a newly returned button and reload its settings through downLoadNewUserDefault; or bind the
 * button already stored. mHandler runs the avatar download once that settings step ends.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.ButtonBindUtil;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.UrlTools;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.RawBean;
import com.zenravio.goccia.json_parse.UserDefault;
import com.zenravio.lightcomm.LightCommController;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class FacebookCallBackActivity extends Activity {

	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	protected static final int MSG_DOWNLOAD_AVA = 1;

	private String userID;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cancel and both error callbacks only finish this screen, so nothing is saved unless
		// authorization completes.
		facebook.authorize(this, new String[] { "email", "user_birthday", "user_photos" },

		new Facebook.DialogListener() {

			@Override
			public void onCancel() {
				FacebookCallBackActivity.this.finish();
			}

			@Override
			public void onComplete(Bundle values) {
				
				// substring(0, 8) needs a token of at least eight characters; a shorter one throws
				// StringIndexOutOfBoundsException.
				userID = facebook.getAccessToken().substring(0, 8);
				RequestParams params = new RequestParams(); // 这里使用了com.loopj.android.http.RequestParams;这个类，而不是系统自带的那个类;
				params.add("c", "register");
				params.add("m", "other");
				params.add("uid", userID);
				AsynHttpUtil.get("http://api.example/apiserver.php?", params, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

					}

					@Override
					public void onFinish() {
						super.onFinish();
						FacebookCallBackActivity.this.finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						AppConfig.savePref(getApplicationContext(), "uid_temp", userID);

						// A stored button id of 0 means no button is bound locally. Only then is
						// the reply read to choose between registration and switching to the
						// returned button.
						if (AppContext.mUserDefault.getBUTTONID() == 0) { // 没有绑定button
							// Registration starts only when the value at index 7 is null and the
							// value at index 8 is exactly "no button_id".
							if ((UrlTools.getAuthorise(responseString, 7) == null)
									&& "no button_id".equals(UrlTools.getAuthorise(responseString, 8))) {
								Intent intent = new Intent(FacebookCallBackActivity.this, InitialActivity.class);
								intent.putExtra("registerType", "facebook");
								startActivity(intent);

							} else if (UrlTools.getAuthorise(responseString, 7) != null
									&& (AppContext.mUserDefault.getBUTTONID() == 0
											|| AppContext.mUserDefault.getBUTTONID() != Integer
													.parseInt(UrlTools.getAuthorise(responseString, 7)))) {
								// Inside this branch the stored id is already 0, so any non-null
								// index-7 value leads here and is parsed as the new button id.
								int button_id = Integer.parseInt(UrlTools.getAuthorise(responseString, 7));
								//清楚图标文件
								FileUtils.delete(getApplicationContext(), "AVATAR_VAGUE.png");
								FileUtils.delete(getApplicationContext(), "AVATAR.png");
								// With both avatar files deleted, every file in the app's files
								// directory whose name starts with MENU_VAGUE_ is removed too.
								File fileDic = getApplicationContext().getFilesDir();
								for (File file : fileDic.listFiles()) {
									if (file.getName().startsWith("MENU_VAGUE_")) {
										file.delete();
									}
								}
								//清楚缓存数据
								AppConfig.getSharedPreferences(getApplicationContext()).edit().clear().commit();
								
								//保存新的uid
								AppConfig.savePref(FacebookCallBackActivity.this, "uid", userID);
								// The uid is written after the preferences are cleared, so the
								// clear cannot erase it. The new button id then goes into the
								// in-memory settings before they are rebuilt.
								AppContext.mUserDefault.setBUTTONID(button_id);
								
								//清楚本地生成的HashMap
								JsonManager.map.clear();
								
								//重新生成本次登录用户的相关数据到本地内存
								AppContext.cacheLocalFile(getApplicationContext());
								
								//读取新的userDefault文件
								downLoadNewUserDefault(FacebookCallBackActivity.this, button_id, 0);
							}

						} else { // 已绑定button
							// With a button already stored, a RawBean carrying its id goes to
							// ThirdBind. The uid is saved and CenterActivity opened only in the
							// success callback.
							final RawBean rawBean = new RawBean();
							rawBean.setButtonid(AppContext.mUserDefault.getBUTTONID());

							ButtonBindUtil.ThirdBind(FacebookCallBackActivity.this, new ButtonBindUtil.NewBindSuccess() {
								@Override
								public void onSuccess(RawBean rawBean) {
									AppConfig.savePref(FacebookCallBackActivity.this, "uid", userID);
									Intent intent = new Intent(getApplicationContext(), CenterActivity.class);
									startActivity(intent);
								}

								@Override
								public void onFinish() {

								}

								@Override
								public void onFail() {
								}

							}, rawBean);

						}
					}

				});

			}

			@Override
			public void onError(DialogError e) {
				FacebookCallBackActivity.this.finish();
			}

			@Override
			public void onFacebookError(FacebookError e) {
				FacebookCallBackActivity.this.finish();
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Facebook object finish authorization and call the
		// listener set up in onCreate.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Created with the activity on the main thread, so downloadAVA runs there whichever callback
	 * posts the message.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DOWNLOAD_AVA:
				AppContext.downloadAVA(getApplicationContext());
				break;
			default:
				break;
			}
		}
	};

	private void downLoadNewUserDefault(final Context context, final int buttonID,final int version_fw) {
		// Default settings are built first, with firmware version 73 when version_fw is 0 and
		// version_fw otherwise. They are written to userDefault.json and made current, so a local
		// copy exists even if the request below fails.
		final UserDefault userDefault = new UserDefault(context.getString(R.string.username), "http://203.0.113.10:8080/api.php", 70, "", version_fw==0?73:version_fw, AppContext.DEFAULT_VERSION_APP, AppContext.DEFAULT_ACTIVETIMESTAMP, 1, "1988-08-08", 8000,
				0, 180, buttonID, false, 480, false,AppContext.DEFAULT_DEVICE,AppContext.DEFAULT_VERSION_IOS,50);
		// 此处预留网络拉取,没有就调用本地
		String jsonString = ParseJson.gson.toJson(userDefault);
		FileUtils.writeToConfig(context, "userDefault.json", jsonString);

		AppContext.mUserDefault = userDefault;

		RequestParams mParams = new RequestParams(); // 这里使用了com.loopj.android.http.RequestParams;这个类，而不是系统自带的那个类;
		mParams.add("method", "userdata");
		mParams.add("username", "");
		mParams.add("fname", "userDefault.json");
		mParams.add("buttonid", Integer.toString(buttonID));
		// Asks the server for this button's userDefault.json. onFinish opens CenterActivity with
		// isNotActive and isBind set to true after either outcome.
		AsynHttpUtil.get("http://203.0.113.10:8080/api.php?", mParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// On failure the defaults written above stay in place and only the avatar download
				// is triggered.
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);

			}

			@Override
			public void onFinish() {
				super.onFinish();
				Intent intent = new Intent(getApplicationContext(), CenterActivity.class);
				intent.putExtra("isNotActive", true);
				intent.putExtra("isBind", true);
				startActivity(intent);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				UserDefault userDefault = ParseJson.gson.fromJson(responseString, UserDefault.class);

				// The empty-string test comes first, so getAPIPHP is never called on the result of
				// parsing an empty reply. A reply without APIPHP is also treated as missing, and
				// the local copy is uploaded instead.
				if ("".equals(responseString) || userDefault.getAPIPHP() == null) {
					// 调用设备上传本地UserDefault文件本地到AppContext文件夹 和
					// AppContext.userDefault对象
					LightCommController.uploadUserDefault(FacebookCallBackActivity.this);
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);
				} else {
					//此处获取到了服务器的json文件不需要在进行封装了
					userDefault.setDEVICE(AppContext.DEFAULT_DEVICE);
					userDefault.setVERSION_IOS(AppContext.DEFAULT_VERSION_IOS);
					userDefault.setVERSION_APP(AppContext.getVersionName(context));
					// DEVICE, VERSION_IOS and VERSION_APP have just been replaced with this app's
					// values; every other field of the server copy is kept, then saved and
					// uploaded.
					AppContext.mUserDefault = userDefault;

					FileUtils.writeToConfig(FacebookCallBackActivity.this, "userDefault.json",
							ParseJson.gson.toJson(userDefault));

					// 调用设备上传本地UserDefault文件本地到AppContext文件夹 和
					// AppContext.userDefault对象
					LightCommController.uploadUserDefault(FacebookCallBackActivity.this);
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);
				}
			}

		});

	}
}
