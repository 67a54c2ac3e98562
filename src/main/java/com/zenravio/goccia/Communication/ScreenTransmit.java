/*
 * Encodes one screen command as a string of 0 and 1 characters in which each bit becomes a pulse
 * of different length. VLC_Screen picks an erase or mode command, a target, or a clock setting,
 * and builds it as 4 bytes. Byte2NSString turns each byte into binary. The bits are then expanded
 * behind a start pattern and the result is repeated five times.
 */
package com.zenravio.goccia.Communication;

import android.util.Log;

import com.zenravio.goccia.common.MyLogger;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScreenTransmit {

    /**
     * Only the low 8 bits are written, most significant first: 0xF5 gives 11110101. Callers rely
     * on this when they pass shifted ints.
     */
    private String Byte2NSString(int data) {
        String str = "";
        data = data & 0xFF;
        for (int i = 0; i < 8; i++) {
            if (((data >> 7 - i) & 1) == 1) {
                str += "1";
            } else {
                str += "0";
            }
        }
        return str;
    }

    /**
     * Only the first matching case is encoded: erase if earseall, else a nonzero target, else the
     * date. With none of them, an empty string is returned.
     */
    public String VLC_Screen(Date date, int target, boolean earseall, int model) {


        String command, lcdbin;
        int i, t1, t3;
        command = "";
        lcdbin = "";
        if (earseall) {
            // model -1 sends F5 AA AA AA; any other model sends F7 AA AA followed by the model's
            // low byte.
            if (model == -1) {
                t1 = 0xF5;
                command = command + Byte2NSString(t1);
                t1 = 0xAA;
                command = command + Byte2NSString(t1);
                t1 = 0xAA;
                command = command + Byte2NSString(t1);
                t1 = 0xAA;
                command = command + Byte2NSString(t1);
                lcdbin = lcdbin + "1000000";
            } else {
                t1 = 0xF7;
                command = command + Byte2NSString(t1);
                t1 = 0xAA;
                command = command + Byte2NSString(t1);
                t1 = 0xAA;
                command = command + Byte2NSString(t1);
                t1 = model;
                command = command + Byte2NSString(t1);
                lcdbin = lcdbin + "1000000";
            }

            // After the 1000000 start pattern, a 0 bit becomes 100 and a 1 bit becomes 10, so F5
            // becomes 10 10 10 10 100 10 100 10.
            for (i = 0; i < command.length(); i++) {
                if (command.charAt(i) == '0') {
                    lcdbin = lcdbin + "100";
                } else {
                    lcdbin = lcdbin + "10";
                }
            }
        } else if (target != 0) {
            // Targets outside 1000..30000 fall back to 10000. Adding 0xAA0000 fills the top byte,
            // so 8000 (0x1F40) is sent as F3 AA 1F 40.
            if (target < 1000 || target > 30000) {
                target = 10000;
            }
            t1 = 0xF3;
            command = command + Byte2NSString(t1);
            target = target + 0xAA0000;
            for (i = 0; i < 3; i++) {
                String tmp = Byte2NSString(target >> (2 - i) * 8);
                command = command + tmp;
            }
            lcdbin = lcdbin + "1000000";
            for (i = 0; i < command.length(); i++) {
                if (command.charAt(i) == '0') {
                    lcdbin = lcdbin + "100";
                } else {
                    lcdbin = lcdbin + "10";
                }
            }
        } else if (date != null) {
            t1 = 0xF1;
            command = command + Byte2NSString(t1);
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTime(date);
            long year = calendar.get(Calendar.YEAR);
            long month = calendar.get(Calendar.MONTH) + 1;
            long day = calendar.get(Calendar.DATE);
            long hour = calendar.get(Calendar.HOUR_OF_DAY);
            long minute = calendar.get(Calendar.MINUTE);
            long second = calendar.get(Calendar.SECOND);
            // Seconds from 30 round up to the next minute. Calendar.add carries into hour, day,
            // month and year, so every field is read again.
            if (second >= 30) {
                calendar.add(Calendar.SECOND, 60);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DATE);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }
            // Uses the bit layout MrJson.timeMaker unpacks: minute in bits 0-5, hour in 6-10, day
            // in 11-15, month in 16-19 and years past the base year in 20-23. Only the low three
            // bytes are sent.
            t3 = (int) (minute % 60 + (hour % 24) * 64 + (day % 32) * 2048 + (month % 13) * 65536 + ((year - 2013) % 16) * 1048576);
            for (i = 0; i < 3; i++) {
                String tmp = Byte2NSString(t3 >> (2 - i) * 8);
                command = command + tmp;
            }
            lcdbin = lcdbin + "1000000";
            for (i = 0; i < command.length(); i++) {
                if (command.charAt(i) == '0') {
                    lcdbin = lcdbin + "100";
                } else {
                    lcdbin = lcdbin + "10";
                }
            }

        }
        MyLogger.getLogger("dv-user@").d("lcdbin", lcdbin);

        boolean isReverse = false;
        if (isReverse) {
            lcdbin = lcdbin.replace("0", "I");
            lcdbin = lcdbin.replace("1", "0");
            lcdbin = lcdbin.replace("I", "1");
            Log.d("lcdbin", "lcdbin" + lcdbin);
        }
        String str = "";
        if (isReverse) {
            str = "1111";
        }
        for (i = 0; i < 5; i++) {
            str += lcdbin;
        }
        if (isReverse) {
            str += "0000";
        }

        return str;
    }
}
