package com.evdazo.f3.android.util;

import android.content.Context;
import android.util.Log;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日志。调试信息输出到 android.util.Log；系统日志另写入 TT_ROOT/log/ 下按日的文件 sysyyyy-MM-dd.log；
 * 用户浏览日志（logUserView）存于应用目录的 user_log 文件，每行一条，由 SendLogTask 上传后删除。
 */
public class LogManager {

	private static final String TAG = "F3";
	private static final int LOG_TYPE_VIEW = 2;
	private static Object filelock = "filelock";
	private static Object userLogLock = "userLogLock";

	/**
	 * 日志里的时间格式
	 */
	public static String dateFormat = "yyyy-MM-dd HH:mm:ss";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(Class<?> c, String msg) {
		Log.d(c.getSimpleName(), String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Class<?> c, String msg) {
		Log.e(c.getSimpleName(), String.valueOf(msg));
	}

	public static void logEx(Throwable e) {
		Log.e(TAG, e.toString(), e);
		writeSysLog("EXCEPTION", Log.getStackTraceString(e));
	}

	public static void logSysInfo(String info) {
		Log.i(TAG, info);
		writeSysLog("INFO", info);
	}

	public static void logSysConnect(String url, boolean result, String notice) {
		String info = url + " result=" + result + " notice=" + notice;
		Log.i(TAG, info);
		writeSysLog("CONNECT", info);
	}

	public static void logPushForGeiTui(String info) {
		Log.i(TAG, info);
		writeSysLog("PUSH", info);
	}

	/**
	 * 删除系统日志，只留 keepDate 那天的（null 为今天）
	 */
	public static void deleteSysLog(Date keepDate) {
		File[] files = new File(getLogDir()).listFiles();
		if (files == null) {
			return;
		}
		String keep = getSysLogFileName(keepDate);
		for (File file : files) {
			if (file.getName().matches("sys\\d{4}-\\d{2}-\\d{2}\\.log") && !file.getName().equals(keep)) {
				file.delete();
			}
		}
	}

	/**
	 * 记下一次浏览：时间、类型（2 浏览）、号码、msgId（mailId）、pushId（ttId）、链接
	 */
	public static void logUserView(Context context, String link, String mailId, String ttId) {
		JSONArray log = new JSONArray();
		log.put(System.currentTimeMillis());
		log.put(LOG_TYPE_VIEW);
		log.put(new PreferencesManager(context).getUserId(""));
		log.put(mailId);
		log.put(ttId);
		log.put(link);
		synchronized (userLogLock) {
			try {
				FileOutputStream out = new FileOutputStream(getUserLogFile(context), true);
				out.write((log.toString() + "\n").getBytes("UTF-8"));
				out.close();
			} catch (IOException e) {
				logEx(e);
			}
		}
	}

	/**
	 * date（毫秒）及以前的用户日志
	 */
	public static List<OUserLog> getUserLog(Context context, long date) {
		List<OUserLog> logs = new ArrayList<OUserLog>();
		synchronized (userLogLock) {
			for (JSONArray log : readUserLog(context)) {
				if (log.optLong(0) <= date) {
					logs.add(new OUserLog(log.optLong(0), log.optInt(1), log.optString(2), log.optString(3),
							log.optString(4), log.optString(5)));
				}
			}
		}
		return logs;
	}

	/**
	 * 删除 date（毫秒）及以前的用户日志
	 */
	public static void deleteUserLog(Context context, long date) {
		synchronized (userLogLock) {
			StringBuilder rest = new StringBuilder();
			for (JSONArray log : readUserLog(context)) {
				if (log.optLong(0) > date) {
					rest.append(log.toString()).append("\n");
				}
			}
			try {
				FileUtils.writeFile(rest.toString(), getUserLogFile(context).getPath(), "UTF-8");
			} catch (IOException e) {
				logEx(e);
			}
		}
	}

	private static List<JSONArray> readUserLog(Context context) {
		List<JSONArray> logs = new ArrayList<JSONArray>();
		File file = getUserLogFile(context);
		if (!file.exists()) {
			return logs;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0) {
					try {
						logs.add(new JSONArray(line));
					} catch (JSONException e) {
						logEx(e);
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			logEx(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logEx(e);
				}
			}
		}
		return logs;
	}

	private static File getUserLogFile(Context context) {
		return new File(context.getFilesDir(), "user_log");
	}

	private static String getLogDir() {
		return Constants.TT_ROOT + "log" + File.separator;
	}

	private static String getSysLogFileName(Date date) {
		if (date == null) {
			date = new Date(System.currentTimeMillis());
		}
		return "sys" + new SimpleDateFormat("yyyy-MM-dd").format(date) + ".log";
	}

	/**
	 * 追加一行系统日志，文件满 2M 后不再写
	 */
	private static void writeSysLog(String type, String content) {
		synchronized (filelock) {
			try {
				FileUtils.createDirs(getLogDir(), true);
				File file = new File(getLogDir() + getSysLogFileName(null));
				if (file.length() < 1024 * 1024 * 2) {
					FileOutputStream out = new FileOutputStream(file, true);
					out.write(("[" + new SimpleDateFormat(dateFormat).format(new Date()) + "][" + type + "]"
							+ content + "\r\n").getBytes("UTF-8"));
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
