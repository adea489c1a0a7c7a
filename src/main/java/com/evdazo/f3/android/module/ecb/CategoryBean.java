package com.evdazo.f3.android.module.ecb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类及其子分类（subs）
 */
public class CategoryBean {
	private String categoryName;
	private String categoryId;
	private String moduleType;
	private List<SubCategory> list = new ArrayList<SubCategory>();

	public CategoryBean(JSONObject jo) {
		categoryName = jo.optString("name");
		categoryId = jo.optString("id");
		moduleType = jo.optString("moduletype");
		JSONArray subs = jo.optJSONArray("subs");
		for (int i = 0; subs != null && i < subs.length(); i++) {
			list.add(new SubCategory(subs.optJSONObject(i)));
		}
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getModuleType() {
		return moduleType;
	}

	public List<SubCategory> getList() {
		return list;
	}

	public static class SubCategory {
		private String subCategoryName;
		private String subCategoryId;
		private String subModuleType;

		public SubCategory(JSONObject jo) {
			subCategoryName = jo.optString("name");
			subCategoryId = jo.optString("id");
			subModuleType = jo.optString("moduletype");
		}

		public String getSubCategoryName() {
			return subCategoryName;
		}

		public String getSubCategoryId() {
			return subCategoryId;
		}

		public String getSubModuleType() {
			return subModuleType;
		}
	}
}
