/*
 * Screen shown after activation: creating it finishes the activities tracked by AppManager, then
 * shows a button that opens the tutorial and moves a temporarily stored uid, or else a temporary
 * login account, into its permanent preference key. The screen finishes itself whenever it stops.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppManager;
import com.zenravio.goccia.R;

public class ActivationSuccess extends Activity {

    @SuppressWarnings("unused")
    private static final String TAG = ActivationSuccess.class.getSimpleName();

    private Button mStartUsingButton;

    /**
     * Finishing on stop means that opening the tutorial or sending the app to the background ends
     * this screen.
     */
    protected void onStop() {
        super.onStop();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().finishAllActivity();
        setContentView(R.layout.activity_activated_success);
        mStartUsingButton = (Button) findViewById(R.id.startUsingButton);
        mStartUsingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
                startActivity(intent);
                // Promote the temporary uid or login account to the permanent preference
                if (AppConfig.getPref("uid_temp", getApplicationContext()) == null) {
                    String login_account = AppConfig.getSharedPreferences(getApplicationContext()).getString("login_account_temp", "");
                    if (!"".equals(login_account)) {
                        AppConfig.savePref(getApplicationContext(), "login_account", login_account);
                        AppConfig.getSharedPreferences(getApplicationContext()).edit().remove("login_account_temp").commit();
                    }
                } else {
                    AppConfig.savePref(getApplicationContext(), "uid", AppConfig.getPref("uid_temp", getApplicationContext()));
                    AppConfig.getSharedPreferences(getApplicationContext()).edit().remove("uid_temp").commit();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
