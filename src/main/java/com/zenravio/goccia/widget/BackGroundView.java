/*
 * Paints a full-screen background image onto a translucent surface that sits above the window,
 * leaving a circular hole through which the progress ring of the hosting SynchroActivity shows.
 * The constructor decodes the image and scales it to the display size. surfaceCreated then draws
 * it once, clipped around a circle placed from the progress view's on-screen position. The context
 * must be a SynchroActivity whose progress view has already been laid out, since both the cast and
 * the location read depend on it.
 */
package com.zenravio.goccia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.SynchroActivity;
import com.zenravio.goccia.activity.WelcomePage;
import com.zenravio.goccia.common.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

public class BackGroundView extends SurfaceView implements SurfaceHolder.Callback {
	private Context mContext;
	private Canvas canvas;
	private Paint mPaint;
	private SurfaceHolder mHolder;
	private float radius = 120;
	private float holeInset = 2;
	/**
	 * Background image scaled to the full display size; surfaceCreated draws it only when it is
	 * non-null and not recycled.
	 */
	public Bitmap sync_back_bitmap;
	
	public BackGroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mHolder = this.getHolder();
		mHolder.addCallback(this);
		// Media-overlay z-order and a translucent pixel format let cleared pixels stay
		// transparent, so the views beneath the surface show through the hole.
		this.setZOrderMediaOverlay(true);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		DisplayMetrics dm = AppContext
				.getDm((Activity) mContext);
		InputStream is = this.getResources().openRawResource(
				R.drawable.communicationresult_bg);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores no alpha and uses two bytes per pixel, half of ARGB_8888; the
		// transparency comes from the clip, not from the image.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		sync_back_bitmap = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stretched to the display's pixel width and height so that drawing at 0,0 covers the
		// whole surface.
		sync_back_bitmap = ImageUtils.zoomBitmap(sync_back_bitmap,
				dm.widthPixels, dm.heightPixels);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		canvas = mHolder.lockCanvas();
		canvas.save();
		// Clears to transparent first so the hole shows only what lies under the surface.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		Path mPath = new Path();
		LightCommunicateProgress progress = (((SynchroActivity) mContext)
				.getProgress());
		int[] location = new int[2];
		progress.getLocationOnScreen(location);
		// cut a hole over the progress circle so it shows through the background
		mPath.addCircle(this.getWidth() / 2.0f, location[1]
				- WelcomePage.getStatusHeight((SynchroActivity) mContext)
				+ (radius * AppContext.getScreenDensity(mContext)), radius
				* AppContext.getScreenDensity(mContext) - holeInset, Path.Direction.CCW);
		// XOR against a clip that covers the whole canvas leaves everything except the circle
		// drawable. With radius 120 and density 2, the hole is 240 - 2 = 238 px wide in radius,
		// centred 240 px below the progress view's top edge.
		canvas.clipPath(mPath, Region.Op.XOR);
		if (sync_back_bitmap != null && !sync_back_bitmap.isRecycled()) {
			canvas.drawBitmap(sync_back_bitmap, 0, 0, mPaint);
		}
		// Restore drops the clip before the canvas is posted. This is the only frame drawn, as
		// surfaceChanged does nothing.
		canvas.restore();
		mHolder.unlockCanvasAndPost(canvas);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

}
