package com.evdazo.f3.android.module.pushcentre;

/**
 * 消息的附件（消息列表只声明其列表，不读取内容）
 */
public class TTAttachs {
}
