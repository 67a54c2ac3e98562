/*
 * Decodes one raw byte packet into a JSON string. The header gives the frame count N and the
 * trailing bit count W, a battery value, a button id, a version and, for newer versions, a target.
 * parse copies eight payload bytes from each ten-byte frame into a flat buffer. It splits that
 * buffer into records at two-byte type markers, and recordMaker renders each record, using
 * timeMaker for start times. getResultJson returns an empty string until parse has run.
 */
package com.zenravio.lightcomm.data;

import java.util.Date;
import java.util.Locale;

public class LightParser {
    /**
     * Keeps the caller's array reference.
     */
    private byte[] mRawData;
    private String mResultJson;


    public LightParser(byte[] rawData) {
        mRawData = rawData;
        mResultJson = "";
    }

    public String getResultJson() {
        return mResultJson;
    }

    public String parse() {
        // For example, N=2 and W=40 give buffLen = 8*2 + 40/8 = 21 bytes.
        int N = mRawData[1] & 0xff;
        int W = mRawData[2] & 0xff;
        // Byte 3 is signed, so 20 gives 3.20 and -10 gives 2.90.
        float power = 3.0f + mRawData[3]/100.0f;

        // When bytes 4 and 5 are both above 251, the id is the fixed value 1000000; otherwise
        // bytes 4 to 7 form a big-endian id.
        long bid = ((mRawData[4] & 0xff) > 251 && (mRawData[5] & 0xff) > 251) ?
            1000000 : ((mRawData[4] & 0xff) << 24) +
            ((mRawData[5] & 0xff) << 16) +
            ((mRawData[6] & 0xff) << 8) +
            (mRawData[7] & 0xff);

        // Values above 251 count as version 0, and versions below 56 carry no target.
        int version = (mRawData[8] & 0xff) > 251 ? 0 : (mRawData[8] & 0xff);
        long target = version < 56 ? 0 : ((mRawData[11] << 8) & 0xff00) + (mRawData[12] & 0xff);
        // From 70 up the high bit is cleared; for example, 200 becomes 72.
        version = version < 70 ? version : (version & 0x7f);

        int buffLen = 8*N+W/8;
        byte[] buff = new byte[buffLen];
        for (int i = 0; i < buffLen; i++) {
            buff[i] = 0;
        }
        //decode 5B to 4B
        for (int i = 0; i < N+1; i++) {
            if (i < N) {
                for (int j = 0; j < 8; j++) {
                    buff[i*8 + j] = mRawData[i*10 + j + 1];
                }
            } else {
                for (int j = 0; j < W/8; j++) {
                    buff[i*8 + j] = mRawData[i*10 + j + 1];
                }
            }
        }
        String resultStr = "{";

        resultStr = resultStr + "\"createtimestamp\":" +
                "\"" + DataUtils.formatByActivateStyle(new Date()) + "\"" + ",";
        resultStr = String.format(Locale.getDefault(), "%s\"buttonid\":%d,", resultStr, bid);
        resultStr = String.format(Locale.getDefault(), "%s\"version\":%s,", resultStr, version);
        resultStr = String.format(Locale.getDefault(), "%s\"device\":\"%s\",",
                resultStr, DataUtils.deviceString());
        resultStr = String.format(Locale.getDefault(), "%s\"target\":%s,",
                resultStr, target);

        // Transport counts the bits of all N+1 ten-byte frames (N=2 gives 240); virtual counts the
        // bits kept in buff (21 bytes give 168).
        resultStr = String.format(Locale.getDefault(), "%s\"transport\":%d,",
                resultStr, 8*(N+1)*10);
        resultStr = String.format(Locale.getDefault(), "%s\"virtual\":%d,",
                resultStr, 8*buffLen);
        // English locale keeps the decimal separator a dot, so the number stays valid JSON.
        resultStr = String.format(Locale.ENGLISH, "%s\"battery\":%3.2f,", resultStr, power);

        resultStr = String.format(Locale.getDefault(), "%s\"raw\": [", resultStr);
        // Index 7 is the version byte (raw 8). A nonzero version skips it, and version 57 or above
        // also skips buff[8] and buff[9], which are raw 11 and 12, the target bytes. With the
        // fixed button id, the scan starts at buff[3], which is raw 4.
        int i = 7;
        if (bid == 1000000) {
            i = 3;
        }
        if (version > 0) {
            i++;
        }
        if (version >= 57) {
            i = i + 2;
        }
        int recordLen = 0; // raw data length in calculation.
        while (i < buffLen) {
            int recordEnd = i;

            // the next record starts at the next record-type marker
            for (int j = i + 1; j < buffLen - 1; j++) {
                int marker = ((buff[j] & 0xff) << 8) + (buff[j + 1] & 0xff);
                if (0xfcfc == marker ||
                        0xfdfd == marker ||
                                0xfcfd == marker ||
                                0xfffe == marker ||
                                0xffff == marker) {
                    recordEnd = j;
                    break;
                }
            }
            // No later marker was found, so the record runs to the end of the buffer.
            if (recordEnd == i) {
                recordEnd = buffLen;
            }
            recordLen = recordEnd - i;
            String record = recordMaker(buff, i, recordLen);
            // Adds a comma between records but not after the last one.
            if (i + recordLen < buffLen) {
                record = String.format(Locale.getDefault(),"%s,", record);
            }

            resultStr = String.format(Locale.getDefault(),"%s%s", resultStr, record);
            i += recordLen;

        }
        resultStr = String.format(Locale.getDefault(),"%s]", resultStr);
        resultStr = String.format(Locale.getDefault(),"%s}", resultStr);
        mResultJson = resultStr;
        return resultStr;
    }

