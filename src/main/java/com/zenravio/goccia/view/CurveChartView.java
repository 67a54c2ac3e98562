/*
 * Plots one day's 144 step values as a white chain of quadratic Bézier segments over a 0h–24h
 * axis, with a popup that shows the value of the data point nearest a touch. The constructor reads
 * the current day from the hosting CenterActivity, widens and smooths it with envelopeDataArray,
 * and sets medianNum from its peak. On each draw, animationDraw recomputes points[] from the view
 * size, draws the curve up to index, advances index and posts MSG_VIEW_VALIDATE, so the curve
 * grows frame by frame until it is complete. Touch handling shares points, array and
 * canTouchedIndexs with drawing; canTouchedIndexs is filled only by refresh(). The popup lives in
 * the activity's WindowManager and is removed through run().
 */
package com.zenravio.goccia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.datamodel.MyDayData;

public class CurveChartView extends View implements Runnable {
	private Context mContext;
	private SurfaceHolder mHolder;
	private Canvas canvas;

	private WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams;
	LinearLayout mFloatLayout;
	TextView mPopView;
	private Bitmap mPopSunMap;
	
	/**
	 * Y of the last ACTION_DOWN, compared with the ACTION_UP position to detect a vertical swipe.
	 */
	float y = 0;

	private Paint paint;

	private int[] array;

	String UNIT_HOURS = "h";
	private float mWidth;
	private float mHeight;
	private float mRealHeight;
	private float mRealWidth;
	/**
	 * Side margin in dp; it is multiplied by screen density wherever it is used.
	 */
	private float HorizGap = 10;
	/**
	 * Space in dp reserved under the plot for the axis line and hour labels; mRealHeight is the
	 * view height minus this.
	 */
	private float VERTICALGAP = 50;

	private float STANDARD_LINE = 10;
	private float FONT_LINE = 13;
	private float perWidth;

	/**
	 * One screen point per sample; entries stay null until surfaceCreated or animationDraw first
	 * runs, so onTouchEvent checks points[0].
	 */
	private PointF[] points = new PointF[144];

	/**
	 * Number of samples the drawn curve grows by per animation frame; 0,20,…,140 then 160 is
	 * clamped to 143.
	 */
	private int INCREASE_INDEX = 20;
	private float BezierCurveWidth = 2;
	private float FONT_SIZE = 10;
	/**
	 * Position inside canTouchedIndexs (not inside array) of the last touched point, or -1 when no
	 * point was hit.
	 */
	private int touchedIndex = -1;

	private boolean hasLayout = false;
	private boolean floatIsExist = false;
	/**
	 * Indices into array that may be touched; null until refresh() has run, and while null every
	 * touch is ignored.
	 */
	private int[] canTouchedIndexs = null;
	private int popValue = 0;

	/**
	 * Last sample the curve is drawn up to; -1 means no frame has been drawn yet, and
	 * animationDraw turns it into 0.
	 */
	int index = -1;

