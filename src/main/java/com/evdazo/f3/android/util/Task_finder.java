package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 上传文件：以 multipart/form-data 把文件（字段 file）POST 到 baseUrl + urlEnd
 */
public class Task_finder {

	private String url;
	private File file;
	private AsyncHttpResponseHandler responseHandler;

	public Task_finder(String baseUrl, String urlEnd, File file, AsyncHttpResponseHandler responseHandler) {
		this.url = baseUrl + urlEnd;
		this.file = file;
		this.responseHandler = responseHandler;
	}

	public void execute() {
		RequestParams params = new RequestParams();
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			responseHandler.onFailure(e, null);
			responseHandler.onFinish();
			return;
		}
		new AsyncHttpClient().post(url, params, responseHandler);
	}
}