    /**
     * Unpacks three bytes: year offset from 2013 and month in byte 0, day and high hour bits in
     * byte 1, low hour bits and minute in byte 2. For example, 0x52 0x9E gives day 10, hour 8+2=10
     * and minute 30.
     */
    private String timeMaker(byte[] record, int offset) {
        int Y = ((record[offset + 0] & 0xff) >> 4) + 2013;
        int m = (record[offset + 0] & 0xff) & 0x0f;
        int d = (record[offset + 1] & 0xff) >> 3;
        int H = (((record[offset + 1] & 7) << 2) + ((record[offset + 2] & 0xff) >> 6));
        int M = record[offset + 2] & 0x3f;

        // Seconds left over from the current time are never printed; the fields are read in the
        // default time zone.
        Date tempDate = new Date();
        tempDate.setYear(Y - 1900);
        tempDate.setMonth(m - 1);
        tempDate.setDate(d);
        tempDate.setHours(H);
        tempDate.setMinutes(M);
        // The explicit index 1 reuses the first argument for every field, giving
        // year-month-day|hour:minute.
        String datetString = String.format(Locale.getDefault(), "%1tY-%1tm-%1td|%1tH:%1tM",
                tempDate, tempDate, tempDate, tempDate, tempDate);

        String resultString = "\"time_begin\":";
        return resultString + "\"" + datetString + "\"";
    }


