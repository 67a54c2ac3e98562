/*
 * Resets an account's password for the phone number or email passed in the starting Intent, logs
 * in again with the new password, and restores the user configuration before opening the main
 * screen. initView reads the Intent extras, locks the account field, and sets mRetrieveType, which
 * onClick uses to choose the phone or email request once both password entries pass validation. A
 * reset response containing INFO leads to reLand, whose "ret" value either sends the user to
 * InitialActivity for pairing or becomes the id passed to downLoadNewUserDefault. That method
 * saves a default UserDefault locally, then fetches the stored copy from the server and posts
 * MSG_DOWNLOAD_AVA to mHandler.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.VerifyUtil;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.UserDefault;
import com.zenravio.goccia.view.ClearEditText;
import com.zenravio.goccia.view.ClearEditTextNoPoint;
import com.zenravio.lightcomm.LightCommController;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 找回密码activity
 */
public class RetrieveLandActivity extends Activity implements View.OnClickListener {
	// EditText
	private ClearEditText mEditEmail;
	private ClearEditTextNoPoint mEditPhone;
	private ClearEditText mEditPassword;
	private ClearEditText mEditPasswordAgain;
	private Button mBtnConfirm;

	/**
	 * The phone row and the email row; only the email branch of initView swaps their visibility,
	 * so the phone case relies on the layout's own defaults.
	 */
	private LinearLayout mLinearLayout;
	private RelativeLayout mRelativeLayout;

	/**
	 * Stays on the phone path when the Intent carries neither extra, leaving mPhoneNumber null.
	 */
	private int mRetrieveType = RETRIEVEBYPHONE;

	private static final int RETRIEVEBYPHONE = 0x01;
	private static final int RETRIEVEBYEMAIL = 0x02;

	/**
	 * The only message mHandler acts on; every outcome of downLoadNewUserDefault's request that
	 * does not throw sends it.
	 */
	private static final int MSG_DOWNLOAD_AVA = 1;

	private String mPhoneNumber;
	private String mEmailNumber;

	// 重写消息处理
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is created during activity construction, so messages posted from network
			// callbacks are handled on the main thread.
			switch (msg.what) {
			case MSG_DOWNLOAD_AVA:
				// 下载AVA
				AppContext.downloadAVA(getApplicationContext());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieveland);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mEditEmail = (ClearEditText) findViewById(R.id.retrieveland_et_mail);
		mEditPhone = (ClearEditTextNoPoint) findViewById(R.id.retrieveland_et_phone);
		mEditPassword = (ClearEditText) findViewById(R.id.retrieveland_et_passwork);
		mEditPasswordAgain = (ClearEditText) findViewById(R.id.retrieveland_et_confirm_passwork);
		mBtnConfirm = (Button) findViewById(R.id.retrieveland_btn_submit);
		mBtnConfirm.setOnClickListener(this);

