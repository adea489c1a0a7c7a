package com.evdazo.f3.android.corea.basentity;

/**
 * 接口返回的 JSON 外层：{"result":true,"messageCode":1,"message":"…","data":{…}}（Gson、fastjson 均按字段读）
 */
public class Response<T> {

	public boolean result;
	public int messageCode;
	public String message;
	public T data;

	public boolean isSuccess() {
		return result;
	}

	/**
	 * messageCode 为 1 时成功
	 */
	public boolean isCodeSuccess() {
		return messageCode == 1;
	}

	public int getMessageCode() {
		return messageCode;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
