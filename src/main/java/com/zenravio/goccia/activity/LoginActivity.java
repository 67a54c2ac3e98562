/*
 * Handles sign-in by email or phone number with an MD5-hashed password, and sends the WeChat,
 * social-login, register and forgot-password taps to other screens. A successful password login
 * takes one of two paths. If the server reports no button, it binds one and opens the center
 * screen. Otherwise the reply is the account's button id: cached avatars, menu images and
 * preferences are wiped, a default user profile is installed, and the server's copy is fetched
 * before the center screen opens. Network replies arrive on TextHttpResponseHandler callbacks, and
 * the avatar download is started through mHandler. On creation the activity finishes every other
 * activity AppManager tracks, and a second back press within two seconds exits the app.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppManager;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.ButtonBindUtil;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.common.VerifyUtil;
import com.zenravio.goccia.json_parse.HttpError;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.RawBean;
import com.zenravio.goccia.json_parse.UserDefault;
import com.zenravio.goccia.view.CustomToast;
import com.zenravio.goccia.view.NoticeDialog;
import com.zenravio.lightcomm.LightCommController;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.apache.http.Header;

/**
 * 登录activity
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText mUsernameEdit;// 用户名编辑框
	private EditText mPasswordEdit;// 密码编辑框
	private Button mLoginBtn;// 登录按钮
	private Button mForgetPasswordBtn;// 忘记密码按钮
	private Button mRegisterBtn;// 注册按钮
	private ImageView mWechatLogin;// 微信登录
	private ImageView mFacebookLogin;// facebook登录

	/**
	 * Read once in initView from the "uid" preference. Null sends WeChat and social-login taps
	 * into authorization; non-null opens CenterActivity directly. Later changes to the preference
	 * are not seen by this instance.
	 */
	private String userID;
	private IWXAPI api;
	/**
	 * Result of registering the app id with the WeChat API. When false, the WeChat button shows a
	 * download dialog instead of starting authorization.
	 */
	private boolean isWeChatExist;

	/**
	 * True until the first back press. The press sets it false, and resetFirstBackPressRunnable
	 * sets it true again two seconds later.
	 */
	boolean firstBackPress = true;//返回键退出判断
	/**
	 * Created on the main thread while the activity is built, so downloadAVA runs there when the
	 * profile download posts MSG_DOWNLOAD_AVA after success or failure.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DOWNLOAD_AVA:
				AppContext.downloadAVA(getApplicationContext());
				break;

			default:
				break;
			}
		};
	};
	protected static final int MSG_DOWNLOAD_AVA = 1;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the AppManager stack does not keep a destroyed
		// login screen.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();// 绑定控件
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		isWeChatExist = api.registerApp("YOUR_WECHAT_APP_ID");
		// Finishing every tracked activity before adding this one leaves the login screen as the
		// only entry on the AppManager stack.
		AppManager.getAppManager().finishAllActivity();
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 绑定控件函数
	 */
	public void initView() {
		mUsernameEdit = (EditText) findViewById(R.id.login_et_username);
		mPasswordEdit = (EditText) findViewById(R.id.login_et_passwork);
		mLoginBtn = (Button) findViewById(R.id.login_tv_login);
		mLoginBtn.setOnClickListener(this);
		mForgetPasswordBtn = (Button) findViewById(R.id.login_tv_forgetpasswork);
		mForgetPasswordBtn.setOnClickListener(this);
		mRegisterBtn = (Button) findViewById(R.id.login_tv_register);
		mRegisterBtn.setOnClickListener(this);
		mWechatLogin = (ImageView) findViewById(R.id.login_iv_wechat);
		mWechatLogin.setOnClickListener(this);
		mFacebookLogin = (ImageView) findViewById(R.id.login_iv_facebook);
		mFacebookLogin.setOnClickListener(this);
		userID = (String) AppConfig.getPref("uid",
				this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_tv_login:
			AVAnalytics.onEvent(this, "10001-\u767b\u9646", 1);
			// checkEdit shows its own toast on bad input. Because of short-circuiting, the network
			// state is only checked once both fields pass.
			if (checkEdit() && VerifyUtil.CheckNetworkState(this)) {
				String userName = mUsernameEdit.getText().toString();
				String password = mPasswordEdit.getText().toString();
				// Only the MD5 digest of the password is sent, never the typed text.
				String passworkEncryption = VerifyUtil.md5(password);
				String type;
				if (VerifyUtil.checkEmail(userName)) {
					type = "email";
					login(userName, passworkEncryption, type);
					break;
				} else if (VerifyUtil.isMobileNO(userName)) {
					type = "telephone";
					login(userName, passworkEncryption, type);
					break;
				} else {
					Toast.makeText(this,
							getString(R.string.login_toast_formaterror),
							Toast.LENGTH_SHORT).show();
					;
				}
			}
			break;
		case R.id.login_tv_forgetpasswork:
			Intent retrieveIntent = new Intent(this,
					RetrievePasswordActivity.class);
			startActivity(retrieveIntent);
			break;
		case R.id.login_tv_register:
			AVAnalytics.onEvent(this, "10001-\u6ce8\u518c\u8d26\u53f7",1);
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_iv_wechat:
			if (isWeChatExist) {
				// A null userID means no stored uid, so a WeChat authorization request with the
				// user-info scope is sent. Otherwise the user goes straight to CenterActivity.
				if (userID == null) {
					AVAnalytics.onEvent(this, "10001-\u6ce8\u518c\u8d26\u53f7","\u5fae\u4fe1\u6ce8\u518c", 1);
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo";
					api.sendReq(req);
					break;
				} else {
					AVAnalytics.onEvent(this, "10001-\u5fae\u4fe1\u6ce8\u518c-\u767b\u5f55",1);
					Intent jumpIntent = new Intent(this, CenterActivity.class);
					startActivity(jumpIntent);
					break;
				}
			} else {
				NoticeDialog mDialog = new NoticeDialog(this,"wechat").builder().setCancelable(true)
						.setMsg(R.string.reg_nowechat)
						.setButtontext(R.string.reg_download)
						.show();
				// The dialog's confirm button uses this activity as its listener, so a tap comes
				// back through onClick as the dialog_btn_confirm case and opens the download page.
				mDialog.getmBtnConfirm().setOnClickListener(this);
				break;
			}
		case R.id.login_iv_facebook:
			if (userID == null) {
				startActivity(new Intent(this, FacebookCallBackActivity.class));
				break;
			} else {
				Intent jumpIntent = new Intent(this, CenterActivity.class);
				jumpIntent.putExtra("isBind", true);
				jumpIntent.putExtra("platform", "facebook");
				startActivity(jumpIntent);
				break;
			}
		case R.id.dialog_btn_confirm:
			//此处完成了dialog上按钮的跳转到微信官网进行微信下载的编码
			Intent browserIntent = new Intent();
			browserIntent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri
					.parse("http://weixin.qq.com");
			browserIntent.setData(content_url);
			startActivity(browserIntent);
			break;
		}
	}

	/**
	 * 核对输入框是否为空
	 */
	private boolean checkEdit() {
		// Only the first failing check shows a toast, and valid stays false unless every check
		// passes. Because of trim(), a field holding only spaces counts as empty.
		boolean valid = false;
		if (mUsernameEdit.getText().toString().trim().equals("")) {
			Toast.makeText(this,
					getString(R.string.login_toast_account_unable_null),
					Toast.LENGTH_SHORT).show();
			;
		} else if (mPasswordEdit.getText().toString().trim().equals("")) {
			Toast.makeText(this,
					getString(R.string.login_toast_password_unable_null),
					Toast.LENGTH_SHORT).show();
			;
		} else if (!mPasswordEdit.getText().toString().trim()
				.equals(mPasswordEdit.getText().toString().trim())) {
			Toast.makeText(this,
					getString(R.string.login_toast_password_unlike),
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 登录
	 * 
	 * @param userName
	 * @param password
	 * @param type
	 */
	private void login(final String userName, String password, String type) {
		// A leftover "uid_temp" preference is removed before every login attempt, whatever the
		// outcome.
		if (AppConfig.getSharedPreferences(this).contains("uid_temp")) {
			AppConfig.getSharedPreferences(this).edit()
					.remove("uid_temp").commit();
		}
		RequestParams params = new RequestParams();
		params.put("c", "login");
		params.put("m", "login");
		params.put("username", userName);
		params.put("password", password);
		params.put("type", type);
		MyLogger.getLogger("app-tag@").e("login","http://api.example/apiserver.php?");
		
		// The account name, password digest and type travel as query parameters of a GET request.
		AsynHttpUtil.get("http://api.example/apiserver.php?", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpError http = ParseJson.gson.fromJson(responseString,
								HttpError.class);
						String ret = http.getRet();
						String error = http.getError();
						// A non-null error means the login failed. Only "wrong password" and "no
						// register" produce a toast; any other error text is ignored without
						// feedback.
						if (error != null) {
							if (error.equals("wrong password")) {
								Toast.makeText(
										LoginActivity.this,
										getString(R.string.login_toast_password_error),
										Toast.LENGTH_SHORT).show();
							} else if (error.equals("no register")) {
								Toast.makeText(
										LoginActivity.this,
										getString(R.string.login_toast_account_unregistered),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// The server found no button bound to this account. The name is kept
							// under "login_account_temp" until a bind decides the next screen.
							if (ret.equals("button_id is empty")) {
								AppConfig.savePref(LoginActivity.this,
										"login_account_temp",
										userName);
								// A non-zero button id in the in-memory profile is bound to this
								// account. With zero, the user goes to InitialActivity instead.
								if (AppContext.mUserDefault.getBUTTONID() != 0) {
									RawBean rawBean = new RawBean();
									rawBean.setButtonid(AppContext.mUserDefault
											.getBUTTONID());
									ButtonBindUtil
											.bindButton(
													LoginActivity.this,
													new com.zenravio.goccia.common.ButtonBindUtil.NewBindSuccess() {

														@Override
														public void onSuccess(
																RawBean rb) {
															// "login_account" is saved only after the bind
															// succeeds. onFail and onFinish do nothing, so a
															// failed bind leaves the user on this screen.
															AppConfig
																	.savePref(
																			LoginActivity.this,
																			"login_account",
																			userName);
															Intent intent = new Intent(
																	getApplicationContext(),
																	CenterActivity.class);
															startActivity(intent);
														}

														@Override
														public void onFinish() {

														}

														@Override
														public void onFail() {

														}
													}, rawBean);
								} else {
									Intent intent = new Intent(
											getApplicationContext(),
											InitialActivity.class);
									startActivity(intent);
								}
							} 
							else if (!ret.equals("button_id is empty")) {
								FileUtils.delete(getApplicationContext(),
										"AVATAR_VAGUE.png");
								FileUtils.delete(getApplicationContext(),
										"AVATAR.png");
								File fileDic = getApplicationContext()
										.getFilesDir();
								// Removes every cached file whose name starts with "MENU_VAGUE_"
								// from the app's files directory, along with the two avatar files
								// deleted above.
								for (File file : fileDic.listFiles()) {
									if (file.getName().startsWith(
											"MENU_VAGUE_"))
										file.delete();
								}

								// All preferences are cleared here. That is why "login_account" is
								// saved afterwards; saving it earlier would wipe it.
								AppConfig
										.getSharedPreferences(
												getApplicationContext())
										.edit().clear().commit();
								AppContext.mUserDefault
										.setBUTTONID(Integer.parseInt(ret));
								JsonManager.map.clear();
								AppConfig.savePref(LoginActivity.this,
										"login_account", userName);
								AppContext
										.cacheLocalFile(getApplicationContext());

								// Passing 0 for the firmware version makes downLoadNewUserDefault
								// use its built-in default.
								downLoadNewUserDefault(LoginActivity.this,
										Integer.parseInt(ret), 0);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Installs a default profile for buttonid right away, then asks the server for the stored
	 * profile of that button. The server's copy replaces the default only when it carries an
	 * APIPHP value.
	 */
	private void downLoadNewUserDefault(final Context context,
			final int buttonid, int version_fw) {
		// A version_fw of 0 becomes 73, so the call from login always stores 73 as the firmware
		// version.
		UserDefault mUserDefault = new UserDefault(
				context.getString(R.string.username),
				"http://203.0.113.10:8080/api.php", 70.0F, "",
				version_fw == 0 ? 73 : version_fw,
				AppContext.DEFAULT_VERSION_APP,
				AppContext.DEFAULT_ACTIVETIMESTAMP, 1, "1988-08-08", 8000, 0,
				180, buttonid, false, 480, false, AppContext.DEFAULT_DEVICE,
				AppContext.DEFAULT_VERSION_IOS, 50.0F);

		// 缓存文件
		String json = ParseJson.gson.toJson(mUserDefault);
		// The default is written to userDefault.json and set as AppContext.mUserDefault before the
		// request. If the request fails, this default stays in effect.
		FileUtils.writeToConfig(context, "userDefault.json", json);
		AppContext.mUserDefault = mUserDefault;

		RequestParams params = new RequestParams();
		params.add("method", "userdata");
		params.add("username", "");
		params.add("fname", "userDefault.json");
		params.add("buttonid", Integer.toString(buttonid));
		AsynHttpUtil.get("http://203.0.113.10:8080/api.php?", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						Intent intent = new Intent(getApplicationContext(),
								com.zenravio.goccia.activity.CenterActivity.class);
						intent.putExtra("isNotActive", true);
						intent.putExtra("isBind", true);
						startActivity(intent);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// On failure the avatar download is still triggered, and the default
						// profile stays in place.
						mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						UserDefault tempUserDefault = ParseJson.gson.fromJson(
								responseString, UserDefault.class);
						// The empty-string test comes first because Gson returns null for an empty
						// body. The || then skips the getAPIPHP call on that null.
						if ("".equals(responseString)
								|| tempUserDefault.getAPIPHP() == null) {
							// An empty or incomplete server profile makes the local default the
							// one uploaded.
							LightCommController.uploadUserDefault(LoginActivity.this);
							mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);
							return;
						} else {
							// Device, iOS version and app version in the server copy are replaced
							// with this build's values before the copy is stored and uploaded.
							tempUserDefault
									.setDEVICE(AppContext.DEFAULT_DEVICE);
							tempUserDefault
									.setVERSION_IOS(AppContext.DEFAULT_VERSION_IOS);
							tempUserDefault.setVERSION_APP(AppContext
									.getVersionName(context));
							AppContext.mUserDefault = tempUserDefault;
							FileUtils
									.writeToConfig(
											LoginActivity.this,
											"userDefault.json",
											ParseJson.gson.toJson(tempUserDefault));
							LightCommController.uploadUserDefault(LoginActivity.this);
							mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);
						}
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 返回键退出
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns from both branches with firstBackPress false, so a back key press always returns
		// false here. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			if (firstBackPress) {
				firstBackPress = false;
				CustomToast.showToast(this, getResources().getString(R.string.toast_press_again_to_exit), 2000);
				// Uses a new Handler on the main thread, so the flag resets two seconds after the
				// first press; a second press after that counts as a first press again.
				new Handler().postDelayed(resetFirstBackPressRunnable, 2000);
			} else {
				finish();
				AppContext.clearAppContextCache();
				AppManager.getAppManager().AppExit(this);
			}
			return firstBackPress;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	Runnable resetFirstBackPressRunnable = new Runnable() {
		public void run() {
			firstBackPress = true;
		}
	};

}
