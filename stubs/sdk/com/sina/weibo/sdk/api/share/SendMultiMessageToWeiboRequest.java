/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest): a share.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {

	public WeiboMultiMessage multiMessage;
}
