package com.evdazo.f3.android.corea.personalcentre;

/**
 * Usage:获取积分参数对象
 */
public class InGetPoint extends InGetUserInfo {
}
