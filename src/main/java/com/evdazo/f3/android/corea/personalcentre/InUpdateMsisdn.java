package com.evdazo.f3.android.corea.personalcentre;

/**
 * Usage:修改手机号参数对象
 */
public class InUpdateMsisdn extends InCheckPassword {
    private String VerificationCode;
    private int OperType;
    public String getVerificationCode() {
        return VerificationCode;
    }
    public void setVerificationCode(String verificationCode) {
        VerificationCode = verificationCode;
    }
    public int getOperType() {
        return OperType;
    }
    public void setOperType(int operType) {
        OperType = operType;
    }
}
