package com.evdazo.f3.android.util;

/**
 * 请求参数对象的基类：ModelUtil 把子类的字段（字段名即参数名）转换为请求参数。
 */
public class BaseRequest {
}
