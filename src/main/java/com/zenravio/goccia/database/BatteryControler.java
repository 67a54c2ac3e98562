/*
 * Thin facade over battery storage: every method forwards to a BatteryDAL built from the given
 * Context and held through BatteryOperateInterface.
 */
package com.zenravio.goccia.database;

import android.content.Context;

import java.util.List;

public class BatteryControler
{
    
    /**
     * Each controller builds its own BatteryDAL, which in turn creates its own DBService.
     */
    BatteryOperateInterface idal;

    public BatteryControler(Context context)
    {
        idal = new BatteryDAL(context);
    }
    
    /**
     * 获取该buttonId下所有的model对象
     * 
     * @param buttonId
     * @return
     */
    public List<BatteryModel> selectAll(Integer buttonId)
    {
        // Per BatteryDAL, this returns at most the five newest rows.
        return idal.selectAll(buttonId);
    }
    
    /**
     * 获取该buttonId下特定时间的model对象
     * 
     * @param buttonId
     * @param createTime
     * @return
     */
    public BatteryModel selectOne(Integer buttonId, Long createTime)
    {
        return idal.selectOne(buttonId, createTime);
    }
    
    /**
     * 将model插入或更新到数据库
     * 
     * @param bm
     */
    public void insertOrUpdate(BatteryModel bm)
    {
        idal.insertOrUpdate(bm);
    }
    
}
