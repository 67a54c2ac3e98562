/*
 * Checks sleep scoring on both sides of firmware 69: MsJson.sleepQuality on band sleep samples,
 * the five-minute slot numbering from 18:00, the two Dataship day analyses on the same night, and
 * LightUtils.produceSleepByTwoData, which fills a cached night from the sport of that evening and
 * the next morning. Scores are 50 for deep, 30 for shallow, 10 for awake and 0 where there is no
 * sleep.
 */
package com.zenravio.goccia.Communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.json_parse.GocciaBean;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.RawBean;
import com.zenravio.goccia.json_parse.SmallMetaBean;
import com.zenravio.goccia.json_parse.SmallMetaBean.DataCollectionsMeta;
import com.zenravio.lightcomm.LightFrames;
import com.zenravio.lightcomm.data.LightParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sleep analysis: the band's sleep samples below firmware 69, the sport samples from 69 on. */
@RunWith(RobolectricTestRunner.class)
public class SleepAnalysisTest {

	@Test
	public void belowFirmware69MotionIsSmoothedAndScored() {
		// motion x3, the lower of the 3-sample means back and forward: under 10 deep (50), from 120
		// awake (10), else shallow (30); a deep sample with no deep neighbour becomes shallow
		List<Integer> motion = Arrays.asList(0, 0, 0, 0, 20, 20, 0, 0, 0, 20, 20, 40, 40, 40, 40, 40, 20,
				0, 0, 0, 0, 20, 20, 20);
		// Sample 13 is the only awake score. Samples 11 to 15 are all 40, so both of its 3-sample
		// means are 120. Samples 12 and 14 each take in a 20 on one side, which drops their lower
		// mean to 100.
		assertEquals(Arrays.asList(50, 50, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 10, 30, 30, 30,
				50, 50, 50, 50, 30, 30, 30), MsJson.sleepQuality(motion));
	}

	@Test
	public void sleepSlotsRunFrom18To12() {
		assertEquals(0, LightUtils.getSleepIndex(new GregorianCalendar(2016, 2, 7, 18, 0).getTime()));
		// 23:55 is (23 − 18) × 12 + 11 = 71, and midnight on the next day carries on at 72 instead
		// of starting again at 0.
		assertEquals(71, LightUtils.getSleepIndex(new GregorianCalendar(2016, 2, 7, 23, 55).getTime()));
		assertEquals(72, LightUtils.getSleepIndex(new GregorianCalendar(2016, 2, 8, 0, 0).getTime()));
	}

	@Test
	public void aNightThatStartsAwakeIsAnalysed() {
		AppContext.createUserDefault(RuntimeEnvironment.getApplication());
		// 18:00 awake, deep, deep, awake, shallow: the last slot is left out, the return to awake counts
		List<Integer> night = new ArrayList<Integer>(Arrays.asList(10, 50, 50, 10, 30));
		// Pads the night to the 288 slots a sleep detail holds.
		night.addAll(Collections.nCopies(283, 0));
		GocciaBean.Data data = LightUtils.createNullData();
		data.getSleep().setDetail(night);
		Map<String, Object> a = Dataship.METADataAnalysisByDay(data, 170, 60, 30, 1);
		// The two 50 slots give 10 deep minutes, at 5 minutes a slot.
		assertEquals(Arrays.asList(20, 10, 1), Arrays.asList(a.get("sleep minutes"), a.get("deep minutes"), a.get("wakeup times")));
		SmallMetaBean.Meta meta = new SmallMetaBean.Meta(new DataCollectionsMeta(null, new ArrayList<Integer>(Collections.nCopies(144, 0))),
				new DataCollectionsMeta(null, night), new DataCollectionsMeta(null, new ArrayList<Integer>(Collections.nCopies(288, 0))),
				new HashMap<String, Object>());
		// The same night sent through the SmallMetaBean path, with zeroed steps and sport, must
		// give the same three figures.
		a = Dataship.metaDataAnalysisByDay(meta, 170, 60, 30, 1);
		assertEquals(Arrays.asList(20, 10, 1), Arrays.asList(a.get("sleep minutes"), a.get("deep minutes"), a.get("wakeup times")));
	}

