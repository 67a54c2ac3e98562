/*
 * Sorts a map of day-keyed GocciaBean.Data entries newest first, in place, and classifies a Date
 * against today. sortData copies the entries to a list, sorts them with SortMapByDayComparator,
 * then rebuilds the caller's map so its insertion order follows the sort.
 */
package com.zenravio.goccia.datamodel;

import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.json_parse.GocciaBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataAssembleUtils {
    public static void sortData(LinkedHashMap uploadLinkedDataMap)
    {
        // A LinkedHashMap keeps insertion order, so the only way to reorder it is to sort a copy
        // of its entries and re-put them.
        List<Map.Entry<String, GocciaBean.Data>> mapList = new ArrayList<Map.Entry<String, GocciaBean.Data>>(uploadLinkedDataMap.entrySet());

        Comparator<Map.Entry<String, GocciaBean.Data>> sortMapByDay = new SortMapByDayComparator();

        Collections.sort(mapList, sortMapByDay);
        // refill the caller's map in sorted order
        uploadLinkedDataMap.clear();
        for (Map.Entry<String,GocciaBean.Data> mapping:  mapList)
        {
            uploadLinkedDataMap.put(mapping.getKey(),mapping.getValue());
        }
    }
    /**
     * Compares keys by the time StringUtils.parseByDay gives for each; when lhs parses to a later
     * day it returns -1, so later days come first.
     */
    public static class SortMapByDayComparator implements Comparator<Map.Entry<String, GocciaBean.Data>> {
        @Override
        public int compare(Map.Entry<String, GocciaBean.Data> lhs, Map.Entry<String, GocciaBean.Data> rhs) {

            return ( StringUtils.parseByDay(lhs.getKey()).getTime() >  StringUtils.parseByDay(rhs.getKey()).getTime()?-1:1);
        }
    }

    /**
     * Returns 0 when date has today's day of month in the current year and month, 1 when the day
     * of month differs by exactly one within that month (the 14th against today's 15th gives 1),
     * and -1 otherwise or for null.
     */
    public static int verifyTwoDate(Date date) {
        int day = -1;
        if (date != null) {
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(date);

            if (date.getYear() == new Date().getYear()
                    && date.getMonth() == new Date().getMonth()) {
                if (dateCalendar.get(Calendar.DAY_OF_MONTH) == Calendar
                        .getInstance().get(Calendar.DAY_OF_MONTH)) {
                    day = 0;
                } else if (Math.abs(dateCalendar.get(Calendar.DAY_OF_MONTH)
                        - Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) == 1) {
                    day = 1;
                }
            }
        }
        return day;
    }
}
