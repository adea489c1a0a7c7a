package com.evdazo.f3.android.corea.personalcentre;

/**
 * Usage:更新积分参数对象（签到、分享）
 */
public class InUpdatePoint extends InGetUserInfo {
    private String PointNum;
    private int PointType;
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
