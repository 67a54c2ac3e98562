/*
 * Shows and edits the signed-in user's profile: name, sex, birth year, height, weight and their
 * units. It also shows the avatar over a blurred full-screen copy of itself, and has entries for
 * watch time display, time calibration, password change, unbinding and logout. Edits go into
 * mTempUserDefault, a clone of AppContext.mUserDefault made in onCreate. onDestroy uploads it as
 * userDefault.json only when its toString differs from the shared object, and copies it back after
 * a successful post. A new avatar comes from the camera or the gallery, passes through the system
 * crop activity and is posted as AVATAR.png; AppContext's upload listener list then calls saveAVA,
 * which hands the rest to the handler. The handler stamps the avatar time, saves the image and
 * re-uploads the settings.
 */
package com.zenravio.goccia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.ImageUtils;
import com.zenravio.goccia.common.MathTools;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.common.VerifyUtil;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.UserDefault;
import com.zenravio.goccia.view.MyScrollView;
import com.zenravio.goccia.view.NoticeDialog;
import com.zenravio.goccia.view.CustomToast;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

/**
 * 个人设置页面
 */
public class SettingActivity extends Activity implements AppContext.UploadAVAListener,
		AppContext.AvaReplaceListener, MyScrollView.OnScrollListener, View.OnTouchListener, TextWatcher {
	/**
	 * Its background alpha starts at 0 in init and then follows the scroll offset in onScroll.
	 */
	private LinearLayout mTitleBar;
	private MyScrollView mScrollView;
	/**
	 * A new dialog is built on each tap of the change-password row; the cancel case in Click
	 * dismisses whichever dialog was built last.
	 */
	private AlertDialog mPasswordDialog;
	private RelativeLayout mRelativeLayout;
	private ImageView mImageView;
	/**
	 * mLoginAccount is read from the login_account preference in init, and mAccountType is derived
	 * from it. mPasswordString is filled by afterTextChanged while the old-password field is
	 * edited.
	 */
	private String mLoginAccount, mAccountType, mPasswordString;

	/**
	 * The name watcher sets this to 8 when the text holds a Latin letter and to 5 when it holds a
	 * CJK ideograph. Text with neither leaves the last value in place.
	 */
	private int mMaxNameLength = 8; // 输入的字的个数

	// 动态背景模糊化部分
	private FrameLayout mFullScreenView;
	/**
	 * Blurred, downscaled copy of the avatar, used as the background of mFullScreenView. It is
	 * rebuilt each time the avatar bitmap changes.
	 */
	private Bitmap mBitmapVague;

	/**
	 * Handled in the handler, which sends the two exit broadcasts.
	 */
	public static final int MSG_ACTIVITY_EXIT = 291;
	public static final int MSG_FINISH_ITSELF = 3;
	/**
	 * These three values match the item indexes of the display-mode dialog in Click: 0 is time
	 * then progress, 1 is time only, 2 is progress only.
	 */
	private static final int SHOWTIMEANDPROGRESS = 0;
	private static final int SHOWTIMEONLY = 1;
	private static final int SHOWPROGRESSONLY = 2;

	private LinearLayout mLLhalf;
	// <--------------------以下是参数界面和相关参数部分--------------------------------------------------->
	private TextView mTVSex;
	private EditText mEditText;
	private TextView mTVBirthday;
	private ImageView mIVHead;
	private ImageView mIVRedDot;
	/**
	 * Kept as a field because the confirm listener reads it after Click returns; a fresh picker is
	 * built on each tap.
	 */
	private NumberPicker birthdayPicker;
	private TextView mTVHeight;
	private TextView mTVHeightUnit;
	/**
	 * Mirror LENGTH_BRITISH and WEIGHT_BRITISH. The height this screen stores stays in
	 * centimetres, and the weight is only ever shown; the flags decide the display text and which
	 * height picker is built.
	 */
	private boolean mHeightIsBritish = false,mWeightIsBritish = false;
	/**
	 * Created once in init and reused by every height dialog. Each hightChoice call replaces its
	 * view, title and buttons before create().
	 */
	private AlertDialog.Builder mBuilderHeight;
	private NumberPicker mHightPicker;
	private Button mBTNDistanceLeft, mBTNDistanceRight;
	/**
	 * Filled from MathTools.getArrFeet in init. The imperial height picker shows these strings,
	 * and the picker value is the index into this array.
	 */
	private String[] arrFeet;// 英尺数组
	private TextView mTVWeight;
	private TextView mTVWeightUnit;
	private Button mBTNWeightLeft, mBTNWeightRight;
	private TextView mTVGocciaId;  //手表ID
	/** 用于网络请求的中间UserDefault对象，该对象可直接赋值给AppContext.mUserDefault */
	private UserDefault mTempUserDefault;		// 点击deny应该不进行上传网络，点击accept再进行网络请求，当activity的onDestroy不为deny时上传网络
	
	/**
	 * When false, onDestroy skips the settings upload even if the settings were edited.
	 */
	public boolean isNeedUploadData = true; 
	/**
	 * Used by onTouch to hide the soft keyboard.
	 */
	private InputMethodManager mInputMethodManager;

	// 调用照相机返回图片文件
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/Goccia/Portrait/";
	/**
	 * Sent as outputX and outputY to the crop activity, so the avatar is asked for as a 640 by 640
	 * square.
	 */
	private static final int CROP = 640;
	/**
	 * Reset by both getCameraTempFile and getUploadTempFile, together with mProtraitPath.
	 * uploadNewPhoto reads whichever was set last, which after a crop is the crop output file.
	 */
	private File mProtraitFile;
	private Bitmap mProtraitBitmap;
	private String mProtraitPath; // 自定义文件路径（完整路径，包含文件名）
	/**
	 * Set only in getCameraTempFile. The camera result carries no data, so onActivityResult for
	 * request 1 crops from this Uri.
	 */
	private Uri mOrigUri;
	private Uri mCropUri; // 这个 Uri 应该是在返回 CROP 等 Intent 中由外部程序传递过来 当捕获照片时，这个值为null

	// <--------------------------以上是参数界面和相关参数部分---------------------------------------------------------->

	// <---------------------------以下是handler,ondestroy,点击事件部分---------------------------------------------------------->
	public Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			// Message 1 comes from replaceAVA and message 17 from saveAVA. Handling them here
			// keeps view and bitmap updates on the thread that owns this handler.
			switch (msg.what) {
			case 1:
				// 重新获取我的模块中的头像文件 和 获取背景图片资源
				mProtraitBitmap = ImageUtils.getBitmap(SettingActivity.this, "AVATAR.png");
				// 切换头像时，获取背景模糊图片，第二次点击背景模糊时不再获取
				if (mProtraitBitmap != null) {
					// The avatar is shrunk to a sixth of the screen width and a sixth of the
					// height below the status bar before blurring. For example, 1080 by 1920 with
					// a 75 pixel status bar gives 180 by 307, since 1845 / 6 = 307.5 is truncated.
					DisplayMetrics dm = AppContext.getDm(SettingActivity.this);
					// 先进行缩放，可以增加虚化的效果
					Bitmap bitmap = ImageUtils.zoomBitmap(
							mProtraitBitmap,
							(int) (dm.widthPixels / 6f),
							(int) ((dm.heightPixels - AppContext
									.getStatusHeight(SettingActivity.this)) / 6f));
					// 模糊化要用scale1肯定会出现图片失真
					mBitmapVague = ImageUtils.fastblur(SettingActivity.this, bitmap, 25);
					mIVHead.setImageBitmap(mProtraitBitmap);
					// The red dot image is cleared once a replaced avatar has been loaded.
					mIVRedDot.setImageBitmap(null);
					mFullScreenView.setBackground(new BitmapDrawable(
							mBitmapVague));
				}
				break;
			case MSG_ACTIVITY_EXIT:
				// 退出程序
				Intent i = new Intent();
				i.setAction("app_exit");
				sendBroadcast(i);
				Intent ii = new Intent();
				ii.setAction("menu_exit");
				sendBroadcast(ii);
				break;
			case 17: 
				// 保存头像图片信息
				String avaTime = StringUtils.formatByActivateStyle(new Date());
				AppContext.mUserDefault.setAVATAR(avaTime);
				mTempUserDefault.setAVATAR(avaTime);
				// 刷新
				mIVHead.setImageBitmap(mProtraitBitmap);
				mFullScreenView.setBackground(new BitmapDrawable(mBitmapVague));
				// Saved at quality 100. A failed save is only printed, and the settings upload
				// below still runs.
				try {
					ImageUtils.saveImage(SettingActivity.this, "AVATAR.png",
							mProtraitBitmap, 100);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 上传新的配置文件
				String json = ParseJson.gson.toJson(AppContext.mUserDefault,
						UserDefault.class);
				StringEntity entity = null;
				// UTF-8 is always supported by Java, so the catch is not expected to run.
				try {
					entity = new StringEntity(json, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				RequestParams params = new RequestParams();
				// Query parameters: method userdata, an empty username, the BUTTONID, and fname
				// naming the stored file.
				params.add("method", "userdata");
				params.add("username", "");
				params.add("buttonid", Integer.toString(AppContext.mUserDefault.getBUTTONID()));
				params.add("fname", "userDefault.json");
				AsynHttpUtil.post(
						SettingActivity.this,
						JsonManager
								.getEntireUrl("http://203.0.113.10:8080/api.php?", params),
						entity, new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int paramInt,
									Header[] paramArrayOfHeader,
									String paramString) {
								// 写入数据
								FileUtils.writeToConfig(SettingActivity.this,
										"userDefault.json", json);
							}

							// A failed upload leaves the local userDefault.json as it was, and
							// nothing is shown to the user.
							@Override
							public void onFailure(int paramInt,
									Header[] paramArrayOfHeader,
									String paramString, Throwable paramThrowable) {
							}
						});

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// 复制UserDefault到AppContext后
		mTempUserDefault = (UserDefault) AppContext.mUserDefault.clone();
		init();
	}

	/**
	 * 设置界面所有点击事件
	 * 
	 * @param View
	 *            v
	 */
	public void Click(View v) {
		// Dispatches on view id. It covers the rows and buttons of this layout as well as the
		// cancel and confirm buttons of the password dialog.
		switch (v.getId()) {
		case R.id.setting_iv_head:
			// Order matters: imageChoose treats index 0 as the album and index 1 as the camera.
			final CharSequence[] items = {
					getString(R.string.setting_from_album),
					getString(R.string.setting_from_camera) };
			imageChoose(items);
			break;
		case R.id.setting_edit_name:
			// The cursor is shown on tap; the IME done action or a touch on the half layout hides
			// it again.
			mEditText.setCursorVisible(true);
			break;
		case R.id.setting_tv_sex:
			final String[] arrSex = { getString(R.string.setting_dialog_woman),
					getString(R.string.setting_dialog_man) };
			final NumberPicker sexPicker = new NumberPicker(this);
			sexPicker.setDisplayedValues(arrSex);
			// With a minimum of 0 and a maximum of 1, the picker value is directly the SEX code.
			sexPicker.setMaxValue(arrSex.length - 1);
			sexPicker.setMinValue(0);
			// UserDefault.SEX 0-女 1-男 与 Dialog.sexPicker的值
			// 0-女 1-男相同，直接使用
			sexPicker.setValue(mTempUserDefault.getSEX());
			AlertDialog sexDialog = new AlertDialog.Builder(this)
					.setView(sexPicker)
					.setTitle(getString(R.string.setting_dialog_chooseSex))
					.setPositiveButton(R.string.setting_dialog_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mTVSex.setText(arrSex[sexPicker.getValue()]);
									// 如果是男，,或者是女上传服务器
									switch (sexPicker.getValue()) {
									case 0:
										mTempUserDefault.setSEX(0);
										break;
									case 1:
										mTempUserDefault.setSEX(1);
										break;
									default:
										break;
									}
								}
							})
					.setNegativeButton(R.string.setting_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			sexDialog.setCanceledOnTouchOutside(true);
			sexDialog.show();
			break;
		case R.id.setting_tv_birthday:
			birthdayPicker = new NumberPicker(this);
			// 设置选择范围 1900-2099
			birthdayPicker.setMaxValue(2099);
			birthdayPicker.setMinValue(1900);
			// 转换为java.util.Date类型 并设置默认选中的生日值
			birthdayPicker.setValue(StringUtils.parseByDay(
					mTempUserDefault.getBIRTHDAY()).getYear() + 1900);
			// Not focusable, so the picker's number field does not open the keyboard.
			birthdayPicker.setFocusable(false);
			birthdayPicker.setFocusableInTouchMode(false);
			AlertDialog birthdayDialog = new AlertDialog.Builder(this)
					.setView(birthdayPicker)
					.setTitle(R.string.setting_dialog_chooseBirthday)
					.setPositiveButton(R.string.setting_dialog_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									mTVBirthday.setText(""
											+ birthdayPicker.getValue());
									// Only the year is replaced; month and day come from the
									// stored BIRTHDAY. For example, a day in May 1990 with 1985
									// picked becomes setYear(85), the same day in May 1985.
									Date tempDate = StringUtils
											.parseByDay(mTempUserDefault
													.getBIRTHDAY());
									tempDate.setYear(Integer
											.parseInt(String
													.valueOf(birthdayPicker
															.getValue())) - 1900);
									mTempUserDefault
											.setBIRTHDAY(StringUtils
													.formatByDay(tempDate));
								}
							})
					.setNegativeButton(R.string.setting_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			birthdayDialog.setCanceledOnTouchOutside(true);
			birthdayDialog.show();
			break;
		case R.id.setting_tv_height:
			// A new picker is made for each dialog and must be set before hightChoice, which
			// configures and shows it.
			mHightPicker = new NumberPicker(this);
			hightChoice(mHeightIsBritish);
			break;
		case R.id.setting_tv_weight:
			// This row does not edit the weight. It asks for confirmation and then opens
			// TargetActivity.
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.setting_dialog_notice))
					.setMessage(getString(R.string.setting_dialog_height))
					.setPositiveButton(getString(R.string.setting_dialog_confirm),new  DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface paramDialogInterface,	int paramInt) {
									startActivity(new Intent(SettingActivity.this,TargetActivity.class));
								}
					})
					.setNegativeButton(getString(R.string.setting_dialog_cancel),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(	DialogInterface dialog,	int which) 
								{
									dialog.dismiss();  //取消的话 直接关闭对话框
								}
					}).create().show();
			break;
		case R.id.setting_llv_distance:
			// Flips the unit, stores the flag in the temporary settings and shows the stored
			// centimetre height again in the new unit. The height value itself is not changed.
			if (mHeightIsBritish) {
				mHeightIsBritish = false;
				mTempUserDefault.setLENGTH_BRITISH(false);
				mBTNDistanceLeft
						.setBackgroundResource(R.drawable.btn_setting_unit_trans_left);
				mBTNDistanceLeft.setTextColor(Color.WHITE);
				mBTNDistanceRight
						.setBackgroundResource(R.drawable.btn_setting_unit_white_right);
				mBTNDistanceRight.setTextColor(Color.rgb(42,42,42));
				mTVHeight.setText(mTempUserDefault.getHEIGHT() + "");
				mTVHeightUnit.setText("cm");
			} else {
				mHeightIsBritish = true;
				mTempUserDefault.setLENGTH_BRITISH(true);
				mBTNDistanceLeft
						.setBackgroundResource(R.drawable.btn_setting_unit_white_left);
				mBTNDistanceLeft.setTextColor(Color.rgb(42,42,42));
				mBTNDistanceRight
						.setBackgroundResource(R.drawable.btn_setting_unit_trans_right);
				mBTNDistanceRight.setTextColor(Color.WHITE);
				mTVHeight.setText(MathTools.cmToFit(mTempUserDefault.getHEIGHT()));
				// The unit label is cleared because the value text already comes from cmToFit.
				mTVHeightUnit.setText("");
			}
			break;
		case R.id.setting_llv_weight:
			// Same toggle for weight. The shown value is the stored kilograms, either as is or
			// converted by kgToLb.
			if (mWeightIsBritish) {
				mWeightIsBritish = false;
				mTempUserDefault.setWEIGHT_BRITISH(false);
				mBTNWeightLeft
						.setBackgroundResource(R.drawable.btn_setting_unit_trans_left);
				mBTNWeightLeft.setTextColor(Color.WHITE);
				mBTNWeightRight
						.setBackgroundResource(R.drawable.btn_setting_unit_white_right);
				mBTNWeightRight.setTextColor(Color.rgb(42,42,42));
				mTVWeight.setText(mTempUserDefault.getWEIGHT() + "");
				mTVWeightUnit.setText("kg");
			} else {
				mWeightIsBritish = true;
				mTempUserDefault.setWEIGHT_BRITISH(true);
				mBTNWeightLeft
						.setBackgroundResource(R.drawable.btn_setting_unit_white_left);
				mBTNWeightLeft.setTextColor(Color.rgb(42,42,42));
				mBTNWeightRight
						.setBackgroundResource(R.drawable.btn_setting_unit_trans_right);
				mBTNWeightRight.setTextColor(Color.WHITE);
				mTVWeight.setText(MathTools.kgToLb(mTempUserDefault.getWEIGHT()) + "");
				mTVWeightUnit.setText("lb");
			}
			break;
		case R.id.setting_rl_showtime:
			// 同步时间和进度
			AVAnalytics.onEvent(SettingActivity.this,"时间和进度",1);
			String[] choice=new String[3];
			choice[0]=getString(R.string.setting_dialog_timepriority);
			choice[1]=getString(R.string.setting_dialog_timeonly);
			choice[2]=getString(R.string.setting_dialog_progressonly);
			AlertDialog showTimeDialog=new AlertDialog.Builder(this)
				.setTitle(getString(R.string.setting_dialog_notice))
				.setItems(choice,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						switch(which)
						{
						// Each choice opens LightSyncActivity with an operate type: 6 for time and
						// progress, 4 for time only, 5 for progress only. The serialised temporary
						// settings go with it, so unsaved edits reach that screen.
						case SHOWTIMEANDPROGRESS:
							AVAnalytics.onEvent(SettingActivity.this,"时间和进度","先时间后进度",1);
							Intent intenAll = new Intent(getApplicationContext(),LightSyncActivity.class);
							intenAll.putExtra("mOperateType",6);
							intenAll.putExtra("userDefault", ParseJson.gson.toJson(mTempUserDefault,UserDefault.class));
							startActivity(intenAll);
							break;
						case SHOWTIMEONLY:
							AVAnalytics.onEvent(SettingActivity.this,"时间和进度","只显示时间",1);
							Intent intentTime = new Intent(getApplicationContext(),LightSyncActivity.class);
							intentTime.putExtra("mOperateType",4);
							intentTime.putExtra("userDefault", ParseJson.gson.toJson(mTempUserDefault,UserDefault.class));
							startActivity(intentTime);
							break;
						case SHOWPROGRESSONLY:
							AVAnalytics.onEvent(SettingActivity.this,"时间和进度","只显示进度",1);
							Intent intentProgress = new Intent(getApplicationContext(),LightSyncActivity.class);
							intentProgress.putExtra("mOperateType",5);
							intentProgress.putExtra("userDefault", ParseJson.gson.toJson(mTempUserDefault,UserDefault.class));
							startActivity(intentProgress);
							break;
						}
					}
				})
				.setNegativeButton(R.string.setting_dialog_cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				}).create();
			
			showTimeDialog.setCanceledOnTouchOutside(true);
			showTimeDialog.show();
			break;
		case R.id.setting_rl_checktime:
			// 校对时间
			Intent intentD = new Intent(getApplicationContext(),LightSyncActivity.class);
			// Operate type 2 is used for time calibration, again with the temporary settings as
			// JSON.
			intentD.putExtra("mOperateType",2);
			intentD.putExtra("userDefault", ParseJson.gson.toJson(mTempUserDefault,UserDefault.class));
			startActivity(intentD);
			break;
		case R.id.setting_rl_changepassword:
			// 修改密码
			mPasswordDialog = new AlertDialog.Builder(this).create();
			// 获取自定义View的权限，将自定义界面填充到alter.xml中
			View view = View.inflate(SettingActivity.this,
					R.layout.dialog_findbackpassword, null);
			EditText editPassword = (EditText) view
					.findViewById(R.id.edit_oldpassword);
			editPassword.addTextChangedListener(this);
			mPasswordDialog.setView(view);
			mPasswordDialog.show();
			break;
		case R.id.setting_btn_disassociation:
			// 解除关联
			AVAnalytics.onEvent(SettingActivity.this,"60001-解除关联",1);
			// The tag "disassociation" is passed to NoticeDialog, and its confirm button carries
			// the unbind text.
			new NoticeDialog(SettingActivity.this, "disassociation").builder()
					.setCancelable(true)
					.setMsg(R.string.setting_unbindcontent)
					.setButtontext(R.string.setting_confirmunbind).show();
			break;
		case R.id.setting_btn_exit:
			// 退出本账号
			AVAnalytics.onEvent(SettingActivity.this, "60001-退出账号", 1);
			// Same pattern with the tag "logout" and the exit texts.
			new NoticeDialog(SettingActivity.this, "logout").builder()
					.setCancelable(true).setMsg(R.string.setting_exitcontent)
					.setButtontext(R.string.setting_confirmexit).show();
			break;
		case R.id.setting_btn_back:
			// This class overrides finish, which also removes it from both avatar listener lists.
			finish();
			break;
		case R.id.oldpassword_btn_cancel:
			// 取消对话框
			mPasswordDialog.dismiss();
			break;
		case R.id.oldpassword_btn_confirm:
			// 校验密码是否正确
			checkOldPassword(mAccountType, mLoginAccount, mPasswordString);
			break;
		default:
			break;
		}
	}

	/**
	 * 验证旧密码
	 * 需要上传走的网络：修改密码的网络请求，返回成功
	 * @param accountType
	 * @param loginAccount
	 * @param loginPassword
	 */
	private void checkOldPassword(final String accountType, String loginAccount,
			String loginPassword) {
		// When CheckNetworkState reports no network, this method does nothing further.
		if (VerifyUtil.CheckNetworkState(SettingActivity.this)) {
			if (loginPassword != null && !"".equals(loginPassword)) {
				Map<String, String> map = new HashMap<String, String>();
				// Only the MD5 hash is sent and later passed to ChangePasswordActivity, never the
				// typed text.
				final String password = VerifyUtil.md5(loginPassword);
				map.put("TYPE", accountType);
				map.put("USERNAME", loginAccount);
				map.put("OLDPASS", password);
				String jsonString = ParseJson.gson.toJson(map);
				StringEntity entity = null;
				try {
					entity = new StringEntity(jsonString, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				RequestParams params = new RequestParams();
				params.add("c", "backpass");
				params.add("m", "repassword");
				AsynHttpUtil.post(SettingActivity.this,
						JsonManager.getEntireUrl("http://api.example/apiserver.php?", params),
						entity, new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString) {
								// A response with an INFO key means the old password was accepted.
								// Any other JSON shows the error toast.
								if (JSONObject.parseObject(responseString).containsKey(
										"INFO")) {
									// 旧密码验证成功，进入修改密码界面，把旧密码传递ChangePasswordActivity
									Intent intent = new Intent(
											SettingActivity.this,
											ChangePasswordActivity.class);
									intent.putExtra("oldpassword", password);
									startActivity(intent);
									// Finishing here means returning from the change screen does
									// not land back on this one; finish also removes the
									// listeners.
									finish();
								} else {
									Toast.makeText(SettingActivity.this,
											getString(R.string.changepassword_tv_error),
											Toast.LENGTH_SHORT).show();
								}
							}
							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
							}
						});
			} else {
				CustomToast
						.showToast(SettingActivity.this,R.string.login_toast_password_unable_null,Toast.LENGTH_SHORT);
			}
		}
	}


	/**
	 * 设置身高尺寸选择器 根据单位是否为英制分别设置
	 * 
	 * @param unitFlag
	 *            是否为英制单位
	 */
	private void hightChoice(final boolean unitFlag) {
		if (!unitFlag) {
			// In metric mode the range is 100 to 250 cm, and the stored HEIGHT is preselected.
			mHightPicker.setMaxValue(250);
			mHightPicker.setMinValue(100);
			mHightPicker.setValue(mTempUserDefault.getHEIGHT());
		} else {
			mHightPicker.setDisplayedValues(arrFeet);
			mHightPicker.setMaxValue(arrFeet.length - 1);
			mHightPicker.setMinValue(0);
			//当前mTempUserDefault中的值存入Value中
			int selected = -1;
			for (int i = 0; i < arrFeet.length;i++)
			{
				if(arrFeet[i].equals(MathTools.cmToFit(mTempUserDefault.getHEIGHT()))){
					selected = i;
				}
			}
			mHightPicker.setValue(selected);
		}
		// The shared builder is reused, so every setter here must run again to replace what the
		// previous dialog set.
		AlertDialog heightDialog = mBuilderHeight
				.setView(mHightPicker)
				.setTitle(getString(R.string.setting_dialog_chooseHeight))
				.setPositiveButton(R.string.setting_dialog_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int whichButton) {
								// unitFlag is captured when the dialog opens. Confirmation stores
								// in the unit that was active then, even if the toggle changed in
								// between.
								if (!unitFlag) {
									mTVHeight.setText(mHightPicker.getValue() + "");
									mTVHeightUnit.setText("cm");
									mTempUserDefault.setLENGTH_BRITISH(false);
									mTempUserDefault.setHEIGHT(mHightPicker.getValue());
								} else {
									mTVHeight.setText(arrFeet[mHightPicker.getValue()]);
									mTVHeightUnit.setText("");
									mTempUserDefault.setLENGTH_BRITISH(true);
									// 需要转换为公制以后再保存
									mTempUserDefault.setHEIGHT(MathTools.fiToCm(arrFeet[mHightPicker.getValue()]));
								}
								// 选择并确定时单位才改变
							}
						})
				.setNegativeButton(R.string.setting_dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
							}
						}).create();
		heightDialog.setCanceledOnTouchOutside(true);
		heightDialog.show();
	}

	// <---------------------------选择照片以及照相部分---------------------------------------------------------------------------->
	/**
	 * 选择照片
	 */
	private void imageChoose(CharSequence[] items) {
		// The dialog closes when the user touches outside it; picking an item starts the album or
		// the camera.
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.upload_img))
				.setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// 根据用户的选择，分别打开相册或者相机进行选择图片，然后再启动裁剪应用
						if (item == 0) {
							// 打开相册
							startImagePick();
						} else if (item == 1) {
							// 调用系统相机,获取刚刚捕获到的图片
							startActionCamera();
						}
					}
				}).create();
		imageDialog.setCanceledOnTouchOutside(true);
		imageDialog.show();
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to the Uri from getCameraTempFile. If no storage is mounted, that Uri
		// is null.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	/**
	 * 选择图片裁剪
	 */
	protected void startImagePick() {
		Intent intent;
		intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 2 sends the chosen content Uri back to onActivityResult.
		startActivityForResult(Intent.createChooser(intent, getString(R.string.setting_choose_file)), 2);
	}

	/**
	 * 用于拍照裁剪图片的临时存放路径 只调用一次startActivityForResult可以用 如果调用多次不能用
	 * 
	 * @return
	 */
	private Uri getCameraTempFile() {
		Uri uriForFile = null;
		// Files go to FILE_SAVEPATH on external storage. The folder is created on demand.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 保存在自定义路径的文件
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

			// 输出格式如 20160602103501
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.getDefault());
			// 获取当前设备的系统时间
			Date date = new Date();
			String timeStamp = simpleDate.format(date);
			// The name carries a yyyyMMddHHmmss stamp, so two calls within the same second get the
			// same file.
			String cropFileName = "goccia_camera_" + timeStamp + ".jpg";
			mProtraitPath = FILE_SAVEPATH + cropFileName;
			mProtraitFile = new File(mProtraitPath);
			mCropUri = Uri.fromFile(mProtraitFile);
			// 调用系统相机，获取到的头像地址与调用相机之前传递过去的地址是一样的mProtraitPath(自定义路径地址)
			mOrigUri = mCropUri;
			uriForFile = mCropUri;
		} else {
			CustomToast.showToast(this, getString(R.string.setting_no_sdcard), Toast.LENGTH_SHORT);
		}
		return uriForFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed result returns early, leaving the path, file and bitmap fields as
		// they were.
		if (resultCode != RESULT_OK) {
			return;
		}

		// Request codes: 0 is the crop result, 1 the camera, 2 the gallery, 3 finishes this
		// activity.
		switch (requestCode) {
		case 0:
			uploadNewPhoto();
			break;
		// 此处没有onActivityResult返回的data，数据为null
		case 1:
			// 需要指定文件
			startActionCrop(mOrigUri);
			break;
		case 2:
			// The gallery result carries the picked image Uri in data.
			startActionCrop(data.getData());
			break;
		case 3:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 提取保存裁剪之后的图片数据，并上传至服务端
	 */
	@SuppressLint("NewApi")
	private void uploadNewPhoto() {
		// The path must be set and the file must exist. Otherwise mProtraitBitmap keeps its
		// previous value, and the upload below runs if that value is not null.
		if (!StringUtils.isEmpty(mProtraitPath) && mProtraitFile.exists()) {
			mProtraitBitmap = ImageUtils.getBitmapByPath(mProtraitPath);
			DisplayMetrics dm = AppContext.getDm(SettingActivity.this);
			// 先进行缩放，可以增加虚化的效果
			Bitmap bitmap = ImageUtils.zoomBitmap(mProtraitBitmap, (int) (dm.widthPixels / 6f),
					(int) ((dm.heightPixels - AppContext.getStatusHeight(this)) / 6f));
			mBitmapVague = ImageUtils.fastblur(this, bitmap, 25);
		}
		// 上传至服务器
		if (mProtraitBitmap != null) {
			uploadAVA(mProtraitBitmap);
		}
	}

	/**
	 * 上传新照片的头像文件
	 * 
	 * @param bitmap
	 */
	@SuppressLint("NewApi")
	private void uploadAVA(Bitmap bitmap) {
		// The new avatar and blur are shown at once, before the server answers.
		mIVHead.setImageBitmap(bitmap);
		mFullScreenView.setBackground(new BitmapDrawable(mBitmapVague));
		// The body is the bitmap compressed at quality 100. The compression format is left to
		// ImageUtils.
		byte[] bytes = ImageUtils.compressBitmapToByte(mProtraitBitmap, 100);
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		// Registering here lets onSuccess reach this activity's saveAVA, which removes it from the
		// list again.
		AppContext.uploadListeners.add(this);
		RequestParams params = new RequestParams();
		params.add("method", "userdata");
		params.add("username", "");
		params.add("buttonid", Integer.toString(AppContext.mUserDefault.getBUTTONID()));
		params.add("fname", "AVATAR.png");
		AsynHttpUtil.post(SettingActivity.this,
				JsonManager.getEntireUrl("http://203.0.113.10:8080/api.php?", params), entity,
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int paramInt,	Header[] paramArrayOfHeader, String paramString) {
						// Every registered upload listener is told to save the avatar.
						for (AppContext.UploadAVAListener listener : AppContext.uploadListeners) {
							listener.saveAVA();// 通知保存头像
						}
					}

					@Override
					public void onFailure(int paramInt,
							Header[] paramArrayOfHeader, String paramString,
							Throwable paramThrowable) {
						// 上传失败，清空监听
						AppContext.uploadListeners.clear();
					}
				});
	}

	/**
	 * 裁剪图片的具体操作
	 * 
	 * @param data
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");// 设置数据源
		// The output file must be chosen before launching, because that sets the mProtraitPath
		// read by uploadNewPhoto.
		Uri tempUri = getUploadTempFile(data, intent);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);// 指定输出路径
		// Extras ask for a 1:1 crop box, a CROP-sized square output and scaling up of small
		// images.
		intent.putExtra("crop", "true");// 裁剪时是否保留图片的比例，这里的比例是1:1
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);// 去黑边
		intent.putExtra("scaleUpIfNeeded", true);// 去黑边
		// Null means storage is missing or no source path could be resolved. A toast is shown
		// instead of starting the crop.
		if (tempUri == null) {
			CustomToast.showToast(this, getString(R.string.setting_selected_notused),Toast.LENGTH_SHORT);
		} else {
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 用于裁剪完成后上传的图片路径 只调用一次startActivityForResult可以用
	 * 
	 * @param data
	 *            用于拿取源文件
	 * @param intent
	 *            用于拿取后缀
	 * @return
	 */
	private Uri getUploadTempFile(Uri data, Intent intent) {
		Uri uriForFile = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 保存在自定义路径的文件
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

			// 输出格式如 20160602103501
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.getDefault());
			// 获取当前设备的系统时间
			Date date = new Date();
			String timeStamp = simpleDate.format(date);
			// First tries to read a path from a non-standard Uri, then falls back to resolving it
			// through ImageUtils with the crop intent.
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(data);
			// 如果是标准Uri
			if (StringUtils.isEmpty(thePath)) {
				thePath = ImageUtils.getAbsoluteImagePath(this, data, intent);
			}
			if (thePath != null) {
				// 获取源文件后缀
				String ext = FileUtils.getFileFormat(thePath);
				// The extension is taken from the source file, with png as the default. A source
				// named photo with no extension gives goccia_crop_ plus the time stamp plus .png.
				ext = StringUtils.isEmpty(ext) ? "png" : ext;
				String cropFileName = "goccia_crop_" + timeStamp + "." + ext;
				mProtraitPath = FILE_SAVEPATH + cropFileName;
				mProtraitFile = new File(mProtraitPath);
				mCropUri = Uri.fromFile(mProtraitFile);
				uriForFile = mCropUri;
			}
		} else {
			CustomToast.showToast(this, getString(R.string.no_sdcard_used),Toast.LENGTH_SHORT);
		}
		return uriForFile;
	}

	// <--------------------------选择照片以及照相部分------------------------------------------------------------------------>


	// <--------------------------初始化-------------------------------------------------->
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void init() {
		// 顶部标题栏控件
		mTitleBar = (LinearLayout) findViewById(R.id.setting_bg_ll);
		// The title bar starts fully transparent; onScroll raises its alpha as the page scrolls.
		mTitleBar.getBackground().setAlpha(0);
		mScrollView = (MyScrollView) findViewById(R.id.setting_sv_scrollView);
		mScrollView.setOnScrollListener(this);
		// 头像模糊背景
		mFullScreenView = (FrameLayout) findViewById(R.id.setting_bg_fl);

		mIVHead = (ImageView) findViewById(R.id.setting_iv_head);
		mIVRedDot=(ImageView) findViewById(R.id.red_dot);

		// When a new avatar is pending, loading is deferred: replaceAVA later sends message 1.
		// Otherwise the stored AVATAR.png is loaded now.
		if (AppContext.isUpdateNewAVA()) {
			// 使用消息机制重新加载头像图片
			AppContext.listeners.add(this);
		} else {
			// 此为设置界面获取头像图片和设置背景图片虚化
			mProtraitBitmap = ImageUtils.getBitmap(this, "AVATAR.png");
			// A recycled bitmap cannot be drawn, so it is skipped like a missing one.
			if (mProtraitBitmap != null && !mProtraitBitmap.isRecycled()) {
				MyLogger.getLogger("@dev-log").e("SettingActivity init",Boolean.valueOf(AppContext.isUpdateNewAVA()));
				DisplayMetrics dm = AppContext.getDm(this);
				Bitmap bitmap = ImageUtils.zoomBitmap(mProtraitBitmap,(int) (dm.widthPixels / 6f),(int) ((dm.heightPixels - AppContext.getStatusHeight(this)) / 6f));
				mBitmapVague = ImageUtils.fastblur(this, bitmap, 25);
				mIVHead.setImageBitmap(mProtraitBitmap);
				mFullScreenView.setBackground(new BitmapDrawable(mBitmapVague));
			}
		}
			
			// 个人信息
			mEditText = (EditText) findViewById(R.id.setting_edit_name);
			mEditText.setText(mTempUserDefault.getUSERNAME());
			mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView arg0, int actionid,
						KeyEvent event) {
					if (actionid == EditorInfo.IME_ACTION_DONE) {
						mEditText.setCursorVisible(false);
					}
					// Returning false lets the editor keep its default handling of the action.
					return false;
				}
			});
			mEditText.addTextChangedListener(new TextWatcher() {
				private CharSequence mText;// 监听前的文本
				private int mSelectionStart;// 光标开始位置
				private int mSelectionEnd;// 光标结束位置

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					mText = s;
				}

				@Override
				public void afterTextChanged(Editable editable) {
					mSelectionStart = mEditText.getSelectionStart();
					mSelectionEnd = mEditText.getSelectionEnd();

					// Every change is copied to the temporary username before trimming. The
					// deletion below runs this watcher again, which then copies the trimmed text.
					mTempUserDefault.setUSERNAME(editable.toString());

					String txt = mEditText.getText().toString();
					// 用给出的正则表达式编译一个模式Pattern
					Pattern p = Pattern.compile("[a-zA-Z]");
					Matcher m = p.matcher(txt);
					if (m.find()) {
						mMaxNameLength = 8;
					}

					Pattern p1 = Pattern.compile("[\u4e00-\u9fa5]");
					Matcher m1 = p1.matcher(txt);
					if (m1.find()) {
						mMaxNameLength = 5;
					}

					// 超出长度时删除刚输入的字符
					if (mText.length() > mMaxNameLength && mSelectionStart != 0) {
						editable.delete(mSelectionStart - 1, mSelectionEnd);
						mEditText.setSelection(mSelectionEnd);
					}
				}
			});

			// 性别
			mTVSex = (TextView) findViewById(R.id.setting_tv_sex);
			// SEX 1 shows man; any other value shows woman.
			if (mTempUserDefault.getSEX() == 1) {
				mTVSex.setText(getString(R.string.setting_dialog_man));
			} else {
				mTVSex.setText(getString(R.string.setting_dialog_woman));
			}

			// 生日
			mTVBirthday = (TextView) findViewById(R.id.setting_tv_birthday);
			// Only the birth year is shown, using the same plus 1900 offset as the picker.
			mTVBirthday.setText(Integer.toString(StringUtils.parseByDay(mTempUserDefault.getBIRTHDAY())
					.getYear() + 1900));
			// 身高英尺
			arrFeet = MathTools.getArrFeet();
			mBTNDistanceLeft = (Button) findViewById(R.id.setting_btn_distance_left);
			mBTNDistanceRight = (Button) findViewById(R.id.setting_btn_distance_right);
			// The unit flags start from the stored settings, and the button styles below follow
			// them.
			mHeightIsBritish = mTempUserDefault.isLENGTH_BRITISH();
			// 身高单位
			if (!mHeightIsBritish) {
				mBTNDistanceLeft
						.setBackgroundResource(R.drawable.btn_setting_unit_trans_left);
				mBTNDistanceLeft.setTextColor(Color.WHITE);
				mBTNDistanceRight
						.setBackgroundResource(R.drawable.btn_setting_unit_white_right);
				mBTNDistanceRight.setTextColor(Color.rgb(42,42,42));
			} else {
				mBTNDistanceLeft
						.setBackgroundResource(R.drawable.btn_setting_unit_white_left);
				mBTNDistanceLeft.setTextColor(Color.rgb(42,42,42));
				mBTNDistanceRight
						.setBackgroundResource(R.drawable.btn_setting_unit_trans_right);
				mBTNDistanceRight.setTextColor(Color.WHITE);
			}
			// 本地或者下载的值,身高
			mTVHeight = (TextView) findViewById(R.id.setting_tv_height);
			mTVHeightUnit = (TextView) findViewById(R.id.setting_tv_height_unit);
			if (!mHeightIsBritish) {
				mTVHeight.setText(mTempUserDefault.getHEIGHT() + "");
				mTVHeightUnit.setText("cm");
			} else {
				mTVHeight.setText(MathTools.cmToFit(mTempUserDefault.getHEIGHT()));
				mTVHeightUnit.setText("");
			}
			// 体重
			mBTNWeightLeft = (Button) findViewById(R.id.setting_btn_weight_left);
			mBTNWeightRight = (Button) findViewById(R.id.setting_btn_weight_right);
			mWeightIsBritish = mTempUserDefault.isWEIGHT_BRITISH();
			// 体重单位
			if (!mWeightIsBritish) {
				mBTNWeightLeft.setBackgroundResource(R.drawable.btn_setting_unit_trans_left);
				mBTNWeightLeft.setTextColor(Color.WHITE);
				mBTNWeightRight.setBackgroundResource(R.drawable.btn_setting_unit_white_right);
				mBTNWeightRight.setTextColor(Color.rgb(42,42,42));
			} else {
				mBTNWeightLeft.setBackgroundResource(R.drawable.btn_setting_unit_white_left);
				mBTNWeightLeft.setTextColor(Color.rgb(42,42,42));
				mBTNWeightRight.setBackgroundResource(R.drawable.btn_setting_unit_trans_right);
				mBTNWeightRight.setTextColor(Color.WHITE);
			}
			// 本地或者下载的值,体重
			mTVWeight = (TextView) findViewById(R.id.setting_tv_weight);
			mTVWeightUnit = (TextView) findViewById(R.id.setting_tv_weight_unit);
			if (!mWeightIsBritish) {
				mTVWeight.setText(mTempUserDefault.getWEIGHT() + "");
				mTVWeightUnit.setText("kg");
			} else {
				mTVWeight.setText(MathTools.kgToLb(mTempUserDefault.getWEIGHT()) + "");
				mTVWeightUnit.setText("lb");
			}
			mBuilderHeight = new AlertDialog.Builder(this);
			
			mTVGocciaId = (TextView)findViewById(R.id.setting_tv_id);
			// The ID label is followed by the numeric BUTTONID.
			mTVGocciaId.setText(getString(R.string.setting_tv_id)+mTempUserDefault.getBUTTONID());
		mInputMethodManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		// 设置点击对半Layout取消EditText
		mLLhalf = (LinearLayout) findViewById(R.id.setting_ll_half);
		mLLhalf.setOnTouchListener(this);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.setting_rl_changepassword);
		mImageView = (ImageView) findViewById(R.id.changepassword_di);

		// The change-password row and its divider are shown only when a login account is stored in
		// preferences.
		if (!"".equals(AppConfig.getSharedPreferences(this).getString("login_account", ""))) {
			mRelativeLayout.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.VISIBLE);
		}
		// 判断从修改密码界面传递过来的bool值是否为true，为true则弹出提示框
		boolean issuccess = getIntent().getBooleanExtra("success", false);
		// The dialog is always built, but it is shown only when the starting Intent carries
		// success set to true.
		NoticeDialog dialog = new NoticeDialog(SettingActivity.this,"changepassword").builder()
				.setCancelable(true).setMsg(R.string.setting_dialog_changepassword).setButtontext(R.string.initialactivity_dialog_suer);
		if (issuccess) {
			dialog.show();
		}

		// 根据登录账号判断账号类型
		mLoginAccount = AppConfig.getSharedPreferences(this).getString("login_account", "");
		// An account containing @ counts as email; any other, including an empty one, counts as
		// telephone.
		if (mLoginAccount.contains("@")) {
			mAccountType = "email";
		} else {
			mAccountType = "telephone";
		}

	}

	@Override
	public void saveAVA() {
		// Posts to the handler so the avatar save and the settings upload run in message 17. This
		// activity is then removed from the upload listeners.
		handler.sendEmptyMessage(17);
		if (AppContext.uploadListeners.contains(this)) {
			AppContext.uploadListeners.remove(this);
		}
	}

	@Override
	public void replaceAVA() {
		// Message 1 reloads the replaced avatar. The activity unregisters so it is only notified
		// once.
		handler.sendEmptyMessage(1);
		if (AppContext.listeners.contains(this)) {
			AppContext.listeners.remove(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 上传mTempUserDefault对象到服务器上,比较mTempUserDefault与AppContext.mUserDefault对象是否相同，不相同则为修改过了数据 
		if (isNeedUploadData && !mTempUserDefault.toString().equals(AppContext.mUserDefault.toString())) {
			final String json = ParseJson.gson.toJson(mTempUserDefault,	UserDefault.class);
			StringEntity stringEntity = null;
			try {
				stringEntity = new StringEntity(json, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.add("method", "userdata");
			params.add("username", "");
			params.add("buttonid", Integer.toString(AppContext.mUserDefault.getBUTTONID()));
			params.add("fname", "userDefault.json");
			// 目前为异步，同步则使用 httpget
			AsynHttpUtil.post(SettingActivity.this,
					JsonManager.getEntireUrl("http://203.0.113.10:8080/api.php?", params),
					stringEntity, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int paramInt,
								Header[] paramArrayOfHeader, String paramString) {
							// 写入数据
							FileUtils.writeToConfig(SettingActivity.this,
									"userDefault.json", json);
							// The shared settings are replaced only after the server accepts the
							// post. On failure the edits are kept neither locally nor in
							// AppContext.
							AppContext.mUserDefault = (UserDefault) mTempUserDefault.clone();
						}
						@Override
						public void onFailure(int paramInt,
								Header[] paramArrayOfHeader, String paramString,
								Throwable paramThrowable) {
						}
					});
		}
	}

	/**
	 * 拖动，动态控制顶部标题栏的背景，滑动的高度=透明度
	 */
	@Override
	public void onScroll(int scrollY) {
		// Only offsets from 0 to 70 change the alpha, which is on Drawable's 0 to 255 scale. A
		// scroll of 35 gives alpha 35; beyond 70 the last value set stays.
		if (mScrollView.getScrollY() <= 70 && mScrollView.getScrollY() >= 0) {
			mTitleBar.getBackground().setAlpha(mScrollView.getScrollY());
		}
	}

    @Override  
    protected void onStop() {  
        super.onStop();  
    }

	@Override
	public void finish() {
		// Removing the activity from both lists here stops later avatar callbacks from reaching a
		// finished activity.
		super.finish();
		if (AppContext.listeners.contains(this)) {
			AppContext.listeners.remove(this);
		}
		if (AppContext.uploadListeners.contains(this)) {
			AppContext.uploadListeners.remove(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so analytics records the time spent on this page.
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 设置点击右半部分关闭键盘和EditText
		mEditText.setCursorVisible(false);
		// 点击时隐藏虚拟键盘
		mInputMethodManager.hideSoftInputFromWindow(SettingActivity.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Returns the activity's own onTouchEvent result for the event.
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 获得输入框中的密码
		if (!"".equals(s)) {
			// Keeps the latest text of the old-password field for the confirm button.
			mPasswordString = s.toString();
		}
	}
	
	// <---------------------------END----------------------------------------------------------------->
}
