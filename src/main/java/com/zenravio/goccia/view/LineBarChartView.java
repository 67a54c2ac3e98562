/*
 * Draws one night's sleep as a row of bars, one bar per 5-minute slot, and shows a floating time
 * popup for the bar under the finger. initData trims zero slots from both ends of the night's data
 * and pads what is left to a 60-slot window. slotsToTimes then turns each slot index into a clock
 * time counted from 18:00. onDraw reads that time-keyed map to paint bars whose height depends on
 * the slot value (50, 30 or 10), plus start and end labels, midnight ticks and a legend, and it
 * records each bar's touch rectangle. onTouchEvent looks up those rectangles, highlights the bar
 * through redIndex and shows its time in a WindowManager overlay; run removes the overlay two
 * seconds after the finger lifts. initData must be called before the first touch, because it
 * builds the overlay parameters and its TextView.
 */
package com.zenravio.goccia.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.datamodel.MyNightData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//睡眠柱状图
public class LineBarChartView extends View implements Runnable {

	public static AssetManager assetManager;
	MyNightData showData = null;
	// 创建浮动窗口设置布局参数的对象
	WindowManager.LayoutParams wmParams;

	// mFloatLayout是浮动窗口的具体布局
	LinearLayout mFloatLayout;
	/**
	 * True while mFloatLayout is attached to the window manager. run, onDetachedFromWindow and
	 * onTouchEvent use it to choose between addView, updateViewLayout and removal.
	 */
	private boolean floatIsExist = false;
	// 浮动窗口管理者
	private WindowManager mWindowManager;

	// 浮动窗口中显示时间的TextView
	private TextView timeview;

	/**
	 * Assigned by nothing shown here; the activity is reached by casting context instead.
	 */
	private CenterActivity stacked;
	/**
	 * Message code sent to refreshHandler when the finger lifts; handleMessage reacts only to this
	 * value.
	 */
	private int send = 1;

	/**
	 * Cached view size in pixels, filled lazily by getW and getH.
	 */
	private int width = 0, height = 0;
	/**
	 * Raw per-slot sleep values from MyNightData; a slot index counts 5-minute steps from 18:00.
	 */
	List<Integer> infoList = null;

	private String currentShowDate;
	private Date currentDate;
	// LinkedHashMap 键是下标，值是信息
	// LinkedHashMap hs键是Date格式数据，Value是通过key换算过来的
	private LinkedHashMap map;
	/**
	 * Same entries as map but keyed by clock time. Insertion order is kept, so position i in its
	 * key list is bar i in onDraw and in touchAreas.
	 */
	LinkedHashMap<Date, Integer> hs;
	/**
	 * Maps each drawn bar's full-height hit rectangle to its position in hs; rebuilt by onDraw.
	 */
	private HashMap<RectF, Integer> touchAreas;

	// 记录现红块所在下标
	private int redIndex = -1;
	private float X_GAP = 10;
	/**
	 * Not read anywhere in this class.
	 */
	private int SLEEP_NUM = 4;
	/**
	 * SLEEP_PER_HOUR * SLEEP_TIME_GAP gives the 60-slot window, which is 5 hours at 12 five-minute
	 * slots per hour.
	 */
	private int SLEEP_PER_HOUR = 12;
	private int SLEEP_TIME_GAP = 5;
	private int FONT_SIZE = 13;
	private int FONT_SIZE_ZERO = 8;
	private boolean hasLayout = false;
	/**
	 * Top margin and bottom margin of the plot area in dp. The bottom margin leaves room for the
	 * baseline labels and the legend.
	 */
	private float VERTICAL_UP_GAP = 28;
	private float VERTICAL_DOWN_GAP = 60;

	private float DOWN_REDFONT_DISTANCE_DOWNGAP = 8;
	private float DOWN_FONT_DISTANCE_DOWNGAP = 15;

	/**
	 * Total horizontal margin in dp; half of it offsets the first bar from the left edge.
	 */
	private float LEFT_AND_RIGHT_GAP = 14;
	/**
	 * Height in dp of the short black tick drawn at a 00:00 slot.
	 */
	private float ZERO_TIME_BLACK = 10;
	
	
	

	/**
	 * The stored context is later cast to Activity and to CenterActivity, so this view only works
	 * inside that activity.
	 */
	public LineBarChartView(Context context) {

		super(context);

		this.context = context;
	}

	public LineBarChartView(Context context, AttributeSet attrs) {

		super(context, attrs);

		this.context = context;

	}

