package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * Usage:更新积分参数对象（签到、分享）
 */
public class InUpdatePoint extends BaseRequest {
    private String ECID;
    private String Msisdn;
    private int Platform;
    private String UserId;
    private String PointNum;
    private int PointType;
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
    public String getPointNum() {
        return PointNum;
    }
    public void setPointNum(String pointNum) {
        PointNum = pointNum;
    }
    public int getPointType() {
        return PointType;
    }
    public void setPointType(int pointType) {
        PointType = pointType;
    }
}
