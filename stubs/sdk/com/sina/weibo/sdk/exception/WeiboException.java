/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.exception.WeiboException): a failed sign-in.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
