package com.evdazo.f3.android.util;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.PushbPreferences;

/**
 * 客户端设置与用户信息（SharedPreferences），在 PushbPreferences 的同一文件与读写方法之上：推送设置的键
 * （setting_message_*、PACKAGETYPE_PREFERENCE、AUTOPUSH_FLAG_PREFERENCE）由两者共同读写。
 * 以用户 id 区分的信息，键为 "名称_用户id"。
 */
public class PreferencesManager extends PushbPreferences {

	public PreferencesManager(Context context) {
		super(context);
	}

	/*
	 * 用户中心的用户
	 */
	public String getUserNewId() {
		return settings.getString("UserNewId", "");
	}

	public void setUserNewId(String userId) {
		savePreference("UserNewId", userId);
	}

	public String getUserNewPhone() {
		return settings.getString("UserNewPhone", "");
	}

	public void setUserNewPhone(String phone) {
		savePreference("UserNewPhone", phone);
	}

	public String getUserNewPassword() {
		return settings.getString("UserNewPassword", "");
	}

	public void setUserNewPassword(String password) {
		savePreference("UserNewPassword", password);
	}

	public String getUserHeadPhotourl(String userId) {
		return settings.getString("UserHeadPhotourl_" + userId, "");
	}

	public void setUserHeadPhotourl(String userId, String url) {
		savePreference("UserHeadPhotourl_" + userId, url);
	}

	public String getUserCentreName(String userId) {
		return settings.getString("UserCentreName_" + userId, "");
	}

	public void saveUserCentreName(String userId, String name) {
		savePreference("UserCentreName_" + userId, name);
	}

	public String getUserCentrePoint(String userId) {
		return settings.getString("UserCentrePoint_" + userId, "0");
	}

	public void saveUserCentrePoint(String userId, String point) {
		savePreference("UserCentrePoint_" + userId, point);
	}

	public int getUserCentreSex(String userId) {
		return settings.getInt("UserCentreSex_" + userId, 0);
	}

	public void saveUserCentreSex(String userId, int sex) {
		savePreference("UserCentreSex_" + userId, sex);
	}

	public int getUserCentreSignIn(String userId) {
		return settings.getInt("UserCentreSignIn_" + userId, 0);
	}

	public void saveUserCentreSignIn(String userId, int signIn) {
		savePreference("UserCentreSignIn_" + userId, signIn);
	}

	public String getUserCentreSignTip(String userId) {
		return settings.getString("UserCentreSignTip_" + userId, "");
	}

	public void saveUserCentreSignTip(String userId, String signTip) {
		savePreference("UserCentreSignTip_" + userId, signTip);
	}

	public boolean getUserCentreUpdateTip(String userId) {
		return settings.getBoolean("UserCentreUpdateTip_" + userId, false);
	}

	public String getPersonalInfo() {
		return settings.getString("PersonalInfo", "");
	}

	public void setPersonalInfo(String json) {
		savePreference("PersonalInfo", json);
	}

	/**
	 * 上次签到的日子（一年中的第几天）
	 */
	public int getLastSignInTime() {
		return settings.getInt("LastSignInTime", 0);
	}

	public void setLastSignInTime(int dayOfYear) {
		savePreference("LastSignInTime", dayOfYear);
	}

	public boolean getOldUserTips() {
		return settings.getBoolean("OldUserTips", false);
	}

	public void setOldUserTips(boolean shown) {
		savePreference("OldUserTips", shown);
	}

	/*
	 * 客户端注册的用户
	 */
	/**
	 * 客户端注册的号码；本机没有注册记录时为登录用户的号码（UserNewPhone），都没有时为 defaultValue
	 */
	public String getUserId(String defaultValue) {
		String phone = getUserNewPhone();
		return settings.getString("UserId", phone.length() > 0 ? phone : defaultValue);
	}

	public String getUserPassword(String defaultValue) {
		return settings.getString("UserPassword", defaultValue);
	}

	/**
	 * 清除客户端注册的用户，下次启动重新注册
	 */
	public void resetUserInfo() {
		settings.edit().remove("UserId").remove("UserPassword").remove("UserRegistStatus").remove("RegistSMSTimes").commit();
	}

	public String getSIMId(String defaultValue) {
		return settings.getString("SIMId", defaultValue);
	}

	public void setSIMId(String simId) {
		savePreference("SIMId", simId);
	}

	public int getVersionCode() {
		return settings.getInt("VersionCode", 0);
	}

	public void setVersionCode(int versionCode) {
		savePreference("VersionCode", versionCode);
	}

	public int getUserLoginType() {
		return settings.getInt("UserLoginType", 0);
	}

	public void setUserLoginType(int type) {
		savePreference("UserLoginType", type);
	}

	public int getUserRegistType() {
		return settings.getInt("UserRegistType", 0);
	}