	/**
	 * Only the length is used when drawing: one grid line per entry, at mRealHeight·2^-i, which is
	 * the height of i·medianNum on the halving scale.
	 */
	private int[] STATISTIC_ANALYSIS_DATA = new int[10];
	/**
	 * Value that fills the lowest band of the vertical scale; 100 until setMedianNum gets a
	 * non-zero value.
	 */
	private int medianNum = 100;
	public static final int MSG_VIEW_VALIDATE = 1;
	public static final int MSG_FLOAT_DISAPPEAR = 2;
	/**
	 * Redraws the whole curve on the holder's surface in one pass, with no animation; the surface
	 * must be locked and posted back as a pair.
	 */
	public Runnable runPop = new Runnable() {

		@Override
		public void run() {

			canvas = mHolder.lockCanvas();
			if (canvas != null) {

				canvas.save();

				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

				paint.setStrokeWidth(1);
				// Axis baseline at mRealHeight + STANDARD_LINE dp, which is just under the zero
				// level of the curve.
				canvas.drawLine(
						0,
						mHeight - VERTICALGAP * getScreenDensity(mContext)
								+ STANDARD_LINE * getScreenDensity(mContext),
						mWidth,
						mHeight - VERTICALGAP * getScreenDensity(mContext)+ STANDARD_LINE * getScreenDensity(mContext),
						paint);

				// 13 labels 0h…24h; label i sits under points[i*12-1], so 12 samples separate
				// labels, and 24h falls on index 143, the last sample.
				for (int i = 0; i < 13; i++) {
					if (i == 0) {
						drawFont(Integer.toString(i * 2) + UNIT_HOURS,
								points[0].x,
								mHeight
										- VERTICALGAP
										* getScreenDensity(mContext)+ STANDARD_LINE * getScreenDensity(mContext)
										+ FONT_LINE
										* getScreenDensity(mContext), canvas);

					} else {
						drawFont(Integer.toString(i * 2) + UNIT_HOURS,
								points[i * 12 - 1].x, mHeight - VERTICALGAP
										* getScreenDensity(mContext)
										+ STANDARD_LINE
										* getScreenDensity(mContext)
										+ FONT_LINE
										* getScreenDensity(mContext), canvas);
					}
				}
			paint.setColor(Color.parseColor("#00ffffff"));

			// Grid lines are drawn in the colour parsed just above, which differs from the one
			// used in runAnimation.
			for (int i = 0; i < STATISTIC_ANALYSIS_DATA.length; i++) {
					canvas.drawLine(0, (float) (mRealHeight * (Math.pow(2,
							-i))), mWidth,
							(float) (mRealHeight * (Math.pow(2, -i))), paint);
				}
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(BezierCurveWidth * AppContext.getScreenDensity(mContext));
				// Each Path spans three samples: from m through control m+1 to m+2. At m = 142 of
				// 144, only m+1 is left, so that segment ends at 143 with the control equal to the
				// end point.
				for (int m = 0; m < array.length; m += 2) {
					Path mPath = new Path();

					if (array.length - m == 2) {
						mPath.moveTo(points[m].x, points[m].y);
						mPath.quadTo(points[m + 1].x, points[m + 1].y,
								points[m + 1].x, points[m + 1].y);
						canvas.drawPath(mPath, paint);

					} else {
						mPath.moveTo(points[m].x, points[m].y);
						mPath.quadTo(points[m + 1].x, points[m + 1].y,
								points[m + 2].x, points[m + 2].y);
						canvas.drawPath(mPath, paint);
					}
				}

				canvas.restore();
				mHolder.unlockCanvasAndPost(canvas);
			}
		}

	};

