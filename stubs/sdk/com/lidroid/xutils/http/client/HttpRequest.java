/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest): only the HttpMethod enum that callers pass.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET
	}
}
