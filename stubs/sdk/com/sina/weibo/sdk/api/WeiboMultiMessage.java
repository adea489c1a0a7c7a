/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.api.WeiboMultiMessage): text and picture of a share.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
