/*
 * Stand-in for the WeChat SDK sign-in message (com.tencent.mm.sdk.modelmsg.SendAuth).
 * Here it only carries the fields LoginActivity sets.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {

	/** Sign-in request: scope and state are passed to WeChat. */
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}
}
