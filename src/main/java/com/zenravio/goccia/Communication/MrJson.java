/*
 * Turns one raw device readout into a single JSON string. The header bytes give block counts,
 * battery level, a button id, a version and a target, and the payload is split into typed records.
 * jsonMachine first copies the readout into a compact byte array and writes the header fields. It
 * then cuts the payload at each two-byte type marker and passes every slice to recordMaker.
 * recordMaker labels the slice, expands zero-run escapes and decodes per-slot values, using
 * timeMaker for the packed start time.
 */
package com.zenravio.goccia.Communication;

import com.zenravio.goccia.common.StringUtils;

import java.util.Date;
import java.util.Locale;

public class MrJson {

    public static String jsonMachine(){
        byte[] result = VLC_v14.readResult();
        // result[1] counts full 10-byte transport blocks and result[2] gives the bit length of the
        // final one; both are read unsigned.
        int N1 = result[1] & 0xFF;
        int N2 = result[2] & 0xFF;
        // result[3] is not masked, so it is read as a signed byte: 70 gives 3.70 and 0xF0 (-16)
        // gives 2.84.
        float power = result[3] / 100.0f + 3.0f;
        long bid;    //bid = button id
        // With both leading id bytes above 251, the fixed id 1000000 is used instead, and it is
        // tested again when sizing the header below.
        if ((result[4] & 0xFF) > 251 && (result[5] & 0xFF) > 251) {
            bid = 1000000;  //结尾
        } else {
            bid = ((result[4] & 0xFF) << 24) + ((result[5] & 0xFF) << 16) + ((result[6] & 0xFF) << 8) + (result[7] & 0xFF);
        }

        int version = 0;
        if ((result[8] & 0xFF)>251){
            version = 0;
        }
        else{
            version = result[8] & 0xFF;
        }

        long target = 0;
        if (version>=56){
            target = (((result[11] << 8) & 0xFF00) + (result[12] & 0xFF));
        }
        else{
            target = 0;
        }
        // Versions from 70 keep only their low 7 bits. This runs after the target check, so that
        // check sees the unmasked value and the header-size checks see the masked one.
        if (version>=70){
            version = version & 0x7F;
        }

        // Each transport block carries 8 payload bytes, and the last one carries N2/8 bytes: N1 =
        // 2 and N2 = 16 give 2*8 + 2 = 18.
        int effectiveLength = N1 * 8 + N2 / 8;
        byte[] shortResult = new byte[effectiveLength];
        for(int i=0;i<effectiveLength;i++){
            shortResult[i]=0;
        }
        // Block i spans result[i*10+1 .. i*10+10], and only its first 8 bytes go to
        // shortResult[i*8 ..]. The length guard stops early on a short readout.
        for (int i = 0; i < N1 + 1; i++) {
            if (i < N1) {
                for (int j = 0; j < 8 && i * 10 + j + 1 < result.length; j++) {
                    shortResult[i * 8 + j] = result[i * 10 + j + 1];
                }
            } else {
                for (int j = 0; j < N2 / 8 && i * 10 + j + 1 < result.length; j++) {
                    shortResult[i * 8 + j] = result[i * 10 + j + 1];
                }
            }
        }




        String json = "{";
        String createtimestamp = StringUtils.formatByActivateStyle(new Date());
        json = json + "\"createtimestamp\":\"" + createtimestamp + "\",";
        json = String.format(Locale.getDefault(), "%s\"buttonid\":%d,", json, bid);
        json = String.format(Locale.getDefault(), "%s\"version\":%s,", json, version);
        json = String.format(Locale.getDefault(), "%s\"device\":\"%s\",", json, DeviceSelecter.deviceString());
        json = String.format(Locale.getDefault(), "%s\"target\":%s,", json, target);
        json = String.format(Locale.getDefault(), "%s\"transport\":%d,", json, (N1 + 1) * 10 * 8);
        json = String.format(Locale.getDefault(), "%s\"virtual\":%d,", json, effectiveLength * 8);
        json = String.format(Locale.getDefault(), "%s\"battery\":%3.2f,", json, power);
        json = String.format(Locale.getDefault(), "%s\"raw\": [", json);

        // shortResult begins at result[1], so the header sits at its front: N1, N2, battery and
        // four id bytes take 7, the version one more and the target two more, which gives 10 for a
        // version-57 readout with an id.
        int head = 3 + 4;
        if (bid == 1000000) {
            head = 3;
        }
        if (version > 0) {
            head = head + 1;
        }
        if (version >= 57) {
            head = head + 2;
        }

        // The search for the end starts at head+1, so the marker at head is never taken as the
        // record's own end. With no later marker, the record runs to the end; tail is always past
        // head, so every pass advances.
        while(head<effectiveLength){
            int tail = head;
            for(int i=head+1;i<effectiveLength-1;i++){  //记录尾部，只要不一样就好
                int doubleByteType = ((shortResult[i] & 0xFF)<<8) + (shortResult[i+1] & 0xFF);
                if(0xFCFC == doubleByteType || 0xFDFD == doubleByteType || 0xFCFD == doubleByteType || 0xFFFE == doubleByteType || 0xFFFF == doubleByteType){
                    tail = i;
                    break;
                }
            }
            if(tail == head){
                tail = effectiveLength;
            }
            int length = tail - head;
            String recordString =recordMaker(shortResult, head,length);
            if ((head+length)<effectiveLength){
                recordString = String.format(Locale.getDefault(), "%s,",  recordString);
            }
            json = String.format(Locale.getDefault(), "%s%s",  json,recordString);

            head = head + length;
        }

        json = String.format(Locale.getDefault(), "%s]",  json);

        json = String.format(Locale.getDefault(), "%s}",  json);

        return json;
    }

