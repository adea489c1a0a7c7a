package com.evdazo.f3.android.corea.manager;

/**
 * 客户端配置：服务器地址（系统属性 f3.server，默认本机）、各分享平台的开发者帐号（启动时由服务器下发）及界面开关。
 */
public class ClientConfig {

	/**
	 * 模块服务器与全局服务器
	 */
	public static String ModuleServer = System.getProperty("f3.server", "http://127.0.0.1:8600");

	public static String Global_ServerDomain = ModuleServer;

	public static String SINA_WEIBO_KEY = "";
	public static String SINA_WEIBO_SECRET = "";
	public static String SINA_WEIBO_CALLBACK_URL = "";

	public static String TENCENT_WEIBO_CONSUME_KEY = "";
	public static String TENCENT_WEIBO_CONSUME_SECRET = "";
	public static String TENCENT_WEIBO_AUTH_CALLBACK = "";

	public static String QQZONE_CONSUME_KEY = "";
	public static String QQZONE_CONSUME_SECRET = "";
	public static String QQ_API_KEY = "";

	public static String WEIXIN_APP_ID = "";
	public static String WEIXIN_APP_SECRET = "";

	public static String BAIDU_PUSH_API_KEY = "";

	public static boolean HAVE_QQ_LOGIN = false;
	public static boolean HAVE_WECHAT_LOGIN = false;
	public static boolean HAVE_SINA_LOGIN = false;

	/**
	 * 是否显示新消息（收件箱刷新）、是否带微博分享
	 */
	public static int GP_Show_NewMessage = 1;
	public static int GP_WITH_WEIBO = 1;

	public static String getBaiduPushApiKey() {
		return BAIDU_PUSH_API_KEY;
	}
}
