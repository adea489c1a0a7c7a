/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.api.TextObject): the text of a weibo share.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
