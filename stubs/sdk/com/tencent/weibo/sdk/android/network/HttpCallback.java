/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.network.HttpCallback): receives the
 * model.ModelResult of a WeiboAPI call.
 */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {

	void onResult(Object object);
}
