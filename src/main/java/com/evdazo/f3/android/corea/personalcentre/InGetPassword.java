package com.evdazo.f3.android.corea.personalcentre;

/**
 * Usage:找回、修改密码参数对象
 */
public class InGetPassword extends InAutoLogin {
    private String Msisdn;
    private String Password;
    private String VerificationCode;
    public String getMsisdn() {
        return Msisdn;
    }
    public void setMsisdn(String msisdn) {
        Msisdn = msisdn;
    }
    public String getPassword() {
        return Password;
    }
    public void setPassword(String password) {
        Password = password;
    }
    public String getVerificationCode() {
        return VerificationCode;
    }
    public void setVerificationCode(String verificationCode) {
        VerificationCode = verificationCode;
    }
}
