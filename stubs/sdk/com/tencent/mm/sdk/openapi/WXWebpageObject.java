/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXWebpageObject): link content of a share.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
