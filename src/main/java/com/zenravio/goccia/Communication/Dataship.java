/*
 * Computes daily activity and sleep summaries from per-slot arrays of a day record, a battery
 * percentage from a voltage, and calorie estimates from step counts. metaDataAnalysisByDay and
 * METADataAnalysisByDay run the same pipeline on two bean types. Steps are read as 10-minute slots
 * counted from midnight, the sport list is summed, and sleep is read as 5-minute slots counted
 * from 18:00. Every figure goes into a new HashMap under a string key. Both call calcSportCalorie
 * for the calorie figure, while calcTotalCalorie adds calcStaicCalorie to it. All fields are
 * constants, so calls can be made in any order.
 */
package com.zenravio.goccia.Communication;

import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.json_parse.GocciaBean;
import com.zenravio.goccia.json_parse.SmallMetaBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Dataship {

    //定义睡眠状态Deep_sleep：深睡，Shallow_sleep：轻睡，Awaken:清醒，0:无效数据
    public static final int SLP_DEEP			= 50;
    public static final int SLP_SHALLOW			= 30;
    public static final int SLP_WAKEUP        	= 0;
    public static final int SLP_AWAKEN        	= 10;
    /**
     * A step slot holding 0 to 29 steps counts as quiet; this constant is used only for step
     * slots.
     */
    public static final int THRESHOLD_QUIET     = 30;

    /**
     * Slots holding 20 are added to shallow minutes together with slots holding 30.
     */
    public static final int SLP_SHALLOW_OLD 	= 20;

    /**
     * Length in minutes of one step slot. A slot index times this gives minutes past midnight, and
     * calcSportCalorie multiplies each slot's energy by it.
     */
    public static final  int MINUTES_STEPS = 10;
    /**
     * Length in minutes of one sleep slot, so 288 slots cover 24 hours starting at 18:00.
     */
    public static final  int MINUTES_SLEEP = 5;
    public static final  int MINUTES_SPORT = 5;

    //根据一天的DayBean计算所需的统计结果
    public static Map<String, Object> metaDataAnalysisByDay(SmallMetaBean.Meta dayJson, float height, float weight, int age, int sex) {
        // Requires steps, sport and sleep to be non-null, and each getDetail() to return an
        // ArrayList of Integer, or the casts throw ClassCastException. Every key is written even
        // for an empty day, with the time strings left at their defaults.
        Map<String, Object> analysisResult = new HashMap<>();

        //步行相关数据
        int total_steps = 0;
        int total_minutes = 0;
        int total_quiet_time = 0;
        String sport_time_begin = "00:00";
        String sport_time_end = "00:00";

        SmallMetaBean.DataCollectionsMeta steps = dayJson.getSteps();
        ArrayList<Integer> detail_steps = (ArrayList<Integer>) steps.getDetail();

        int i;
        int step;
        // Every slot with at least one step adds a full 10 minutes, so slots of 5, 0 and 900 steps
        // give 905 steps and 20 minutes.
        for (i = 0; i < detail_steps.size(); i++) {
            step = detail_steps.get(i);
            total_steps += step;
            if (step > 0)
                total_minutes += MINUTES_STEPS;
        }


        // Distance uses a fixed 0.618 metres per step, truncated, so 1000 steps give 618.
        int total_meters = (int) (total_steps * 0.618f);

        int beginIndex = 0;
        int endIndex = 0;
        // The search for the first active slot starts at slot 36 (06:00), so steps logged before
        // 06:00 never set the start time. If nothing is found, beginIndex stays 0 and the start
        // stays "00:00".
        for( i = 36; i < detail_steps.size(); i ++) {
            if(detail_steps.get(i) != 0) {
                beginIndex = i;
                break;
            }
        }

        // Scans back for the last non-zero slot. A day with no steps, or with steps only in slot
        // 0, leaves endIndex 0 and the end time at "00:00".
        for( i = detail_steps.size() - 1; i >= 0; i --) {
            if(detail_steps.get(i) != 0) {
                endIndex = i;
                break;
            }
        }

        if (beginIndex != 0) {
            // Only the hour and minute of the parsed anchor are read, so the date part only
            // supplies a midnight base. Slot 45 adds 450 minutes and prints "07:30".
            Date d = StringUtils.parseByMinutes("1990-03-02|00:00");
            long longTime = d.getTime() + beginIndex * MINUTES_STEPS * 60 * 1000;
            d.setTime(longTime);

            String hour;
            String minute;

            // Hour and minute are zero-padded to two digits; the char '0' plus a String
            // concatenates rather than adding numbers.
            if (d.getHours() < 10) {
                hour = '0' + Integer.toString(d.getHours());
            } else {
                hour = Integer.toString(d.getHours());
            }

            if (d.getMinutes() < 10) {
                minute = '0' + Integer.toString(d.getMinutes());
            } else {
                minute = Integer.toString(d.getMinutes());
            }
            sport_time_begin = hour + ":" + minute;
        }

        // The end time uses the same arithmetic on endIndex, so it marks the start of the last
        // active slot: slot 100 prints "16:40", although that slot runs to 16:50.
        if (endIndex != 0) {
            Date d = StringUtils.parseByMinutes("1990-03-02|00:00");
            long longTime = d.getTime() + endIndex * MINUTES_STEPS * 60 * 1000;
            d.setTime(longTime);

            String hour;
            String minute;

            if (d.getHours() < 10) {
                hour = '0' + Integer.toString(d.getHours());
            } else {
                hour = Integer.toString(d.getHours());
            }

            if (d.getMinutes() < 10) {
                minute = '0' + Integer.toString(d.getMinutes());
            } else {
                minute = Integer.toString(d.getMinutes());
            }
            sport_time_end = hour + ":" + minute;
        }

        // Quiet slots are counted only from the first active slot up to, but not including, the
        // last one. When no step is found after 06:00 but earlier slots are non-zero, beginIndex
        // is 0 and the range starts at midnight.
        for( i = beginIndex; i < endIndex; i ++) {
            // The >= 0 check keeps negative slot values out of the quiet count.
            if (detail_steps.get(i) < THRESHOLD_QUIET && detail_steps.get(i) >= 0)
                total_quiet_time += MINUTES_STEPS;
        }

        // Tracks the longest run of consecutive quiet slots: steps 5, 40, 3, 2, 0 give runs of 1
        // and 3, so 30 minutes.
        int quiet_count_max = 0;
        int quiet_count = 0;
        for( i = beginIndex; i < endIndex; i ++) {
            if (detail_steps.get(i) < THRESHOLD_QUIET && detail_steps.get(i) >= 0) {
                quiet_count ++;
            } else {
                quiet_count = 0;
            }
            if(quiet_count > quiet_count_max) {
                quiet_count_max = quiet_count;
            }
        }
        int longest_quiet_time = quiet_count_max * MINUTES_STEPS;


        analysisResult.put("total steps", total_steps);
        analysisResult.put("total meters", total_meters);
        analysisResult.put("total minutes", total_minutes);
        // The cast truncates the float from calcSportCalorie, which covers every step slot of the
        // day, not only the active range.
        int total_calorie = (int) calcSportCalorie(detail_steps, height, weight, age, sex);
        analysisResult.put("total calorie", total_calorie);
        analysisResult.put("sport time begin", sport_time_begin);
        analysisResult.put("sport time end", sport_time_end);
        analysisResult.put("total quiet time", total_quiet_time);
        analysisResult.put("longest quiet time", longest_quiet_time);

        //运动相关数据
        SmallMetaBean.DataCollectionsMeta sport = dayJson.getSport();
        ArrayList<Integer> detail_sport = (ArrayList<Integer>) sport.getDetail();

        int sport_total_score = 0;
        // Every sport slot is added as is, with no threshold or sign check.
        for (i = 0; i < detail_sport.size(); i++) {
            int score = detail_sport.get(i);
            sport_total_score += score;
        }
        analysisResult.put("total sport score", sport_total_score);

        //睡眠相关数据
        int sleep_minutes = 0;
        int deep_minutes = 0;
        int shallow_minutes = 0;
        int awaken_minutes = 0;
        // Sleep times default to "18:00" because sleep slots are counted from 18:00.
        String sleep_time_begin = "18:00";
        String sleep_time_end = "18:00";
        int wakeup_times = 0;

        SmallMetaBean.DataCollectionsMeta sleep = dayJson.getSleep();

        ArrayList<Integer> detail_sleep = (ArrayList<Integer>) sleep.getDetail();

        int sleepBeginIndex = 0;
        int sleepEndIndex = 0;
        // Unlike the step search, the sleep search starts at slot 0. A first non-zero slot at
        // index 0 leaves sleepBeginIndex at 0 and the begin time at "18:00".
        for( i = 0; i < detail_sleep.size(); i ++) {
            if(detail_sleep.get(i) != 0) {
                sleepBeginIndex = i;
                break;
            }
        }

        for( i = detail_sleep.size() - 1; i >= 0; i --) {
            if(detail_sleep.get(i) != 0) {
                sleepEndIndex = i;
                break;
            }
        }

        if (sleepBeginIndex != 0) {
            // Slot 60 adds 300 minutes to 18:00 and prints "23:00". Times past midnight wrap, so
            // slot 156 adds 780 minutes and gives "07:00".
            Date d = StringUtils.parseByMinutes("1990-03-02|18:00");
            long longTime = d.getTime() + sleepBeginIndex * MINUTES_SLEEP * 60 * 1000;
            d.setTime(longTime);

            String hour;
            String minute;

            if (d.getHours() < 10) {
                hour = '0' + Integer.toString(d.getHours());
            } else {
                hour = Integer.toString(d.getHours());
            }

            if (d.getMinutes() < 10) {
                minute = '0' + Integer.toString(d.getMinutes());
            } else {
                minute = Integer.toString(d.getMinutes());
            }
            sleep_time_begin = hour + ":" + minute;
        }

        if (sleepEndIndex != 0) {
            Date d = StringUtils.parseByMinutes("1990-03-02|18:00");
            long longTime = d.getTime() + sleepEndIndex * MINUTES_SLEEP * 60 * 1000;
            d.setTime(longTime);

            String hour;
            String minute;

            if (d.getHours() < 10) {
                hour = '0' + Integer.toString(d.getHours());
            } else {
                hour = Integer.toString(d.getHours());
            }

            if (d.getMinutes() < 10) {
                minute = '0' + Integer.toString(d.getMinutes());
            } else {
                minute = Integer.toString(d.getMinutes());
            }
            sleep_time_end = hour + ":" + minute;
        }

        int quality;
        // The last non-zero slot is excluded from the totals. sleepBeginIndex is 0 when the first
        // slot is already non-zero, so slot 0 has no slot before it to read.
        for (i = sleepBeginIndex; i < sleepEndIndex; i++) {
            quality = detail_sleep.get(i);

            // Each positive slot adds 5 minutes to sleep_minutes whatever its value, so
            // sleep_minutes can be larger than the sum of the categories.
            if (quality > 0) {
                if (quality == SLP_DEEP)
                    deep_minutes += MINUTES_SLEEP;

                if (quality == SLP_SHALLOW)
                    shallow_minutes += MINUTES_SLEEP;
                if (quality == SLP_SHALLOW_OLD)
                    shallow_minutes += MINUTES_SLEEP;

                if (quality == SLP_AWAKEN)
                    awaken_minutes += MINUTES_SLEEP;
                if (quality == SLP_WAKEUP)
                    awaken_minutes += MINUTES_SLEEP;
                sleep_minutes += MINUTES_SLEEP;
            }
            // A wake-up is counted only on a change into an awake or zero state, so a run of
            // several awake slots counts once; slot 0 has nothing before it and is not counted.
            if (i > 0 && (quality == SLP_WAKEUP || quality == SLP_AWAKEN)) {
                int quality_pre = detail_sleep.get(i - 1);
                if (quality_pre != SLP_WAKEUP && quality_pre != SLP_AWAKEN){
                    wakeup_times ++;
                }
            }
        }

        analysisResult.put("sleep minutes", sleep_minutes);
        analysisResult.put("deep minutes", deep_minutes);
        analysisResult.put("shallow minutes", shallow_minutes);
        analysisResult.put("awaken minutes", awaken_minutes);
        analysisResult.put("sleep time begin", sleep_time_begin);
        analysisResult.put("sleep time end", sleep_time_end);
        analysisResult.put("wakeup times", wakeup_times);

        return analysisResult;
    }

    /**
     * Runs the same computation as metaDataAnalysisByDay on a GocciaBean.Data. A missing sleep
     * collection is replaced and stored back into dayJson before use, so the caller's bean is
     * changed. Steps and sport must still be present.
     */
    public static Map<String, Object> METADataAnalysisByDay(GocciaBean.Data dayJson, float height, float weight, int age, int sex) {
        Map<String, Object> analysisResult = new HashMap<>();

        //步行相关数据
        int total_steps = 0;
        int total_minutes = 0;
        int total_quiet_time = 0;
        String sport_time_begin = "00:00";
        String sport_time_end = "00:00";

        GocciaBean.DataCollections steps = dayJson.getSteps();
        ArrayList<Integer> detail_steps = (ArrayList<Integer>) steps.getDetail();

        int i;
        int step;
        for (i = 0; i < detail_steps.size(); i++) {
            step = detail_steps.get(i);
            total_steps += step;
            if (step > 0)
                total_minutes += MINUTES_STEPS;
        }


        int total_meters = (int) (total_steps * 0.618f);

        int beginIndex = 0;
        int endIndex = 0;
        // Same 06:00 start of the search as in metaDataAnalysisByDay.
        for( i = 36; i < detail_steps.size(); i ++) {
            if(detail_steps.get(i) != 0) {
                beginIndex = i;
                break;
            }
        }

        for( i = detail_steps.size() - 1; i >= 0; i --) {
            if(detail_steps.get(i) != 0) {
                endIndex = i;
                break;
            }
        }

        if (beginIndex != 0) {
            Date d = StringUtils.parseByMinutes("1990-03-02|00:00");
            long longTime = d.getTime() + beginIndex * MINUTES_STEPS * 60 * 1000;
            d.setTime(longTime);

            String hour;
            String minute;

            if (d.getHours() < 10) {
                hour = '0' + Integer.toString(d.getHours());
            } else {
                hour = Integer.toString(d.getHours());
            }

            if (d.getMinutes() < 10) {
                minute = '0' + Integer.toString(d.getMinutes());
            } else {
                minute = Integer.toString(d.getMinutes());
            }
            sport_time_begin = hour + ":" + minute;
        }

        if (endIndex != 0) {
            Date d = StringUtils.parseByMinutes("1990-03-02|00:00");
            long longTime = d.getTime() + endIndex * MINUTES_STEPS * 60 * 1000;
            d.setTime(longTime);

            String hour;
            String minute;

            if (d.getHours() < 10) {
                hour = '0' + Integer.toString(d.getHours());
            } else {
                hour = Integer.toString(d.getHours());
            }

            if (d.getMinutes() < 10) {
                minute = '0' + Integer.toString(d.getMinutes());
            } else {
                minute = Integer.toString(d.getMinutes());
            }
            sport_time_end = hour + ":" + minute;
        }

        // Quiet time and the longest quiet run follow the same range and threshold rules as in
        // metaDataAnalysisByDay.
        for( i = beginIndex; i < endIndex; i ++) {
            if (detail_steps.get(i) < THRESHOLD_QUIET && detail_steps.get(i) >= 0)
                total_quiet_time += MINUTES_STEPS;
        }

        int quiet_count_max = 0;
        int quiet_count = 0;
        for( i = beginIndex; i < endIndex; i ++) {
            if (detail_steps.get(i) < THRESHOLD_QUIET && detail_steps.get(i) >= 0) {
                quiet_count ++;
            } else {
                quiet_count = 0;
            }
            if(quiet_count > quiet_count_max) {
                quiet_count_max = quiet_count;
            }
        }
        int longest_quiet_time = quiet_count_max * MINUTES_STEPS;


        analysisResult.put("total steps", total_steps);
        analysisResult.put("total meters", total_meters);
        analysisResult.put("total minutes", total_minutes);
        int total_calorie = (int) calcSportCalorie(detail_steps, height, weight, age, sex);
        analysisResult.put("total calorie", total_calorie);
        analysisResult.put("sport time begin", sport_time_begin);
        analysisResult.put("sport time end", sport_time_end);
        analysisResult.put("total quiet time", total_quiet_time);
        analysisResult.put("longest quiet time", longest_quiet_time);

        //运动相关数据
        GocciaBean.DataCollections sport = dayJson.getSport();
        ArrayList<Integer> detail_sport = (ArrayList<Integer>) sport.getDetail();

        int sport_total_score = 0;
        for (i = 0; i < detail_sport.size(); i++) {
            int score = detail_sport.get(i);
            sport_total_score += score;
        }
        analysisResult.put("total sport score", sport_total_score);

        //睡眠相关数据
        int sleep_minutes = 0;
        int deep_minutes = 0;
        int shallow_minutes = 0;
        int awaken_minutes = 0;
        String sleep_time_begin = "18:00";
        String sleep_time_end = "18:00";
        int wakeup_times = 0;

        GocciaBean.DataCollections sleep = dayJson.getSleep();
        //没有睡眠数据时，补一组288个0的空数据
        if(sleep == null) {
            List<Integer> sleepDetail = new ArrayList<>();
            for (int _i = 0; _i < 288; _i ++) {
                sleepDetail.add(0);
            }
            dayJson.setSleep(new GocciaBean.DataCollections(new ArrayList<Map<String, Integer>>(), sleepDetail));
            // Reads the collection back from dayJson, so the rest of the method uses the stored
            // object.
            sleep = dayJson.getSleep();
        }

        ArrayList<Integer> detail_sleep = (ArrayList<Integer>) sleep.getDetail();

        int sleepBeginIndex = 0;
        int sleepEndIndex = 0;
        for( i = 0; i < detail_sleep.size(); i ++) {
            if(detail_sleep.get(i) != 0) {
                sleepBeginIndex = i;
                break;
            }
        }

        for( i = detail_sleep.size() - 1; i >= 0; i --) {
            if(detail_sleep.get(i) != 0) {
                sleepEndIndex = i;
                break;
            }
        }

        if (sleepBeginIndex != 0) {
            Date d = StringUtils.parseByMinutes("1990-03-02|18:00");
            long longTime = d.getTime() + sleepBeginIndex * MINUTES_SLEEP * 60 * 1000;
            d.setTime(longTime);

            String hour;
            String minute;

            if (d.getHours() < 10) {
                hour = '0' + Integer.toString(d.getHours());
            } else {
                hour = Integer.toString(d.getHours());
            }

            if (d.getMinutes() < 10) {
                minute = '0' + Integer.toString(d.getMinutes());
            } else {
                minute = Integer.toString(d.getMinutes());
            }
            sleep_time_begin = hour + ":" + minute;
        }

        if (sleepEndIndex != 0) {
            Date d = StringUtils.parseByMinutes("1990-03-02|18:00");
            long longTime = d.getTime() + sleepEndIndex * MINUTES_SLEEP * 60 * 1000;
            d.setTime(longTime);

            String hour;
            String minute;

            if (d.getHours() < 10) {
                hour = '0' + Integer.toString(d.getHours());
            } else {
                hour = Integer.toString(d.getHours());
            }

            if (d.getMinutes() < 10) {
                minute = '0' + Integer.toString(d.getMinutes());
            } else {
                minute = Integer.toString(d.getMinutes());
            }
            sleep_time_end = hour + ":" + minute;
        }

        int quality;
        for (i = sleepBeginIndex; i < sleepEndIndex; i++) {
            quality = detail_sleep.get(i);

            if (quality > 0) {
                if (quality == SLP_DEEP)
                    deep_minutes += MINUTES_SLEEP;

                if (quality == SLP_SHALLOW)
                    shallow_minutes += MINUTES_SLEEP;
                if (quality == SLP_SHALLOW_OLD)
                    shallow_minutes += MINUTES_SLEEP;

                if (quality == SLP_AWAKEN)
                    awaken_minutes += MINUTES_SLEEP;
                if (quality == SLP_WAKEUP)
                    awaken_minutes += MINUTES_SLEEP;
                sleep_minutes += MINUTES_SLEEP;
            }
            // i starts at sleepBeginIndex, which is 0 when the first slot is non-zero; slot 0 has
            // no slot before it and is not counted.
            if (i > 0 && (quality == SLP_WAKEUP || quality == SLP_AWAKEN)) {
                int quality_pre = detail_sleep.get(i - 1);
                if (quality_pre != SLP_WAKEUP && quality_pre != SLP_AWAKEN){
                    wakeup_times ++;
                }
            }
        }

        analysisResult.put("sleep minutes", sleep_minutes);
        analysisResult.put("deep minutes", deep_minutes);
        analysisResult.put("shallow minutes", shallow_minutes);
        analysisResult.put("awaken minutes", awaken_minutes);
        analysisResult.put("sleep time begin", sleep_time_begin);
        analysisResult.put("sleep time end", sleep_time_end);
        analysisResult.put("wakeup times", wakeup_times);

        return analysisResult;
    }

    //计算这一天步行完成度
    String stepsCompleteness(int steps, int target_steps) {
        // Package-private instance method. A target of 0 falls back to 8000 steps, and integer
        // division with no cap is used: 6000 steps give "75" and 12000 give "150". Zero or
        // negative steps give "0".
        int percent = 0;

        if (target_steps == 0) {
            target_steps = 8000;
        }
        if (steps > 0) {
            percent = (steps * 100) / target_steps;
        }
        return String.format(Locale.getDefault(), "%d", percent);
    }

    /**
     * Same rule for sleep minutes with a default target of 480, so 360 minutes give "75".
     */
    String sleepCompleteness(int sleep, int target_sleep) {
        int percent = 0;

        if (target_sleep == 0) {
            target_sleep = 480;
        }
        if (sleep > 0) {
            percent = (sleep * 100) / target_sleep;
        }
        return String.format(Locale.getDefault(), "%d", percent);
    }

    //计算电池电量百分比
    //参数：电池电压
    public static String batteryPercent(float voltage) {
        // Voltages and percentages are paired by index, both descending. A voltage at or above
        // 4.15 gives 100 and one at or below 3.50 gives 1. A voltage in between is interpolated
        // linearly between the two entries that bracket it, and the result is truncated.
        float percent = 100;

        float[] array = new float[] { 4.15f, 4.14f, 4.13f, 4.12f, 4.10f, 4.08f, 4.05f, 4.03f, 3.97f, 3.93f, 3.90f, 3.87f, 3.84f, 3.81f, 3.79f, 3.77f, 3.76f, 3.74f, 3.73f, 3.72f, 3.71f, 3.70f, 3.69f, 3.68f, 3.66f, 3.65f, 3.64f, 3.63f, 3.61f, 3.59f, 3.58f, 3.55f, 3.50f };

        //对应百分比
        int[] PercentageArray = new int[] { 100, 98, 95, 93, 91, 89, 87, 85, 80, 75, 70, 65, 60, 55,50,45, 40, 34, 29, 24, 22, 20, 18, 17, 15, 13, 11, 9, 7, 5, 4, 2, 1 };
        for (int i = 0; i < array.length - 1; i++) {
            if (voltage >= array[0]) {
                percent = 100;
                break;
            }
            if (voltage <= array[array.length - 1]) {
                percent = 1;
                break;
            }
            if (voltage < array[i] && voltage >= array[i + 1]) {
                // Example: 3.95 V lies between 3.97 (80) and 3.93 (75), giving about 75 + 5 × 0.02
                // / 0.04 = 77.5, returned as "77". Because the voltages strictly descend, at most
                // one pair matches, so looping on after a match does not change the result.
                percent = PercentageArray[i + 1] + ((PercentageArray[i] - PercentageArray[i + 1]) * (voltage - array[i + 1]) / (array[i] - array[i + 1]));
            }
        }
        return Integer.toString((int) percent);
    }

    //计算运动卡路里
    static float calcSportCalorie(List<Integer> stepsArray, float height, float weight, float age, int sex) {
        // The result is only the movement energy summed over all slots, since cal_static_moment
        // stays 0 here.
        float cal_static_moment         = 0.f;//静息卡路里
        float cal_sports                = 0.f;//当时速度热量
        float buju                      = 0.f;//步幅

        //步频与步幅系数对照表
        float[][] buju_bupinArray       = {
                {1.6f, 0.3f},
                {2.0f, 0.4f},
                {2.5f, 0.5f},
                {3.0f, 0.6f},
                {3.5f, 0.75f},
                {4.0f, 1.2f},
        };

        int				Time_step               = MINUTES_STEPS;//采集时间间隔,每条数据的时间参数
        float			bupin;//当时速度步频
        float			mySpeed;//当时速度km/h
        float			K;//当时速度热量转换系数

        for(int i = 0; i < stepsArray.size(); i++){
            // Dividing by 600, the seconds in a 10-minute slot, gives steps per second. This
            // divisor is fixed and does not follow MINUTES_STEPS.
            bupin = (float)stepsArray.get(i) / 600;//步频
            //如果步频不高于1.6，则步幅系数按照0.3计算
            if (bupin <= buju_bupinArray[0][0]) {
                buju = buju_bupinArray[0][1] * height;
            } else {
                //如果步频大于4.0，则步幅系数按照1.2计算
                if (bupin > buju_bupinArray[buju_bupinArray.length - 1][0]) {
                    buju = buju_bupinArray[buju_bupinArray.length - 1][1] * height;
                } else { //步频在1.6到4.0之间
                    for (int j = 0; j < buju_bupinArray.length - 1; j++) {
                        // A cadence in the range (lower, upper] takes the factor of the upper row,
                        // so both 1.8 and 2.0 use 0.4.
                        if (bupin > buju_bupinArray[j][0] && bupin <= buju_bupinArray[j + 1][0]) {
                            buju = buju_bupinArray[j + 1][1] * height;
                            break;
                        }
                    }
                }
            }

            buju /= 100;

            // Example: 1200 steps with height 170 and weight 60 give cadence 2.0, factor 0.4 and
            // stride 68, which becomes 0.68. Speed is 2.0 × 3600 × 0.68 / 1000 = 4.896, K is
            // 0.102, and the slot adds 10 × 60 × 0.102 = 61.2. A slot with 0 steps has speed 0 and
            // adds nothing.
            mySpeed = (bupin * 3600) * buju / 1000;

            K = 0.25f * mySpeed / 12;

            cal_sports += ((float) Time_step) * weight * K;
        }

        float calories = cal_static_moment + cal_sports;//总卡路里
        return calories;
    }

    //计算静息卡路里
    float calcStaicCalorie(List<Integer> stepsArray, float height, float weight, float age, int sex) {
        float cal_static_moment         = 0.f;//静息卡路里
        int				sexWorth        = 0;//性别的值，男性5，女性-161

        // Only sex equal to 1 gets 5; every other value gets -161.
        sexWorth = 5;
        if(sex != 1)
            sexWorth = -161;

        //根据性别、身高、体重、年龄计算一天的热量，再除以每天的60*24分钟，得到每分钟的热量
        int             Time_step = MINUTES_STEPS;//采集时间间隔,每条数据的时间参数
        // The daily figure is spread over 1440 minutes, then multiplied by 10 minutes per slot and
        // by the slot count, so 144 slots return the whole daily figure. Weight 60, height 170,
        // age 30 and sex 1 give 1020 + 918 - 90 + 5 = 1853.
        cal_static_moment = (17 * weight + 5.4f * height - 3 * age + sexWorth) / (60 * 24) * (float)Time_step * (float)stepsArray.size();

        return cal_static_moment;
    }

    float calcTotalCalorie(List<Integer> stepsArray, float height, float weight, float age, int sex) {
        float cal_static_moment         = 0.f;//静息卡路里
        float cal_sports                = 0.f;//当时速度热量

        // Adds the resting estimate to the movement estimate, both computed over the same slot
        // list.
        cal_static_moment = calcStaicCalorie(stepsArray, height, weight, age, sex);
        cal_sports = calcSportCalorie(stepsArray, height, weight, age, sex);

        float calories = cal_static_moment + cal_sports;//总卡路里
        return calories;
    }

    void calcTotalMeters(List<Integer> stepsArray, float height, float weight, float age, int sex) {

    }

}
