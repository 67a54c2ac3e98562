/*
 * Classifies sleep motion samples into deep, shallow and awake levels, and maps timestamps onto
 * daily slots and monthly file names. sleepQuality smooths the samples with backward and forward
 * three-sample averages and keeps the lower of the two. It then applies fixed thresholds and
 * clears isolated deep slots. The private helpers derive a day name, month file, slot count, slot
 * index and slot width from a Date and a record type. Sleep is shifted six hours forward, so sleep
 * from 18:00 onward counts toward the next day.
 */
package com.zenravio.goccia.Communication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsJson {

    /**
     * Returns one level per sample, or an empty list for three samples or fewer.
     */
    public static ArrayList<Integer> sleepQuality(List<Integer> sleepArray) {
        ArrayList<Integer> sleepDetail = new ArrayList<>();
        int num = sleepArray.size();
        ArrayList<Integer> FristMove = new ArrayList<>();
        ArrayList<Integer> SECMove = new ArrayList<>();
        ArrayList<Integer> THDMove = new ArrayList<>();
        ArrayList<Integer> FristMove2 = new ArrayList<>();
        ArrayList<Integer> SECMove2 = new ArrayList<>();
        ArrayList<Integer> THDMove2 = new ArrayList<>();
        ArrayList<Integer> acc = new ArrayList<>();
        if (num > 3) {
            for (int i = 0; i < num; i++) {
                FristMove.add(0);
                SECMove.add(0);
                THDMove.add(0);
                FristMove2.add(0);
                SECMove2.add(0);
                THDMove2.add(0);
                sleepDetail.add(Dataship.SLP_SHALLOW);
                // Tripling each sample makes a three-sample average of acc equal to the plain sum
                // of three raw samples.
                acc.add(sleepArray.get(i) * 3);
            }
            // FristMove[i] averages acc[i-2..i] and SECMove[i] averages acc[i..i+2]; slots a
            // window cannot reach stay 0.
            for (int i = num - 1; i >= 2; i--) {
                int MotionLever = 0;
                for (int j = 0; j < 3; j++) {
                    MotionLever = MotionLever + acc.get(i - j);
                }
                FristMove.set(i, MotionLever / 3);
            }

            for (int i = 0; i < num - 3; i++) {
                int MotionLever = 0;
                for (int j = 0; j < 3; j++) {
                    MotionLever = MotionLever + acc.get(i + j);
                }
                SECMove.set(i, MotionLever / 3);
            }

            // The lower average is kept, so a slot counts as quiet if either side is quiet. The
            // first three slots then take only the forward average and the last three only the
            // backward one.
            for (int i = 0; i < num; i++) {
                if (FristMove.get(i) >= SECMove.get(i)) {
                    THDMove.set(i, SECMove.get(i));
                } else {
                    THDMove.set(i, FristMove.get(i));
                }
            }
            for (int i = 0; i < 3; i++) {
                THDMove.set(i, SECMove.get(i));
            }
            for (int i = num - 3; i < num; i++) {
                THDMove.set(i, FristMove.get(i));
            }
            // Raw samples 2, 3, 4 give 9, which marks deep. A value of 120 or more marks awake,
            // and anything between stays shallow.
            for (int i = 0; i < num; i++) {
                if (THDMove.get(i) < 10) {
                    sleepDetail.set(i, Dataship.SLP_DEEP);
                }
                if (THDMove.get(i) >= 120) {
                    sleepDetail.set(i, Dataship.SLP_AWAKEN);
                }
            }

            for (int i = num - 1; i >= 1; i--) {
                int MotionLever = 0;
                for (int j = 0; j < 2; j++) {
                    MotionLever = MotionLever + THDMove.get(i - j);
                }
                FristMove2.set(i, MotionLever / 2);
            }

            for (int i = 0; i < num - 2; i++) {
                int MotionLever = 0;
                for (int j = 0; j < 2; j++) {
                    MotionLever = MotionLever + THDMove.get(i + j);
                }
                SECMove2.set(i, MotionLever / 2);
            }

            for (int i = 0; i < num; i++) {
                if (FristMove2.get(i) >= SECMove2.get(i)) {
                    THDMove2.set(i, SECMove2.get(i));
                } else {
                    THDMove2.set(i, FristMove2.get(i));
                }
            }
            for (int i = 0; i < 2; i++) {
                THDMove2.set(i, SECMove2.get(i));
            }
            for (int i = num - 2 - 1; i < num; i++) {
                THDMove2.set(i, FristMove2.get(i));
            }

            // A deep slot with no deep neighbour is reset to shallow. The scan reads values it has
            // already changed, and the first and last slots are never tested.
            for (int i = 1; i < num - 1; i++) {
                if (sleepDetail.get(i) == Dataship.SLP_DEEP && sleepDetail.get(i + 1) != Dataship.SLP_DEEP && sleepDetail.get(i - 1) != Dataship.SLP_DEEP) {
                    sleepDetail.set(i, Dataship.SLP_SHALLOW);
                }
            }
        }
        return sleepDetail;
    }

    /**
     * Sleep is shifted six hours before formatting, so 20:00 is named after the next day; the type
     * test ignores case.
     */
    private static String whichDay(Date timestamp,String type) {
        String name;
        if(type.compareToIgnoreCase("sleep") == 0){
            timestamp = new Date(timestamp.getTime()+21600L * 1000L);
            name = Dataport.convertFromDate(timestamp, "yyyy-MM-dd");
        }
        else{
            name = Dataport.convertFromDate(timestamp, "yyyy-MM-dd");
        }
        return name;
    }

    /**
     * This advances the caller's own Date by 24 hours, so the passed object is changed.
     */
    private static String whichNextDay(Date timestamp,String type){
        String name;
        timestamp.setTime(timestamp.getTime()+86400L * 1000L);
        name = whichDay(timestamp, type);
        return name;
    }

    private static String whichMonthFile(Date timestamp) {
        String month = Dataport.convertFromDate(timestamp, "yyyy-MM");
        String name = String.format("META_%s.json", month);
        return name;
    }

    private static String whichMonth(String dayname,String type) {
        Date date = Dataport.convertToDatetime(dayname, "yyyy-MM-dd");
        return whichMonthFile(date);
    }

    /**
     * Sport and sleep get 288 five-minute slots and other types get 144 ten-minute slots; the
     * match is case-sensitive.
     */
    private int whichLength(String type){
        int length;
        if(type.compareTo("sport")==0||type.compareTo("sleep")==0){
            length = 288;
        }
        else{
            length = 144;
        }
        return length;
    }

    /**
     * Sleep at 22:30 shifts to 04:30, giving index 270/5 = 54; steps at 13:47 give 827/10 = 82.
     */
    private int whichIndex(Date timestamp,String type){
        if(type.compareToIgnoreCase("sleep") == 0){
            timestamp = new Date(timestamp.getTime()+21600L * 1000L);
        }
        Integer hour = timestamp.getHours();
        Integer minute = timestamp.getMinutes();
        int index;
        if(type.compareTo("sport")==0||type.compareTo("sleep")==0){
            index = (60*hour+minute)/5;
        }
        else{
            index = (60*hour+minute)/10;
        }
        return index;
    }

    /**
     * Steps get 600 and every other type gets 300; the match is case-sensitive.
     */
    private int whichScale(String type){
        int scale = 300;
        if(type.compareTo("steps") == 0){
            scale = 600;
        }
        return scale;
    }
}
