package com.evdazo.f3.android.module.snsb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 圈子里的一条消息（话题）或评论：GetMessages / GetCmtsByMID 返回的一项（MID、New_UName、New_UAvatar、Content、ImgUrl、
 * VoiceUrl、VideoTimeLength、PostTime 秒、CmtCount、Cmts）。话题的 commentList 第一项是话题本身，其后是评论；
 * 评论没有全部带回时，末尾是一条 id 为 0 的“查看更多评论”。
 */
public class YYChat implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String New_UName;
	private String New_UAvatar;
	private String content;
	private String imgUrl;
	private String voiceUrl;
	private int videoTimeLength;
	private long postTime;
	private LinkedList<YYChat> commentList;

	/** 解析一条话题及其带回的评论 */
	public static YYChat parsePost(JSONObject jo) throws JSONException {
		YYChat post = parse(jo);
		post.commentList = new LinkedList<YYChat>();
		post.commentList.add(parse(jo));
		JSONArray cmts = jo.getJSONArray("Cmts");
		for (int i = 0; i < cmts.length(); i++) {
			post.commentList.add(parse(cmts.getJSONObject(i)));
		}
		if (jo.getInt("CmtCount") > cmts.length()) {
			post.commentList.add(new YYChat());
		}
		return post;
	}

	private static YYChat parse(JSONObject jo) throws JSONException {
		YYChat chat = new YYChat();
		chat.id = jo.getInt("MID");
		chat.New_UName = jo.getString("New_UName");
		chat.New_UAvatar = jo.getString("New_UAvatar");
		chat.content = jo.getString("Content");
		chat.imgUrl = jo.getString("ImgUrl");
		chat.voiceUrl = jo.getString("VoiceUrl");
		chat.videoTimeLength = jo.getInt("VideoTimeLength");
		chat.postTime = jo.getLong("PostTime");
		return chat;
	}

	public int getId() {
		return id;
	}

	public String getNew_UName() {
		return New_UName;
	}

	public String getNew_UAvatar() {
		return New_UAvatar;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public int getVideoTimeLength() {
		return videoTimeLength;
	}

	public long getPostTime() {
		return postTime;
	}

	public LinkedList<YYChat> getCommentList() {
		return commentList;
	}
}
