/*
 * Holds one news comment as read from the server reply: ids, text, the poster's msisdn, floor,
 * time, reply title, icon and a hasMore flag. Every value is kept as text except hasMore, and the
 * class only stores and returns them, with toString printing all nine fields.
 */
package com.evdazo.f3.android.module.newsb;

public class NewsCommentBean {
	private String commentId;
	private String parentId;
	private String content;
	private String msisdn;
	private String floor;
	private String addTime;
	private String repleTitle;
	/** 头像 */
	private String userIcon;
	/**
	 * Paging flag of the reply the bean came from, copied into each bean of that page; a null
	 * value throws when the screen unboxes it into its boolean field.
	 */
	private Boolean hasMore;
	public NewsCommentBean() {
		super();
	}
	/**
	 * All arguments but the last are positional strings of one type, so a swap would still
	 * compile; the manager reads ReplyTitle before Content but passes it seventh, as here.
	 */
	public NewsCommentBean(String commentId, String parentId, String content,
			String msisdn, String floor, String addTime, String repleTitle,String userIcon,Boolean hasMore) {
		super();
		this.commentId = commentId;
		this.parentId = parentId;
		this.content = content;
		this.msisdn = msisdn;
		this.floor = floor;
		this.addTime = addTime;
		this.repleTitle = repleTitle;
		this.userIcon = userIcon;
		this.hasMore=hasMore;
	}
	
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getRepleTitle() {
		return repleTitle;
	}
	public void setRepleTitle(String repleTitle) {
		this.repleTitle = repleTitle;
	}
	
	public Boolean getHasMore() {
		return hasMore;
	}
	public void setHasMore(Boolean hasMore) {
		this.hasMore = hasMore;
	}
	
	@Override
	public String toString() {
		return "NewsCommentBean [commentId=" + commentId + ", parentId="
				+ parentId + ", content=" + content + ", msisdn=" + msisdn
				+ ", floor=" + floor + ", addTime=" + addTime + ", repleTitle="
				+ repleTitle + ", userIcon=" + userIcon + ", hasMore="
				+ hasMore + "]";
	}
	
	
}
