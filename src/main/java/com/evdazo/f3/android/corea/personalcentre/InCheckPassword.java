package com.evdazo.f3.android.corea.personalcentre;

/**
 * Usage:检查用户是否设置过密码参数对象
 */
public class InCheckPassword extends InAutoLogin {
    private String Msisdn;
    private String UserId;
    public String getMsisdn() {
        return Msisdn;
    }
    public void setMsisdn(String msisdn) {
        Msisdn = msisdn;
    }
    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        UserId = userId;
    }
}
