/*
 * Flashes a translucent GL surface black or white, one frame per character of a code string, on a
 * fixed time schedule. Each surface change starts a BlinkRunable thread that walks the string,
 * sets the renderer colour and requests a render while the volatile blinking flag stays true.
 * surfaceDestroyed or setBlinking(false) clears the flag, which stops the thread at the next
 * character. The code string and a true flag must be in place before the thread's first step.
 */
package com.zenravio.goccia.glsurface;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.common.StringUtils;

public class MyGLSurfaceView extends GLSurfaceView {
	private Context mContext;
	private SurfaceHolder holder;
	GLRender myRenderer;
	private final float TOUCH_SCALE_FACTOR = 180.0f / 320;
	private float mPreviousX;
	private float mPreviousY;
	float yAngle = 0;
	float zAngle = 0;
	private String mCodeString;
	long start_time = 0;
	
	private volatile boolean isBlinking = false;

	public MyGLSurfaceView(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.mContext = context;
		holder = this.getHolder();
		holder.addCallback(this);
		myRenderer = new GLRender();
		// Eight bits per colour channel including alpha, a 16-bit depth buffer and no stencil; the
		// alpha bits let the translucent format below show through.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true); // necessary
		setRenderer(myRenderer); // necessary
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(this.holder);
		MyLogger.getLogger("dev-log@").d("GLSURFACE", "created一次");
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		MyLogger.getLogger("dev-log@").d("GLSURFACE", "surfaceDestroyed一次");
		isBlinking = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);
		MyLogger.getLogger("dev-log@").d("GLSURFACE", "chanaged一次");
		// Starts a new thread on every size or format change.
		new Thread(new BlinkRunable()).start();
	}

	/**
	 * 0 black ,1 white 显示一段时间，等待，开始。
	*/
	class BlinkRunable implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			boolean isS4;
			// Listed Samsung models get 1000/30 ms per character and others get 30 ms; for i = 3
			// that is 1000*3/30 = 100 ms after start, against 90 ms.
			if ("samsung".equals(Build.MANUFACTURER)&&StringUtils.StringArrayContains(AppConfig.samsungS4, android.os.Build.MODEL)) {
				isS4 = true;
			}else {
				isS4 = false;
			}
			boolean running = true;
			long start = System.currentTimeMillis();
			// Absolute start time of each character, so a sleep that overshoots does not push
			// later characters back.
			long[] bitStarts = new long[mCodeString.length()];
			for (int i = 0; i < bitStarts.length; i++) {
				if (isS4) {
					bitStarts[i] = 1000*i/30+start;
				}else {
					bitStarts[i] = i*30+start;
				}
			}
			for (int i = 0; running;) {
				if (mCodeString.charAt(i) == '0') {
					myRenderer.setColor("black");
				} else {
					myRenderer.setColor("white");
				}
				synchronized (myRenderer) {
					if (isBlinking) {
						requestRender();
					} else {
						running = false;
					}
				}
				if (System.currentTimeMillis()-start > 10000) {
					running = false;
				}
				i++;
				try {
					start_time = System.currentTimeMillis();
					// wait until the scheduled time of the next bit
					while (i < bitStarts.length && bitStarts[i]>start_time) {
						// Checks again after each 1 ms sleep; once i reaches the length, no wait
						// happens before the end check.
						Thread.sleep(1);
						start_time = System.currentTimeMillis();
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (i == mCodeString.length()) {
					running = false;
				}
			}
			isBlinking = false;
		}
	}

	public boolean isBlinking() {
		return isBlinking;
	}

	public void setBlinking(boolean isBlinking) {
		this.isBlinking = isBlinking;
	}

	public String getmCodeString() {
		return mCodeString;
	}

	public void setmCodeString(String mCodeString) {
		this.mCodeString = mCodeString;
	}
}
