/*
 * As a CurveChartView.ArrayFinishListener, this list view turns a given array and a day's data
 * into that day's events in refreshCenterListView. It saves the events as JSON and shows them
 * through a timeline adapter. It then returns the index of each event so the caller knows which
 * points can be touched.
 */
package com.zenravio.goccia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.Communication.EventsExtraction;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.adapter.TimelineAdapter;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.datamodel.MyDayData;
import com.zenravio.goccia.json_parse.GraphEventBean;
import com.zenravio.goccia.json_parse.ParseJson;

import java.io.File;

public class CenterListView extends ListView implements CurveChartView.ArrayFinishListener{
	private int[] arry;
	/**
	 * Only the two-argument constructor sets this. refreshCenterListView reads it and casts it to
	 * CenterActivity, so the view must be inflated from a layout inside that activity.
	 */
	private Context mContext;
	private TimelineAdapter mTimeLineAdapter;
	@Override
	public ListAdapter getAdapter() {
		return super.getAdapter();
	}
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	public CenterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	public CenterListView(Context context) {
		super(context);

	}
	@Override
	public int[] refreshCenterListView(int[] array,MyDayData mDayData){
		GraphEventBean tempBean=EventsExtraction.getEvent(mContext, array, mDayData);
		// The path passed is the app files directory plus BUTTONID/events_<day>; for example,
		// button 7 and day d give 7/events_d. The JSON is written before the adapter is built.
		FileUtils.writeToFile(FileUtils.createDic(mContext, mContext.getFilesDir().getPath(), AppContext.mUserDefault.getBUTTONID()+File.separator+"events_"+tempBean.getDay()), ParseJson.gson.toJson(tempBean));
		mTimeLineAdapter= new TimelineAdapter((CenterActivity)mContext, tempBean);
		setAdapter(mTimeLineAdapter);
		invalidate();
		// One entry per event, in event order, each holding that event's index; for example,
		// events at indexes 3 and 10 give {3, 10}.
		int[] canTouchedIndex=new int[tempBean==null?0:tempBean.getEvents().size()];
		for(int i=0;i<tempBean.getEvents().size();i++){
			canTouchedIndex[i]=tempBean.getEvents().get(i).getIndex();
		}
		return canTouchedIndex;
	}

}
