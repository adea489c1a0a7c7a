/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.api.share.BaseResponse): the Weibo app's answer to a
 * request (errCode: WBConstants.ErrorCode).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String transaction;
}
