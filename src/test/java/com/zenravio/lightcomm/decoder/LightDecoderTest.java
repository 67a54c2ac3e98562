package com.zenravio.lightcomm.decoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import com.zenravio.lightcomm.LightFrames;

import org.junit.Test;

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
}
