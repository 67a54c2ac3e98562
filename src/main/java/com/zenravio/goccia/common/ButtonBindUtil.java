/*
 * Binds a button id to a user account and releases it again, using one server URL with the action
 * named by the c and m parameters. bindButton and ThirdBind query with m=bindFind. An "ok" answer
 * reports success through NewBindSuccess. A "have buttonid" answer makes unBind or ThirdunBind
 * remove the existing binding by id; on "ok" they call the matching bind method again. The two
 * bind paths differ in the source of the username: the login_account_temp preference or uid_temp.
 * activeUnBind and ThirdActiveUnBind release the current device's button. On the handled replies
 * they wipe local user data, move the saved account name to its temp key and start
 * InitialActivity. Every reply arrives asynchronously on the shared AsynHttpUtil client.
 */
package com.zenravio.goccia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.InitialActivity;
import com.zenravio.goccia.activity.SettingActivity;
import com.zenravio.goccia.http.NetStatus;
import com.zenravio.goccia.json_parse.HttpError;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.RawBean;
import com.zenravio.goccia.view.CustomToast;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class ButtonBindUtil {
	/**
	 * Without a network it shows a toast and calls onFail at once, sending nothing. Otherwise the
	 * outcome is one of these: onSuccess(rawBean) for "ok", an unbind-and-retry for "have
	 * buttonid", or onFail for a missing status or an HTTP failure. Any other status string calls
	 * neither callback.
	 */
	public static void bindButton(final Activity mActivity,
			final NewBindSuccess mNewBindSuccess, final RawBean rawBean) {
		if (!NetStatus.isNetworkConnected(mActivity)) {
			CustomToast.showToast(mActivity,
					mActivity.getString(R.string.bin_fail_neterror), Toast.LENGTH_SHORT);
			mNewBindSuccess.onFail();
		} else {
			RequestParams paramUser = new RequestParams();
			paramUser.put("c", "bind");
			paramUser.put("m", "bindFind");
			// The username comes from login_account_temp, which the active unbind fills on logout;
			// it is an empty string if that key was never saved.
			paramUser
					.put("username",
							AppConfig.getSharedPreferences(mActivity)
									.getString(
											"login_account_temp", ""));
			paramUser.put("buttonid", rawBean.getButtonid());
			// Logs the complete request URL built from these parameters under the dev-log tag.
			MyLogger.getLogger("dev-log").e(
					"bindButton",
					JsonManager.getEntireUrl("http://api.vendor.example/apiserver.php?", paramUser));
			AsynHttpUtil.get("http://api.vendor.example/apiserver.php?", paramUser,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							MyLogger.getLogger("dev-log").e("responseString",
									responseString);
							HttpError http = ParseJson.gson.fromJson(responseString,
									HttpError.class);
							String info;
							// The status is read from info1 and falls back to info3 when info1 is
							// absent, so a reply carrying only info3 "ok" still counts as success.
							if (http.getInfo1() != null) {
								info = http.getInfo1();
							} else {
								info = http.getInfo3();
							}
							// This is the id of the binding that already exists; only the "have
							// buttonid" branch uses it, passing it to unBind.
							String bindId = http.getId();
							if (info != null) {
								MyLogger.getLogger("dev-log").e("info", info);
								// If the server keeps answering "have buttonid" after each
								// successful unbind, the bind and unbind cycle repeats, at two
								// requests per round.
								if ("have buttonid".equals(info)) {
									ButtonBindUtil.unBind(bindId, mActivity,
											mNewBindSuccess, rawBean);
								} else if ("ok".equals(info)) {
									MyLogger.getLogger("dev-log").e(
											"mNewBindSuccess", mNewBindSuccess);
									mNewBindSuccess.onSuccess(rawBean);
								}
							} else {
								mNewBindSuccess.onFail();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable error) {
							mNewBindSuccess.onFail();
						}
					});
		}
	}


	/**
	 * Follows the same flow as bindButton, but the username is the uid_temp preference and the
	 * retry goes through ThirdunBind. The third-party path therefore never switches to the
	 * login_account_temp account.
	 */
	public static void ThirdBind(final Activity mActivity,
			final NewBindSuccess mNewBindSuccess, final RawBean rawBean) {
		if (!NetStatus.isNetworkConnected(mActivity)) {
			CustomToast.showToast(mActivity,
					mActivity.getString(R.string.bin_fail_neterror), Toast.LENGTH_SHORT);
			mNewBindSuccess.onFail();
		} else {
			RequestParams paramUser = new RequestParams();
			paramUser.put("c", "bind");
			paramUser.put("m", "bindFind");
			paramUser
					.put("username",
							AppConfig.getPref("uid_temp", mActivity));
			paramUser.put("buttonid", rawBean.getButtonid());
			MyLogger.getLogger("dev-log").e(
					"bindButton",
					JsonManager.getEntireUrl("http://api.vendor.example/apiserver.php?", paramUser));
			AsynHttpUtil.get("http://api.vendor.example/apiserver.php?", paramUser,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							MyLogger.getLogger("dev-log").e("responseString",
									responseString);
							HttpError http = ParseJson.gson.fromJson(responseString,
									HttpError.class);
							String info;
							if (http.getInfo1() != null) {
								info = http.getInfo1();
							} else {
								info = http.getInfo3();
							}
							String bindId = http.getId();
							if (info != null) {
								MyLogger.getLogger("dev-log").e("info", info);
								if ("have buttonid".equals(info)) {
									ButtonBindUtil.ThirdunBind(bindId, mActivity,
											mNewBindSuccess, rawBean);
								} else if ("ok".equals(info)) {
									MyLogger.getLogger("dev-log").e(
											"mNewBindSuccess", mNewBindSuccess);
									mNewBindSuccess.onSuccess(rawBean);
								}
							} else {
								mNewBindSuccess.onFail();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable error) {
							mNewBindSuccess.onFail();
						}
					});
		}
	}

	/**
	 * Removes the binding with the given id. Only info1 is checked here; info3 is not consulted as
	 * it is in the bind methods. On "ok" it calls bindButton again with the same callback and
	 * bean, so the caller gets a single final onSuccess or onFail for the whole chain. context
	 * must be an Activity, because it is cast for that call.
	 */
	public static void unBind(String bindId, final Context context,
			final NewBindSuccess mNewBindSuccess, final RawBean rawBean) {
		RequestParams paramUser = new RequestParams();
		paramUser.put("c", "bind");
		paramUser.put("m", "unbind");
		paramUser.put("id", bindId);
		AsynHttpUtil.get("http://api.vendor.example/apiserver.php?", paramUser,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpError http = ParseJson.gson.fromJson(responseString,
								HttpError.class);
						String info = http.getInfo1();
						if ("ok".equals(info)) {
							MyLogger.getLogger("dev-unbind").e("TAG", info);
							ButtonBindUtil.bindButton(
									(Activity) context, mNewBindSuccess,
									rawBean);
						} else {
							mNewBindSuccess.onFail();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable error) {
						mNewBindSuccess.onFail();
					}
				});
	}

	/**
	 * Works like unBind but goes back into ThirdBind, which keeps the uid_temp username for the
	 * retry.
	 */
	public static void ThirdunBind(String bindId, final Context context,
			final NewBindSuccess mNewBindSuccess, final RawBean rawBean) {
		RequestParams paramUser = new RequestParams();
		paramUser.put("c", "bind");
		paramUser.put("m", "unbind");
		paramUser.put("id", bindId);
		AsynHttpUtil.get("http://api.vendor.example/apiserver.php?", paramUser,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpError http = ParseJson.gson.fromJson(responseString,
								HttpError.class);
						String info = http.getInfo1();
						if ("ok".equals(info)) {
							MyLogger.getLogger("dev-unbind").e("TAG", info);
							ButtonBindUtil.ThirdBind(
									(Activity) context, mNewBindSuccess,
									rawBean);
						} else {
							mNewBindSuccess.onFail();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable error) {
						mNewBindSuccess.onFail();
					}
				});
	}


	/**
	 * Releases the device's button from the account saved under login_account. Whatever the reply,
	 * the handler's onFinish then finishes mContext, so mContext must be an Activity.
	 */
	public static void activeUnBind(final Context mContext) {
		RequestParams paramUser = new RequestParams();
		paramUser.put("c", "bind");
		paramUser.put("m", "activeunbind");
		// BUTTONID is an int from AppContext.mUserDefault, sent as its decimal string.
		paramUser.put("buttonid",
				Integer.toString(AppContext.mUserDefault.getBUTTONID()));
		paramUser.put("username", AppConfig.getSharedPreferences(mContext)
				.getString("login_account", ""));
		MyLogger.getLogger("@dev-log").e(
				"activeUnBindpara",
				JsonManager.getEntireUrl("http://api.vendor.example/apiserver.php?", paramUser));
		AsynHttpUtil.get("http://api.vendor.example/apiserver.php?", paramUser,
				new TextHttpResponseHandler() {

					// AsyncHttpClient calls onFinish after onSuccess or onFailure, so the Activity
					// closes after a success, an error or an unmatched reply; in the cleanup
					// branches InitialActivity has already been started by then.
					@Override
					public void onFinish() {
						super.onFinish();
						((Activity) mContext).finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						MyLogger.getLogger("@dev-log").e("activeUnBind",
								responseString);
						HttpError http = ParseJson.gson.fromJson(responseString,
								HttpError.class);
						String info = http.getInfo1();
						String info2 = http.getInfo2();
						String msg = http.getMsg();
						// info1 "ok" and info2 "username did not bind goccia" both run the same
						// local cleanup. Any other reply leaves local data untouched.
						if (info != null && info.equals("ok")) {
							// Tells a SettingActivity to skip its data upload and to exit through
							// its handler.
							if (mContext instanceof SettingActivity) {
								((SettingActivity) mContext).isNeedUploadData = false;
								((SettingActivity) mContext).handler
										.sendEmptyMessage(SettingActivity.MSG_ACTIVITY_EXIT);
							}
							// Deletes the cached avatar images and every file in the app's files
							// directory whose name starts with MENU_VAGUE_.
							FileUtils.delete(mContext,
									"AVATAR_VAGUE.png");
							FileUtils.delete(mContext,
									"AVATAR.png");
							File fileDic = mContext.getFilesDir();
							File[] files = fileDic.listFiles();
							for (File file : files) {
								if (file.getName().startsWith(
										"MENU_VAGUE_")) {
									file.delete();
								}
							}
							// Empties the shared in-memory maps and listener lists so that nothing
							// tied to the old account stays registered.
							JsonManager.map.clear();
							AppContext.listeners.clear();
							AppContext.uploadListeners.clear();
							AppContext.menuVagues.clear();
							// The stored userDefault.json is deleted from config, then
							// AppContext.createUserDefault runs.
							FileUtils.deleteFromConfig(mContext,
									"userDefault.json");
							AppContext.createUserDefault(mContext);

							// Moves the account name from login_account to login_account_temp, so
							// that bindButton, which reads login_account_temp, still finds the
							// username after this logout.
							if (AppConfig.getPref(
									"login_account", mContext) != null) {
								String login_account = (String) AppConfig
										.getPref(
												"login_account",
												mContext);
								AppConfig
										.getSharedPreferences(mContext)
										.edit()
										.remove("login_account")
										.commit();
								AppConfig.savePref(mContext,
										"login_account_temp", login_account);
							}
							// Starts the initial screen once the local data is gone.
							Intent intent = new Intent(mContext,
									InitialActivity.class);
							mContext.startActivity(intent);
						} else if ("ERROR".equals(info2)
								&& "MYSQL ERROR: ".equals(msg)) {
							// server-side database error: leave the binding as it is
						} else if ("username did not bind goccia"
								.equals(info2)) {
							// This is the same cleanup as the "ok" branch above, run when info2
							// reports that the username has no binding.
							if (mContext instanceof SettingActivity) {
								((SettingActivity) mContext).isNeedUploadData = false;
								((SettingActivity) mContext).handler
										.sendEmptyMessage(SettingActivity.MSG_ACTIVITY_EXIT);
							}
							FileUtils.delete(mContext,
									"AVATAR_VAGUE.png");
							FileUtils.delete(mContext,
									"AVATAR.png");
							File fileDic = mContext.getFilesDir();
							File[] files = fileDic.listFiles();
							for (File file : files) {
								if (file.getName().startsWith(
										"MENU_VAGUE_")) {
									file.delete();
								}
							}
							JsonManager.map.clear();
							AppContext.listeners.clear();
							AppContext.uploadListeners.clear();
							AppContext.menuVagues.clear();
							FileUtils.deleteFromConfig(mContext,
									"userDefault.json");
							AppContext.createUserDefault(mContext);

							if (AppConfig.getPref(
									"login_account", mContext) != null) {
								String login_account = (String) AppConfig
										.getPref(
												"login_account",
												mContext);
								AppConfig
										.getSharedPreferences(mContext)
										.edit()
										.remove("login_account")
										.commit();
								AppConfig.savePref(mContext,
										"login_account_temp", login_account);
							}
							Intent intent = new Intent(mContext,
									InitialActivity.class);
							mContext.startActivity(intent);

						}
					}

					// HTTP failures change nothing locally; only onFinish above reacts, by closing
					// the Activity.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable error) {
					}
				});

	
	}
	
	  /**
	   * Sends the same release request as activeUnBind, with the uid preference as username, and
	   * runs the same cleanup on the same two replies. There is no onFinish override, so the
	   * calling Activity is not finished here, and nothing happens on an HTTP failure.
	   */
	  public static void  ThirdActiveUnBind(final Context mContext){
		  
		  
			RequestParams paramUser = new RequestParams();
			paramUser.put("c", "bind");
			paramUser.put("m", "activeunbind");
			paramUser.put("buttonid",
					Integer.toString(AppContext.mUserDefault.getBUTTONID()));
			// The username is the uid preference, where activeUnBind uses login_account.
			paramUser.put("username", AppConfig.getPref("uid",mContext));
			MyLogger.getLogger("@dev-log").e(	
					"ThirdActiveUnBind",
					JsonManager.getEntireUrl("http://api.vendor.example/apiserver.php?", paramUser));
			AsynHttpUtil.get("http://api.vendor.example/apiserver.php?", paramUser,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							
							HttpError http = ParseJson.gson.fromJson(responseString,
									HttpError.class);
							String info = http.getInfo1();
							String info2 = http.getInfo2();
							String msg = http.getMsg();
							MyLogger.getLogger("@dev-log").e("ThirdActiveUnBind",
									responseString);
							if (info != null && info.equals("ok")) {
								if (mContext instanceof SettingActivity) {
									((SettingActivity) mContext).isNeedUploadData = false;
									((SettingActivity) mContext).handler
											.sendEmptyMessage(SettingActivity.MSG_ACTIVITY_EXIT);
								}
								FileUtils.delete(mContext,
										"AVATAR_VAGUE.png");
								FileUtils.delete(mContext,
										"AVATAR.png");
								File fileDic = mContext.getFilesDir();
								File[] files = fileDic.listFiles();
								for (File file : files) {
									if (file.getName().startsWith(
											"MENU_VAGUE_")) {
										file.delete();
									}
								}
								JsonManager.map.clear();
								AppContext.listeners.clear();
								AppContext.uploadListeners.clear();
								AppContext.menuVagues.clear();
								FileUtils.deleteFromConfig(mContext,
										"userDefault.json");
								AppContext.createUserDefault(mContext);

								// Moves uid to uid_temp, which ThirdBind reads as its username
								// after this logout.
								if (AppConfig.getPref("uid", mContext) != null) {
									String UID = (String) AppConfig
											.getPref(
													"uid",
													mContext);
									AppConfig
											.getSharedPreferences(mContext)
											.edit()
											.remove("uid")
											.commit();
									AppConfig.savePref(mContext,
											"uid_temp", UID);
								}
								Intent intent = new Intent(mContext,
										InitialActivity.class);
								mContext.startActivity(intent);
							} else if ("ERROR".equals(info2)
									&& "MYSQL ERROR: ".equals(msg)) {
								// server-side database error: leave the binding as it is
							} else if ("username did not bind goccia"
									.equals(info2)) {
								if (mContext instanceof SettingActivity) {
									((SettingActivity) mContext).isNeedUploadData = false;
									((SettingActivity) mContext).handler
											.sendEmptyMessage(SettingActivity.MSG_ACTIVITY_EXIT);
								}
								FileUtils.delete(mContext,
										"AVATAR_VAGUE.png");
								FileUtils.delete(mContext,
										"AVATAR.png");
								File fileDic = mContext.getFilesDir();
								File[] files = fileDic.listFiles();
								for (File file : files) {
									if (file.getName().startsWith(
											"MENU_VAGUE_")) {
										file.delete();
									}
								}
								JsonManager.map.clear();
								AppContext.listeners.clear();
								AppContext.uploadListeners.clear();
								AppContext.menuVagues.clear();
								FileUtils.deleteFromConfig(mContext,
										"userDefault.json");
								AppContext.createUserDefault(mContext);

								if (AppConfig.getPref("uid", mContext) != null) {
									String UID = (String) AppConfig
											.getPref(
													"uid",
													mContext);
									AppConfig
											.getSharedPreferences(mContext)
											.edit()
											.remove("uid")
											.commit();
									AppConfig.savePref(mContext,
											"uid_temp", UID);
								}
								Intent intent = new Intent(mContext,
										InitialActivity.class);
								mContext.startActivity(intent);

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable error) {
						}
					});

		  
		  
	  }

	/**
	 * The bind chain reports through this callback. onSuccess receives the same RawBean that was
	 * passed in. onFail covers no network, an HTTP failure, a missing status or an unbind not
	 * answered "ok". This class never calls onFinish.
	 */
	public interface NewBindSuccess {
		public void onSuccess(RawBean rawBean);

		public void onFail();
		
		
		public void onFinish();

	}
}
