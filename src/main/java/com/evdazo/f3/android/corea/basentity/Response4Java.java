package com.evdazo.f3.android.corea.basentity;

/**
 * 会员服务接口返回的 JSON 外层：{"success":true,"data":…}
 */
public class Response4Java<T> {

	public boolean success;
	public T data;

	public boolean success() {
		return success;
	}

	public T getData() {
		return data;
	}
}
