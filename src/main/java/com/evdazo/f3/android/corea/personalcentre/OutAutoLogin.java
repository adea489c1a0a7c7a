package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Usage:自动登录返回，Status为0表示该设备已有登录用户
 */
public class OutAutoLogin extends BaseResponse {

    @JSONField(name = "data")
    private OutAutoLoginBean bean;

    public OutAutoLoginBean getBean() {
        return bean;
    }

    public void setBean(OutAutoLoginBean bean) {
        this.bean = bean;
    }

    public static class OutAutoLoginBean {
        private int Status;
        private String UserId;
        private String Msisdn;

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public String getMsisdn() {
            return Msisdn;
        }

        public void setMsisdn(String msisdn) {
            Msisdn = msisdn;
        }
    }
}
