package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * Usage:获取积分参数对象
 */
public class InGetPoint extends BaseRequest {
    private String ECID;
    private String Msisdn;
    private int Platform;
    private String UserId;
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
    public int getPlatform() {
        return Platform;
    }
    public void setPlatform(int platform) {
        Platform = platform;
    }
    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        UserId = userId;
    }
}
