package com.zenravio.goccia.Communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The commands the screen flashes to the band (line code, repetitions, command bytes). */
@RunWith(RobolectricTestRunner.class)
public class ScreenTransmitTest {

	/** The command bytes of the first repetition in a flashed line: preamble 1000000, 0 = 100, 1 = 10. */
	public static int[] command(String line) {
		// The first preamble is skipped, and the loop stops at the next one, so only the first
		// repetition is decoded.
		int i = line.indexOf("1000000") + 7;
		StringBuilder bits = new StringBuilder();
		while (i < line.length() && !line.startsWith("1000000", i)) {
			// "100" is tested first. Every token starts with '1', so "100" can only be a zero,
			// while "10" would also match the start of a zero.
			boolean zero = line.startsWith("100", i);
			bits.append(zero ? '0' : '1');
			i += zero ? 3 : 2;
		}
		// Trailing bits short of a whole byte are dropped.
		int[] bytes = new int[bits.length() / 8];
		for (int b = 0; b < bytes.length; b++) {
			bytes[b] = Integer.parseInt(bits.substring(8 * b, 8 * b + 8), 2);
		}
		return bytes;
	}

	private static int[] target(int steps) {
		return command(new ScreenTransmit().VLC_Screen(null, steps, false, -1));
	}

	@Test
	public void commandIsLineCodedAndSentFiveTimes() {
		String erase = new ScreenTransmit().VLC_Screen(null, 0, true, -1);
		// F5 AA AA AA: preamble, then 10 for each 1 bit and 100 for each 0 bit (71 + 14 zeros)
		assertEquals("1000000" + "101010101001010010" + "10100101001010010100", erase.substring(0, 45));
		// Each repetition is 85 characters, and the line is exactly five of them with nothing
		// between or after.
		assertEquals(5 * 85, erase.length());
		assertEquals(erase.substring(0, 85).repeat(5), erase);
		// With a last argument other than -1, the erase command starts F7 and carries that byte
		// last.
		assertArrayEquals(new int[] {0xF7, 0xAA, 0xAA, 0x10}, command(new ScreenTransmit().VLC_Screen(null, 0, true, 0x10)));
	}

	@Test
	public void targetOutsideTheBandsRangeIsSentAsTenThousand() {
		// 1000 and 30000 are the ends of the range and are sent as they are (0x03E8, 0x7530). 999
		// and 30001 are sent as 10000 (0x2710).
		assertArrayEquals(new int[] {0xF3, 0xAA, 0x03, 0xE8}, target(1000));
		assertArrayEquals(new int[] {0xF3, 0xAA, 0x75, 0x30}, target(30000));
		assertArrayEquals(new int[] {0xF3, 0xAA, 0x27, 0x10}, target(999));
		assertArrayEquals(new int[] {0xF3, 0xAA, 0x27, 0x10}, target(30001));
		// With no date, no erase and a step target of 0, nothing at all is sent.
		assertEquals("", new ScreenTransmit().VLC_Screen(null, 0, false, -1));
	}

	@Test
	public void timeIsSentInLocalTimeRoundedToTheMinute() {
		TimeZone zone = TimeZone.getDefault();
		// A fixed zone makes the local fields certain. The finally block restores the JVM default
		// for the other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			// min + hour*64 + day*2048 + month*65536 + ((year-2013)%16)*1048576
			int v = 29 + 8 * 64 + 7 * 2048 + 3 * 65536 + 2 * 1048576;
			assertArrayEquals(new int[] {0xF1, v >> 16, (v >> 8) & 0xFF, v & 0xFF}, command(new ScreenTransmit()
					.VLC_Screen(new GregorianCalendar(2015, 2, 7, 8, 29, 29).getTime(), 0, false, -1)));
			// 30 seconds and more round up, here into 2029, whose year field wraps to 0
			v = 1 * 2048 + 1 * 65536;
			assertArrayEquals(new int[] {0xF1, v >> 16, (v >> 8) & 0xFF, v & 0xFF}, command(new ScreenTransmit()
					.VLC_Screen(new GregorianCalendar(2028, 11, 31, 23, 59, 30).getTime(), 0, false, -1)));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