	Rect dirty ;
	
	
	private boolean hasDrawFinished = false;
	/**
	 * Created on the thread that builds the view, so invalidate and the popup removal run on that
	 * thread even when a message is sent from elsewhere.
	 */
	public Handler handler =new Handler(){

		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_VIEW_VALIDATE:
				invalidate();
				break;
			case MSG_FLOAT_DISAPPEAR:
				// Posts this view's run(), which removes the popup window if it is shown.
				post(CurveChartView.this);
				break;
			default:
				break;
			}
		}

		
		
	};
	
	/**
	 * Hides the popup through the handler, so callers need not be on the UI thread.
	 */
	public void disappearPop(){
		handler.sendEmptyMessage(MSG_FLOAT_DISAPPEAR);
	}
	
    /**
     * Surface-based animation loop for a background thread. Each pass draws the curve up to index,
     * then adds INCREASE_INDEX.
     */
    public Runnable runAnimation = new Runnable() {


		@Override
		public void run() {
	      	// With 144 samples, index goes 140→160; 160 overshoots by 17 (<20), so it is clamped
	      	// to 143 and the full curve is drawn. The next step gives 163, which overshoots by 20,
	      	// so the method returns.
	      	while (index != array.length - 1)
	    	{
				if (index - (array.length - 1) >= 1) {
					if (index - (array.length - 1) < INCREASE_INDEX) {
						index = array.length - 1;
					} else {
						return;
					}
				}


	    		canvas = mHolder.lockCanvas();
				// Stops the loop if the surface cannot be locked.
				if (canvas == null)
					break;

				canvas.save();

				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

				paint.setStrokeWidth(1);
				canvas.drawLine(
						0,
						mHeight - VERTICALGAP
								* getScreenDensity(mContext)
								+ STANDARD_LINE
								* getScreenDensity(mContext),
						mWidth,
						mHeight - VERTICALGAP
								* getScreenDensity(mContext)
								+ STANDARD_LINE
								* getScreenDensity(mContext),
						paint);

				for (int i = 0; i < 13; i++) {
					if (i == 0) {
						drawFont(Integer.toString(i * 2) + UNIT_HOURS,
								points[0].x,
								mHeight
										- VERTICALGAP
										* getScreenDensity(mContext)
										+ STANDARD_LINE
										* getScreenDensity(mContext)
										+ FONT_LINE
										* getScreenDensity(mContext),
								canvas);

					} else {
						drawFont(Integer.toString(i * 2) + UNIT_HOURS,
								points[i * 12 - 1].x, mHeight
										- VERTICALGAP
										* getScreenDensity(mContext)
										+ STANDARD_LINE
										* getScreenDensity(mContext)
										+ FONT_LINE
										* getScreenDensity(mContext),
								canvas);
					}
				}

				paint.setColor(Color.parseColor("#1fffffff"));

				for (int i = 0; i < STATISTIC_ANALYSIS_DATA.length; i++) {
					canvas.drawLine(0, (float) (mRealHeight * (Math.pow(2,
							-i))), mWidth,
							(float) (mRealHeight * (Math.pow(2, -i))), paint);
				}
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(BezierCurveWidth * AppContext.getScreenDensity(mContext));
				for (int m = 0; m <= index - 1; m += 2) {

					Path mPath = new Path();

					if (index - m == 1) {
						mPath.moveTo(points[m].x, points[m].y);
						mPath.quadTo(points[m + 1].x, points[m + 1].y,
								points[m + 1].x, points[m + 1].y);
						canvas.drawPath(mPath, paint);

					} else {
						mPath.moveTo(points[m].x, points[m].y);
						mPath.quadTo(points[m + 1].x, points[m + 1].y,
								points[m + 2].x, points[m + 2].y);
						canvas.drawPath(mPath, paint);
					}
				}

				canvas.restore();
				mHolder.unlockCanvasAndPost(canvas);

				index += INCREASE_INDEX;
			}
		}
   };

   
   private ArrayFinishListener mArrayFinishListener;
   
   private MySlidingDrawer mMySlidingDrawer;
   /**
    * Supplied by refresh(): given the samples and the day, it returns the indices that may be
    * touched.
    */
   public interface ArrayFinishListener{
		int[] refreshCenterListView(int[] array, MyDayData dayData);
	}
   
	/**
	 * The context must be a CenterActivity; it supplies the data, window manager and layout
	 * inflater.
	 */
	public CurveChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);

		array = new int[144];

		// If the list is empty or the current item is not a MyDayData, the loop breaks and the
		// samples stay zero; otherwise the day's step list must hold at least 144 entries.
		for (int i = 0; i < array.length; i++) {
			
			if(((CenterActivity) mContext).getmListDatas() == null || ((CenterActivity) mContext)
					.getmListDatas().size() == 0
					|| !(((CenterActivity) mContext)
					.getmListDatas().get(((CenterActivity) mContext)
							.getCurrentIndex()) instanceof MyDayData))
				break;
			
			array[i] = ((MyDayData) ((CenterActivity) mContext)
					.getmListDatas().get(((CenterActivity) mContext)
							.getCurrentIndex())).getmDayStepsData().get(i);
									
		} 
		// Smoothing happens once, here; setArray later replaces the samples without it.
		array = envelopeDataArray(array);
		int max = array[0];
		for (int i = 0; i < array.length; i++) {
			if (array[i] > max)
				max = array[i];
		}
		// A peak of 1200 gives medianNum 600, so the peak lands two bands up, at mRealHeight/4. A
		// peak of 1 gives 0, which setMedianNum ignores.
		if (max != 0)
			setMedianNum(max / 2);
		createFloatView();
	}

	 /**
	  * On a press, finds the touchable point nearest the finger and shows its value in the popup,
	  * or hides the popup on a miss. On release, a vertical drag over 5 px opens or closes the
	  * sliding drawer. Every event is consumed, so ACTION_UP is always delivered here.
	  */
	 @Override
	        public boolean onTouchEvent(MotionEvent event) {
	            int action = event.getAction();
	            switch (action) {
	            case MotionEvent.ACTION_DOWN:
                    y = event.getY(); 
	            	
	               PointF p = new PointF(event.getX(), event.getY());
	               if(points[0] == null)
	            	return true;
	             
	           	// The search starts from the distance to points[0], so a candidate wins only if it
	           	// is at least as close as the first sample.
	           	float minDistance = (float) (Math.sqrt(Math.pow(
         				Math.abs(p.x - points[0].x), 2)
         				+ Math.pow(Math.abs(p.y - points[0].y), 2)));
	                touchedIndex = -1;
	                if(canTouchedIndexs == null)
	                	return true;
	                PointF[] touchedPoints = new PointF[canTouchedIndexs.length];
					for (int i = 0; i < touchedPoints.length; i++) {
						touchedPoints[i] = points[canTouchedIndexs[i]];
	                }

	                for (int i = 0; i < touchedPoints.length; i++) {
	                	float currentDistance = (float) (Math.sqrt(Math.pow(
			                			Math.abs(p.x - touchedPoints[i].x), 2)
			                			+ Math.pow(Math.abs(p.y - touchedPoints[i].y), 2)));
	                    // With <=, the later candidate wins a tie.
	                    if (currentDistance <= minDistance) {
	                        minDistance = currentDistance;
	                        touchedIndex = i;
	                        popValue = array[canTouchedIndexs[i]];
	                    }
	                }

	                // only a touch close enough to a point counts as a hit
	                if (!(minDistance < 30))
	                    touchedIndex = -1;
	                
	            	if(touchedIndex != -1){
	        			  int location[] = new int[2];
	        			  getLocationOnScreen(location);
	        			  // The popup's left edge is shifted left by half of dip2px(42) from the
	        			  // point's x.
	        			  wmParams.x = (int) (touchedPoints[touchedIndex].x - AppContext.dip2px(mContext,(36+6) ) / 2.0F);
	        			  // Window y is the view's screen top plus the point's y, minus the status
	        			  // bar height, minus 66.67dp, which places the popup above the point.
	        			  wmParams.y = (int) (location[1]+touchedPoints[touchedIndex].y - AppContext.getStatusHeight((Activity)mContext) - AppContext.dip2px(mContext, 66.67F));
	        			
	        		  mPopView.setText(Integer.toString(popValue));  
	        		  // An existing popup is moved rather than added again; adding the same view
	        		  // twice to a WindowManager throws.
	        		  if (floatIsExist) {
							handler.removeCallbacks(this);
							mWindowManager.updateViewLayout(mFloatLayout,
									wmParams);
						} else {
							mWindowManager.addView(mFloatLayout, wmParams);
						}
						floatIsExist = true;
	        		
	    			}
	                else
	                {
						// A miss hides the popup.
						handler.sendEmptyMessage(MSG_FLOAT_DISAPPEAR);
	                }
	              
	        	break;
	            // Down is y; a finger moved more than 5 px down closes the drawer, more than 5 px
	            // up opens it. mMySlidingDrawer must have been set.
	            case MotionEvent.ACTION_UP:
					if (event.getY() - y > 5) {
						if (mMySlidingDrawer.isOpened()) {
							mMySlidingDrawer.animateClose();
						}
					} else if (y - event.getY() > 5) {
						if (!mMySlidingDrawer.isOpened()) {
							mMySlidingDrawer.animateOpen();
						}
					}
	            	
	            	break;
	            }
				return true;
			}

	/**
	 * Builds the popup's window parameters and inflates its layout only once, guarded by
	 * hasLayout. FLAG_NOT_FOCUSABLE keeps input with the activity, and LEFT|TOP gravity makes x
	 * and y offsets from the top-left corner.
	 */
	private void createFloatView() {
		
		if (!hasLayout ) {
			hasLayout = true;

			 wmParams = new WindowManager.LayoutParams();
				wmParams.windowAnimations =R.style.float_anim;

			mWindowManager = ((CenterActivity)mContext).getWindowManager();
			
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			wmParams.x = 0;
			wmParams.y = 0;
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			LayoutInflater inflater = ((CenterActivity) mContext).getLayoutInflater();
			
			if(mFloatLayout == null){
				mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout_sunpop, null);
				mPopView = (TextView) mFloatLayout.findViewById(R.id.center_curve_pop);
			}
			
		}
	}

	/**
	 * Draws each pair of neighbouring points as a blue line and fills the area under it, down to
	 * mRealHeight, in red. The paint ends in black stroke mode.
	 */
	private void drawLine(PointF[] ps, Canvas canvas, Paint paint) {

		PointF startp = new PointF();
		PointF endp = new PointF();

		for (int i = 0; i < ps.length - 1; i++) {
			startp = ps[i];
			endp = ps[i + 1];
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLUE);
			canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);

			Path path = new Path();
			path.moveTo(startp.x, startp.y);
			path.lineTo(endp.x, endp.y);
			path.lineTo(endp.x, mRealHeight);
			path.lineTo(startp.x, mRealHeight);
			path.close();
			paint.setColor(Color.RED);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(Color.BLACK);
		}
	}

	public int[] getSTATISTIC_ANALYSIS_DATA() {
		return STATISTIC_ANALYSIS_DATA;
	}



	public void setSTATISTIC_ANALYSIS_DATA(int[] sTATISTIC_ANALYSIS_DATA) {
		STATISTIC_ANALYSIS_DATA = sTATISTIC_ANALYSIS_DATA;
	}

	/**
	 * A value of 0 keeps the previous medianNum. The grid thresholds become 0, 1×…9×medianNum.
	 */
	public void setMedianNum(int medianNumGiven) {
		System.out.println(medianNumGiven+"medianNum");
		if (medianNumGiven != 0)
			medianNum = medianNumGiven;
		setSTATISTIC_ANALYSIS_DATA(new int[] { 0, medianNum * 1, medianNum * 2,
				medianNum * 3, medianNum * 4, medianNum * 5, medianNum * 6,
				medianNum * 7, medianNum * 8, medianNum * 9 });
	}
	private void drawLine() {

	}
	/**
	 * Creates a new Paint for each label, with text centred on x and scaled by density.
	 */
	private  void drawFont(String s, float x, float y, Canvas canvas) {
		Paint p = new Paint();
		p.setTextSize(FONT_SIZE * AppContext.getScreenDensity(mContext));
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(s, x, y, p);
	}
	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Needs mArrayFinishListener to be set when the current item is a MyDayData. The indices it
	 * returns become the only points a touch can select.
	 */
	public void refresh(){
	
	if(((CenterActivity) mContext).getmListDatas() == null || ((CenterActivity) mContext)
			.getmListDatas().size() == 0)
		return;
	
	if(((CenterActivity) mContext)
	.getmListDatas().get(((CenterActivity) mContext)
			.getCurrentIndex()) instanceof MyDayData)
		canTouchedIndexs = mArrayFinishListener.refreshCenterListView(array,(MyDayData) ((CenterActivity) mContext)
				.getmListDatas().get(((CenterActivity) mContext)
						.getCurrentIndex()));
	}
	

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Lays out the points from the current size, then starts runAnimation on a new thread from
	 * index 0.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		mWidth = getWidth();
		mHeight = getHeight();
		mRealHeight = mHeight - VERTICALGAP* getScreenDensity(mContext);
		mRealWidth = mWidth - 2 * HorizGap * getScreenDensity(mContext);


		// For example, 720 px of usable width over 144 samples gives perWidth 5, so sample 0 sits
		// at 5 px plus the margin.
		perWidth = mRealWidth / array.length;

		for (int i = 0; i < array.length; i++) {

			// each multiple of medianNum halves the remaining height
			int value = array[i];
			// With medianNum 100 and value 250: x=2, increase=50, increasePx =
			// 50·(mRealHeight/8)/100 = mRealHeight/16, so y = mRealHeight/4 − mRealHeight/16 =
			// 3/16·mRealHeight. Value 0 maps to mRealHeight, the bottom.
			int x = value / medianNum;
			int increase = value - medianNum * x;
			float increasePx = (float) (increase * (mRealHeight * (Math.pow(2,
					-x - 1))) / medianNum);
			float yPoint = (float) (mRealHeight * (Math.pow(2, -x)) - increasePx);

			PointF p = new PointF((i + 1) * perWidth + HorizGap
					* getScreenDensity(mContext), yPoint);
			points[i] = p;
		}


		index = 0;

		new Thread(runAnimation).start();

	}
	
	/**
	 * Each onDraw draws one animation frame; animationDraw requests the next one.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		animationDraw(canvas);
		
		super.onDraw(canvas);
		
	}
	
	
	/**
	 * Recomputes the geometry on every call, so a size change is picked up. It draws up to index;
	 * if the curve is not yet complete, it advances index and sends MSG_VIEW_VALIDATE, which calls
	 * invalidate and brings the next onDraw. hasDrawFinished is true only after the frame that
	 * reaches the last sample.
	 */
	public void animationDraw(Canvas canvasSpeci) {
	
		hasDrawFinished = false;

		mWidth = getWidth();

		mHeight = getHeight();
      
		mRealHeight = mHeight - VERTICALGAP* getScreenDensity(mContext);
		mRealWidth = mWidth - 2 * HorizGap * getScreenDensity(mContext);


		 perWidth = mRealWidth / array.length;

		for (int i = 0; i < array.length; i++) {
			int value = array[i];
			int x = value / medianNum;
			int increase = value - medianNum * x;
			float increasePx = (float) (increase
					* (mRealHeight * (Math.pow(2, -x - 1))) / medianNum);
			float yPoint = (float) (mRealHeight * (Math.pow(2, -x)) - increasePx);

			PointF p = new PointF((i + 1) * perWidth + HorizGap
					* getScreenDensity(mContext), yPoint);
			points[i] = p;
		}

		

		if(index == -1)
			index = 0;

		// Brings an overshoot such as 160 back to 143, so the last frame draws the whole curve.
		if (index - (array.length - 1) >= 1) {
			index = array.length - 1;
		}
		

		 
		if (canvasSpeci != null) {
			
			canvasSpeci.save();

			paint.setStrokeWidth(1);
			canvasSpeci.drawLine(
					0,
					mHeight - VERTICALGAP*getScreenDensity(mContext) + STANDARD_LINE * getScreenDensity(mContext) ,
					mWidth
,
					mHeight - VERTICALGAP * getScreenDensity(mContext)  + STANDARD_LINE * getScreenDensity(mContext), paint);
	
			for (int i = 0; i < 13; i++) {
				if (i == 0) {
					drawFont(Integer.toString(i * 2) + UNIT_HOURS, points[0].x,
							mHeight - VERTICALGAP * getScreenDensity(mContext) + STANDARD_LINE * getScreenDensity(mContext) + FONT_LINE
									* getScreenDensity(mContext), canvasSpeci);

				} else {
					drawFont(Integer.toString(i * 2) + UNIT_HOURS,
							points[i * 12 - 1].x, mHeight - VERTICALGAP * getScreenDensity(mContext)  + STANDARD_LINE * getScreenDensity(mContext)
									+ FONT_LINE* getScreenDensity(mContext) , canvasSpeci);
				}
			}
			
paint.setColor(Color.parseColor("#00ffffff"));
			for (int i = 0; i < STATISTIC_ANALYSIS_DATA.length; i++) {
				 canvasSpeci.drawLine(0,
                         (float) (mRealHeight * (Math.pow(2, -i))), mWidth,
                         (float) (mRealHeight * (Math.pow(2, -i))), paint);
			}
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(BezierCurveWidth * AppContext.getScreenDensity(mContext));
			// An odd index leaves one sample; the branch below closes it with a segment whose
			// control point equals its end point. An even index ends exactly at points[index].
			for (int m = 0; m <= index - 1; m += 2) {

					Path mPath = new Path();

					if (index - m == 1) {
						mPath.moveTo(points[m].x, points[m].y);
						mPath.quadTo(points[m + 1].x, points[m + 1].y,
								points[m + 1].x, points[m + 1].y);
						canvasSpeci.drawPath(mPath, paint);

					} else {
						mPath.moveTo(points[m].x, points[m].y);
						mPath.quadTo(points[m + 1].x, points[m + 1].y,
								points[m + 2].x, points[m + 2].y);
						canvasSpeci.drawPath(mPath, paint);
					}
			}

			if (index == array.length - 1) {
				hasDrawFinished = true;
			} else {
				index += INCREASE_INDEX; 
				handler.sendEmptyMessage(MSG_VIEW_VALIDATE);
			}

		}
	}


	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public int getTouchedIndex() {
		return touchedIndex;
	}

	public void setTouchedIndex(int touchedIndex) {
		this.touchedIndex = touchedIndex;
	}

	public MySlidingDrawer getmMySlidingDrawer() {
		return mMySlidingDrawer;
	}

	public void setmMySlidingDrawer(MySlidingDrawer mMySlidingDrawer) {
		this.mMySlidingDrawer = mMySlidingDrawer;
	}
	

	public void setArrayFinishListener(CenterListView listener) {
		this.mArrayFinishListener = listener;
	}


	/**
	 * Removes the popup window at once if it is shown. It runs through post() from the
	 * MSG_FLOAT_DISAPPEAR handler.
	 */
	@Override
	public void run() {
		if (floatIsExist) {
			mWindowManager.removeViewImmediate(mFloatLayout);
			floatIsExist = false;
		}
	}
	
		                

