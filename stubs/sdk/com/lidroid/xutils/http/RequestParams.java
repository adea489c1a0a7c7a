/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams): the query-string parameters of a request,
 * UTF-8 URL-encoded by HttpUtils into the URL.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> queryStringParams = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	/** name=value pairs joined with '&', each part URL-encoded as UTF-8. */
	public String toQueryString() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : queryStringParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
		}
		return sb.toString();
	}
}
