package com.evdazo.f3.android.module.articled;

import java.util.List;

/**
 * 单页文章：标题、简介与各段内容（图片、文字、电话、地图位置）
 */
public class NewsContentBean {
	private String title;
	private String introduction;
	private List<Item> contentList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public List<Item> getContentList() {
		return contentList;
	}

	public void setContentList(List<Item> contentList) {
		this.contentList = contentList;
	}

	public static class Item {
		private String imageurl;
		private String letter;
		private String phone;
		private String longitude;
		private String latitude;
		private String maplinkurl;

		public String getImageurl() {
			return imageurl;
		}

		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}

		public String getLetter() {
			return letter;
		}

		public void setLetter(String letter) {
			this.letter = letter;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getMaplinkurl() {
			return maplinkurl;
		}

		public void setMaplinkurl(String maplinkurl) {
			this.maplinkurl = maplinkurl;
		}
	}
}
