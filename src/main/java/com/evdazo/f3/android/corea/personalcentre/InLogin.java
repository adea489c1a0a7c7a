package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * Usage:登录参数对象（手机号登录、第三方登录、账号补全绑定）
 */
public class InLogin extends BaseRequest {
    private String ClientType;
    private String ECID;
    private String IMEI;
    private String Msisdn;
    private String Password;
    private String UA;
    private String UserId;
    private int Platform;
    private int Version;
    private String PlatformType;
    private String Avatar;
    private String OpenId;
    private String NickName;
    public String getClientType() {
        return ClientType;
    }
    public void setClientType(String clientType) {
        ClientType = clientType;
    }
    public String getECID() {
        return ECID;
    }
    public void setECID(String eCID) {
        ECID = eCID;
    }
    public String getIMEI() {
        return IMEI;
    }
    public void setIMEI(String iMEI) {
        IMEI = iMEI;
    }
    public String getMsisdn() {
        return Msisdn;
    }
    public void setMsisdn(String msisdn) {
        Msisdn = msisdn;
    }
    public String getPassword() {
        return Password;
    }
    public void setPassword(String password) {
        Password = password;
    }
    public String getUA() {
        return UA;
    }
    public void setUA(String uA) {
        UA = uA;
    }
    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        UserId = userId;
    }
    public int getPlatform() {
        return Platform;
    }
    public void setPlatform(int platform) {
        Platform = platform;
    }
    public int getVersion() {
        return Version;
    }
    public void setVersion(int version) {
        Version = version;
    }
    public String getPlatformType() {
        return PlatformType;
    }
    public void setPlatformType(String platformType) {
        PlatformType = platformType;
    }
    public String getAvatar() {
        return Avatar;
    }
    public void setAvatar(String avatar) {
        Avatar = avatar;
    }
    public String getOpenId() {
        return OpenId;
    }
    public void setOpenId(String openId) {
        OpenId = openId;
    }
    public String getNickName() {
        return NickName;
    }
    public void setNickName(String nickName) {
        NickName = nickName;
    }
}
