/*
 * Lets the signed-in user set a new password and sends it to the server. initView reads the stored
 * login account and the old password passed in by the caller. It also hooks both new-password
 * fields so every edit reruns refreshConfirm, which makes the confirm button clickable only when
 * both fields hold non-blank text. On confirm, readyChangepassword checks that the two entries
 * match and are at least six characters long, hashes the new one with MD5 and hands it to
 * changePassword. changePassword posts JSON and returns to SettingActivity when the reply carries
 * an INFO key.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.VerifyUtil;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.view.ClearEditText;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class ChangePasswordActivity extends Activity implements
		View.OnClickListener, TextWatcher {
	// 登录账号
	private String mLoginAccount;
	// 原密码
	private String mOldPassword;
	// 账号类型
	private String mAccountType;

	// 新密码框
	private ClearEditText mEditPasswordNew;
	// 新密码框（再次输入）
	private ClearEditText mEditPasswordAgain;

	// 取消按钮
	private TextView mTVCancel;
	// 确认按钮
	private TextView mTVConfirm;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		initView();
	}

	private void initView() {
		mTVCancel = (TextView) findViewById(R.id.changpassword_btn_cancel);
		mTVCancel.setOnClickListener(this);
		mTVConfirm = (TextView) findViewById(R.id.changpassword_btn_confirm);
		mTVConfirm.setOnClickListener(this);
		mEditPasswordNew = (ClearEditText) findViewById(R.id.changepassword_et_new);
		mEditPasswordNew.addTextChangedListener(this);
		mEditPasswordAgain = (ClearEditText) findViewById(R.id.changepassword_et_newagain);
		mEditPasswordAgain.addTextChangedListener(this);
		mLoginAccount = AppConfig.getSharedPreferences(this).getString(
				"login_account", "");
		// 判断账号类型（email or mobile）
		if (mLoginAccount.contains("@")) {
			mAccountType = "email";
		} else {
			mAccountType = "telephone";
		}

		// The old password comes only from the launching intent and is sent to the server as
		// OLDPASS without changes. It is null if the caller set no such extra.
		mOldPassword = getIntent().getStringExtra("oldpassword");

		// Must run after both fields and the confirm button are looked up, because refreshConfirm
		// reads all three. With empty fields the button starts unclickable.
		refreshConfirm();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.changpassword_btn_cancel:
			startActivity(new Intent(this, SettingActivity.class));
			finish();
			break;

		case R.id.changpassword_btn_confirm:
			// The fields are checked again at click time, so a blank field never reaches
			// readyChangepassword.
			if (refreshConfirm()) {
				readyChangepassword();
			}
			break;

		default:
			break;
		}
	}

	/** 刷新确定按钮状态 返回值：是否允许提交 */
	private boolean refreshConfirm() {
		boolean canSubmit = true;
		// Both values are trimmed, so a field of only spaces counts as empty. The button text is
		// set to white only on the enabled branch.
		if (mEditPasswordNew.getText().toString().trim().equals("")
				|| mEditPasswordAgain.getText().toString().trim().equals("")) {
			mTVConfirm.setClickable(false);
			canSubmit = false;
		} else {
			mTVConfirm.setTextColor(Color.WHITE);
			mTVConfirm.setClickable(true);
		}
		return canSubmit;
	}

	/** 准备修改密码 */
	private void readyChangepassword() {
		// 两次密码不同
		if (!mEditPasswordNew.getText().toString().trim()
				.equals(mEditPasswordAgain.getText().toString().trim())) {
			Toast.makeText(ChangePasswordActivity.this,
					getString(R.string.login_toast_password_unlike),
					Toast.LENGTH_SHORT).show();
			// 密码长度不够
		} else if (mEditPasswordNew.getText().toString().trim().length() < 6) {
			Toast.makeText(ChangePasswordActivity.this,
					getString(R.string.register_toast_short), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Only the MD5 hash of the trimmed text is sent, not the typed text.
			String passwordString = VerifyUtil.md5(mEditPasswordNew.getText()
					.toString().trim());
			changePassword(mAccountType, mLoginAccount, passwordString,
					mOldPassword);
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param type
	 *            : 账号类型（email or mobile）
	 * @param name
	 *            : 登录账号
	 * @param password
	 *            : 密码
	 * @param oldpassword
	 *            : 原密码
	 */
	private void changePassword(String type, String name, String password,
			String oldpassword) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("USERNAME", name);
		map.put("NEWPASS", password);
		map.put("TYPE", type);
		map.put("OLDPASS", oldpassword);
		// The four values become a single JSON object body. The c and m query parameters below
		// select the server action.
		String jsonstring = ParseJson.gson.toJson(map);
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonstring, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.add("c", "backpass");
		params.add("m", "modifyUserPassword");

		String url = JsonManager.getEntireUrl("http://api.example/apiserver.php?", params);
		AsynHttpUtil.post(this, url, entity, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Success is recognised only by an INFO key in the reply. Without it the user
				// stays on this screen with no message, and onFailure above leaves the screen
				// unchanged as well.
				if (JSONObject.parseObject(responseString).containsKey("INFO")) {
					Intent intent = new Intent(ChangePasswordActivity.this,
							SettingActivity.class);
					intent.putExtra("success", true);
					startActivity(intent);
					// Finishing takes this screen off the back stack once SettingActivity has been
					// started.
					ChangePasswordActivity.this.finish();
				}
			}
		});

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit to either new-password field reruns the button check. The other two
		// TextWatcher methods stay empty because only the final text matters.
		refreshConfirm();
	}

}