    /**
     * Unpacks a 3-byte time. The first byte holds years past the base year in its high nibble and
     * the month in its low nibble. The top 5 bits of the second byte are the day. Its low 3 bits
     * plus the top 2 bits of the third byte form the hour, and the last 6 bits are the minute. For
     * example, 0x62 0x9E gives day 12, hour (2<<2)+2 = 10, minute 30.
     */
    private static String timeMaker(byte[] record, int offset) {
        int year = ((record[offset + 0] & 0xFF) >> 4) + 2013;
        int month = (record[offset + 0] & 0xFF) & (0x0F);
        int day = ((record[offset + 1] & 0xFF) >> 3);
        int hour = ((record[offset + 1] & 0x07) << 2) + ((record[offset + 2] & 0xFF) >> 6);
        int minute = ((record[offset + 2] & 0x3F));

        // The deprecated Date setters use the default time zone and a 0-based month, hence month -
        // 1.
        Date tempDate = new Date();
        tempDate.setYear(year - 1900);
        tempDate.setMonth(month - 1);
        tempDate.setDate(day);
        tempDate.setHours(hour);
        tempDate.setMinutes(minute);
        // Every conversion names argument 1, so all fields come from the same Date.
        String timeString = String.format(Locale.getDefault(), "%1tY-%1tm-%1td|%1tH:%1tM", tempDate, tempDate, tempDate, tempDate, tempDate);
        String prefix;
        prefix = "\"time_begin\":";

        return prefix + "\"" + timeString + "\"";
    }

