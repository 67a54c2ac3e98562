/*
 * Wraps a Dialog built from R.layout.dialog_alert with a confirm and a cancel button, and runs a
 * click action chosen by the flag string passed to the constructor. Callers construct it, then
 * call builder(), which inflates the views and creates the Dialog, before any setter or show(),
 * since those methods use fields that builder() fills in. The flag also changes the buttons' look
 * in builder(). onClick handles notice, disassociation, exit, logout, register, changepassword and
 * wechat, and some branches cast the context to SettingActivity.
 */
package com.zenravio.goccia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.LoginActivity;
import com.zenravio.goccia.activity.SettingActivity;
import com.zenravio.goccia.common.ButtonBindUtil;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.json_parse.JsonManager;

import java.io.File;

@SuppressWarnings("deprecation")
public class NoticeDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private LinearLayout mLinearLayout;
    private TextView mTextView;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private ImageView mLine;
    private Display mDisplay;
    /**
     * Selects both the button styling in builder() and the branch taken in onClick; builder()
     * calls equals on it, so the constructor needs a non-null value.
     */
    private String flag = "";

    public Button getmBtnConfirm() {
        return mBtnConfirm;
    }

    public void setmBtnConfirm(Button mBtnConfirm) {
        this.mBtnConfirm = mBtnConfirm;
    }

    public NoticeDialog(Context context, String flag) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Used only to size the dialog in builder().
        mDisplay = windowManager.getDefaultDisplay();
        this.flag = flag;
    }

    public NoticeDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_alert, null);

        // 获取自定义Dialog布局中的控件
        mLinearLayout = (LinearLayout) view.findViewById(R.id.dialog_llv);
        mTextView = (TextView) view.findViewById(R.id.dialog_tv_content);
        mBtnConfirm = (Button) view.findViewById(R.id.dialog_btn_confirm);
        mBtnCancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
        mLine = (ImageView) view.findViewById(R.id.img_line);
        // notice colours both buttons blue and gives cancel its own text. register and
        // changepassword leave only the confirm button and centre the message, but the divider
        // image stays visible, unlike after setflag().
        if (flag.equals("notice")) {
            mBtnCancel.setTextColor(Color.BLUE);
            mBtnConfirm.setTextColor(Color.BLUE);
            mBtnCancel.setText(mContext.getString(R.string.target_dialog_cancel));
        }
        if(flag.equals("register") || flag.equals("changepassword")){
            mBtnCancel.setVisibility(View.GONE);
            mTextView.setGravity(Gravity.CENTER);
            
        }
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.NoticeDialogStyle);
        // After the content view is set, the background layout gets 85% of the display width with
        // wrapped height; a 1080 px wide display gives 918 px.
        mDialog.setContentView(view);
        // 调整dialog背景大小
        mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (mDisplay
                .getWidth() * 0.85), LayoutParams.WRAP_CONTENT));

        return this;
    }

    public NoticeDialog setMsg(int resId) {
        mTextView.setText(resId);
        return this;
    }

    public NoticeDialog setButtontext(int resId) {
        mBtnConfirm.setText(resId);
        return this;
    }

    public NoticeDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }


    /**
     * Makes the dialog a single-button form by hiding both the divider and the cancel button.
     */
    public NoticeDialog setflag() {
        mLine.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.GONE);
        return this;
    }

    public NoticeDialog show() {
        mDialog.show();
        return this;
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_confirm:
                // The unbind path depends on which login preference exists. No uid with a
                // login_account runs the normal account unbind, and a uid without a login_account
                // runs the third-party unbind. When both or neither are stored, the dialog only
                // closes and the activity stays open.
                if (flag == "disassociation") {
                    AVAnalytics.onEvent(mContext, "60001-解除关联-确定", 1);
                    // cancel() dismisses the dialog and also notifies any cancel listener, unlike
                    // dismiss().
                    mDialog.cancel();
                    if (null == AppConfig.getPref("uid", mContext)
                            && null != AppConfig
                            .getPref("login_account", mContext)) {
                        // 普通登陆
                        ButtonBindUtil.activeUnBind(mContext);
                        ((SettingActivity) mContext).finish();
                    } else if (null != AppConfig.getPref("uid", mContext)
                            && null == AppConfig
                            .getPref("login_account", mContext)) {
                        // 第三方登陆
                        ButtonBindUtil.ThirdActiveUnBind(mContext);
                        ((SettingActivity) mContext).finish();
                    }

                } else if (flag == "exit") {
                    mDialog.cancel();
                } else if (flag == "logout") {
                    // Logout clears the local session in order. The SettingActivity handler gets
                    // the exit message, and the avatar images and each MENU_VAGUE_ file in the app
                    // files directory are deleted. Shared preferences and the static listener,
                    // menu and JsonManager maps are cleared. The saved userDefault.json is removed
                    // and AppContext.createUserDefault is called. Then LoginActivity starts and
                    // SettingActivity finishes. The context must be a SettingActivity here.
                    AVAnalytics.onEvent(mContext, "60001-退出账号-确定", 1);
                    ((SettingActivity) (mContext)).handler.sendEmptyMessage(SettingActivity.MSG_ACTIVITY_EXIT);
                    
                    
                    FileUtils.delete(mContext, "AVATAR_VAGUE.png");
                    FileUtils.delete(mContext, "AVATAR.png");
                    //清除图片背景
                    File filesDir = mContext.getFilesDir();
                    File[] files = filesDir.listFiles();
                    for (File file : files) {
                        if (file.getName().startsWith("MENU_VAGUE_")) {
                            file.delete();
                        }
                    }
                    AppConfig.getSharedPreferences(mContext).edit().clear()
                            .commit();
                    // 清除监听器
                    AppContext.listeners.clear();
                    AppContext.uploadListeners.clear();
                    AppContext.menuVagues.clear();
                    JsonManager.map.clear();
                    AppContext.mUserDefault.setBUTTONID(0);
                    FileUtils.deleteFromConfig(mContext, "userDefault.json");
                    AppContext.createUserDefault(mContext);
                    Intent mIntent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(mIntent);
                    mDialog.dismiss();
                    ((SettingActivity) mContext).finish();
                    // finish() only schedules the end of the activity, so this flag is still
                    // written on the live instance.
                    if (mContext instanceof SettingActivity) {
                        ((SettingActivity) mContext).isNeedUploadData = false;
                    }
                } else if (flag == "register") {
                    // 直接隐藏dialog
                    mDialog.dismiss();

                } else if(flag == "changepassword"){

                    mDialog.dismiss();

                }
                break;
            // Only notice, disassociation, logout and wechat react here; for any other flag,
            // cancel leaves the dialog open.
            case R.id.dialog_btn_cancel:
                if (flag == "notice") {
                    // The activity to finish comes from the button's own context; when that is not
                    // an Activity, the dialog also stays open.
                    Context c = v.getContext();
                    if (c instanceof Activity) {
                        Activity a = (Activity) c;
                        mDialog.dismiss();
                        a.finish();
                    }
                } else if (flag == "disassociation") {
                    //60001-解除关联-取消
                    AVAnalytics.onEvent(mContext, "60001-解除关联-取消", 1);
                    mDialog.cancel();
                } else if (flag == "logout") {
                    //60001-退出账号-取消
                    AVAnalytics.onEvent(mContext, "60001-退出账号-取消", 1);
                    mDialog.cancel();
                } else if (flag == "wechat") {
                    //60001-解除关联-取消
                    AVAnalytics.onEvent(mContext, "60001-解除关联-取消", 1);
                    // wechat records the same disassociation-cancel event as the disassociation
                    // flag.
                    mDialog.cancel();
                }
                break;
        }

    }
}
