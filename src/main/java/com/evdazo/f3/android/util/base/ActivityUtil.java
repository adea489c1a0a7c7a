package com.evdazo.f3.android.util.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 界面跳转
 */
public class ActivityUtil {

	/**
	 * 查看本地文件的 Intent，类型按扩展名（见 StringUtil.getMiniTypeFromUrl）；网页及不认识的文件为 text/html
	 */
	public static Intent getIntentForShowFile(Activity activity, String filePath) {
		String type = StringUtil.getMiniTypeFromUrl(filePath);
		if ("link".equals(type)) {
			type = "text/html";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), type);
		return intent;
	}
}
