package com.evdazo.f3.android.util.async_http;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;

/**
 * POST 时把参数作为一个 JSON 对象（application/json）发送；GET 时同 RequestParams 放进查询串。
 */
public class JsonRequestParams extends RequestParams {

	@Override
	public String toString() {
		return new JSONObject(urlParams).toString();
	}

	@Override
	String getContentType() {
		return "application/json; charset=UTF-8";
	}

	@Override
	void writeTo(OutputStream out) throws IOException {
		out.write(toString().getBytes("UTF-8"));
	}
}
