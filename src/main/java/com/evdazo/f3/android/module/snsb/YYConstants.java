package com.evdazo.f3.android.module.snsb;

import com.evdazo.f3.android.corea.manager.Constants;

/**
 * 圈子模块的下载目录：与 Constants 中的同名目录相同。
 */
public class YYConstants {
	public static final String YY_ROOT = Constants.YY_ROOT;

	public static final String YY_FILE = Constants.YY_FILE;
}