	public LineBarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the overlay so it does not stay on screen after the view has left its window.
		if (floatIsExist) {
			if (mFloatLayout != null) {
				mWindowManager.removeViewImmediate(mFloatLayout);
				floatIsExist = false;
			}

		}
	}

	/**
	 * Number of padding slots that initData placed before (left) and after (right) the non-zero
	 * sleep range. onDraw uses them to find the first and last sleep slot for the labels.
	 */
	int left = 0;
	int right = 0;

	// 选定时间后头一个进行画线的脚标，
	private int sleep_start_index = 0;

	// 下面画线是开始时间和结束时间
	private String sleep_start_time;

	private String sleep_end_time;

	/**
	 * Drawable width in pixels: the view width minus LEFT_AND_RIGHT_GAP dp, shared equally by all
	 * bars.
	 */
	private float WIDTH;

	/**
	 * Dismisses the overlay with a delay. On message send it schedules run after 2000 ms.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == send) {
				// Inside this Handler subclass, postDelayed is the Handler's own, so
				// refreshHandler.removeCallbacks in ACTION_DOWN can cancel the pending run.
				postDelayed(LineBarChartView.this, 2000);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		Date date;
		// Iterates over the rectangles from the latest onDraw; bars whose value is not 50, 30 or
		// 10 have no entry and cannot be hit.
		Iterator<Map.Entry<RectF, Integer>> iter = touchAreas.entrySet().iterator();
		int index;
		// Cleared on every event, so a touch that hits no bar leaves nothing highlighted on the
		// next redraw.
		redIndex = -1;
		String hour, minute;
		Integer value;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			// The analytics event is sent on every move event, whether or not a bar is hit.
			AVAnalytics.onEvent(getContext(), "睡眠详情", 1);

			while (iter.hasNext()) {
				Map.Entry<RectF, Integer> en = iter.next();

				if (en.getKey().contains(event.getX(), event.getY())) {
					// 获得下标
					index = en.getValue();
					// Entries are copied to a list so the bar position stored in touchAreas can be
					// used as an index into hs.
					ArrayList<Map.Entry<Date, Integer>> slots = new ArrayList<>(
							hs.entrySet());
					date = slots.get(index).getKey();
					value = slots.get(index).getValue();

					redIndex = index;
					// Pads to two digits: hour 7 becomes "07", hour 14 stays "14". Minutes are
					// padded the same way.
					if (date.getHours() > 9) {
						hour = Integer.toString(date.getHours());
					} else {
						hour = "0" + date.getHours();
					}

					if (date.getMinutes() > 9) {
						minute = Integer.toString(date.getMinutes());
					} else {
						minute = "0" + date.getMinutes();
					}
					timeview.setText(hour + ":" + minute);
					getResources().getConfiguration().locale.getDisplayLanguage();
					// The overlay uses TOP|LEFT gravity, so x follows the finger and y is the
					// chart's top on screen minus the status bar height.
					wmParams.x = (int) event.getX();
					int[] position = new int[2];
					getLocationOnScreen(position);
					wmParams.y = position[1]
							- AppContext.getStatusHeight((Activity) context);
					// Adds the overlay on the first hit and only moves it afterwards, so the same
					// view is never added twice.
					if (floatIsExist) {
						mWindowManager.updateViewLayout(mFloatLayout, wmParams);
					} else {
						mWindowManager.addView(mFloatLayout, wmParams);
					}
					floatIsExist = true;
					break;
				}
			}

			// Redraws so the bar at redIndex is painted in the highlight colour.
			postInvalidate();
		}
			break;
		case MotionEvent.ACTION_DOWN:
			AVAnalytics.onEvent(getContext(), "睡眠详情", 1);
			while (iter.hasNext()) {
				Map.Entry<RectF, Integer> en = iter.next();

				if (en.getKey().contains(event.getX(), event.getY())) {
					// 获得下标
					index = en.getValue();
					ArrayList<Map.Entry<Date, Integer>> slots = new ArrayList<>(
							hs.entrySet());
					date = slots.get(index).getKey();
					value = slots.get(index).getValue();

					redIndex = index;
					if (date.getHours() > 9) {
						hour = Integer.toString(date.getHours());
					} else {
						hour = "0" + date.getHours();
					}

					if (date.getMinutes() > 9) {
						minute = Integer.toString(date.getMinutes());
					} else {
						minute = "0" + date.getMinutes();
					}
					timeview.setText(hour + ":" + minute);

					getResources().getConfiguration().locale.getDisplayLanguage();
					wmParams.x = (int) event.getX();
					int[] position = new int[2];
					getLocationOnScreen(position);
					wmParams.y = position[1]
							- AppContext.getStatusHeight((Activity) context);
					if (floatIsExist) {
						// Cancels the two-second dismissal scheduled by the previous lift, so the
						// overlay stays while the finger is down again.
						refreshHandler.removeCallbacks(LineBarChartView.this);
						mWindowManager.updateViewLayout(mFloatLayout, wmParams);
					} else {
						mWindowManager.addView(mFloatLayout, wmParams);
					}
					floatIsExist = true;
					break;
				}
			}

			postInvalidate();
			break;
		case MotionEvent.ACTION_UP: {
			// Lifting the finger starts the dismissal: handleMessage posts run 2000 ms later.
			// Returning true below keeps move and up events coming after a down.
			refreshHandler.sendEmptyMessage(send);
			break;
		}

		}

		return true;

	}

	@Override
	public void run() {
		// Runs on the handler's thread 2 s after a lift and removes the overlay if it is still
		// attached.
		if (floatIsExist) {
			mWindowManager.removeViewImmediate(mFloatLayout);
			floatIsExist = false;
		}

	}

	/**
	 * Not read anywhere in this class.
	 */
	private int FOR_WENZI = 25;
	/**
	 * Horizontal distance in dp from each view edge to the centre of the start and end time
	 * labels.
	 */
	private float FONT_GAP = 17;

	private float FONT_VERTICAL_GAP = 3;
	private Context context;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rebuilt on each draw so the hit areas follow the current width, height and data.
		touchAreas = new HashMap<RectF, Integer>();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#ff000000"));
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		// Baseline of the chart, VERTICAL_DOWN_GAP dp above the bottom edge; it is drawn even when
		// there is no data.
		canvas.drawLine(0, getH() - AppContext.getScreenDensity(context)
				* VERTICAL_DOWN_GAP, getW(), getH()
				- AppContext.getScreenDensity(context) * VERTICAL_DOWN_GAP,
				paint);
		// With no data only the baseline is drawn, and touchAreas stays empty, so touches change
		// nothing.
		if (hs == null || hs.size() == 0) {
		} else {
			ArrayList<Date> al = new ArrayList<Date>(hs.keySet());

			WIDTH = getW()
					- LEFT_AND_RIGHT_GAP
					* AppContext.getScreenDensity(context);
			// Example: a 1080 px wide view at density 3 gives WIDTH 1080 - 42 = 1038, and 60 slots
			// give about 17.3 px per bar.
			float preWidth = WIDTH / al.size();

			String hour, minute;
			if (al.size() == 0) {

			} else {

				// The start and end labels are read from the slots at positions left and
				// size-1-right, the first and last sleep slot, replacing the times set in
				// initData.
				if (al.get(0 + left).getHours() > 9) {
					hour = Integer.toString(al.get(0 + left).getHours());
				} else {
					hour = "0" + al.get(0 + left).getHours();
				}

				if (al.get(0 + left).getMinutes() > 9) {
					minute = Integer.toString(al.get(0 + left).getMinutes());
				} else {
					minute = "0" + al.get(0 + left).getMinutes();
				}
				sleep_start_time = hour + ":" + minute;

				if (al.get(al.size() - 1 - right).getHours() > 9) {
					hour = Integer
							.toString(al.get(al.size() - 1 - right).getHours());
				} else {
					hour = "0"
							+ al.get(al.size() - 1 - right).getHours();
				}

				if (al.get(al.size() - 1 - right).getMinutes() > 9) {
					minute = Integer.toString(al.get(al.size() - 1 - right)
							.getMinutes());
				} else {
					minute = "0"
							+ al.get(al.size() - 1 - right).getMinutes();

				}
				sleep_end_time = hour + ":" + minute;
			}

			for (int i = 0; i < al.size(); i++) {
				paint.setStrokeWidth(1);

				// Midnight ticks are drawn only when the first sleep slot is not exactly 00:00.
				if ((al.get(sleep_start_index).getHours() != 0 || al.get(
						sleep_start_index).getMinutes() != 0)) {

					// A slot at exactly 00:00 gets a tick rising ZERO_TIME_BLACK dp above the
					// baseline and a red label below it. The label is built without padding, so it
					// reads "0:0".
					if (al.get(i).getHours() == 0 && al.get(i).getMinutes() == 0) {

						paint.setColor(Color.BLACK);
						canvas.drawLine(
								i
										* preWidth
										+ AppContext
												.dip2px(
														context,
														LEFT_AND_RIGHT_GAP / 2)
										,
								getH()
										- AppContext
												.dip2px(
														context,
														VERTICAL_DOWN_GAP)
										- AppContext
												.dip2px(context,
														ZERO_TIME_BLACK),
								i
										* preWidth
										+ AppContext
												.dip2px(
														context,
														LEFT_AND_RIGHT_GAP / 2)
									,
								getH() - AppContext.dip2px(context, VERTICAL_DOWN_GAP), 
								paint);
						drawZeroTime(
								al.get(i).getHours() + ":"
										+ al.get(i).getMinutes(), i
										* preWidth
										+ AppContext
												.dip2px(context,
														LEFT_AND_RIGHT_GAP / 2),
								(getH()
										- AppContext
												.dip2px(context,
														VERTICAL_DOWN_GAP) + AppContext
										.dip2px(context,
												DOWN_REDFONT_DISTANCE_DOWNGAP)),
								canvas);
					}
				}

				// Value 50 fills the plot height from VERTICAL_UP_GAP down to the baseline. The
				// touched bar takes the barred colour, and the others take the colour that the
				// first legend square also uses.
				if (hs.get(al.get(i)) == 50) {

					if (i == redIndex) {
						paint.setColor(this.context.getResources().getColor(
								R.color.barred));
					} else {
						paint.setColor(Color.parseColor("#2A2E39"));
					}
					RectF Drawrect = new RectF(
							i
									* preWidth
									+ AppContext
											.dip2px(context,
													LEFT_AND_RIGHT_GAP / 2),
							AppContext.dip2px(context, VERTICAL_UP_GAP), (i + 1)
									* preWidth
									+ AppContext.dip2px(context,
											LEFT_AND_RIGHT_GAP / 2),
							getH()
									- AppContext.dip2px(context,
											VERTICAL_DOWN_GAP));
					// The hit rectangle always spans the full plot height, even for shorter bars,
					// so a bar can be picked anywhere in its column.
					RectF TouRect = new RectF(
							i
									* preWidth
									+ AppContext.dip2px(context,
											LEFT_AND_RIGHT_GAP / 2),
							AppContext.dip2px(context, VERTICAL_UP_GAP), (i + 1)
									* preWidth
									+ AppContext.dip2px(context,
											LEFT_AND_RIGHT_GAP / 2),
							getH()
									- AppContext.dip2px(context,
											VERTICAL_DOWN_GAP));
					// touchAreas is rebuilt on every draw, so touch lookup always matches the last drawn
					// layout.
					touchAreas.put(TouRect, i);
					canvas.drawRect(Drawrect, paint);

					// Marks the first sleep slot with a red vertical line on the bar's left edge,
					// from the bar's top down to the baseline.
					if (i == sleep_start_index) {
						paint.setStrokeWidth(3);
						paint.setColor(this.context.getResources().getColor(
								R.color.barred));
						canvas.drawLine(
								i
										* preWidth
										+ AppContext
												.dip2px(
														context,
														LEFT_AND_RIGHT_GAP / 2),
								AppContext.dip2px(context, VERTICAL_UP_GAP), i
										* preWidth
										+ AppContext
												.dip2px(
														context,
														LEFT_AND_RIGHT_GAP / 2),
								getH()
										- AppContext
												.dip2px(
														context,
														VERTICAL_DOWN_GAP), 
								paint);
					}
				} else if (hs.get(al.get(i)) == 30) {

					// Value 30 starts 40% down the plot area. Example: a 600 px high view at
					// density 3 has 84 px top and 180 px bottom gaps, so the plot is 336 px and
					// the bar top is 84 + 134.4 = 218.4 px.
					if (i == redIndex) {
						paint.setColor(this.context.getResources().getColor(
								R.color.barred));
					} else {
						paint.setColor(Color.parseColor("#3B3F48"));
					}
					RectF DrawRect = new RectF(
							i
									* preWidth
									+ AppContext.dip2px(context,
											LEFT_AND_RIGHT_GAP / 2),
							AppContext.dip2px(context, VERTICAL_UP_GAP)
									+ 0.4f
									* (getH() - AppContext.dip2px(context,
											VERTICAL_UP_GAP + VERTICAL_DOWN_GAP)),
							(i + 1)
									* preWidth
									+ AppContext.dip2px(context,
											LEFT_AND_RIGHT_GAP / 2),
							getH()
									- AppContext.dip2px(context,
											VERTICAL_DOWN_GAP));
					RectF TouchRect = new RectF(
							i
									* preWidth
									+ AppContext.dip2px(context,
											LEFT_AND_RIGHT_GAP / 2),
							AppContext.dip2px(context, VERTICAL_UP_GAP), (i + 1)
									* preWidth
									+ AppContext.dip2px(context,
											LEFT_AND_RIGHT_GAP / 2),
							getH()
									- AppContext.dip2px(context,
											VERTICAL_DOWN_GAP));
					touchAreas.put(TouchRect, i);
					canvas.drawRect(DrawRect, paint);

					if (i == sleep_start_index) {
						paint.setStrokeWidth(1);
						paint.setColor(this.context.getResources().getColor(
								R.color.barred));
						canvas.drawLine(
								i
										* preWidth
										+ AppContext
												.dip2px(
														context,
														LEFT_AND_RIGHT_GAP / 2),
								AppContext.dip2px(context, VERTICAL_UP_GAP)
										+ 0.4f
										* (getH() - AppContext.dip2px(context,
												VERTICAL_UP_GAP
														+ VERTICAL_DOWN_GAP)),
								i
										* preWidth
										+ AppContext
												.dip2px(
														context,
														LEFT_AND_RIGHT_GAP / 2)
										,

								getH()
										- AppContext
												.dip2px(
														context,
														VERTICAL_DOWN_GAP), 
								paint);
					}
				} else if (hs.get(al.get(i)) == 10) {

					// Value 10 starts 80% down the plot area: in the same 600 px example its top
					// is 84 + 268.8 = 352.8 px and its bottom is 420 px. No legend square is drawn
					// for this value.
					if (i == redIndex) {
						paint.setColor(this.context.getResources().getColor(
								R.color.barred));
					} else {
						paint.setColor(context.getResources().getColor(
								R.color.nightbarred));
					}

					RectF DrawRect = new RectF(
							i
									* preWidth
									+ AppContext.dip2px(context,
											LEFT_AND_RIGHT_GAP / 2),
							AppContext.dip2px(context, VERTICAL_UP_GAP)
									+ 0.8f
									* (getH() - AppContext.dip2px(context,
											VERTICAL_UP_GAP + VERTICAL_DOWN_GAP)),
							(i + 1)
									* preWidth
									+ AppContext.dip2px(context,
											LEFT_AND_RIGHT_GAP / 2),
							getH()
									- AppContext.dip2px(context,
											VERTICAL_DOWN_GAP));

					RectF TouchRect = new RectF(
							i
									* preWidth
									+ AppContext.dip2px(context,
											LEFT_AND_RIGHT_GAP / 2),
							AppContext.dip2px(context, VERTICAL_UP_GAP), (i + 1)
									* preWidth
									+ AppContext.dip2px(context,
											LEFT_AND_RIGHT_GAP / 2),
							getH()
									- AppContext.dip2px(context,
											VERTICAL_DOWN_GAP));
					touchAreas.put(TouchRect, i);
					canvas.drawRect(DrawRect, paint);

					if (i == sleep_start_index) {
						paint.setStrokeWidth(3);
						paint.setColor(this.context.getResources().getColor(
								R.color.barred));
						canvas.drawLine(
								i
										* preWidth
										+ AppContext
												.dip2px(
														context,
														LEFT_AND_RIGHT_GAP / 2),
								AppContext.dip2px(context, VERTICAL_UP_GAP)
										+ 0.8f
										* (getH() - AppContext.dip2px(context,
												VERTICAL_UP_GAP
														+ VERTICAL_DOWN_GAP)),
								i
										* preWidth
										+ AppContext
												.dip2px(
														context,
														LEFT_AND_RIGHT_GAP / 2)
									,

								getH()
										- AppContext
												.dip2px(
														context,
														VERTICAL_DOWN_GAP), paint);
					}
				}
			}

			// Both labels are centred FONT_GAP dp in from their edge and
			// DOWN_FONT_DISTANCE_DOWNGAP dp below the baseline.
			drawTimeText(sleep_start_time, AppContext.dip2px(context, FONT_GAP),
					(getH() - AppContext.dip2px(context, VERTICAL_DOWN_GAP)) +AppContext.dip2px(context,
							DOWN_FONT_DISTANCE_DOWNGAP), canvas);
			drawTimeText(sleep_end_time, getW() - AppContext.dip2px(context,
					FONT_GAP),
					(getH() - AppContext.dip2px(context, VERTICAL_DOWN_GAP))
							+ AppContext.dip2px(context,
							DOWN_FONT_DISTANCE_DOWNGAP),
					canvas);
			// First legend square, in the same colour as value-50 bars, mSquareWidth dp wide and
			// mSquareDistanceUpFont dp below the time labels.
			paint.setColor(Color.parseColor("#2A2E39"));
			canvas.drawRect(AppContext.dip2px(context, mSquareDistanceLeft),
					(getH() - AppContext.dip2px(context, VERTICAL_DOWN_GAP))
							+ AppContext.dip2px(context,
									DOWN_FONT_DISTANCE_DOWNGAP)
							+ AppContext.dip2px(context,
						mSquareDistanceUpFont),

		AppContext.dip2px(context, mSquareDistanceLeft)
		+ AppContext.dip2px(context, mSquareWidth),
		
		(getH() - AppContext.dip2px(context, VERTICAL_DOWN_GAP))
		+ AppContext.dip2px(context,
					DOWN_FONT_DISTANCE_DOWNGAP)
		+ AppContext.dip2px(context, mSquareDistanceUpFont)
		+ AppContext.dip2px(context, mSquareWidth)
							,paint);
			// White text centred mSquareFontGap dp to the right of the first square's right edge.
			drawLegendText(context.getString(R.string.fragmentlinebar_tv_deepsleep),
					AppContext.dip2px(context, mSquareDistanceLeft)
					+ AppContext.dip2px(context,
							mSquareWidth) + AppContext.dip2px(context,
									mSquareFontGap),
					(getH() - AppContext.dip2px(context, VERTICAL_DOWN_GAP))
							+ AppContext.dip2px(context,
							DOWN_FONT_DISTANCE_DOWNGAP)
							+ AppContext.dip2px(context,
							mSquareDistanceUpFont) 
							+
					AppContext.dip2px(context, mSquareFontGap),
					canvas);
			
			
			// Second legend square, in the same colour as value-30 bars, placed
			// mSquareDistanceAnother dp to the right of the first one.
			paint.setColor(Color.parseColor("#3B3F48"));
			canvas.drawRect(AppContext.dip2px(context, mSquareDistanceLeft)
					+ AppContext.dip2px(context,
							mSquareWidth) + AppContext.dip2px(context,
									mSquareDistanceAnother),
					(getH() - AppContext.dip2px(context, VERTICAL_DOWN_GAP))
					+ AppContext.dip2px(context,
							DOWN_FONT_DISTANCE_DOWNGAP)
					+ AppContext.dip2px(context, mSquareDistanceUpFont),

	AppContext.dip2px(context, mSquareDistanceLeft)
	+ AppContext.dip2px(context, mSquareWidth) + AppContext.dip2px(context,
								mSquareDistanceAnother) + AppContext.dip2px(context,
							mSquareWidth)
	,
	
	(getH() - AppContext.dip2px(context, VERTICAL_DOWN_GAP))
	+ AppContext.dip2px(context,
			DOWN_FONT_DISTANCE_DOWNGAP)
	+ AppContext.dip2px(context, mSquareDistanceUpFont)
	+ AppContext.dip2px(context, mSquareWidth)
					,paint);
			drawLegendText(context.getString(R.string.fragmentlinebar_tv_shallowsleep),
					AppContext.dip2px(context, mSquareDistanceLeft)
					+ AppContext.dip2px(context,
							mSquareWidth) + AppContext.dip2px(context,
									mSquareDistanceAnother) + AppContext.dip2px(context,
											mSquareWidth)+ AppContext.dip2px(context,
													mSquareFontGap) 
					,
					(getH() - AppContext.dip2px(context, VERTICAL_DOWN_GAP))
							+ AppContext.dip2px(context, DOWN_FONT_DISTANCE_DOWNGAP)
							+ AppContext.dip2px(context,
							mSquareDistanceUpFont) 
							+AppContext.dip2px(context, mSquareFontGap),
					canvas);
		}
	}
	/**
	 * Legend geometry in dp: square size, left offset, text gap, spacing between squares, and drop
	 * below the time labels.
	 */
	private float mSquareWidth = 25;

	private float mSquareDistanceLeft = 12;
	private float mSquareFontGap = 15;
		
	private float mSquareDistanceAnother = 32;
	private float mSquareDistanceUpFont = 8;
	
	/**
	 * Draws black text centred on x with its baseline at y, sized FONT_SIZE scaled by screen
	 * density.
	 */
	private void drawTimeText(String text, float x, float y, Canvas canvas) {
		Paint p = new Paint();
		p.setAlpha(255);// 设置画笔透明度
		p.setTextSize(FONT_SIZE * AppContext.getScreenDensity(context));
		p.setColor(Color.BLACK);
		/* 以下这些用来设置字体格式 */
		Typeface font = Typeface.create("宋体", Typeface.NORMAL);
		p.setTypeface(font);
		p.setAntiAlias(true);// 设置画笔抗锯齿
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y, p);
	}
	
	/**
	 * Draws white legend text centred on x, at FONT_SIZE - 6 scaled by density, which is 7 at
	 * density 1.
	 */
	private void drawLegendText(String text, float x, float y, Canvas canvas){
		Paint p = new Paint();
		p.setAlpha(255);// 设置画笔透明度
		p.setTextSize((FONT_SIZE - 6) * AppContext.getScreenDensity(context));
		p.setColor(Color.WHITE);
		/* 以下这些用来设置字体格式 */
		Typeface font = Typeface.create("宋体", Typeface.NORMAL);
		p.setTypeface(font);
		p.setAntiAlias(true);// 设置画笔抗锯齿
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y, p);
	}
	
	/**
	 * Draws the red midnight label centred on x; its size is FONT_SIZE_ZERO times density minus 5
	 * px.
	 */
	private void drawZeroTime(String text, float x, float y, Canvas canvas){
		Paint p = new Paint();
		p.setAlpha(255);// 设置画笔透明度
		p.setTextSize(FONT_SIZE_ZERO * AppContext.getScreenDensity(context)-5);
		p.setColor(Color.RED);
		/* 以下这些用来设置字体格式 */
		Typeface font = Typeface.create(getResources().getString(R.string.centeractivity_textstyle), Typeface.NORMAL);
		p.setTypeface(font);
		p.setAntiAlias(true);// 设置画笔抗锯齿
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y, p);
	}

	/**
	 * Schedules a redraw through postInvalidate, so it can be called from a thread other than the
	 * UI thread.
	 */
	public void validate() {
		postInvalidate();
	}

	// 创建浮动窗口
	private void createFloatView() {
		// Overlay parameters and layout are built only on the first initData call; later calls
		// reuse them.
		if (!hasLayout) {
			hasLayout = true;// 初始化，就是第一次加载时，只要生成一次就OK
			wmParams = new WindowManager.LayoutParams();
			wmParams.windowAnimations = R.style.float_anim;
			// Replaces any window manager set through setmWindowManager before the first initData.
			mWindowManager = ((CenterActivity) context).getWindowManager();
			MyLogger.getLogger("chart-dev@").i("Window",
					"mWindowManager1--->" + ((CenterActivity) context).getWindowManager());
			MyLogger.getLogger("chart-dev@").i(
					"Window",
					"mWindowManager2--->"
							+ ((CenterActivity) context).getWindow().getWindowManager());
			MyLogger.getLogger("chart-dev@").i("Window",
					"mWindowManager3--->" + mWindowManager);

			// type
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			// 设置图片格式，效果是顶层图片，背景透明
			wmParams.format = PixelFormat.RGBA_8888;
			// flags
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不可聚焦
			// gravity
			wmParams.gravity = Gravity.TOP | Gravity.LEFT; // 调整悬浮窗口至左上角，便于调整坐标
			// x y 坐标也是以左上角为原点
			wmParams.x = 0;
			wmParams.y = 0;

			// 获得悬浮窗宽高
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			LayoutInflater inflater = ((CenterActivity) context).getLayoutInflater();
			// 创建浮动view
			if (mFloatLayout == null) {
				mFloatLayout = (LinearLayout) inflater.inflate(
						R.layout.float_layout_bar, null);
				timeview = (TextView) mFloatLayout.findViewById(R.id.timeView);
				MyLogger.getLogger("chart-dev@").i("window",
						"mFloatView" + timeview);
				MyLogger.getLogger("chart-dev@").i("window",
						"mFloatView--parent-->" + timeview.getParent());
				MyLogger.getLogger("chart-dev@").i(
						"window",
						"mFloatView--parent--parent-->"
								+ timeview.getParent().getParent());
			}
		}
	}

	// 获得View的宽
	private int getW() {
		// The size is cached once it is non-zero, so later layout changes are not picked up by
		// getW or getH.
		if (width == 0) {
			width = getWidth();
		}
		return width;
	}

	// 获得View的高
	private int getH() {
		if (height == 0) {
			height = getHeight();
		}
		return height;
	}

	// 获取头尾，去首尾0的集合（以list形式）
	public void initData(MyNightData myNightData) {

		// Must come first: onTouchEvent needs wmParams, mWindowManager and timeview, which are set
		// up here.
		createFloatView();
		map = new LinkedHashMap();
		currentShowDate = myNightData.getmDate();
		currentDate = StringUtils.parseByDay(currentShowDate);
		showData = myNightData;
		if (showData != null) {
			infoList = showData.getmNightSleepData();
			sleep_start_time = showData.getmSleep_time_begin();
			sleep_end_time = showData.getmSleep_time_end();

			if (infoList == null) {
				hs = null;
			} else {
				int head, tail;
				head = tail = -1;
				// head is the first non-zero slot and tail is the last one; both stay -1 when
				// every slot is zero or the list is empty.
				for (int i = 0; i < infoList.size(); i++) {
					if (infoList.get(i) == 0) {
						continue;
					}
					head = i;
					break;
				}
				for (int i = infoList.size() - 1; i >= 0; i--) {
					if (infoList.get(i) == 0) {
						continue;
					}
					tail = i;
					break;
				}
				// Equal ends mean one non-zero slot, or none when both are -1. In the second case
				// map stays empty, so hs ends up empty and nothing is drawn.
				if (head == tail) {
					if (head != -1) {
						map.put(head, infoList.get(head));
					}
				} else {
					for (int i = head; i <= tail; i++) {
						map.put(i, infoList.get(i));
					}
				}
				// 60 slots, 5 hours of 5-minute slots, is the fixed window width for short nights.
				int num = SLEEP_PER_HOUR * SLEEP_TIME_GAP;

				if (map.size() != 0 && map.size() < num) {
					int newSize = (num - map.size());

					// The padding is split almost evenly, with the extra slot going to the right.
					// Example: 21 sleep slots leave 39, giving left 19 and right 20.
					if (newSize % 2 == 0) {

						left = newSize / 2;
						right = newSize / 2;

					} else {

						left = newSize / 2;
						right = left + 1;
					}

					// When the padding would run past the end of infoList, the overflow is moved
					// to the left side so the window stays 60 slots, and sleep_start_index grows
					// by the same amount so it still points at the first non-zero slot; left and
					// right are then set to the padding actually on each side.
					if (head - left >= 0) {
						// Example: head 100, tail 120 and 39 padding slots give window 81..140,
						// which is 60 slots, and sleep_start_index 19, the window position of slot
						// 100.
						head -= left;
						if (tail + right < infoList.size()) {
							tail += right;
							sleep_start_index = left;
						} else {
							// Example: size 150, head 100, tail 140, left 9, right 10: tail +
							// right is 150, one past the end, so the window becomes 90..149, with
							// sleep_start_index 10 and right 9.
							head -= (tail + right) - (infoList.size() - 1);
							sleep_start_index = left
									+ ((tail + right) - (infoList.size() - 1));
							left = sleep_start_index;
							right = infoList.size() - 1 - tail;
							tail = infoList.size() - 1;
						}
					} else {
						// Example: head 5, tail 30, left 17, right 17: the 12 slots missing on the
						// left go right, giving window 0..59, with right 29 and sleep_start_index
						// 5.
						tail += right + (left - head);
						right += left - head;

						if (head == -1) {
							sleep_start_index = 0;
						} else {
							sleep_start_index = head;
						}
						left = sleep_start_index;
						head = 0;
					}
					// The map is refilled so it holds the whole padded window, including the zero
					// slots around the sleep.
					map.clear();
					for (int i = head; i <= tail; i++) {
						map.put(i, infoList.get(i));
					}

				} else {
					// Nights of 60 or more slots, or with no sleep, are shown without padding. The
					// labels then come from the first and last entries, and the marker from
					// position 0.
					sleep_start_index = 0;
					left = right = 0;
				}

				// Rebuilds hs, the time-keyed map that onDraw and onTouchEvent read.
				slotsToTimes();

			}
		}
	}

	// 把下标换算为时间格式（每个下标5分钟，从18点开始）
	private void slotsToTimes() {
		// A new map each time, so data from an earlier call to initData is not carried over.
		hs = new LinkedHashMap<Date, Integer>();

		Iterator<Map.Entry<Integer, Integer>> iter = (Iterator<Map.Entry<Integer, Integer>>) map
				.entrySet().iterator();

		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		// For firmware versions below 69 the 18:00 origin is taken from the day before the
		// record's date.
		if(AppContext.mUserDefault.getVERSION_FW()<69){
			calendar.add(Calendar.DATE, -1);
		}
		Date startDate = calendar.getTime();
		// Slot 0 is 18:00; setHours changes only the hour and keeps the other fields of the date.
		startDate.setHours(18);
		Date entryDate;
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<Integer, Integer> entry = (Map.Entry<Integer, Integer>) iter
					.next();
			// Each slot adds 5 minutes. Example: slot 100 is 500 minutes after 18:00, which is
			// 02:20 the next day.
			entryDate = new Date(startDate.getTime() + entry.getKey() * 60 * 1000 * 5);
			// Entries go in the order of map, so positions in hs match the window order.
			hs.put(entryDate, entry.getValue());
		}
	}

	
	public MyNightData getShowData() {
		return showData;
	}

	/**
	 * Only replaces the reference; hs and the drawing change only through initData.
	 */
	public void setShowData(MyNightData showData) {
		this.showData = showData;
	}

	public WindowManager getmWindowManager() {
		return mWindowManager;
	}

	/**
	 * createFloatView overwrites this value on the first initData call.
	 */
	public void setmWindowManager(WindowManager mWindowManager) {
		this.mWindowManager = mWindowManager;
	}

	public LinearLayout getmFloatLayout() {
		return mFloatLayout;
	}

	/**
	 * createFloatView inflates a layout and finds timeview only while this field is null.
	 */
	public void setmFloatLayout(LinearLayout mFloatLayout) {
		this.mFloatLayout = mFloatLayout;
	}
	
}
