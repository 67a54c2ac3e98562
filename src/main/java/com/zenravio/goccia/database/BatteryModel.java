/*
 * Mutable holder for one batteryrealtime row: buttonId and createTime form its key in the table,
 * and battery is stored as FLOAT.
 */
package com.zenravio.goccia.database;

public class BatteryModel
{
    private int buttonId;
    private long createTime;
    private float battery;
    
    public int getButtonId()
    {
        return buttonId;
    }
    
    public void setButtonId(int buttonId)
    {
        this.buttonId = buttonId;
    }
    
    public long getCreateTime()
    {
        return createTime;
    }
    
    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }
    
    public float getBattery()
    {
        return battery;
    }
    
    public void setBattery(float battery)
    {
        this.battery = battery;
    }
        
}
