/*
 * Lets a user recover a password by phone or by email, switching between two input layouts with
 * the two mode buttons and keeping the choice in mRetrieveType. In phone mode, the code button
 * validates the number and posts it to the server. A reply with an INFO key stores that number and
 * the returned code, then starts a 60-second countdown that locks the code button. Submitting
 * compares the typed number and code with those stored values before posting them for
 * confirmation. In email mode, the code button asks the server to send a code and submit posts the
 * email with the typed code; either confirmation opens RetrieveLandActivity with a phone or email
 * extra and closes this screen.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.VerifyUtil;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.view.ClearEditText;
import com.zenravio.goccia.view.ClearEditTextNoPoint;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 找回密码的界面
 */
public class RetrievePasswordActivity extends Activity implements View.OnClickListener {

	private LinearLayout mLLByPhone; /** 通过手机找回密码的布局 */
	private RelativeLayout mRLByMail; /** 通过邮箱找回密码的布局 */
	private Button mBtnRetrieveByPhone; /** 通过手机号找回密码的按钮 */
	private Button mBtnRetrieveByEmail; /** 通过邮箱找回密码的按钮 */
	private Button mBtnSubmit; /** 确认 */
	private Button mBtnCode; /** 发送验证码 */
	private ClearEditTextNoPoint mEditPhone; /** 手机号码 */
	private ClearEditTextNoPoint mEditCaptcha; /** 验证码 */
	private ClearEditText mEditEmail; /** 邮箱 */
	private MyCountDownTimer mTimeCount; /** 倒计时 */
	/**
	 * Set only when the phone send request gets an INFO reply. checkPhoneCaptcha rejects a
	 * submission unless the typed number equals it, so a number edited after sending is refused;
	 * it is null before any send.
	 */
	private String mPhoneNumber; /** 发送验证码的手机号码 */
	/**
	 * Holds the INFO value from the phone send reply. While it is still null, the equals check in
	 * checkPhoneCaptcha fails for any typed code.
	 */
	private String mPhoneCaptcha; /** 发送的验证码 */
	/**
	 * Starts as phone mode and changes only in the two mode-button branches of onClick. The code
	 * and submit buttons branch on it.
	 */
	private int mRetrieveType = RETRIEVEBYPHONE; /** 判断是通过手机还是邮箱 */
	private static final int RETRIEVEBYPHONE = 0x01; /** 通过电话找回 */
	private static final int RETRIEVEBYEMAIL = 0x02; /** 通过邮箱找回 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievepassword);
		initView();
	}

	/** 初始化 */
	private void initView() {
		mBtnRetrieveByPhone = (Button) findViewById(R.id.retrieve_btn_phone);
		mBtnRetrieveByPhone.setOnClickListener(this);
		mBtnRetrieveByEmail = (Button) findViewById(R.id.retrieve_btn_mail);
		mBtnRetrieveByEmail.setOnClickListener(this);
		mBtnSubmit = (Button) findViewById(R.id.retrieve_btn_submit);
		mBtnSubmit.setOnClickListener(this);
		mBtnCode = (Button) findViewById(R.id.retrieve_btn_verification_code);
		mBtnCode.setOnClickListener(this);

		mLLByPhone = (LinearLayout) findViewById(R.id.retrieve_ll_phone);
		mRLByMail = (RelativeLayout) findViewById(R.id.retrieve_rl_mail);
		mEditEmail = (ClearEditText) findViewById(R.id.retrieve_et_mail);
		mEditPhone = (ClearEditTextNoPoint) findViewById(R.id.retrieve_et_phone);
		mEditCaptcha = (ClearEditTextNoPoint) findViewById(R.id.retrieve_et_verification_code);
		// 60000 ms in total with a tick every 1000 ms, so about sixty onTick calls run before
		// onFinish restores the button.
		mTimeCount = new MyCountDownTimer(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retrieve_btn_phone:
			// Acts only when the email layout is showing, so pressing the mode that is already
			// active does nothing.
			if (mRLByMail.getVisibility() == View.VISIBLE) {
				mRLByMail.setVisibility(View.GONE);
				mLLByPhone.setVisibility(View.VISIBLE);
				mBtnRetrieveByPhone
						.setBackgroundResource(R.drawable.btn_forgetpasswork_pressed);
				mBtnRetrieveByEmail
						.setBackgroundResource(R.drawable.btn_login_register);
				mRetrieveType = RETRIEVEBYPHONE;
			}
			break;

		case R.id.retrieve_btn_mail:
			if (mLLByPhone.getVisibility() == View.VISIBLE) {
				mLLByPhone.setVisibility(View.GONE);
				mRLByMail.setVisibility(View.VISIBLE);
				mBtnRetrieveByPhone
						.setBackgroundResource(R.drawable.btn_login_forgetpasswork);
				mBtnRetrieveByEmail
						.setBackgroundResource(R.drawable.btn_login_register_pressed);
				// Puts the code button back to its plain label, replacing any seconds text that
				// onTick may have written.
				mBtnCode.setText(getString(R.string.register_verification_code));
				mRetrieveType = RETRIEVEBYEMAIL;
			}
			break;

		case R.id.retrieve_btn_verification_code:
			// 检查网络是否有连接
			if (VerifyUtil.CheckNetworkState(this)) {
				switch (mRetrieveType) {
				case RETRIEVEBYPHONE:
					// 检查手机号码框是否为空
					if (mEditPhone.getText().toString().trim().equals("")) {
						Toast.makeText(
								this,
								getString(R.string.register_toast_phoneNumbers_unable_null),
								Toast.LENGTH_SHORT).show();
						// This break leaves the inner switch, which ends handling of this click.
						break;
					}
					// 检查手机号码是否有效
					if (!VerifyUtil.isMobileNO(mEditPhone.getText().toString())) {
						Toast.makeText(
								this,
								getString(R.string.register_toast_phone_invalid),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// 检查手机号码是否已注册
					isPhoneRegister(mEditPhone.getText().toString().trim());
					break;
				case RETRIEVEBYEMAIL:
					// 检查邮箱框是否为空
					if (mEditEmail.getText().toString().trim().equals("")) {
						Toast.makeText(
								this,
								getString(R.string.register_toast_mail_unable_null),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// 检查邮箱是否有效
					if (!VerifyUtil.checkEmail(mEditEmail.getText().toString()
							.trim())) {
						Toast.makeText(
								this,
								getString(R.string.register_toast_mail_invalid),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// 检查邮箱是否已注册
					isEmailRegister(mEditEmail.getText().toString().trim());
					break;

				default:
					break;
				}
			}
			break;

		case R.id.retrieve_btn_submit:
			switch (mRetrieveType) {
			case RETRIEVEBYPHONE:
				// 保存手机号码和验证码输入框内容
				String phoneNumber = mEditPhone.getText().toString().trim();
				String phoneCaptcha = mEditCaptcha.getText().toString().trim();
				// 检查手机号码和验证码
				checkPhoneCaptcha(phoneCaptcha, phoneNumber);
				break;
			case RETRIEVEBYEMAIL:
				// 保存邮箱和验证码输入框内容
				String emailNumber = mEditEmail.getText().toString().trim();
				String emailCaptcha = mEditCaptcha.getText().toString().trim();
				// 检查邮箱和验证码
				checkEmailCaptcha(emailCaptcha, emailNumber);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 手机是否已注册
	 * 
	 * @param phoneNumber 手机号码
	 */
	private void isPhoneRegister(final String phoneNumber) {
		// The request body is a JSON object with the single key TELEPHONE, encoded as UTF-8. If
		// encoding throws, entity stays null and is still passed to the post.
		Map<String, String> map = new HashMap<String, String>();
		map.put("TELEPHONE", phoneNumber);
		String jsonString = ParseJson.gson.toJson(map);
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonString, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		RequestParams params = new RequestParams();
		// c and m go with the base address into JsonManager.getEntireUrl to build the request
		// address; here m is sendTelephone.
		params.add("c", "backpass");
		params.add("m", "sendTelephone");

		AsynHttpUtil.post(this,
				JsonManager.getEntireUrl("http://api.fitband.example/apiserver.php?", params),
				entity, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						JSONObject jsonObject = JSONObject.parseObject(responseString);
						// The presence of the INFO key alone counts as success, and its value
						// becomes the expected code. Without it, a toast shows and the timer is
						// not started, so the user can press again.
						if (jsonObject.containsKey("INFO")) {
							mPhoneNumber = phoneNumber;
							mPhoneCaptcha = jsonObject.getString("INFO");
							// Starting the timer makes onTick disable both the code button and the
							// email mode button until onFinish.
							mTimeCount.start();
						} else {
							Toast.makeText(
									RetrievePasswordActivity.this,
									getString(R.string.retrieveland_captcha_phone),
									Toast.LENGTH_SHORT).show();
						}
					}

					// A failed request shows nothing and leaves the stored number, code and timer
					// unchanged.
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
					}
				});
	}

	/**
	 * 邮箱是否已注册
	 * 
	 * @param emailString 邮箱
	 */
	private void isEmailRegister(String emailString) {
		// The body carries the single key EMAIL, and m is ebpass.
		Map<String, String> map = new HashMap<String, String>();
		map.put("EMAIL", emailString);
		String jsonString = ParseJson.gson.toJson(map);
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonString, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.add("c", "backpass");
		params.add("m", "ebpass");

		AsynHttpUtil.post(this,
				JsonManager.getEntireUrl("http://api.fitband.example/apiserver.php?", params),
				entity, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						JSONObject jsonObject = JSONObject.parseObject(responseString);
						// Success only shows a message. Unlike the phone flow, nothing is stored
						// and no countdown starts, so the email code is judged only by the server
						// in checkEmailCaptcha.
						if (jsonObject.containsKey("INFO")) {
							Toast.makeText(
									RetrievePasswordActivity.this,
									getString(R.string.retrieveland_change_emailcaptcha),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(RetrievePasswordActivity.this,
									getString(R.string.retrieveland_captcha_email),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// A failure with no response body shows the same message as success; a
						// failure that carries a body shows nothing.
						if (responseString == null) {
							Toast.makeText(
									RetrievePasswordActivity.this,
									getString(R.string.retrieveland_change_emailcaptcha),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * 检查验证码手机号是否对应
	 * 
	 * @param captchaString 验证码
	 * @param phoneString 手机号
	 */
	private void checkPhoneCaptcha(String captchaString, final String phoneString) {
		// The checks run in this order: empty number, invalid number, empty code, code differing
		// from mPhoneCaptcha, number differing from mPhoneNumber. The first one that fails shows
		// its toast and returns before any request. Example: the right code typed with a number
		// other than the one sent passes four checks and stops at the mismatch toast.
		if (phoneString.equals("")) {
			Toast.makeText(this,
					getString(R.string.register_toast_phoneNumbers_unable_null),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!VerifyUtil.isMobileNO(phoneString)) {
			Toast.makeText(this,
					getString(R.string.register_toast_phone_invalid),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (captchaString.equals("")) {
			Toast.makeText(this,
					getString(R.string.register_toast_Captcha_unable_null),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!captchaString.equals(mPhoneCaptcha)) {
			Toast.makeText(this,
					getString(R.string.register_toast_Captcha_error),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!phoneString.equals(mPhoneNumber)) {
			Toast.makeText(this,
					getString(R.string.register_toast_phone_mismatch),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The body carries TOKEN and TELEPHONE, and m is confirmationCode.
		Map<String, String> map = new HashMap<String, String>();
		map.put("TOKEN", captchaString);
		map.put("TELEPHONE", phoneString);
		String jsonString = ParseJson.gson.toJson(map);
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonString, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.add("c", "backpass");
		params.add("m", "confirmationCode");

		AsynHttpUtil.post(this,
				JsonManager.getEntireUrl("http://api.fitband.example/apiserver.php?", params),
				entity, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						JSONObject jsonObject = JSONObject.parseObject(responseString);
						// Only an INFO reply opens the next screen with the "phone" extra, and
						// finish() removes this screen from the back stack. A reply without INFO
						// shows nothing.
						if (jsonObject.containsKey("INFO")) {
							Intent intent = new Intent(
									RetrievePasswordActivity.this,
									RetrieveLandActivity.class);
							intent.putExtra("phone", phoneString);
							startActivity(intent);
							finish();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
					}
				});
	}

	/**
	 * 检查验证码邮箱是否对应
	 * 
	 * @param captchaString 验证码
	 * @param emailString 邮箱
	 */
	private void checkEmailCaptcha(String captchaString, final String emailString) {
		// Follows the same order as the phone check but has no local comparison, because no email
		// code is held here; the server decides.
		if (emailString.equals("")) {
			Toast.makeText(this,
					getString(R.string.register_toast_mail_unable_null),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!VerifyUtil.checkEmail(emailString)) {
			Toast.makeText(this,
					getString(R.string.register_toast_mail_invalid),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (captchaString.equals("")) {
			Toast.makeText(this,
					getString(R.string.register_toast_Captcha_unable_null),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The body carries TOKEN and EMAIL, and m is confirmationCodeEmail.
		Map<String, String> map = new HashMap<String, String>();
		map.put("TOKEN", captchaString);
		map.put("EMAIL", emailString);
		String jsonString = ParseJson.gson.toJson(map);
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonString, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.add("c", "backpass");
		params.add("m", "confirmationCodeEmail");

		AsynHttpUtil.post(this,
				JsonManager.getEntireUrl("http://api.fitband.example/apiserver.php?", params),
				entity, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						JSONObject jsonObject = JSONObject.parseObject(responseString);
						// An INFO reply passes the email on as the "email" extra and finishes this
						// screen; any other reply shows the code error toast.
						if (jsonObject.containsKey("INFO")) {
							Intent intent = new Intent(
									RetrievePasswordActivity.this,
									RetrieveLandActivity.class);
							intent.putExtra("email", emailString);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(RetrievePasswordActivity.this,
									getString(R.string.register_toast_Captcha_error),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
					}
				});
	}

	/** 计时器 UI用于控制按钮显示状态的回调 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Runs every second. It disables the code button, shows the remaining seconds and makes
		 * the email mode button unclickable while the countdown runs. Example: 59980 ms / 1000
		 * gives 59 by integer division, which is formatted into register_toast_again_send.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			mBtnCode.setBackgroundResource(R.drawable.btn_register_verification_code_pressed);
			mBtnCode.setClickable(false);
			mBtnCode.setText(String.format(
					getString(R.string.register_toast_again_send),
					millisUntilFinished / 1000));
			mBtnRetrieveByEmail.setClickable(false);
		}

		/**
		 * Restores the code button's label, clickability and background, and re-enables the email
		 * mode button. The same timer object is started again by a later successful send.
		 */
		@Override
		public void onFinish() {
			mBtnCode.setText(getString(R.string.register_toast_again_Captcha));
			mBtnCode.setClickable(true);
			mBtnCode.setBackgroundResource(R.drawable.bg_btn_getcaptcha);
			mBtnRetrieveByEmail.setClickable(true);
		}
	}
}
