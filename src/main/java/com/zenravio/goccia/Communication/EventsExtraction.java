package com.zenravio.goccia.Communication;

import android.content.Context;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.datamodel.MyDayData;
import com.zenravio.goccia.json_parse.GraphEventBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the events of a day for the timeline under the day curve. The curve has 144 samples of
 * 10 minutes from 00:00, in steps.
 * <ul>
 * <li>Each period of activity (curve samples in a row at or above ACTIVE_STEPS) is one event:
 * type 1 if its peak reaches BRISK_STEPS, else type 0; time is the start of the period, mark the
 * steps walked in it, index the peak sample.</li>
 * <li>The sample where the day's steps reach the target is an event of type 100; its mark is the
 * "finished" text.</li>
 * </ul>
 * Events are in index order.
 */
public class EventsExtraction {

	/** Curve level (steps per 10 minutes) from which a sample is active: 30 steps a minute. */
	private static final int ACTIVE_STEPS = 300;

	/** Peak level of a brisk period: 100 steps a minute. */
	private static final int BRISK_STEPS = 1000;

	private static final int TYPE_ACTIVE = 0;
	private static final int TYPE_BRISK = 1;
	private static final int TYPE_TARGET = 100;

	/**
	 * Never null; the event list may be empty. curve144 is the chart's curve, dayData gives the
	 * date and the raw step samples.
	 */
	public static GraphEventBean getEvent(Context context, int[] curve144, MyDayData dayData) {
		List<GraphEventBean.Event> events = new ArrayList<GraphEventBean.Event>();
		List<Integer> steps = dayData.getmDayStepsData();

		// periods of activity
		int begin = -1;
		int peak = -1;
		// The loop runs one step past the end so a period lasting to the last sample is still
		// closed.
		for (int i = 0; i <= curve144.length; i++) {
			if (i < curve144.length && curve144[i] >= ACTIVE_STEPS) {
				if (begin < 0) {
					begin = i;
					peak = i;
				} else if (curve144[i] > curve144[peak]) {
					peak = i;
				}
			} else if (begin >= 0) {
				int sum = 0;
				for (int j = begin; j < i; j++) {
					// The raw step list must have at least as many entries as the curve, index for
					// index.
					sum += steps.get(j);
				}
				int type = curve144[peak] >= BRISK_STEPS ? TYPE_BRISK : TYPE_ACTIVE;
				events.add(new GraphEventBean.Event(type, timeOf(begin), sum, peak));
				begin = -1;
			}
		}

		// the target reached
		int target = AppContext.mUserDefault.getTARGET_STEPS();
		int total = 0;
		for (int i = 0; i < curve144.length; i++) {
			total += steps.get(i);
			// A target of 0 or less never produces a target event.
			if (target > 0 && total >= target) {
				events.add(new GraphEventBean.Event(TYPE_TARGET, timeOf(i),
						context.getString(R.string.dayfragment_finished), i));
				break;
			}
		}

		// The target event is appended last. The stable sort keeps it after an activity event with
		// the same index.
		Collections.sort(events, new Comparator<GraphEventBean.Event>() {
			@Override
			public int compare(GraphEventBean.Event lhs, GraphEventBean.Event rhs) {
				// The subtraction cannot overflow: indexes are 0..143.
				return lhs.getIndex() - rhs.getIndex();
			}
		});
		return new GraphEventBean(dayData.getmDate(), events);
	}

	/** "HH:mm" at the start of a 10-minute sample. */
	private static String timeOf(int index) {
		// Example: index 45 gives 45 / 6 = 7 hours and 45 % 6 * 10 = 30 minutes, so "07:30".
		return String.format("%02d:%02d", index / 6, index % 6 * 10);
	}

}
