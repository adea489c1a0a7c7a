/*
 * Holds the status shared by server replies: the result and notice strings from a JSON object,
 * with success meaning result is exactly "true". A null object leaves both null, so isSucceed
 * returns false.
 */
package com.evdazo.f3.android.module.newsb;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseStatus {

	protected String result;
	protected String notice;

	public ResponseStatus(JSONObject jObj) throws JSONException {
		setValueFromJson(jObj);
	}

	public void setValueFromJson(JSONObject jObj) throws JSONException {
		if (jObj != null) {
			result = jObj.getString("result");
			notice = jObj.getString("notice");
		}
	}

	public boolean isSucceed() {
		return "true".equals(result);
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
