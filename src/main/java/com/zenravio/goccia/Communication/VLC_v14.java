/*
 * Decodes data sent as colored light bands and captured in camera preview frames. An NV21 frame is
 * converted to RGB, and each row of the central half is averaged and reduced to a 3-bit color. The
 * rows are run-length encoded, and the runs between two blue head runs become 40 two-bit symbols:
 * an 8-bit frame index, 8 data bytes and an 8-bit checksum. Valid frames are stored in the static
 * g_frames table by index, and frame 0 carries the last frame index. The static g_fsm holds the
 * decode state, and resetData must run before decoding because g_frames starts with null slots.
 */
package com.zenravio.goccia.Communication;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class VLC_v14 {

	//here change your phone
	public static mobile_model g_model = mobile_model.SAMSUNG_S4;

	/**
	 * Stays CLOSE until resetData sets OPEN; decodeRGB and calcFrame_s4 then advance it as frames
	 * arrive.
	 */
	public static VLC_FSM g_fsm = VLC_FSM.CLOSE;
	/**
	 * Number of 2-bit symbols per frame: 40 symbols give 80 bits, which is 10 bytes counting index
	 * and checksum.
	 */
	private static final int BANDS = 40;
	/**
	 * VLC_FRAMES here means frame 0 has not been decoded yet; once it has, this holds the value of
	 * frame 0's first data byte.
	 */
	private static int lastframe_index = 256;
	private static int lastframe_bits 	= BANDS/5;

	/**
	 * One slot per possible 8-bit frame index, so any decoded index from 0 to 255 is in range.
	 */
	private static FRAME[] g_frames = new FRAME[256];

	public static final int VLC_WIDTH = 640;
	public static final int VLC_HEIGHT = 480;
	public static final int VLC_BYTES = BANDS/5;
	public static final int VLC_FRAMES = 256;
	public static final int VLC_FPS = 30;
	
	private final int SAMPLES = 256;
	private final int REGIONS = 6;
	private final int HOPS = VLC_BYTES;
	private final int PERBAND = 5;

	public static String tag = "vlc";
	/**
	 * Consecutive failed decodes across calls; decodeRGB forces a stop or complete state when it
	 * reaches 60.
	 */
	static int continueFail = 0;

	public static class FRAME{
		public boolean isfinish = false;
		public int		index = 0;
		/**
		 * Holds 8 data bytes plus, at position 8, the received checksum byte.
		 */
		public byte[] 	bytes = new byte[VLC_BYTES+1];
	}

	public static class RGB{
		public double r = 0;
		public double g = 0;
		public double b = 0;
		public int rgb = 0;
	}

	public static class COLOR_COUNT{
		public int rgb = 0;
		public double count = 0;//total pixels of one color/band
	}

	/**
	 * Negative codes returned in place of a frame index when decoding fails.
	 */
	public class ERROR_INFO{
		public static final int no_1_head = -801;
		public static final int no_2_head = -802;
		public static final int band = -811;
		public static final int valid = -812;
		public static final int checksum = -813;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing VLC_v14 object; the int
	 * constructor arguments are stored as doubles.
	 */
	public class Point
	{
		public double x = 0;
		public double y = 0;

		public Point(int x, int y)
		{
			this.x = x;
			this.y = y;
		}
	}

	public static enum mobile_model
	{
		unknown,
		SAMSUNG_S4;
	}

	/**
	 * Ordinals match the bit code r + 2g + 4b built in bgra2bin_s4, e.g. YELLOW = red + green = 3
	 * and WHITE = 7.
	 */
	public static enum COLOR
	{
		BLACK,
		RED,
		GREEN,
		YELLOW,
		BLUE,
		PURPLE,
		CYAN,
		WHITE;
	}

	/**
	 * resetData sets OPEN; the first successful decode moves OPEN to START; a gray image or 60
	 * failures moves START to STOP and FINISH to COMPLETE; FINISH is set from any state once
	 * frames 0 through the last index are all decoded.
	 */
	public static enum VLC_FSM
	{
		CLOSE,		
		OPEN,
		START,
		STOP,
		FINISH,
		COMPLETE;
	}
	
	/**
	 * All decoder state is static, so constructing an instance resets any decode in progress for
	 * every user of the class.
	 */
	public VLC_v14()
	{
		resetData(true, mobile_model.SAMSUNG_S4);
	}
	
	/**
	 * Linear scan seeded with the first element; an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static double max(double[] db)
	{
		double max_tx = db[0];
		for(double value : db)
		{
			if(max_tx < value)
			{
				max_tx = value;				
			}
		}
		
		return max_tx;
	}
	
	/**
	 * Replaces every slot with a fresh FRAME and forgets the last-frame info from frame 0, so
	 * getFramesInTotal reports 256 until frame 0 is decoded again.
	 */
	public static void resetData(boolean bFDBack, mobile_model model)
	{
		g_model  = model;
		g_fsm = VLC_FSM.OPEN;
		lastframe_index = VLC_FRAMES;
		lastframe_bits 	= VLC_BYTES;

		for(int index = 0; index < VLC_FRAMES; index++)
		{
			g_frames[index] = new FRAME();
			g_frames[index].index = 0;
			g_frames[index].isfinish = false;
			g_frames[index].bytes = new byte[VLC_BYTES+1];
		}
	}

	/**
	 * Samples every 4th pixel of the central half in both directions and reports true when every
	 * sampled pixel is near gray, meaning all channel differences are under 20, i.e. no colored
	 * band is visible.
	 */
	public static boolean checkLightStop(byte[] data, int width, int height)
	{
		boolean bStop = true;
		int rgb_index = 0;
		for(int i=height/4; i<height-height/4; i+=4)
		{
			for(int j=width/4; j<width-width/4; j+=4)
			{
				// The stride is VLC_WIDTH rather than width, so the RGB buffer is assumed to be
				// 640 pixels wide.
				rgb_index = (i * VLC_WIDTH + j) * 3;
				int r_g = (data[rgb_index+0]&0x0ff) - (data[rgb_index+1]&0x0ff);
				int g_b = (data[rgb_index+1]&0x0ff) - (data[rgb_index+2]&0x0ff);
				int b_r = (data[rgb_index+2]&0x0ff) - (data[rgb_index+0]&0x0ff);
				if(Math.abs(r_g) < 20 && Math.abs(g_b) < 20 && Math.abs(b_r) < 20)
				{
					
				}
				else
				{
					bStop = false;
					break;
				}
			}
		}
		
		return bStop;
	}

	/**
	 * Locates the brightest 3x3 cell block and returns its position scaled into the unit disc,
	 * with x from the row and y from the negated column. It returns (-1,-1) on a wrong frame size
	 * or when a dark-green pixel lies inside the central circle. Because Point is an inner class,
	 * this must be called on an instance.
	 */
	public Point getCenterOfCircle(byte[] data, int width, int height)
	{
		byte[] rgbdata = new byte[VLC_WIDTH*VLC_HEIGHT*3];
		yuv2rgb(data, rgbdata,VLC_WIDTH, VLC_HEIGHT);
		Point point = new Point(-1,-1);
		boolean isCentral = false;
		// The conversion above always uses 640x480, so the input must hold at least 460800 bytes
		// whatever width and height say.
		if(width == VLC_WIDTH  && height == VLC_HEIGHT)
		{
			// Any sample with green at most 100 within 240 pixels of the center ends the search at
			// once, returning the still unset (-1,-1).
			for(int i=0; i<height; i+=4)
			{
				for(int j=0; j<width; j+=4)
				{
					int rgb_index = (i * VLC_WIDTH + j) * 3;
					int g = rgbdata[rgb_index+1] & 0x0ff;
					if(g <= 100)
					{
						double distance = Math.sqrt((height/2-i) * (height/2-i) + (width/2-j) * (width/2 - j));
						if(distance > height/2 || distance > width/2)
						{

						}
						else
						{
							isCentral = true;
							break;
						}
					}
				}
				if(isCentral)
				{
					return point;
				}
			}

			// Builds a 32x32 grid sampling every 15th row and 20th column (rows 0..465, columns
			// 0..620), weighting brightness as 3R + 6G + B.
			int a[][] = new int[32][32];
			int temp = 0;
			for(int i=0, i1=0; i<height; i+=15, i1++)
			{
				for(int j=0, j1=0; j<width; j+=20, j1++)
				{
					int rgb_index = (i * width + j) * 3;
					temp = (rgbdata[rgb_index+0]&0x0ff)*3 + (rgbdata[rgb_index+1]&0x0ff)*6 + (rgbdata[rgb_index+2]&0x0ff)*1;
					a[i1][j1] = temp;
				}
			}

			int max = 0;
			// Slides a 3x3 window over top-left positions 0..29; strict > keeps the first maximum.
			// If every sum is 0, the point stays (-1,-1).
			for(int i=0; i<30; i++)
			{
				for(int j=0; j<30; j++)
				{
					int t = 0;
					for(int i1=0; i1<3; i1++)
					{
						for(int j1=0; j1<3; j1++)
						{
							t += a[i+i1][j+j1];
						}
					}
					if(t > max)
					{
						point.x = i;
						point.y = j;
						max = t;
					}
				}
			}
			// Maps positions 0..29 onto -1..1, e.g. 29 becomes 1 and 0 becomes -1; y is negated so
			// that higher columns map to lower values.
			point.x -= 14.5;
			point.x /= 14.5;
			point.y -= 14.5;
			point.y /= 14.5;
			point.y = 0 - (point.y);

			// Points outside the unit circle are scaled back onto it keeping their direction, e.g.
			// (1,-1) becomes about (0.707,-0.707).
			if (Math.sqrt(point.x * point.x + point.y * point.y) > 1) {
				Point p1 = new Point(0, 0);
				if (point.x != 0) {
					p1.x = Math.signum(point.x) * Math.sqrt(1 / (1 + (point.y * point.y) / (point.x * point.x)));
					p1.y = (p1.x / point.x) * point.y;
				} else {
					p1.y = 1;
				}

				point.x = p1.x;
				point.y = p1.y;
			} else {
				// Points within 0.2 of the center on both axes snap to (0,0).
				if ((point.x <= 0.2 && point.x >= -0.2) && (point.y <= 0.2 && point.y >= -0.2)) {
					point.x = 0;
					point.y = 0;
				}
			}
		}
		return point;
	}
	/**
	 * Always converts at 640x480, then decodeRGB checks the given width and height; returns the
	 * frame index, a combined index, or a negative error.
	 */
	public static int decodeYUV(byte[] data, int width, int height)
	{

		byte[] rgbdata = new byte[VLC_WIDTH*VLC_HEIGHT*3];
		yuv2rgb(data, rgbdata,VLC_WIDTH, VLC_HEIGHT);
		int err_index = decodeRGB(rgbdata, width, height);

		return err_index;
	}

	/**
	 * Packs all 256 slots as 10-byte records: a finished flag, then bytes 0..8, e.g. slot 3 starts
	 * at offset 30.
	 */
	public static byte[] readResult()
	{
		byte[] data = new byte[VLC_FRAMES*(1+8+1)];
		for(int i = 0; i < VLC_FRAMES; i++)
		{
			if(g_frames[i].isfinish)
			{
				data[i*(1+8+1)] = 1;
			}
			else
			{
				data[i*(1+8+1)] = 0;
			}

			for(int j=0; j<(1+8); j++)
			{
				data[i*(1+8+1)+1+j] = g_frames[i].bytes[j];
			}
		}
		return data;
	}

	public static VLC_FSM getDecodeStatus()		
	{
		return g_fsm;
	}
	/**
	 * Frame 0's first data byte is the last index, so a value of 9 gives 10 frames; before frame 0
	 * arrives it reports 256.
	 */
	public static int getFramesInTotal()
	{
		return (lastframe_index<VLC_FRAMES)?(lastframe_index+1):VLC_FRAMES;
	}

	/**
	 * Counts only slots below getFramesInTotal, so slots beyond the announced last frame are
	 * ignored.
	 */
	public static int getFramesDecoded()
	{
		int count = 0;
		int total = getFramesInTotal();
		for(int i = 0; i < total; i++)
		{
			if(true == g_frames[i].isfinish)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Compresses the NV21 frame to JPEG at quality 100 and writes it to a fixed path, deleting any
	 * old file first; I/O errors are only logged.
	 */
	public static void yuv2bmp(byte[] data, int width, int height, int onsd)
	{
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width,	height, null);	
		File file= new File("/tmp/", "yuv.bmp");
		Log.d("filename", file.getPath());

		try
		{
			if(file.exists()){
				file.delete();
			}
		 
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			yuvimage.compressToJpeg(new Rect(0, 0, width, height),
			100, baos);
			FileOutputStream outStream = new FileOutputStream(file.getPath());
			outStream.write(baos.toByteArray());
			outStream.close();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			Log.d("try","file not found");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.d("try","io exception");
		}
	}

	/**
	 * Converts NV21 (a full Y plane followed by interleaved V,U pairs shared by 2x2 pixel blocks)
	 * into packed 3-byte R,G,B pixels, after checking that both buffers are large enough.
	 */
	public static void yuv2rgb(byte[] yuv420sp, byte[] rgbBuf, int width, int height)
	{
		final int frameSize = width * height;
		if (rgbBuf == null)
			throw new NullPointerException("buffer 'rgbBuf' is null");
		if (rgbBuf.length < frameSize * 3)
			throw new IllegalArgumentException("buffer 'rgbBuf' size "
					+ rgbBuf.length + " < minimum " + frameSize * 3);

		if (yuv420sp == null)
			throw new NullPointerException("buffer 'yuv420sp' is null");

		if (yuv420sp.length < frameSize * 3 / 2)
			throw new IllegalArgumentException("buffer 'yuv420sp' size "
					+ yuv420sp.length + " < minimum " + frameSize * 3 / 2);

		int i = 0, y = 0;
		int uvp = 0, u = 0, v = 0;
		int y1192 = 0, r = 0, g = 0, b = 0;

		for (int j = 0, yp = 0; j < height; j++)
		{
			// Each chroma row serves two luma rows, hence j >> 1.
			uvp = frameSize + (j >> 1) * width;
			u = 0;
			v = 0;
			for (i = 0; i < width; i++, yp++)
			{
				y = (0xff & yuv420sp[yp]) - 16;
				if (y < 0)
					y = 0;
				// A new V,U pair is read on even columns and reused for the following odd column.
				if ((i & 1) == 0)
				{
					v = (0xff & yuv420sp[uvp++]) - 128;
					u = (0xff & yuv420sp[uvp++]) - 128;
				}

				// Coefficients are fixed point scaled by 1024, so clamping to 262143 and shifting
				// right by 10 yields 0..255.
				y1192 = 1192 * y;
				r = (y1192 + 1634 * v);
				g = (y1192 - 833 * v - 400 * u);
				b = (y1192 + 2066 * u);

				r = r < 0 ? 0 : r > 262143 ? 262143 : r;
				g = g < 0 ? 0 : g > 262143 ? 262143 : g;
				b = b < 0 ? 0 : b > 262143 ? 262143 : b;

				rgbBuf[yp * 3] = (byte) (r >> 10);
				rgbBuf[yp * 3 + 1] = (byte) (g >> 10);
				rgbBuf[yp * 3 + 2] = (byte) (b >> 10);
			}
		}
	}

	
	/**
	 * Returns -1 for null data, a wrong size or an unsupported model, an ERROR_INFO code on a
	 * decode failure, or otherwise the decoded frame index.
	 */
	public static int decodeRGB(byte[] data, int width, int height)
	{
		int err_index = -1;

		if(data == null)
		{
			Log.e(tag, "null data");
		}
		else
		{
			if(width == VLC_WIDTH  && height == VLC_HEIGHT)
			{

				// Both light-stop checks run before decoding, so a gray frame can end a transfer
				// even though it decodes nothing.
				if(VLC_v14.g_fsm ==  VLC_v14.VLC_FSM.FINISH)
				{
					if(true == checkLightStop(data, width, height))
					{
						VLC_v14.g_fsm = VLC_v14.VLC_FSM.COMPLETE;
					}
				}

				if(VLC_v14.g_fsm == VLC_v14.VLC_FSM.START)
				{
					if(true == checkLightStop(data, width, height))
					{
						VLC_v14.g_fsm = VLC_v14.VLC_FSM.STOP;
					}
				}


				RGB[] g_rgbs = new RGB[VLC_HEIGHT];
				for(int i=0; i<g_rgbs.length; i++)
				{
					g_rgbs[i] = new RGB();
				}
				COLOR_COUNT[] colors_new = new COLOR_COUNT[VLC_HEIGHT];
				for(int i=0; i<colors_new.length; i++)
				{
					colors_new[i] = new COLOR_COUNT();
				}


				err_index = -1;

				if(g_model == mobile_model.SAMSUNG_S4 || g_model == mobile_model.unknown)
				{
					RGB[] new_rgbs = bgra2bin_s4(data, g_rgbs);
					int color_count_new = decodeRGB_s4(new_rgbs, colors_new);
					err_index = calcColors_s4(colors_new, color_count_new);

					// Only a non-negative result resets the failure streak and moves OPEN to
					// START.
					if (err_index < 0) {
						++continueFail;
					} else {
						continueFail = 0;
						if (VLC_v14.g_fsm == VLC_v14.VLC_FSM.OPEN) {
							VLC_v14.g_fsm = VLC_v14.VLC_FSM.START;
						}
					}
					// After 60 straight failures, about two seconds at 30 fps, the transfer is
					// treated as ended.
					if (continueFail >= 60) {
						if (VLC_v14.g_fsm == VLC_v14.VLC_FSM.FINISH) {
							VLC_v14.g_fsm = VLC_v14.VLC_FSM.COMPLETE;
						} else if (VLC_v14.g_fsm == VLC_v14.VLC_FSM.START) {
							VLC_v14.g_fsm = VLC_v14.VLC_FSM.STOP;
						}
					}

				}
				else
				{
					Log.d(tag, "unknown android device");
				}

			}
			else
			{
				Log.e(tag, "w=" + width +", h=" + height);
			}
		}
		return err_index;
	}

	/**
	 * Averages each row over columns 160..479, then binarizes each channel against per-channel
	 * reference levels taken from stable rows, writing 0 or 1 per channel and a 3-bit code into
	 * old_rgbs.
	 */
	private static RGB[] bgra2bin_s4(byte[] rgbdata, RGB[] old_rgbs)
	{
		double TPmin = 0.5, TPRr = 0.5, TPRg = 0.50, TPRb = 0.6;

		RGB[] rgbs = new RGB[VLC_HEIGHT];
		for(int i=0; i<VLC_HEIGHT; i++)
		{
			rgbs[i] = new RGB();
			rgbs[i].b = 0;
			rgbs[i].g = 0;
			rgbs[i].r = 0;
			rgbs[i].rgb = 0;
		}

		// Each row sums 320 pixels, so dividing by VLC_WIDTH/2 gives the mean.
		for(int i=0; i<VLC_HEIGHT; i++)
		{
			for(int j=VLC_WIDTH/4; j<VLC_WIDTH-VLC_WIDTH/4; j++)
			{
				int rgb_index = (i * VLC_WIDTH + j) * 3;
				rgbs[i].r += (rgbdata[rgb_index+0] & 0x0ff);
				rgbs[i].g += (rgbdata[rgb_index+1] & 0x0ff);
				rgbs[i].b += (rgbdata[rgb_index+2] & 0x0ff);
			}
			rgbs[i].r /= VLC_WIDTH/2;
			rgbs[i].g /= VLC_WIDTH/2;
			rgbs[i].b /= VLC_WIDTH/2;
		}

		// Channels must start at 0 because the mixed-color branch below only ever sets bits to 1.
		for(int i=0; i<VLC_HEIGHT; i++)
		{
			old_rgbs[i].r = 0;
			old_rgbs[i].g = 0;
			old_rgbs[i].b = 0;
			old_rgbs[i].rgb = 0;
		}

		RGB max = new RGB();
		max.b = max.g = max.r = 0;

		// Initial reference: the first row whose channel exceeds 50, is within 5 of both
		// neighbours, and is more than half of each other channel.
		for(int i=1; i<VLC_HEIGHT-1; i++)
		{
			if(rgbs[i].r > 50 && Math.abs(rgbs[i].r-rgbs[i-1].r) < 5 && Math.abs(rgbs[i].r-rgbs[i+1].r) < 5 && rgbs[i].r > Math.max(rgbs[i].g/2, rgbs[i].b/2))
			{
				max.r = rgbs[i].r;
				break;
			}
		}
		for(int i=1; i<VLC_HEIGHT-1; i++)
		{
			if(rgbs[i].g > 50 && Math.abs(rgbs[i].g-rgbs[i-1].g) < 5 && Math.abs(rgbs[i].g-rgbs[i+1].g) < 5 && rgbs[i].g > Math.max(rgbs[i].r/2, rgbs[i].b/2))
			{
				max.g = rgbs[i].g;
				break;
			}
		}
		for(int i=1; i<VLC_HEIGHT-1; i++)
		{
			if(rgbs[i].b > 50 && Math.abs(rgbs[i].b-rgbs[i-1].b) < 5 && Math.abs(rgbs[i].b-rgbs[i+1].b) < 5 && rgbs[i].b > Math.max(rgbs[i].g/2, rgbs[i].r/2))
			{
				max.b = rgbs[i].b;
				break;
			}
		}

		for(int i=0; i<VLC_HEIGHT; i++)
		{
			// During the scan, any stable row above 100 replaces the reference, so later rows are
			// judged against the latest bright band seen.
			if(i>1 && i<VLC_HEIGHT-2)
			{
				if(rgbs[i].r > 100 && Math.abs(rgbs[i].r-rgbs[i-1].r) < 5 && Math.abs(rgbs[i].r-rgbs[i+1].r) < 5)
				{
					max.r = rgbs[i].r;
				}
				if(rgbs[i].g > 100 && Math.abs(rgbs[i].g-rgbs[i-1].g) < 5 && Math.abs(rgbs[i].g-rgbs[i+1].g) < 5)
				{
					max.g = rgbs[i].g;
				}
				if(rgbs[i].b > 100 && Math.abs(rgbs[i].b-rgbs[i-1].b) < 5 && Math.abs(rgbs[i].b-rgbs[i+1].b) < 5)
				{
					max.b = rgbs[i].b;
				}

				// Lowers the blue threshold when red's reference exceeds blue's by more than 30.
				if( (max.r - max.b) > 30 )
				{
					TPRb = 0.5;
				}
				else
				{
					TPRb = 0.6;
				}
			}

			// All channels below half their reference give black, and all above give white;
			// anything else is decided per channel.
			if((rgbs[i].r < max.r * TPmin) && (rgbs[i].g < max.g * TPmin) && (rgbs[i].b < max.b * TPmin))
			{
				old_rgbs[i].r = 0;
				old_rgbs[i].g = 0;
				old_rgbs[i].b = 0;
			}
			else if((rgbs[i].r > max.r * TPmin) && (rgbs[i].g > max.g * TPmin) && (rgbs[i].b > max.b * TPmin))
			{
				old_rgbs[i].r = 1;
				old_rgbs[i].g = 1;
				old_rgbs[i].b = 1;
			}
			else
			{
				// Each channel is set if it reaches its ratio of the row's strongest channel; e.g.
				// a row mean of (200,60,40) gives 200 >= 100 but 60 < 100 and 40 < 120, so only
				// red is set.
				double max_rgb = rgbs[i].r;
				if(rgbs[i].g > max_rgb)
					max_rgb = rgbs[i].g;
				if(rgbs[i].b > max_rgb)
					max_rgb = rgbs[i].b;

				if(rgbs[i].r >= max_rgb * TPRr)
				{
					old_rgbs[i].r = 1;
				}
				if(rgbs[i].g >= max_rgb * TPRg)
				{
					old_rgbs[i].g = 1;
				}
				if(rgbs[i].b >= max_rgb * TPRb)
				{
					old_rgbs[i].b = 1;
				}
			}
		}

		// 1 + 2 + 4 weights make the code equal to a COLOR ordinal.
		for(int i=0; i<VLC_HEIGHT; i++)
		{
			old_rgbs[i].rgb = (int)(old_rgbs[i].r + old_rgbs[i].g*2 + old_rgbs[i].b*4);
		}

		return old_rgbs;
	}

	/**********************************************************************
	 * Run-length encodes the binarized row colors into runs of
	 * (rgb, count), then cleans up the runs: single-row black/white runs
	 * and mixed colors are merged into their neighbours, and adjacent
	 * runs of the same color are joined.
	 ***********************************************************************/
	private static int decodeRGB_s4(RGB[] rgbs, COLOR_COUNT[] colors_new)
	{
		int color_count = 0;
		int color_count_new = 0;
		int row_delete = 0;
		int i,j;

		COLOR_COUNT[] colors = new COLOR_COUNT[VLC_HEIGHT];
		for(i=0; i<colors.length; i++)
		{
			colors[i] = new COLOR_COUNT();
		}

		for(i=0; i<VLC_HEIGHT; i++)
		{
			colors[i].count = 0;
			colors[i].rgb = 0;
		}

		///run-length encode the rows

		colors[0].count = 1;
		// Run 0 starts at row 0; color_count indexes the current run until the increment after the
		// loop turns it into a count.
		colors[0].rgb = rgbs[0].rgb;

		for(i=1; i<VLC_HEIGHT; i++)
		{
			if(rgbs[i].rgb != rgbs[i-1].rgb)
			{
				color_count++;
				colors[color_count].rgb = rgbs[i].rgb;
				colors[color_count].count = 1;
			}
			else
			{
				colors[color_count].count++;
			}
		}

		color_count++;

		///delete black and white between color
		for(i=1; i<color_count-1; i++)
		{
			// A one-row black run goes to a red or blue neighbour, checking the earlier one first.
			if(colors[i].count == 1 && colors[i].rgb == COLOR.BLACK.ordinal())
			{
				if(colors[i-1].rgb == COLOR.RED.ordinal() || colors[i-1].rgb == COLOR.BLUE.ordinal())
				{
					colors[i-1].count += colors[i].count;
				}
				else if(colors[i+1].rgb == COLOR.RED.ordinal() || colors[i+1].rgb == COLOR.BLUE.ordinal())
				{
					colors[i+1].count += colors[i].count;
				}
				else
				{
					// Counts are doubles, so a single row splits as 0.5 to each side.
					colors[i-1].count += colors[i].count/2;
					colors[i+1].count += colors[i].count/2;
				}
				colors[i].count = 0;

				++row_delete;
			}
			else if(colors[i].count == 1 && colors[i].rgb == COLOR.WHITE.ordinal())
			{
				if(colors[i-1].rgb == COLOR.GREEN.ordinal())
				{
					colors[i-1].count += colors[i].count;
				}
				else if(colors[i+1].rgb == COLOR.GREEN.ordinal())
				{
					colors[i+1].count += colors[i].count;
				}
				else
				{
					colors[i-1].count += colors[i].count/2;
					colors[i+1].count += colors[i].count/2;
				}
				colors[i].count = 0;

				++row_delete;
			}
		}

		///compact the remaining runs
		color_count_new = color_count - row_delete;
		// Shifts the non-empty runs forward; j ends at color_count - row_delete.
		for(i=0, j=0; i<color_count; i++)
		{
			if(colors[i].count > 0)
			{
				colors[j].count = colors[i].count;
				colors[j].rgb = colors[i].rgb;

				j++;
			}
		}
		color_count = color_count_new;

		///color pretreatment
		
		row_delete = 0;

		// Interior yellow, purple and cyan runs are split half to each neighbour and emptied.
		for(i=1; i<color_count_new-1; i++)
		{
			if(colors[i].count > 0 && (colors[i].rgb == COLOR.YELLOW.ordinal() || colors[i].rgb == COLOR.PURPLE.ordinal() || colors[i].rgb == COLOR.CYAN.ordinal()))
			{
				colors[i-1].count += colors[i].count/2;
				colors[i+1].count += colors[i].count/2;
				colors[i].count = 0;

				++row_delete;
			}
		}

		///delete 2 continuous color frames with same color
				
		for(i=0; i<color_count-1; i++)
		{
			// Same-color runs merge forward, also across one emptied run; e.g. RED 5, YELLOW 2,
			// RED 6 becomes RED 6, empty, RED 7, and then one RED run of 13.
			if(colors[i].rgb == colors[i+1].rgb && colors[i].count + colors[i+1].count > 0)
			{
				if(colors[i].count > 0 && colors[i+1].count > 0){row_delete++;}
				colors[i+1].count += colors[i].count;
				colors[i].count = 0;
			}
			else if(i<color_count-1 && colors[i+1].count == 0 && colors[i].rgb == colors[i+2].rgb && colors[i].count + colors[i+2].count > 0)
			{
				if(colors[i].count > 0 && colors[i+2].count > 0){row_delete++;}
				colors[i+2].count += colors[i].count;
				colors[i].count = 0;
			}
		}

		///copy the non-empty runs to the output

		color_count_new = color_count_new-row_delete;
		// Runs emptied by merging are dropped here, so colors_new holds only non-empty runs, in
		// order.
		for(i=0, j=0; i<color_count; i++)
		{
			if(colors[i].count > 0)
			{
				colors_new[j].count = colors[i].count;
				colors_new[j].rgb = colors[i].rgb;

				j++;
			}
		}

		return color_count_new;
	}


	/**
	 * Decodes up to two frames delimited by the first three blue runs longer than 3 rows.
	 */
	private static int calcColors_s4(COLOR_COUNT[] colors_new, int color_count_new)
	{
		int err_index = 0;
		int blue_index[] = {-1,-1,-1};

		// Collects at most three blue head indices; a missing first or second head selects the
		// matching error code.
		for(int i=0, j = 0; i<color_count_new ; i++)
		{
			if(j >= blue_index.length)
				break;
			if(colors_new[i].rgb == COLOR.BLUE.ordinal() && colors_new[i].count > 3)
			{
				blue_index[j] = i;
				j++;
			}
		}
		
		if(blue_index[0] == -1)
		{
			err_index = ERROR_INFO.no_1_head;//no 1st valid head[blue]
		}
		else if(blue_index[1] == -1)
		{
			err_index = ERROR_INFO.no_2_head;//no 2nd valid head[blue]
		}
		else
		{
			// Span used for band sizing: the rows between the heads plus half of each head.
			double totalcount = 0;
			for(int i=blue_index[0]+1; i<blue_index[1]; i++)
			{
				totalcount += colors_new[i].count;
			}
			// A head at the start or end of the run list may be cut off by the image edge, so the
			// other head's full count is used in its place.
			if(blue_index[0] == 0)
			{
				totalcount += colors_new[blue_index[1]].count;
			}
			else if(blue_index[1] == color_count_new-1)
			{
				totalcount += colors_new[blue_index[0]].count;
			}
			else
			{
				totalcount += (colors_new[blue_index[0]].count/2 + colors_new[blue_index[1]].count/2);
			}
			// calcFrame_s4 adjusts counts across the whole list in place, so the second decode
			// below sees counts already adjusted by the first.
			err_index = calcFrame_s4(colors_new, color_count_new, totalcount, blue_index[0], blue_index[1]);

			if(blue_index[2] != -1)
			{
				totalcount = 0;
				for(int i=blue_index[1]+1; i<blue_index[2]; i++)
				{
					totalcount += colors_new[i].count;
				}
				if(blue_index[1] == 0)
				{
					totalcount += colors_new[blue_index[2]].count;
				}
				else if(blue_index[2] == color_count_new-1)
				{
					totalcount += colors_new[blue_index[1]].count;
				}
				else
				{
					totalcount += (colors_new[blue_index[1]].count/2 + colors_new[blue_index[2]].count/2);
				}
				int err_index2 = calcFrame_s4(colors_new, color_count_new, totalcount, blue_index[1], blue_index[2]);
				// Both failing keeps the first error, and one failing keeps the other's result;
				// both succeeding packs them as first + second*1000, e.g. frames 5 and 6 give
				// 6005.
				err_index = (err_index < 0 && err_index2 < 0)?err_index:(err_index2<0)?err_index:(err_index<0?err_index2:err_index+err_index2*1000);

			}
		}
		return err_index;
	}

	/**
	 * Turns the runs between two heads into 40 symbols, checks length and checksum, and stores the
	 * frame in g_frames; returns the index or an error code.
	 */
	private static int calcFrame_s4(COLOR_COUNT[] colors_new, int color_count_new, double totalcount, int head_blue, int tail_blue)
	{
		int err_index = 0;
		FRAME frame = new FRAME();
		int code_bin[] = new int [BANDS*2];
		int bin_index = 0;
		double mix_add = 1;
		// Rows per band, taking the span as 42 band units; e.g. a span of 420 rows gives 10.
		double frame_count_color = totalcount / (BANDS+2);
		///red green blue mix
		for(int i=1; i<color_count_new-1; i++)
		{
			if(colors_new[i].rgb == COLOR.BLACK.ordinal())
			{
				// Runs whose length in band units has a middling fraction shift one row from a
				// neighbour, or give one away for white; e.g. black 24/10 = 2.4 becomes 26, which
				// later rounds to 3 bands.
				double bindex = colors_new[i].count/frame_count_color;
				bindex = (bindex-(int)bindex);
				if(bindex > 0.6 || bindex < 0.3)
				{
					continue;
				}
				colors_new[i-1].count -= mix_add;
				colors_new[i ].count += mix_add + mix_add;
				colors_new[i+1].count -= mix_add;
			}
			else if(colors_new[i].rgb == COLOR.GREEN.ordinal())
			{
				double bindex = colors_new[i].count/frame_count_color;
				bindex = (bindex-(int)bindex);
				if(bindex > 0.6 || bindex < 0.3)
				{
					continue;
				}
				if(colors_new[i-1].rgb == COLOR.WHITE.ordinal()) {colors_new[i-1].count -= mix_add;colors_new[i].count += mix_add;}
				if(colors_new[i+1].rgb == COLOR.WHITE.ordinal()) {colors_new[i+1].count -= mix_add;colors_new[i].count += mix_add;}
			}
			else if(colors_new[i].rgb == COLOR.BLUE.ordinal())
			{
				double bindex = colors_new[i].count/frame_count_color;
				bindex = (bindex-(int)bindex);
				if(bindex > 0.6 || bindex < 0.3)
				{
					continue;
				}
				if(colors_new[i-1].rgb == COLOR.WHITE.ordinal()) {colors_new[i-1].count -= mix_add;colors_new[i].count += mix_add;}
				if(colors_new[i+1].rgb == COLOR.WHITE.ordinal()) {colors_new[i+1].count -= mix_add;colors_new[i].count += mix_add;}
			}
			else if(colors_new[i].rgb == COLOR.RED.ordinal())
			{
				double bindex = colors_new[i].count/frame_count_color;
				bindex = (bindex-(int)bindex);
				if(bindex > 0.6 || bindex < 0.45)
				{
					continue;
				}
				if(colors_new[i-1].rgb == COLOR.WHITE.ordinal()) {colors_new[i-1].count -= mix_add;colors_new[i].count += mix_add;}
				if(colors_new[i+1].rgb == COLOR.WHITE.ordinal()) {colors_new[i+1].count -= mix_add;colors_new[i].count += mix_add;}
			}
			else if(colors_new[i].rgb == COLOR.WHITE.ordinal())
			{
				double bindex = colors_new[i].count/frame_count_color;
				bindex = (bindex-(int)bindex);
				if(bindex > 0.6 || bindex < 0.4)
				{
					continue;
				}
				colors_new[i-1].count += mix_add;
				colors_new[i ].count -= mix_add + mix_add;
				colors_new[i+1].count += mix_add;
			}
		}

		///decode frame
		for(int i=head_blue+1; i<tail_blue; i++)
		{
			// Runs of 2 rows or fewer between the heads produce no symbols.
			if(colors_new[i].count > 2)
			{
				int count_int = (int)(colors_new[i].count/frame_count_color);
				// Rounds up only at a fraction of 0.6 or more, e.g. 2.6 gives 3 bands and 2.5
				// gives 2.
				int repeats = (colors_new[i].count/frame_count_color - count_int)<0.6?count_int:(count_int+1);
				int j = 0;
				while(j<repeats && bin_index < BANDS && (colors_new[i].rgb == COLOR.RED.ordinal() || colors_new[i].rgb == COLOR.GREEN.ordinal() ||

						colors_new[i].rgb == COLOR.BLACK.ordinal() || colors_new[i].rgb == COLOR.WHITE.ordinal()))
				{
					// Red = 01, green = 10, black = 11 and white = 00; other colors emit nothing,
					// and output stops at 40 symbols.
					if(colors_new[i].rgb == COLOR.RED.ordinal())
					{
						code_bin[bin_index*2] = 0;
						code_bin[bin_index*2+1] = 1;
					}
					else if(colors_new[i].rgb == COLOR.GREEN.ordinal())
					{
						code_bin[bin_index*2] = 1;
						code_bin[bin_index*2+1] = 0;
					}
					else if(colors_new[i].rgb == COLOR.BLACK.ordinal())
					{
						code_bin[bin_index*2] = 1;
						code_bin[bin_index*2+1] = 1;
					}
					else if(colors_new[i].rgb == COLOR.WHITE.ordinal())
					{
						code_bin[bin_index*2] = 0;
						code_bin[bin_index*2+1] = 0;
					}
					bin_index++;
					j++;
				}
			}
		}
		
		// Exactly 40 symbols are required; fewer gives the valid error code.
		if(bin_index == BANDS)///total count legal judgement
		{
			frame.index = 0;
			int index = 0;
			// The first 8 bits, most significant first, are the frame index.
			for(int i=0; i<8; i++)
			{
				frame.index = frame.index <<1;
				frame.index += code_bin[index];
				index++;
			}
			int checksum_rx = frame.index;

			int byte_sum = 0;
			// Bits 8..79 become bytes 0..8, and only bytes 0..7 are folded into the XOR.
			for(int byte_index = 0; byte_index < VLC_BYTES+1; byte_index++)
			{
				for(int i=0; i<8; i++)
				{
					byte_sum <<= 1;
					byte_sum += code_bin[index];
					index++;
				}
				frame.bytes[byte_index] = (byte) byte_sum;
				if(byte_index < 8)
				{
					checksum_rx = checksum_rx ^ byte_sum;
				}
				byte_sum = 0;
			}

			// the transmitted checksum occupies the last 8 bits
			int checksum_tx = 0;
			// Bits 72..79 are bytes[8], complemented before comparison.
			for(int  i=0; i<8; i++)
			{
				checksum_tx = checksum_tx <<1;
				checksum_tx += code_bin[i + 72];
			}
			checksum_tx = (~checksum_tx);

			// The low 8 bits must match; e.g. index 3 with eight zero bytes needs bytes[8] = 0xFC.
			if((checksum_rx&0x0ff) == (checksum_tx&0x0ff))	///CHECKSUM legal judgement
			{
				frame.isfinish = true;
				err_index = frame.index;

				// The new frame object itself takes the slot, so a repeated index overwrites the
				// earlier copy.
				g_frames[frame.index] = frame;
				g_frames[frame.index].isfinish = frame.isfinish;
				g_frames[frame.index].index = frame.index;
				for(int byte_index = 0; byte_index < VLC_BYTES+1; byte_index++)
				{
					g_frames[frame.index].bytes[byte_index] = frame.bytes[byte_index];
				}

				// Frame 0's first two data bytes carry the last frame index and lastframe_bits.
				if(frame.index == 0)
				{
					lastframe_index	= (frame.bytes[0] & 0x0ff);
					lastframe_bits 	= (frame.bytes[1] & 0x0ff);
				}

				{
					// FINISH is set only when frame 0 is done, the last index is at least 1, and
					// every frame from 0 to that index is finished.
					if(g_frames[0].isfinish && lastframe_index>=1)
					{
						for(int i=0; i < lastframe_index + 1; i++)
						{
							if (g_frames[i].isfinish) {
								if (i == lastframe_index) {
									VLC_v14.g_fsm = VLC_v14.VLC_FSM.FINISH;
								}
							} else {
								break;
							}
						}
					}
				}
			}
			else
			{
				err_index = ERROR_INFO.checksum;
			}
		}
		else//total count illegal
		{
			err_index = ERROR_INFO.valid;
		}

		return err_index;
	}
}