    /**
     * Slices shorter than 5 bytes have no room for a type and a time, so they become {}.
     */
    private static String recordMaker(byte[] record, int start, int length) {
        int doubleByteType;


        String recordString = "{";

        if (length < 5) {
            recordString = String.format(Locale.getDefault(), "%s}", recordString);
        } else {
            doubleByteType = ((record[start] & 0xFF) << 8) + (record[start + 1] & 0xFF);

            switch (doubleByteType) {
                case 0xFCFC:
                    recordString = String.format("%s\"type\":\"steps\",", recordString);
                    break;
                case 0xFDFD:
                    recordString = String.format("%s\"type\":\"sleep\",", recordString);
                    break;
                case 0xFCFD:
                    recordString = String.format("%s\"type\":\"sport\",", recordString);
                    break;
                case 0xFFFE:
                    recordString = String.format("%s\"type\":\"idle\",", recordString);
                    break;
                case 0xFFFF:
                    recordString = String.format("%s\"type\":\"log\",", recordString);
                    break;
                default:
                    recordString = String.format("%s\"type\":\"others\",", recordString);
                    break;
            }


            // Output is capped at 2016 bytes. The spare slot lets the steps decoder read
            // newRecord[i + 1] at the last index without leaving the array.
            int realLength = 2016;
            byte[] newRecord = new byte[realLength + 1];
            int newLength = length;
            int j = 0;
            // expand FE FE <n> runs into n zero bytes
            for (int i = start; i < (start + length) && j < realLength; i++) {
                // FE FE n becomes n zero bytes, and the three escape bytes are skipped by the two
                // increments plus the loop step, so FE FE 03 yields 00 00 00.
                if (i + 2 < record.length && ((record[i] & 0xFF) == 0xFE) && ((record[i + 1] & 0xFF) == 0xFE)) {
                    for (int k = 0; k < (record[i + 2] & 0xFF) && j < realLength; k++) {
                        newRecord[j++] = 0;
                    }
                    i++;
                    i++;
                } else if (j < realLength) {
                    newRecord[j++] = (byte) (record[i] & 0xFF);
                }
                newLength = j;
            }


            if (doubleByteType == 0xFFFF || doubleByteType == 0xFFFE) {
                String timeString = timeMaker(newRecord, 2);
                recordString = String.format(Locale.getDefault(), "%s%s", recordString, timeString);
            } else if (doubleByteType == 0xFCFC || doubleByteType == 0xFDFD || doubleByteType == 0xFCFD) {
                String timeString = timeMaker(newRecord, 2);
                recordString = String.format(Locale.getDefault(), "%s%s,", recordString, timeString);

                recordString = String.format(Locale.getDefault(), "%s\"detail\":[", recordString);
                for (int i = 5; i < newLength; i++) {
                    switch (doubleByteType) {
                        case 0xFCFC:
                            // Steps use a variable-length code. A byte below 0x80 is half the
                            // count, so 0x20 gives 64. A high byte followed by a low one forms 6+7
                            // bits, so 0x85 0x10 gives (5<<7)+16 = 656. The two-byte forms consume
                            // both bytes.
                            if ((newRecord[i] & 0xFF) < 0x80) {
                                recordString = String.format(Locale.getDefault(), "%s%d", recordString, (newRecord[i] & 0xFF) * 2);
                            } else if ((newRecord[i + 1] & 0xFF) < 0x80) {
                                recordString = String.format(Locale.getDefault(), "%s%d", recordString, ((newRecord[i] & 0x3F) << 7) + ((newRecord[i + 1] & 0x7F)));
                                i++;
                            } else {
                                recordString = String.format(Locale.getDefault(), "%s%d", recordString, (newRecord[i + 1] & 0x7F));
                                i++;
                            }
                            break;
                        case 0xFCFD:
                            recordString = String.format(Locale.getDefault(), "%s%d", recordString, (newRecord[i] & 0xFF));
                            break;
                        case 0xFDFD:
                            recordString = String.format(Locale.getDefault(), "%s%d", recordString, (newRecord[i] & 0xFF));
                            break;
                    }
                    if (i < (newLength - 1)) {
                        recordString = String.format(Locale.getDefault(), "%s,", recordString);
                    }
                }
                recordString = String.format(Locale.getDefault(), "%s]", recordString);
            } else {
                // Other types dump the unexpanded bytes after the marker. %02X prints a byte in
                // unsigned form, so -2 shows as FE.
                recordString = String.format(Locale.getDefault(), "%s\"hex\":\"", recordString);
                for (int i = start + 2; i < (start + length); i++) {
                    recordString = String.format(Locale.getDefault(), "%s0x%02X,", recordString, record[i]);
                }
                recordString = String.format(Locale.getDefault(), "%s\"", recordString);
            }
            recordString = String.format(Locale.getDefault(), "%s}", recordString);
        }



        return recordString;
    }
}
