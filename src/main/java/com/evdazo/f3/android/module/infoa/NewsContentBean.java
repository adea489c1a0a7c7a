package com.evdazo.f3.android.module.infoa;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯正文：标题、时间、正文、分享地址与配图
 */
public class NewsContentBean {
	private String title;
	private String content;
	private String addTime;
	private String shareUrl;
	private List<ImageFile> imagefile = new ArrayList<ImageFile>();

	public NewsContentBean(JSONObject item) {
		title = item.optString("Title");
		content = item.optString("Content");
		addTime = item.optString("AddTime");
		shareUrl = item.optString("ShareUrl");
		JSONArray files = item.optJSONArray("ImageFile");
		for (int i = 0; files != null && i < files.length(); i++) {
			imagefile.add(new ImageFile(files.optJSONObject(i)));
		}
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public List<ImageFile> getImagefile() {
		return imagefile;
	}

	/**
	 * 配图：缩略图与原图地址
	 */
	public static class ImageFile {
		private String fileUrl;
		private String originalUrl;

		ImageFile(JSONObject file) {
			fileUrl = file.optString("FileUrl");
			originalUrl = file.optString("OriginalUrl");
		}

		public String getFileUrl() {
			return fileUrl;
		}

		public String getOriginalUrl() {
			return originalUrl;
		}
	}
}
