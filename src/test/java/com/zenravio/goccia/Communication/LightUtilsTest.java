package com.zenravio.goccia.Communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import android.content.Context;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.MonthFixture;
import com.zenravio.goccia.json_parse.GocciaBean;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.RawBean;
import com.zenravio.goccia.json_parse.SmallMetaBean;
import com.zenravio.lightcomm.LightFrames;
import com.zenravio.lightcomm.data.LightParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LightUtilsTest {

	/**
	 * The backend stores files under this button id; other tests add 1 or 2 to keep their months
	 * apart.
	 */
	private static final int BUTTON = 16800301;
	private Context ctx;
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = AppTestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		AppContext.createUserDefault(ctx);
		AppContext.mUserDefault.setBUTTONID(BUTTON);
		AppContext.mUserDefault.setVERSION_FW(60);
		// Empties the month cache so each test starts with no month imported.
		JsonManager.map.clear();
	}

	/** As LightCommController.processData: raw JSON to the day meta, then into the META month. */
	private SmallMetaBean sync(int version, byte[]... records) {
		String rawJson = new LightParser(LightFrames.readResult(
				LightFrames.packet(BUTTON, version, 8000, 80, records))).parse();
		RawBean raw = ParseJson.gson.fromJson(rawJson, RawBean.class);
		SmallMetaBean meta = ParseJson.gson.fromJson(LightUtils.convertRawToMeta(raw, ""), SmallMetaBean.class);
		// The meta returned holds only this packet's days, while the cached month keeps what
		// earlier syncs added.
		LightUtils.reproduceSleepAndUpload(LightUtils.appendMETAByMeta(meta, ctx), ctx);
		return meta;
	}

	private static byte[] steps(int hour, int minute, int... detail) {
		// GregorianCalendar months count from 0, so month 2 is March and every record made here
		// falls on 2016-03-07.
		return LightFrames.record(LightFrames.STEPS, new GregorianCalendar(2016, 2, 7, hour, minute), detail);
	}

	@Test
	public void syncBuildsTheMonth() throws Exception {
		byte[] log = LightFrames.record(LightFrames.LOG, new GregorianCalendar(2016, 2, 8, 7, 45));
		SmallMetaBean meta = sync(60, steps(9, 30, 5, 0x81, 0x10),
				LightFrames.record(LightFrames.SPORT, new GregorianCalendar(2016, 2, 7, 10, 5), 20, 120),
				// sleep after 18:00 belongs to the next day, from slot (23-18)*12
				LightFrames.record(LightFrames.SLEEP, new GregorianCalendar(2016, 2, 7, 23, 0), 0xFE, 0xFE, 10),
				log);
		assertEquals("2016-03-08|07:45", meta.getLasttimestamp());
		assertEquals("2016-03-07|09:30", meta.getFirsttimestamp());
		// 154 is the 10 and 144 that land in slots 57 and 58; the sport score 140 is the two
		// samples 20 and 120.
		assertEquals(154, meta.getAnalysis().get("total steps"));
		assertEquals(140, meta.getAnalysis().get("total sport score"));
		assertEquals(45, meta.getAnalysis().get("sleep minutes"));

		GocciaBean month = JsonManager.map.get("META_2016-03.json.gocciabak");
		// The month holds 31 days, one for each day of March, though the records touch only the
		// 7th and 8th.
		assertEquals(31, month.getData().size());
		GocciaBean.Data day = month.getData().get("2016-03-07");
		// steps in 10-minute slots (09:30 = 57), sport in 5-minute slots (10:05 = 121)
		assertEquals(10, (int) day.getSteps().getDetail().get(57));
		assertEquals(144, (int) day.getSteps().getDetail().get(58));
		// The sport record's second sample, 120, sits at slot 122, one slot after 10:05.
		assertEquals(120, (int) day.getSport().getDetail().get(122));
		assertEquals(50, (int) month.getData().get("2016-03-08").getSleep().getDetail().get(60));
		// The merged day on the 8th carries its own analysis, here 45 deep minutes.
		assertEquals(45, month.getData().get("2016-03-08").getAnalysis().get("deep minutes"));
		// the month goes up to the server for the button
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The upload is not finished when sync returns, so the test polls the backend,
				// which keeps the file under the button id and without the .gocciabak suffix of
				// the cached name.
				return backend.file(Integer.toString(BUTTON), "META_2016-03.json") != null;
			}
		});
		GocciaBean sent = ParseJson.gson.fromJson(
				new String(backend.file(Integer.toString(BUTTON), "META_2016-03.json"), "UTF-8"), GocciaBean.class);
		assertEquals(144, (int) sent.getData().get("2016-03-07").getSteps().getDetail().get(58));

		// a second sync adds new records to the cached month and skips ones already imported
		sync(60, steps(9, 30, 1, 1), steps(11, 0, 50), log);
		day = JsonManager.map.get("META_2016-03.json.gocciabak").getData().get("2016-03-07");
		assertEquals(10, (int) day.getSteps().getDetail().get(57));
		assertEquals(100, (int) day.getSteps().getDetail().get(66));
		// 154 from the first sync plus the 100 at slot 66 gives 254.
		assertEquals(254, day.getAnalysis().get("total steps"));

		// firmware 69 and later: sport above 100 is spread (100 + 4 per point), sleep is left out
		JsonManager.map.clear();
		// With the cache cleared, the sport of firmware 72 is read from its own day meta: 120
		// becomes 100 + 4 × (120 − 100) = 180 at slot 122.
		meta = sync(72, LightFrames.record(LightFrames.SPORT, new GregorianCalendar(2016, 2, 7, 10, 5), 20, 120),
				LightFrames.record(LightFrames.SLEEP, new GregorianCalendar(2016, 2, 7, 23, 0), 0xFE, 0xFE, 10), log);
		assertEquals(180, (int) meta.getMeta().get("2016-03-07").getSport().getDetail().get(122));
		assertFalse(meta.getMeta().containsKey("2016-03-08"));
	}

	@Test
	public void morningSleepOfADayNotYetSeenIsKept() {
		// old firmware: sleep before 18:00 stays on its own day, from slot 72 + 12 * hour
		// (uploaded for a button of its own, so that syncBuildsTheMonth waits for its own month)
		AppContext.mUserDefault.setBUTTONID(BUTTON + 2);
		// 06:00 gives slot 72 + 12 × 6 = 144 of the 7th's night, where the deep score 50 lands.
		SmallMetaBean meta = sync(60, LightFrames.record(LightFrames.SLEEP, new GregorianCalendar(2016, 2, 7, 6, 0), 0xFE, 0xFE, 10),
				LightFrames.record(LightFrames.LOG, new GregorianCalendar(2016, 2, 8, 7, 45)));
		assertEquals(50, (int) meta.getMeta().get("2016-03-07").getSleep().getDetail().get(144));
	}

	@Test
	public void monthFilesDownloadInTurn() throws Exception {
		final List<String> names = Arrays.asList("META_2016-01", "META_2016-02", "META_2016-03");
		// a button of its own, so that syncBuildsTheMonth finds no month of this one on the server
		AppContext.mUserDefault.setBUTTONID(BUTTON + 1);
		for (String name : names) {
			// name.substring(5) turns META_2016-01 into 2016-01, so each month holds only its
			// 10th, and putMonth names the file from that date.
			MonthFixture.putMonth(BUTTON + 1, name.substring(5) + "-10", MonthFixture.usualDay());
		}
		// Starting at index 0, downLoadMETA works through the list; the test waits until all three
		// months are in the cache.
		LightUtils.downLoadMETA(new ArrayList<String>(names), ctx, 0);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return JsonManager.map.size() == 3;
			}
		});
		for (String name : names) {
			assertTrue(name, JsonManager.map.containsKey(name + ".json.gocciabak"));
		}
	}

	/** Raw files are named by their timestamp, which holds '|' and ':'. */
	@Test
	public void rawFileUploadsUnderItsName() throws Exception {
		// The timestamp becomes the file name. The file is written locally under filesDir/BUTTON
		// and is also sent to the backend.
		LightUtils.createFile(ctx, "raw_", "2016-03-07|10:00:00", "{\"raw\":[]}");
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.file(Integer.toString(BUTTON), "raw_2016-03-07|10:00:00.json") != null;
			}
		});
		assertTrue(new File(ctx.getFilesDir(), BUTTON + "/raw_2016-03-07|10:00:00.json").exists());
	}
}
