package com.evdazo.f3.android.corea.personalcentre;

/**
 * Usage:找回、修改密码返回，data中带用户的UserId（同OutRegister）
 */
public class OutFindPsd extends OutRegister {
}
