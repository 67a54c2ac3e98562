/*
 * Drives an Android sign-up screen that switches between phone and e-mail registration, checks the
 * form locally and sends registration requests as HTTP GETs through AsynHttpUtil. A phone sign-up
 * needs two round trips. The code button calls getToken, whose reply fills the captcha and
 * phoneNumbers fields and starts the 60-second TimeCount; only after that can checkPhoneEdit pass
 * and phoneRegister run. The password field is written in onClick and read later in the success
 * callbacks, which also send a second registration through webRegister. On success the account is
 * saved to preferences and InitialActivity replaces this screen, while the back key goes to
 * LoginActivity.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.common.VerifyUtil;
import com.zenravio.goccia.json_parse.HttpError;
import com.zenravio.goccia.json_parse.ParseJson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private LinearLayout mPhoneLinearLayout;
	private Button mPhoneBtn;
	private Button mMailBtn;
	private LinearLayout mCaptchaLinearLayout;
	private Button mCaptchaBtn;
	private Button mRegisterBtn;
	/**
	 * Countdown that locks the code button for 60 seconds, ticking each second; it is built in
	 * init and started only from getToken's success callback.
	 */
	private TimeCount time;
	private EditText mPhoneEt;
	private EditText mMailEt;
	private EditText mCaptchaEt;
	private EditText mPasswordEt;
	private EditText mConfirmPasswordEt;
	private RelativeLayout mFillRelativeLayout;
	private RelativeLayout mMailFillRelativeLayout;
	/**
	 * Holds the ret value of the last getToken reply. checkPhoneEdit requires the typed code to
	 * equal it, so it stays null until a code request has come back.
	 */
	private String captcha;
	/**
	 * Plain password read at submit time and kept so the success callbacks can pass it to
	 * webRegister after VerifyUtil.encryptBASE64.
	 */
	private String password;
	/**
	 * Telephone echoed by the last getToken reply. Phone sign-up requires the phone field to still
	 * match it, and the mail path forwards it to webRegister as the mobile value.
	 */
	private String phoneNumbers;
	
	/* activity onstop */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	public void init() {
		mPhoneLinearLayout = (LinearLayout) findViewById(R.id.register_ll_phone);
		mFillRelativeLayout = (RelativeLayout) findViewById(R.id.register_rl_fill);
		mMailFillRelativeLayout = (RelativeLayout) findViewById(R.id.register_rl_mailfill);
		mPhoneBtn = (Button) findViewById(R.id.register_btn_phone);
		mMailBtn = (Button) findViewById(R.id.register_btn_mail);
		mCaptchaLinearLayout = (LinearLayout) findViewById(R.id.register_ll_verification_code);
		mCaptchaBtn = (Button) findViewById(R.id.register_btn_verification_code);
		mRegisterBtn = (Button) findViewById(R.id.register_btn_register);
		mPhoneEt = (EditText) findViewById(R.id.register_et_phone);
		mMailEt = (EditText) findViewById(R.id.register_et_mail);
		mCaptchaEt = (EditText) findViewById(R.id.register_et_verification_code);
		mPasswordEt = (EditText) findViewById(R.id.register_et_passwork);
		mConfirmPasswordEt = (EditText) findViewById(R.id.register_et_confirm_passwork);

		mPhoneBtn.setOnClickListener(this);
		mMailBtn.setOnClickListener(this);
		mCaptchaBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);

		// 60000 ms total at 1000 ms intervals gives a 60-second countdown; it is only built here
		// and is started later.
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.register_btn_phone:
			// Acts only when the phone panel is hidden, so tapping the tab that is already active
			// keeps what was typed. Switching clears the fields of the form being shown.
			if (mPhoneLinearLayout.getVisibility() == View.GONE) {
				mPhoneBtn
						.setBackgroundResource(R.drawable.btn_forgetpasswork_pressed);
				mMailBtn.setBackgroundResource(R.drawable.btn_login_register);
				mPhoneLinearLayout.setVisibility(View.VISIBLE);
				mFillRelativeLayout.setVisibility(View.VISIBLE);
				mMailFillRelativeLayout.setVisibility(View.GONE);
				mCaptchaLinearLayout.setVisibility(View.VISIBLE);
				mMailEt.setVisibility(View.GONE);
				mPhoneEt.setText("");
				mCaptchaEt.setText("");
				mPasswordEt.setText("");
				mConfirmPasswordEt.setText("");
			}
			break;
		case R.id.register_btn_mail:
			// Mirror of the phone branch: it acts only when the phone panel is visible, then hides
			// the phone and code rows and clears the mail and password fields.
			if (mPhoneLinearLayout.getVisibility() == View.VISIBLE) {
				mPhoneBtn
						.setBackgroundResource(R.drawable.btn_login_forgetpasswork);
				mMailBtn.setBackgroundResource(R.drawable.btn_login_register_pressed);
				mPhoneLinearLayout.setVisibility(View.GONE);
				mFillRelativeLayout.setVisibility(View.GONE);
				mMailFillRelativeLayout.setVisibility(View.VISIBLE);
				mCaptchaLinearLayout.setVisibility(View.GONE);
				mMailEt.setVisibility(View.VISIBLE);
				mMailEt.setText("");
				mPasswordEt.setText("");
				mConfirmPasswordEt.setText("");
			}
			break;
		case R.id.register_btn_verification_code: {
			// When the network check fails, no toast is shown here and no code is requested.
			if (VerifyUtil.CheckNetworkState(this)) {
				if (mPhoneEt.getText().toString().trim().equals("")) {
					Toast.makeText(RegisterActivity.this,
							getString(R.string.register_toast_phone_notfound),
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (!VerifyUtil.isMobileNO(mPhoneEt.getText().toString())) {
					Toast.makeText(RegisterActivity.this,
							getString(R.string.register_toast_phone_invalid),
							Toast.LENGTH_SHORT).show();
					break;
				}
				
				getToken(mPhoneEt.getText().toString());
			}
			break;
		}
		case R.id.register_btn_register: {
			// The visibility of the phone panel is the only record of which mode is active, so it
			// picks both the validator and the request.
			if (mPhoneLinearLayout.getVisibility() == View.VISIBLE) {
				if (checkPhoneEdit()) {
					if (VerifyUtil.CheckNetworkState(this)) {
						//两次密码匹配成功
						String mobileNo = mPhoneEt.getText().toString();
						// Stored in the field before the request because the asynchronous success
						// handler reads it later; the server itself receives only the
						// VerifyUtil.md5 result.
						password = mPasswordEt.getText().toString();
						String passwordEncryptL = VerifyUtil.md5(password);
						AVAnalytics.onEvent(RegisterActivity.this,
								"10001-注册账号", "手机注册", 1);
						phoneRegister(mobileNo,passwordEncryptL,captcha);
					}
				}
			} else if (mPhoneLinearLayout.getVisibility() == View.GONE) {
				if (checkMailEdit()) {
					if (VerifyUtil.CheckNetworkState(this)) {
						String mail = mMailEt.getText().toString();
						password = mPasswordEt.getText().toString();
						String passwordEncryptL = VerifyUtil.md5(password);
						AVAnalytics.onEvent(RegisterActivity.this,
								"10001-注册账号", "邮箱注册", 1);
						mailRegister(mail,passwordEncryptL);
					}
				}
			}

			break;
		}
		default:
			break;
		}

	}
	/*
	 * 手机注册
	 */
	private void phoneRegister(String mobileNo, String passwordEncryptL,String token) {
		// The c and m parameters select the server action. The token argument is the captcha
		// field, which checkPhoneEdit has already required to equal the typed code.
		RequestParams params = new RequestParams();
		params.put("c", "register");
		params.put("m", "telephonereg");
		params.put("password", passwordEncryptL);
		params.put("telephone", mobileNo);
		params.put("token", token);

		AsynHttpUtil.get("http://mail.wristapp.example/apiserver.php?", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] arg1,
							String response, Throwable e) {

					}

					@Override
					public void onSuccess(int st, Header[] hd, String responseString) {
						HttpError http = ParseJson.gson.fromJson(responseString,
								HttpError.class);
						// Only a ret of ok counts as success. Any other ret shows the phone-sent
						// message and leaves the user on this screen.
						if (http.getRet().equals("ok")) {
							//同时web上进行注册
							webRegister( mobileNo ,VerifyUtil.encryptBASE64(password) ,mobileNo);
							AppConfig.savePref(RegisterActivity.this, "login_account_temp", mobileNo);
							Intent intent = new Intent(RegisterActivity.this,
									InitialActivity.class);
							intent.putExtra("registerType", "phone");
							regStartActivity(intent);	

						} else {
							Toast.makeText(
									RegisterActivity.this,
									getString(R.string.register_toast_phone_sent),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/*
	 * 邮箱注册
	 */
	private void mailRegister(String mail, String passwordEncryptL) {
		// Same request shape as phoneRegister, but m is set to emailreg and no token is sent,
		// since mail sign-up has no code step.
		RequestParams params = new RequestParams();
		params.put("c", "register");
		params.put("m", "emailreg");
		params.put("password", passwordEncryptL);
		params.put("email", mail);

		AsynHttpUtil.get("http://mail.wristapp.example/apiserver.php?", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] arg1,
							String response, Throwable e) {

					}

					@Override
					public void onSuccess(int st, Header[] hd, String responseString) {

						HttpError http = ParseJson.gson.fromJson(responseString,
								HttpError.class);
						if (http.getRet().equals("ok")) {
							//同时web上进行注册
							webRegister( mail ,VerifyUtil.encryptBASE64(password) ,phoneNumbers);
							AppConfig.savePref(RegisterActivity.this, "login_account_temp", mail);
							Intent intent = new Intent(RegisterActivity.this,
									InitialActivity.class);
							intent.putExtra("registerType", "mail");
							regStartActivity(intent);	

						} else {
							Toast.makeText(
									RegisterActivity.this,
									getString(R.string.register_toast_mail_registered),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}
	
	/**
	 * Starts the target and finishes this activity so it is not left on the back stack.
	 */
	private void regStartActivity(Intent it){
		startActivity(it);
		finish();
	}

	/*
	 * 获取验证码
	 */
	private void getToken(String telephone) {

		RequestParams params = new RequestParams();
		params.put("c", "register");
		params.put("m", "sendphone");
		params.put("telephone", telephone);

		AsynHttpUtil.get("http://mail.wristapp.example/apiserver.php?", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] arg1,
							String response, Throwable e) {
					}

					@Override
					public void onSuccess(int st, Header[] hd, String responseString) {

						// Both fields are overwritten on every reply before any error check, so a
						// failed request also replaces an earlier code and number.
						HttpError http = ParseJson.gson.fromJson(responseString,
								HttpError.class);
						captcha = http.getRet();
						phoneNumbers = http.getTel();
						// A non-null error takes precedence, and only the blacklist message
						// produces a toast; other errors show nothing.
						if (http.getError() != null) {
							String error = http.getMsg();
							if ("mobile in blacklist".equals(error)) {
								Toast.makeText(
										RegisterActivity.this,
										getString(R.string.register_toast_phone_invalid),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// A ret of ERROR means no code was issued. Otherwise the countdown
							// starts only when the echoed telephone equals the one requested, so a
							// reply for a different number leaves the button clickable.
							if (!captcha.equals("ERROR")) {

								if (phoneNumbers != null
										&& phoneNumbers.equals(telephone)) {
									time.start();
								}
							} else {
								String error = http.getMsg();
								if ("TELEPHONE ERROR: Telephone has been registered"
										.equals(error)) {
									Toast.makeText(
											RegisterActivity.this,
											getString(R.string.register_toast_phone_sent),
											Toast.LENGTH_SHORT).show();
								}
							}
						}

					}
				});

	}
	
	private void webRegister(String userName,String password,String mobileNo) {
		// Sends the same account to a second endpoint with action api_register, using the
		// txt-prefixed parameter names below.
		final String  WEB_URL ="http://www.wristapp.example/tools/submit_ajax.ashx?";
		
		RequestParams params = new RequestParams();
		params.put("action", "api_register");
		params.put("txtUserName", userName);
		params.put("txtPassword", password);
		params.put("txtMobile", mobileNo);

		AsynHttpUtil.get(WEB_URL, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] arg1,
							String response, Throwable e) {
					}

					@Override
					public void onSuccess(int st, Header[] hd, String responseString) {

						HttpError http = ParseJson.gson.fromJson(responseString,
								HttpError.class);
						// Both status branches only log msg under the tj logger, so the result
						// never changes the UI.
						int status = http.getStatus();
						String msg = http.getMsg();
						if (status==1) {
							MyLogger.getLogger("tj").e("TAG", msg);
						} else {
							MyLogger.getLogger("tj").e("TAG", msg);
						}

					}
				});

	}
	
	

	/*
	 * 注册的本地验证判断
	 */
	private boolean checkPhoneEdit() {
		// Checks run in order and stop at the first failure, whose toast is the only one shown.
		// valid becomes true only when every check passes.
		boolean valid = false;
		if (mPhoneEt.getText().toString().trim().equals("")) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string.register_toast_phoneNumbers_unable_null),
					Toast.LENGTH_SHORT).show();
		} else if (!VerifyUtil.isMobileNO(mPhoneEt.getText().toString())) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string.register_toast_phone_invalid),
					Toast.LENGTH_SHORT).show();
		} else if (mCaptchaEt.getText().toString().trim().equals("")) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string.register_toast_Captcha_unable_null),
					Toast.LENGTH_SHORT).show();
		} else if (!mCaptchaEt.getText().toString().equals(captcha)) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string.register_toast_Captcha_error),
					Toast.LENGTH_SHORT).show();
		} else if (!mPhoneEt.getText().toString().equals(phoneNumbers)) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string.register_toast_phone_mismatch),
					Toast.LENGTH_SHORT).show();
		} else if (mPasswordEt.getText().toString().trim().equals("")) {
			Toast.makeText(
					RegisterActivity.this,
					getString(R.string.login_toast_password_unable_null),
					Toast.LENGTH_SHORT).show();
		} else if (mPasswordEt.getText().toString().trim().length() < 6) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string.register_toast_short), Toast.LENGTH_SHORT)
					.show();
		} else if (!mConfirmPasswordEt.getText().toString().trim()
				.equals(mPasswordEt.getText().toString().trim())) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string.login_toast_password_unlike),
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;

	}

	/**
	 * Same first-failure-wins order as checkPhoneEdit. VerifyUtil.checkEmail takes the place of
	 * the phone and code checks, and no server reply is compared.
	 */
	private boolean checkMailEdit() {
		boolean valid = false;
		if (mMailEt.getText().toString().trim().equals("")) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string.register_toast_mail_unable_null),
					Toast.LENGTH_SHORT).show();
		} else if (!VerifyUtil.checkEmail(mMailEt.getText().toString())) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string.register_toast_mail_invalid),
					Toast.LENGTH_SHORT).show();
		} else if (mPasswordEt.getText().toString().trim().equals("")) {
			Toast.makeText(
					RegisterActivity.this,
					getString(R.string.login_toast_password_unable_null),
					Toast.LENGTH_SHORT).show();
		} else if (mPasswordEt.getText().toString().trim().length() < 6) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string.register_toast_short), Toast.LENGTH_SHORT)
					.show();
		} else if (!mConfirmPasswordEt.getText().toString().trim()
				.equals(mPasswordEt.getText().toString().trim())) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string.login_toast_password_unlike),
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Stays false for the back key, so super.onKeyDown is not called for it; other keys get
		// the default handling and its result.
		boolean ret = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back opens LoginActivity and closes this screen rather than returning to whatever
			// started it.
			Intent it = new Intent(getApplicationContext(), LoginActivity.class);
			regStartActivity(it);
			finish();
			break;
		}

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;

	}

	/*
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Re-enables the button and restores its normal label and background once the 60 seconds
		 * are over.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			mCaptchaBtn
					.setText(getString(R.string.register_toast_again_Captcha));
			mCaptchaBtn.setClickable(true);
			mCaptchaBtn
					.setBackgroundResource(R.drawable.btn_register_verification_code);
		}

		/**
		 * Each tick disables the button and shows the whole seconds left by integer division, e.g.
		 * 45300 ms remaining shows 45.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			mCaptchaBtn
					.setBackgroundResource(R.drawable.btn_register_verification_code_pressed);
			mCaptchaBtn.setClickable(false);
			mCaptchaBtn.setText(String.format(
					getString(R.string.register_toast_again_send),
					millisUntilFinished / 1000));
		}
	}

}