	/**
	 * Expands (count, value) pairs: samples(24, 40, 48, 1) gives 24 values of 40 then 48 ones, 72
	 * values in all. The for update adds the pair's count to at before moving i on, so each fill
	 * starts where the last one ended.
	 */
	private static int[] samples(int... countsAndValues) {
		int total = 0;
		for (int i = 0; i < countsAndValues.length; i += 2) {
			total += countsAndValues[i];
		}
		int[] s = new int[total];
		for (int i = 0, at = 0; i < countsAndValues.length; at += countsAndValues[i], i += 2) {
			Arrays.fill(s, at, at + countsAndValues[i], countsAndValues[i + 1]);
		}
		return s;
	}

	@Test
	public void from69TheNightIsReadFromEveningAndNextMorningSport() {
		Context ctx = RuntimeEnvironment.getApplication();
		AppContext.createUserDefault(ctx);
		AppContext.mUserDefault.setBUTTONID(16800401);
		JsonManager.map.clear();
		// 2015-03-10 18:00-24:00 and 03-11 00:00-12:00: awake, deep, shallow, deep, awake
		String raw = new LightParser(LightFrames.readResult(LightFrames.packet(16800401, 73, 8000, 80,
				LightFrames.record(LightFrames.SPORT, new GregorianCalendar(2015, 2, 10, 18, 0), samples(24, 40, 48, 1)),
				LightFrames.record(LightFrames.SPORT, new GregorianCalendar(2015, 2, 11, 0, 0),
						samples(48, 15, 24, 1, 72, 40))))).parse();
		// In the evening, slots 0-23 hold 40 and slots 24-71 hold 1. The morning record continues
		// at slot 72 with 48 × 15, 24 × 1 and 72 × 40, up to slot 215.
		SmallMetaBean meta = ParseJson.gson.fromJson(LightUtils.convertRawToMeta(
				ParseJson.gson.fromJson(raw, RawBean.class), ""), SmallMetaBean.class);
		LightUtils.appendMETAByMeta(meta, ctx);
		// night is the cached Data object itself; produceSleepByTwoData writes into it, which is
		// how the asserts below see its results.
		GocciaBean.Data night = JsonManager.map.get("META_2015-03.json.gocciabak").getData().get("2015-03-10");
		// The map names the morning day, 2015-03-11; the night checked is the evening before it.
		Map<String, String> morning = Collections.singletonMap("2015-03-11", "");

		// below 69 the sport is not used; nor is the night before the activation day's morning
		AppContext.mUserDefault.setVERSION_FW(60);
		LightUtils.produceSleepByTwoData(morning, StringUtils.parseByDay("2015-01-01"));
		AppContext.mUserDefault.setVERSION_FW(73);
		LightUtils.produceSleepByTwoData(morning, StringUtils.parseByDay("2015-03-10"));
		// Neither call changed the night, which is still 288 zeros.
		assertEquals(Collections.nCopies(288, 0), night.getSleep().getDetail());

		// slot i is 18:00 + 5i: codes 2 deep -> 50, 1 shallow -> 30, else 0
		LightUtils.produceSleepByTwoData(morning, StringUtils.parseByDay("2015-01-01"));
		List<Integer> sleep = night.getSleep().getDetail();
		assertEquals(0, (int) sleep.get(10));
		assertEquals(50, (int) sleep.get(48));
		assertEquals(30, (int) sleep.get(96));
		assertEquals(50, (int) sleep.get(130));
		// Slot 180 is 09:00 the next morning, where the sport value 40 gives no sleep.
		assertEquals(0, (int) sleep.get(180));
		assertTrue((Integer) night.getAnalysis().get("deep minutes") > 0);
	}
}
