package com.evdazo.f3.android.corea.personalcentre;

/**
 * Usage:用户中心接口返回的公共部分，code为1表示成功
 */
public class BaseResponse {
    private int code;
    private String notice;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
