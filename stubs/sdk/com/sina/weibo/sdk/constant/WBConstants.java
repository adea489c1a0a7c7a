/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.constant.WBConstants): the result codes of a share.
 */
package com.sina.weibo.sdk.constant;

public class WBConstants {

	public interface ErrorCode {
		int ERR_OK = 0;
	}
}
