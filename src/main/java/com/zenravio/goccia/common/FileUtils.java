package com.zenravio.goccia.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * File helpers for filesDir and for the private config folder ("app_config", from
 * Context.getDir) that holds userDefault.json and the per-button activation files.
 */
public class FileUtils {

	/**
	 * Renaming this moves the config folder; files saved under the old name are no longer found.
	 */
	private static final String CONFIG_DIR = "config";

	/**
	 * Deletes a file in filesDir.
	 */
	public static boolean delete(Context context, String fileName) {
		// False when the file does not exist or cannot be deleted.
		return new File(context.getFilesDir(), fileName).delete();
	}

	private static File getConfigFile(Context context, String fileName) {
		return new File(context.getDir(CONFIG_DIR, Context.MODE_PRIVATE), fileName);
	}

	/**
	 * Writes the text (UTF-8) to a file in the config folder, replacing it.
	 */
	public static void writeToConfig(Context context, String fileName, String content) {
		writeToFile(getConfigFile(context, fileName), content);
	}

	/**
	 * Reads a config file as UTF-8 text; null when it does not exist.
	 */
	public static String readFromConfig(Context context, String fileName) {
		byte[] bytes = readBytesFromConfig(context, fileName);
		if (bytes == null) {
			return null;
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads a config file as bytes; null when it does not exist.
	 */
	public static byte[] readBytesFromConfig(Context context, String fileName) {
		File file = getConfigFile(context, fileName);
		// A missing file gives null. An existing empty file gives an empty array, and so an empty
		// string from readFromConfig.
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at end of file; only the first len bytes of the buffer are valid.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			// A read error also gives null, so callers cannot tell it from a missing file.
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public static boolean deleteFromConfig(Context context, String fileName) {
		return getConfigFile(context, fileName).delete();
	}

	/**
	 * Reads four bytes from offset as an int, low byte first.
	 */
	public static int bytesToInt(byte[] src, int offset) {
		// The masks stop sign extension of bytes 0x80 and above. Example: 10 27 00 00 gives 0x2710
		// = 10000, and FF FF FF FF gives -1. Needs offset + 3 < src.length.
		return (src[offset] & 0xFF)
				| ((src[offset + 1] & 0xFF) << 8)
				| ((src[offset + 2] & 0xFF) << 16)
				| ((src[offset + 3] & 0xFF) << 24);
	}

	/**
	 * Returns the file base/rel, creating its parent folders. The file itself is not created.
	 */
	public static File createDic(Context context, String base, String rel) {
		File file = new File(base, rel);
		File parent = file.getParentFile();
		// A name without folders may have no parent, and then there is nothing to create.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file;
	}

	/**
	 * Writes the text (UTF-8) to the file, replacing it. Errors are only logged.
	 */
	public static void writeToFile(File file, String content) {
		OutputStream out = null;
		try {
			// Replaces the file if it exists. Parent folders are not created; a missing folder
			// fails and is only logged.
			out = new FileOutputStream(file);
			// A null content throws NullPointerException, which is not caught here.
			out.write(content.getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * The extension of a file name or path, without the dot; "" when there is none.
	 */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		int separator = fileName.lastIndexOf(File.separatorChar);
		// A dot before the last separator belongs to a folder name. "a.b/c" gives "", "photo.JPG"
		// gives "JPG" with its case kept, and "name." gives "".
		if (point == -1 || point < separator) {
			return "";
		}
		return fileName.substring(point + 1);
	}

	/**
	 * Close errors are only logged, so a failed close does not hide the result or the first error.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
