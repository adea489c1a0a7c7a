/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.SendMessageToWX): share request and answer (type 2);
 * scene 0 = a chat, 1 = Moments.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	static final int TYPE = 2;

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return TYPE;
		}
	}
}
