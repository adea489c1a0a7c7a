package com.evdazo.f3.android.module.ecc;

import com.evdazo.f3.android.util.async_http.RequestParams;

/**
 * 可放多个文件的请求参数：放了文件（put(key, InputStream, name, type)）时以 multipart/form-data 发送
 */
public class MultiFileRequestParams extends RequestParams {
}
