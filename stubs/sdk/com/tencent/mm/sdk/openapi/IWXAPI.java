/*
 * Stand-in for the WeChat SDK API handle (com.tencent.mm.sdk.openapi.IWXAPI).
 * WXAPIFactory.createWXAPI returns the implementation; see there.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** Registers the app with WeChat; true when the WeChat app is installed. */
	boolean registerApp(String appId);

	/** Sends a request to WeChat; true when it could be handed over. */
	boolean sendReq(BaseReq req);
}