	public void setUserRegistType(int type) {
		savePreference("UserRegistType", type);
	}

	/**
	 * 0 未注册，10 已同步参数，20 已发注册短信
	 */
	public int getUserRegistStatus() {
		return settings.getInt("UserRegistStatus", 0);
	}

	public void setUserRegistStatus(int status) {
		savePreference("UserRegistStatus", status);
	}

	public int getRegistSMSTimes() {
		return settings.getInt("RegistSMSTimes", 0);
	}

	public void setRegistSMSTimes(int times) {
		savePreference("RegistSMSTimes", times);
	}

	public int getMsisdnType() {
		return settings.getInt("MsisdnType", 0);
	}

	public void setMsisdnType(int type) {
		savePreference("MsisdnType", type);
	}

	public boolean getshowloadTipsStatue() {
		return settings.getBoolean("showloadTipsStatue", false);
	}

	public void setShowLoadTipsStatue(boolean shown) {
		savePreference("showloadTipsStatue", shown);
	}

	public boolean isShowProtocol() {
		return settings.getBoolean("ShowProtocol", false);
	}

	public void setShowProtocol(boolean agreed) {
		savePreference("ShowProtocol", agreed);
	}

	public String getModuleId(String defaultValue) {
		return settings.getString("ModuleId", defaultValue);
	}

	public void setModuleId(String moduleId) {
		savePreference("ModuleId", moduleId);
	}

	/*
	 * 服务器参数（GetClientParams 同步）
	 */
	public String getCentralServer() {
		return settings.getString("CentralServer", "");
	}

	public void setCentralServer(String server) {
		savePreference("CentralServer", server);
	}

	public String getHttpMainServer() {
		return settings.getString("HttpMainServer", "");
	}

	public void setHttpMainServer(String server) {
		savePreference("HttpMainServer", server);
	}

	public String getUDPMainServer() {
		return settings.getString("UDPMainServer", "");
	}

	public void setUDPMainServer(String server) {
		savePreference("UDPMainServer", server);
	}

	public int getUDPMainServerPort() {
		return settings.getInt("UDPMainServerPort", 0);
	}

	public void setUDPMainServerPort(int port) {
		savePreference("UDPMainServerPort", port);
	}

	public String getRegToicpCMCC() {
		return settings.getString("RegToicpCMCC", "");
	}

	public void setRegToicpCMCC(String number) {
		savePreference("RegToicpCMCC", number);
	}

	public String getRegToicpUNICOM() {
		return settings.getString("RegToicpUNICOM", "");
	}

	public void setRegToicpUNICOM(String number) {
		savePreference("RegToicpUNICOM", number);
	}

	public String getRegToicpTELECOM() {
		return settings.getString("RegToicpTELECOM", "");
	}

	public void setRegToicpTELECOM(String number) {
		savePreference("RegToicpTELECOM", number);
	}

	/**
	 * 拉取消息的时段与间隔，形如 "HH:mm,HH:mm,分钟|…"
	 */
	public String getHttpPullTimeRule() {
		return settings.getString("HttpPullTimeRule", "");
	}

	public void setHttpPullTimeRule(String rule) {
		savePreference("HttpPullTimeRule", rule);
	}

	public void setCheckUpdateWhether(int check) {
		savePreference("CheckUpdateWhether", check);
	}

	/*
	 * 分享
	 */
	/**
	 * 当前的微信分享：-1 好友，0 朋友圈
	 */
	public int getCurWeChatType() {
		return settings.getInt("CurWeChatType", -1);
	}

	public void setCurWeChatType(int type) {
		savePreference("CurWeChatType", type);
	}

	public boolean getWeiXinShareStatue() {
		return settings.getBoolean("WeiXinShareStatue", false);
	}

	public void setWeiXinShareStatue(boolean shared) {
		savePreference("WeiXinShareStatue", shared);
	}

	public boolean getWeiXinCircleShareStatue() {
		return settings.getBoolean("WeiXinCircleShareStatue", false);
	}

	public void setWeiXinCircleShareStatue(boolean shared) {
		savePreference("WeiXinCircleShareStatue", shared);
	}

	public boolean getMsgShareStatue() {
		return settings.getBoolean("MsgShareStatue", false);
	}

	/*
	 * 推送
	 */
	public String getBaiduPushChannelId() {
		return settings.getString("baidu_push_channelid", "");
	}

	public String getBaiduPushUserId() {
		return settings.getString("baidu_push_userid", "");
	}

	public void setLastScanTime(long time) {
		savePreference("LastScanTime", time);
	}

	public void setLastUploadUserlogTime(String date) {
		savePreference("LastUploadUserlogTime", date);
	}

	public void setPushBRefresh(boolean refresh) {
		savePreference("PushBRefresh", refresh);
	}
}
