package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Usage:注册、登录返回，data中带登录用户的UserId
 */
public class OutRegister extends BaseResponse {

    @JSONField(name = "data")
    private OutRegistBean bean;

    public OutRegistBean getBean() {
        return bean;
    }

    public void setBean(OutRegistBean bean) {
        this.bean = bean;
    }

    public static class OutRegistBean {
        private String UserId;

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }
    }
}
