/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.SendAuth): sign-in request and answer (type 1);
 * Resp.token carries the authorization code.
 */
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	static final int TYPE = 1;

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		public String token;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
