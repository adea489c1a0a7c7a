/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.BaseResp): the WeChat app's answer to a request.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;

	public abstract int getType();
}
