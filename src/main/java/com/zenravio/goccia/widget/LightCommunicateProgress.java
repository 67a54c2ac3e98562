/*
 * Draws a circular progress ring on a translucent overlay surface: a fixed circle image plus a
 * green arc whose sweep follows the hosting SynchroActivity's progress value. surfaceCreated
 * starts a thread that redraws with no pause, reading the value again on each frame, and stops
 * when lockCanvas returns null.
 */
package com.zenravio.goccia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.SynchroActivity;

public class LightCommunicateProgress extends SurfaceView  implements SurfaceHolder.Callback{  

	private Context mContext;
	private Canvas canvas;
	private SurfaceHolder sfHolder;
	private Paint paint;
	private float left;
	private float top;
	private float percent = 0;
	private float CIRCLE_WIDTH = 7;
	private float STROKE_WIDTH = 4;
	public Bitmap sync_back_circle_bitmap;
	public LightCommunicateProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Media-overlay z-order and a translucent format let the cleared areas show what lies
		// beneath the surface.
		this.setZOrderMediaOverlay(true);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int color = Color.parseColor("#00ff12");	
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		// Stroke width is 4 dp converted to pixels.
		paint.setStrokeWidth(STROKE_WIDTH * AppContext.getScreenDensity(mContext));
		sfHolder = this.getHolder();
		sfHolder.addCallback(this);
		left = this.getWidth()/2.0f;
		top = this.getHeight()/2.0f;
		sync_back_circle_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.light_communicate_circle);
	}
	
	
	
	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public void surfaceChanged(SurfaceHolder holder, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				// Loops with no sleep, so a new progress value appears on the next frame. The loop
				// ends only when lockCanvas returns null.
				while (true) {
					canvas = sfHolder.lockCanvas();
					if (canvas == null)
						break;
					// Clearing each frame keeps earlier, shorter arcs from showing through.
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					canvas.drawBitmap(sync_back_circle_bitmap, 0, 0, paint);
					// The arc's box is inset by three quarters of CIRCLE_WIDTH dp on every side;
					// at density 2 that is 7*2/4*3 = 10.5 px.
					RectF oval1 = new RectF(CIRCLE_WIDTH *AppContext.getScreenDensity(mContext)/4*3, CIRCLE_WIDTH * AppContext.getScreenDensity(mContext)/4*3,
							getWidth() - CIRCLE_WIDTH * AppContext.getScreenDensity(mContext)/4*3, getHeight()
									 - CIRCLE_WIDTH * AppContext.getScreenDensity(mContext)/4*3);
					if (canvas == null)
						break;
					// Starts at -90 degrees, which is the top, and sweeps clockwise by
					// value*360/100. A value of 25 gives 90 degrees, a quarter ring.
					canvas.drawArc(
							oval1,
							-90,
							(((SynchroActivity)mContext).getProgressValue() * 360 / 100),
							false, paint);
					sfHolder.unlockCanvasAndPost(canvas);
				}
			}
		});
		th.start();
	}

	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
	}
}
