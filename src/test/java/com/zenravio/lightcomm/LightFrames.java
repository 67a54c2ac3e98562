package com.zenravio.lightcomm;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Test helper for the band to phone light link: builds the packet stream that LightParser reads
 * and renders it as the NV21 camera pictures that LightDecoder decodes (reference.md 6.2, 6.3).
 *
 * <pre>
 * byte[] p = LightFrames.packet(1234, 60, 8000, 80,
 *         LightFrames.record(LightFrames.STEPS, cal, 5, 0x81, 0x10),
 *         LightFrames.record(LightFrames.LOG, cal));
 * for (byte[] yuv : LightFrames.frames(p)) decoder.onFrameFeed(yuv);
 * decoder.onFrameFeed(LightFrames.grey()); // the buffer after FINISH delivers onDecodeSuccess
 * </pre>
 * LightParser reads the stream from the decoder's readResult(), which holds for each frame
 * [1 if checked, p0..p7, check]; {@link #readResult(byte[])} builds the same bytes without the
 * decoder.
 */
public final class LightFrames {

	/** Record markers. */
	public static final int STEPS = 0xFCFC;
	public static final int SPORT = 0xFCFD;
	public static final int SLEEP = 0xFDFD;
	public static final int IDLE = 0xFFFE;
	public static final int LOG = 0xFFFF;

	/** Picture size the decoder always reads. */
	public static final int WIDTH = 640;
	public static final int HEIGHT = 480;

	/** Rows per colour cell in the rendered pictures. */
	private static final int CELL = 8;

	/** Y, U, V of black, red, green, white (cell codes 11, 01, 10, 00) and blue (head). */
	private static final int[] BLACK = {16, 128, 128};
	private static final int[] RED = {81, 90, 240};
	private static final int[] GREEN = {145, 54, 34};
	private static final int[] WHITE = {235, 128, 128};
	private static final int[] BLUE = {41, 240, 110};

	private LightFrames() {
	}

	/**
	 * The packet stream: N, W, battery, button id (4 bytes, big-endian), version (only when
	 * version > 0, as the parser then skips it), target (2 bytes, big-endian, only when
	 * version >= 57, as the parser then skips them), then the records. N (the last frame's index,
	 * at least 1) and W (the valid bits in frame N) are worked out from the length.
	 */
	public static byte[] packet(int buttonId, int version, int target, int batteryByte, byte[]... records) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(0);
		out.write(batteryByte);
		out.write(buttonId >>> 24);
		out.write(buttonId >>> 16);
		out.write(buttonId >>> 8);
		out.write(buttonId);
		if (version > 0) {
			out.write(version);
		}
		if (version >= 57) {
			out.write(target >> 8);
			out.write(target);
		}
		for (byte[] r : records) {
			out.write(r, 0, r.length);
		}
		byte[] p = out.toByteArray();
		int n = Math.max(1, (p.length - 1) / 8);
		p[0] = (byte) n;
		p[1] = (byte) (8 * Math.max(0, p.length - 8 * n));
		return p;
	}

	/**
	 * A record: the 2-byte marker, the 3 time bytes [(Y-2013)<<4|M] [D<<3|H>>2] [(H&3)<<6|min]
	 * (M from 1), then the detail bytes as given (steps: b<128 is 2b steps, else 2 bytes
	 * ((b&0x3F)<<7)+next; FE FE n stands for n zeros).
	 */
	public static byte[] record(int marker, Calendar time, int... detailBytes) {
		int y = time.get(Calendar.YEAR) - 2013;
		int m = time.get(Calendar.MONTH) + 1;
		int d = time.get(Calendar.DAY_OF_MONTH);
		int h = time.get(Calendar.HOUR_OF_DAY);
		int min = time.get(Calendar.MINUTE);
		byte[] r = new byte[5 + detailBytes.length];
		r[0] = (byte) (marker >> 8);
		r[1] = (byte) marker;
		r[2] = (byte) (y << 4 | m);
		r[3] = (byte) (d << 3 | h >> 2);
		r[4] = (byte) ((h & 3) << 6 | min);
		for (int i = 0; i < detailBytes.length; i++) {
			r[5 + i] = (byte) detailBytes[i];
		}
		return r;
	}

	/** The 8 payload bytes of frame i: 8 stream bytes from offset 8i, zero-padded. */
	public static byte[] payload(byte[] packet, int i) {
		byte[] p = new byte[8];
		for (int j = 0; j < 8 && 8 * i + j < packet.length; j++) {
			p[j] = packet[8 * i + j];
		}
		return p;
	}

	/**
	 * What LightDecoder.readResult() gives once frames 0..N of the packet are decoded: a
	 * byte[2560] with [1, p0..p7, check] per frame.
	 */
	public static byte[] readResult(byte[] packet) {
		byte[] r = new byte[2560];
		int n = packet[0] & 0xff;
		for (int i = 0; i <= n; i++) {
			byte[] p = payload(packet, i);
			r[i * 10] = 1;
			System.arraycopy(p, 0, r, i * 10 + 1, 8);
			r[i * 10 + 9] = (byte) check(i, p);
		}
		return r;
	}

	/** The packet's frames 0..N, each as an NV21 640x480 picture. */
	public static List<byte[]> frames(byte[] packet) {
		List<byte[]> list = new ArrayList<byte[]>();
		int n = packet[0] & 0xff;
		for (int i = 0; i <= n; i++) {
			list.add(frame(i, payload(packet, i)));
		}
		return list;
	}

	/**
	 * One picture carrying frame index and 8 payload bytes: 20 black rows, a head of 2 blue
	 * cells, 40 data cells (2 bits each, MSB first: index, p0..p7, ~(index^p0^..^p7)), a head,
	 * then black down to row 480.
	 */
	public static byte[] frame(int index, byte[] payload) {
		int[] bytes = new int[10];
		bytes[0] = index & 0xff;
		for (int i = 0; i < 8; i++) {
			bytes[i + 1] = payload[i] & 0xff;
		}
		bytes[9] = check(index, payload);
		byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
		int row = 0;
		row = fill(yuv, row, 20, BLACK);
		row = fill(yuv, row, 2 * CELL, BLUE);
		for (int b = 0; b < 10; b++) {
			for (int shift = 6; shift >= 0; shift -= 2) {
				int bits = (bytes[b] >> shift) & 3;
				int[] colour = bits == 3 ? BLACK : bits == 1 ? RED : bits == 2 ? GREEN : WHITE;
				row = fill(yuv, row, CELL, colour);
			}
		}
		row = fill(yuv, row, 2 * CELL, BLUE);
		fill(yuv, row, HEIGHT - row, BLACK);
		return yuv;
	}

	/** A grey NV21 picture (no colour anywhere), which the decoder takes for light off. */
	public static byte[] grey() {
		byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
		fill(yuv, 0, HEIGHT, new int[] {128, 128, 128});
		return yuv;
	}

	private static int check(int index, byte[] payload) {
		int x = index;
		for (int i = 0; i < 8; i++) {
			x ^= payload[i] & 0xff;
		}
		return ~x & 0xff;
	}

	/** Paints rows [row, row+count) in one colour; chroma rows are shared by row pairs. */
	private static int fill(byte[] yuv, int row, int count, int[] colour) {
		for (int r = row; r < row + count; r++) {
			for (int c = 0; c < WIDTH; c++) {
				yuv[r * WIDTH + c] = (byte) colour[0];
			}
			int uv = WIDTH * HEIGHT + (r >> 1) * WIDTH;
			for (int c = 0; c < WIDTH; c += 2) {
				yuv[uv + c] = (byte) colour[2];
				yuv[uv + c + 1] = (byte) colour[1];
			}
		}
		return row + count;
	}
}
