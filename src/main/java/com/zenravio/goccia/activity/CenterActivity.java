/*
 * Hosts the main card screen: it builds one sorted, mixed list of daily activity and nightly sleep
 * cards and shows the card at currentIndex in a DayFragment or NightFragment. Month data is
 * requested through JsonManager, starting with the current month and stepping back one month per
 * request; results return through refreshItem or deliverFail into assembledData. translateCardData
 * turns each date's entry into day and night cards, and sortListDatas orders them with a
 * comparator chosen by the stored firmware version value. onCreate also checks for a newer
 * firmware version, subscribes to push channels and warns when the newest battery record is over
 * 24 hours old; onResume rebuilds or refreshes the card when sync or user settings change.
 */
package com.zenravio.goccia.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppManager;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.database.BatteryControler;
import com.zenravio.goccia.database.BatteryModel;
import com.zenravio.goccia.database.WeightModel;
import com.zenravio.goccia.datamodel.DataAssembleUtils;
import com.zenravio.goccia.datamodel.MyDayData;
import com.zenravio.goccia.datamodel.MyNightData;
import com.zenravio.goccia.fragment.DayFragment;
import com.zenravio.goccia.fragment.NightFragment;
import com.zenravio.goccia.json_parse.GocciaBean;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.UserDefault;
import com.zenravio.goccia.view.CustomToast;
import com.zenravio.goccia.view.NoticeDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterActivity extends FragmentActivity implements
		 JsonManager.HttpFinishListener{

	/**
	 * Holds MyDayData and MyNightData objects together, sorted newest first; fragments read it
	 * through getmListDatas and currentIndex.
	 */
	private List mListDatas;// FragmentList数据
	private int currentIndex;// 当前Fragment标志位
	/**
	 * Running count of cards added by earlier-month downloads since the last page turn;
	 * assembledData resets it to 0 after it turns a page.
	 */
	private int increaseNum = 0;// 新数据增加的数量
	private boolean hasLoadAllData = false;// 是否已加载全部数据
	public List<MyDayData> mDayDatas;//天Fragment数据
	public List<MyNightData> mNightDatas;//夜Fragment数据
	/**
	 * Month pointer for downloads: it starts at now and downLoadData(false) moves it back one
	 * month per call, so it only ever moves into the past.
	 */
	private Date currentDate = new Date();//从服务器下载数据的日期类（月）
	private Bitmap mBitmapDay, mBitmapNight;//天页面的环形进度条，夜页面的环形进度条
	private AlertDialog mDialog;// 提示版本升级
	private TextView mCloseText;// 关闭提示
	private UserDefault centerUserDefault;// 用户设置的副本，用于判断设置是否变化
	BatteryControler mBatteryControler;// 电量数据库操作类
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到广播，关闭界面
			finish();
		}
	};
	boolean firstBackPress = true;
	/**
	 * Posted 2000 ms after the first back press, which matches the toast duration, so a second
	 * press only exits while the toast is still showing.
	 */
	Runnable resetFirstBackPressRunnable = new Runnable() {		
		@Override
		public void run() {
			firstBackPress = true;
		}
	};
	Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断firstBackPress 如果为true就提示再按一次，否则退出
			if (firstBackPress == true) {
				firstBackPress = false;
				// First press only arms the exit; a second press within 2000 ms takes the else
				// branch.
				CustomToast.showToast(CenterActivity.this, getResources().getString(R.string.toast_press_again_to_exit),2000);
				new Handler().postDelayed(resetFirstBackPressRunnable, 2000);
			} else {
				 // Exit path: finish this screen, clear the in-memory cache, close all tracked
				 // activities, then save and upload through AppContext.
				 finish();
				AppContext.clearAppContextCache();
				 AppManager.getAppManager().AppExit(this);
				 AppContext.saveAndUploadSync(this);

			}
			return firstBackPress;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		return;
	}
	/**
	 * Static, so downloaded weight records outlive this instance and other classes reach them
	 * through the static getter and setter; onCreate replaces it with a fresh empty list.
	 */
	private static  List<WeightModel> mDownloadLists;
	public static List<WeightModel> getmDownloadLists() {
		return mDownloadLists;
	}
	public static void setmDownloadLists(List<WeightModel> mDownloadLists) {
		CenterActivity.mDownloadLists = mDownloadLists;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes every activity tracked by AppManager, making this screen the only one left,
		// before anything else is set up.
		AppManager.getAppManager().finishAllActivity();
		// The clone is a snapshot that onResume compares field by field against the live settings
		// to detect changes.
		centerUserDefault = (UserDefault) AppContext.mUserDefault.clone();
		// decodeResource gives an immutable bitmap; copy with true makes mutable ARGB_8888
		// versions that the getters hand out.
		mBitmapDay = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_center_dayprogress).copy(Bitmap.Config.ARGB_8888, true);
		mBitmapNight = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_center_nightprogress).copy(Bitmap.Config.ARGB_8888, true);
		setContentView(R.layout.activity_center);
		View view = View.inflate(this, R.layout.dialog_firmversion, null);
		mCloseText = (TextView) view
				.findViewById(R.id.centeractivity_tv_close);
		mDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
		/**向服务器发送消息，更新*/
		mDialog.setView(view);
		RequestParams params = new RequestParams();
		params.put("c", "version");
		params.put("m", "version");
		params.put("type", 2);
		params.put("firmtype", 2);
		AsynHttpUtil.get(
				"http://server.example/apiserver.php?",
				params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							JSONObject object = new JSONObject(responseString);
							int verCode = object.getInt("info1");
							// The dialog opens only when the server's info1 is greater than the
							// stored firmware version and this activity is still alive, since
							// showing a dialog on a finished or destroyed window fails.
							if (verCode > AppContext.mUserDefault.getVERSION_FW() && !isFinishing() && !isDestroyed()) {
								mDialog.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {

					}
				});

		mCloseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AVAnalytics.onEvent(CenterActivity.this,"goccia升级关闭", 1);
				mDialog.dismiss();
			}
		});
		mDayDatas = new ArrayList<MyDayData>();
		mNightDatas = new ArrayList<MyNightData>();
		AppContext.cacheLocalFile(getApplicationContext());
		// Starts the request for the current month; the cards arrive later through refreshItem or
		// deliverFail.
		downLoadData(true);
			mListDatas = new ArrayList<Object>();
					// Regroups whatever the day and night lists already hold; here they were just
					// created, so unless the request above already called back, mListDatas stays
					// empty and the DayFragment branch runs.
					assembledData(null);
					currentIndex = 0;
						if (mListDatas.size() == 0) {
							DayFragment df = new DayFragment();
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.center_full_container, df)
									.commit();
						} else {
							if (mListDatas.get(currentIndex) instanceof MyDayData) {
								DayFragment df = new DayFragment();
								getSupportFragmentManager().beginTransaction()
										.replace(R.id.center_full_container, df)
										.commit();
							} else {
								NightFragment nf = new NightFragment();
								getSupportFragmentManager().beginTransaction()
										.replace(R.id.center_full_container, nf)
										.commit();
							}
						}
				mBatteryControler = new BatteryControler(this);
		// Must follow the BatteryControler construction on the line above, because
		// syncTimeInterval queries it.
		syncTimeInterval();
		// 推送服务
		PushService.setDefaultPushCallback(this, CenterActivity.class);
		// PushService.subscribe这里是对频道进行订阅/创建,在这里注意频道的创建前面不能带“#”号
		PushService.subscribe(this, "public", CenterActivity.class);
		PushService.subscribe(this, "private", CenterActivity.class);
		PushService.subscribe(this, "protected", CenterActivity.class);
		AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // 保存成功
                    AVInstallation.getCurrentInstallation().saveInBackground();
                }
            }
        });
		mDownloadLists = new ArrayList<WeightModel>();
	}
	
	private void refreshCenterUI() {
	}

	/**
	 * Full rebuild from the cached month files, used when onResume sees the sync flag. It clears
	 * all three lists, then reads every month from currentDate up to now.
	 */
	public void assemble() {
		mDayDatas.clear();
		mNightDatas.clear();
		mListDatas.clear();
		// Number of months after currentDate up to the present. Example: currentDate in November,
		// now February of the next year gives 1*12 - 11 + 2 = 3, so the loop runs n = 0..3 and
		// reads November through February.
		int monthsToNow = (new Date().getYear() - currentDate.getYear()) * 12
				- (currentDate.getMonth() + 1)
				+ (new Date().getMonth() + 1); // 需要请求的月份数；
		for (int n = 0; n <= monthsToNow; n++) {
			Calendar c = Calendar.getInstance();
			c.setTime(currentDate);
			c.add(Calendar.MONTH, n);
			String centerCreateMonth = StringUtils.formatByMonth(c.getTime());
			MyLogger.getLogger("@dev-tag").e("assemble月份", centerCreateMonth);
			// Reads only what JsonManager already cached under this key; no network request is
			// made here.
			GocciaBean gocciaBean = JsonManager.map.get("META_" + centerCreateMonth
					+ ".json.gocciabak");
			if(gocciaBean!=null){
				if(gocciaBean.getData()!=null){
					translateCardData(gocciaBean.getData());	
				}
			}
		}
		for (int i = 0; i < mDayDatas.size(); i++) {
			MyDayData myDaydata = mDayDatas.get(i);
			mListDatas.add(myDaydata);
		}
		for (int i = 0; i < mNightDatas.size(); i++) {
			MyNightData myNightdata = mNightDatas.get(i);
			mListDatas.add(myNightdata);
		}
		sortListDatas(mListDatas);
		// Adds 0 to currentIndex, so the card at the kept index is shown again in the rebuilt
		// list.
		switchFragment(0);
		MyLogger.getLogger("@d-tag").e("assemble()", mListDatas.size());
	}
	
	

	/**
	 * 从json中获取的数据，在封装到自建的类中后，由此方法组装数据
	 */
	public void assembledData(GocciaBean gocciaBean) {
		// With null, nothing new is converted and the method only regroups, sorts and decides
		// paging.
		if (gocciaBean != null) { // 请求的数据不为空，即有新的数据加入，需要翻页
			translateCardData(gocciaBean.getData());
		}
		List tempList = new ArrayList<Object>();
		for (int i = 0; i < mDayDatas.size(); i++) {
			MyDayData myDaydata = mDayDatas.get(i);
			tempList.add(myDaydata);
		}
		for (int i = 0; i < mNightDatas.size(); i++) {
			MyNightData myNightdata = mNightDatas.get(i);
			tempList.add(myNightdata);
		}
		// New cards gained by this call, since tempList holds every card and mListDatas holds the
		// previous total.
		int added = tempList.size() - mListDatas.size();
		increaseNum = increaseNum + added;

		mListDatas = tempList;

		sortListDatas(mListDatas);

		// Month strings are compared, so any day of the current month counts as the current month.
		if (StringUtils.formatByMonth(currentDate).equals(
				StringUtils.formatByMonth(new Date()))) { // 如果是当前月的数据，然显示当前日期的值
			if (mListDatas.size() != 0) {
				switchFragment(0);
			}
		} else {
			// No card came in across all earlier months since the last page turn, so the end of
			// the data is assumed and downLoadData will show the no-data toast.
			if (increaseNum == 0) {
				hasLoadAllData = true;
			} else if (increaseNum > 0 && increaseNum < 6 && added > 0) {
				downLoadData(false);
			} else { // 6 new cards, or this month brought none
				increaseNum = 0;
				switchFragment(1);
			}
		}
	}

	/**
	 * 判断是否有更多数据，并向服务器请求数据，每次只请求一个月的数据
	 * 
	 * @param isFirstDownLoad 是否为初始化的第一次下载数据
	 */
	public void downLoadData(boolean isFirstDownLoad) {

		// The first call keeps currentDate at now; later calls step it back one month before the
		// request, so each call fetches exactly one month.
		if (!isFirstDownLoad) {
			Calendar c = Calendar.getInstance();
			c.setTime(currentDate);
			c.add(Calendar.MONTH, -1);
			currentDate = c.getTime();
		}

		// The toast shows, but the request below is still sent.
		if (hasLoadAllData) {
			CustomToast
					.showToast(CenterActivity.this,
							getString(R.string.centeractivity_toast_nodata),
							Toast.LENGTH_LONG);
		}

		String centerCreateMonth = StringUtils.formatByMonth(currentDate);
		MyLogger.getLogger("@dev-tag").e("downLoadData的CurrentDate", centerCreateMonth);
		RequestParams params = new RequestParams();
		params.add("method", "userdata");
		params.add("username", "");
		params.add("buttonid",
				Integer.toString(AppContext.mUserDefault.getBUTTONID()));
		// The file name pattern matches the key used for the JsonManager.map lookups, with the
		// cache suffix added there.
		params.add("fname", "META_" + centerCreateMonth + ".json");
		JsonManager.getInstance().requestJson(this, centerCreateMonth, params, "http://203.0.113.10:8080/api.php?", this);
	}
	/**
	 * Success callback: looks up the cached bean under the META_<month>.json.gocciabak key pattern
	 * used in assemble and merges it.
	 */
	@Override
	public void refreshItem(RequestParams params, String url) {
		GocciaBean gocciaBean = JsonManager.map
				.get("META_" + url + ".json.gocciabak");
		assembledData(gocciaBean);
	}
	/**
	 * Failure runs the same path as success, so any bean already cached for that key is still
	 * shown; a missing bean becomes null and only regrouping happens.
	 */
	@Override
	public void deliverFail(String string, RequestParams params, String url) {
		GocciaBean gocciaBean = JsonManager.map
				.get("META_" + url + ".json.gocciabak");
		assembledData(gocciaBean);
	}
	/**
	 * Used when the stored firmware version is from 1 to 68. Cards run newest date first; for a
	 * day and a night card on the same date, the day card comes first.
	 */
	public class CardDataComparatorLessThan69 implements Comparator<Object> {

		@Override
		public int compare(Object card1, Object card2) {
			if (card1 instanceof MyDayData && card2 instanceof MyDayData) {
				if (StringUtils.parseByDay(
						((MyDayData) card1).getmDate()).after(
						StringUtils.parseByDay(((MyDayData) card2).getmDate()))) {
					return -1;
				} else {
					return 1;
				}
			} else if (card1 instanceof MyNightData
					&& card2 instanceof MyNightData) {
				if (StringUtils.parseByDay(
						((MyNightData) card1).getmDate()).after(
						StringUtils.parseByDay(((MyNightData) card2).getmDate()))) {
					return -1;
				} else {
					return 1;
				}
			} else if (card1 instanceof MyNightData
					&& card2 instanceof MyDayData) {
				if (StringUtils.parseByDay(
						((MyNightData) card1).getmDate()).after(
						StringUtils.parseByDay(((MyDayData) card2).getmDate()))) {
					return -1;
				} else if (StringUtils.parseByDay(
						((MyNightData) card1).getmDate()).compareTo(
						StringUtils.parseByDay(((MyDayData) card2).getmDate())) == 0) {
					return 1;
				} else {
					return 1;
				}
			} else if (card1 instanceof MyDayData
					&& card2 instanceof MyNightData) {
				if (StringUtils.parseByDay(
						((MyDayData) card1).getmDate()).after(
						StringUtils.parseByDay(((MyNightData) card2).getmDate()))) {
					return -1;
				} else if (StringUtils.parseByDay(
						((MyDayData) card1).getmDate()).compareTo(
						StringUtils.parseByDay(((MyNightData) card2).getmDate())) == 0) {
					return -1;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}
	}

	/**
	 * Used when the firmware version is 0 or 69 and above. Newest date first as well, but for the
	 * same date the night card comes before the day card.
	 */
	public class CardDataComparatorHigher69 implements Comparator<Object> {

		@Override
		public int compare(Object card1, Object card2) {
			if (card1 instanceof MyDayData && card2 instanceof MyDayData) {
				if (StringUtils.parseByDay(
						((MyDayData) card1).getmDate()).after(
						StringUtils.parseByDay(((MyDayData) card2).getmDate()))) {
					return -1;
				} else {
					return 1;
				}
			} else if (card1 instanceof MyNightData
					&& card2 instanceof MyNightData) {
				if (StringUtils.parseByDay(
						((MyNightData) card1).getmDate()).after(
						StringUtils.parseByDay(((MyNightData) card2).getmDate()))) {
					return -1;
				} else {
					return 1;
				}
			} else if (card1 instanceof MyNightData
					&& card2 instanceof MyDayData) {
				if (StringUtils.parseByDay(
						((MyNightData) card1).getmDate()).after(
						StringUtils.parseByDay(((MyDayData) card2).getmDate()))) {
					return -1;
				} else if (StringUtils.parseByDay(
						((MyNightData) card1).getmDate()).compareTo(
						StringUtils.parseByDay(((MyDayData) card2).getmDate())) == 0) {
					return -1;
				} else {
					return 1;
				}
			} else if (card1 instanceof MyDayData
					&& card2 instanceof MyNightData) {
				if (StringUtils.parseByDay(
						((MyDayData) card1).getmDate()).after(
						StringUtils.parseByDay(((MyNightData) card2).getmDate()))) {
					return -1;
				} else if (StringUtils.parseByDay(
						((MyDayData) card1).getmDate()).compareTo(
						StringUtils.parseByDay(((MyNightData) card2).getmDate())) == 0) {
					return 1;
				} else {
					return 1;
				}
			}
			return 1;
		}
	}

	/**
	 * 将按日期整理的数据转换为天、夜卡片数据
	 * 
	 * @param hashmap 以日期为键的数据
	 */
	public void translateCardData(LinkedHashMap<String, GocciaBean.Data> hashmap) {
		long nowtime = System.currentTimeMillis();
		MyLogger.getLogger("dev-tag").w("整理数据开始", System.currentTimeMillis());
		// A null map means the month had no data, so nothing is added.
		if (hashmap == null) {
			return;
		}
		// If any date in the new map already exists as a day or night card, the whole map is
		// skipped. This stops a month that was already merged from being added twice, for example
		// when refreshItem fires again for it.
		List<String> tempTimeList = new ArrayList<String>(hashmap.keySet()); // 新数据中的日期，已加载过则不再整理
		for (MyDayData myDaydata : mDayDatas) {
			if (tempTimeList.contains(myDaydata.getmDate())) {
				return;
			}
		}
		for (MyNightData myNightdata : mNightDatas) {
			if (tempTimeList.contains(myNightdata.getmDate())) {
				return;
			}
		}

		// Sorting happens before keys are copied, so cards are appended in the order
		// DataAssembleUtils leaves the map.
		DataAssembleUtils.sortData(hashmap);
		List<String> times = new ArrayList<String>(hashmap.keySet());

		for (int i = 0; i < times.size(); i++) {
			GocciaBean.Data mDay = hashmap.get(times.get(i));
			if(mDay!=null){
				// A date without an analysis map makes no card at all; the analysis values read
				// below must be Integers or strings with non-null values, or the casts and
				// toString calls throw.
				if(mDay.getAnalysis() !=null){
					MyDayData tempDayData = new MyDayData(times.get(i), mDay
							.getSteps().getDetail(), mDay.getSteps()
							.getImported(), mDay.getSport().getDetail(),
							mDay.getSport().getImported(), (Integer) mDay.getAnalysis()
									.get("total minutes"), mDay.getAnalysis()
									.get("sport time end").toString(), (Integer) mDay
									.getAnalysis().get("total calorie"), (Integer) mDay
									.getAnalysis().get("total sport score"), (Integer) mDay
									.getAnalysis().get("total steps"), (Integer) mDay
									.getAnalysis().get("total quiet time"), mDay.getAnalysis()
									.get("sport time begin").toString(), (Integer) mDay
									.getAnalysis().get("total meters"), (Integer) mDay
									.getAnalysis().get("longest quiet time"));
	
					// A day card is kept only when StringUtils.isAfter(now, card date) is false.
					if (!StringUtils.isAfter(new Date(),
							StringUtils.parseByDay(tempDayData.getmDate()))) {
						mDayDatas.add(tempDayData);
					}
	
					MyNightData tempNightData = new MyNightData(times.get(i),
							mDay.getSleep().getImported(), mDay.getSleep().getDetail(),
							(Integer) mDay.getAnalysis().get("wakeup times"), (Integer) mDay
									.getAnalysis().get("sleep minutes"), (Integer) mDay
									.getAnalysis().get("deep minutes"), (Integer) mDay
									.getAnalysis().get("awaken minutes"), mDay.getAnalysis()
									.get("sleep time end").toString(), mDay.getAnalysis()
									.get("sleep time begin").toString(), (Integer) mDay
									.getAnalysis().get("shallow minutes"));
					// Night cards use the same test against a moment one day before now, so the
					// cut-off for sleep cards is offset by one day from the one for day cards.
					Calendar c = Calendar.getInstance();
					c.setTime(new Date());
					c.add(Calendar.DATE, -1);
					if (!StringUtils.isAfter(c.getTime(),
							StringUtils.parseByDay(tempNightData.getmDate()))) {
						mNightDatas.add(tempNightData);
					}	
				}		
			}		
		}
		MyLogger.getLogger("dev-tag").w("整理数据结束", System.currentTimeMillis() - nowtime);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("app_exit");
		// Listens for the app_exit broadcast, whose receiver just finishes this screen.
		registerReceiver(broadcastReceiver, intentFilter);
		boolean mIsNeedUpdate = AppConfig.getSharedPreferences(this)
				.getBoolean("isNeedUpdate", false);
		// The sync flag set elsewhere forces a full rebuild from the cache; it is cleared right
		// after so the rebuild runs once per sync.
		if (mIsNeedUpdate) {//同步时，更新数据
			assemble();
			AppConfig.savePref(this, "isNeedUpdate", false);
		} else {
			// Any change among the six compared settings re-shows the current card so it redraws
			// with them, then takes a new snapshot so the same change is not handled again.
			if (!(centerUserDefault.getBIRTHDAY().equals(AppContext.mUserDefault.getBIRTHDAY())
					&& centerUserDefault.getWEIGHT() == AppContext.mUserDefault.getWEIGHT()
					&& centerUserDefault.getHEIGHT() == AppContext.mUserDefault.getHEIGHT()
					&& centerUserDefault.getTARGET_SLEEP()  == AppContext.mUserDefault.getTARGET_SLEEP()
					&& centerUserDefault.getTARGET_STEPS() == AppContext.mUserDefault.getTARGET_STEPS()
					&& centerUserDefault.getSEX() == AppContext.mUserDefault.getSEX())) {
				switchFragment(0);
				centerUserDefault = (UserDefault) AppContext.mUserDefault.clone();
			}
		}
		// downloadWeight fills the static mDownloadLists, only when AppContext reports a first
		// download.
		if(AppContext.isFirstDownload()){
			downloadWeight();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	/**
	 * Fragment切换
	 * 
	 * @param increasingNum
	 */
	public void switchFragment(int increasingNum) {

		// An empty or null list does nothing and leaves currentIndex unchanged.
		if (mListDatas != null && mListDatas.size() != 0) {
			MyLogger.getLogger("@dev-tag").e("切换页面时increasingNum", increasingNum);
			MyLogger.getLogger("@dev-tag").e("切换页面时currentIndex", currentIndex);
			// The offset is applied before the range check, so a step past either end still
			// changes currentIndex even though no fragment is replaced.
			currentIndex = currentIndex + increasingNum;
			if (currentIndex >= 0 && currentIndex < mListDatas.size()) {
				if (mListDatas.get(currentIndex) instanceof MyDayData) {
					DayFragment df = new DayFragment();
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					// Each switch is put on the back stack with fade animations;
					// commitAllowingStateLoss lets it run from async callbacks after state may
					// have been saved.
					ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
					ft.addToBackStack("dayFragment");
					ft.replace(R.id.center_full_container, df);
					ft.commitAllowingStateLoss();
				} else {
					NightFragment nf = new NightFragment();
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
					ft.addToBackStack("nightFragment");
					ft.replace(R.id.center_full_container, nf);
					ft.commitAllowingStateLoss();
				}
			}
		} 

	}

	/**
	 * 按固件版本选择排序方式
	 * 
	 * @param listD
	 */
	private void sortListDatas(List listD) {
		// Null or empty lists return early, so the version check never runs for them.
		if (listD == null || listD.size() == 0) {
			return;
		}
		// A version of 0 falls to the Higher69 comparator, the same as versions 69 and up.
		if (AppContext.mUserDefault.getVERSION_FW() != 0
				&& AppContext.mUserDefault.getVERSION_FW() < 69) {
			Collections.sort(listD, new CardDataComparatorLessThan69());
		} else {
			Collections.sort(listD, new CardDataComparatorHigher69());
		}
	}

	/**
	 * 最近一次电量记录距今超过24H，提示同步。
	 */
	public void syncTimeInterval() {
		// Only the first record returned for this button id is checked, as the most recent battery
		// entry.
		List<BatteryModel> mlist = mBatteryControler
				.selectAll(AppContext.mUserDefault.getBUTTONID());
		if (mlist.size() != 0) {
			long time = mlist.get(0).getCreateTime();

			// 24 * 60 * 60 * 1000 = 86,400,000 ms; an older record shows the sync reminder, and no
			// records at all shows nothing.
			if (System.currentTimeMillis() - time > 24 * 60 * 60 * 1000L) {
				// 显示没有同步的dialog

				NoticeDialog noticeDialog = new NoticeDialog(this, "exit");
				noticeDialog.builder().setCancelable(true)
						.setMsg(R.string.dialog_sync_remind)
						.setButtontext(R.string.ok).setflag().show();
			}
		}
	}

	public List getmListDatas() {
		return mListDatas;
	}

	public void setmListDatas(List mListDatas) {
		this.mListDatas = mListDatas;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public boolean isHasLoadAllData() {
		return hasLoadAllData;
	}

	public void setHasLoadAllData(boolean hasLoadAllData) {
		this.hasLoadAllData = hasLoadAllData;
	}

	public Bitmap getmBitmapDay() {
		return mBitmapDay;
	}

	public void setmBitmapDay(Bitmap mBitmap) {
		this.mBitmapDay = mBitmap;
	}

	public Bitmap getmBitmapNight() {
		return mBitmapNight;
	}

	public void setmBitmapNight(Bitmap mBitmapNight) {
		this.mBitmapNight = mBitmapNight;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onResume.
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Asks the server for stored weight targets for this button id and appends them to the static
	 * mDownloadLists.
	 */
	private void downloadWeight(){
		// 动态解析json
		RequestParams params = new RequestParams();
		params.add("c", "target");
		params.add("m", "findTargetData");
		params.add("buttonid",
				Integer.toString(AppContext.mUserDefault.getBUTTONID()));

		AsynHttpUtil.get(
				"http://server.example/apiserver.php?",
				params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						com.alibaba.fastjson.JSONObject jsonObject = JSON
								.parseObject(responseString);
						// A response with a ret key is taken as holding no records; otherwise
						// WEIGHT, TIME and TARGET_STEPS are parallel arrays read at the same
						// index.
						if (!jsonObject.containsKey("ret")) {
							// 有值
							JSONArray weightArray = jsonObject
									.getJSONArray("WEIGHT");
							JSONArray timeArray = jsonObject
									.getJSONArray("TIME");
							JSONArray targetArray = jsonObject
									.getJSONArray("TARGET_STEPS");
							// Length comes from the weight array, so the time and target arrays
							// must be at least as long, or reading index i fails.
							for (int i = 0; i < weightArray.size(); i++) {
								WeightModel model = new WeightModel();
								model.setButtonId(AppContext.mUserDefault.getBUTTONID());
								model.setCreateTime(timeArray.getString(i));
								// Each downloaded record is marked with isSuccess 1 and the
								// current button id.
								model.setIsSuccess(1);
								model.setTargetSteps(targetArray.getIntValue(i));
								model.setWeight(weightArray.getFloatValue(i));
								CenterActivity.mDownloadLists.add(model);
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {

					}
				});
	}

}
