package com.zenravio.lightcomm.decoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import com.zenravio.goccia.Communication.VLC_v14;
import com.zenravio.lightcomm.LightFrames;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class LightDecoderTest {

	/** Records what the decoder reports. */
	static class Calls implements LightDecoder.Callback {
		final List<String> progress = new ArrayList<String>();
		byte[] success;
		final List<Integer> fails = new ArrayList<Integer>();

		public void onUpdateProgress(int current, int total) {
			progress.add(current + "/" + total);
		}

		public void onDecodeSuccess(byte[] result) {
			success = result;
		}

		public void onDecodeFail(int code) {
			fails.add(code);
		}
	}

	private static LightDecoder decoder(Calls calls) {
		LightDecoder d = new LightDecoder(LightDecoder.DEVICE_MODEL.GENERIC);
		d.setCallback(calls);
		return d;
	}

	@Test
	public void decodesFramesToTheirBytes() {
		byte[] packet = LightFrames.packet(4321, 60, 9000, 85,
				LightFrames.record(LightFrames.STEPS, new GregorianCalendar(2016, 2, 7, 9, 30), 5, 0x81, 0x10, 7),
				LightFrames.record(LightFrames.LOG, new GregorianCalendar(2016, 2, 7, 10, 0)));
		Calls calls = new Calls();
		LightDecoder d = decoder(calls);
		List<byte[]> frames = LightFrames.frames(packet);
		for (byte[] f : frames) {
			d.onFrameFeed(f);
		}
		assertEquals(LightDecoder.VLC_DECODE_STATUS.FINISH, LightDecoder.getDecodeStatus());
		assertNull(calls.success);
		d.onFrameFeed(LightFrames.grey());
		assertArrayEquals(LightFrames.readResult(packet), calls.success);
		// progress runs before each picture: 256 slots until frame 0 is read, then N+1
		assertEquals(Arrays.asList("0/256", "1/3", "2/3"), calls.progress);
	}

	@Test
	public void greyPicturesAfterStartStop() {
		byte[] packet = LightFrames.packet(1, 60, 0, 0, new byte[20]);
		Calls calls = new Calls();
		LightDecoder d = decoder(calls);
		d.onFrameFeed(LightFrames.frames(packet).get(1));
		assertEquals(LightDecoder.VLC_DECODE_STATUS.START, LightDecoder.getDecodeStatus());
		for (int i = 0; i < 29; i++) {
			d.onFrameFeed(LightFrames.grey());
		}
		assertEquals(LightDecoder.VLC_DECODE_STATUS.START, LightDecoder.getDecodeStatus());
		d.onFrameFeed(LightFrames.grey());
		assertEquals(LightDecoder.VLC_DECODE_STATUS.STOP, LightDecoder.getDecodeStatus());
		assertEquals(0, calls.fails.size());
		d.onFrameFeed(LightFrames.grey());
		assertEquals(Arrays.asList(-1), calls.fails);
	}

	@Test
	public void oldDecoderJoinsRunsOfOneColourOnce() {
		// rows: 200 red, a one-row black glitch, 179 red, 100 green -> red 380, green 100
		VLC_v14.RGB[] rows = new VLC_v14.RGB[480];
		VLC_v14.COLOR_COUNT[] runs = new VLC_v14.COLOR_COUNT[480];
		for (int i = 0; i < 480; i++) {
			rows[i] = new VLC_v14.RGB();
			rows[i].rgb = i < 200 ? 1 : i == 200 ? 0 : i < 380 ? 1 : 2;
			runs[i] = new VLC_v14.COLOR_COUNT();
		}
		int count = ReflectionHelpers.callStaticMethod(VLC_v14.class, "decodeRGB_s4",
				ClassParameter.from(VLC_v14.RGB[].class, rows), ClassParameter.from(VLC_v14.COLOR_COUNT[].class, runs));
		assertEquals(2, count);
		assertEquals("1 380.0 2 100.0", runs[0].rgb + " " + runs[0].count + " " + runs[1].rgb + " " + runs[1].count);
	}

	@Test
	public void oldDecoderPointsToABrightSpotOutsideTheCircle() {
		// grey picture, brightest in the top left corner: up and to the left on the unit circle
		byte[] yuv = new byte[LightFrames.WIDTH * LightFrames.HEIGHT * 3 / 2];
		Arrays.fill(yuv, (byte) 128);
		Arrays.fill(yuv, 0, LightFrames.WIDTH * LightFrames.HEIGHT, (byte) 160);
		for (int row = 0; row < 36; row++) {
			Arrays.fill(yuv, row * LightFrames.WIDTH, row * LightFrames.WIDTH + 46, (byte) 235);
		}
		VLC_v14.Point p = new VLC_v14().getCenterOfCircle(yuv, LightFrames.WIDTH, LightFrames.HEIGHT);
		assertEquals(-Math.sqrt(0.5), p.x, 1e-9);
		assertEquals(Math.sqrt(0.5), p.y, 1e-9);
	}
}
