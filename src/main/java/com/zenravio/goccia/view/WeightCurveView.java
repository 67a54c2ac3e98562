/*
 * Draws a horizontally scrollable weight history as a line of points with week labels, and shows a
 * value bubble when the user taps a point. The constructor and initPoints load entries through
 * WeightControler, taking a downloaded list when the database has fewer rows. They then convert to
 * pounds when the imperial setting is on, sort by day, drop future-dated entries and pad to at
 * least five points. mUserWeightLists and mListPoints are kept index-aligned, so touchedIndex and
 * the newest-entry edit refer to the same entry in both. onDraw renders from those lists,
 * startEdit and refreshPoints change the newest value, and the host must call setmScrollView
 * before the first draw.
 */
package com.zenravio.goccia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.common.MathTools;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.database.PointModel;
import com.zenravio.goccia.database.WeightControler;
import com.zenravio.goccia.database.WeightModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class WeightCurveView extends View {
    private RefreshNumberPick refreshNumberPick;

    /**
     * Index into both mListPoints and mUserWeightLists of the point whose value bubble is shown,
     * or -1 when none is selected.
     */
    private int touchedIndex = -1;

    /**
     * Bubble drawn above a selected point; its width also sets the bubble text size and the
     * horizontal placement of either bubble.
     */
    private Bitmap mBitmap;
    /**
     * Bubble drawn below a selected point, used for the heaviest values, which map close to the
     * top edge.
     */
    private Bitmap mBitmapUp;
    /**
     * onDraw dereferences this on the first draw, so it has to be set before then.
     */
    private HorizontalScrollView mScrollView;

    public WeightCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // In pounds each vertical band spans 100 units, in kilograms 50. Field initializers
        // declared at the bottom of the class have already run here, because Java runs them before
        // the constructor body.
        if (AppContext.mUserDefault.isWEIGHT_BRITISH()) {
            this.setMedianNum(100);
        } else {
            this.setMedianNum(50);
        }

        // Only the screen width is used: it sets point spacing and, in onDraw, how far to scroll
        // to reach the newest point.
        dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        // Four spacings per screen width means five consecutive points span exactly one screen
        // width from first to last.
        mPointSpacing = dm.widthPixels / 4f;

        weightControler = new WeightControler(context);

        // Provisional width for five points; initPoints recomputes it from the actual point count.
        mCurveWidth = mPointSpacing * 4f + 2 * AppContext.dip2px(mContext, mLeftAndRightGap);

        mUserWeightLists = new ArrayList<WeightModel>();

        // Only an instance built while the flag is set takes the downloaded list. Clearing the
        // flag leaves later instances with the field's empty default, so they rely on database
        // rows.
        if (AppContext.isFirstDownload()) {
            mDownloadLists = CenterActivity.getmDownloadLists();
            AppContext.setFirstDownload(false);
        }

        mListPoints = new ArrayList<PointModel>();

        // initPoints depends on medianNum, mPointSpacing and mUserWeightLists being set above.
        initPoints();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN selects; move and up do nothing, but returning true consumes the
        // gesture so later events keep arriving.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < mListPoints.size(); i++) {
                    // Hit test on a square of twice touchedWidth dp centred on the touch. The
                    // first point in index order inside it wins, and a miss on the last point
                    // leaves touchedIndex at -1. With an empty point list the previous selection
                    // stays.
                    if (new RectF(
                            event.getX() - AppContext.dip2px(mContext,
                                    touchedWidth),
                            event.getY() - AppContext.dip2px(mContext,
                                    touchedWidth),
                            event.getX() + AppContext.dip2px(mContext,
                                    touchedWidth),
                            event.getY() +  AppContext.dip2px(mContext,
                                    touchedWidth)).contains(
                            mListPoints.get(i).getPointF().x,
                            mListPoints.get(i).getPointF().y)) {
                        touchedIndex = i;
                        invalidate();
                        break;
                    } else {
                        touchedIndex = -1;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }
    /**
     * Ticks are the band boundaries from 0 to 9 bands, e.g. medianNum 50 gives 0, 50, ... 450.
     * Existing points are not recomputed here; only initPoints and refreshPoints read medianNum.
     */
    public void setMedianNum(int medianNum) {
        this.medianNum = medianNum;
        setSTATISTIC_ANALYSIS_DATA(new int[] { 0, medianNum * 1,
                medianNum * 2, medianNum * 3, medianNum * 4, medianNum * 5,
                medianNum * 6, medianNum * 7, medianNum * 8, medianNum * 9 });

    }

    private void initPoints() {

        // Plot height of 180 dp: weight 0 sits at this y, and larger weights rise toward y = 0.
        mCurveHeight = AppContext.dip2px(mContext,180);
        
        mBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_target_aim);
        mBitmapUp = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_target_aim_up);

        // Rows for the current button id; their count is compared with the downloaded list's to
        // choose the source.
        mSqlLists = weightControler.selectAll(AppContext.mUserDefault
                .getBUTTONID());

        // Neither source has data: a zero-weight row for today is saved to the database and shown.
        if (mSqlLists.size() == 0 && mDownloadLists.size() == 0) {

            WeightModel wm = new WeightModel();
            wm.setWeight(0);
            wm.setButtonId(AppContext.mUserDefault.getBUTTONID());
            wm.setCreateTime(StringUtils.formatByDay(new Date()));
            wm.setIsSuccess(0);
            wm.setTargetSteps(AppContext.mUserDefault.getTARGET_STEPS());
            weightControler.insertOrUpdateModel(wm);

            mUserWeightLists.add(wm);

            invalidate();
        } else if (mSqlLists.size() < mDownloadLists.size()) {

            // The database has fewer rows than the download: every downloaded entry is written
            // with success flag 1, then the list is reloaded from the database.
            for (int i = 0; i < mDownloadLists.size(); i++) {
                WeightModel wm = new WeightModel();
                wm.setWeight(mDownloadLists.get(i).getWeight());
                wm.setButtonId(AppContext.mUserDefault.getBUTTONID());
                wm.setCreateTime(mDownloadLists.get(i).getCreateTime());
                wm.setIsSuccess(1);
                wm.setTargetSteps(mDownloadLists.get(i).getTargetSteps());

                weightControler.insertOrUpdateModel(wm);
            }

            mUserWeightLists = weightControler.selectAll(AppContext.mUserDefault
                    .getBUTTONID());
            invalidate();
        } else if (mSqlLists.size() >= mDownloadLists.size()) {

            // The database holds at least as many rows as the download, so its rows are used
            // directly.
            mUserWeightLists = mSqlLists;
            invalidate();
        }

        // Stored weights are kilograms; in pounds mode the list entries are converted in memory,
        // so the list values and the points drawn from them are pounds.
        if (AppContext.mUserDefault.isWEIGHT_BRITISH()) {
            for (int i = 0; i < mUserWeightLists.size(); i++) {
                mUserWeightLists.get(i).setWeight(
                        MathTools.kgToLb(mUserWeightLists.get(i).getWeight()));
            }
        }
        WeightCurveView.WeightModelComparatorByWeek weightCompare = new WeightCurveView.WeightModelComparatorByWeek();
        // Sorting must come before the cut-off scan below, which stops at the first entry later
        // than today.
        Collections.sort(mUserWeightLists, weightCompare);

        int index = mUserWeightLists.size();
        // 去掉最新时间点后的数据点
        for (int i = 0; i < mUserWeightLists.size(); i++) {
            WeightModel weightModel = mUserWeightLists.get(i);
            // Dates are split on '-' and compared as integers for year, then month, then day.
            // index becomes the first entry later than today, or stays at the list size when there
            // is none, so nothing is cut.
            String[] createTime = weightModel.getCreateTime().split("-");
            String[] currentTime = StringUtils.formatByDay(new Date()).split(
                    "-");
            if (Integer.parseInt(createTime[0]) > Integer
                    .parseInt(currentTime[0])) {
                index = i;
                break;
            } else if (Integer.parseInt(createTime[0]) == Integer
                    .parseInt(currentTime[0])
                    && Integer.parseInt(createTime[1]) > Integer
                            .parseInt(currentTime[1])) {
                index = i;
                break;
            } else if (Integer.parseInt(createTime[0]) == Integer
                    .parseInt(currentTime[0])
                    && Integer.parseInt(createTime[1]) == Integer
                            .parseInt(currentTime[1])
                    && Integer.parseInt(createTime[2]) > Integer
                            .parseInt(currentTime[2])) {
                index = i;
                break;
            }
        }
        // Keeps entries up to and including today; the result is a view over the sorted list.
        mUserWeightLists = mUserWeightLists.subList(0, index);

        // Every entry was future-dated: one in-memory zero entry for today is shown. Unlike the
        // earlier placeholder it is not saved and has no button id.
        if (mUserWeightLists.size() == 0) {
            WeightModel wm = new WeightModel();
            wm.setWeight(0);
            wm.setCreateTime(StringUtils.formatByDay(new Date()));
            wm.setIsSuccess(0);
            wm.setTargetSteps(AppContext.mUserDefault.getTARGET_STEPS());
            mUserWeightLists.add(wm);
        }

        // 保证画布至少绘制5个数据点
        if (mUserWeightLists.size() < 5) {
            // With fewer than five entries, i equals the size and 5 - i placeholders are added.
            // Example: two real entries get three zero entries dated on the Mondays one, two and
            // three weeks before the Monday of the earliest entry's week.
            int i = mUserWeightLists.size() % 5;
            // getMinTime reads get(0); the step above guarantees the list is not empty.
            String timeString = getMinTime();
            for (int j = 0; j < 5 - i; j++) {
                WeightModel wm = new WeightModel();
                wm.setWeight(0);
                wm.setButtonId(AppContext.mUserDefault.getBUTTONID());
                String tempTime = getFirstDayOfWeek(timeString);
                String createTime = getLastMondayOfWeek(tempTime, j + 1);
                wm.setCreateTime(createTime);
                wm.setIsSuccess(0);
                wm.setTargetSteps(AppContext.mUserDefault.getTARGET_STEPS());
                mUserWeightLists.add(wm);
            }
        }
        WeightCurveView.WeightModelComparatorByWeek compare = new WeightCurveView.WeightModelComparatorByWeek();
        // Re-sorting puts the placeholders, all older than every real entry, first and keeps the
        // newest real entry last, which refreshPoints and startEdit rely on.
        Collections.sort(mUserWeightLists, compare);

        mListPoints = new ArrayList<PointModel>();

        for (int i = 0; i < mUserWeightLists.size(); i++) {
            PointModel pointModel = new PointModel();
            pointModel.setCreateTime(mUserWeightLists.get(i).getCreateTime());
            float value = mUserWeightLists.get(i).getWeight();
            // Each band of medianNum gets half the height of the band below it: x is the band
            // number, and within a band the value moves linearly. With medianNum 50 and height H:
            // 0 gives H, 25 gives 0.75H, 50 gives H/2, 75 gives 3H/8 and 100 gives H/4. The curve
            // is continuous and stays above y = 0 for non-negative weights.
            int x = (int) (value / medianNum);
            float increase = value - medianNum * x;

            float increasePx = (float) (increase * (mCurveHeight * Math.pow(2, -x - 1)) / medianNum);

            float yPoint = (float) (mCurveHeight * Math.pow(2, -x) - increasePx);
            // Each entry sits one spacing to the right of the previous one after a left gap, so
            // screen order equals date order.
            pointModel.setPointF(new PointF(AppContext.dip2px(mContext,mLeftAndRightGap)
                    + i * mPointSpacing, yPoint));
            mListPoints.add(pointModel);
        }
        // With five or more points the width ends one gap past the last point; exactly five points
        // give the same width as the fallback.
        if (mListPoints.size() >= 5) {
            this.mCurveWidth = mListPoints.get(mListPoints.size() - 1)
                    .getPointF().x
                    + AppContext.dip2px(mContext,mLeftAndRightGap);
        } else {
            this.mCurveWidth = mPointSpacing * 4f + 2 * AppContext.dip2px(mContext, mLeftAndRightGap);
        }
    }

    /**
     * Builds a "year-week" key from the default Calendar's week numbering.
     */
    public static String getYearAndWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        return year + "-" + week;
    }

    /**
     * 修改最新一点
     */
    public void refreshPoints(float weight) {
        // Overwrites the newest entry in memory only, with the weight in the display unit, and
        // rebuilds every point with the same band mapping as initPoints. Nothing is written to the
        // database and no redraw is requested, so callers such as startEdit must invalidate.
        if (mUserWeightLists != null && mUserWeightLists.size() > 0) {
            mUserWeightLists.get(mUserWeightLists.size() - 1).setWeight(weight);

            mListPoints = new ArrayList<PointModel>();

            for (int i = 0; i < mUserWeightLists.size(); i++) {
                PointModel pointModel = new PointModel();
                pointModel.setCreateTime(mUserWeightLists.get(i)
                        .getCreateTime());
                float value = mUserWeightLists.get(i).getWeight();
                int x = (int) (value / medianNum);
                float increase = value - medianNum * x;

                float increasePx =(float) (increase * (mCurveHeight * Math
                        .pow(2, -x - 1)) / medianNum);
                
                float yPoint = (float) (mCurveHeight * Math.pow(2, -x) - increasePx);
                pointModel.setPointF(new PointF(AppContext.dip2px(mContext, mLeftAndRightGap)
                        + i * mPointSpacing, yPoint));
                mListPoints.add(pointModel);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width follows the curve length so the parent scroller can scroll across it; height is
        // whatever the parent offers.
        this.setMeasuredDimension((int) mCurveWidth, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs on every draw, pushing the newest entry's weight to the listener so its picker
        // matches the curve.
        if (refreshNumberPick != null && mUserWeightLists.size() > 0) {
            refreshNumberPick.weightPickInit(mUserWeightLists.get(
                    mUserWeightLists.size() - 1).getWeight());
        }

        // Same width rule as initPoints; with exactly five points both branches give the same
        // value.
        if (mListPoints.size() > 5) {
            mCurveWidth = mListPoints.get(mListPoints.size() - 1).getPointF().x
                    + AppContext.dip2px(mContext, mLeftAndRightGap);
        } else {
            mCurveWidth = mPointSpacing * 4f + 2 * AppContext.dip2px(mContext, mLeftAndRightGap);
        }



        // Paints are rebuilt on each draw, and editPaint starts red here. Its switch to white for
        // the bubble text below therefore does not carry into the next frame's highlighted point.
        weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        weekPaint.setColor(Color.WHITE);
        weekPaint.setStrokeWidth(1);
        weekPaint.setStyle(Paint.Style.FILL);
        weekPaint.setTextSize(AppContext.dip2px(mContext, 10));
        
        editPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        editPaint.setColor(Color.RED);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        // Frame: a baseline 8 dp below the zero-weight level and a top line at y = 0, which large
        // weights approach.
        canvas.drawLine(0, mCurveHeight + AppContext.dip2px(mContext, 8),
                mCurveWidth, mCurveHeight + AppContext.dip2px(mContext, 8),
                paint);
        canvas.drawLine(0, 0, mCurveWidth, 0, paint);

        for (int pointIndex = 0; pointIndex < mListPoints.size(); pointIndex++) {
            PointF p = mListPoints.get(pointIndex).getPointF();

            // While editing, the newest point, the one startEdit changes, is drawn red.
            if (isEdit && pointIndex == mListPoints.size() - 1) {
                canvas.drawCircle(p.x, p.y,
                        AppContext.dip2px(mContext, 4), editPaint);
            } else {
                canvas.drawCircle(p.x, p.y,
                        AppContext.dip2px(mContext, 4), paint);
            }

            // Each point is labelled with the Monday of its week, shifted 30 dp left of the point
            // and drawn verticalGap dp below the zero level.
            String week = getFirstDayOfWeek(mListPoints.get(pointIndex)
                    .getCreateTime());
            canvas.drawText(week, p.x - AppContext.dip2px(mContext, 30),
                    mCurveHeight + AppContext.dip2px(mContext, verticalGap),
                    weekPaint);
        }

        // Segments join neighbours in index order, which is date order after sorting.
        for (int i = 0; i < mListPoints.size() - 1; i++) {

            canvas.drawLine(mListPoints.get(i).getPointF().x, mListPoints
                    .get(i).getPointF().y, mListPoints.get(i + 1).getPointF().x,
                    mListPoints.get(i + 1).getPointF().y, paint);
        }

        // touchedIndex also indexes mUserWeightLists, which works only while both lists have the
        // same length and order.
        if (touchedIndex != -1) {
            editPaint.setColor(Color.WHITE);
            // The bubble text size scales with the bubble bitmap width.
            editPaint.setTextSize(mBitmap.getWidth() / 5);
            if (AppContext.mUserDefault.isWEIGHT_BRITISH()) {
                // Three pound cases. Above 99.9 and below 209 draws the bubble above with the text
                // 8 dp in. Up to 99.9 uses the same bubble with an 11 dp indent for a shorter
                // number. From 209 up, mBitmapUp is drawn below the point with the text inside it.
                if (mUserWeightLists.get(touchedIndex).getWeight() > 99.9
                        && mUserWeightLists.get(touchedIndex).getWeight() < 209) {
                    canvas.drawBitmap(
                            mBitmap,
                            mListPoints.get(touchedIndex).getPointF().x
                                    - mBitmap.getWidth() / 2,
                            mListPoints.get(touchedIndex).getPointF().y
                                    - AppContext.dip2px(mContext, 32), editPaint);
                    canvas.drawText(
                            Float.toString(mUserWeightLists.get(touchedIndex)
                                    .getWeight())
                                    + " lb",
                            mListPoints.get(touchedIndex).getPointF().x
                                    - mBitmap.getWidth() / 2 + AppContext.dip2px(mContext, 8),
                            mListPoints.get(touchedIndex).getPointF().y
                                    - AppContext.dip2px(mContext, 18), editPaint);
                } else if (mUserWeightLists.get(touchedIndex).getWeight() < 100) {
                    canvas.drawBitmap(
                            mBitmap,
                            mListPoints.get(touchedIndex).getPointF().x
                                    - mBitmap.getWidth() / 2,
                            mListPoints.get(touchedIndex).getPointF().y
                                    - AppContext.dip2px(mContext, 32), editPaint);
                    canvas.drawText(
                            Float.toString(mUserWeightLists.get(touchedIndex)
                                    .getWeight())
                                    + " lb",
                            mListPoints.get(touchedIndex).getPointF().x
                                    - mBitmap.getWidth() / 2 + AppContext.dip2px(mContext, 11),
                            mListPoints.get(touchedIndex).getPointF().y
                                    - AppContext.dip2px(mContext, 18), editPaint);
                } else {
                    canvas.drawBitmap(
                            mBitmapUp,
                            mListPoints.get(touchedIndex).getPointF().x
                                    - mBitmap.getWidth() / 2,
                            mListPoints.get(touchedIndex).getPointF().y
                                    + AppContext.dip2px(mContext, 6), editPaint);
                    canvas.drawText(
                            Float.toString(mUserWeightLists.get(touchedIndex)
                                    .getWeight())
                                    + " lb",
                            mListPoints.get(touchedIndex).getPointF().x
                                    - mBitmap.getWidth() / 2 + AppContext.dip2px(mContext, 8),
                            mListPoints.get(touchedIndex).getPointF().y
                                    + mBitmapUp.getHeight() - AppContext.dip2px(mContext, 1),
                            editPaint);
                }
            } else {
                // 判断是否超出范围
                if (mUserWeightLists.get(touchedIndex).getWeight() > 99.9
                        && mUserWeightLists.get(touchedIndex).getWeight() < 110) {
                    // The kilogram thresholds mirror the pound ones with 110 in place of 209, and
                    // use indents of 7, 10 and 6 dp.
                    canvas.drawBitmap(
                            mBitmap,
                            mListPoints.get(touchedIndex).getPointF().x
                                    - mBitmap.getWidth() / 2,
                            mListPoints.get(touchedIndex).getPointF().y
                                    - AppContext.dip2px(mContext, 32), editPaint);
                    // 显示当前选中点的体重
                    canvas.drawText(
                            Float.toString(mUserWeightLists.get(touchedIndex)
                                    .getWeight())
                                    + " kg",
                            mListPoints.get(touchedIndex).getPointF().x
                                    - mBitmap.getWidth() / 2 + AppContext.dip2px(mContext, 7),
                            mListPoints.get(touchedIndex).getPointF().y
                                    - AppContext.dip2px(mContext, 18), editPaint);
                } else if (mUserWeightLists.get(touchedIndex).getWeight() < 100) {
                    canvas.drawBitmap(
                            mBitmap,
                            mListPoints.get(touchedIndex).getPointF().x
                                    - mBitmap.getWidth() / 2,
                            mListPoints.get(touchedIndex).getPointF().y
                                    - AppContext.dip2px(mContext, 32), editPaint);
                    // 显示当前选中点的体重
                    canvas.drawText(
                            Float.toString(mUserWeightLists.get(touchedIndex)
                                    .getWeight())
                                    + " kg",
                            mListPoints.get(touchedIndex).getPointF().x
                                    - mBitmap.getWidth() / 2 + AppContext.dip2px(mContext, 10),
                            mListPoints.get(touchedIndex).getPointF().y
                                    - AppContext.dip2px(mContext, 18), editPaint);
                } else {
                    canvas.drawBitmap(
                            mBitmapUp,
                            mListPoints.get(touchedIndex).getPointF().x
                                    - mBitmap.getWidth() / 2,
                            mListPoints.get(touchedIndex).getPointF().y
                                    + AppContext.dip2px(mContext, 6), editPaint);
                    // 显示当前选中点的体重
                    canvas.drawText(
                            Float.toString(mUserWeightLists.get(touchedIndex)
                                    .getWeight())
                                    + " kg",
                            mListPoints.get(touchedIndex).getPointF().x
                                    - mBitmap.getWidth() / 2 + AppContext.dip2px(mContext, 6),
                            mListPoints.get(touchedIndex).getPointF().y
                                    + mBitmapUp.getHeight() - AppContext.dip2px(mContext, 1),
                            editPaint);
                }
            }

        }

        // One-time initial scroll: the scroller is measured at the curve width, then stays at the
        // start for fewer than five entries or scrolls so the newest point ends at the right
        // screen edge.
        if (isFirstEnter) {
            mScrollView.measure((int) mCurveWidth, getHeight());
            if (mUserWeightLists.size() < 5) {
                mScrollView.scrollTo(0, 0);
            } else {
                mScrollView.scrollBy((int) (mCurveWidth - dm.widthPixels), 0);
            }
            isFirstEnter = false;
        }
    }

    /**
     * Returns the live list, so changes through it affect what is drawn and what refreshPoints
     * modifies.
     */
    public List<WeightModel> getmUserWeightLists() {
        return mUserWeightLists;
    }

    /**
     * Replaces the list without rebuilding mListPoints; both must keep the same length for touch
     * and draw to index them together.
     */
    public void setmUserWeightLists(List<WeightModel> mUserWeightLists) {
        this.mUserWeightLists = mUserWeightLists;
    }

    public int[] getSTATISTIC_ANALYSIS_DATA() {
        return STATISTIC_ANALYSIS_DATA;
    }

    /**
     * setMedianNum overwrites this, so a custom array lasts only until the next unit change.
     */
    public void setSTATISTIC_ANALYSIS_DATA(int[] sTATISTIC_ANALYSIS_DATA) {
        STATISTIC_ANALYSIS_DATA = sTATISTIC_ANALYSIS_DATA;
    }

    public void startEdit(float weight) {
        // When the newest entry is dated today, its value is replaced in memory; an older newest
        // entry is left unchanged. In both cases edit mode turns on, so the newest point is drawn
        // red.
        if (mUserWeightLists.size() > 0) {
        	
            String[] currentTime = StringUtils.formatByDay(new Date())
                    .split("-");
            String[] createTime = mUserWeightLists
                    .get(mUserWeightLists.size() - 1).getCreateTime()
                    .split("-");
            if (Integer.parseInt(currentTime[2]) == Integer
                    .parseInt(createTime[2])
                    && Integer.parseInt(currentTime[1]) == Integer
                            .parseInt(createTime[1])
                    && Integer.parseInt(currentTime[0]) == Integer
                            .parseInt(createTime[0])) {
                refreshPoints(weight);
            } 
        } else {
            // Empty list: the weight is converted back to kilograms, saved for today, and the
            // whole curve reloaded through initPoints, which converts to pounds again when needed.
            WeightModel wm = new WeightModel();
            if (AppContext.mUserDefault.isWEIGHT_BRITISH()) {
                wm.setWeight(MathTools.lbToKg(weight));
            } else {
                wm.setWeight(weight);
            }
            wm.setButtonId(AppContext.mUserDefault.getBUTTONID());
            wm.setCreateTime(StringUtils.formatByDay(new Date()));
            wm.setIsSuccess(0);
            wm.setTargetSteps(AppContext.mUserDefault.getTARGET_STEPS());
            weightControler.insertOrUpdateModel(wm);
            initPoints();
        }
        isEdit = true;
        invalidate();
    }

    public void stopEdit() {
        // Only clears the highlight; no value is saved here.
        isEdit = false;
        invalidate();

    }

    /**
     * 返回给定日期所在周的周一日期（周日归入前一周）
     * 
     * @return 格式：2014-04-07
     */
    private String getFirstDayOfWeek(String timeString) {
        // Moving Sunday back to Saturday first makes the result the same whether the locale's week
        // starts on Sunday or Monday, because setting DAY_OF_WEEK to Monday then stays inside the
        // Monday-to-Saturday span. Example: a Sunday yields the Monday six days earlier, a
        // Wednesday the Monday two days earlier.
        Calendar c = Calendar.getInstance();
        c.setTime(StringUtils.parseByDay(timeString));
        int dayWeek = c.get(Calendar.DAY_OF_WEEK);
        if (Calendar.SUNDAY == dayWeek) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return StringUtils.formatByDay(c.getTime());
    }

    private String getLastMondayOfWeek(String timeString, int times) {
        Calendar c = Calendar.getInstance();
        c.setTime(StringUtils.parseByDay(timeString));
        // Steps back whole weeks before snapping to Monday. Called with a Monday, it returns the
        // Monday times weeks earlier, e.g. times 2 gives the Monday 14 days before.
        c.add(Calendar.DATE, times * -7);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return StringUtils.formatByDay(c.getTime());
    }

    private String getMinTime() {
        // Linear scan for the earliest day; because of >=, the last of several equal dates wins.
        // The first iteration always matches, so index is set whenever the list is non-empty, and
        // the list must be non-empty for get(0).
        long minTime = StringUtils.parseByDay(
                mUserWeightLists.get(0).getCreateTime()).getTime();
        int index = -1;
        for (int i = 0; i < mUserWeightLists.size(); i++) {
            if (minTime >= StringUtils.parseByDay(
                    mUserWeightLists.get(i).getCreateTime()).getTime()) {
                minTime = StringUtils.parseByDay(
                        mUserWeightLists.get(i).getCreateTime()).getTime();
                index = i;
            }
        }
        return mUserWeightLists.get(index).getCreateTime();
    }

    public RefreshNumberPick getRefreshNumberPick() {
        return refreshNumberPick;
    }

    public void setRefreshNumberPick(RefreshNumberPick refreshNumberPick) {
        // The listener is optional; onDraw skips it while null.
        this.refreshNumberPick = refreshNumberPick;
    }

    public WeightControler getWeightControler() {
        return weightControler;
    }

    public void setWeightControler(WeightControler weightControler) {
        this.weightControler = weightControler;
    }

    public HorizontalScrollView getmScrollView() {
        return mScrollView;
    }

    public void setmScrollView(HorizontalScrollView mScrollView) {
        this.mScrollView = mScrollView;
    }

    private Context mContext;

    WeightControler weightControler;
    /**
     * Entries in the display unit, sorted ascending by day and index-aligned with mListPoints; the
     * last entry is the one edits change.
     */
    private List<WeightModel> mUserWeightLists;
    private Paint paint;
    private Paint editPaint;

    private Paint weekPaint;
    /**
     * Horizontal distance between points in px, a quarter of the screen width.
     */
    private float mPointSpacing;
    /**
     * Plot height in px, which is also the y of a zero weight.
     */
    private float mCurveHeight;
    /**
     * Measured width in px, recomputed in initPoints and onDraw.
     */
    private float mCurveWidth;
    /**
     * Half the side of the touch square, in dp.
     */
    private float touchedWidth = 20f;
    /**
     * Stays empty unless the constructor took the downloaded list, so the size comparisons in
     * initPoints work either way.
     */
    private List<WeightModel> mDownloadLists = new ArrayList<WeightModel>();

    /**
     * Space before the first point and after the last, in dp.
     */
    private float mLeftAndRightGap = 42f;
    /**
     * Screen positions, one per entry of mUserWeightLists in the same order.
     */
    List<PointModel> mListPoints;
    /**
     * Value span of one vertical band.
     */
    private int medianNum;

    private int[] STATISTIC_ANALYSIS_DATA = new int[10];

    DisplayMetrics dm;

    /**
     * Cleared after the initial scroll in onDraw.
     */
    private boolean isFirstEnter = true;

    /**
     * Distance in dp from the zero-weight level down to the week label baseline.
     */
    private float verticalGap = 24f;

    /**
     * Set by startEdit and cleared by stopEdit; it makes onDraw draw the newest point red.
     */
    private boolean isEdit = false;
    /**
     * Database rows for the current button id, read on each initPoints call.
     */
    private List<WeightModel> mSqlLists;

    /**
     * Dates are ordered ascending by day; same-day entries keep their order.
     */
    public class WeightModelComparatorByWeek implements
            Comparator<WeightModel> {

        @Override
        public int compare(WeightModel lhs, WeightModel rhs) {
            Date lhsDate = StringUtils.parseByDay(lhs.getCreateTime());
            Date rhsDate = StringUtils.parseByDay(rhs.getCreateTime());
            long lhsTime = lhsDate.getTime();
            long rhsTime = rhsDate.getTime();
            // Compares explicitly rather than returning a difference, which could not be narrowed
            // from long to int without losing its sign.
            return (lhsTime > rhsTime) ? 1 : (lhsTime < rhsTime ? -1 : 0);
        }
    }

    /***
     * 刷新数值选择器数值
     * 
     */
    public interface RefreshNumberPick {
        /**
         * Called from every onDraw with the newest entry's weight in the display unit.
         */
        public void weightPickInit(float weight);
    }
}
