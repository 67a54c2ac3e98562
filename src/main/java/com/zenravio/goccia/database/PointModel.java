/*
 * Plain holder that pairs a createTime string with an android.graphics.PointF; its fields are
 * declared after the accessors.
 */
package com.zenravio.goccia.database;

import android.graphics.PointF;

public class PointModel
{
    
    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public PointF getPointF()
    {
        return pointF;
    }

    public void setPointF(PointF pointF)
    {
        this.pointF = pointF;
    }

    private String createTime;
    private PointF pointF;

}
