package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * Usage:校验短信验证码参数对象
 */
public class IncheckCaptcha extends BaseRequest {
    private String ECID;
    private String Msisdn;
    private String VerificationCode;
    private int OperType;
    public String getECID() {
        return ECID;
    }
    public void setECID(String eCID) {
        ECID = eCID;
    }
    public String getMsisdn() {
        return Msisdn;
    }
    public void setMsisdn(String msisdn) {
        Msisdn = msisdn;
    }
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