		mLinearLayout = (LinearLayout) findViewById(R.id.retrieveland_ll_phone);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.retrieveland_rl_mail);

		Intent intent = getIntent();

		// The phone extra is checked first, so if both extras are present the phone path wins and
		// the email row stays hidden.
		if (intent != null) {
			// 根据传递的结果设置界面
			// 如果接受的是手机
			if (intent.getStringExtra("phone") != null) {
				mPhoneNumber = intent.getStringExtra("phone");

				// Disabling the field and hiding its clear icon keeps the account fixed; the reset
				// is sent for the passed value, not for anything typed.
				mEditPhone.setEnabled(false);
				mEditPhone.setText(mPhoneNumber);
				mEditPhone.setClearIconVisible(false);
				mRetrieveType = RETRIEVEBYPHONE;
			}// 如果是邮箱
			else if (intent.getStringExtra("email") != null) {
				mRelativeLayout.setVisibility(View.VISIBLE);
				mLinearLayout.setVisibility(View.GONE);
				mEmailNumber = intent.getStringExtra("email");

				mEditEmail.setEnabled(false);
				mEditEmail.setText(mEmailNumber);
				mEditEmail.setClearIconVisible(false);
				mRetrieveType = RETRIEVEBYEMAIL;
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Both entries are trimmed, so "  abc123  " counts as "abc123". The checks run in order:
		// first empty, second empty, mismatch, then length. For example, "abc12" twice passes the
		// first three checks but fails 5 < 6.
		String password = mEditPassword.getText().toString().trim();
		String passwordAgain = mEditPasswordAgain.getText().toString().trim();

		if (password.equals("")) {
			Toast.makeText(this,
					getString(R.string.login_toast_password_unable_null),
					Toast.LENGTH_SHORT).show();
		} else if (passwordAgain.equals("")) {
			Toast.makeText(this,
					getString(R.string.retrieveland_password_again),
					Toast.LENGTH_SHORT).show();
		} else if (!password.equals(passwordAgain)) {
			Toast.makeText(this,
					getString(R.string.login_toast_password_unlike),
					Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			Toast.makeText(this, getString(R.string.register_toast_short),
					Toast.LENGTH_SHORT).show();
		} else {
			// 根据返回的类型选择重置方式
			switch (mRetrieveType) {
			case RETRIEVEBYPHONE:
				retrievePasswordByPhone(mPhoneNumber, password);
				break;
			case RETRIEVEBYEMAIL:
				retrievePasswordByEmail(mEmailNumber, password);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 重置密码
	 * 
	 * @param phone
	 * @param password
	 */
	private void retrievePasswordByPhone(final String phone, final String password) {

		// The JSON body holds TELEPHONE and the MD5 of the trimmed password, while the controller
		// and method names go into the query string through params.
		Map<String, String> map = new HashMap<String, String>();
		String passwordString = VerifyUtil.md5(password);
		map.put("TELEPHONE", phone);
		map.put("PASSWORD", passwordString);
		String jsonString = ParseJson.gson.toJson(map);

		// UTF-8 is a charset every Java platform must support, so the catch is not expected to run
		// and the entity is normally non-null.
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonString, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("c", "backpass");
		params.add("m", "modifyPassWord");

		AsynHttpUtil.post(this,
				JsonManager.getEntireUrl("http://mail.service.example/apiserver.php?", params),
				entity, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// Any response carrying an INFO key counts as success. Any other JSON
						// object shows the retrieveland_password_same toast. reLand receives the
						// plain password because it hashes it itself.
						JSONObject object = JSONObject.parseObject(responseString);
						if (object.containsKey("INFO")) {
							reLand(phone, password, "telephone");
						} else {
							Toast.makeText(
									RetrieveLandActivity.this,
									RetrieveLandActivity.this
											.getString(R.string.retrieveland_password_same), Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
					}
				});

	}

	/**
	 * 重置密码
	 * 
	 * @param email
	 * @param password
	 */
	private void retrievePasswordByEmail(final String email,
			final String password) {

		// This is the same flow as the phone reset, but it uses the EMAIL key and the
		// modifyEmailPassWord method, and passes type "email" to reLand.
		Map<String, String> map = new HashMap<String, String>();
		String passwordString = VerifyUtil.md5(password);
		map.put("EMAIL", email);
		map.put("PASSWORD", passwordString);
		String jsonString = ParseJson.gson.toJson(map);

		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonString, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("c", "backpass");
		params.add("m", "modifyEmailPassWord");

		AsynHttpUtil.post(this,
				JsonManager.getEntireUrl("http://mail.service.example/apiserver.php?", params),
				entity, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						JSONObject object = JSONObject.parseObject(responseString);
						if (object.containsKey("INFO")) {
							reLand(email, password, "email");
						} else {
							Toast.makeText(
									RetrieveLandActivity.this,
									RetrieveLandActivity.this
											.getString(R.string.retrieveland_password_same), Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
					}
				});

	}

	/**
	 * Logs in with a GET carrying the account, the MD5 of the new password, and the account type
	 * ("telephone" or "email"), then chooses the next screen from the "ret" field.
	 */
	private void reLand(final String accountNumber,
			final String accountPassword, String type) {

		String passwordString = VerifyUtil.md5(accountPassword);
		RequestParams params = new RequestParams();
		params.put("c", "login");
		params.put("m", "login");
		params.put("username", accountNumber);
		params.put("password", passwordString);
		params.put("type", type);

		AsynHttpUtil.get("http://mail.service.example/apiserver.php?", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {

						JSONObject object = JSONObject.parseObject(responseString);
						// A response without "ret" ends the flow here and leaves the user on this
						// screen.
						if (object.containsKey("ret")) {
							String contentString = object
									.getString("ret");

							// A non-zero BUTTONID means data from a previous account is still
							// stored, so it is wiped before either branch below writes new state.
							if (AppContext.mUserDefault.getBUTTONID() != 0) {
								deleteData(RetrieveLandActivity.this);
							}
							// This exact text means the account has no paired device. The account
							// is kept as login_account_temp, and InitialActivity opens with
							// registerType "reLand".
							if (contentString
									.equals("button_id is empty")) {

								AppConfig.savePref(
										RetrieveLandActivity.this,
										"login_account_temp",
										accountNumber);
								// 跳转到配对界面
								Intent nIntent = new Intent(
										RetrieveLandActivity.this,
										InitialActivity.class);
								nIntent.putExtra("registerType", "reLand");
								startActivity(nIntent);
								finish();
							} else {
								// Any other "ret" must be a decimal integer string; for example,
								// "42" becomes id 42. The firmware version is passed as 0, which
								// makes the default config use 73.
								downLoadNewUserDefault(
										RetrieveLandActivity.this,
										Integer.parseInt(contentString), 0,
										accountNumber, accountPassword);
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {

					}
				});
	}

	/**
	 * 删除本地所有数据
	 * 
	 * @param context
	 */
	private void deleteData(Context context) {
		// Removes both avatar files, then every file in the app's files directory whose name
		// starts with MENU_VAGUE_.
		FileUtils.delete(context, "AVATAR_VAGUE.png");
		FileUtils.delete(context, "AVATAR.png");
		File fileDic = context.getFilesDir();
		File[] files = fileDic.listFiles();
		String prefix = "MENU_VAGUE_";
		for (File file : files) {
			if (file.getName().startsWith(prefix)) {
				file.delete();
			}
		}
		// 清空配置文件
		AppConfig.getSharedPreferences(context).edit().clear().commit();
		AppContext.listeners.clear();
		AppContext.uploadListeners.clear();
		AppContext.menuVagues.clear();
		JsonManager.map.clear();
		AppContext.mUserDefault.setBUTTONID(0);
		FileUtils.deleteFromConfig(context, "userDefault.json");
		AppContext.createUserDefault(context);
	}

	/**
	 * 写入默认用户配置并从服务器下载用户数据
	 * 
	 * @param context
	 * @param id
	 */
	private void downLoadNewUserDefault(final Context context, int id,
			int version_fw, final String loginAccount,
			final String loginPassword) {

		// Builds a default config bound to the given id. version_fw of 0 is replaced by 73, and
		// any other value is kept.
		UserDefault userDefault = new UserDefault(
				context.getString(R.string.username),
				"http://203.0.113.10:8080/api.php",
				70.0F,

				"",
				version_fw == 0 ? 73
						: version_fw,
				AppContext.DEFAULT_VERSION_APP,
				AppContext.DEFAULT_ACTIVETIMESTAMP, 1,
				"1988-08-08", 8000,
				0, 180, id,
				false, 480,
				false, AppContext.DEFAULT_DEVICE,
				AppContext.DEFAULT_VERSION_IOS, 50.0F);

		// The default is written to userDefault.json and installed as mUserDefault before the
		// request, so a usable config is in place if the server returns nothing or fails.
		String configContent = ParseJson.gson.toJson(userDefault);
		FileUtils.writeToConfig(context, "userDefault.json",
				configContent);
		AppContext.mUserDefault = userDefault;

		// Asks the config server for the userDefault.json stored under this button id.
		RequestParams params = new RequestParams();
		params.add("method", "userdata");
		params.add("username", "");
		params.add("fname", "userDefault.json");
		params.add("buttonid", Integer.toString(id));
		AsynHttpUtil.get("http://203.0.113.10:8080/api.php?", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						UserDefault tempUserDefault = ParseJson.gson
								.fromJson(responseString, UserDefault.class);

						// The empty-string test runs first, so a null result from Gson for empty
						// input is never dereferenced. With no usable server copy, the local
						// default is uploaded instead and the download is still queued.
						if ("".equals(responseString)
								|| tempUserDefault.getAPIPHP() == null) {
							LightCommController
									.uploadUserDefault(RetrieveLandActivity.this);
							mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);
							return;
						}

						// The server copy is kept, but its device, iOS version and app version are
						// overwritten with this build's values before it is installed and saved.
						tempUserDefault.setDEVICE(AppContext.DEFAULT_DEVICE);
						tempUserDefault
								.setVERSION_IOS(AppContext.DEFAULT_VERSION_IOS);
						tempUserDefault.setVERSION_APP(AppContext
								.getVersionName(context));

						AppContext.mUserDefault = tempUserDefault;

						FileUtils.writeToConfig(RetrieveLandActivity.this,
								"userDefault.json", ParseJson.gson
										.toJson(tempUserDefault));
						LightCommController
								.uploadUserDefault(RetrieveLandActivity.this);
						mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);
						// Only this path records login_account; the empty-response and failure
						// paths leave it unset.
						AppConfig.savePref(RetrieveLandActivity.this,
								"login_account", loginAccount);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// On failure the locally written default stays in place and only the
						// download is queued.
						mHandler.sendEmptyMessage(MSG_DOWNLOAD_AVA);
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so CenterActivity opens
						// and this activity closes whichever branch ran.
						super.onFinish();
						Intent intent = new Intent(
								RetrieveLandActivity.this,
								CenterActivity.class);
						startActivity(intent);
						finish();
					}
				});

	}

}
