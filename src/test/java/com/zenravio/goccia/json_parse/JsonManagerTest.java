/*
 * Checks how JsonManager fetches a month of step data from the stub backend, caches it in its
 * static map, saves it to the button's folder, and merges later replies with the cache by their
 * createtimestamp. A newer reply adds only slots not yet marked imported, and the merged month is
 * restamped and uploaded again; an older reply leaves the cache and sends the local month back up.
 * Each request waits for the listener, and upload checks wait for the server file's stamp.
 */
package com.zenravio.goccia.json_parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.Communication.LightUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class JsonManagerTest {

	private static final int BUTTON = 16800401;
	private static final String ID = Integer.toString(BUTTON);
	/**
	 * Cache key for the March file in JsonManager.map.
	 */
	private static final String KEY = "META_2016-03.json.gocciabak";
	/**
	 * Listener calls in order, as refresh or fail with the month.
	 */
	private final List<String> calls = new ArrayList<String>();
	private BackendServer backend;
	private Context ctx;

	/** A month whose 2016-03-07 holds steps imported per 10-minute slot, as slot, value pairs. */
	private static byte[] month(String stamp, int... slotValue) throws Exception {
		GocciaBean gb = new GocciaBean();
		gb.setButtonid(BUTTON);
		gb.setCreatetimestamp(stamp);
		GocciaBean.Data day = LightUtils.createNullData();
		for (int i = 0; i < slotValue.length; i += 2) {
			int slot = slotValue[i];
			day.getSteps().getDetail().set(slot, slotValue[i + 1]);
			Map<String, Integer> imported = new HashMap<String, Integer>();
			// Slots are ten minutes from midnight: slot 57 is 09:30 and slot 66 is 11:00.
			imported.put(String.format("2016-03-07|%02d:%02d", slot / 6, slot % 6 * 10), 1);
			day.getSteps().getImported().add(imported);
		}
		LinkedHashMap<String, GocciaBean.Data> data = new LinkedHashMap<String, GocciaBean.Data>();
		data.put("2016-03-07", day);
		gb.setData(data);
		// Serialised with the same Gson the parser uses, so the reply reads back as a GocciaBean.
		return ParseJson.gson.toJson(gb).getBytes("UTF-8");
	}

	/** As CenterActivity.downLoadData asks for one month, then waits for the listener. */
	private void request(final String monthName) throws Exception {
		RequestParams params = new RequestParams();
		params.add("method", "userdata");
		params.add("username", "");
		params.add("buttonid", ID);
		params.add("fname", "META_" + monthName + ".json");
		// The count before the call lets the wait end on this request's own listener call.
		final int before = calls.size();
		JsonManager.getInstance().requestJson(ctx, monthName, params, "http://203.0.113.10:8080/api.php?",
				new JsonManager.HttpFinishListener() {
					public void refreshItem(RequestParams p, String date) {
						calls.add("refresh " + date);
					}

					public void deliverFail(String status, RequestParams p, String date) {
						calls.add("fail " + date);
					}
				});
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return calls.size() > before;
			}
		});
	}

	private int step(int slot) {
		return JsonManager.map.get(KEY).getData().get("2016-03-07").getSteps().getDetail().get(slot);
	}

	private String serverStamp() throws Exception {
		return ParseJson.gson.fromJson(new String(backend.file(ID, "META_2016-03.json"), "UTF-8"),
				GocciaBean.class).getCreatetimestamp();
	}

	@Before
	public void setUp() throws Exception {
		backend = AppTestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		AppContext.createUserDefault(ctx);
		AppContext.mUserDefault.setBUTTONID(BUTTON);
		AppContext.mUserDefault.setVERSION_FW(60);
		// The map is static, so it is emptied before each test.
		JsonManager.map.clear();
	}

	@Test
	public void fetchesAndMergesMonth() throws Exception {
		// nothing cached: the reply is cached and saved as the month's file
		backend.putFile(ID, "META_2016-03.json", month("2016-03-10|08:00:00", 57, 570));
		request("2016-03");
		assertEquals("[refresh 2016-03]", calls.toString());
		assertEquals(570, step(57));
		// The month is saved under the files directory in a folder named for the button.
		assertTrue(new File(ctx.getFilesDir(), ID + "/META_2016-03.json").exists());

		// a newer reply adds the slots not yet imported, is restamped now and goes back up
		backend.putFile(ID, "META_2016-03.json", month("2016-03-12|08:00:00", 57, 999, 66, 660));
		request("2016-03");
		// Slot 57 was already imported, so its 999 is ignored; slot 66 is new and taken.
		assertEquals(570, step(57));
		assertEquals(660, step(66));
		// The day's total is recomputed from the merged slots, 570 + 660.
		assertEquals(1230, JsonManager.map.get(KEY).getData().get("2016-03-07").getAnalysis().get("total steps"));
		final String merged = JsonManager.map.get(KEY).getCreatetimestamp();
		assertNotEquals("2016-03-12|08:00:00", merged);
		// The upload is asynchronous, so the test waits until the server's file has the merged
		// stamp.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return merged.equals(serverStamp());
			}
		});

		// an older reply leaves the cache and re-uploads the local month
		backend.putFile(ID, "META_2016-03.json", month("2016-01-01|00:00:00", 57, 1));
		request("2016-03");
		// The cached 570 stays, and the server's older file is replaced by the local month.
		assertEquals(570, step(57));
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return merged.equals(serverStamp());
			}
		});

		// a month the server does not have ends in deliverFail
		request("2016-04");
		// No file for April on the backend makes the request fail.
		assertEquals("fail 2016-04", calls.get(calls.size() - 1));
	}

	@Test
	public void newerMonthKeepsDaysTheCacheLacks() throws Exception {
		backend.putFile(ID, "META_2016-03.json", month("2016-03-10|08:00:00", 57, 570));
		request("2016-03");
		GocciaBean newer = ParseJson.gson.fromJson(new String(month("2016-03-12|08:00:00", 57, 570), "UTF-8"),
				GocciaBean.class);
		// A day present only in the newer reply.
		newer.getData().put("2016-03-08", LightUtils.createNullData());
		backend.putFile(ID, "META_2016-03.json", ParseJson.gson.toJson(newer).getBytes("UTF-8"));
		request("2016-03");
		assertTrue(JsonManager.map.get(KEY).getData().containsKey("2016-03-08"));
	}
}
