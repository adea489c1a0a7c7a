/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXMediaMessage): the message of a share.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** The content of a message: WXTextObject or WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
