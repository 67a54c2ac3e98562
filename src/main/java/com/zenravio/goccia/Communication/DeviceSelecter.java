/*
 * Returns the device model name that Android reports in Build.MODEL.
 */
package com.zenravio.goccia.Communication;

import android.os.Build;

/**
 * 返回Android的型号
 */
public class DeviceSelecter {

    public static String deviceString(){
        return Build.MODEL;
    }
}
