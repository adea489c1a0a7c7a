package com.evdazo.f3.android.module.pushcentre;

/**
 * 联系人：把号码换成联系人名称。客户端没有联系人资料，号码照原样显示。
 */
public class TTContactManager {

	/**
	 * @param msisdns 以逗号分隔的号码
	 */
	public static String getContactNamesFromMsisdns(String msisdns) {
		return msisdns == null ? "" : msisdns;
	}
}
