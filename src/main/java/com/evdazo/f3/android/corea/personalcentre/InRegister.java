package com.evdazo.f3.android.corea.personalcentre;

/**
 * Usage:注册参数对象
 */
public class InRegister extends InLogin {
    private String VerificationCode;
    public String getVerificationCode() {
        return VerificationCode;
    }
    public void setVerificationCode(String verificationCode) {
        VerificationCode = verificationCode;
    }
}
