/*
 * Holds one day's activity record: a date string, raw step and sport series with their imported
 * counterparts, and daily totals. Values go in either all at once through the full constructor or
 * field by field through setters, and come back unchanged through getters; nothing is computed or
 * checked here. Because it is Serializable, it can be stored or passed whole as long as the lists
 * and maps it references are serializable too.
 */
package com.zenravio.goccia.datamodel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MyDayData implements Serializable {
    /**
     * Kept as the string it was given; nothing here parses or validates it.
     */
    private String mDate;

    /**
     * Steps and sport each keep two forms side by side: a plain integer series and a list of
     * string-keyed integer maps. The class never keeps the two in step with each other.
     */
    private List<Integer> mDayStepsData;
    private List<Map<String, Integer>> mDayStepsImportedData;

    private List<Integer> mDaySportData;
    private List<Map<String, Integer>> mDaySportImportedData;

    /**
     * Totals are plain ints that stay 0 when the no-argument constructor is used, so a 0 cannot be
     * told apart from a value that was never set.
     */
    private int mTotal_minutes;
    /**
     * Sport start and end times stay strings, so no order between begin and end is enforced.
     */
    private String mSport_time_end;
    private int mTotal_calorie;
    private int mTotal_sport_score;
    private int mTotal_steps;
    private int mTotal_quiet_time;
    private String mSport_time_begin;
    private int mTotal_meters;
    private int mLongest_quiet_time;

    /**
     * Leaves every reference field null and every int 0 until setters fill them.
     */
    public MyDayData() {
    }

    /**
     * Parameters are positional and mix types, so order matters: the sport end time comes before
     * the calorie, score, steps and quiet-time totals, and the begin time follows them. Swapping
     * the two String arguments still compiles.
     */
    public MyDayData(
            String mDate,
            List<Integer> mDayStepsData,
            List<Map<String, Integer>> mDayStepsImportedData,
            List<Integer> mDaySportData,
            List<Map<String, Integer>> mDaySportImportedData,
            int mTotal_minutes,
            String mSport_time_end,
            int mTotal_calorie,
            int mTotal_sport_score,
            int mTotal_steps,
            int mTotal_quiet_time,
            String mSport_time_begin,
            int mTotal_meters,
            int mLongest_quiet_time) {
        this.mDate = mDate;
        // The lists are stored by reference, not copied, so later changes the caller makes to them
        // show through the getters.
        this.mDayStepsData = mDayStepsData;
        this.mDayStepsImportedData = mDayStepsImportedData;
        this.mDaySportData = mDaySportData;
        this.mDaySportImportedData = mDaySportImportedData;
        this.mTotal_minutes = mTotal_minutes;
        this.mSport_time_end = mSport_time_end;
        this.mTotal_calorie = mTotal_calorie;
        this.mTotal_sport_score = mTotal_sport_score;
        this.mTotal_steps = mTotal_steps;
        this.mTotal_quiet_time = mTotal_quiet_time;
        this.mSport_time_begin = mSport_time_begin;
        this.mTotal_meters = mTotal_meters;
        this.mLongest_quiet_time = mLongest_quiet_time;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    /**
     * Returns the stored list itself; editing it edits this record.
     */
    public List<Integer> getmDayStepsData() {
        return mDayStepsData;
    }

    public void setmDayStepsData(List<Integer> mDayStepsData) {
        this.mDayStepsData = mDayStepsData;
    }

    public List<Map<String, Integer>> getmDayStepsImportedData() {
        return mDayStepsImportedData;
    }

    public void setmDayStepsImportedData(
            List<Map<String, Integer>> mDayStepsImportedData) {
        this.mDayStepsImportedData = mDayStepsImportedData;
    }

    public List<Integer> getmDaySportData() {
        return mDaySportData;
    }

    public void setmDaySportData(List<Integer> mDaySportData) {
        this.mDaySportData = mDaySportData;
    }

    public List<Map<String, Integer>> getmDaySportImportedData() {
        return mDaySportImportedData;
    }

    public void setmDaySportImportedData(
            List<Map<String, Integer>> mDaySportImportedData) {
        this.mDaySportImportedData = mDaySportImportedData;
    }

    public int getmTotal_minutes() {
        return mTotal_minutes;
    }

    public void setmTotal_minutes(int mTotal_minutes) {
        this.mTotal_minutes = mTotal_minutes;
    }

    public String getmSport_time_end() {
        return mSport_time_end;
    }

    public void setmSport_time_end(String mSport_time_end) {
        this.mSport_time_end = mSport_time_end;
    }

    public int getmTotal_calorie() {
        return mTotal_calorie;
    }

    public void setmTotal_calorie(int mTotal_calorie) {
        this.mTotal_calorie = mTotal_calorie;
    }

    public int getmTotal_sport_score() {
        return mTotal_sport_score;
    }

    public void setmTotal_sport_score(int mTotal_sport_score) {
        this.mTotal_sport_score = mTotal_sport_score;
    }

    public int getmTotal_steps() {
        return mTotal_steps;
    }

    public void setmTotal_steps(int mTotal_steps) {
        this.mTotal_steps = mTotal_steps;
    }

    public int getmTotal_quiet_time() {
        return mTotal_quiet_time;
    }

    public void setmTotal_quiet_time(int mTotal_quiet_time) {
        this.mTotal_quiet_time = mTotal_quiet_time;
    }

    public String getmSport_time_begin() {
        return mSport_time_begin;
    }

    public void setmSport_time_begin(String mSport_time_begin) {
        this.mSport_time_begin = mSport_time_begin;
    }

    public int getmTotal_meters() {
        return mTotal_meters;
    }

    public void setmTotal_meters(int mTotal_meters) {
        this.mTotal_meters = mTotal_meters;
    }

    public int getmLongest_quiet_time() {
        return mLongest_quiet_time;
    }

    public void setmLongest_quiet_time(int mLongest_quiet_time) {
        this.mLongest_quiet_time = mLongest_quiet_time;
    }

}
