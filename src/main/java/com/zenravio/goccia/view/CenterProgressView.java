/*
 * Draws a ring of GREEN_DOT_NUM dot positions over a day or night background bitmap, fills it with
 * dots one step at a time, and turns taps and horizontal swipes into actions on the owning
 * CenterActivity. Each draw with a non-zero mIndex submits a loading step to a shared thread pool.
 * The step moves mStartIndex toward mIndex, sleeps, and sends MSG_REFRESH to the handler, whose
 * postInvalidate causes the next draw, so the fill animates until the two indices meet. Dot
 * positions are computed once, on the first draw, from the view's center and the screen density.
 * setmIsDay must be called before that draw to supply the background.
 */
package com.zenravio.goccia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.fragment.DayFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CenterProgressView extends View {
    private static final int MSG_REFRESH = 17;
    private static final int MSG_GET_VAGUE = 18;
    private static final int MSG_DOWNLOAD_NEWDATA = 19;
    private static final int MSG_TEXT_CHANGE = 20;
    private static final int MSG_FRAGMENT_SWITCH_LAST = 21;
    private static final int MSG_FRAGMENT_SWITCH_NEXT = 22;
    public static final int LOADING_TIME = 2000;
    private DayFragment mDayFragment;
    private PointF[] shadowPoints;
    PointF[] points;
    private PointF mCenterP;
    private Paint mPaint;
    private Bitmap mBitmap;
    private int mIndex = 0;
    private int mStartIndex = 0;
    /**
     * Number of ring positions. calculatePointF spaces them 360 / 24 = 15 degrees apart, and
     * parsePercentToIndex splits a range into this many steps.
     */
    public static int GREEN_DOT_NUM = 24;
    /**
     * The ring radius, dot radius and the marker's horizontal offset are in dp and are multiplied
     * by the screen density wherever they are used.
     */
    private float mPositionCircleRadiu = 79.34f;
    private float mGreenCircelRadiu = 5.33f;
    private boolean mIsDay =true;
    private float mOvalHoriRadiu = 8.67f;
    private boolean loadFinished = false;
    private CenterActivity mCenterActivity;
    private Bitmap mGreenLongMap;
    private Bitmap mGrayGreenLongMap;
    float time;
    AccelerateDecelerateInterpolator accelerate;
    /**
     * Shared by every instance and sized at four threads per available processor, for example 32
     * on an eight-core device.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 4);

    public CenterProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated inside a CenterActivity, because the handler, the touch code
        // and the drawing code all call back into it.
        mCenterActivity = (CenterActivity) context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        color = Color.parseColor("#00ff12");
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        // Copying makes mutable ARGB_8888 bitmaps for the top marker, in its filled and its gray
        // form.
        mGreenLongMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_center_longgreen).copy(Bitmap.Config.ARGB_8888, true);
        mGrayGreenLongMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_center_longgreen_gray).copy(Bitmap.Config.ARGB_8888, true);
        time=1f /mIndex;
        // At -1 the fill loop in onDraw draws nothing, until the first loading step brings this to
        // 0.
        mStartIndex=-1;
        accelerate=new AccelerateDecelerateInterpolator();
    }
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    postInvalidate();
                    break;
                case MSG_DOWNLOAD_NEWDATA:
                    mCenterActivity.downLoadData(false);
                    break;
                case MSG_TEXT_CHANGE:
                    if (mIsDay) {
                        mDayFragment.clickReplace();
                    }
                    break;
                case MSG_FRAGMENT_SWITCH_LAST:
                    mCenterActivity.switchFragment(1);
                    break;
                case MSG_FRAGMENT_SWITCH_NEXT:
                    mCenterActivity.switchFragment(-1);
                    break;
                default:
                    break;
            }
        }
    };
    float startX=0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True is returned for every event so the view keeps getting the stream and sees
        // ACTION_UP. On up, horizontal travel under 5 px counts as a tap, more than 20 px right or
        // left as a swipe, and anything in between is ignored. For example, down at 100 and up at
        // 103 is a tap, up at 130 is a right swipe, and up at 88 does nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX=event.getX();
                MyLogger.getLogger("@wl-jiao").d("绿盘滑动", "startX"+startX);
                break;
            case MotionEvent.ACTION_UP:
                MyLogger.getLogger("@wl-jiao").d("绿盘滑动", "up"+event.getX());
                if(Math.abs(event.getX()-startX)<5){
                    // In night mode the tap message is still sent, but the handler does nothing
                    // with it.
                    handler.sendEmptyMessage(MSG_TEXT_CHANGE);
                }else if(event.getX()-startX>20){
                    // A right swipe shows the no-data toast once everything is loaded. Otherwise
                    // it asks the activity to download more at the last loaded entry, and switches
                    // fragment with 1 anywhere else.
                    if(mCenterActivity.isHasLoadAllData()){
                        CustomToast.showToast(mCenterActivity, getResources().getString(R.string.centeractivity_toast_nodata), 100);
                    }
                    if (!mCenterActivity.isHasLoadAllData()) {
                        if(mCenterActivity.getCurrentIndex()==mCenterActivity.getmListDatas().size()-1){
                            Message msg=new Message();
                            msg.what=MSG_DOWNLOAD_NEWDATA;
                            // hasMessages keeps at most one pending request of each kind, so quick
                            // repeated swipes queue nothing extra before the handler runs.
                            if(!handler.hasMessages(MSG_DOWNLOAD_NEWDATA)){
                                CustomToast.showToast(mCenterActivity, getResources().getString(R.string.centeractivity_toast_moredata), 100);
                                handler.sendMessage(msg);
                            }
                        }else{
                            Message msg=new Message();
                            msg.what=MSG_FRAGMENT_SWITCH_LAST;
                            if(!handler.hasMessages(MSG_FRAGMENT_SWITCH_LAST)){
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }else if(startX-event.getX()>20){
                    // A left swipe switches fragment with -1 everywhere except at entry 0.
                    if(mCenterActivity.getCurrentIndex()!=0){
                        Message msg=new Message();
                        msg.what=MSG_FRAGMENT_SWITCH_NEXT;
                        if(!handler.hasMessages(MSG_FRAGMENT_SWITCH_NEXT)){
                            handler.sendMessage(msg);
                        }
                    }
                }
                break;

        }
        return true;
    }

    int color;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center, the progress points and the full shadow ring are built on the first draw,
        // when the view's size is known, and kept afterwards. points holds mIndex + 1 positions,
        // so mStartIndex must not go past mIndex while drawing.
        if (mCenterP == null) {
            mCenterP = new PointF(getWidth() / 2f, getHeight() / 2f);
        }
        if (points == null) {
            points = calculatePointF(mIndex);
        }
        if (shadowPoints == null) {
            // GREEN_DOT_NUM - 1 gives indexes 0 to 23, one shadow spot for each of the 24
            // positions.
            shadowPoints = calculatePointF(GREEN_DOT_NUM - 1);
        }
        if (mStartIndex == 0) {
            canvas.drawColor(Color.TRANSPARENT);
        }
        // mBitmap comes from setmIsDay. The background is drawn first so the ring sits on top of
        // it.
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        for (int m = 0; m < shadowPoints.length; m++) {
            // Position 0 is drawn as the marker bitmap, with the point as its top-left corner; the
            // other positions are translucent circles of the dot radius.
            if (m == 0) {
                canvas.drawBitmap(mGrayGreenLongMap, shadowPoints[0].x, shadowPoints[0].y, mPaint);
            } else {
                mPaint.setColor(Color.parseColor("#0ffEfEfE"));
                canvas.drawCircle(shadowPoints[m].x, shadowPoints[m].y,
                        mGreenCircelRadiu * getScreenDensity(mCenterActivity.getApplicationContext()), mPaint);
            }
        }
        // Sets the fill color back, because the shadow loop left the paint on the translucent one.
        mPaint.setColor(color);
        // With mIndex 0 nothing is filled and no step is scheduled, so the animation does not
        // start.
        if (mIndex != 0) {
            for (int i = 0; i <= mStartIndex; i++) {
                if (i == 0) {
                    canvas.drawBitmap(mGreenLongMap, points[0].x, points[0].y, mPaint);
                } else {
                    canvas.drawCircle(points[i].x, points[i].y,
                            mGreenCircelRadiu * getScreenDensity(mCenterActivity.getApplicationContext()), mPaint);
                }
            }
            // Each draw schedules one step. Once mStartIndex equals a non-zero mIndex the step
            // changes nothing and sends no refresh, which ends the draw-and-step cycle.
            loading ld=new loading(this);
            executorService.submit(ld);
        }
    }
    /**
     * Returns index + 1 positions. Position 0, and 24 when reached, is the marker's top-left
     * corner: left of the center by the oval offset and above it by the ring radius plus the dot
     * radius. Every other position i sits on the ring at i × 15 degrees clockwise from the top,
     * because PI / (24 / 2) is PI / 12. For example, i = 6 gives x = center x + radius and y =
     * center y.
     */
    public PointF[] calculatePointF(int index) {
        PointF[] points = new PointF[index + 1];
        for (int i = 0; i <= index; i++) {
            if (i == 0) {
                points[0] = new PointF(
                        mCenterP.x - mOvalHoriRadiu * getScreenDensity(mCenterActivity.getApplicationContext()), mCenterP.y
                        - mPositionCircleRadiu * getScreenDensity(mCenterActivity.getApplicationContext())
                        - mGreenCircelRadiu * getScreenDensity(mCenterActivity.getApplicationContext()));

            } else if (i == GREEN_DOT_NUM) {
                points[GREEN_DOT_NUM] = new PointF(
                        mCenterP.x - mOvalHoriRadiu * getScreenDensity(mCenterActivity.getApplicationContext()),
                        mCenterP.y - mPositionCircleRadiu * getScreenDensity(mCenterActivity.getApplicationContext())
                        - mGreenCircelRadiu * getScreenDensity(mCenterActivity.getApplicationContext()));
            } else {
                points[i] = new PointF(
                        (float) (mCenterP.x + Math.sin(Math.PI / (GREEN_DOT_NUM / 2) * i) * mPositionCircleRadiu
                                * getScreenDensity(mCenterActivity.getApplicationContext())),
                        (float) (mCenterP.y - Math.cos(Math.PI / (GREEN_DOT_NUM / 2) * i) * mPositionCircleRadiu
                                * getScreenDensity(mCenterActivity.getApplicationContext())));
            }
        }
        return points;
    }
    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
    public int getmIndex() {
        return mIndex;
    }
    /**
     * Sets the target count of filled dots. A later change does not rebuild points, which keeps
     * the length it got on the first draw.
     */
    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }
    public int getmStartIndex() {
        return mStartIndex;
    }
    public void setmStartIndex(int mStartIndex) {
        this.mStartIndex = mStartIndex;
    }
    public boolean ismIsDay() {
        return mIsDay;
    }
    /**
     * Picks the activity's day or night bitmap as the background. The mode also decides whether a
     * tap calls clickReplace on the day fragment.
     */
    public void setmIsDay(boolean isDay) {
        mIsDay = isDay;
        if (isDay) {
            mBitmap = mCenterActivity.getmBitmapDay();
        } else {
            mBitmap = mCenterActivity.getmBitmapNight();
        }
    }
    public boolean isLoadFinished() {
        return loadFinished;
    }
    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }
    public AccelerateDecelerateInterpolator getAccelerate() {
        return accelerate;
    }
    public void setAccelerate(AccelerateDecelerateInterpolator accelerate) {
        this.accelerate = accelerate;
    }
    public float getTime() {
        return time;
    }
    public void setTime(float time) {
        this.time = time;
    }
    /**
     * step = max / 24 with integer division, and the loop finds the first i with value <= step ×
     * i. For max 2400 (step 100) and value 250, i is 3, nextDis is 50, which is below 200, so the
     * result is 2. Value 2400 gives i = 24 and the result 23.
     */
    public static int parsePercentToIndex(int value,int max){
        int indexTime=-1;
        for(int i=1;i<=GREEN_DOT_NUM;i++){
            if(value>(max/GREEN_DOT_NUM*i)){
                continue;
            }
            int nextDis=value-max/GREEN_DOT_NUM*(i-1);
            if(nextDis<(max/GREEN_DOT_NUM*2)){
                indexTime=i-1;
            }else{
                indexTime=i;
            }
            break;
        }
        // No i matched, meaning value is greater than step × 24, so the last position, 23, is
        // used; for example, 2401 with max 2400.
        if(indexTime==-1){
            indexTime=23;
        }
        return indexTime;
    }
    public DayFragment getmDayFragment() {
        return mDayFragment;
    }
    public void setmDayFragment(DayFragment mDayFragment) {
        this.mDayFragment = mDayFragment;
    }

    class loading implements Runnable{
        private CenterProgressView progressView;
        public loading(CenterProgressView progressView) {
            this.progressView=progressView;
        }
        @Override
        public void run() {
            // Steps only while below mIndex; the == 0 check still lets the first step happen when
            // mIndex is 0. Steps queued by several draws run one at a time, so none passes mIndex.
            synchronized (progressView) {
                if(progressView.getmStartIndex()!=progressView.getmIndex()||progressView.getmStartIndex()== 0){
                    progressView.setmStartIndex(progressView.getmStartIndex()+1);
                    try {
                        // Sleeps getInterpolation(mStartIndex) × 30 ms. For whole-number inputs
                        // AccelerateDecelerateInterpolator returns 1 for odd and 0 for even
                        // values, so steps alternate between a 30 ms wait and none. The wait
                        // happens while the view's lock is held.
                        Thread.sleep((long) (progressView.getAccelerate().getInterpolation((progressView.getmStartIndex()))*(30)));
                        // The refresh is sent only after a step is taken, and the redraw it causes
                        // schedules the next step.
                        handler.sendEmptyMessage(MSG_REFRESH);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
