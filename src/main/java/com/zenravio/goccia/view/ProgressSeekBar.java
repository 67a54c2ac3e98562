/*
 * Extends SeekBar to draw, over the normal bar, a target marker bitmap with the current step count
 * beside it, plus a recommendation label and short tick at a second position. Progress maps to
 * steps as progress * 500 + 5000, so progress 0 is 5000 steps and progress 6 is 8000. Both
 * positions are computed once after the first layout, from a cloned user default target and
 * TargetActivity.getRecSteps(). They can be replaced later through setDistance and setRecDistance,
 * and onDraw only reads them. Label offsets are tuned separately for zh, ja, en and it.
 */
package com.zenravio.goccia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.TargetActivity;
import com.zenravio.goccia.json_parse.UserDefault;

import java.util.Locale;

public class ProgressSeekBar extends SeekBar {

    /**
     * findViewById also matches the view itself, so this is this bar when its own id is
     * target_sb_sporttarget; the padding, width and max read through it must belong to the bar
     * being drawn.
     */
    private ProgressSeekBar mBar;
    private Bitmap mBitmap;
    /**
     * Left x that the recommendation label and tick are placed from; 0 until the first layout
     * pass.
     */
    private float mRecDistance;
    /**
     * Left x of the marker bitmap and the step text; 0 until the first layout pass.
     */
    private float mDistance;
    private Paint mPaint;
    private Paint mPaintRec;
    /**
     * paddingLeft minus half the bitmap width, so a bitmap drawn at a track position measured from
     * paddingLeft is centred on it.
     */
    private float mOffsent;
    private UserDefault mTempUserDefault;

