/*
 * Stand-in for the Sina Weibo SDK 3.1 (com.sina.weibo.sdk.api.share.IWeiboHandler): receives the Weibo app's answer
 * through IWeiboShareAPI.handleWeiboResponse.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResponse);
	}
}
