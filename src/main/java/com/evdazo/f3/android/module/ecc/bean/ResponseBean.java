package com.evdazo.f3.android.module.ecc.bean;

/**
 * 接口返回的外层，data 为 JSON 对象
 */
public class ResponseBean extends BaseResponseBean {
}