/**
 * Replaces each block of three samples with the block's maximum, then smooths the result. The
 * length must be a multiple of 3 (144 is); otherwise src[i+j] goes out of bounds.
 */
static int[] envelopeDataArray(int[] src){
   int n,w;
   n = src.length;
   w = 3;
   int[] dest = new int[n];
   for (int i=0; i < n; i+=w){
            int[] temp = new int[w];
            int max = 0;
            for (int j=0;j<w;j++)
            {
                temp[j] = src[i+j];
            }
            max = Max(temp,w);
            for (int j=0;j<w;j++)
            {
                dest[i+j] = max;
            }
   }
   return smoothDataArray(dest);
}

/**
 * Shifts the samples right by w, runs r passes of a forward moving average, then shifts left by
 * one; values are truncated to int.
 */
static int[] smoothDataArray(int[] src){
   int n,r,w;
   n = src.length;
   r = 2;
   w = 3;
   float sum = 0;
   int[]dest = new int[n];
   for (int i=0; i < n; i++){
            if (i < w){
                dest[i] = 0;
            }
            else{
                dest[i] = src[i - w];
            }
   }

   // Each value becomes the average of itself and the next two; for 9,9,0 that is 6. Near the end
   // fewer terms exist but the sum is still divided by w, so the tail shrinks toward zero.
   for (int k=0;k<r;k++){
            for (int i=0;i<n;i++){
                sum = 0;
                for (int j=0;j<w&&i+j < n;j++){
                    sum += dest[i + j];
                }
                dest[i] = (int) (sum / w);
            }
   }

   // Shifts left by one; the last value is kept as is.
   for (int i=0; i < n; i++){
            if (i < n-1){
                dest[i] = dest[i+1];
            }
            else{
                dest[i] = dest[n-1];
            }
   }
   return dest;
}

/**
 * Returns the largest of the first n entries; n must be at least 1 and no larger than the length.
 */
static int Max(int[] temp,int n)
{
   int max = temp[0];
        for (int i=0;i<n;i++)
        {
            if (temp[i] > max)
            {
                max = temp[i];
            }
        }
        return max;
}
/**
 * Takes the popup out of the WindowManager when the view leaves its window, so no popup is left on
 * screen.
 */
@Override
protected void onDetachedFromWindow() {
	super.onDetachedFromWindow();
	MyLogger.getLogger("ui-trace").v("CurveChartView",":onDetachedFromWindow" );
    if (floatIsExist && mFloatLayout != null) {
        mWindowManager.removeViewImmediate(mFloatLayout);
        floatIsExist = false;	
    }
}

public boolean isHasDrawFinished() {
	return hasDrawFinished;
}

public void setHasDrawFinished(boolean hasDrawFinished) {
	this.hasDrawFinished = hasDrawFinished;
}
public int[] getArray() {
	return array;
}

public void setArray(int[] array) {
	this.array = array;
}

}
