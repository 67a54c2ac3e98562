package com.zenravio.goccia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * The button id, isSuccess and target steps are fixed so the tests can check that these
	 * columns survive a round trip.
	 */
	private static WeightModel weight(String day, float kg) {
		WeightModel m = new WeightModel();
		m.setButtonId(16800001);
		m.setCreateTime(day);
		m.setWeight(kg);
		m.setIsSuccess(1);
		m.setTargetSteps(8000);
		return m;
	}

	/** One row per Monday-to-Sunday week; a newer day replaces it, an older one is dropped. */
	@Test
	public void weightKeepsNewestDayOfEachWeek() {
		WeightControler wc = new WeightControler(RuntimeEnvironment.getApplication());
		wc.insertOrUpdateModel(weight("2016-03-09", 70f)); // Wednesday
		wc.insertOrUpdateModel(weight("2016-03-13", 71f)); // Sunday, same week: newer, replaces
		wc.insertOrUpdateModel(weight("2016-03-10", 72f)); // Thursday, older: no write
		wc.insertOrUpdateModel(weight("2016-03-14", 73f)); // Monday: next week
		List<WeightModel> all = wc.selectAll(16800001);
		assertEquals(2, all.size());
		// The Wednesday row was replaced in place, so its date no longer finds a row.
		assertNull(wc.selectOne(16800001, "2016-03-09"));
		assertEquals(71f, wc.selectOne(16800001, "2016-03-13").getWeight(), 0f);
		assertEquals(73f, wc.selectOne(16800001, "2016-03-14").getWeight(), 0f);
		// Both rows carry 8000, so this holds in either order; it only checks that the column is
		// stored.
		assertEquals(8000, all.get(0).getTargetSteps());
	}

	/** An entry not yet on the server reads back with isSuccess 0. */
	@Test
	public void weightKeepsItsUploadState() {
		WeightControler wc = new WeightControler(RuntimeEnvironment.getApplication());
		WeightModel m = weight("2016-03-09", 70f);
		m.setIsSuccess(0);
		wc.insertOrUpdateModel(m);
		assertEquals(0, wc.selectAll(16800001).get(0).getIsSuccess());
	}

	/** After a version upgrade both tables take rows again. */
	@Test
	public void upgradeRecreatesTheTables() {
		DBService db = new DBService(RuntimeEnvironment.getApplication());
		// This runs an upgrade from version 1 to 2 on the live database; the counts below show
		// that both tables take rows afterwards.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		db.close();
		WeightControler wc = new WeightControler(RuntimeEnvironment.getApplication());
		wc.insertOrUpdateModel(weight("2016-03-09", 70f));
		assertEquals(1, wc.selectAll(16800001).size());
		BatteryControler bc = new BatteryControler(RuntimeEnvironment.getApplication());
		bc.insertOrUpdate(battery(1, 3.5f));
		assertEquals(1, bc.selectAll(16800002).size());
	}

	/** selectAll gives the newest five by createTime; a known createTime is updated in place. */
	@Test
	public void batteryNewestFiveAndUpdate() {
		BatteryControler bc = new BatteryControler(RuntimeEnvironment.getApplication());
		for (long t = 1; t <= 7; t++) {
			bc.insertOrUpdate(battery(t, 3.5f));
		}
		// createTime 7 already exists, so this updates that row instead of adding an eighth.
		bc.insertOrUpdate(battery(7, 3.9f));
		// Time 1 falls outside the newest five but is still updated; selectOne finds it even
		// though selectAll leaves it out.
		bc.insertOrUpdate(battery(1, 3.1f));
		List<Long> times = new ArrayList<Long>();
		for (BatteryModel m : bc.selectAll(16800002)) {
			times.add(m.getCreateTime());
		}
		// Newest first, and only five of the seven rows.
		assertEquals("[7, 6, 5, 4, 3]", times.toString());
		assertEquals(3.9f, bc.selectAll(16800002).get(0).getBattery(), 0.001f);
		assertEquals(3.1f, bc.selectOne(16800002, 1L).getBattery(), 0.001f);
	}

	private static BatteryModel battery(long time, float volts) {
		BatteryModel m = new BatteryModel();
		m.setButtonId(16800002);
		m.setCreateTime(time);
		m.setBattery(volts);
		return m;
	}
}
