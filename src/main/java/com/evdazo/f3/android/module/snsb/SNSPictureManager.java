/*
 * Manages an on-disk image cache in Constants.YY_FILE, where each file is named by the MD5 of its
 * URL, and builds image URLs from keys. Loading decodes the matching file with size options from
 * SNSImageUtils; cleanup deletes files older than seven days.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;

public class SNSPictureManager {

	public static Bitmap getBitmapFromMD5URL(Context context, String url, int targetWidth, int targetHeight) {
		// Stays null when no cached file exists or any step throws.
		Bitmap bitmap = null;
		try {
			String md5Name = StringUtil.toMD5(url);
			File f = new File(Constants.YY_FILE + md5Name);
			if (f.exists()) {
				bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), SNSImageUtils.getOptions(f.getAbsolutePath(), targetWidth, targetHeight, false));
			}
		} catch (Exception e) {
		}
		return bitmap;
	}

	public static int clearExpiredCache() {
		int num = 0;
		try {
			File folder = new File(Constants.YY_FILE);
			if (folder.exists()) {
				File[] fileList = folder.listFiles();
				if (fileList != null && fileList.length > 0) {
					for (int i = 0; i < fileList.length; i++) {
						// 604800000 ms is 7 × 24 × 3600 × 1000, one week; num counts each old file
						// whether or not delete succeeds.
						if (fileList[i].lastModified() < (System.currentTimeMillis() - 604800000l)) {
							fileList[i].delete();
							num++;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return num;
	}

	public static String getImgURLFromKey(String imgkey, boolean isThumbnail) {
		String imgURL = "";
		if (imgkey != null && !"".equals(imgkey)) {
			// Keys already starting with http are returned unchanged; a null or empty key gives an
			// empty string.
			if (imgkey.startsWith("http")) {
				imgURL = imgkey;
			} else {
				String serverStr = Constants.SNSB_SERVER_DOMAIN + ":80";
				if (isThumbnail) {
					imgURL = serverStr + "/resource/thumbnail/" + imgkey;

				} else {
					imgURL = serverStr + "/resource/" + imgkey;
				}
			}
		}
		return imgURL;
	}
}
