package com.evdazo.f3.android.corea.personalcentre;

/**
 * Usage:注销参数对象（ECID、IMEI、Msisdn、UserId，同InCheckPassword）
 */
public class LogoutRequest extends InCheckPassword {
}
