/*
 * Plays a tutorial video from the app's assets on a SurfaceView and then opens a follow-up screen
 * chosen by the "video" extra. The player is created when the surface appears and released when it
 * goes away, and onPrepared shrinks the surface so large videos fit the display. Navigation
 * happens either when playback completes or when the skip button is pressed. The isClicked flag is
 * shared by onClick and onCompletion so that a skip is not followed by a second navigation when
 * playback later ends.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.MyLogger;

public class TeachingVideo extends Activity 
		implements SurfaceHolder.Callback,MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,View.OnClickListener{
	private final static String TAG = TeachingVideo.class.getSimpleName();
    SurfaceHolder surfaceHolder;
    SurfaceView mSurface;
    MediaPlayer mPlayer;
    Button mSkipBtn;
    private Display currDisplay;
    /**
     * Start as the video's own size and are replaced by the scaled size when the video is larger
     * than the display.
     */
    private int vWidth,vHeight;
    
    /**
     * Asset base name taken from the "video" extra in onCreate; it picks both the file to play and
     * the screen opened afterwards.
     */
    private String mVideoName = "";
    private TextView mTeachingText;
    
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means the activity is gone once hidden, so returning from the
		// follow-up screen does not show the video again.
		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSkipBtn = (Button)findViewById(R.id.skipButton);
        mSkipBtn.setOnClickListener(this);
        
        Intent intent =getIntent();
		Bundle bundle = intent.getExtras();
		mVideoName =  bundle.getString("video");
        
        mSurface = (SurfaceView) findViewById(R.id.surface);
        surfaceHolder = mSurface.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        currDisplay = getWindowManager().getDefaultDisplay();
        mTeachingText = (TextView)findViewById(R.id.tv_teaching);
        // The teaching text is shown only for the "colorama_communication" video and hidden for
        // every other name.
        if (mVideoName.equals("colorama_communication")) {
        	mTeachingText.setVisibility(View.VISIBLE);
		} else {
			mTeachingText.setVisibility(View.GONE);
		}
    }

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int arg1, int arg2,
			int arg3) {
		MyLogger.getLogger("dev-a@").d(TAG, "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		MyLogger.getLogger("dev-a@").d(TAG, "surfaceCreated");
		// A new player is made for each created surface and released in surfaceDestroyed, so the
		// two callbacks must stay paired.
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnCompletionListener(this);
		try {
			String country = getResources().getConfiguration().locale.getCountry();// 判断是不是中文简体和繁体,是就播放中文的视频，其他语言播放英文视频
			AssetFileDescriptor afd;
			//是否中文
			if (country.equals("CN") || country.equals("TW")) {
				afd = getAssets().openFd(mVideoName + ".mp4");
			} else { // 播放英文的视频
				afd = getAssets().openFd(mVideoName + "_english.mp4");
			}
			
			mPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// prepare() blocks until the file is ready, which lets start() follow directly.
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.setDisplay(surfaceHolder);
			afd.close();// the player holds its own copy of the descriptor
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		MyLogger.getLogger("dev-a@").d(TAG, "surfaceDestroyed");
		// stop() runs only while playing, but release() always runs to free the player's native
		// resources.
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		mPlayer.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLogger.getLogger("dev-a@").d(TAG, "onDestroy");
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		MyLogger.getLogger("dev-a@").d(TAG, "onPrepared");
		vWidth = mPlayer.getVideoWidth();
        vHeight = mPlayer.getVideoHeight();
        // Scaling happens only when the video exceeds the display in width or height; smaller
        // videos keep the surface's layout size.
        if(vWidth > currDisplay.getWidth() || vHeight > currDisplay.getHeight()){
            float wRatio = (float)vWidth/(float)currDisplay.getWidth();
            float hRatio = (float)vHeight/(float)currDisplay.getHeight();

            // The larger ratio makes both sides fit while keeping the aspect ratio: 1920x1080 on a
            // 1080x1920 display gives ratios 1.78 and 0.56, so the surface becomes about 1080 x
            // 608.
            float ratio = Math.max(wRatio, hRatio);

            vWidth = (int)Math.ceil((float)vWidth/ratio);
            vHeight = (int)Math.ceil((float)vHeight/ratio);
            
            mSurface.setLayoutParams(new RelativeLayout.LayoutParams(vWidth, vHeight));
        }
        
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// A skip already navigated, so this completion is ignored and the flag is cleared for any
		// later completion.
		if (isClicked) {
			isClicked = false;
			return;
		}
		MyLogger.getLogger("dev-a@").d(TAG, "onCompletion");
		if (mVideoName.equals("screen_light_communication")) {
			Intent intent = new Intent(getApplicationContext(),
					LightSyncActivity.class);
			intent.putExtra("mOperateType", 1);
			startActivity(intent);
		} else if (mVideoName.equals("see_about_time")) {
			Intent intent = new Intent(getApplicationContext(),
					CheckTimeActivity.class);
			startActivity(intent);
		} else if (mVideoName.equals("colorama_communication")) {
			Intent intent = new Intent(getApplicationContext(),
					SynchroActivity.class);
			// Passes the caller's "activateOrSyn" flag on unchanged.
			intent.putExtra("activateOrSyn", getIntent().getExtras().getBoolean("activateOrSyn"));
			startActivity(intent);
		}
	}

	/**
	 * Set by onClick and read and cleared by onCompletion.
	 */
	private boolean isClicked = false;
	@Override
	public void onClick(View v) {
		isClicked = true;
		switch (v.getId()) {
		case R.id.skipButton:
			if (mVideoName.equals("screen_light_communication")) {
				// Unlike the completion path, skipping also forwards the caller's "userID".
				String userID = getIntent().getStringExtra("userID");

				Intent intent = new Intent(getApplicationContext(),
						LightSyncActivity.class);
				intent.putExtra("userID", userID);
				intent.putExtra("mOperateType", 1);
				startActivity(intent);
			} else if (mVideoName.equals("see_about_time")) {
				Intent intent = new Intent(getApplicationContext(),
						CheckTimeActivity.class);
				startActivity(intent);
			} else if (mVideoName.equals("colorama_communication")) {
				Intent intent = new Intent(getApplicationContext(),
						SynchroActivity.class);
				intent.putExtra("activateOrSyn", getIntent().getExtras().getBoolean("activateOrSyn"));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking is paired with the AVAnalytics.onPause call in onPause.
		AVAnalytics.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

}
