/*
 * Checks EventsExtraction.getEvent, which turns a day's 144 ten-minute curve values and step
 * counts into a GraphEventBean of events. The test logs a user in and sets a 3000-step target
 * first, because the target event depends on that target.
 */
package com.zenravio.goccia.Communication;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.UserFixture;
import com.zenravio.goccia.datamodel.MyDayData;
import com.zenravio.goccia.json_parse.GraphEventBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventsExtractionTest {

	private static List<String> events(int[] curve, List<Integer> steps) {
		MyDayData day = new MyDayData("2015-03-10", steps, null, null, null, 0, "", 0, 0, 0, 0, "", 0, 0);
		GraphEventBean bean = EventsExtraction.getEvent(RuntimeEnvironment.getApplication(), curve, day);
		assertEquals("2015-03-10", bean.getDay());
		List<String> events = new ArrayList<String>();
		for (GraphEventBean.Event e : bean.getEvents()) {
			// Flattens each event to its type, start time, mark and index, so a whole day compares
			// as one list.
			events.add(e.getType() + " " + e.getTime() + " " + e.getMark() + " " + e.getIndex());
		}
		return events;
	}

	@Test
	public void activePeriodsAndTargetBecomeEventsInCurveOrder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		UserFixture.logIn();
		AppContext.mUserDefault.setTARGET_STEPS(3000);
		int[] curve = new int[144];
		List<Integer> steps = new ArrayList<Integer>(Collections.nCopies(144, 0));
		assertEquals(Collections.emptyList(), events(curve, steps));

		// 300 a slot starts a period, 1000 at its peak makes it brisk; 299 is no period
		int[][] slots = { { 36, 300, 1000 }, { 37, 800, 1000 }, { 38, 500, 500 }, { 72, 1000, 400 },
				{ 73, 1200, 600 }, { 100, 299, 0 }, { 142, 400, 100 }, { 143, 450, 100 } };
		for (int[] slot : slots) {
			curve[slot[0]] = slot[1];
			steps.set(slot[0], slot[2]);
		}
		String finished = context.getString(R.string.dayfragment_finished);
		// The periods are slots 36-38, 72-73 and 142-143, starting at 06:00, 12:00 and 23:40 (slot
		// × 10 minutes). Each mark sums the period's steps (1000+1000+500 = 2500, 400+600,
		// 100+100), and each index is the period's highest curve slot. Steps reach 2900 after slot
		// 72 and 3500 at slot 73 (12:10), which gives the target event.
		assertEquals(Arrays.asList("0 06:00 2500 37", "1 12:00 1000 73", "100 12:10 " + finished + " 73", "0 23:40 200 143"),
				events(curve, steps));
	}
}
