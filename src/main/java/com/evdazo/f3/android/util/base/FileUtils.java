package com.evdazo.f3.android.util.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与目录操作
 */
public class FileUtils {

	/**
	 * 复制文件，目标目录不存在时先建；目标已存在且 overwrite 为 false 时不复制，返回 false
	 */
	public static boolean copyFile(String srcPath, String destPath, boolean overwrite) throws IOException {
		File dest = new File(destPath);
		if (dest.exists() && !overwrite) {
			return false;
		}
		dest.getAbsoluteFile().getParentFile().mkdirs();
		InputStream in = new FileInputStream(srcPath);
		OutputStream out;
		try {
			out = new FileOutputStream(dest);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
		return true;
	}

	/**
	 * 建目录（上级目录须已存在）；replace 为 true 时，先删除占着该路径的同名文件
	 */
	public static boolean createDir(String path, boolean replace) {
		File dir = new File(path);
		if (replace && dir.isFile()) {
			dir.delete();
		}
		return dir.isDirectory() || dir.mkdir();
	}

	/**
	 * 建目录及其所有上级目录；replace 同 createDir
	 */
	public static boolean createDirs(String path, boolean replace) {
		File dir = new File(path);
		if (replace && dir.isFile()) {
			dir.delete();
		}
		return dir.isDirectory() || dir.mkdirs();
	}

	public static String readFile(String path, String charset) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}

	/**
	 * 以 content 覆盖写入文件
	 */
	public static void writeFile(String content, String path, String charset) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(content.getBytes(charset));
		} finally {
			out.close();
		}
	}
}
