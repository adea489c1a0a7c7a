package com.evdazo.f3.android.util;

import android.content.ContentValues;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import com.evdazo.f3.android.util.base.StringUtil;

/**
 * 同步的服务器请求（在调用线程上执行）。
 * XML 形式：execute(url, cv) 以 text/xml POST &lt;Request&gt;&lt;Key&gt;value&lt;/Key&gt;…&lt;/Request&gt;，
 * 返回内容解析为 Document 后交给 parseXML（子类覆盖它读取自己的节点）；请求或解析失败时 parseXML 收到 null。
 * JSON 形式：execute(url, JSONObject|byte[]) 返回解析后的 JSONObject，失败时为 null。
 */
public class Response {

	private static final int DEFAULT_TIMEOUT = 30 * 1000;

	private boolean result;
	private String notice = "";
	private Object tag;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * 默认只读取 Result 与 Notice
	 */
	public Response parseXML(Document doc) {
		Response response = new Response();
		if (doc != null) {
			getDefaultNode(doc, response);
		}
		return response;
	}

	/**
	 * Result 为 true 或 1（不分大小写）时成功；Notice 为提示信息
	 */
	protected void getDefaultNode(Document doc, Response response) {
		String result = getNodeByTagName(doc, "Result");
		response.setResult("true".equalsIgnoreCase(result) || "1".equals(result));
		response.setNotice(getNodeByTagName(doc, "Notice"));
	}

	/**
	 * 第一个该名节点的文本，没有时为 ""
	 */
	protected String getNodeByTagName(Document doc, String tagName) {
		NodeList list = doc.getElementsByTagName(tagName);
		if (list.getLength() == 0) {
			return "";
		}
		return list.item(0).getTextContent();
	}

	public Response execute(String url, ContentValues cv) {
		return execute(url, cv, DEFAULT_TIMEOUT);
	}

	public Response execute(String url, ContentValues cv, int timeout) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Request>");
		for (Map.Entry<String, Object> entry : cv.valueSet()) {
			Object value = entry.getValue();
			xml.append("<").append(entry.getKey()).append(">")
					.append(StringUtil.getSafeXmlString(value == null ? "" : value.toString()))
					.append("</").append(entry.getKey()).append(">");
		}
		xml.append("</Request>");
		Document doc = null;
		try {
			byte[] reply = post(url, xml.toString().getBytes("UTF-8"), "text/xml; charset=utf-8", timeout);
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return parseXML(doc);
	}

	public JSONObject execute(String url, JSONObject json) {
		try {
			return new JSONObject(new String(post(url, json.toString().getBytes("UTF-8"),
					"application/json; charset=utf-8", DEFAULT_TIMEOUT), "UTF-8"));
		} catch (Exception e) {
			LogManager.logEx(e);
			return null;
		}
	}

	public JSONObject execute(String url, byte[] data) {
		try {
			return new JSONObject(new String(post(url, data, "application/octet-stream", DEFAULT_TIMEOUT), "UTF-8"));
		} catch (Exception e) {
			LogManager.logEx(e);
			return null;
		}
	}

	/**
	 * 请求内容的 MD5 校验串
	 */
	public static String getVerify(JSONObject json) {
		return StringUtil.toMD5(json.toString());
	}

	private static byte[] post(String url, byte[] body, String contentType, int timeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			in.close();
			return reply.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
