package com.evdazo.f3.android.corea.personalcentre;

/**
 * Usage:检查是否设置过密码的返回，Status为1表示未设置密码
 */
public class OutCheckPassword extends BaseResponse {
    private int Status;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
