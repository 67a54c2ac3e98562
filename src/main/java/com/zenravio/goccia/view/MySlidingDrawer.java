/*
 * Extends SlidingDrawer so that touches in two registered child regions are handled here instead
 * of dragging the drawer. Touches on the curve chart pass through to the chart, and a touch on the
 * share area uploads the selected day's summary as JSON, then opens WebActivity when the server
 * answers. The three layouts read by onInterceptTouchEvent must be supplied through their setters
 * before the first touch reaches the drawer. The context must be a CenterActivity, which supplies
 * the day list and the current index.
 */
package com.zenravio.goccia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.activity.WebActivity;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.common.NumberUtils;
import com.zenravio.goccia.common.VerifyUtil;
import com.zenravio.goccia.datamodel.MyDayData;
import com.zenravio.goccia.fragment.DayFragment;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.ShareBean;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 自定义 SliddingDrawer
 *
 */
public class MySlidingDrawer extends SlidingDrawer{




	/**
	 * Kept as given to the constructor; the touch handler casts it to Activity for the status bar
	 * height and to CenterActivity for the day data.
	 */
	private Context mContext;
	//分享布局
	private LinearLayout mShareLayout;
	//曲线布局
	private CurveChartView mCurveChartView;



	private LinearLayout mPullLayout;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private DayFragment mDayFragment;
	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		
	}

	/**
	 * Returning false on the chart lets the chart receive the touch, returning true consumes it
	 * here, and a touch outside both regions gets the stock drawer behaviour from super.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		//屏蔽滑动事件的判断条件
		float x = event.getX();
		float y = event.getY();
		
		int[] pullLoc = new int[2];
		mPullLayout.getLocationOnScreen(pullLoc);
		
		int[] shareLoc=new int[2];
		mShareLayout.getLocationOnScreen(shareLoc);
		
		
		int[] curveLoc=new int[2];
		mCurveChartView.getLocationOnScreen(curveLoc);
		// Hit tests use screen positions from getLocationOnScreen with the status bar height taken
		// off the top and bottom. They line up with the event's view-relative x and y only while
		// the drawer starts at the screen's left edge directly under the status bar.
		if(new Rect(curveLoc[0],curveLoc[1]-AppContext.getStatusHeight((Activity) mContext),curveLoc[0]+mCurveChartView.getWidth(),curveLoc[1]+mCurveChartView.getHeight()-AppContext.getStatusHeight((Activity) mContext)).contains((int)x,(int)y)){
			return false;
		}else 
	
		if(
				
		//把 sliddingdrawer 的中间部分（除了顶部的线条和曲线部分）都让点击事件可以起作用 
		
		new Rect(shareLoc[0],shareLoc[1]-AppContext.getStatusHeight((Activity) mContext),
				shareLoc[0]+mShareLayout.getWidth(),
				shareLoc[1]+mShareLayout.getHeight()-AppContext.getStatusHeight((Activity) mContext)
				).contains((int)x,(int)y)
				){
			
			//在onClick() 方法 会先执行 onInterceptTouchEvent() 方法
			if(mShareLayout.getVisibility()==View.GONE){
				
			}else{
				// The action type is not checked, so the share starts on whichever event of a
				// gesture first lands in this area. After this returns true, the rest of that
				// gesture goes to onTouchEvent and does not come back here. The chart's popup is
				// closed first.
				mCurveChartView.disappearPop();
				MyDayData mMyDayData = null;
				// With no day data, or a current entry that is not a day, there is nothing to
				// share, but the touch is still consumed so the drawer does not start dragging.
				if((((CenterActivity) (mContext)).getmListDatas() == null)||(((CenterActivity) (mContext)).getmListDatas().size()==0)){
					return true;
				}
				if (((CenterActivity) (mContext)).getmListDatas().get(((CenterActivity) (mContext)).getCurrentIndex()) instanceof MyDayData) {
					mMyDayData = (MyDayData) (((CenterActivity) (mContext)).getmListDatas().get(((CenterActivity) (mContext))
							.getCurrentIndex()));
				} else {
					return true;
				}
				//分享埋点
				AVAnalytics.onEvent(mContext, "50001-分享成绩单", 1);
				// Distance arrives in meters; for example 12345 m becomes 12.345 km before
				// NumberUtils cuts it to one decimal.
				float temp_distance = mMyDayData.getmTotal_meters();
				// 以公里为单位，取一位小数
				float distance = NumberUtils.splitDecimalONEFIGURES(temp_distance / 1000f);
				//卡路里
				int calorie = mMyDayData.getmTotal_calorie();
				//步数
				int steps = mMyDayData.getmTotal_steps();
				//运动结果分
				int mPoint = mMyDayData.getmTotal_sport_score();
				//曲线数据
				int[] last_sport_amounts = mCurveChartView.getArray();
				//表盘模式
				int mMode = AppContext.mUserDefault.getBUTTONID();
				//日期
				String mDate = mMyDayData.getmDate();
				
				
				//创建实体类ShareBean
				ShareBean mShareBean = new ShareBean(calorie, mPoint, steps, distance,last_sport_amounts, mMode,mDate);
				//序列化实体类
				String shareInfor = ParseJson.gson.toJson(mShareBean);
				//生产url
				RequestParams mRequestParams = new RequestParams();
				mRequestParams.add("c", "other");
				mRequestParams.add("m", "share");
				
				// If utf-8 were rejected, the stack trace is printed and the post goes ahead with
				// a null entity.
				StringEntity mStringEntity = null;
				try {
					mStringEntity = new StringEntity(shareInfor, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Posts the serialized ShareBean as the body to the URL built from the c and m
				// parameters; the callbacks run after this method has already returned true.
				AsynHttpUtil.post(mContext, JsonManager.getEntireUrl(
						"http://api.example/apiserver.php?",
						mRequestParams), mStringEntity,new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// The response text is only logged; the WebActivity intent carries no
						// extras from it.
						MyLogger.getLogger("@dev").d("分享onSuccess",
								responseString);
						//打开网页界面
						Intent mIntent = new Intent(mContext
								.getApplicationContext(), WebActivity.class);
						mContext.startActivity(mIntent);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						MyLogger.getLogger("@dev").d("分享onFailure",
								responseString);
						VerifyUtil.showTips(mContext);
					}
				});
				return true;
			}

		}else {
			return super.onInterceptTouchEvent(event);
		}
		
		// Reached when the touch is in the share area while that layout is GONE, so the touch is
		// still consumed and nothing is sent.
		return true;
	}

	public LinearLayout getmShareLayout() {
		return mShareLayout;
	}

	public void setmShareLayout(LinearLayout mShareLayout) {
		this.mShareLayout = mShareLayout;
	}

	public CurveChartView getmCurveChartView() {
		return mCurveChartView;
	}

	public void setmCurveChartView(CurveChartView mCurveChartView) {
		this.mCurveChartView = mCurveChartView;
	}

	public LinearLayout getmPullLayout() {
		return mPullLayout;
	}

	public void setmPullLayout(LinearLayout mPullLayout) {
		this.mPullLayout = mPullLayout;
	}

	public DayFragment getmDayFragment() {
		return mDayFragment;
	}

	public void setmDayFragment(DayFragment mDayFragment) {
		this.mDayFragment = mDayFragment;
	}

	
	
}
