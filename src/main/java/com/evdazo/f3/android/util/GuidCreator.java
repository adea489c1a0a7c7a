package com.evdazo.f3.android.util;

import java.util.UUID;

/**
 * 生成唯一标识
 */
public class GuidCreator {

	/**
	 * 不带横线的 32 位 GUID 的格式
	 */
	private static final int AfterMD5 = 2;

	/**
	 * formatType 为 AfterMD5 时是 32 位十六进制，否则是带横线的标准格式
	 */
	public String createNewGuid(int formatType) {
		String guid = UUID.randomUUID().toString();
		return formatType == AfterMD5 ? guid.replace("-", "") : guid;
	}
}
