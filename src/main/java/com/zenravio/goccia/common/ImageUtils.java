package com.zenravio.goccia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: loading from filesDir or a path, scaling, blurring, saving and image URIs.
 */
public class ImageUtils {

	/**
	 * Decodes filesDir/fileName; null when the file is missing or is not an image.
	 */
	public static Bitmap getBitmap(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		if (!file.exists()) {
			return null;
		}
		// decodeFile also returns null when the file is not a decodable image.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * Decodes the image file at an absolute path; null when it cannot be read.
	 */
	public static Bitmap getBitmapByPath(String filePath) {
		return BitmapFactory.decodeFile(filePath);
	}

	/**
	 * Returns a copy of the bitmap scaled to w x h.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		// filter true gives smoother scaling. w and h must be above 0, or createScaledBitmap
		// throws.
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * Returns a blurred copy of the bitmap: two box-blur passes of the given radius in each
	 * direction, which approach a Gaussian blur. Edge pixels are repeated outside the image.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		// The copy comes first, so sentBitmap is never changed and even radius < 1 returns a new
		// bitmap. ARGB_8888 gives the 8-bit channels unpacked below.
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Two int arrays of w*h; a 1000x1000 bitmap needs 4 MB each.
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			// each call blurs the rows and writes them transposed, so the second call blurs
			// the columns and transposes back
			boxBlurTranspose(pix, tmp, w, h, radius);
			boxBlurTranspose(tmp, pix, h, w, radius);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Box-blurs each row of src (w x h, ARGB) and writes the result transposed into dst (h x w).
	 */
	private static void boxBlurTranspose(int[] src, int[] dst, int w, int h, int r) {
		// Window of 2r+1 pixels; r = 2 averages 5.
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// Starting window for x = 0. Indexes below 0 clamp to pixel 0, so r = 2 sums pixels
			// 0,0,0,1,2.
			for (int i = -r; i <= r; i++) {
				int p = src[row + clamp(i, w)];
				// Unsigned shift keeps alpha at 0..255; a signed shift would make it negative for
				// alpha of 0x80 and above.
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				// Each average is at most 255, so the channels do not spill into each other. Index
				// x*h+y writes the pixel transposed.
				dst[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16)
						| ((sg / div) << 8) | (sb / div);
				// Slides the window by one: drops pixel x-r and adds x+r+1, clamped at the edges.
				// The cost per pixel is the same for any r.
				int out = src[row + clamp(x - r, w)];
				int in = src[row + clamp(x + r + 1, w)];
				sa += (in >>> 24) - (out >>> 24);
				sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				sb += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int size) {
		return i < 0 ? 0 : (i >= size ? size - 1 : i);
	}

	/**
	 * Saves the bitmap as filesDir/fileName: PNG when the name ends with ".png", JPEG otherwise.
	 */
	public static void saveImage(Context context, String fileName, Bitmap bitmap,
			int quality) throws IOException {
		// Only the name decides the format; ".PNG" also gives PNG.
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		// openFileOutput rejects names containing a path separator.
		FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			bitmap.compress(format, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * The bitmap compressed as PNG.
	 */
	public static byte[] compressBitmapToByte(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so quality has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		return out.toByteArray();
	}

	/**
	 * The path of a file:// URI (decoded); null for any other kind of URI.
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		// getPath returns the decoded path, so "%20" becomes a space.
		if (uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * The file path of a content:// image URI, read from the media store's DATA column; null
	 * when the provider does not give one. The intent is not needed for the lookup.
	 */
	public static String getAbsoluteImagePath(Activity activity, Uri uri, Intent intent) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// query may return null, for example when the provider is unavailable.
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// Only the first row is read. An empty cursor or a provider without the DATA column
			// gives null.
			if (column != -1 && cursor.moveToFirst()) {
				return cursor.getString(column);
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
