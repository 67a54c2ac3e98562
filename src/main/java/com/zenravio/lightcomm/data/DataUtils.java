/*
 * Static helpers that supply the timestamp and device-model fields written into LightParser's
 * JSON.
 */
package com.zenravio.lightcomm.data;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtils {

    /** return date with ActivateStyle. */
    public static String formatByActivateStyle(Date date) {
        // Date and time are joined by '|'.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd|HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

    /** return device info. */
    public static String deviceString() {
        return Build.MODEL;
    }
}
