package com.evdazo.f3.android.util.base;

import android.content.Context;
import android.text.format.DateUtils;

import com.evdazo.f3.android.util.udview.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 转换为整数，不是整数时返回 defaultValue
	 */
	public static int convertToInt(String str, int defaultValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * UTF-8 字节的 MD5，32 位小写十六进制
	 */
	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder result = new StringBuilder();
			for (byte b : digest) {
				result.append(String.format("%02x", b & 0xff));
			}
			return result.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 当前时间，如 20240101093000（可作文件名）
	 */
	public static String getCurrentTime() {
		return getCurrentTime("yyyyMMddHHmmss");
	}

	public static String getCurrentTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 解析 "?a=1&b=2" 形式的参数（也可不带 "?"）；decode 为 true 时按 UTF-8 解码参数值
	 */
	public static Hashtable<String, String> getUrlParam(String query, boolean decode) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		if (query.startsWith("?")) {
			query = query.substring(1);
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i <= 0) {
				continue;
			}
			String value = pair.substring(i + 1);
			if (decode) {
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}
			params.put(pair.substring(0, i), value);
		}
		return params;
	}

	/**
	 * 按地址的扩展名得到文件类型："image/*"、"audio/*"、"video/*"、"application/…"；网页及其他为 "link"
	 */
	public static String getMiniTypeFromUrl(String url) {
		String path = url;
		int end = path.indexOf('?');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		path = path.substring(path.lastIndexOf('/') + 1);
		int dot = path.lastIndexOf('.');
		if (dot < 0) {
			return "link";
		}
		String ext = path.substring(dot + 1).toLowerCase();
		if (ext.matches("jpg|jpeg|png|gif|bmp")) {
			return "image/*";
		} else if (ext.matches("mp3|wav|amr|aac|m4a|ogg|mid|wma")) {
			return "audio/*";
		} else if (ext.matches("mp4|3gp|avi|rmvb|rm|wmv|mkv|flv|mov")) {
			return "video/*";
		} else if (ext.equals("apk")) {
			return "application/vnd.android.package-archive";
		} else if (ext.matches("doc|docx")) {
			return "application/msword";
		} else if (ext.matches("xls|xlsx")) {
			return "application/vnd.ms-excel";
		} else if (ext.matches("ppt|pptx")) {
			return "application/vnd.ms-powerpoint";
		} else if (ext.equals("pdf")) {
			return "application/pdf";
		} else if (ext.equals("rar")) {
			return "application/rar";
		} else if (ext.equals("zip")) {
			return "application/zip";
		}
		return "link";
	}

	/**
	 * 把正文包成一个段落，换行变为 &lt;br/&gt;
	 */
	public static String getHtmlString(String content) {
		return getHtmlString(content, "");
	}

	/**
	 * 同 getHtmlString(content)，attr 为段落标签的属性，如 "class='font_1'"
	 */
	public static String getHtmlString(String content, String attr) {
		return "<p" + (attr.length() > 0 ? " " + attr : "") + ">"
				+ content.replace("\r\n", "<br/>").replace("\n", "<br/>") + "</p>";
	}

	/**
	 * 本地网页文件的地址前缀
	 */
	public static String getHtmlLocalPath() {
		return "file://";
	}

	/**
	 * 转义 XML 特殊字符
	 */
	public static String getSafeXmlString(String str) {
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * 下拉刷新的“上次更新”时间
	 */
	public static String getCurRefreshTime(Context context) {
		return DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	}

	/**
	 * 结束下拉刷新（收起头部），返回新的“正在刷新”标志 false
	 */
	public static boolean finishedRefresh(boolean isRefreshing, PullToRefreshListView pullToRefresh) {
		pullToRefresh.onRefreshComplete();
		return false;
	}

	/**
	 * 是否手机号码（1 开头的 11 位数字）
	 */
	public static boolean IsUserNumber(String number) {
		return number.matches("1\\d{10}");
	}
}
