package com.evdazo.f3.android.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件（在调用线程上执行）
 */
public class FileDownLoad {

	/**
	 * 把 url 的内容存为 path（目录不存在时先建），成功返回 true；handler 不为 null 时，结束后向它发送 what 为 1（成功）或 0 的消息
	 */
	public static boolean downloadFile(String url, String path, Handler handler) {
		boolean ok = false;
		File file = new File(path);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			try {
				InputStream in = conn.getInputStream();
				try {
					file.getAbsoluteFile().getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				ok = true;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			LogManager.logEx(e);
			file.delete();
		}
		if (handler != null) {
			handler.sendEmptyMessage(ok ? 1 : 0);
		}
		return ok;
	}
}
