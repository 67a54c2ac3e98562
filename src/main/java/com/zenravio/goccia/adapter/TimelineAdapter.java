/*
 * Fills a list with one row per GraphEventBean.Event, reusing inflated rows through a ViewHolder
 * kept in each row's tag. Each row shows the event's time and its mark, plus an icon picked from
 * the event's type. When the adapter is built from a whole GraphEventBean, the time is prefixed
 * with that bean's day.
 */
package com.zenravio.goccia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.json_parse.GraphEventBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimelineAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> list;

	private GraphEventBean geJson;
	private CenterActivity mCenterActivity;
	/**
	 * Backing events; getCount reports 0 when this is null.
	 */
	private List<GraphEventBean.Event> gList;

	/**
	 * Child views of one inflated row, looked up once and reused each time the row is recycled.
	 */
	static class ViewHolder {
		public TextView time;
		public TextView details;

		public ImageView imageView;
		public TextView year;

	}

	public TimelineAdapter(CenterActivity context, GraphEventBean geJson) {
		this.geJson = geJson;
		gList = geJson.getEvents();
	}

	/**
	 * geJson stays null here, so rows show the time without the day prefix.
	 */
	public TimelineAdapter(CenterActivity context,
			ArrayList<GraphEventBean.Event> gList) {
		this.gList = gList;

	}

	@Override
	public int getCount() {
		return gList == null ? 0 : gList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Only a fresh row is inflated and searched; a recycled row already carries its holder in
		// the tag set below.
		if (convertView == null) {
			mInflater = LayoutInflater.from(parent.getContext());
			convertView = mInflater.inflate(R.layout.timeline_listview_item,
					null);

			viewHolder = new ViewHolder();

			viewHolder.time = (TextView) convertView
					.findViewById(R.id.main_tv_timelineTime);
			viewHolder.details = (TextView) convertView
					.findViewById(R.id.main_tv_timelineDetails);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.main_iv_image);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		int type = gList.get(position).getType();
		String time = gList.get(position).getTime().toString();
		String mark = gList.get(position).getMark().toString();

		// With geJson the text is the day, three spaces, then the time, so a day "Mon" and a time
		// "08:30" give "Mon   08:30".
		viewHolder.time.setText((geJson == null ? "" : geJson.getDay() + "   ") + time);
		viewHolder.details.setText(mark);
		// event_2 is set first so that a recycled row whose type is not 0 or 1 does not keep the
		// previous row's icon; type 0 then gets event_0 and type 1 gets event_1.
		viewHolder.imageView.setBackgroundResource(R.drawable.event_2);
		if (type == 0) {
			viewHolder.imageView.setBackgroundResource(R.drawable.event_0);

		} else if (type == 100) {
			viewHolder.imageView.setBackgroundResource(R.drawable.event_2);

		} else if (type == 1) {
			viewHolder.imageView.setBackgroundResource(R.drawable.event_1);

		}

		return convertView;
	}

}
