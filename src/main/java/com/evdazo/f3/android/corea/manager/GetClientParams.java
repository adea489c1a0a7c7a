/*
 * Fetches client configuration from the central server and stores it for the rest of the app.
 * run() calls async(), which posts device identifiers and receives an XML reply. The reply is
 * parsed by an anonymous Response whose parseXML writes into this object's fields and into
 * ClientConfig statics. run() then copies those fields into PreferencesManager, reinitialises
 * Constants and broadcasts a settings change, so the fields act as the hand-off between parsing
 * and saving and must be read only after async() returns.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.SecurityUtil;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;

public class GetClientParams {
    private PreferencesManager appPreferenceManager;

    @SuppressWarnings("hiding")
    public Object lock = "lock";
    private Response response;
    private Context context;
    // 服务端返回信息
    private int mcRegistType;
    private String centralServer;
    private String httpMainServer;
    /**
     * udpMainServer and udpMainServerPort are assigned only when the reply's UdpServer value
     * contains a colon, so otherwise they keep whatever an earlier attempt set, or null.
     */
    private String udpMainServer;
    private String udpMainServerPort;
    private String regToicpCMCC;
    private String regToicpUNICOM;
    private String RegToicpTELECOM;
    private String httpPollTimeRule;

    private String Imsi;

    /**
     * Upper bound on request attempts in run(); a failed attempt waits 5 seconds before the next.
     */
    private static final int tryCount = 2;

    public GetClientParams(Context context) {
        this.context = context;
        this.appPreferenceManager = new PreferencesManager(context);
    }

    /**
     * 接口执行入口，同步服务端参数并保存
     */
    public boolean run() {
        // 获取IMSI
        Imsi = Engine.getMe(context).getImsi();
        // An empty or null IMSI falls back to the IMEI.
        if (Imsi == null || Imsi.equalsIgnoreCase("")) {
            // IMSI为空时使用imei号
            Imsi = Engine.getMe(context).getImei();
        }

        boolean resultReturn = false;
        PreferencesManager preman = new PreferencesManager(context);
        // Stops at the first reply whose result flag is set; an exception in an attempt is logged
        // and the loop moves on without the 5 second wait.
        for (int i = 0; i < tryCount; i++) {
            try {

                // The returned Response's result flag is set by getDefaultNode inside parseXML,
                // and the same parse has already filled the fields saved below.
                response = async();
                // 获取返回结果
                if (response != null && response.isResult()) {
                    preman.setCentralServer(centralServer);
                    preman.setHttpMainServer(httpMainServer);
                    preman.setUDPMainServer(udpMainServer);
                    preman.setUDPMainServerPort(StringUtil.convertToInt(udpMainServerPort, -1));
                    preman.setRegToicpCMCC(regToicpCMCC);
                    preman.setRegToicpUNICOM(regToicpUNICOM);
                    preman.setRegToicpTELECOM(RegToicpTELECOM);
                    preman.setHttpPullTimeRule(httpPollTimeRule);
                    preman.setUserRegistType(mcRegistType);
                    // Runs after the preferences are written so that Constants picks up the new
                    // server values before the broadcast reaches listeners.
                    Constants.InitValue(context);
                    // 当同步成功时 发送广播告诉其他Activity
                    context.sendBroadcast(new Intent("com.evdazo.tt.ec602727.BROADCAST_SETTING_CHANGED"));
                    resultReturn = true;
                    break;
                } else {
                    LogManager.d("同步服务信息失败:" + response.getNotice());
                    // 出错延时5S， 进行重新连接
                    Thread.sleep(5000);
                    continue;
                }
            } catch (Exception e) {
                LogManager.logEx(e);
                e.printStackTrace();
            }
        }
        return resultReturn;
    }

    /**
     * 网络数据交换
     */
    private Response async() {
        // Overrides parseXML so that parsing fills this GetClientParams instance, but it returns a
        // separate Response that carries the status from getDefaultNode.
        Response response = new Response() {
            @Override
            public Response parseXML(Document doc) {
                Response response = new Response();
                try {
                    // 先对上传与接收的信息做逻辑检测
                    getDefaultNode(doc, response);
                    // Fields are read only when the base status check passed; otherwise they keep
                    // their previous values.
                    if (response.isResult()) {
                        String ecid = "602727wg";

                        Log.d("getclientParams", "ecid=="+ ecid);

                        // A missing or non-numeric MCRegistType gives 1 as the fallback.
                        mcRegistType = StringUtil.convertToInt(getNodeByTagName(doc,"MCRegistType"), 1);
                        System.out.println( "mcRegistType---" + mcRegistType);

                        centralServer = getNodeByTagName(doc, "CentralServer");
                        httpMainServer = getNodeByTagName(doc, "ModuleServer");

                        String udpserver = getNodeByTagName(doc, "UdpServer");
                        if(!"".equalsIgnoreCase(udpserver) && udpserver.contains(":")){
                            udpMainServer = udpserver.substring(0,udpserver.indexOf(":"));
                            udpMainServerPort = udpserver.substring(udpserver.indexOf(":")+1);
                        }

                        regToicpCMCC = getNodeByTagName(doc, "RegToicpCMCC");
                        regToicpUNICOM = getNodeByTagName(doc, "RegToicpUNICOM");
                        RegToicpTELECOM = getNodeByTagName(doc, "RegToicpTELECOM");
                        httpPollTimeRule = getNodeByTagName(doc, "HTTPPollTimeRule");

                        // 分享需要用到的数据
                        String sinaWeiBoDeveloperAccount = getNodeByTagName(doc, "SinaWeiBoDeveloperAccount");
                        // Each share account arrives DES-encrypted and is decrypted with the ecid
                        // string; empty values are passed on unchanged and ignored later.
                        if (!TextUtils.isEmpty(sinaWeiBoDeveloperAccount)) {
                            sinaWeiBoDeveloperAccount = SecurityUtil.desDecrypt(sinaWeiBoDeveloperAccount, ecid);
                            android.util.Log.d("ii", "sinaWeiBoDeveloperAccount decrypted");
                        }
                        String tWeiBoDeveloperAccount = getNodeByTagName(doc, "TWeiBoDeveloperAccount");
                        if (!TextUtils.isEmpty(tWeiBoDeveloperAccount)) {
                            tWeiBoDeveloperAccount = SecurityUtil.desDecrypt(tWeiBoDeveloperAccount, ecid);
                            android.util.Log.d("ii", "tWeiBoDeveloperAccount decrypted");
                        }
                        String qQDeveloperAccount = getNodeByTagName(doc, "QQDeveloperAccount");
                        if (!TextUtils.isEmpty(qQDeveloperAccount)) {
                            qQDeveloperAccount = SecurityUtil.desDecrypt(qQDeveloperAccount, ecid);
                            android.util.Log.d("ii", "qQDeveloperAccount decrypted");
                        }
                        String weiXinDeveloperAccount = getNodeByTagName(doc,
                                "WeiXinDeveloperAccount");
                        if (!TextUtils.isEmpty(weiXinDeveloperAccount)) {
                            weiXinDeveloperAccount = SecurityUtil.desDecrypt(weiXinDeveloperAccount,
                                    ecid);
                            android.util.Log.d("ii", "weiXinDeveloperAccount decrypted");
                        }
                        String baiduDeveloperAccount = getNodeByTagName(doc,
                                "BaiduDeveloperAccount");
                        if(!TextUtils.isEmpty(baiduDeveloperAccount)){
                            baiduDeveloperAccount = SecurityUtil.desDecrypt(baiduDeveloperAccount,
                                    ecid);
                            Log.d("baiduDeveloperAccount","baiduDeveloperAccount decrypted");

                        }

                        // Must follow every decryption because it splits the plain "|"-separated
                        // values.
                        initShareKeyAndCallBackUrl(sinaWeiBoDeveloperAccount, tWeiBoDeveloperAccount,
                                qQDeveloperAccount, weiXinDeveloperAccount, baiduDeveloperAccount);

                            /*
							 * 检查是否默认检测软件升级
							 */
                        String startUpCheckUpdate = getNodeByTagName(doc, "StartUpCheckUpdate");
                        if (startUpCheckUpdate != null) {
                            LogManager.d("UI--->check StartUpCheckUpdate: " + startUpCheckUpdate);
                            if (!"".equals(startUpCheckUpdate)) {
                                // A non-numeric value makes Integer.valueOf throw; the catch below
                                // logs it and the response is still returned with its result flag
                                // set, so run() saves the fields parsed before this point.
                                appPreferenceManager.setCheckUpdateWhether(Integer.valueOf(startUpCheckUpdate));
                            }
                        }
                    }
                } catch (Exception e) {
                    LogManager.logEx(e);
                }
                return response;
            }
        };
        // Request parameters: device IMEI, fixed ECID and platform code, user number, app version
        // code and user agent.
        ContentValues cv = new ContentValues();
        cv.put("IMEI", Constants.imei);
        cv.put("ECID", "602727");
        cv.put("Platform", "a");
        cv.put("Msisdn", Constants.userId);
        cv.put("Version", Engine.getVersionCode(context));
        cv.put("UA", Engine.getUa());
        try {
            // execute replaces the local response with the parsed one; the timeout is 15 * 1000 =
            // 15000 ms.
            response = response.execute(Constants.getCentralInterfaceServer(context)
                    + Constants.INTERFACE_GET_CLIENTPARAM, cv, 15 * 1000);
        } catch (Exception e) {
            LogManager.logEx(e);
        }
        // If execute threw, this is the unparsed anonymous instance rather than a parsed reply.
        return response;
    }

    /**
     * Splits each decrypted share account on "|" and writes the pieces into ClientConfig statics;
     * an account with too few pieces leaves its existing values untouched.
     */
    private void initShareKeyAndCallBackUrl(String sinaWeiBoDeveloperAccount, String tWeiBoDeveloperAccount, String qQDeveloperAccount, String weiXinDeveloperAccount, String baiduDeveloperAccount) {
        String[] shareData;
        if (!TextUtils.isEmpty(sinaWeiBoDeveloperAccount)) {
            shareData = sinaWeiBoDeveloperAccount.split("\\|");
            if (shareData.length >= 3) {
                ClientConfig.SINA_WEIBO_CALLBACK_URL = shareData[2];
                ClientConfig.SINA_WEIBO_KEY = shareData[0];
                ClientConfig.SINA_WEIBO_SECRET = shareData[1];
            }
        }
        if (!TextUtils.isEmpty(tWeiBoDeveloperAccount)) {
            shareData = tWeiBoDeveloperAccount.split("\\|");
            if (shareData.length >= 2) {
                // The callback is set to the literal text "null", not a null reference.
                ClientConfig.TENCENT_WEIBO_AUTH_CALLBACK = "null";
                ClientConfig.TENCENT_WEIBO_CONSUME_KEY = shareData[0];
                ClientConfig.TENCENT_WEIBO_CONSUME_SECRET = shareData[1];
            }
        }
        if (!TextUtils.isEmpty(qQDeveloperAccount)) {
            shareData = qQDeveloperAccount.split("\\|");
            if (shareData.length >= 2) {
                ClientConfig.QQZONE_CONSUME_KEY = shareData[0];
                ClientConfig.QQZONE_CONSUME_SECRET = shareData[1];
            }
        }
        if (!TextUtils.isEmpty(weiXinDeveloperAccount)) {
            shareData = weiXinDeveloperAccount.split("\\|");
            if (shareData.length >= 1) {
                ClientConfig.WEIXIN_APP_ID = shareData[0];
                LogManager.d("ClientConfig.WEIXIN_APP_ID  =" + ClientConfig.WEIXIN_APP_ID);
            }
        }
        if(!TextUtils.isEmpty(baiduDeveloperAccount)){
            shareData = baiduDeveloperAccount.split("\\|");
            if(shareData.length >=1){
                // Only the first piece is used, so "apikey|extra" gives "apikey".
                ClientConfig.BAIDU_PUSH_API_KEY = shareData[0];
            }
            LogManager.d("ClientConfig.BAIDU_PUSH_API_KEY = " + ClientConfig.BAIDU_PUSH_API_KEY);
        }
    }
}
