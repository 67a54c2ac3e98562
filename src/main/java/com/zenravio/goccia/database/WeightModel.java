package com.zenravio.goccia.database;

/**
 * One weight entry of the trend, keyed by button and day ("yyyy-MM-dd"). weight is in kg;
 * isSuccess is 1 once the entry has reached the server, 0 before.
 */
public class WeightModel
{
    private int buttonId;
    /**
     * "yyyy-MM-dd" is zero-padded, so comparing these strings as text orders them by date.
     */
    private String createTime;
    /**
     * Kilograms as a float, e.g. 62.5.
     */
    private float weight;
    private int isSuccess;
    private int targetSteps;
    
    public int getButtonId()
    {
        return buttonId;
    }
    
    public void setButtonId(int buttonId)
    {
        this.buttonId = buttonId;
    }
    
    public String getCreateTime()
    {
        return createTime;
    }
    
    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }
    
    public float getWeight()
    {
        return weight;
    }
    
    public void setWeight(float weight)
    {
        this.weight = weight;
    }
    
    public int getIsSuccess()
    {
        return isSuccess;
    }
    
    /**
     * Only 0 and 1 carry meaning, per the class rule.
     */
    public void setIsSuccess(int isSuccess)
    {
        this.isSuccess = isSuccess;
    }
    
    public int getTargetSteps()
    {
        return targetSteps;
    }
    
    public void setTargetSteps(int targetSteps)
    {
        this.targetSteps = targetSteps;
    }
        
}
