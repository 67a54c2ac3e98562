/*
 * Stand-in for the WeChat SDK request base class (com.tencent.mm.sdk.modelbase.BaseReq).
 * Here it only marks what IWXAPI.sendReq accepts.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
