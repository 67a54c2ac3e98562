/*
 * Checks how TargetActivity's weight curve uses the weights CenterActivity was given as
 * downloaded: each is stored through WeightControler, and those up to today are drawn, padded with
 * zero-weight weeks in front to make five points. With no weights at all, a zero entry for today
 * is both drawn and stored.
 */
package com.zenravio.goccia.view;

import static org.junit.Assert.assertEquals;

import com.zenravio.goccia.R;
import com.zenravio.goccia.UserFixture;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.activity.TargetActivity;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.database.WeightControler;
import com.zenravio.goccia.database.WeightModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeightCurveViewTest {

	private UserFixture user;
	private final List<WeightModel> downloaded = new ArrayList<WeightModel>();

	@Before
	public void setUp() throws Exception {
		user = UserFixture.logIn();
	}

	private void download(String day, float weight) {
		// Downloaded entries carry only button, day and weight.
		WeightModel model = new WeightModel();
		model.setButtonId(user.button);
		model.setCreateTime(day);
		model.setWeight(weight);
		downloaded.add(model);
	}

	/** The curve's entries as "day=weight", oldest first. */
	private List<String> curve() {
		// The static download list is set before the activity is built, so its setup finds these
		// entries.
		CenterActivity.setmDownloadLists(downloaded);
		TargetActivity target = Robolectric.buildActivity(TargetActivity.class).setup().get();
		List<String> points = new ArrayList<String>();
		for (WeightModel m : ((WeightCurveView) target.findViewById(R.id.target_weightView_weightCurve))
				.getmUserWeightLists()) {
			points.add(m.getCreateTime() + "=" + m.getWeight());
		}
		return points;
	}

	private List<String> stored() {
		List<String> rows = new ArrayList<String>();
		for (WeightModel m : new WeightControler(RuntimeEnvironment.getApplication()).selectAll(user.button)) {
			rows.add(m.getCreateTime() + "=" + m.getWeight());
		}
		return rows;
	}

	@Test
	public void downloadedWeightsAreStoredAndPastOnesDrawnPaddedToFive() {
		download("2024-01-07", 61f); // a Sunday: its week began on Monday 2024-01-01
		download("2024-01-08", 63f);
		// A day two weeks ahead, stored but left off the curve.
		String future = StringUtils.formatByDay(new Date(System.currentTimeMillis() + 14 * 24 * 3600 * 1000L));
		download(future, 64f);
		// The three padding points are Mondays a week apart before 2024-01-01, the Monday of the
		// first weight's week.
		assertEquals("[2023-12-11=0.0, 2023-12-18=0.0, 2023-12-25=0.0, 2024-01-07=61.0, 2024-01-08=63.0]",
				curve().toString());
		// The 7th and 8th fall in different weeks, so both rows are kept.
		assertEquals("[2024-01-07=61.0, 2024-01-08=63.0, " + future + "=64.0]", stored().toString());
	}

	@Test
	public void withNoWeightsTodayStartsAtZero() {
		String today = StringUtils.formatByDay(new Date());
		List<String> points = curve();
		assertEquals(5, points.size());
		// Today is the last of the five points.
		assertEquals(today + "=0.0", points.get(4));
		assertEquals("[" + today + "=0.0]", stored().toString());
	}
}
