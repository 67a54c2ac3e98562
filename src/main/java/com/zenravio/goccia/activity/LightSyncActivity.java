/*
 * Shows a full-screen sync screen. After the user taps the center button, a GL view flashes a
 * string built from the operation type, and the screen then asks the user which blink they saw.
 * onCreate reads mOperateType and a JSON user record from the intent, builds the views and hands
 * getCodeString's result to the blink view. onResume forces full brightness and holds a wake lock,
 * and wakeUnlock in onStop and onDestroy restores the saved brightness and mode. A worker thread
 * started from onClick runs each round through handler messages 101, 103 and 102, ending with
 * three answer buttons. The green answer runs the per-type action, which for types 3 to 6 may
 * upload the changed user record and, on success, store it in AppContext and the config file.
 */
package com.zenravio.goccia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.Communication.ScreenTransmit;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.ImageUtils;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.common.VerifyUtil;
import com.zenravio.goccia.database.WeightControler;
import com.zenravio.goccia.database.WeightModel;
import com.zenravio.goccia.glsurface.MyGLSurfaceView;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.UserDefault;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class LightSyncActivity extends Activity implements View.OnClickListener {

    /**
     * 光同步界面：通过屏幕闪烁把数据传给设备，根据 mOperateType 执行不同的同步操作
     *
     * mFullScreenView 显示背景图片
     * mClickButton 中间的button
     * mClickText， mCalibrationText 上面的两行文字
     * mExitButton 退出按钮
     * mImg 用来闪烁中间的绿色图标
     */

    private static final String TAG = LightSyncActivity.class.getSimpleName();
    private FrameLayout mFullScreenView;
    private LinearLayout mClickButton;
    private TextView mClickText;
    private TextView mCalibrationText;
    int counter = 0;
    Long start;

    Long end;

    private Button mExitButton;

    /**
     * 用闪烁输出编码数据的视图
     */
    private MyGLSurfaceView mImg;

    private LinearLayout mBGreenLayout;
    private LinearLayout mBNoLayout;
    private LinearLayout mBWhiteLayout;
    private LinearLayout mLeftRollLayout;
    private LinearLayout mRightRollLayout;

    /**
     * Loaded in initView. The GoIn set plays in appearAndAnimate when the answer buttons appear,
     * and the GoOut set plays in disappearAndAnimate after a failed round.
     */
    private Animation blinkGreenAnimGoIn;
    private Animation blinkGreenAnimGoOut;
    private Animation blinkNoAnimGoIn;
    private Animation blinkNoAnimGoOut;
    private Animation blinkWhiteAnimGoIn;
    private Animation blinkWhiteAnimGoOut;

    // 决定执行的同步操作，以及在进行相应操作时候要进行不同的打点
    private int mOperateType;

    /**
     * Parsed from the intent's "userDefault" extra in onCreate, so it stays null when that extra
     * is missing. The answer handlers compare it with AppContext.mUserDefault by toString, and a
     * successful upload makes it the new AppContext.mUserDefault.
     */
    private UserDefault mTempUserDefault;

    public UserDefault getmTempUserDefault() {
        return mTempUserDefault;
    }

    public void setmTempUserDefault(UserDefault mTempUserDefault) {
        this.mTempUserDefault = mTempUserDefault;
    }

    private PowerManager mPowerManager;
    /**
     * Created in onCreate as a screen-bright wake lock. ifLocked records whether it is held, so
     * each acquire in wakeLock is paired with one release in wakeUnlock.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Stays -1 when no user record arrived; otherwise it holds the record's TARGET_STEPS. Type 3
     * uses it both in the flashed string and as the condition for uploading.
     */
    private int targetSteps = -1;
    /**
     * Holds the last string built by getCodeString; an unknown operation type returns this value
     * unchanged.
     */
    private String codeString = null;

    /**
     * The saved brightness and brightness mode are read in onCreate, which runs before onResume's
     * wakeLock overwrites the system values, so these hold the values in place before the activity
     * changed them. If a read fails, the field stays 0 and wakeUnlock later writes 0 back.
     */
    private int mCurrentScreenBrightness;
    private int screenMode;

    /**
     * Persists mWeightModel in the type 3 upload callback and again in upSportData's success
     * callback.
     */
    private WeightControler weightControler;

    /**
     * True while a tap on the center button may start a new blink round. The first tap clears it,
     * so later taps only send analytics, and both failure answers set it again.
     */
    private boolean currentButtonClick;

    /**
     * Request body for upSportData, created once in initView. Each call overwrites the same four
     * keys.
     */
    private Map<String, Object> mMap = null;

    /**
     * One model is shared by both callbacks of the type 3 flow. The first writes it with isSuccess
     * 0, and upSportData's success writes it again with isSuccess 1.
     */
    private WeightModel mWeightModel = new WeightModel();

    AnimationDrawable aniDraw;

    /**
     * Milliseconds the worker thread waits after the first tap before hiding the center button and
     * starting the blink.
     */
    public static final int DELAY_TIME = 1000;
    // 当UI需要改变的时候给handler发送的消息
    public static final int MSG_GOCCIALAYOUT_VISIBLE = 102;
    public static final int MSG_GLSURFACE_VISIBLE = 103;
    public static final int MSG_LIGHTBACK_INVISIBLE = 101;
    // 屏幕的最大亮度
    public static final int MAX_BRIGHTNESS = 255;
    /**
     * Compared for equality in onStop and onRestart. Each failure answer raises mFailCount by one,
     * so the third failure keeps the activity open when it stops.
     */
    public static final int FAIL_COUNT_FOR_SETTINGS = 3;

    private boolean ifLocked = false;
    boolean isFromTimeDif = false;// 为 true 时销毁后返回 CenterActivity

    boolean PopisRender = false;

    // 设置失败次数
    int mFailCount = 0;

    /**
     * Clears the count only when it reached the limit. The activity that was kept open on stop
     * then starts counting failures again when the user returns.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mFailCount == FAIL_COUNT_FOR_SETTINGS) {
            mFailCount = 0;
        }
    }

    /**
     * Releases the wake lock and restores brightness, then finishes whenever the activity leaves
     * the foreground. The one exception is exactly three recorded failures, which lets the user
     * come back to this screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        wakeUnlock();
        if (mFailCount != FAIL_COUNT_FOR_SETTINGS) { // 失败三次时不关闭界面
            finish();
        }

    }

    /**
     * wakeUnlock does nothing here if onStop already released the lock, because ifLocked guards
     * it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        wakeUnlock();
        isFromTimeDif = getIntent().getBooleanExtra("isFromTimeDif", false);
        if (isFromTimeDif) {
            Intent intent = new Intent(LightSyncActivity.this, CenterActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs on every return to the foreground, so the screen is set to full brightness each time
     * the activity resumes.
     */
    @Override
    protected void onResume() {
        wakeLock(MAX_BRIGHTNESS);
        super.onResume();
    }

    // 开启防止自动锁屏
    private void wakeLock(int brightness) {
        if (brightness < 2) {
            brightness = 2;
        }
        if (!ifLocked) {
            setScreenBrightness(brightness);
            ifLocked = true;
            mWakeLock.acquire();
        }
        setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        setScreenBrightness(brightness);
    }

    // 关闭防止自动锁屏
    private void wakeUnlock() {
        if (ifLocked) {
            mWakeLock.release();
            ifLocked = false;
            setScreenMode(screenMode);
            setScreenBrightness(mCurrentScreenBrightness);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weightControler = new WeightControler(this);
        // Keeps the screen on through the window flag, in addition to the wake lock that onResume
        // acquires.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; it is first acquired when onResume calls wakeLock.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BackLight");
        setContentView(R.layout.activity_light_sync);
        Bundle bundle = getIntent().getExtras(); // 获取传入信息
        // mOperateType selects both the string passed to the blink view in getCodeString and the
        // post-sync action in onClick. Values outside 0 to 6 show no text and do nothing on the
        // answer buttons.
        mOperateType = bundle.getInt("mOperateType"); // 用来调用响应的功能和打点
        // When the extra is absent the parsed record is null, targetSteps stays -1, and types 4 to
        // 6 skip their upload.
        mTempUserDefault = ParseJson.gson.fromJson(getIntent().getStringExtra("userDefault"),
                UserDefault.class);
        if (mTempUserDefault != null) {
            targetSteps = mTempUserDefault.getTARGET_STEPS();
        }
        // initView must run before initOperateType because that method writes to the text views.
        // initView also calls getCodeString, which depends on mOperateType and targetSteps, both set
        // above.
        initView();
        // Registers click handling and hides the answer and roll layouts, which initView has
        // already looked up.
        initListener();
        initOperateType();
        // Both reads run before onResume raises the brightness. The mode read sits inside the
        // brightness try, so it is skipped when the brightness cannot be read.
        try {
            mCurrentScreenBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            try {
                screenMode = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e1) {
                e1.printStackTrace();
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    /*
     * 根据mOperateType处理各个操作的文字显示
     */
    public void initOperateType() {

        // Types 0 to 6 all show the same two strings, and any other value leaves the texts
        // unchanged. The failure answers call this again to restore the texts that the first tap
        // cleared.
        switch (mOperateType) {
            case 0:
                mClickText.setText(getString(R.string.lightsync_click));
                mCalibrationText.setText(getString(R.string.lightsync_notice));
                break;
            case 1:
                mClickText.setText(getString(R.string.lightsync_click));
                mCalibrationText.setText(getString(R.string.lightsync_notice));
                break;
            case 2:
                mClickText.setText(getString(R.string.lightsync_click));
                mCalibrationText.setText(getString(R.string.lightsync_notice));
                break;
            case 3:
                mClickText.setText(getString(R.string.lightsync_click));
                mCalibrationText.setText(getString(R.string.lightsync_notice));
                break;
            case 4:
                mClickText.setText(getString(R.string.lightsync_click));
                mCalibrationText.setText(getString(R.string.lightsync_notice));
                break;
            case 5:
                mClickText.setText(getString(R.string.lightsync_click));
                mCalibrationText.setText(getString(R.string.lightsync_notice));
                break;
            case 6:
                mClickText.setText(getString(R.string.lightsync_click));
                mCalibrationText.setText(getString(R.string.lightsync_notice));
                break;
            default:
                break;
        }

    }

    @SuppressLint("NewApi")
    private void initView() {


        currentButtonClick = true;// 现在的点击事件是在按钮
        mFullScreenView = (FrameLayout) findViewById(R.id.light_fl_fullscreen);
        // 模糊大图
        Bitmap bitmapAVA = ImageUtils.getBitmap(this, "AVATAR.png");
        if (bitmapAVA != null) {
            DisplayMetrics dm = AppContext.getDm(LightSyncActivity.this);
            Bitmap bitmap = ImageUtils.zoomBitmap(bitmapAVA, (int) (dm.widthPixels / 6.0f),
                    (int) ((dm.heightPixels - AppContext.getStatusHeight(LightSyncActivity.this)) / 6.0f));
            Bitmap bitmapVague = ImageUtils.fastblur(LightSyncActivity.this, bitmap, 25);
            mFullScreenView.setBackgroundDrawable(new BitmapDrawable(bitmapVague));
        }
        mClickButton = (LinearLayout) findViewById(R.id.light_btn_goccia);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/texttype.OTF");
        mClickText = (TextView) findViewById(R.id.light_tv_click);
        mClickText.setTypeface(typeFace);
        mCalibrationText = (TextView) findViewById(R.id.light_tv_calibration);
        mCalibrationText.setTypeface(typeFace);
        mExitButton = (Button) findViewById(R.id.light_btn_exit);
        mImg = (MyGLSurfaceView) findViewById(R.id.light_glview_lightblink);
        mImg.setmCodeString(getCodeString()); // 配置mImg的数据
        // Stays hidden until the handler receives MSG_GLSURFACE_VISIBLE from the blink thread.
        mImg.setVisibility(View.INVISIBLE);

        mBGreenLayout = (LinearLayout) findViewById(R.id.light_ly_inblink);
        mBNoLayout = (LinearLayout) findViewById(R.id.light_ly_noblink);
        mBWhiteLayout = (LinearLayout) findViewById(R.id.light_ly_centerblink);
        mLeftRollLayout = (LinearLayout) findViewById(R.id.light_ly_leftroll);
        mRightRollLayout = (LinearLayout) findViewById(R.id.light_ly_rightroll);

        blinkGreenAnimGoIn = AnimationUtils.loadAnimation(this, R.anim.blinkgreen_translate_goin);
        blinkGreenAnimGoOut = AnimationUtils.loadAnimation(this, R.anim.blinkgreen_translate_goout);
        blinkNoAnimGoIn = AnimationUtils.loadAnimation(this, R.anim.blinkno_translate_goin);
        blinkNoAnimGoOut = AnimationUtils.loadAnimation(this, R.anim.blinkno_translate_goout);
        blinkWhiteAnimGoIn = AnimationUtils.loadAnimation(this, R.anim.blinkwhite_translate_goin);
        blinkWhiteAnimGoOut = AnimationUtils.loadAnimation(this, R.anim.blinkwhite_translate_goout);

        mMap = new HashMap<String, Object>();

    }

    /**
     * Shows the three answer buttons before starting their entrance animations. reloadView calls
     * it once a blink round ends.
     */
    private void appearAndAnimate() {
        mBGreenLayout.setVisibility(View.VISIBLE);
        mBNoLayout.setVisibility(View.VISIBLE);
        mBWhiteLayout.setVisibility(View.VISIBLE);

        mBGreenLayout.startAnimation(blinkGreenAnimGoIn);
        mBNoLayout.startAnimation(blinkNoAnimGoIn);
        mBWhiteLayout.startAnimation(blinkWhiteAnimGoIn);
    }

    /**
     * Plays the exit animations on the three answer buttons after a failed round and hides them
     * until the next blink brings them back.
     */
    private void disappearAndAnimate() {

        mBGreenLayout.startAnimation(blinkGreenAnimGoOut);
        mBNoLayout.startAnimation(blinkNoAnimGoOut);
        mBWhiteLayout.startAnimation(blinkWhiteAnimGoOut);

        mBGreenLayout.setVisibility(View.INVISIBLE);
        mBNoLayout.setVisibility(View.INVISIBLE);
        mBWhiteLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Routes taps on all five interactive views to onClick. It then hides the answer buttons and
     * both roll layouts, so they only appear after the first blink round.
     */
    private void initListener() {
        mClickButton.setOnClickListener(this);
        mExitButton.setOnClickListener(this);

        mBGreenLayout.setOnClickListener(this);
        mBNoLayout.setOnClickListener(this);
        mBWhiteLayout.setOnClickListener(this);

        mBGreenLayout.setVisibility(View.INVISIBLE);
        mBNoLayout.setVisibility(View.INVISIBLE);
        mBWhiteLayout.setVisibility(View.INVISIBLE);

        mLeftRollLayout.setVisibility(View.INVISIBLE);
        mRightRollLayout.setVisibility(View.INVISIBLE);
    }

    public void again() {
        initOperateType();

    }

    public void LogBoot() {
    }

    /**
     * Writes the system-wide brightness mode. wakeLock sets manual mode so automatic adjustment
     * does not replace the level written next, and wakeUnlock writes back the saved mode.
     */
    private void setScreenMode(int value) {
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, value);
    }

    /**
     * 设置窗口和系统的屏幕亮度
     *
     * @param value 亮度，0-255
     */
    public void setScreenBrightness(int value) {

        // Applies the level in two places: to this window as a fraction of 255 (255 gives 1.0, 128
        // gives about 0.502) and to the system setting as the raw value.
        Window mWindow = getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        float fraction = value / 255.0f;

        mParams.screenBrightness = fraction;
        mWindow.setAttributes(mParams);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Exit finishes, the center button starts a blink round, and
        // the three answer buttons report what the user saw.
        switch (v.getId()) {
            case R.id.light_btn_exit:
                finish();
                break;
            case R.id.light_btn_goccia:
                // For types 1 and 2 the analytics event is sent on every tap, including taps that
                // do not start a new round.
                switch (mOperateType) {
                    case 1:
                        AVAnalytics.onEvent(this, "20001-点击激活", 1);
                        break;
                    case 2:
                        AVAnalytics.onEvent(this, "30001-同步时间-点击校准", 1);
                        break;
                    default:
                        break;
                }
                if (currentButtonClick) { // button第一次点击需要处理的事件
                    mClickButton.setBackgroundResource(R.drawable.haiergocciaback);
                    mClickText.setText("");
                    mCalibrationText.setText("");
                    currentButtonClick = false;
                    // The worker waits DELAY_TIME and then changes the UI only through handler,
                    // because views may only be touched on the main thread. Message 101 hides the
                    // center button, 103 shows the blink view, and 102, sent once blinking ends,
                    // brings back the button, the roll layouts and the answer buttons.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(DELAY_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(MSG_LIGHTBACK_INVISIBLE);
                            mImg.setBlinking(true); // 每次开始闪烁前都需要设置blink
                            handler.sendEmptyMessage(MSG_GLSURFACE_VISIBLE);
                            // The thread keeps looping until the blink view reports isBlinking as
                            // false; only then does it send MSG_GOCCIALAYOUT_VISIBLE.
                            while (mImg.isBlinking()) {
                                // 等待闪烁结束
                            }
                            handler.sendEmptyMessage(MSG_GOCCIALAYOUT_VISIBLE);

                        }
                    }).start();
                }

                break;

            // The green answer runs the action for the current operation type.
            case R.id.light_ly_inblink:
                switch (mOperateType) {
                    case 0:
                        finish();
                        break;
                    // Type 1 opens the teaching video and does not call finish. This activity then
                    // stops, and onStop finishes it unless exactly three failures were recorded.
                    case 1:
                        AVAnalytics.onEvent(this, "20001-点击激活", "在闪烁", 1);
                        Intent intentActive = new Intent(getApplicationContext(), TeachingVideo.class);
                        intentActive.putExtra("video", "see_about_time");
                        startActivity(intentActive);
                        break;
                    case 2:
                        AVAnalytics.onEvent(this, "30001-同步时间-点击校准", "在闪烁", 1);
                        finish();
                        break;
                    // finish only schedules the close, so the rest of this case still runs. The
                    // upload starts only when a user record arrived (targetSteps is not -1) and
                    // its toString differs from AppContext.mUserDefault.
                    case 3:
                        finish();
                        if (targetSteps != -1 && !mTempUserDefault.toString()
                                .equals(AppContext.mUserDefault.toString())) {

                            // The body is the whole new record as JSON. If encoding throws, the
                            // entity stays null and is still passed to post.
                            String json = ParseJson.gson.toJson(mTempUserDefault, UserDefault.class);
                            StringEntity stringEntity = null;
                            try {
                                stringEntity = new StringEntity(json, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // buttonid comes from the current AppContext record, not from the new
                            // one being uploaded.
                            RequestParams params = new RequestParams();
                            params.add("method", "userdata");
                            params.add("username", "");
                            params.add("buttonid",
                                    Integer.toString(AppContext.mUserDefault.getBUTTONID()));
                            params.add("fname", "userDefault.json");
                            AsynHttpUtil.post(LightSyncActivity.this, JsonManager.getEntireUrl(
                                    "http://203.0.113.10:8080/api.php?", params),
                                    stringEntity, new TextHttpResponseHandler() {

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            MyLogger.getLogger("sync-log@").d("onFinish", "onFinish");
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers,
                                                              String responseString) {
                                            // Stores the new weight and target steps locally with
                                            // isSuccess 0, then calls upSportData, whose own
                                            // success rewrites the same model with isSuccess 1.
                                            // Finally the new record replaces
                                            // AppContext.mUserDefault and is written to
                                            // userDefault.json.
                                            mWeightModel.setWeight(mTempUserDefault.getWEIGHT());
                                            mWeightModel.setButtonId(AppContext.mUserDefault.getBUTTONID());
                                            mWeightModel.setCreateTime(
                                                    StringUtils.formatByDay(new Date(System.currentTimeMillis())));
                                            mWeightModel.setTargetSteps(mTempUserDefault.getTARGET_STEPS());
                                            mWeightModel.setIsSuccess(0);
                                            weightControler.insertOrUpdateModel(mWeightModel);
                                            upSportData(mTempUserDefault.getWEIGHT(),
                                                    mTempUserDefault.getTARGET_STEPS(),
                                                    StringUtils.formatByDay(
                                                            new Date(System.currentTimeMillis())));
                                            AppContext.mUserDefault = mTempUserDefault;
                                            String configContent = ParseJson.gson.toJson(AppContext.mUserDefault);
                                            FileUtils.writeToConfig(LightSyncActivity.this,
                                                    "userDefault.json", configContent);

                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers,
                                                              String responseString, Throwable throwable) {
                                            // On failure nothing is stored, so
                                            // AppContext.mUserDefault and the config file keep the
                                            // old record.
                                            MyLogger.getLogger("sync-log@").d("onFailure", "onFailure");
                                        }

                                    });

                        }
                        break;
                    // Types 4 to 6 upload the record the same way as type 3, with three
                    // differences: they require a non-null record instead of targetSteps, they
                    // skip the weight model, and they call finish after the request is sent.
                    case 4:
                        if (mTempUserDefault != null && !mTempUserDefault.toString()
                                .equals(AppContext.mUserDefault.toString())) {
                            String json = ParseJson.gson.toJson(mTempUserDefault,
                                    UserDefault.class);
                            StringEntity stringEntity = null;
                            try {
                                stringEntity = new StringEntity(json, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            RequestParams params = new RequestParams();
                            params.add("method", "userdata");
                            params.add("username", "");
                            params.add("buttonid",
                                    Integer.toString(AppContext.mUserDefault.getBUTTONID()));
                            params.add("fname", "userDefault.json");
                            AsynHttpUtil.post(LightSyncActivity.this, JsonManager.getEntireUrl(
                                    "http://203.0.113.10:8080/api.php?", params),
                                    stringEntity, new TextHttpResponseHandler() {

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            MyLogger.getLogger("sync-log@").d("onFinish", "onFinish");
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers,
                                                              String responseString) {
                                            // Success replaces the global record and rewrites the
                                            // config file; failure only logs and leaves both
                                            // unchanged.
                                            AppContext.mUserDefault = mTempUserDefault;
                                            String configContent = ParseJson.gson.toJson(AppContext.mUserDefault);
                                            FileUtils.writeToConfig(LightSyncActivity.this,
                                                    "userDefault.json", configContent);
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers,
                                                              String responseString, Throwable throwable) {
                                            MyLogger.getLogger("sync-log@").d("onFailure", "onFailure");
                                        }

                                    });
                        }
                        finish();
                        break;
                    case 5:
                        if (mTempUserDefault != null && !mTempUserDefault.toString()
                                .equals(AppContext.mUserDefault.toString())) {
                            String json = ParseJson.gson.toJson(mTempUserDefault,
                                    UserDefault.class);
                            StringEntity stringEntity = null;
                            try {
                                stringEntity = new StringEntity(json, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            RequestParams params = new RequestParams();
                            params.add("method", "userdata");
                            params.add("username", "");
                            params.add("buttonid",
                                    Integer.toString(AppContext.mUserDefault.getBUTTONID()));
                            params.add("fname", "userDefault.json");
                            AsynHttpUtil.post(LightSyncActivity.this, JsonManager.getEntireUrl(
                                    "http://203.0.113.10:8080/api.php?", params),
                                    stringEntity, new TextHttpResponseHandler() {

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            MyLogger.getLogger("sync-log@").d("onFinish", "onFinish");
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers,
                                                              String responseString) {
                                            AppContext.mUserDefault = mTempUserDefault;
                                            String configContent = ParseJson.gson.toJson(AppContext.mUserDefault);
                                            FileUtils.writeToConfig(LightSyncActivity.this,
                                                    "userDefault.json", configContent);

                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers,
                                                              String responseString, Throwable throwable) {
                                            MyLogger.getLogger("sync-log@").d("onFailure", "onFailure");
                                        }

                                    });

                        }
                        finish();
                        break;
                    // Same flow as types 4 and 5; only the string flashed for this type differs,
                    // in getCodeString.
                    case 6:
                        if (mTempUserDefault != null && !mTempUserDefault.toString()
                                .equals(AppContext.mUserDefault.toString())) {
                            String json = ParseJson.gson.toJson(mTempUserDefault,
                                    UserDefault.class);
                            StringEntity stringEntity = null;
                            try {
                                stringEntity = new StringEntity(json, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            RequestParams params = new RequestParams();
                            params.add("method", "userdata");
                            params.add("username", "");
                            params.add("buttonid",
                                    Integer.toString(AppContext.mUserDefault.getBUTTONID()));
                            params.add("fname", "userDefault.json");
                            AsynHttpUtil.post(LightSyncActivity.this, JsonManager.getEntireUrl(
                                    "http://203.0.113.10:8080/api.php?", params),
                                    stringEntity, new TextHttpResponseHandler() {

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            MyLogger.getLogger("sync-log@").d("onFinish", "onFinish");
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers,
                                                              String responseString) {
                                            AppContext.mUserDefault = mTempUserDefault;
                                            String configContent = ParseJson.gson.toJson(AppContext.mUserDefault);
                                            FileUtils.writeToConfig(LightSyncActivity.this,
                                                    "userDefault.json", configContent);

                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers,
                                                              String responseString, Throwable throwable) {
                                            MyLogger.getLogger("sync-log@").d("onFailure", "onFailure");
                                        }

                                    });

                        }
                        finish();
                        break;
                    default:
                        break;
                }
                break;

            // A "no blink" answer counts as a failed round: mFailCount rises,
            // VerifyUtil.showSetting is called, and the screen returns to its start state so the
            // center button can begin another round.
            case R.id.light_ly_noblink:
                switch (mOperateType) {
                    case 1:
                        AVAnalytics.onEvent(this, "20001-点击激活", "未闪烁", 1);
                        break;
                    case 2:
                        AVAnalytics.onEvent(this, "30001-同步时间-点击校准", "未闪烁", 1);
                        break;
                    default:
                        break;
                }
                mFailCount++;
                VerifyUtil.showSetting(LightSyncActivity.this);
                mLeftRollLayout.setVisibility(View.INVISIBLE);
                mRightRollLayout.setVisibility(View.INVISIBLE);
                mClickButton.setBackgroundResource(R.drawable.btn_light_back);
                // initOperateType refills the texts cleared by the first tap, and resetting
                // currentButtonClick lets the next tap start a new worker thread.
                initOperateType();
                currentButtonClick = true;

                disappearAndAnimate();
                break;

            // Performs the same failure reset as the "no blink" answer, with a different analytics
            // label.
            case R.id.light_ly_centerblink:
                switch (mOperateType) {
                    case 1:
                        AVAnalytics.onEvent(this, "20001-点击激活", "中间闪烁", 1);
                        break;
                    case 2:
                        AVAnalytics.onEvent(this, "30001-同步时间-点击校准", "中间闪烁", 1);
                        break;
                    default:
                        break;
                }
                mFailCount++;
                VerifyUtil.showSetting(LightSyncActivity.this);
                mLeftRollLayout.setVisibility(View.INVISIBLE);
                mRightRollLayout.setVisibility(View.INVISIBLE);
                mClickButton.setBackgroundResource(R.drawable.btn_light_back);
                initOperateType();
                currentButtonClick = true;
                disappearAndAnimate();
                break;
            default:
                break;
        }
    }

    /**
     * The handler is built on the main thread along with the activity, so handleMessage runs there
     * and can change the views on behalf of the blink thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LIGHTBACK_INVISIBLE:
                    replaceLightBack();
                    break;
                case MSG_GOCCIALAYOUT_VISIBLE:
                    reloadView();
                    break;
                case MSG_GLSURFACE_VISIBLE:
                    if (mImg != null) {
                        mImg.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    public void replaceLightBack() {
        mClickButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Ends a round. It hides the blink view, shows the center button with the background set on
     * the first tap, shows the roll layouts, then animates the answer buttons in.
     */
    public void reloadView() {
        mImg.setVisibility(View.INVISIBLE);
        mClickButton.setVisibility(View.VISIBLE);
        mLeftRollLayout.setVisibility(View.VISIBLE);
        mRightRollLayout.setVisibility(View.VISIBLE);
        appearAndAnimate();
    }

    /**
     * Picks the background whose aspect ratio is closest to width/height, choosing between 16:10
     * and 16:9; a tie keeps the first. Example: 1920 by 1200 gives 1.6 and index 0, while 1920 by
     * 1080 gives about 1.778 and index 1. A zero height gives an infinite or NaN ratio, which also
     * keeps index 0.
     */
    public int findBestSizeBitmap(float width, float height) {
        int drawableId = 0;
        float[] arrays = {16 / 10f, 16 / 9f};
        int index = 0;

        for (int i = 0; i < arrays.length; i++) {
            if (Math.abs(width / height - arrays[i]) < Math
                    .abs(width / height - arrays[index])) {
                index = i;
            }
        }
        MyLogger.getLogger("@sync-log").v("findBestSizeBitmap", index);
        switch (index) {
            case 0:
                drawableId = R.drawable.communication_screen__bg_16_10;
                break;
            case 1:
                drawableId = R.drawable.communication_screen__bg_16_9;
                break;
            default:
                break;
        }
        return drawableId;
    }

    /**
     * Posts the weight, target steps and date to a second endpoint as JSON. Each of these three
     * fields is a one-element list of strings, and BUTTONID is a plain string taken from the new
     * record. Example: weight 60.5 and 8000 steps give WEIGHT ["60.5"] and TARGET_STEPS ["8000"].
     */
    private void upSportData(float weight, int aimSteps, String createTime) {
        List<String> weightList = new ArrayList<String>();
        weightList.add(Float.toString(weight));
        List<String> targetStepsList = new ArrayList<String>();
        targetStepsList.add(Integer.toString(aimSteps));
        List<String> createTimeList = new ArrayList<String>();
        createTimeList.add(createTime);
        mMap.put("TARGET_STEPS", targetStepsList);
        mMap.put("TIME", createTimeList);
        mMap.put("WEIGHT", weightList);
        mMap.put("BUTTONID",
                Integer.toString(mTempUserDefault.getBUTTONID()));
        String jsonString = ParseJson.gson.toJson(mMap);

        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("c", "target");
        params.add("m", "insertTargetData");

        AsynHttpUtil.post(LightSyncActivity.this, JsonManager.getEntireUrl(
                "http://sync.example/apiserver.php?", params), entity,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        // On success the shared model is stored again with isSuccess 1. On failure
                        // nothing is written, so the earlier entry with isSuccess 0 remains.
                        mWeightModel.setWeight(mTempUserDefault.getWEIGHT());
                        mWeightModel
                                .setButtonId(AppContext.mUserDefault.getBUTTONID());
                        mWeightModel.setCreateTime(
                                StringUtils.formatByDay(new Date(System.currentTimeMillis())));
                        mWeightModel
                                .setTargetSteps(mTempUserDefault.getTARGET_STEPS());

                        mWeightModel.setIsSuccess(1);
                        weightControler.insertOrUpdateModel(
                                mWeightModel);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                    }

                });
    }

    /**
     * Builds the string the blink view flashes for each operation type. Only types 1 and 2 include
     * the current time, only type 3 carries targetSteps, and types 4 to 6 differ only in the last
     * flag value. For any other type, codeString keeps its previous value.
     */
    public String getCodeString() {//处理需要传进去的字符串
        Date now = new Date(System.currentTimeMillis());
        ScreenTransmit screenTransmit = new ScreenTransmit();
        switch (mOperateType) {
            case 0:
                codeString = screenTransmit.VLC_Screen(null, 0, true, -1);
                break;
            case 1:
                codeString = screenTransmit.VLC_Screen(now, 0, false, -1);
                break;
            case 2:
                codeString = screenTransmit.VLC_Screen(now, 0, false, -1);
                break;
            case 3:
                // When no user record arrived, type 3 passes targetSteps as -1.
                codeString = screenTransmit.VLC_Screen(null, targetSteps, false, -1);
                break;
            case 4:
                codeString = screenTransmit.VLC_Screen(null, 0, true, 0b00010000);
                break;
            case 5:
                codeString = screenTransmit.VLC_Screen(null, 0, true, 0b00000001);
                break;
            case 6:
                codeString = screenTransmit.VLC_Screen(null, 0, true, 0b00010001);
                break;
            default:
                break;
        }
        return codeString;
    }

    public void setCodeString(String codeString) {
        this.codeString = codeString;
    }

    public boolean isCurrentButtonClick() {
        return currentButtonClick;
    }

    public void setCurrentButtonClick(boolean currentButtonClick) {
        this.currentButtonClick = currentButtonClick;
    }

    public int getmFailCount() {
        return mFailCount;
    }

    public void setmFailCount(int mFailCount) {
        this.mFailCount = mFailCount;
    }

}
