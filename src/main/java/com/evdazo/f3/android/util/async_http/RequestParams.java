package com.evdazo.f3.android.util.async_http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数。GET 时放进查询串；POST 时以 application/x-www-form-urlencoded 发送，放了文件或流时以 multipart/form-data 发送。
 * key 或 value 为 null 的参数不放入。
 */
public class RequestParams {

	private static final String BOUNDARY = "----F3FormBoundary7MA4YWxkTrZu0gW";

	protected Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private Map<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		put(key, new FileInputStream(file), file.getName(), null);
	}

	public void put(String key, InputStream stream, String fileName, String contentType) {
		if (key != null && stream != null) {
			fileParams.put(key, new FileWrapper(stream, fileName, contentType));
		}
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(getParamString());
		for (String key : fileParams.keySet()) {
			if (result.length() > 0) {
				result.append("&");
			}
			result.append(key).append("=FILE");
		}
		return result.toString();
	}

	/**
	 * url 编码的 key=value&... 串
	 */
	String getParamString() {
		StringBuilder result = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (result.length() > 0) {
					result.append("&");
				}
				result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return result.toString();
	}

	String getContentType() {
		if (fileParams.isEmpty()) {
			return "application/x-www-form-urlencoded; charset=UTF-8";
		}
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	void writeTo(OutputStream out) throws IOException {
		if (fileParams.isEmpty()) {
			out.write(getParamString().getBytes("UTF-8"));
			return;
		}
		try {
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			out.write(entry.getValue().getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
			FileWrapper file = entry.getValue();
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + (file.fileName == null ? "nofilename" : file.fileName)
					+ "\"\r\nContent-Type: "
					+ (file.contentType == null ? "application/octet-stream" : file.contentType) + "\r\n\r\n")
					.getBytes("UTF-8"));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = file.inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			file.inputStream.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} finally {
			for (FileWrapper file : fileParams.values()) {
				try {
					file.inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static class FileWrapper {
		InputStream inputStream;
		String fileName;
		String contentType;

		FileWrapper(InputStream inputStream, String fileName, String contentType) {
			this.inputStream = inputStream;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}
}
