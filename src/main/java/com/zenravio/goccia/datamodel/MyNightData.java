/*
 * Holds one night's sleep record: a date string, a raw sleep series, an imported list of
 * string-keyed integer maps, the wake-up count, minute totals and begin and end times. All values
 * arrive through the single constructor and are then read or replaced through getters and setters;
 * nothing is derived or validated here.
 */
package com.zenravio.goccia.datamodel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Unlike MyDayData, this class has no no-argument constructor, so every instance must be built
 * with all ten values.
 */
public class MyNightData implements Serializable {
    private String mDate;

    private List<Integer> mNightSleepData;
    private List<Map<String, Integer>> mNightSleepImportedData;

    private int mWakeup_times;
    /**
     * The total, deep, awake and shallow minute fields are independent; nothing checks that the
     * parts add up to mSleep_minutes.
     */
    private int mSleep_minutes;
    private int mDeep_minutes;
    private int mAwaken_minutes;
    private String mSleep_time_end;
    private String mSleep_time_begin;
    private int mShallow_minutes;

    /**
     * Note the order: the imported maps come before the plain sleep series, and the end time comes
     * before the begin time. The two Strings can be swapped with no compile error.
     */
    public MyNightData(
            String mDate,
            List<Map<String, Integer>> mNightSleepImportedData,
            List<Integer> mNightSleepData,
            int mWakeup_times,
            int mSleep_minutes,
            int mDeep_minutes,
            int mAwaken_minutes,
            String mSleep_time_end,
            String mSleep_time_begin,
            int mShallow_minutes) {
        this.mDate = mDate;
        this.mNightSleepImportedData = mNightSleepImportedData;
        // The lists are kept by reference, so the caller and this record share them.
        this.mNightSleepData = mNightSleepData;
        this.mWakeup_times = mWakeup_times;
        this.mSleep_minutes = mSleep_minutes;
        this.mDeep_minutes = mDeep_minutes;
        this.mAwaken_minutes = mAwaken_minutes;
        this.mSleep_time_end = mSleep_time_end;
        this.mSleep_time_begin = mSleep_time_begin;
        this.mShallow_minutes = mShallow_minutes;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public List<Map<String, Integer>> getmNightSleepImportedData() {
        return mNightSleepImportedData;
    }

    public void setmNightSleepImportedData(
            List<Map<String, Integer>> mNightSleepImportedData) {
        this.mNightSleepImportedData = mNightSleepImportedData;
    }

    public List<Integer> getmNightSleepData() {
        return mNightSleepData;
    }

    public void setmNightSleepData(List<Integer> mNightSleepData) {
        this.mNightSleepData = mNightSleepData;
    }

    public int getmWakeup_times() {
        return mWakeup_times;
    }

    public void setmWakeup_times(int mWakeup_times) {
        this.mWakeup_times = mWakeup_times;
    }

    public int getmSleep_minutes() {
        return mSleep_minutes;
    }

    public void setmSleep_minutes(int mSleep_minutes) {
        this.mSleep_minutes = mSleep_minutes;
    }

    public int getmDeep_minutes() {
        return mDeep_minutes;
    }

    public void setmDeep_minutes(int mDeep_minutes) {
        this.mDeep_minutes = mDeep_minutes;
    }

    public int getmAwaken_minutes() {
        return mAwaken_minutes;
    }

    public void setmAwaken_minutes(int mAwaken_minutes) {
        this.mAwaken_minutes = mAwaken_minutes;
    }

    public String getmSleep_time_end() {
        return mSleep_time_end;
    }

    public void setmSleep_time_end(String mSleep_time_end) {
        this.mSleep_time_end = mSleep_time_end;
    }

    public String getmSleep_time_begin() {
        return mSleep_time_begin;
    }

    public void setmSleep_time_begin(String mSleep_time_begin) {
        this.mSleep_time_begin = mSleep_time_begin;
    }

    public int getmShallow_minutes() {
        return mShallow_minutes;
    }

    public void setmShallow_minutes(int mShallow_minutes) {
        this.mShallow_minutes = mShallow_minutes;
    }
}
