/*
 * Builds the comment service URLs by appending endpoint names to the news module's base path,
 * which itself extends the module server address from ClientConfig.
 */
package com.evdazo.f3.android.module.newsb;

import com.evdazo.f3.android.corea.manager.ClientConfig;

public class NewsbConstants {

	/**
	 * NewsbConstants 常量：
	 *  ModuleServer ：新闻类服务器地址
	 *  module_newsb_INTERFACE_SERVER： 新闻模块的接口地址
	 */
	public static final String module_newsb_INTERFACE_SERVER = ClientConfig.ModuleServer+ "/newsb/";
	/**
	 * 获取热点信息评论列表路径
	 */
	public static final String GET_NEWSB_COMMENT_PATH = NewsbConstants.module_newsb_INTERFACE_SERVER+"GetComment";
	/**
	 * 添加评论路径
	 */
	public static final String GET_NEWSB_ADD_COMMENT_PATH = NewsbConstants.module_newsb_INTERFACE_SERVER+"AddComment";
	
	
}