    public ProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mBar = (ProgressSeekBar) findViewById(R.id.target_sb_sporttarget);
        mBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_target_aim);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        // Text size follows the bitmap width; a 120 px wide bitmap gives 20 px text. The zh and it
        // branches of onDraw later overwrite it.
        mPaint.setTextSize(mBitmap.getWidth() / 6);

        mPaintRec = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRec.setTextSize(mBitmap.getWidth() / 6);

        // The target is read from this clone taken at construction, not from
        // AppContext.mUserDefault at layout time.
        mTempUserDefault = (UserDefault) AppContext.mUserDefault.clone();
        // 临时偏移量，把移动图片置于中心
        mOffsent = mBar.getPaddingLeft() - mBitmap.getWidth() / 2;

        // 布局完成后获取控件的宽度
        ViewTreeObserver vto = mBar.getViewTreeObserver();

        // The bar's width is 0 before layout, so the positions are computed in the global layout
        // callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the calculation run once, so later layouts
                // keep values set through the setters. Steps become progress units, scale by the
                // usable track width (width minus 24 dp and right padding) over getMax(), then get
                // the centring offset and move 3 dp left. For a target of 8000, max 20 and a 600
                // px track: (8000 - 5000) / 500 = 6, and 6 * 600 / 20 = 180, plus the offset. The
                // recommended steps use the same mapping.
                mBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 控件前图标移动的x坐标计算 预计每步移动的距离 每次多500 步，所有已经经过的总距离
                mDistance = (mTempUserDefault.getTARGET_STEPS() - 5000) / 500
                        * (mBar.getWidth() - AppContext.dip2px(getContext(), 24) - mBar
                        .getPaddingRight()) / mBar.getMax() + mBar.getOffsent() - AppContext.dip2px(getContext(), 3);
                // 推荐步数标记的x坐标
                mRecDistance = (TargetActivity.getRecSteps() - 5000) / 500
                        * (mBar.getWidth() - AppContext.dip2px(getContext(), 24) - mBar
                        .getPaddingRight()) / mBar.getMax() + mBar.getOffsent() - AppContext.dip2px(getContext(), 3);

            }
        });
    }

    @SuppressWarnings("null")
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制目标图标
        canvas.drawBitmap(mBitmap, getDistance(),
                AppContext.dip2px(getContext(), 4), mPaint);
        // 绘制录得的最大步数的颜色，默认是黑色，如果最大步数等于当前目标，显示红色
        if ((mBar.getProgress() * 500 + 5000) == TargetActivity.getRecSteps()) {
            // Red only on an exact match: progress 6 is 8000 steps, so this runs only if
            // getRecSteps() also returns 8000.
            mPaintRec.setColor(Color.RED);
        } else {
            mPaintRec.setColor(Color.BLACK);
        }
        // 根据语言来确定字体的位置
        // 语言采用字符串表示
        if (getLanguage().equals("zh")) {// 中文
            // 绘制录得的最大值到控件上，汉字 录得：
            mPaint.setTextSize(mBitmap.getWidth() / 5);
            // Each language branch places the label and the number with its own dp offsets, and a
            // locale other than zh, ja, en or it draws neither string, only the bitmap and tick.
            // The width / 5 size set just above stays on mPaint for later draws.
            canvas.drawText(getResources().getString(R.string.target_tv_rec),
                    getRecDistance() + mBitmap.getWidth() / 2
                            - AppContext.dip2px(getContext(), 8),
                    AppContext.dip2px(getContext(), 50), mPaintRec);
            // 绘制当前进度值到控件上，汉字 步
            if ((getProgress() * 500 + 5000) < 10000) {
                canvas.drawText(
                        getProgress() * 500
                                + 5000
                                + getResources().getString(
                                R.string.target_sportunit),
                        getDistance() + AppContext.dip2px(getContext(), 10),
                        mBitmap.getHeight() / 2
                                + AppContext.dip2px(getContext(), 6), mPaint);
            } else {

                canvas.drawText(
                        getProgress() * 500
                                + 5000
                                + getResources().getString(
                                R.string.target_sportunit),
                        getDistance() + AppContext.dip2px(getContext(), 7),
                        mBitmap.getHeight() / 2
                                + AppContext.dip2px(getContext(), 6), mPaint);
            }

        } else if (getLanguage().equals("ja")) {

            // 绘制录得的最大值到控件上
            canvas.drawText(getResources().getString(R.string.target_tv_rec),
                    getRecDistance() + mBitmap.getWidth() / 2
                            - AppContext.dip2px(getContext(), 8),
                    AppContext.dip2px(getContext(), 50), mPaintRec);
            // 绘制当前进度值到控件上
            if ((getProgress() * 500 + 5000) < 10000) {
                canvas.drawText(
                        getProgress() * 500
                                + 5000
                                + getResources().getString(
                                R.string.target_sportunit),
                        getDistance() + AppContext.dip2px(getContext(), 8),
                        mBitmap.getHeight() / 2
                                + AppContext.dip2px(getContext(), 5), mPaint);
            } else {

                canvas.drawText(
                        getProgress() * 500
                                + 5000
                                + getResources().getString(
                                R.string.target_sportunit),
                        getDistance() + AppContext.dip2px(getContext(), 6),
                        mBitmap.getHeight() / 2
                                + AppContext.dip2px(getContext(), 5), mPaint);
            }
        } else if (getLanguage().equals("en")) {// 英文

            // 绘制录得的最大值到控件上，英文 Recorded:
            canvas.drawText(getResources().getString(R.string.target_tv_rec),
                    getRecDistance() + mBitmap.getWidth() / 2
                            - AppContext.dip2px(getContext(), 24),
                    AppContext.dip2px(getContext(), 50), mPaintRec);
            // 绘制当前进度到控件上，英文 Steps
            if ((getProgress() * 500 + 5000) < 10000) {
                // The en and it labels put a space between the number and the unit; zh and ja do
                // not.
                canvas.drawText(
                        getProgress() * 500
                                + 5000
                                + " "
                                + getResources().getString(
                                R.string.target_sportunit),
                        getDistance() + AppContext.dip2px(getContext(), 5.2f),
                        mBitmap.getHeight() / 2
                                + AppContext.dip2px(getContext(), 5), mPaint);
            } else {
                canvas.drawText(
                        getProgress() * 500
                                + 5000
                                + " "
                                + getResources().getString(
                                R.string.target_sportunit),
                        getDistance() + AppContext.dip2px(getContext(), 3.0f),
                        mBitmap.getHeight() / 2
                                + AppContext.dip2px(getContext(), 5), mPaint);
            }
        } else if (getLanguage().equals("it")) {// 意大利文

            // Italian uses a smaller text size, width / 8, which also stays on mPaint for later
            // draws.
            mPaint.setTextSize(mBitmap.getWidth() / 8);
            // 绘制录得的最大值到控件上，意大利文 Recorded:
            canvas.drawText(getResources().getString(R.string.target_tv_rec),
                    getRecDistance() + mBitmap.getWidth() / 2
                            - AppContext.dip2px(getContext(), 24),
                    AppContext.dip2px(getContext(), 50), mPaintRec);
            // 绘制当前进度到控件上，意大利文 Steps
            if ((getProgress() * 500 + 5000) < 10000) {
                canvas.drawText(
                        getProgress() * 500
                                + 5000
                                + " "
                                + getResources().getString(
                                R.string.target_sportunit),
                        getDistance() + AppContext.dip2px(getContext(), 5.2f),
                        mBitmap.getHeight() / 2
                                + AppContext.dip2px(getContext(), 5), mPaint);
            } else {
                canvas.drawText(getProgress() * 500 + 5000 + " "
                                + getResources().getString(R.string.target_sportunit),
                        getDistance() + AppContext.dip2px(getContext(), 3.0f),
                        mBitmap.getHeight() / 2
                                + AppContext.dip2px(getContext(), 5), mPaint);
            }
        }
        // The tick is a vertical line from 37 dp to 44 dp at the centre of the recommendation
        // position. It is drawn for every language in the recommendation colour.
        canvas.drawLine(getRecDistance() + mBitmap.getWidth() / 2,
                AppContext.dip2px(getContext(), 37), getRecDistance()
                        + mBitmap.getWidth() / 2,
                AppContext.dip2px(getContext(), 44), mPaintRec);

    }

    public float getOffsent() {
        return mOffsent;
    }

    public void setOffsent(float offsent) {
        this.mOffsent = offsent;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        this.mDistance = distance;
    }

    /**
     * Returns the language code of the resources' configuration locale, such as zh for a Chinese
     * locale; onDraw calls it up to four times per frame.
     */
    private String getLanguage() {
        Locale locale = getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    public float getRecDistance() {
        return mRecDistance;
    }

    public void setRecDistance(float recDistance) {
        this.mRecDistance = recDistance;
    }


}
