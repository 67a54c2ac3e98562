/*
 * Animates a water-drop clock face on a SurfaceView. Twelve dial points around the drop light up
 * to show the current hour, the nearest five-minute point blinks, and then the drop rocks side to
 * side until told to stop. surfaceCreated reads the time, builds the dial points from the surface
 * size and calls refresh, which starts a background thread running the shared Loading runnable.
 * That thread fills the canvas field between lockCanvas and unlockCanvasAndPost, and
 * drawGocciaView and drawGreenLine draw onto it, so they only work while a frame is locked.
 * Callers read canTouch to know when taps are accepted and clear shake to end the rocking loop.
 */
package com.zenravio.goccia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.MyLogger;

import java.util.Calendar;
import java.util.Date;

public class GocciaView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder sfHolder;
	private Canvas canvas;
	private Context mContext;
	Bitmap bitmap, greenLineMap;
	private Paint paint;
	/**
	 * Shadow and border widths in dp, subtracted from half the drop image width to get the dial
	 * radius.
	 */
	private float SHADOW = 9;
	private float BORDER = 12;
	private float POINT_RADIU = 3;
	/**
	 * Width of the green-line image and its vertical half-offset, in dp, used to centre it on the
	 * 12 o'clock point.
	 */
	private float green_line = 24;
	private float green_line_gap = (float) 3.3;
	private float density;
	/**
	 * Hour on a 1 to 12 dial and the minute, both set once per surfaceCreated.
	 */
	private int hour, minutes;

	int currentPot = 0;
	/**
	 * Dial positions: index 0 is 1 o'clock and index 11 is 12 o'clock.
	 */
	PointF[] pointF;
	float centreX, centreY;
	float circleInnerRadiu;
	float bitmapWidth;
	int MinutesPot;
	int HourPot;
	/**
	 * canTouch is true only during the two-second pause after each rock cycle. shake keeps the
	 * rocking loop going and is reset to true each time the animation restarts.
	 */
	boolean canTouch = false;
	boolean running = true;
	boolean shake = true;
	Thread drawThread;
	// the one runner of every draw thread: its lock lets a single thread draw at a time
	private final Loading loading = new Loading();

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();

	}

	public GocciaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		density = AppContext.getScreenDensity(mContext);
		// Mutable ARGB_8888 copies of the drop and green-line images.
		bitmap = BitmapFactory
				.decodeResource(getResources(), R.drawable.a_drop_of_goccia)
				.copy(Bitmap.Config.ARGB_8888, true);
		greenLineMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gree_line).copy(Bitmap.Config.ARGB_8888, true);
		bitmapWidth = bitmap.getWidth();
		// Dial radius: for a 300 px wide drop at density 2, this gives 150 - 18 - 24 = 108 px.
		circleInnerRadiu = (bitmapWidth / 2) - SHADOW * density - BORDER
				* density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#60ff00"));
		paint.setStrokeWidth(1.0f);
		paint.setStyle(Paint.Style.FILL);
		this.sfHolder = this.getHolder();
		sfHolder.addCallback(this);

	}

	public Thread getDrawThread() {
		return drawThread;
	}

	public void setDrawThread(Thread drawThread) {
		this.drawThread = drawThread;
	}

	@SuppressWarnings("deprecation")
	public void surfaceCreated(SurfaceHolder holder) {

		MyLogger.getLogger("app-dev@").d("GocciaView",
				"surfaceCreated");
		Date date = new Date();
		// close to the next hour: round up
		if (date.getMinutes() >= 58) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.HOUR, 1);
			date = calendar.getTime();
		}
		// Maps 24-hour time to dial hours: 15 becomes 3, 1 to 11 stay as they are, and both 0 and
		// 12 become 12.
		if (date.getHours() > 12) {
			this.hour = date.getHours() - 12;
		} else if (date.getHours() < 12 && date.getHours() > 0) {
			this.hour = date.getHours();
		} else {
			this.hour = 12;
		}
		this.minutes = date.getMinutes();
		// Width and height are read here because the surface size is known once the surface
		// exists.
		centreY = this.getHeight() / 2;
		centreX = this.getWidth() / 2;
		pointF = new PointF[12];
		for (int i = 0; i < pointF.length; i++) {
			// Point i sits at (i+1)*30 degrees clockwise from the top. x adds sin times radius,
			// and y subtracts cos times radius because screen y grows downward.
			pointF[i] = new PointF(
					(float) (centreX + Math.sin(Math.PI / 6 * (i + 1))
							* circleInnerRadiu),
					(float) (centreY - Math.cos(Math.PI / 6 * (i + 1))
							* circleInnerRadiu));
		}
		refresh();
	}

	public boolean isCanTouch() {
		return canTouch;
	}

	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	public boolean isShake() {
		return shake;
	}

	public void setShake(boolean shake) {
		this.shake = shake;
	}

	public class Loading implements Runnable {
		public synchronized void run() {
			// Nothing in this class sets running to false, so the loop only ends when lockCanvas
			// returns null after the surface goes away, or when the thread is interrupted to make
			// way for a new one.
			while (running) {
				canTouch = false;
				shake = true;
				int i = 0;
				canvas = sfHolder.lockCanvas();
				if (canvas == null)
					return;
				canvas.drawColor(Color.WHITE);
				drawGocciaView();
				drawGreenLine();
				// At 12 o'clock the hour point is pointF[11], which the green line just drawn
				// already marks, so no dot is added.
				if (hour != 12)
					canvas.drawCircle(pointF[hour - 1].x, pointF[hour - 1].y,
							POINT_RADIU * density, paint);
				sfHolder.unlockCanvasAndPost(canvas);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e3) {
					e3.printStackTrace();
					return;
				}
				// Fill phase: frame i lights points 0 through i, so at 3 o'clock the dots grow to
				// 1, 2, then 3 over three 150 ms frames.
				for (i = 0; i < hour; i++) {
					canvas = sfHolder.lockCanvas();
					if (canvas == null)
						return;
					canvas.drawColor(Color.WHITE);
					drawGocciaView();
					drawGreenLine();
					if (hour != 12)
						canvas.drawCircle(pointF[hour - 1].x, pointF[hour - 1].y,
								POINT_RADIU * density, paint);
					for (int j = 0; j <= i; j++) {
						// Index 11 is the 12 o'clock point, shown with the green-line image
						// instead of a dot.
						if (j == 11) {
							canvas.drawBitmap(greenLineMap, pointF[11].x - green_line
									* density / 2,
									pointF[11].y - green_line_gap * density / 2,
									paint);
						} else {
							canvas.drawCircle(pointF[j].x,
									pointF[j].y, POINT_RADIU * density,
									paint);
						}
					}
					sfHolder.unlockCanvasAndPost(canvas);
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
				// Empty phase: frame i keeps points i through hour-1, so the dots go out starting
				// from 1 o'clock.
				for (i = 0; i < hour; i++) {
					canvas = sfHolder.lockCanvas();
					if (canvas == null)
						return;
					canvas.drawColor(Color.WHITE);
					drawGocciaView();
					drawGreenLine();
					for (int j = i; j < hour; j++) {
						if (j == 11) {
							canvas.drawBitmap(greenLineMap, pointF[11].x - green_line
									* density / 2,
									pointF[11].y - green_line_gap * density / 2,
									paint);
						} else {
							canvas.drawCircle(pointF[j].x, pointF[j].y,
									POINT_RADIU * density, paint);
						}
					}
					sfHolder.unlockCanvasAndPost(canvas);
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
				for (i = 0; i < 7; i++) {
					canvas = sfHolder.lockCanvas();
					if (canvas == null)
						return;
					canvas.drawColor(Color.WHITE);
					drawGocciaView();
					if (hour != 12)
						canvas.drawCircle(pointF[hour - 1].x, pointF[hour - 1].y,
								POINT_RADIU * density, paint);
					int position;
					PointF posP;
					// Rounds the minutes to the nearest five-minute point: 37 gives 7, 38 gives 8
					// and 58 gives 12.
					if (minutes % 5 < 3) {
						position = minutes / 5;
					} else {
						position = (minutes / 5) + 1;// 设置点位置
					}
					if (position == 0) {
						posP = pointF[11];// 如果是0分钟就是在第12个点上
					} else {
						posP = pointF[position - 1];
					}
					// Positions 0 and 12 are both the 12 o'clock point, so the green line itself
					// blinks. Otherwise the line stays on and the minute dot blinks on the even
					// frames 0, 2, 4 and 6.
					if (position == 0 || position == 12) {
						if (i % 2 == 0) {
							drawGreenLine();
						}
					} else {
						drawGreenLine();
						if (i % 2 == 0) {
							canvas.drawCircle(posP.x, posP.y, POINT_RADIU
									* density, paint);// 画次要线
						}
					}
					sfHolder.unlockCanvasAndPost(canvas);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
					return;
				}
				canvas = sfHolder.lockCanvas();
				if (canvas == null)
					return;
				canvas.drawColor(Color.WHITE);
				drawGocciaView();
				sfHolder.unlockCanvasAndPost(canvas);
				while (shake) {
					canTouch = false;
					// Rocking: the drop turns by -i degrees about its image centre and moves i px
					// left, stepping by 3 up to 21 and then back. The next two loops do the same
					// to the right. There is no sleep between these frames, so lockCanvas sets
					// their pace.
					for (i = 0; i <= 21; i += 3) {
						canvas = sfHolder.lockCanvas();
						if (canvas == null)
							return;
						canvas.drawColor(Color.WHITE);
						Matrix matrix = new Matrix();
						// postRotate pivots in the bitmap's own coordinates before postTranslate
						// moves the image into place, so the rotation stays centred on the drop.
						matrix.postRotate(0 - i, bitmap.getWidth() / 2,
								bitmap.getHeight() / 2);
						matrix.postTranslate(centreX - bitmapWidth / 2 - i
								, centreY - bitmapWidth / 2);
						canvas.drawBitmap(bitmap, matrix, paint);
						sfHolder.unlockCanvasAndPost(canvas);
					}
					for (i = 21; i >= 0; i -= 3) {
						canvas = sfHolder.lockCanvas();
						if (canvas == null)
							return;
						canvas.drawColor(Color.WHITE);
						Matrix matrix = new Matrix();
						matrix.postRotate(0 - i, bitmap.getWidth() / 2,
								bitmap.getHeight() / 2);
						matrix.postTranslate(centreX - bitmapWidth / 2 - i
								, centreY - bitmapWidth / 2);
						canvas.drawBitmap(bitmap, matrix, paint);
						sfHolder.unlockCanvasAndPost(canvas);
					}

					for (i = 0; i <= 21; i += 3) {
						canvas = sfHolder.lockCanvas();
						if (canvas == null)
							return;
						canvas.drawColor(Color.WHITE);
						Matrix matrix = new Matrix();
						matrix.postRotate(i, bitmap.getWidth() / 2,
								bitmap.getHeight() / 2);
						matrix.postTranslate(centreX - bitmapWidth / 2 + i
								, centreY - bitmapWidth / 2);
						canvas.drawBitmap(bitmap, matrix, paint);
						sfHolder.unlockCanvasAndPost(canvas);
					}
					for (i = 21; i >= 0; i -= 3) {
						canvas = sfHolder.lockCanvas();
						if (canvas == null)
							return;
						canvas.drawColor(Color.WHITE);
						Matrix matrix = new Matrix();
						matrix.postRotate(i, bitmap.getWidth() / 2,
								bitmap.getHeight() / 2);
						matrix.postTranslate(centreX - bitmapWidth / 2 + i
								, centreY - bitmapWidth / 2);
						canvas.drawBitmap(bitmap, matrix, paint);
						sfHolder.unlockCanvasAndPost(canvas);
					}

					try {
						// Taps are accepted only during this pause; the next cycle sets canTouch
						// back to false.
						canTouch = true;
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		}
	}

	public void drawGreenLine() {
		// Centres the image horizontally on the 12 o'clock point and lifts it by half the gap
		// value. The canvas must be locked when this is called.
		canvas.drawBitmap(greenLineMap, pointF[11].x - green_line * density / 2,
				pointF[11].y - green_line_gap * density / 2, paint);
	}

	public void drawGocciaView() {
		// Draws the drop centred on the view, using its width for both offsets.
		canvas.drawBitmap(bitmap, centreX - bitmapWidth / 2, centreY
				- bitmapWidth / 2, paint);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		MyLogger.getLogger("app-dev@")
				.d("GocciaView", "surfaceChanged");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		MyLogger.getLogger("app-dev@").d("GocciaView",
				"surfaceDestroyed");
	}

	/**
	 * Stops the Loading thread already running and starts another, which draws once the old one
	 * has left the surface.
	 */
	public void refresh() {
		if (drawThread != null) {
			drawThread.interrupt();
		}
		this.drawThread = new Thread(loading);
		drawThread.start();
	}
}
