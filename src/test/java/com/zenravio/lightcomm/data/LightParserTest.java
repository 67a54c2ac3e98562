package com.zenravio.lightcomm.data;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import com.zenravio.goccia.Communication.MrJson;
import com.zenravio.goccia.Communication.VLC_v14;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.RawBean;
import com.zenravio.lightcomm.LightFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LightParserTest {

	private static RawBean parse(byte[] packet) {
		return ParseJson.gson.fromJson(new LightParser(LightFrames.readResult(packet)).parse(), RawBean.class);
	}

	private static String record(RawBean.Raw r) {
		return r.getType() + " " + r.getTime_begin() + " " + r.getDetail();
	}

	@Test
	public void parsesHeaderAndRecords() {
		// version byte 0xBC: a target follows (>= 57) and the reported version is 0xBC & 0x7F = 60
		byte[] packet = LightFrames.packet(4321, 0xBC, 9000, 85,
				LightFrames.record(LightFrames.STEPS, new GregorianCalendar(2016, 2, 7, 9, 30),
						5, 0x81, 0x10, 0x85, 0x83, 0xFE, 0xFE, 3, 7),
				LightFrames.record(LightFrames.SPORT, new GregorianCalendar(2016, 2, 7, 10, 5), 20, 120),
				LightFrames.record(LightFrames.SLEEP, new GregorianCalendar(2016, 2, 7, 23, 0), 1, 2, 3),
				LightFrames.record(LightFrames.LOG, new GregorianCalendar(2016, 2, 8, 7, 45)));
		RawBean raw = parse(packet);
		assertEquals(4321, raw.getButtonid());
		assertEquals(60, raw.getVersion());
		assertEquals(9000, raw.getTarget());
		assertEquals(3.85f, raw.getBattery(), 0.001f);
		assertEquals(4, raw.getRaw().size());
		// steps: b<128 -> 2b; 0x81 0x10 -> (1<<7)+16; 0x85 0x83 -> 0x83&0x7F; FE FE 3 -> three zeros
		assertEquals("steps 2016-03-07|09:30 [10, 144, 3, 0, 0, 0, 14]", record(raw.getRaw().get(0)));
		assertEquals("sport 2016-03-07|10:05 [20, 120]", record(raw.getRaw().get(1)));
		assertEquals("sleep 2016-03-07|23:00 [1, 2, 3]", record(raw.getRaw().get(2)));
		assertEquals("log 2016-03-08|07:45 null", record(raw.getRaw().get(3)));
		// 44 stream bytes: frames 0..5, 4 bytes in frame 5; buffLen 8N+W/8 = 44
		assertEquals(8 * 6 * 10, raw.getTransport());
		assertEquals(8 * 44, raw.getVirtual());

		// old firmware (no version byte, no target): records start right after the id
		RawBean old = parse(LightFrames.packet(4321, 0, 0, -10,
				LightFrames.record(LightFrames.STEPS, new GregorianCalendar(2016, 2, 7, 9, 30), 5, 6),
				LightFrames.record(LightFrames.LOG, new GregorianCalendar(2016, 2, 7, 9, 40))));
		assertEquals(0, old.getVersion());
		assertEquals(0, old.getTarget());
		assertEquals(2.9f, old.getBattery(), 0.001f);
		assertEquals("steps 2016-03-07|09:30 [10, 12]", record(old.getRaw().get(0)));
	}

	/** Both parsers (LightParser, and MrJson on the older decoder's frames) on one packet. */
	private static RawBean[] parseBoth(byte[] packet) {
		VLC_v14.resetData(true, VLC_v14.mobile_model.SAMSUNG_S4);
		VLC_v14.FRAME[] frames = ReflectionHelpers.getStaticField(VLC_v14.class, "g_frames");
		byte[] result = LightFrames.readResult(packet);
		for (int i = 0; i < frames.length; i++) {
			frames[i].isfinish = result[i * 10] == 1;
			System.arraycopy(result, i * 10 + 1, frames[i].bytes, 0, 9);
		}
		return new RawBean[] {parse(packet), ParseJson.gson.fromJson(MrJson.jsonMachine(), RawBean.class)};
	}

	@Test
	public void aLastSleepRecordEndsWithItsOwnSamples() {
		byte[] packet = LightFrames.packet(4321, 60, 9000, 85,
				LightFrames.record(LightFrames.STEPS, new GregorianCalendar(2016, 2, 7, 9, 30), 5, 6, 7, 8, 9, 10, 11),
				LightFrames.record(LightFrames.SLEEP, new GregorianCalendar(2016, 2, 7, 23, 0), 1, 2, 3));
		for (RawBean raw : parseBoth(packet)) {
			assertEquals("sleep 2016-03-07|23:00 [1, 2, 3]", record(raw.getRaw().get(1)));
			assertEquals(8 * packet.length, raw.getVirtual());
		}
	}

	@Test
	public void recordsFromByte2016OnAreRead() {
		// an idle record fills the first 2020 bytes, the steps record after it starts at 2030
		byte[] packet = LightFrames.packet(4321, 60, 9000, 85,
				LightFrames.record(LightFrames.IDLE, new GregorianCalendar(2016, 2, 7, 9, 0), new int[2015]),
				LightFrames.record(LightFrames.STEPS, new GregorianCalendar(2016, 2, 7, 9, 30), 5, 6));
		for (RawBean raw : parseBoth(packet)) {
			assertEquals("steps 2016-03-07|09:30 [10, 12]", record(raw.getRaw().get(1)));
		}
	}
}
