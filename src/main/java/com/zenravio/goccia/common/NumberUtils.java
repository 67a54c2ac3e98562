/*
 * Truncates floats to two or one decimals, and turns a slot index into a Date offset from a fixed
 * base minute, where type picks both the step length and the base.
 */
package com.zenravio.goccia.common;

import java.math.BigDecimal;
import java.util.Date;

public class NumberUtils
{
    public static float splitDecimal(float ft)
    {
        float f;
        // Infinity becomes NaN, while a NaN argument makes new BigDecimal throw
        // NumberFormatException.
        if (Float.isInfinite(ft))
        {
            f = Float.NaN;
        }
        else
        {
            int scale = 2;
            // ROUND_DOWN cuts the float's exact binary value toward zero: 3.456f gives 3.45, and
            // 0.29f, held as 0.28999…, gives 0.28.
            f = new BigDecimal(ft).setScale(scale, BigDecimal.ROUND_DOWN).floatValue();
        }
        return f;
    }
    
    public static float splitDecimalONEFIGURES(float ft)
    {
        float f;
        if (Float.isInfinite(ft))
        {
            f = Float.NaN;
        }
        else
        {
            int scale = 1;
            f = new BigDecimal(ft).setScale(scale, BigDecimal.ROUND_DOWN).floatValue();
        }
        return f;
    }
    
    /**
     * Type 0 adds index × 10 minutes to midnight, type 1 adds index × 5 minutes to midnight, and
     * type 2 adds index × 5 minutes to 18:00; any other type returns null. For example, index 12
     * with type 2 gives 19:00.
     */
    public static Date parseIndexToTime(int index, int type)
    {
        Date date = null;
        switch (type)
        {
            case 0:
            {
                Date stepsDate = StringUtils.parseByMinutes("1990-03-02|00:00");
                long stepsTime = stepsDate.getTime() + index * 10 * 60 * 1000;
                stepsDate.setTime(stepsTime);
                date = stepsDate;
            }
                break;
            case 1:
            {
                Date sportsDate = StringUtils.parseByMinutes("1990-03-02|00:00");
                long sportTime = sportsDate.getTime() + index * 5 * 60 * 1000;
                sportsDate.setTime(sportTime);
                date = sportsDate;
            }
                break;
            case 2:
            {
                Date sleepDate = StringUtils.parseByMinutes("1990-03-02|18:00");
                long sleepTime = sleepDate.getTime() + index * 5 * 60 * 1000;
                sleepDate.setTime(sleepTime);
                date = sleepDate;
            }
                break;
        }
        return date;
    }
    
}
