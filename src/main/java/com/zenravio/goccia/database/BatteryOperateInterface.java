/*
 * Battery storage operations, implemented by BatteryDAL and called through BatteryControler, keyed
 * by buttonId and createTime.
 */
package com.zenravio.goccia.database;

import java.util.List;

public interface BatteryOperateInterface
{
    List<BatteryModel> selectAll(Integer buttonId);
    
    BatteryModel selectOne(Integer buttonId, Long createTime);
    
    void insertOrUpdate(BatteryModel model);

}
