package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Usage:更新积分返回，data中带本次获得的积分
 */
public class OutUpdatePoint extends BaseResponse {

    @JSONField(name = "data")
    private OutUpdatePointBean bean;

    public OutUpdatePointBean getBean() {
        return bean;
    }

    public void setBean(OutUpdatePointBean bean) {
        this.bean = bean;
    }

    public static class OutUpdatePointBean {
        private String PointNum;

        public String getPointNum() {
            return PointNum;
        }

        public void setPointNum(String pointNum) {
            PointNum = pointNum;
        }
    }
}
