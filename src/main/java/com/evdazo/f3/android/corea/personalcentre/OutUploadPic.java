package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Usage:上传头像返回，data中带图片地址
 */
public class OutUploadPic extends BaseResponse {

    @JSONField(name = "data")
    private OutUploadPicBean bean;

    public OutUploadPicBean getBean() {
        return bean;
    }

    public void setBean(OutUploadPicBean bean) {
        this.bean = bean;
    }

    public static class OutUploadPicBean {
        private String Icon;

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }
    }
}
