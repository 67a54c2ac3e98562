package com.zenravio.goccia.Communication;

import android.content.Context;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.json_parse.GocciaBean;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.RawBean;
import com.zenravio.goccia.json_parse.SmallMetaBean;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Only static helpers; the state they share is JsonManager.map, which holds month beans, and the
 * user profile read from AppContext.mUserDefault for the analysis calls.
 */
public class LightUtils {
    /**
     * Reads the whole stream into memory in 512-byte chunks and decodes it with the platform
     * default charset; an IOException makes it return null instead of throwing.
     */
    public static String readInStream(InputStream inStream) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int length = -1;
            // read returns -1 at end of stream, and only the first length bytes of the buffer are
            // written because the last chunk is usually shorter than 512.
            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }

            // Both streams are closed only after a full read; the caller's stream is closed here
            // as well.
            outStream.close();
            inStream.close();
            return outStream.toString();
        } catch (IOException e) {

        }
        return null;
    }

    /**
     * Merges one raw upload into an existing day collection given as JSON and returns the updated
     * collection as JSON. The order of steps matters: raw records are inserted first, then every
     * day's analysis is recomputed from its arrays, and only then are the nine top-level totals
     * summed from those day analyses.
     */
    public static String convertRawToMeta(RawBean rawBean, String tempMeta) {
        // 将raw的数据插入到收集对象中
        LinkedHashMap<String, SmallMetaBean.Meta> metas = null;
        // Gson returns null for null or empty text, in which case a new bean with an empty
        // analysis map is created; a parsed bean keeps its own analysis map, whose nine total keys
        // are overwritten at the end.
        SmallMetaBean smallMetaBean = ParseJson.gson.fromJson(tempMeta, SmallMetaBean.class);
        if (smallMetaBean == null) {
            smallMetaBean = new SmallMetaBean();
            Map<String,Object> analysis = new HashMap<String,Object>();
            smallMetaBean.setAnalysis(analysis);
        }
        // metas is the same map object the bean holds, so days added by the insert helpers end up
        // in the serialized result without being set again.
        if (smallMetaBean.getMeta() == null) {
            metas = new LinkedHashMap<String, SmallMetaBean.Meta>();
            smallMetaBean.setMeta(metas);
        } else {
            metas = smallMetaBean.getMeta();
        }


        // Mutable holder shared with the insert helpers: they set firsttimestamp to the earliest
        // time_begin seen and lasttimestamp to the time of the last "log" record in list order. An
        // empty string means the value was never set, and the later checks rely on that.
        Map<String, String> timeStamp = new HashMap<String, String>();
        timeStamp.put("lasttimestamp", "");
        timeStamp.put("firsttimestamp", "");
        timeStamp.put("createtimestamp", "");
        timeStamp.put("createtimestamp", rawBean.getCreatetimestamp());

        try {

            // Format below version 69 adds step and sport values into existing days and imports
            // sleep records; 69 and above skips sleep records and writes scaled sport values over
            // the bins. A ParseException from a bad timestamp stops insertion at that record, but
            // the days filled before it are still analysed and returned.
            if (rawBean.getVersion() < 69) {
                rawInsertIntoMetaLessThan69(rawBean.getRaw(), metas, timeStamp);
            } else {
                rawInsertIntoMetaHigherThan69(rawBean.getRaw(), metas, timeStamp);
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
        // 分析收集的数据
        List<Map.Entry<String, SmallMetaBean.Meta>> tempList = new ArrayList<>(metas.entrySet());
        Map.Entry<String, SmallMetaBean.Meta> tempMapEntry;
        // Days loaded from tempMeta that this upload did not touch are recomputed too, using
        // weight, height and age from the current profile.
        for (int i = 0; i < tempList.size(); i++) {
            tempMapEntry = tempList.get(i);
            // Age is derived from the stored birthday by calendar year only; see
            // getAgeFromBirthday.
            tempMapEntry.getValue().setAnalysis(Dataship.metaDataAnalysisByDay(tempMapEntry.getValue(), AppContext.mUserDefault.getWEIGHT(),
                    AppContext.mUserDefault.getHEIGHT(), getAgeFromBirthday(AppContext.mUserDefault.getBIRTHDAY()), 1));
        }
        // These replace the parsed bean's timestamps even when they stayed empty, so an upload
        // without "log" records clears lasttimestamp.
        smallMetaBean.setLasttimestamp(timeStamp.get("lasttimestamp"));
        smallMetaBean.setVersion(rawBean.getVersion());
        smallMetaBean.setFirsttimestamp(timeStamp.get("firsttimestamp"));
        smallMetaBean.setCreatetimestamp(timeStamp.get("createtimestamp"));

        // timediff is the number of seconds from creation to the last log record, computed only
        // when both strings are set. Example: created at 10:00 with the last log at 10:05 gives
        // (300000 ms) / 1000 = 300.
        if (!"".equals(smallMetaBean.getLasttimestamp()) && !"".equals(smallMetaBean.getCreatetimestamp())) {
            smallMetaBean.setTimediff((int) ((StringUtils.parseByMinutes(smallMetaBean.getLasttimestamp()).getTime() - StringUtils.parseByMinutes(smallMetaBean.getCreatetimestamp()).getTime()) / 1000));
        }
        // Battery and button id always come from this raw upload, not from the earlier collection.
        smallMetaBean.setBattery(rawBean.getBattery());
        smallMetaBean.setButtonid(rawBean.getButtonid());

        // 分析到最外层
        int total_minutes = 0;
        int total_steps = 0;
        int total_sport_score = 0;
        int shallow_minutes = 0;
        int awaken_minutes = 0;
        int total_meters = 0;
        int sleep_minutes = 0;
        int deep_minutes = 0;
        int total_calorie = 0;

        List<Map.Entry<String, SmallMetaBean.Meta>> metaList = new ArrayList<Map.Entry<String, SmallMetaBean.Meta>>(metas.entrySet());
        // Each cast assumes the day analysis holds an Integer under every one of these nine keys;
        // a missing key fails on unboxing and a non-Integer value fails the cast. Example: two
        // days with 3000 and 4500 total steps give total_steps 7500.
        for (int i = 0; i < metaList.size(); i++) {
            total_minutes += (Integer) metaList.get(i).getValue().getAnalysis().get("total minutes");
            total_steps += (Integer) metaList.get(i).getValue().getAnalysis().get("total steps");
            total_sport_score += (Integer) metaList.get(i).getValue().getAnalysis().get("total sport score");
            shallow_minutes += (Integer) metaList.get(i).getValue().getAnalysis().get("shallow minutes");
            awaken_minutes += (Integer) metaList.get(i).getValue().getAnalysis().get("awaken minutes");
            total_meters += (Integer) metaList.get(i).getValue().getAnalysis().get("total meters");
            sleep_minutes += (Integer) metaList.get(i).getValue().getAnalysis().get("sleep minutes");
            deep_minutes += (Integer) metaList.get(i).getValue().getAnalysis().get("deep minutes");
            total_calorie += (Integer) metaList.get(i).getValue().getAnalysis().get("total calorie");
        }

        // The top-level analysis map is written in place, so a parsed bean must carry a non-null
        // analysis map.
        smallMetaBean.getAnalysis().put("total minutes", total_minutes);
        smallMetaBean.getAnalysis().put("total steps", total_steps);
        smallMetaBean.getAnalysis().put("total sport score", total_sport_score);
        smallMetaBean.getAnalysis().put("shallow minutes", shallow_minutes);
        smallMetaBean.getAnalysis().put("awaken minutes", awaken_minutes);
        smallMetaBean.getAnalysis().put("total meters", total_meters);
        smallMetaBean.getAnalysis().put("sleep minutes", sleep_minutes);
        smallMetaBean.getAnalysis().put("deep minutes", deep_minutes);
        smallMetaBean.getAnalysis().put("total calorie", total_calorie);

        // Serialized with the shared Gson instance; this JSON string is the full updated
        // collection, not just the new records.
        return ParseJson.gson.toJson(smallMetaBean);
    }

    /**
     * 根据生日计算年龄
     * @param birrthday
     * @return
     */
    public static int getAgeFromBirthday(String birrthday) {
        // Age is the difference of calendar years only: Date.getYear counts from 1900 on both
        // sides, so the offset cancels, and month and day are ignored. Example: a birthday in
        // December of year Y checked in January of year Y+30 gives 30 although the person is still
        // 29.
        return new Date().getYear() - StringUtils.parseByDay(birrthday).getYear();
    }

    /**
     * raw数据中版本小于69的处理方式
     *
     * @param raws
     * @param meta
     * @param timeStamp
     * @throws ParseException
     */
    public static void rawInsertIntoMetaLessThan69(List<RawBean.Raw> raws,
                                                   LinkedHashMap<String, SmallMetaBean.Meta> meta, Map<String, String> timeStamp) throws ParseException {
        // Records are placed by the day of their time_begin, and records without time_begin are
        // skipped. Day entries are only created by creatMetaByTime, so each day holds full-size
        // arrays and the index writes below stay in range.
        for (int i = 0; i < raws.size(); i++) {
            RawBean.Raw raw = raws.get(i);
            if (raw.getTime_begin() == null) {
                continue;
            }

            String tempTime;

            // 判断是否为第一个时间戳
            if ("".equals(timeStamp.get("firsttimestamp"))) {
                timeStamp.put("firsttimestamp", raw.getTime_begin());
            }
            if (StringUtils.parseByMinutes(raw.getTime_begin()).compareTo(
                    StringUtils.parseByMinutes(timeStamp.get("firsttimestamp"))) < 0) {
                timeStamp.put("firsttimestamp", raw.getTime_begin());
            }

            // Minute-precision time is reformatted to the yyyy-MM-dd key that the day map uses.
            tempTime = StringUtils.formatByDay(StringUtils
                    .parseByMinutes(raw.getTime_begin()));

            // Snapshot of the day keys, rebuilt for every record so that days added by earlier
            // records of this upload are found.
            List<String> days = new ArrayList<>(meta.keySet());
            if (days.contains(tempTime)) {
                // 原来的数据中已经包含了该天的数据
                SmallMetaBean.Meta tempMeta = meta.get(tempTime);

                // Steps are added onto what the day already holds, one ten-minute bin per detail
                // value, starting at getStepsIndex and clipped after bin 143; values that would
                // pass midnight are dropped, not carried to the next day. Example: time_begin
                // 08:25 gives index 8*6+2 = 50, so a three-value detail adds into bins 50 to 52.
                if ("steps".equals(raw.getType())) {


                    SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = tempMeta.getSteps();
                    int stepsIndex = getStepsIndex(StringUtils.parseByMinutes(raw.getTime_begin()));
                    int tempIndex = 0;

                    for (int j = stepsIndex; j < raw.getDetail().size() + stepsIndex && j < 144; j++) {
                        tempIndex = dataCollectionsMeta.getDetail().get(j);
                        dataCollectionsMeta.getDetail().set(j,
                                tempIndex + raw.getDetail().get(j - stepsIndex));
                    }
                    // The imported entry records the full detail length even when the copy was
                    // clipped; appendDataBymeta later compares these entries to find spans it has
                    // not applied yet.
                    Map<String, Integer> tempMap = new HashMap<String, Integer>();
                    tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                    dataCollectionsMeta.getImported().add(tempMap);
                } else if ("sleep".equals(raw.getType())) {
                    Date date;
                    Calendar calendar;

                    date = StringUtils.parseByMinutes(raw.getTime_begin());
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    // 18点以后的睡眠归入下一天
                    if (date.getHours() >= 18) {
                        calendar.add(Calendar.DATE, 1);
                        String realDateString = StringUtils.formatByDay(calendar.getTime());
                        if (days.contains(realDateString)) {

                            SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = meta.get(realDateString).getSleep();

                            // The detail is replaced by the output of MsJson.sleepQuality before
                            // copying, and this changes the caller's raw record in place.
                            raw.setDetail(MsJson.sleepQuality(raw.getDetail()));
                            int sleepIndex = getSleepIndex(StringUtils
                                    .parseByMinutes(raw.getTime_begin()));
                            // Sleep values overwrite the bins instead of adding to them, clipped
                            // after index 287.
                            for (int j = sleepIndex; j < raw.getDetail().size()
                                    + sleepIndex && j < 288; j++) {
                                dataCollectionsMeta.getDetail().set(j,
                                        raw.getDetail().get(j - sleepIndex));
                            }
                            Map<String, Integer> tempMap = new HashMap<String, Integer>();
                            tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                            dataCollectionsMeta.getImported().add(tempMap);
                        } else {
                            // The next day has no entry yet, so a blank day is created, filled and
                            // stored under the next day's key.
                            SmallMetaBean.Meta tempNewMeta = creatMetaByTime(StringUtils.formatByDay(calendar.getTime()));
                            SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = tempNewMeta.getSleep();

                            int sleepIndex = getSleepIndex(StringUtils
                                    .parseByMinutes(raw.getTime_begin()));

                            // The index depends only on the start time, so it does not matter that
                            // it is taken before the detail is converted.
                            raw.setDetail(MsJson.sleepQuality(raw.getDetail()));

                            for (int j = sleepIndex; j < raw.getDetail().size()
                                    + sleepIndex && j < 288; j++) {
                                dataCollectionsMeta.getDetail().set(j,
                                        raw.getDetail().get(j - sleepIndex));
                            }
                            Map<String, Integer> tempMap = new HashMap<String, Integer>();
                            tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                            dataCollectionsMeta.getImported().add(tempMap);
                            meta.put(StringUtils.formatByDay(calendar.getTime()), tempNewMeta);
                        }
                    } else {
                        // Sleep before 18:00 stays on its own day at index 72 plus the five-minute
                        // slots since midnight. Example: 02:30 gives 2*12 + 72 + 6 = 102.
                        days = new ArrayList<>(meta.keySet());
                        if (days.contains(tempTime)) {

                            SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = tempMeta.getSleep();

                            raw.setDetail(MsJson.sleepQuality(raw.getDetail()));
                            int sleepIndex = getSleepIndex(StringUtils
                                    .parseByMinutes(raw.getTime_begin()));
                            for (int j = sleepIndex; j < raw.getDetail().size()
                                    + sleepIndex && j < 288; j++) {
                                dataCollectionsMeta.getDetail().set(j,
                                        raw.getDetail().get(j - sleepIndex));
                            }
                            Map<String, Integer> tempMap = new HashMap<String, Integer>();
                            tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                            dataCollectionsMeta.getImported().add(tempMap);
                        } else {
                            SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = creatMetaByTime(tempTime).getSleep();

                            raw.setDetail(MsJson.sleepQuality(raw.getDetail()));

                            int sleepIndex = getSleepIndex(StringUtils
                                    .parseByMinutes(raw.getTime_begin()));
                            for (int j = sleepIndex; j < raw.getDetail().size()
                                    + sleepIndex && j < 288; j++) {
                                dataCollectionsMeta.getDetail().set(j,
                                        raw.getDetail().get(j - sleepIndex));
                            }
                            Map<String, Integer> tempMap = new HashMap<String, Integer>();
                            tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                            dataCollectionsMeta.getImported().add(tempMap);
                        }
                    }
                } else if ("sport".equals(raw.getType())) {
                    // Sport values add onto the day's 288 five-minute bins, counted from midnight
                    // and clipped after bin 287. Example: 13:47 gives 13*12 + 47/5 = 165.
                    SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = tempMeta.getSport();
                    int sportIndex = getSportIndex(StringUtils.parseByMinutes(raw.getTime_begin()));
                    int tempIndex = 0;
                    for (int j = sportIndex; j < raw.getDetail().size() + sportIndex && j < 288; j++) {
                        tempIndex = dataCollectionsMeta.getDetail().get(j);
                        dataCollectionsMeta.getDetail().set(j,
                                tempIndex + raw.getDetail().get(j - sportIndex));
                    }
                    Map<String, Integer> tempMap = new HashMap<String, Integer>();
                    tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                    dataCollectionsMeta.getImported().add(tempMap);
                } else if ("idle".equals(raw.getType())) {

                } else if ("log".equals(raw.getType())) {
                    // A "log" record only moves lasttimestamp; the last such record in list order
                    // wins, whatever its time.
                    timeStamp.put("lasttimestamp", raw.getTime_begin());
                }

            } else {
                // 原来的数据中不包含该天的数据
                if ("steps".equals(raw.getType())) {
                    // New day: the arrays are blank, so the step values are copied instead of
                    // added, and the day is registered only after it is filled.
                    SmallMetaBean.Meta tempNewMeta = creatMetaByTime(tempTime);
                    SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = tempNewMeta.getSteps();
                    int stepsIndex = getStepsIndex(StringUtils.parseByMinutes(raw.getTime_begin()));

                    for (int j = stepsIndex; j < raw.getDetail().size() + stepsIndex && j < 144; j++) {
                        dataCollectionsMeta.getDetail().set(j, raw.getDetail().get(j - stepsIndex));
                    }
                    Map<String, Integer> tempMap = new HashMap<String, Integer>();
                    tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                    dataCollectionsMeta.getImported().add(tempMap);
                    // The entry is added to meta here, so later records for the same day take the
                    // existing-day branch and add onto these values.
                    meta.put(tempTime, tempNewMeta);
                } else if ("sleep".equals(raw.getType())) {


                    Date date;
                    Calendar calendar;

                    // Same 18:00 split as for an existing day: an evening start goes to the next
                    // day, which may already exist or may be created here.
                    date = StringUtils.parseByMinutes(raw.getTime_begin());
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    // 18点以后的睡眠归入下一天
                    if (date.getHours() >= 18) {
                        calendar.add(Calendar.DATE, 1);
                        String realDateString = StringUtils.formatByDay(calendar.getTime());
                        // The keys are read again because an earlier record may have created the
                        // next day.
                        days = new ArrayList<>(meta.keySet());
                        if (days.contains(realDateString)) {

                            SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = meta.get(realDateString).getSleep();

                            raw.setDetail(MsJson.sleepQuality(raw.getDetail()));
                            int sleepIndex = getSleepIndex(StringUtils
                                    .parseByMinutes(raw.getTime_begin()));
                            for (int j = sleepIndex; j < raw.getDetail().size()
                                    + sleepIndex && j < 288; j++) {
                                dataCollectionsMeta.getDetail().set(j,
                                        raw.getDetail().get(j - sleepIndex));
                            }
                            Map<String, Integer> tempMap = new HashMap<String, Integer>();
                            tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                            dataCollectionsMeta.getImported().add(tempMap);
                        } else {
                            SmallMetaBean.Meta tempNewMeta = creatMetaByTime(StringUtils.formatByDay(calendar.getTime()));
                            SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = tempNewMeta.getSleep();

                            int sleepIndex = getSleepIndex(StringUtils
                                    .parseByMinutes(raw.getTime_begin()));

                            raw.setDetail(MsJson.sleepQuality(raw.getDetail()));

                            for (int j = sleepIndex; j < raw.getDetail().size()
                                    + sleepIndex && j < 288; j++) {
                                dataCollectionsMeta.getDetail().set(j,
                                        raw.getDetail().get(j - sleepIndex));
                            }
                            Map<String, Integer> tempMap = new HashMap<String, Integer>();
                            tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                            dataCollectionsMeta.getImported().add(tempMap);
                            // The new entry goes under the next day's key, not under tempTime, so
                            // the current day stays absent until some other record creates it.
                            meta.put(StringUtils.formatByDay(calendar.getTime()), tempNewMeta);
                        }
                    } else {
                        // Sleep before 18:00 on a day with no entry yet creates that day and
                        // writes from index 72 onward.
                        SmallMetaBean.Meta tempNewMeta = creatMetaByTime(tempTime);
                        SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = tempNewMeta.getSleep();

                        raw.setDetail(MsJson.sleepQuality(raw.getDetail()));

                        int sleepIndex = getSleepIndex(StringUtils
                                .parseByMinutes(raw.getTime_begin()));
                        for (int j = sleepIndex; j < raw.getDetail().size() + sleepIndex && j < 288; j++) {
                            dataCollectionsMeta.getDetail().set(j,
                                    raw.getDetail().get(j - sleepIndex));
                        }
                        Map<String, Integer> tempMap = new HashMap<String, Integer>();
                        tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                        dataCollectionsMeta.getImported().add(tempMap);
                        meta.put(tempTime, tempNewMeta);
                    }
                } else if ("sport".equals(raw.getType())) {
                    // New day for sport: the values are copied into zeroed bins from
                    // getSportIndex, and the day is then registered.
                    SmallMetaBean.Meta tempNewMeta = creatMetaByTime(tempTime);
                    SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = tempNewMeta.getSport();
                    int sportIndex = getSportIndex(StringUtils.parseByMinutes(raw.getTime_begin()));

                    for (int j = sportIndex; j < raw.getDetail().size()
                            + sportIndex && j < 288; j++) {
                        dataCollectionsMeta.getDetail().set(j,
                                raw.getDetail().get(j - sportIndex));
                    }
                    Map<String, Integer> tempMap = new HashMap<String, Integer>();
                    tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                    dataCollectionsMeta.getImported().add(tempMap);
                    meta.put(tempTime, tempNewMeta);
                } else if ("idle".equals(raw.getType())) {

                } else if ("log".equals(raw.getType())) {
                    timeStamp.put("lasttimestamp", raw.getTime_begin());
                }
            }
        }
    }

    /**
     * Same day routing as the older format, with two differences: sleep records are skipped, so
     * those arrays stay as they were until getSleepData rebuilds them from sport data, and sport
     * values overwrite their bins after scaling instead of being added.
     */
    public static void rawInsertIntoMetaHigherThan69(List<RawBean.Raw> raws, LinkedHashMap<String, SmallMetaBean.Meta> meta, Map<String, String> timeStamp) throws ParseException {
        for (int i = 0; i < raws.size(); i++) {
            RawBean.Raw raw = raws.get(i);
            if (raw.getTime_begin() == null) {
                continue;
            }

            // 判断是否为第一个时间戳
            if ("".equals(timeStamp.get("firsttimestamp"))) {
                timeStamp.put("firsttimestamp", raw.getTime_begin());
            }
            if (StringUtils.parseByMinutes(raw.getTime_begin()).compareTo(
                    StringUtils.parseByMinutes(timeStamp.get("firsttimestamp"))) < 0) {
                timeStamp.put("firsttimestamp", raw.getTime_begin());
            }

            String tempTime = StringUtils.formatByDay(StringUtils
                    .parseByMinutes(raw.getTime_begin()));

            List<String> days = new ArrayList<>(meta.keySet());
            if (days.contains(tempTime)) {
                // 原来的数据中已经包含了该天的数据
                SmallMetaBean.Meta tempMeta = meta.get(tempTime);

                if ("steps".equals(raw.getType())) {
                    SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = tempMeta.getSteps();
                    int stepsIndex = getStepsIndex(StringUtils.parseByMinutes(raw.getTime_begin()));
                    int tempIndex = 0;
                    // Steps still add onto existing bins in this format, clipped after bin 143,
                    // with the same imported entry recorded.
                    for (int j = stepsIndex; j < raw.getDetail().size() + stepsIndex && j < 144; j++) {
                        tempIndex = dataCollectionsMeta.getDetail().get(j);
                        dataCollectionsMeta.getDetail().set(j,
                                tempIndex + raw.getDetail().get(j - stepsIndex));
                    }
                    Map<String, Integer> tempMap = new HashMap<String, Integer>();
                    tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                    dataCollectionsMeta.getImported().add(tempMap);
                } else if ("sleep".equals(raw.getType())) {
                } else if ("sport".equals(raw.getType())) {
                    // Sport bins of an existing day are overwritten here, not summed, so a
                    // repeated upload of the same span leaves the same values.
                    SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = tempMeta.getSport();
                    int sportIndex = getSportIndex(StringUtils.parseByMinutes(raw.getTime_begin()));
                    Integer temps;
                    for (int j = sportIndex; j < raw.getDetail().size()
                            + sportIndex && j < 288; j++) {
                        temps = raw.getDetail().get(j - sportIndex);

                        // Values above 100 are stretched by a factor of four beyond 100: 120
                        // becomes 100 + 20*4 = 180, while 100 and below pass unchanged.
                        if (temps > 100) {
                            temps = 100 + (temps - 100) * 4;
                        }


                        dataCollectionsMeta.getDetail().set(j, temps);
                    }
                    Map<String, Integer> tempMap = new HashMap<String, Integer>();
                    tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                    dataCollectionsMeta.getImported().add(tempMap);
                } else if ("idle".equals(raw.getType())) {
                } else if ("log".equals(raw.getType())) {
                    // As before, only the last "log" record in list order sets lasttimestamp.
                    timeStamp.put("lasttimestamp", raw.getTime_begin());
                }

            } else {
                // 原来的数据中不包含该天的数据
                if ("steps".equals(raw.getType())) {
                    // New day for steps: zeroed 144-bin array, values copied from the computed
                    // index, then the day is stored.
                    SmallMetaBean.Meta tempNewMeta = creatMetaByTime(tempTime);
                    SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = tempNewMeta.getSteps();
                    int stepsIndex = getStepsIndex(StringUtils.parseByMinutes(raw.getTime_begin()));

                    for (int j = stepsIndex; j < raw.getDetail().size()
                            + stepsIndex && j < 144; j++) {
                        dataCollectionsMeta.getDetail().set(j,
                                raw.getDetail().get(j - stepsIndex));
                    }
                    Map<String, Integer> tempMap = new HashMap<String, Integer>();
                    tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                    dataCollectionsMeta.getImported().add(tempMap);
                    meta.put(tempTime, tempNewMeta);
                } else if ("sleep".equals(raw.getType())) {

                } else if ("sport".equals(raw.getType())) {
                    // New day for sport: the same scaling of values above 100 is applied before
                    // each value is stored.
                    SmallMetaBean.Meta tempNewMeta = creatMetaByTime(tempTime);
                    SmallMetaBean.DataCollectionsMeta dataCollectionsMeta = tempNewMeta.getSport();
                    int sportIndex = getSportIndex(StringUtils.parseByMinutes(raw.getTime_begin()));
                    Integer temps;
                    for (int j = sportIndex; j < raw.getDetail().size()
                            + sportIndex && j < 288; j++) {
                        temps = raw.getDetail().get(j - sportIndex);

                        if (temps > 100) {
                            temps = 100 + (temps - 100) * 4;
                        }
                        dataCollectionsMeta.getDetail().set(j,
                                temps);
                    }
                    Map<String, Integer> tempMap = new HashMap<String, Integer>();
                    tempMap.put(raw.getTime_begin(), raw.getDetail().size());
                    dataCollectionsMeta.getImported().add(tempMap);
                    meta.put(tempTime, tempNewMeta);
                } else if ("idle".equals(raw.getType())) {
                } else if ("log".equals(raw.getType())) {
                    timeStamp.put("lasttimestamp", raw.getTime_begin());
                }
            }
        }
    }

    /**
     * Builds a blank day with zeroed steps (144), sleep (288) and sport (288) and an empty
     * analysis map; fresh lists are made on every call, so no two days share an array.
     */
    private static SmallMetaBean.Meta creatMetaByTime(String tempTime) {
        Map<String, Object> tempMap = new HashMap<String, Object>();

        return new SmallMetaBean.Meta(getBasicStep(), getBasicSleep(), getBasicSport(), tempMap);
    }

    /**
     * 返回json格式的基础运动数据
     *
     * @return
     */
    private static SmallMetaBean.DataCollectionsMeta getBasicSport() {
        // 288 five-minute bins cover one day from midnight, which matches getSportIndex.
        List<Integer> listDetail = new ArrayList<>();
        for (int i = 0; i < 288; i++) {
            listDetail.add(0);
        }
        List<Map<String, Integer>> listImport = new ArrayList<>();
        return new SmallMetaBean.DataCollectionsMeta(listImport,
                listDetail);
    }

    /**
     * Same zeroed 288-bin shape as getBasicSport, but as the month-file collection type that
     * createNullData uses.
     */
    private static GocciaBean.DataCollections getBasicSportMETA() {
        List<Integer> listDetail = new ArrayList<>();
        for (int i = 0; i < 288; i++) {
            listDetail.add(0);
        }
        List<Map<String, Integer>> listImport = new ArrayList<>();
        return new GocciaBean.DataCollections(listImport,
                listDetail);
    }

    /**
     * 返回json格式的基础睡眠数据
     *
     * @return
     */
    private static SmallMetaBean.DataCollectionsMeta getBasicSleep() {
        // 288 five-minute bins laid out from 18:00 to 18:00, as getSleepIndex computes them.
        List<Integer> listDetail = new ArrayList<>();
        for (int i = 0; i < 288; i++) {
            listDetail.add(0);
        }
        List<Map<String, Integer>> listImport = new ArrayList<>();
        return new SmallMetaBean.DataCollectionsMeta(listImport,
                listDetail);
    }

    /**
     * Month-file counterpart of getBasicSleep with the same 288 zeroed bins and an empty imported
     * list.
     */
    private static GocciaBean.DataCollections getBasicSleepMETA() {
        List<Integer> listDetail = new ArrayList<>();
        for (int i = 0; i < 288; i++) {
            listDetail.add(0);
        }
        List<Map<String, Integer>> listImport = new ArrayList<>();
        return new GocciaBean.DataCollections(listImport,
                listDetail);
    }

    /**
     * 返回json格式的基础计步数据
     *
     * @return
     */
    private static SmallMetaBean.DataCollectionsMeta getBasicStep() {
        List<Integer> listDetail = new ArrayList<>();
        // 144 ten-minute bins cover one day from midnight, which matches getStepsIndex.
        for (int i = 0; i < 144; i++) {
            listDetail.add(0);
        }
        List<Map<String, Integer>> listImport = new ArrayList<>();
        return new SmallMetaBean.DataCollectionsMeta(listImport,
                listDetail);
    }

    /**
     * Month-file counterpart of getBasicStep; a blank month day gets 144 step bins.
     */
    private static GocciaBean.DataCollections getBasicStepMETA() {
        List<Integer> listDetail = new ArrayList<>();
        for (int i = 0; i < 144; i++) {
            listDetail.add(0);
        }
        List<Map<String, Integer>> listImport = new ArrayList<>();
        return new GocciaBean.DataCollections(listImport,
                listDetail);
    }

    /**
     * 根据合并压缩的数组来得到时间对应的索引
     *
     * @param date
     * @return
     */
    public static int getStepsIndex(Date date) {
        // Six ten-minute bins per hour, with minutes rounded down. Example: 23:59 gives 23*6 + 5 =
        // 143, the last valid bin.
        return date.getHours() * 6 + date.getMinutes() / 10;
    }


    /**
     * 根据合并压缩的数组来得到时间对应的索引
     *
     * @param date
     * @return
     */
    public static int getSleepIndex(Date date) {
        // The sleep day starts at 18:00: times from 18:00 to 23:59 map to 0..71, and times from
        // 00:00 to 17:59 map to 72..287 through leftIndex 72 (six evening hours of twelve slots).
        // Examples: 18:00 gives 0, 00:00 gives 72, 17:55 gives 204 + 72 + 11 = 287.
        int mergeIndexSleep = 0;
        int hour = date.getHours();
        int minutes = date.getMinutes();
        int leftIndex = 72;
        if (hour >= 18) {
            mergeIndexSleep = (hour - 18) * 60 / 5 + minutes / 5;
        } else {
            mergeIndexSleep = hour * 60 / 5 + leftIndex + minutes / 5;
        }
        return mergeIndexSleep;
    }

    /**
     * 根据合并压缩的数组来得到时间对应的索引
     *
     * @param date
     * @return
     */
    public static int getSportIndex(Date date) {
        // Twelve five-minute bins per hour from midnight. Examples: 00:07 gives 1 and 23:55 gives
        // 287.
        return date.getHours() * 12 + date.getMinutes() / 5;
    }

    /**
     * Returns the distinct yyyy-MM prefixes of the given day strings; the HashMap serves as a set,
     * so the order of the result is unspecified, and a string shorter than seven characters
     * throws.
     */
    public static List<String> whichMonth(List<String> temp) {
        Map<String, String> monthNameMap = new HashMap<String, String>();


        for (String monthString : temp) {
            monthNameMap.put(monthString.substring(0, 7), "");
        }
        return new ArrayList<String>(monthNameMap.keySet());
    }

    /**
     * 将Meta文件中每一天的数据合并到对应的META月文件中
     * 月文件以META_开头、以.json.gocciabak结尾
     *
     * @param smallMetaBean
     * @return
     */
    public static Map<String, String> appendMETAByMeta(SmallMetaBean smallMetaBean, Context mContext) {
        // The returned map has each merged day key with an empty value and works as a set of the
        // days that were merged.
        Map<String, String> METANameMap = new HashMap<String, String>();
        LinkedHashMap<String, SmallMetaBean.Meta> smallMetaMap = smallMetaBean.getMeta();
        // gocciaMap is the shared static JsonManager.map itself, so month beans added below are
        // visible to getSleepData and to the upload in reproduceSleepAndUpload.
        Map<String, GocciaBean> gocciaMap = JsonManager.map;
        List<String> metaNameList = new ArrayList<String>(smallMetaMap.keySet());
        GocciaBean tempBean;
        GocciaBean goccia;
        for (int i = 0; i < metaNameList.size(); i++) {
            METANameMap.put(metaNameList.get(i), "");
            // The month key is built from the first seven characters (yyyy-MM) of the day key. For
            // an existing month the header fields are overwritten and the day is merged span by
            // span, which assumes the month's data map holds that day.
            if (gocciaMap.keySet().contains("META_" + metaNameList.get(i).substring(0, 7) + ".json" + ".gocciabak")) {
                tempBean = gocciaMap.get("META_" + metaNameList.get(i).substring(0, 7) + ".json.gocciabak");
                tempBean.setVersion(smallMetaBean.getVersion());
                tempBean.setButtonid(smallMetaBean.getButtonid());
                tempBean.setCreatetimestamp(smallMetaBean.getCreatetimestamp());
                appendDataBymeta(tempBean.getData().get(metaNameList.get(i)), smallMetaMap.get(metaNameList.get(i)));
            } else {
                // A missing month is built with one blank day for each calendar day;
                // getActualMaximum gives the real length of 28 to 31, for example 29 for February
                // of a leap year. The merged day then replaces its blank entry.
                goccia = new GocciaBean();
                goccia.setVersion(smallMetaBean.getVersion());
                goccia.setButtonid(smallMetaBean.getButtonid());
                goccia.setCreatetimestamp(smallMetaBean.getCreatetimestamp());
                LinkedHashMap<String, GocciaBean.Data> dataMap = new LinkedHashMap<String, GocciaBean.Data>();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(StringUtils.parseByDay(metaNameList.get(i)));
                int DayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int j = 1; j <= DayNum; j++) {
                    // Setting DAY_OF_MONTH on the same calendar walks through the month in order,
                    // so the LinkedHashMap keeps the days sorted.
                    calendar.set(Calendar.DAY_OF_MONTH, j);
                    String keyString = StringUtils.formatByDay(calendar.getTime());
                    dataMap.put(keyString, createNullData());
                }
                dataMap.put(metaNameList.get(i), formMetaToData(smallMetaMap.get(metaNameList.get(i))));
                goccia.setData(dataMap);
                if (goccia != null) {
                    // The new month is only stored in the shared map here; writing it to disk and
                    // uploading happen elsewhere.
                    JsonManager.map.put("META_" + metaNameList.get(i).substring(0, 7) + ".json" + ".gocciabak", goccia);
                    gocciaMap = JsonManager.map;
                }
            }
        }
        return METANameMap;
    }

    /**
     * A blank month day with zeroed arrays whose analysis is computed from those zeros, so it
     * carries the same analysis keys as filled days.
     */
    public static GocciaBean.Data createNullData() {
        GocciaBean.Data data = new GocciaBean.Data();
        data.setSleep(getBasicSleepMETA());
        data.setSport(getBasicSportMETA());
        data.setSteps(getBasicStepMETA());
        data.setAnalysis(new HashMap<String, Object>());
        data.setAnalysis(Dataship.METADataAnalysisByDay(data, AppContext.mUserDefault.getHEIGHT(), AppContext.mUserDefault.getWEIGHT(), getAgeFromBirthday(AppContext.mUserDefault.getBIRTHDAY()), AppContext.mUserDefault.getSEX()));
        return data;
    }

    /**
     * Rebuilds data's sleep array from a window that joins the tail of this day's sport bins with
     * the head of the next day's sport (the sport argument), and passes length, the number of
     * valid samples, to JNIUtils.sleepQuality_v69. Nothing changes when either sport collection is
     * null. After the call, chart code 2 becomes Dataship.SLP_DEEP, 1 becomes SLP_SHALLOW and
     * anything else 0, and the day's analysis is recomputed.
     */
    public static void appendDataSleepByData(Date dateNow, int length, GocciaBean.Data data, GocciaBean.DataCollections sport) {
        // 先判断当前所要计算的日期睡眠是否应该计算,如果该日期计算完的睡眠处于未来,则不应该计算
        Calendar calendar = Calendar.getInstance();
        // Yesterday is now minus one calendar day and keeps the current time of day, and the early
        // return compares dateNow against that moment.
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -1);
        Date DateYesterday = calendar.getTime();

        // 如果该日期早于昨天则不计算
        if (StringUtils.isAfter(DateYesterday, dateNow)) {
            return;
        }
        // isAfter becomes 1 when any imported span of the next day ends after now, where the end
        // is the start plus (length + 1) five-minute slots. Example: a span starting at 06:00 with
        // 10 values ends at 06:55.
        int isAfter = 0;
        if (data.getSport() != null && sport != null) {
            // 标记导入的运动数据是否延伸到未来
            List<Map.Entry<String, Integer>> sportImport;
            Date tempDate;
            for (int i = 0; i < sport.getImported().size(); i++) {
                sportImport = new ArrayList<>(sport.getImported().get(i).entrySet());
                // Only the first entry of each imported map is read; the insert code builds each
                // map with a single key.
                tempDate = SumTime(StringUtils.parseByMinutes(sportImport.get(0).getKey()), sportImport.get(0).getValue() + 1);

                if (tempDate.after(new Date())) {
                    isAfter = 1;
                }
            }

            if (sport == null) {
                sport = new GocciaBean.DataCollections(null, null);
            }
            // A next-day sport collection without bins is padded to 288 zeros so the sublist below
            // has values to take.
            if (sport.getDetail() == null || sport.getDetail().size() == 0) {
                List<Integer> sportDetail = new ArrayList<>();
                for (int i = 0; i < 288; i++) {
                    sportDetail.add(0);
                }
                sport.setDetail(sportDetail);
            }
            // The window is this day's sport from index SUM_SPORT_DATA up to the next day's list
            // size, followed by the next day's first CURRENT_NUM bins. tempSportINT has
            // SUM_SPORT_DATA slots, so the two pieces together must not be longer, or the copy
            // throws.
            List<Integer> sportToday = data.getSport().getDetail().subList(JNIUtils.SUM_SPORT_DATA, sport.getDetail().size());
            List<Integer> sportTomrrow = sport.getDetail().subList(0, JNIUtils.CURRENT_NUM);
            List<Integer> tempSport = new ArrayList<Integer>();
            tempSport.addAll(sportToday);
            tempSport.addAll(sportTomrrow);
            int tempSportINT[] = new int[JNIUtils.SUM_SPORT_DATA];

            for (int sportIndex = 0; sportIndex < tempSport.size(); sportIndex++) {
                tempSportINT[sportIndex] = tempSport.get(sportIndex);
            }
            int IntoSleepFound = 0; // 为0的时候，为没入睡，为1的时候为已经入睡
            int XtimeGotoSleep = 0;// 入睡时间
            int XtimeOutofSleep = 0;// 起床时间
            int deepSleep = 0;
            int[] sleepChart = new int[JNIUtils.SUM_SPORT_DATA];
            // length limits how many window samples count as valid (see getLenghtByDate), and
            // sleepChart is read after the call.
            JNIUtils.sleepQuality_v69(tempSportINT, length, JNIUtils.AXIS_DIFF, isAfter, IntoSleepFound, XtimeGotoSleep, XtimeOutofSleep, deepSleep, sleepChart);

            // Converts the chart codes to the stored sleep levels; zero stays zero.
            for (int i = 0; i < sleepChart.length; i++) {
                if (sleepChart[i] != 0) {
                    if (sleepChart[i] == 2) {
                        sleepChart[i] = Dataship.SLP_DEEP;
                    } else if (sleepChart[i] == 1) {
                        sleepChart[i] = Dataship.SLP_SHALLOW;
                    } else {
                        sleepChart[i] = 0;
                    }
                }
            }
            // The sleep detail is replaced by a fresh 288-entry list: the first SUM_SPORT_DATA
            // values come from the chart and the rest are 0, while the imported list is left as it
            // was.
            data.getSleep().setDetail(new ArrayList<Integer>());
            for (int i = 0; i < 288; i++) {
                if (i < JNIUtils.SUM_SPORT_DATA) {
                    data.getSleep().getDetail().add(sleepChart[i]);
                } else {
                    data.getSleep().getDetail().add(0);
                }
            }

            // The analysis is recomputed because the sleep minutes it totals have just changed.
            data.setAnalysis(Dataship.METADataAnalysisByDay(data, AppContext.mUserDefault.getHEIGHT(), AppContext.mUserDefault.getWEIGHT(), getAgeFromBirthday(AppContext.mUserDefault.getBIRTHDAY()), AppContext.mUserDefault.getSEX()));

        }
    }

    /**
     * Adds slots five-minute periods of 300000 ms each to begin; the product is computed in int,
     * which overflows once slots exceeds 7158.
     */
    private static Date SumTime(Date begin, Integer slots) {
        return new Date(begin.getTime() + slots * 5 * 60 * 1000);
    }

    /**
     * Lists months from the current one back to the activation month, newest first, formatted with
     * formatByActivateStyle. Example: now in March and activated in January gives three entries,
     * March, February and January.
     */
    public static List<String> getMonthsByActivtedTime() {
        String activateTime = AppContext.mUserDefault.getACTIVETIMESTAMP();
        Date activateDate = StringUtils.parseByActivateStyle(activateTime);
        Date temp;
        List<String> dates = new ArrayList<String>();
        Calendar calendar;
        temp = new Date();
        // The loop stops when both year and month match, and the activation month itself is added
        // after the loop.
        while (temp.getYear() != activateDate.getYear() || temp.getMonth() != activateDate.getMonth()) {
            dates.add(StringUtils.formatByActivateStyle(temp));
            calendar = Calendar.getInstance();
            calendar.setTime(temp);
            calendar.add(Calendar.MONTH, -1);
            temp = calendar.getTime();
        }

        dates.add(StringUtils.formatByActivateStyle(temp));
        return dates;
    }

    /**
     * 下载META月文件
     *
     * @param METAS    需要下载的META文件名
     * @param mContext
     * @param m
     */
    public static void downLoadMETA(final List<String> METAS, final Context mContext, final int m) {
        // Downloads month files one at a time: each request's success or failure removes entry m
        // and recurses on a copy of the rest, so with m = 0 the list is used front to back and the
        // empty-list check ends the chain. m must be a valid index, and the first callback removes
        // from the caller's own list.
        if (METAS.size() == 0) {
            return;
        }
        RequestParams paramF = new RequestParams();
        paramF.add("method", "userdata");
        // Only buttonid carries a value; username is sent empty and fname is the requested name
        // plus ".json".
        paramF.add("username", "");
        paramF.add("buttonid", Integer.toString(AppContext.mUserDefault.getBUTTONID()));
        paramF.add("fname", METAS.get(m) + ".json");
        JsonManager.getInstance().requestJson(mContext, METAS.get(m), paramF, "http://203.0.113.10:8080/api.php?", new JsonManager.HttpFinishListener() {

            @Override
            public void refreshItem(RequestParams params, String request_date) {
                // The failure path below does the same, so one failed file does not stop the rest
                // of the chain.
                METAS.remove(m);
                List<String> TEMPMETAS = new ArrayList<String>();
                TEMPMETAS.addAll(METAS);
                downLoadMETA(TEMPMETAS, mContext, m);

            }

            @Override
            public void deliverFail(String string, RequestParams params, String request_date) {
                METAS.remove(m);
                List<String> TEMPMETAS = new ArrayList<String>();
                TEMPMETAS.addAll(METAS);
                downLoadMETA(TEMPMETAS, mContext, m);
            }
        });
    }

    /**
     * 将SMETA的meta对象插入到gocciabak里面
     *
     * @param data
     * @param value
     */
    private static void appendDataBymeta(GocciaBean.Data data, SmallMetaBean.Meta value) {

        // 整理step
        if (data.getSteps() == null) {
            // A month day without steps takes the incoming day's step lists directly, with no span
            // comparison.
            data.setSteps(new GocciaBean.DataCollections(value.getSteps().getImported(), value.getSteps().getDetail()));
        } else {
            // Otherwise the incoming imported spans are compared with the existing ones by
            // Map.toString, which for these single-entry maps reads {start=length}; only spans not
            // already present are appended and copied bin by bin, so merging the same upload twice
            // changes nothing.
            List<Map<String, Integer>> METAStepsImported;
            List<Map<String, Integer>> MetaStepsImported;
            List<String> tempImportedKey;
            // A null list on either side is treated as empty.
            if (data.getSteps().getImported() == null) {
                METAStepsImported = new ArrayList<Map<String, Integer>>();
            } else {
                METAStepsImported = data.getSteps().getImported();
            }

            if (value.getSteps().getImported() == null) {
                MetaStepsImported = new ArrayList<Map<String, Integer>>();
            } else {
                MetaStepsImported = value.getSteps().getImported();
            }
            boolean stepsFlag;
            List<Map<String, Integer>> ValuableStepsList = new ArrayList<Map<String, Integer>>();
            for (int i = 0; i < MetaStepsImported.size(); i++) {
                stepsFlag = false;
                for (int j = 0; j < METAStepsImported.size(); j++) {
                    if (MetaStepsImported.get(i).toString().equals(METAStepsImported.get(j).toString())) {
                        stepsFlag = true;
                        break;
                    }
                }
                if (stepsFlag == false) {
                    ValuableStepsList.add(MetaStepsImported.get(i));
                }
            }
            // New spans are appended only after the comparison loop, so two identical spans inside
            // the incoming list both count as new.
            METAStepsImported.addAll(ValuableStepsList);

            for (int m = 0; m < ValuableStepsList.size(); m++) {
                tempImportedKey = new ArrayList<String>(ValuableStepsList.get(m).keySet());
                int stepsIndex = getStepsIndex(StringUtils.parseByMinutes(tempImportedKey.get(0)));
                // Copies value's bins over the span's range at the same indexes, clipped after bin
                // 143. Example: a span {08:00=6} copies bins 48 to 53, and any other bins of data
                // keep their old values.
                for (int x = stepsIndex; x < ValuableStepsList.get(m).get(tempImportedKey.get(0)) + stepsIndex && x < 144; x++) {
                    data.getSteps().getDetail().set(x, value.getSteps().getDetail().get(x));
                }
            }
        }

        // 整理sport
        if (data.getSport() == null) {
            // Sport follows the same span merge, with 288 bins positioned by getSportIndex.
            data.setSport(new GocciaBean.DataCollections(value.getSport().getImported(), value.getSport().getDetail()));
        } else {
            List<Map<String, Integer>> METASportImported;
            List<Map<String, Integer>> MetaSportImported;
            List<String> tempImportedKey;
            if (data.getSport().getImported() == null) {
                METASportImported = new ArrayList<Map<String, Integer>>();
            } else {
                METASportImported = data.getSport().getImported();
            }

            if (value.getSport().getImported() == null) {
                MetaSportImported = new ArrayList<Map<String, Integer>>();
            } else {
                MetaSportImported = value.getSport().getImported();
            }
            boolean sportFlag;
            List<Map<String, Integer>> ValuableSportList = new ArrayList<Map<String, Integer>>();
            for (int i = 0; i < MetaSportImported.size(); i++) {
                sportFlag = false;
                for (int j = 0; j < METASportImported.size(); j++) {
                    if (MetaSportImported.get(i).toString().equals(METASportImported.get(j).toString())) {
                        sportFlag = true;
                        break;
                    }
                }
                if (sportFlag == false) {
                    ValuableSportList.add(MetaSportImported.get(i));
                }
            }
            METASportImported.addAll(ValuableSportList);

            for (int m = 0; m < ValuableSportList.size(); m++) {
                tempImportedKey = new ArrayList<String>(ValuableSportList.get(m).keySet());
                int stepsIndex = getSportIndex(StringUtils.parseByMinutes(tempImportedKey.get(0)));
                // Example: a span {13:00=12} copies sport bins 156 to 167 from value.
                for (int x = stepsIndex; x < ValuableSportList.get(m).get(tempImportedKey.get(0)) + stepsIndex && x < 288; x++) {
                    data.getSport().getDetail().set(x, value.getSport().getDetail().get(x));
                }
            }
        }

        // 整理sleep
        if (data.getSleep() == null) {
            // Sleep spans are positioned with getSleepIndex, so the bins follow the 18:00-based
            // layout.
            data.setSleep(new GocciaBean.DataCollections(value.getSleep().getImported(), value.getSleep().getDetail()));
        } else {
            List<Map<String, Integer>> METASleepImported;
            List<Map<String, Integer>> MetaSleepImported;
            List<String> tempImportedKey;
            if (data.getSleep().getImported() == null) {
                METASleepImported = new ArrayList<Map<String, Integer>>();
            } else {
                METASleepImported = data.getSleep().getImported();
            }

            if (value.getSleep().getImported() == null) {
                MetaSleepImported = new ArrayList<Map<String, Integer>>();
            } else {
                MetaSleepImported = value.getSleep().getImported();
            }
            boolean sleepFlag;
            List<Map<String, Integer>> ValuableSleepList = new ArrayList<Map<String, Integer>>();
            for (int i = 0; i < MetaSleepImported.size(); i++) {
                sleepFlag = false;
                for (int j = 0; j < METASleepImported.size(); j++) {
                    if (MetaSleepImported.get(i).toString().equals(METASleepImported.get(j).toString())) {
                        sleepFlag = true;
                        break;
                    }
                }
                if (sleepFlag == false) {
                    ValuableSleepList.add(MetaSleepImported.get(i));
                }
            }
            METASleepImported.addAll(ValuableSleepList);

            for (int m = 0; m < ValuableSleepList.size(); m++) {
                tempImportedKey = new ArrayList<String>(ValuableSleepList.get(m).keySet());
                int sleepIndex = getSleepIndex(StringUtils.parseByMinutes(tempImportedKey.get(0)));
                // Example: a sleep span starting at 22:00 with 24 values copies bins 48 to 71.
                for (int x = sleepIndex; x < ValuableSleepList.get(m).get(tempImportedKey.get(0)) + sleepIndex && x < 288; x++) {
                    data.getSleep().getDetail().set(x, value.getSleep().getDetail().get(x));
                }
            }
        }

        // The analysis is recomputed once, after all three collections have been merged.
        data.setAnalysis(Dataship.METADataAnalysisByDay(data, AppContext.mUserDefault.getHEIGHT(), AppContext.mUserDefault.getWEIGHT(), getAgeFromBirthday(AppContext.mUserDefault.getBIRTHDAY()), AppContext.mUserDefault.getSEX()));

    }

    /**
     * Same span-based merge as appendDataBymeta, but between two month-file days: value's spans
     * that data does not yet list are copied into data's bins and added to its imported lists,
     * then the analysis is recomputed.
     */
    public static void appendDataByData(GocciaBean.Data data, GocciaBean.Data value) {
        // 整理step
        if (data.getSteps() == null) {
            data.setSteps(new GocciaBean.DataCollections(value.getSteps().getImported(), value.getSteps().getDetail()));
        } else {
            List<Map<String, Integer>> METAStepsImported;
            List<Map<String, Integer>> MetaStepsImported;
            List<String> tempImportedKey;
            if (data.getSteps().getImported() == null) {
                METAStepsImported = new ArrayList<Map<String, Integer>>();
            } else {
                METAStepsImported = data.getSteps().getImported();
            }

            if (value.getSteps().getImported() == null) {
                MetaStepsImported = new ArrayList<Map<String, Integer>>();
            } else {
                MetaStepsImported = value.getSteps().getImported();
            }
            boolean stepsFlag;
            List<Map<String, Integer>> ValuableStepsList = new ArrayList<Map<String, Integer>>();
            for (int i = 0; i < MetaStepsImported.size(); i++) {
                stepsFlag = false;
                for (int j = 0; j < METAStepsImported.size(); j++) {
                    // Two spans count as equal when their single entries print the same start
                    // string and the same length.
                    if (MetaStepsImported.get(i).toString().equals(METAStepsImported.get(j).toString())) {
                        stepsFlag = true;
                        break;
                    }
                }
                if (stepsFlag == false) {
                    ValuableStepsList.add(MetaStepsImported.get(i));
                }
            }
            METAStepsImported.addAll(ValuableStepsList);

            for (int m = 0; m < ValuableStepsList.size(); m++) {
                tempImportedKey = new ArrayList<String>(ValuableStepsList.get(m).keySet());
                int stepsIndex = getStepsIndex(StringUtils.parseByMinutes(tempImportedKey.get(0)));
                // The copy reads value's bins at the same indexes, so both days must use the
                // 144-bin step layout.
                for (int x = stepsIndex; x < ValuableStepsList.get(m).get(tempImportedKey.get(0)) + stepsIndex && x < 144; x++) {
                    data.getSteps().getDetail().set(x, value.getSteps().getDetail().get(x));
                }
            }
        }

        // 整理sport
        if (data.getSport() == null) {
            data.setSport(new GocciaBean.DataCollections(value.getSport().getImported(), value.getSport().getDetail()));
        } else {
            List<Map<String, Integer>> METASportImported;
            List<Map<String, Integer>> MetaSportImported;
            List<String> tempImportedKey;
            if (data.getSport().getImported() == null) {
                METASportImported = new ArrayList<Map<String, Integer>>();
            } else {
                METASportImported = data.getSport().getImported();
            }

            if (value.getSport().getImported() == null) {
                MetaSportImported = new ArrayList<Map<String, Integer>>();
            } else {
                MetaSportImported = value.getSport().getImported();
            }
            boolean sportFlag;
            List<Map<String, Integer>> ValuableSportList = new ArrayList<Map<String, Integer>>();
            for (int i = 0; i < MetaSportImported.size(); i++) {
                sportFlag = false;
                for (int j = 0; j < METASportImported.size(); j++) {
                    if (MetaSportImported.get(i).toString().equals(METASportImported.get(j).toString())) {
                        sportFlag = true;
                        break;
                    }
                }
                if (sportFlag == false) {
                    ValuableSportList.add(MetaSportImported.get(i));
                }
            }
            METASportImported.addAll(ValuableSportList);

            for (int m = 0; m < ValuableSportList.size(); m++) {
                tempImportedKey = new ArrayList<String>(ValuableSportList.get(m).keySet());
                int stepsIndex = getSportIndex(StringUtils.parseByMinutes(tempImportedKey.get(0)));
                // Sport spans are clipped after bin 287.
                for (int x = stepsIndex; x < ValuableSportList.get(m).get(tempImportedKey.get(0)) + stepsIndex && x < 288; x++) {
                    data.getSport().getDetail().set(x, value.getSport().getDetail().get(x));
                }
            }
        }

        // 整理sleep
        if (data.getSleep() == null) {
            data.setSleep(new GocciaBean.DataCollections(value.getSleep().getImported(), value.getSleep().getDetail()));
        } else {
            List<Map<String, Integer>> METASleepImported;
            List<Map<String, Integer>> MetaSleepImported;
            List<String> tempImportedKey;
            if (data.getSleep().getImported() == null) {
                METASleepImported = new ArrayList<Map<String, Integer>>();
            } else {
                METASleepImported = data.getSleep().getImported();
            }

            if (value.getSleep().getImported() == null) {
                MetaSleepImported = new ArrayList<Map<String, Integer>>();
            } else {
                MetaSleepImported = value.getSleep().getImported();
            }
            boolean sleepFlag;
            List<Map<String, Integer>> ValuableSleepList = new ArrayList<Map<String, Integer>>();
            for (int i = 0; i < MetaSleepImported.size(); i++) {
                sleepFlag = false;
                for (int j = 0; j < METASleepImported.size(); j++) {
                    if (MetaSleepImported.get(i).toString().equals(METASleepImported.get(j).toString())) {
                        sleepFlag = true;
                        break;
                    }
                }
                if (sleepFlag == false) {
                    ValuableSleepList.add(MetaSleepImported.get(i));
                }
            }
            METASleepImported.addAll(ValuableSleepList);

            for (int m = 0; m < ValuableSleepList.size(); m++) {
                tempImportedKey = new ArrayList<String>(ValuableSleepList.get(m).keySet());
                int sleepIndex = getSleepIndex(StringUtils.parseByMinutes(tempImportedKey.get(0)));
                // Sleep spans use the 18:00-based index, so a span starting in the evening lands
                // in the low bins.
                for (int x = sleepIndex; x < ValuableSleepList.get(m).get(tempImportedKey.get(0)) + sleepIndex && x < 288; x++) {
                    data.getSleep().getDetail().set(x, value.getSleep().getDetail().get(x));
                }
            }
        }

        data.setAnalysis(Dataship.METADataAnalysisByDay(data, AppContext.mUserDefault.getHEIGHT(), AppContext.mUserDefault.getWEIGHT(), getAgeFromBirthday(AppContext.mUserDefault.getBIRTHDAY()), AppContext.mUserDefault.getSEX()));

    }

    /**
     * 将Meta一天的数据转换会GocciaBean的一天的数据去
     *
     * @param meta
     * @return
     */
    public static GocciaBean.Data formMetaToData(SmallMetaBean.Meta meta) {
        // Field-by-field transfer into month-file types; nothing is recomputed, so the day
        // analysis must already be current, as convertRawToMeta makes it.
        GocciaBean.Data data = new GocciaBean.Data();
        data.setAnalysis(meta.getAnalysis());
        data.setSleep(new GocciaBean.DataCollections(meta.getSleep().getImported(), meta.getSleep().getDetail()));
        data.setSteps(new GocciaBean.DataCollections(meta.getSteps().getImported(), meta.getSteps().getDetail()));
        data.setSport(new GocciaBean.DataCollections(meta.getSport().getImported(), meta.getSport().getDetail()));
        return data;
    }

    /**
     * Same blank shape as createNullData (288 sport, 144 steps, 288 sleep) but with an empty
     * analysis map instead of a computed one.
     */
    public static GocciaBean.Data initNullData() {
        GocciaBean.Data data = new GocciaBean.Data();
        // 整理sport data
        List<Integer> sportDetail = new ArrayList<Integer>();
        for (int i = 0; i < 288; i++) {
            sportDetail.add(0);
        }

        // 整理step data
        List<Integer> stepsDetail = new ArrayList<Integer>();
        for (int i = 0; i < 144; i++) {
            stepsDetail.add(0);
        }

        // 整理sleep data
        List<Integer> sleepDetail = new ArrayList<Integer>();
        for (int i = 0; i < 288; i++) {
            sleepDetail.add(0);
        }


        data.setAnalysis(new HashMap<String, Object>());
        data.setSleep(new GocciaBean.DataCollections(new ArrayList<Map<String, Integer>>(), sleepDetail));
        data.setSteps(new GocciaBean.DataCollections(new ArrayList<Map<String, Integer>>(), stepsDetail));
        data.setSport(new GocciaBean.DataCollections(new ArrayList<Map<String, Integer>>(), sportDetail));
        return data;
    }

    public static void insert(GocciaBean gb, Map.Entry<String, SmallMetaBean.Meta> tempMapEntry, SmallMetaBean smallMetaBean) {
        // The header fields of the month bean are overwritten even when the day below is not
        // stored.
        gb.setVersion(smallMetaBean.getVersion());
        gb.setButtonid(smallMetaBean.getButtonid());
        gb.setCreatetimestamp(smallMetaBean.getCreatetimestamp());

        List<String> dateList = new ArrayList<>(gb.getData().keySet());
        // The day replaces the month's entry only when the month already has that key; otherwise
        // the day is dropped.
        if (dateList.contains(tempMapEntry.getKey())) {
            gb.getData().put(tempMapEntry.getKey(),
                    formMetaToData(tempMapEntry.getValue()));
        }
    }

    /**
     * 重新生成一份睡眠数据并且重新上传
     *
     * @param shouldConvertSleepMap 键为日期字符串  格式为yyyy-MM-dd
     * @param context
     */
    public static void reproduceSleepAndUpload(Map<String, String> shouldConvertSleepMap, Context context) {

        // The activation time comes first from a per-button config file read as seconds since the
        // epoch, then from the profile timestamp, and falls back to now when the file content
        // cannot be parsed.
        String activateTime = FileUtils.readFromConfig(context, AppContext.mUserDefault.getBUTTONID() + ".txt");

        Date activateDate;
        if (activateTime == null) {
            String timeString = AppContext.mUserDefault.getACTIVETIMESTAMP();
            activateDate = StringUtils.parseByActivateStyle(timeString);
        } else {
            try {
                // 1000L keeps the product in long; a value outside the int range fails parseInt
                // and falls back to now.
                long time = 1000L * Integer.parseInt(activateTime);
                activateDate = new Date(time);
            } catch (Exception e) {
                activateDate = new Date();
            }
        }
        // 开始计算

        MyLogger.getLogger("@app-debug").v("reproduceSleepAndUpload", "reproduceSleepAndUpload");
        for (String sleepDayName : new ArrayList<String>(shouldConvertSleepMap.keySet())) {
            MyLogger.getLogger("@app-debug").v("String sleepDayName : list", sleepDayName);
        }
        // Returns the keys of the months touched; the sleep arrays in JsonManager.map have already
        // been updated when this returns.
        Map<String, String> fileNames = produceSleepByTwoData(shouldConvertSleepMap, activateDate);

        // 开始执行上传任务
        List<String> fileNameList = new ArrayList<String>(fileNames.keySet());

        // 重新写入并且更新
        for (int i = 0; i < fileNameList.size(); i++) {
            // The upload name is the map key cut before the fixed suffix, for example
            // META_yyyy-MM.json, and the content is that month's bean from the shared map. The
            // upload is asynchronous and the local write below does not wait for it.
            uploadFile(context, fileNameList.get(i).substring(0, fileNameList.get(i).indexOf(".gocciabak")), ParseJson.gson.toJson(JsonManager.map.get(fileNameList.get(i))));

            // 重写写入
            File file = FileUtils.createDic(context, context.getFilesDir().getPath(), AppContext.mUserDefault.getBUTTONID() + File.separator + fileNameList.get(i).substring(0, fileNameList.get(i).indexOf(".gocciabak")));
            FileUtils.writeToFile(file, ParseJson.gson.toJson(JsonManager.map.get(fileNameList.get(i)),
                    GocciaBean.class));
        }
    }

    /**
     * 按照本地和服务器的话结合起来产生的数据
     *
     * @param tempMapDay
     * @param activeTime
     */
    public static Map<String, String> produceSleepByTwoData(Map<String, String> tempMapDay, Date activeTime) {
        // Returns the month keys to upload again. For firmware below 69 it only lists each day's
        // month, with no recomputation; for 69 and above it recomputes, for every listed day, the
        // sleep of the day before and of the day itself through getSleepData.
        Map<String, String> monthMapHigher69 = new HashMap<String, String>();
        Map<String, String> monthMap = new HashMap<String, String>();
        List<String> dayNames = new ArrayList<String>(tempMapDay.keySet());
        // 将所有的月份弄出来，然后对应月份进行计算
        MyLogger.getLogger("@app-debug").v("produceSleepByTwoData", AppContext.mUserDefault.getVERSION_FW());
        // The firmware version is read from the profile, not from the raw record's version.
        if (AppContext.mUserDefault.getVERSION_FW() < 69) {
            for (int i = 0; i < dayNames.size(); i++) {
                monthMap.put("META_" + dayNames.get(i).substring(0, 7) + ".json" + ".gocciabak", "");
            }

        } else {

            for (int i = 0; i < dayNames.size(); i++) {
                monthMapHigher69.put("META_" + dayNames.get(i).substring(0, 7) + ".json" + ".gocciabak", "");

                Calendar dateCalendarLast;
                Calendar dateCalendarNext;

                Date currentDate = StringUtils.parseByDay(dayNames.get(i));
                Date lastDate;
                Date nextDate;

                dateCalendarLast = Calendar.getInstance();
                dateCalendarLast.setTime(currentDate);
                dateCalendarLast.add(Calendar.DATE, -1);
                lastDate = dateCalendarLast.getTime();

                dateCalendarNext = Calendar.getInstance();
                dateCalendarNext.setTime(currentDate);
                dateCalendarNext.add(Calendar.DATE, 1);
                nextDate = dateCalendarNext.getTime();

                // 如果前一天是激活当天，则不计算前一天
                Calendar activateCalendar = Calendar.getInstance();
                activateCalendar.setTime(activeTime);
                // Comparing YEAR and DAY_OF_YEAR matches the same calendar day whatever the time
                // of day; a null lastDate makes getSleepData skip the previous-day pass.
                if (dateCalendarLast.get(Calendar.YEAR) == activateCalendar.get(Calendar.YEAR)
                        && dateCalendarLast.get(Calendar.DAY_OF_YEAR) == activateCalendar.get(Calendar.DAY_OF_YEAR)) {
                    getSleepData(null, currentDate, nextDate, monthMapHigher69);
                } else {
                    getSleepData(lastDate, currentDate, nextDate, monthMapHigher69);
                }

            }
            monthMap = monthMapHigher69;
        }
        return monthMap;

    }

    /**
     * 根据前一天、当前天和下一天的数据计算其睡眠数据
     *
     * @param lastDate
     * @param currentDate
     * @param nextDate
     * @param monthMapHigher69
     */
    private static void getSleepData(Date lastDate, Date currentDate, Date nextDate,
                                     Map<String, String> monthMapHigher69) {
        // The current month must be present in the shared map, since it is used below without a
        // null check.
        GocciaBean currentMonthGoccia = JsonManager.map.get("META_"
                + StringUtils.formatByMonth(currentDate) + ".json"
                + ".gocciabak");

        // First pass: the previous day's sleep, from its own sport tail and this day's sport head.
        if (lastDate != null) {
            Calendar lastMonthCalendar = Calendar.getInstance();
            lastMonthCalendar.setTime(currentDate);
            lastMonthCalendar.add(Calendar.MONTH, -1);

            Calendar lastDateCalendar = Calendar.getInstance();
            lastDateCalendar.setTime(lastDate);

            // The previous day falls in the previous month only when currentDate is the first of
            // its month. That month's bean is then looked up on its own, added to the result keys,
            // and skipped without error when it is absent.
            if (lastDateCalendar.get(Calendar.YEAR) == lastMonthCalendar
                    .get(Calendar.YEAR)
                    && lastDateCalendar.get(Calendar.MONTH) == lastMonthCalendar
                    .get(Calendar.MONTH)) {
                // 此时表示跨月
                GocciaBean lastMonthGoccia = JsonManager.map.get("META_"
                        + StringUtils.formatByMonth(lastDate) + ".json"
                        + ".gocciabak");
                if (lastMonthGoccia != null) {
                    monthMapHigher69.put(
                            "META_" + StringUtils.formatByMonth(lastDate) + ".json"
                                    + ".gocciabak", "");
                    // 开始计算

                    if (currentDate.before(StringUtils
                            .parse("2014-09-01 00:00:00")) == false) {
                        // This pass runs only when currentDate is not before the fixed cutoff
                        // timestamp given to StringUtils.parse; earlier days keep their stored
                        // sleep.
                        appendDataSleepByData(lastDate,
                                getLenghtByDate(StringUtils
                                        .formatByDay(currentDate)),
                                lastMonthGoccia.getData().get(
                                        StringUtils.formatByDay(lastDate)),
                                currentMonthGoccia.getData().get(
                                        StringUtils.formatByDay(currentDate)).getSport()
                        );
                    }

                }

            } else {
                // 此时表示没有跨月
                appendDataSleepByData(lastDate,
                        getLenghtByDate(StringUtils.formatByDay(currentDate)),
                        currentMonthGoccia.getData().get(StringUtils.formatByDay(lastDate)),
                        currentMonthGoccia.getData().get(StringUtils.formatByDay(currentDate)).getSport());
            }


        }

        // Second pass: this day's sleep, from its sport tail and the next day's sport head. The
        // next month's bean is only read, so its key is not added to the result, and a missing
        // bean passes null sport, which makes appendDataSleepByData do nothing.
        Calendar nextMonthCalendar = Calendar.getInstance();
        nextMonthCalendar.setTime(currentDate);
        nextMonthCalendar.add(Calendar.MONTH, 1);

        Calendar nextDateCalendar = Calendar.getInstance();
        nextDateCalendar.setTime(nextDate);

        if (nextDateCalendar.get(Calendar.YEAR) == nextMonthCalendar
                .get(Calendar.YEAR)
                && nextDateCalendar.get(Calendar.MONTH) == nextMonthCalendar
                .get(Calendar.MONTH)) {
            // 此时表示跨月

            GocciaBean nextMonthGoccia = JsonManager.map.get("META_"
                    + StringUtils.formatByMonth(nextDate) + ".json"
                    + ".gocciabak");
            // 开始计算
            if (currentDate.before(StringUtils
                    .parse("2014-09-01 00:00:00")) == false) {

                appendDataSleepByData(
                        currentDate,
                        getLenghtByDate(StringUtils
                                .formatByDay(nextDate)),
                        currentMonthGoccia.getData().get(
                                StringUtils.formatByDay(currentDate)),
                        nextMonthGoccia == null ? null
                                : nextMonthGoccia.getData()
                                .get(StringUtils
                                        .formatByDay(nextDate))
                                .getSport());
            }
        } else {
            // 此时表示没有跨月
            appendDataSleepByData(currentDate,
                    getLenghtByDate(StringUtils.formatByDay(nextDate)),
                    currentMonthGoccia.getData()
                            .get(StringUtils.formatByDay(currentDate)),
                    currentMonthGoccia.getData().get(StringUtils.formatByDay(nextDate)).getSport());
        }


    }

    /**
     * Number of valid samples in the sleep window. When the date is today and it is before noon,
     * only the slots up to now count: 72 evening slots plus the five-minute slots since midnight.
     * Otherwise it is SUM_SPORT_DATA.
     */
    private static int getLenghtByDate(String dateString) {
        Date dateNow = StringUtils.parseByDay(dateString);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(dateNow);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date());
        if (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2
                .get(Calendar.DAY_OF_YEAR)
                && calendar1.get(Calendar.YEAR) == calendar2
                .get(Calendar.YEAR)
                && calendar2.get(Calendar.HOUR_OF_DAY) < 12) {

            // HOUR equals HOUR_OF_DAY here because this branch is only taken before 12:00.
            // Example: today at 07:20 gives 7*12 + 4 + 72 = 160.
            return calendar2.get(Calendar.HOUR) * 12
                    + calendar2.get(Calendar.MINUTE) / 5 + 72;
        }

        return JNIUtils.SUM_SPORT_DATA;

    }

    /**
     * Writes the content locally under the button-id folder as fileName + dateStr + ".json", then
     * uploads it with dateStr URL-encoded in the platform default charset, so a space is sent as
     * "+". The upload is skipped only when fileName + dateStr is exactly "raw_".
     */
    public static void createFile(Context context, String fileName, String dateStr,
                                  String content) {
        File file = FileUtils.createDic(context, context.getFilesDir().getPath(), AppContext.mUserDefault.getBUTTONID() + File.separator + fileName + dateStr + ".json");
        FileUtils.writeToFile(file, content);
        if (!"raw_".equals(fileName + dateStr)) {

            uploadFile(context, fileName + URLEncoder.encode(dateStr) + ".json",
                    content);
        }
    }

    /**
     * 判断是否是可以上传的文件并上传
     *
     * @param context
     * @param fileName
     * @param content
     */
    public static void uploadFile(Context context, String fileName, String content) {
        // Uploads dated after tomorrow (now plus one day, at the current time of day) are refused.
        // Names containing "raw_" or "meta_" must carry yyyy-MM-dd right after that prefix, and
        // names containing "META" must carry yyyy-MM at offset 5; otherwise parsing at those fixed
        // offsets fails.
        Date referenceDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(referenceDate);
        calendar.add(Calendar.DATE, 1);
        referenceDate = calendar.getTime();
        // Checked in order: "raw_" first, then lowercase "meta_", then uppercase "META", which is
        // case-sensitive. The offsets assume the prefix starts the name: "raw_" is 4 characters
        // long and "meta_" and "META_" are 5.
        if (fileName.contains("raw_")) {
            Date tempDate = StringUtils.parseByDay(fileName.substring(4, 14));
            if (tempDate.after(referenceDate)) {
                return;
            }
        } else if (fileName.contains("meta_")) {
            Date tempDate = StringUtils.parseByDay(fileName.substring(5, 15));
            if (tempDate.after(referenceDate)) {
                return;
            }
        } else if (fileName.contains("META")) {
            // Example: META_yyyy-MM.json yields characters 5 to 11, the yyyy-MM part.
            Date tempDate = StringUtils.parseByMonth(fileName.substring(5, 12));
            if (tempDate.after(referenceDate)) {
                return;
            }
        }
        // Only buttonid carries a value, and fname is the name as given, including any URL
        // encoding done by createFile.
        RequestParams requestParamsDown = new RequestParams();
        requestParamsDown.add("method", "userdata");
        requestParamsDown.add("username", "");
        requestParamsDown.add("buttonid",
                Integer.toString(AppContext.mUserDefault.getBUTTONID()));
        requestParamsDown.add("fname", fileName);
        StringEntity entityDown = null;
        // The platform always supports UTF-8, so the entity is built and carries the file body.
        try {
            entityDown = new StringEntity(content, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The parameters go into the URL through getEntireUrl and the file body is the POST
        // entity. Both handlers are empty, so callers get no result and a failed upload is not
        // retried.
        AsynHttpUtil.post(
                context,
                JsonManager.getEntireUrl("http://203.0.113.10:8080/api.php?", requestParamsDown),
                entityDown, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                                          Throwable arg3) {

                    }
                });

    }

}
