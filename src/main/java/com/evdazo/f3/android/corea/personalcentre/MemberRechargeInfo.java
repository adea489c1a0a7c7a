package com.evdazo.f3.android.corea.personalcentre;

/**
 * Usage:会员充值初始化信息（充值项），由服务器返回的列表解析
 */
public class MemberRechargeInfo {
}