    /**
     * The first argument is the whole buffer, and the record spans offset to offset+recordLen. A
     * record under five bytes, too short for a marker and three time bytes, becomes "{}".
     */
    private String recordMaker(byte[] record, int offset, int recordLen) {
        String resultString = "{";
        if (recordLen < 5) {
            // deal error
            resultString = String.format(Locale.getDefault(), "%s}", resultString);
            return resultString;
        }
        int recordType = ((record[offset + 0] & 0xff) << 8) +
                (record[offset + 1] & 0xff);
        switch (recordType) {
            case 0xfcfc:
                resultString = String.format(Locale.getDefault(), "%s\"type\":\"steps\",",
                        resultString);
                break;
            case 0xfcfd:
                resultString = String.format(Locale.getDefault(), "%s\"type\":\"sport\",",
                        resultString);
                break;
            case 0xfdfd:
                resultString = String.format(Locale.getDefault(), "%s\"type\":\"sleep\",",
                        resultString);
                break;
            case 0xfffe:
                resultString = String.format(Locale.getDefault(), "%s\"type\":\"idle\",",
                        resultString);
                break;
            case 0xffff:
                resultString = String.format(Locale.getDefault(), "%s\"type\":\"log\",",
                        resultString);
                break;
            default:
                resultString = String.format(Locale.getDefault(), "%s\"type\":\"others\",",
                        resultString);
                break;
        }

        // Decoded bytes are capped at 2016; any input past that is dropped.
        byte[] expanded = new byte[2016];
        int startTimeOffset = 2;

        int writeIndex = 0;
        int expandedLen = recordLen;

        // expand 0xfe 0xfe <n> runs into n zero bytes
        for (int i = offset; (i < offset + recordLen) && (writeIndex < 2016); i++) {
            if ((i + 2 < record.length) &&
                    ((record[i] & 0xff) == 0xfe) && ((record[i + 1] & 0xff) == 0xfe)) {
                int run = record[i + 2] & 0xff;
                for (int j = 0; (j < run) && (writeIndex < expanded.length); j++) {
                    expanded[writeIndex++] = (byte) (0);
                }
                i = i + 2;
            } else if (writeIndex < expanded.length) {
                expanded[writeIndex++] = (byte) (record[i] & 0xff);
            }
            expandedLen = writeIndex;
        }

        // Log and idle records carry only their start time.
        if (recordType == 0xffff || recordType == 0xfffe) {
            String timeString = timeMaker(expanded, startTimeOffset);
            resultString = String.format(Locale.getDefault(), "%s%s", resultString, timeString);
        } else if (recordType == 0xfcfc || recordType == 0xfdfd || recordType == 0xfcfd) {
            String timeString = timeMaker(expanded, startTimeOffset);
            resultString =
                    String.format(Locale.getDefault(), "%s%s,", resultString, timeString);
            // Details start at expanded index 5, after two marker bytes and three time bytes.
            int offsetAdjust = 3;
            resultString = String.format(Locale.getDefault(), "%s\"detail\":[", resultString);
            for (int i = startTimeOffset + offsetAdjust; i < expandedLen; i++) {
                switch (recordType) {
                    case 0xfcfc: //steps
                        int next = (i + 1 < expanded.length) ? (expanded[i + 1] & 0xff) : 0;
                        // Below 128 the byte is halved steps, so 0x20 gives 64. A byte of 128 or
                        // more followed by a byte under 128 forms a 13-bit value: 0x81 0x10 gives
                        // 128+16=144. If both are 128 or more, only the low seven bits of the
                        // second byte are written; both the two-byte cases consume two bytes.
                        if ((expanded[i] & 0xff) < 128) {
                            resultString = String.format(Locale.getDefault(), "%s%d", resultString,
                                    (expanded[i] & 0xff) * 2);
                        } else if (next < 128) {
                            resultString = String.format(Locale.getDefault(), "%s%d", resultString,
                                    ((expanded[i] & 0x3f) << 7) + (next & 0x7f));
                            i = i + 1;
                        } else {
                            resultString = String.format(Locale.getDefault(), "%s%d", resultString,
                                    (next & 0x7f));
                            i = i + 1;
                        }
                        break;
                    case 0xfdfd: // sleep
                        resultString = String.format(Locale.getDefault(), "%s%d", resultString,
                                expanded[i] & 0xff);
                        break;
                    case 0xfcfd: // sport
                        resultString = String.format(Locale.getDefault(), "%s%d", resultString,
                                expanded[i] & 0xff);
                        break;
                    default:
                        break;
                }

                // Uses i after any two-byte step, so no comma follows the final value.
                if (i < expandedLen - 1) {
                    resultString = String.format("%s,", resultString);
                }
            }
            resultString = String.format("%s]", resultString);
        } else {
            // Records of any other type print their bytes after the marker as hex, taken from the
            // buffer before zero-run expansion, each followed by a comma.
            resultString = String.format("%s\"hex\":\"", resultString);
            for (int i = offset + 2; i < offset + recordLen; i++) {
                resultString = String.format("%s0x%02X,", resultString, record[i]);
            }
            resultString = String.format("%s\"", resultString);
        }

        resultString = String.format("%s}", resultString);
        return resultString;
    }

}
