package com.zenravio.goccia.Communication;

/**
 * Sleep analysis for firmware 69 and later, which sends no sleep samples: the night is read from
 * the 5-minute sport samples of 18:00 -> 12:00. Like MsJson.sleepQuality (the older firmware's
 * analysis) the motion is tripled and smoothed to the lower of the backward and forward 3-sample
 * means, then split by the same two thresholds; in addition the night is limited to one block of
 * quiet samples, because the sport samples also cover the waking evening and morning.
 */
public class JNIUtils {

	/**
	 * 18:00 -> 12:00 in 5-minute slots: today's sport[216..287] followed by the next day's
	 * sport[0..143]. Also the buffer size and the full length.
	 */
	public static final int SUM_SPORT_DATA = 216;

	/** 00:00 -> 12:00 in 5-minute slots. */
	public static final int CURRENT_NUM = 144;

	/**
	 * Smoothed motion level (sport x3, see above) below which a sample of the night is deep sleep.
	 * Same value as the deep threshold of MsJson.sleepQuality.
	 */
	public static final int AXIS_DIFF = 10;

	/** Smoothed motion level from which a sample is awake (MsJson's awake threshold). */
	private static final int AWAKE_LEVEL = 120;

	/** Awake samples in a row (30 minutes) that end a block of sleep. */
	private static final int WAKE_RUN = 6;

	/** Shortest block (30 minutes) that is taken as sleep. */
	private static final int MIN_SLEEP = 6;

	/** Zero samples in a row (3 hours) that mean the band is not worn, or the time is still to come. */
	private static final int OFF_WRIST_RUN = 36;

	/**
	 * Fills sleepChart216 with 2 (deep), 1 (shallow) or 0 (awake, or outside the night) for each
	 * sample of sport216. Only the first length samples are real data; the rest are 0 in the
	 * output. isAfter is 1 when the imported sport reaches the present, so the last of those
	 * samples is the slot still being counted and is left out.
	 * <p>
	 * The night is the longest block of samples below the awake level, where awake gaps shorter
	 * than 30 minutes stay inside it. Inside it a sample is deep below axisDiff, awake from the
	 * awake level, shallow between; a single deep sample between non-deep ones becomes shallow.
	 * <p>
	 * intoSleepFound, xTimeGotoSleep, xTimeOutofSleep and deepSleep are not read; callers pass 0.
	 */
	public static void sleepQuality_v69(int[] sport216, int length, int axisDiff, int isAfter,
			int intoSleepFound, int xTimeGotoSleep, int xTimeOutofSleep, int deepSleep,
			int[] sleepChart216) {
		for (int i = 0; i < sleepChart216.length; i++) {
			sleepChart216[i] = 0;
		}
		// The slot still counting is dropped, since its motion is incomplete.
		int num = isAfter == 1 ? length - 1 : length;
		// Too few samples for the 3-sample smoothing, so the chart stays all 0.
		if (num <= 3) {
			return;
		}

		// motion x3, then the lower of the backward and forward 3-sample means
		int[] acc = new int[num];
		for (int i = 0; i < num; i++) {
			acc[i] = sport216[i] * 3;
		}
		int[] level = new int[num];
		for (int i = 0; i < num; i++) {
			int back = 0;
			int forward = 0;
			if (i >= 2) {
				// Integer division truncates, e.g. 3, 6, 12 gives 7.
				back = (acc[i - 2] + acc[i - 1] + acc[i]) / 3;
			}
			if (i <= num - 3) {
				forward = (acc[i] + acc[i + 1] + acc[i + 2]) / 3;
			}
			// The first two samples have no backward window and the last two no forward one, so
			// only the other mean is used.
			if (i < 2) {
				level[i] = forward;
			} else if (i > num - 3) {
				level[i] = back;
			} else {
				level[i] = Math.min(back, forward);
			}
		}

		// long runs of zeros are not worn time
		boolean[] off = new boolean[num];
		int zeroBegin = -1;
		for (int i = 0; i <= num; i++) {
			// Off-wrist uses the raw sport values, not the smoothed level.
			if (i < num && sport216[i] == 0) {
				if (zeroBegin < 0) {
					zeroBegin = i;
				}
			} else {
				// i is one past the run, so i - zeroBegin is its length; 36 zeros or more count as
				// off-wrist.
				if (zeroBegin >= 0 && i - zeroBegin >= OFF_WRIST_RUN) {
					for (int j = zeroBegin; j < i; j++) {
						off[j] = true;
					}
				}
				zeroBegin = -1;
			}
		}

		// the longest block of quiet samples
		int bestBegin = -1;
		int bestEnd = -1;
		int begin = -1;
		int last = -1;
		for (int i = 0; i <= num; i++) {
			boolean quiet = i < num && !off[i] && level[i] < AWAKE_LEVEL;
			if (quiet) {
				if (begin < 0) {
					begin = i;
				}
				last = i;
			} else if (begin >= 0 && (i == num || off[i] || i - last >= WAKE_RUN)) {
				// The comparison is strict, so on equal length the earlier block is kept.
				if (bestBegin < 0 || last - begin > bestEnd - bestBegin) {
					bestBegin = begin;
					bestEnd = last;
				}
				begin = -1;
			}
		}
		// The +1 counts samples inclusively: 6 samples is 30 minutes.
		if (bestBegin < 0 || bestEnd - bestBegin + 1 < MIN_SLEEP) {
			return;
		}

		for (int i = bestBegin; i <= bestEnd; i++) {
			if (level[i] < axisDiff) {
				sleepChart216[i] = 2;
			} else if (level[i] >= AWAKE_LEVEL) {
				sleepChart216[i] = 0;
			} else {
				sleepChart216[i] = 1;
			}
		}
		// Outside the night the chart is already 0, so only night samples can change.
		for (int i = 1; i < num - 1; i++) {
			if (sleepChart216[i] == 2 && sleepChart216[i - 1] != 2 && sleepChart216[i + 1] != 2) {
				sleepChart216[i] = 1;
			}
		}
	}

}
