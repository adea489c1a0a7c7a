package com.evdazo.f3.android.corea.personalcentre;

import android.os.Bundle;

import com.evdazo.f3.android.util.BaseRequest;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.ModelUtil;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;

public class APIClient {
    public final static String BASE_URL = "http://api.example/";
    private static final String TAG = APIClient.class.getSimpleName();
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.getHttpClient();
        client.setTimeout(10 * 1000);
    }

    public static void getReal(String url, RequestParams params, AsyncHttpResponseHandler res) {
        LogManager.d(APIClient.class, "get:"+url);
        LogManager.d(APIClient.class, "" + params);
        client.get(url, params, res);
    }

    public static void get(String url, Bundle params, AsyncHttpResponseHandler res) {
        RequestParams param = getParamsFrameBundle(params);
        get(url, param, res);
    }

    public static void post(String url, Bundle params, AsyncHttpResponseHandler res) {
        RequestParams requestParams = getParamsFrameBundle(params);
        post(url, requestParams, res);
    }

    public static void post(String url, BaseRequest request, AsyncHttpResponseHandler res) {
        RequestParams requestParams = ModelUtil.getJsonRequestParamsFromObject(request);
        post(url, requestParams, res);
    }

    public static void get(String url, BaseRequest request, AsyncHttpResponseHandler res) {
        RequestParams requestParams = ModelUtil.getRequestParamsFromObject(request);
        get(url, requestParams, res);
    }

    public static RequestParams getParamsFrameBundle(Bundle params) {
        RequestParams request = new RequestParams();
        for (String key : params.keySet()) {
            Object obj = params.get(key);
            String val = obj != null ? String.valueOf(obj) : null;
            request.put(key, val);
        }
        return request;
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler res) {
        url = getAbsoluteUrl(url);
        LogManager.d(APIClient.class,"get:" + url);
        LogManager.d(APIClient.class, "" + params);
        client.get(url, params, res);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler res) {
        url = getAbsoluteUrl(url);
        LogManager.d(APIClient.class,"post:" + url);
        LogManager.d(APIClient.class, "" + params);
        LogManager.d(url+"&"+params);
        client.post(url, params, res);
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }
}
