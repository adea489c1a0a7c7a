package com.evdazo.f3.android.module.newsb;

import java.util.List;

/**
 * 新闻正文
 */
public class DetailBean {
	private int msgId;
	private String title;
	private String source;
	private String originalUrl;
	private String addTime;
	private List<Content> content;
	private String topFigureUrl;
	private String shareUrl;

	public DetailBean(int msgId, String title, String source, String originalUrl, String addTime,
			List<Content> content, String topFigureUrl, String shareUrl) {
		this.msgId = msgId;
		this.title = title;
		this.source = source;
		this.originalUrl = originalUrl;
		this.addTime = addTime;
		this.content = content;
		this.topFigureUrl = topFigureUrl;
		this.shareUrl = shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public String getAddTime() {
		return addTime;
	}

	public List<Content> getContent() {
		return content;
	}

	public String getTopFigureUrl() {
		return topFigureUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
