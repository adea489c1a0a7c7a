/*
 * Collects the app's shared configuration as static state: server base addresses, endpoint paths
 * for many modules, external-storage folders, numeric status and type codes, UDP command codes and
 * broadcast action strings. Most endpoint strings are concatenated once, when the class
 * initializes, from domainUrl or a folder prefix, so later changes to those prefixes do not reach
 * them. InitValue copies saved user, device and UDP settings from PreferencesManager into mutable
 * fields and primes the module server cache. hasUpdate and setUpdateStats share a process-wide
 * list recording which activity class has loaded which module's interface.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and nested types, so nothing depends on an instance. The mutable
 * fields are plain statics with no synchronization, so a write on one thread carries no visibility
 * guarantee for another.
 */
public class Constants {

    /**
     * 默认使用平台
     */
    public static final int platform = 5;

    /**
     * Resolves the central server base only while MAIN_INTERFACE_SERVER is null or empty. A
     * non-empty saved central server wins; otherwise ClientConfig.Global_ServerDomain is used. The
     * result stays cached in the static field for the rest of the process, so a preference changed
     * later is not picked up unless that field is cleared first.
     */
    public static String getCentralInterfaceServer(Context context) {
        if (StringUtil.isNullOrEmpty(MAIN_INTERFACE_SERVER)) {
            PreferencesManager pre = new PreferencesManager(context);
            if (!pre.getCentralServer().equalsIgnoreCase("")) {
                MAIN_INTERFACE_SERVER = pre.getCentralServer();
                if (!MAIN_INTERFACE_SERVER.contains("http")) {
                    MAIN_INTERFACE_SERVER = "http://" + MAIN_INTERFACE_SERVER;
                }
            } else {
                // The fallback skips the prefix check and is used exactly as ClientConfig holds
                // it.
                MAIN_INTERFACE_SERVER = ClientConfig.Global_ServerDomain;
            }
        }
        return MAIN_INTERFACE_SERVER;
    }

    /**
     * 客户服务模块URL地址
     */

    public static String GetCsaUrl(String url, Object... param) {
        String interfaceUrl;
        // Builds domainUrl + "Csa/" + url + "?ModuleType=" + the first extra argument, and reads
        // domainUrl at call time. Only param[0] is used; calling with no extra argument throws
        // ArrayIndexOutOfBoundsException. For example, GetCsaUrl(CSA_SEND_MESSAGE, 7) yields
        // domainUrl followed by "Csa/sendmessage?ModuleType=7".
        interfaceUrl = domainUrl + CSA_INTERFACE_FOLDER + url + "?ModuleType="
                + param[0];
        return interfaceUrl;
    }

    /**
     * Uses the same lazy cache as getCentralInterfaceServer, but for MODULE_INTERFACE_SERVER: it
     * is fed from the saved HTTP main server and falls back to ClientConfig.ModuleServer. The
     * cached value does not feed domainUrl or the endpoint fields, which were built from
     * ClientConfig.ModuleServer during class initialization.
     */
    public static String getModuleInterfaceServer(Context context) {
        if (StringUtil.isNullOrEmpty(MODULE_INTERFACE_SERVER)) {
            PreferencesManager pre = new PreferencesManager(context);
            if (!pre.getHttpMainServer().equalsIgnoreCase("")) {
                MODULE_INTERFACE_SERVER = pre.getHttpMainServer();
                if (!MODULE_INTERFACE_SERVER.contains("http")) {
                    MODULE_INTERFACE_SERVER = "http://"
                            + MODULE_INTERFACE_SERVER;
                }
            } else {
                MODULE_INTERFACE_SERVER = ClientConfig.ModuleServer;
            }
        }
        return MODULE_INTERFACE_SERVER;
    }

    /**
     * Fixed at class initialization from ClientConfig.ModuleServer, so a module server taken from
     * preferences does not change it.
     */
    public static final String UPDATEECCLIENTVISITINFO = ClientConfig.ModuleServer +"/FrameworkA/UpdateECClientVisitInfo";

    /**
     * 是否已下载模块接口
     */
    public static List<String> hasUpdateModleList = new ArrayList<String>();

    /**
     * Converts the int to its decimal text, so hasUpdate(a, 3) and hasUpdate(a, "3") test the same
     * key.
     */
    public static boolean hasUpdate(Activity context, int moduleType) {
        return hasUpdate(context, moduleType + "");
    }

    /**
     * True only when setUpdateStats has already stored the key canonical class name + "_" +
     * moduleType. The key is tied to the class, not the instance, so a second instance of the same
     * activity sees the flag too. For an anonymous or local class, getCanonicalName returns null
     * and the key starts with "null_".
     */
    public static boolean hasUpdate(Activity context, String moduleType) {
        boolean result = false;
        if (hasUpdateModleList.contains(context.getClass().getCanonicalName()
                + "_" + moduleType))
            result = true;
        return result;
    }

    /**
     * Copies saved settings into the static fields, which otherwise keep their defaults (empty
     * strings, 8080 and the built-in registration numbers) until this runs. The UDP port is taken
     * only when the saved value is above zero, so 0 keeps 8080.
     */
    public static void InitValue(Context context) {
        PreferencesManager pre = new PreferencesManager(context);
        userId = pre.getUserId("");
        password = pre.getUserPassword("");
        imei = Engine.getIMEI(context);
        if (!pre.getUDPMainServer().equalsIgnoreCase("")) {
            TT_UDP_SERVER = pre.getUDPMainServer();
        }
        if (pre.getUDPMainServerPort() > 0) {
            TT_UDP_PORT = pre.getUDPMainServerPort();
        }
        // Each of the three registration numbers is replaced only when a UDP main server is saved.
        // With none saved, all three keep their defaults.
        if (!pre.getUDPMainServer().equalsIgnoreCase("")) {
            REGIST_SEND_MESSAGE_PHONENUM_CMCC = pre.getRegToicpCMCC();
        }
        if (!pre.getUDPMainServer().equalsIgnoreCase("")) {
            REGIST_SEND_MESSAGE_PHONENUM_UNICOM = pre.getRegToicpUNICOM();
        }
        if (!pre.getUDPMainServer().equalsIgnoreCase("")) {
            REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = pre.getRegToicpTELECOM();
        }

        // Primes the module server cache; if MODULE_INTERFACE_SERVER is already non-empty, this
        // call leaves it unchanged.
        getModuleInterfaceServer(context);
    }

    public static void setUpdateStats(Activity context, int moduleType) {
        setUpdateStats(context, moduleType + "");
    }

    /**
     * Adds the same class-plus-moduleType key that hasUpdate checks, and only if it is absent, so
     * repeated calls keep one entry. The list is static and nothing here removes entries, so a
     * flag lasts for the whole process.
     */
    public static void setUpdateStats(Activity context, String moduleType) {
        if (!hasUpdateModleList.contains(context.getClass().getCanonicalName()
                + "_" + moduleType))
            hasUpdateModleList.add(context.getClass().getCanonicalName() + "_"
                    + moduleType);
    }

    /**
     * Stays empty until InitValue loads it from preferences with "" as the default; password and
     * imei follow the same pattern.
     */
    public static String userId = "";

    public static String password = "";

    public static String imei = "";

    /**
     * Read once by every endpoint field below that is initialized from it. Reassigning it later
     * affects only code that reads it at call time, such as GetCsaUrl.
     */
    public static String domainUrl = ClientConfig.ModuleServer + "/";

    //获取跳转流程请求接口
    public static final String SHELLB_GET_GETSHELLD = domainUrl + Constants.SHELLB_INTERFACE_FOLDER + "getshellad";

    /**
     * The folder names are declared further down. The qualified Constants. name allows the forward
     * reference, and because they are compile-time constants their text is already present here.
     * The two endpoints therefore resolve to domainUrl + "shellb/getshellad" and domainUrl +
     * "shelld/getshellad".
     */
    public static final String SHELLD_GET_GETSHELLD = domainUrl + Constants.SHELLD_INTERFACE_FOLDER + "getshellad";

    /**
     * 用户登录
     */
    public static final int ForceLoginType = 1;

    public static final int AdviceLoginType = 2;

    public static final int WithoutLoginType = 3;

    /**
     * Mutable and starts at 0, which matches none of ForceLoginType, AdviceLoginType or
     * WithoutLoginType.
     */
    public static int loginType = 0;
    /**
     * 手机号类型
     */
    public static final int AllPhone = 0;

    public static final int MobilePhone = 1;

    public static final int UnicomPhone = 2;

    public static final int telecomPhone = 3;

    public static final int InnerPhone = 10;

    /**
     * Mutable and starts at 0, which equals AllPhone.
     */
    public static int msisdnType = 0;

    /**
     * 注册方式
     */
    public static final int REGISTER_TYPE_FORCE = 1;

    public static final int REGISTER_TYPE_ADVICE = 2;

    public static final int REGISTER_TYPE_VIRTUAL = 3;

    /**
     * 导航方式
     */
    public static final String NativeTypeWeibo = "1";
    /**
     * 服务器地址
     */
    public static String MODULE_INTERFACE_SERVER = "";
    // 官网
    public static String MAIN_INTERFACE_SERVER = "";
    // 推送的目的接口
    public static String MAIN_INTERFACE_FOLDER = "/FrameworkA";

    /**
     * These FrameworkA fields hold only a path starting with "/FrameworkA", so a server base
     * without a trailing slash has to be prepended. They were concatenated when the class
     * initialized, so reassigning MAIN_INTERFACE_FOLDER later leaves them unchanged.
     */
    public static String PUSH_BAIDU_BINGING = MAIN_INTERFACE_FOLDER
            + "/UpdateBaiduPushParams";

    public static String INTERFACE_GET_CLIENTPARAM = MAIN_INTERFACE_FOLDER
            + "/GetECMobileClientParams";

    /**
     * 适用新版用户中心 注册信息
     */
    public static String USER_CENTRE_NEW_INTERFACE_FOR_ECPARAMS = MAIN_INTERFACE_FOLDER
            + "/GetECClientParams";
    /**
     * 获取用户userId
     */

    public static String USER_LOGIN_AUTHORIZE = ClientConfig.ModuleServer
            + MAIN_INTERFACE_FOLDER + "/LoginAuthorize";

    public static String INTERFACE_ASYNC_USER = MAIN_INTERFACE_FOLDER
            + "/RegistMobileClient";

    // 注册请求验证码方式
    public static String INTERFACE_GET_REG_VERIFICATIONCODE = MAIN_INTERFACE_FOLDER
            + "/GetRegVerificationCode";

    public static String INTERFACE_SSUBMITADVICETOECECC = MAIN_INTERFACE_FOLDER
            + "/SubmitAdviceToECECC";

    public static String INTERFACE_CHECKVERSION = MAIN_INTERFACE_FOLDER
            + "/CheckClientVersion";

    /**
     * 提交日志命令
     */
    public static final String COMMAND_UPLOAD_ERROR_LOG = "CMD_UPLOAD_SYSTEM_LOG";

    /**
     * 提交日志
     */
    public static String INTERFACE_SUBMITSYSTEMLOG = MAIN_INTERFACE_FOLDER
            + "/SubmitSystemLog";

    /**
     * SD卡根目录
     */
    public static String SDCARD = Environment.getExternalStorageDirectory().toString();

    /**
     * TT数据基本文件夹
     */
    public static final String TT_ROOT = SDCARD + File.separator + "F3"
            + File.separator + "ec602727v25" + File.separator;

    /**
     * Every data folder hangs off TT_ROOT: the external storage root followed by F3 and
     * ec602727v25, with a separator after each, so a file name can be appended directly. For
     * example, TT_CRASH + "a.log" is SDCARD + "/F3/ec602727v25/crash/a.log". SDCARD is read from
     * Environment once, when the class initializes.
     */
    public static final String TT_STORE = TT_ROOT + "store" + File.separator;

    public static final String TT_CRASH = TT_ROOT + "crash" + File.separator;

    public static final String TT_TEMP = TT_ROOT + "temp" + File.separator;

    /**
     * TT数据文件下载根目录
     */
    public static final String TT_DOWNLOAD_ROOT = SDCARD + File.separator
            + "F3Download" + File.separator;

    /**
     * 应用文件夹
     */
    public static final String TT_COMPANY_APP_FOLDER = TT_ROOT + "com_app"
            + File.separator;

    /**
     * TT数据包帮助文件夹
     */
    public static final String TT_HELP_FOLDER = TT_ROOT + "help"
            + File.separator;

    /**
     * TT临时文件存放地址
     */
    public static final String TEMPPIC = "temp.jpg";

    /**
     * mp3文件存放地址
     */
    public static final String VIDEOC_MP3_FILE = TT_DOWNLOAD_ROOT
            + "mp3File" + File.separator;



    /**
     * TT图片文件夹
     */
    public static final String TT_IMG_CACHE_FOLDE = TT_ROOT + "Cache"
            + File.separator;

    /**
     * Nested under TT_STORE rather than TT_ROOT, giving .../ec602727v25/store/LocalCache/.
     */
    public static final String TT_LOCAL_CACHE = TT_STORE + "LocalCache"
            + File.separator;

    public static final String NEW_VIDEO = TT_ROOT + "new_video"
            + File.separator;

    public static final String NEW_VOICE = TT_ROOT + "new_voice"
            + File.separator;

    public static final String NEW_PIC = TT_ROOT + "new_pic" + File.separator;

    public static final String TT_MUSIC = TT_ROOT + "music" + File.separator;

    /**
     * 选择文件
     */
    public static final int COMMON_MEG_EDIT = 0;

    public static final int MADE_NEW_EDIT = 1;

    public static final int MSG_EDIT_TYPE_NEW = 0; // 新建短信

    public static final int MSG_EDIT_TYPE_DRAFT = 1; // 草稿箱

    public static final int MSG_EDIT_TYPE_REPLY = 2; // 回复

    public static final int MSG_EDIT_TYPE_VIEW = 3; // 查看

    public static final int MSG_EDIT_TYPE_FORWARD = 4; // 转发

    public static final int NEW_EDIT_FILE_TYPE_PIC = 1; // 图片

    public static final int NEW_EDIT_FILE_TYPE_VOICE = 2; // 语音

    public static final int NEW_EDIT_FILE_TYPE_VIDEO = 3; // 视频

    public static final int NEW_EDIT_FILE_TYPE_ATTA = 4; // 附件

    public static final int TEST_CODE_SEND_DISTANCE = 180; // 验证码发送间隔

    /**
     * 消息包类型
     */
    public static final int PACKAGETYPE_WITH_PICTURE = 2;

    public static final int PACKAGETYPE_WITHOUT_PICTURE = 5;

    /**
     * 设置页面条目
     */
    public static final int SETTING_ITEM_RECOMMEND = 10;

    public static final int SETTING_ITEM_SUGGEST = 20;

    public static final int SETTING_ITEM_UPDATE = 30;

    public static final int SETTING_ITEM_HELP = 40;

    public static final int SETTING_ITEM_ABOUT = 50;

    /**
     * 新闻模块
     */


    /**
     * 新闻模块接口地址 [方法 GET]
     */
    public static final String MODULE_NEWS_INTERFACE_SERVER = domainUrl + "newsa/";

    /**
     * [Key: ModuleType、CatagoryId、Size、Page] [方法:GET]
     */
    public static final String GET_NEWS_LIST_PATH = MODULE_NEWS_INTERFACE_SERVER
            + "GetNewsList";

    public static final String GET_NEWS_CATAGORY_PATH = MODULE_NEWS_INTERFACE_SERVER + "GetCatagory";

    /**
     * 根据新闻id 获取新闻内容
     */
    public static final String GET_NEWS_GetNewsContent_PATH = MODULE_NEWS_INTERFACE_SERVER + "GetNewsContent";
    /**
     * 根据Id 获取资源文件 获取图片【小图，中图，大图】
     */
    public static final String GET_NEWS_GetFile_PATH = MODULE_NEWS_INTERFACE_SERVER + "GetFile";


    /**
     * 下载文件夹
     */

    public static final String YY_ROOT = SDCARD + File.separator + "F3Download"
            + File.separator;

    /**
     * YY_ROOT builds the same text as TT_DOWNLOAD_ROOT, so these download folders and
     * VIDEOC_MP3_FILE share one F3Download directory.
     */
    public static final String YY_FILE = YY_ROOT + "file" + File.separator;

    public static final String YY_PICTURE = YY_ROOT + "picture"
            + File.separator;


    public static final String SNSB_SERVER_DOMAIN = Constants.domainUrl
            + "SNSa/api/";

    public static final String SNSB_SERVER_PORT = "80";



    /**
     * Both upload endpoints already carry an ECID query parameter, so any further parameter must
     * be joined with "&" rather than "?".
     */
    public static final String INTERFACE_UPLOAD = Constants.SNSB_SERVER_DOMAIN
            + "/UploadFile?ECID=602727";

    public static final String INTERFACE_UPLOADFILE = Constants.SNSB_SERVER_DOMAIN
            + "/UploadVideo?ECID=602727";

    /**
     * Package-private folder prefixes used to build the paths below. The Push, Send and Covera
     * prefixes have slashes on both sides. Csa, shellb and shelld have only a trailing slash,
     * because they follow domainUrl, which already ends with one.
     */
    static final String PUSHA_INTERFACE_FOLDER = "/PushA/";

    static final String PUSHB_INTERFACE_FOLDER = "/PushB/";

    static final String SENDA_INTERFACE_FOLDER = "/SendA/";

    static final String CSA_INTERFACE_FOLDER = "Csa/";

    static final String SHELLB_INTERFACE_FOLDER = "shellb/";

    static final String SHELLD_INTERFACE_FOLDER = "shelld/";

    static final String COVERA_INTERFACE_FOLDER = "/Covera/";

    /**
     * PushA paths are relative, starting with "/PushA/", so a server base must be prepended before
     * use.
     */
    public static String INTERFACE_RECEIVENMS = PUSHA_INTERFACE_FOLDER
            + "ReceiveNMSContent";

    public static String INTERFACE_ReceiveNMS_XMLINFO = PUSHA_INTERFACE_FOLDER
            + "ReceiveNMS";

    /**
     * Ends with "fileid=", so the file id is appended directly; for example, INTERFACE_GETFILE +
     * 12 gives "/PushA/File?fileid=12".
     */
    public static String INTERFACE_GETFILE = PUSHA_INTERFACE_FOLDER
            + "File?fileid=";

    public static String INTERFACE_UPLOADUSERLOG = PUSHA_INTERFACE_FOLDER
            + "SubmitUserLog";

    public static String INTERFACE_GETMSGNOTIFY = PUSHA_INTERFACE_FOLDER
            + "SearchNMSPushs";

    /**
     * Spells out the same text that COVERA_INTERFACE_FOLDER + "GetCoverMessage" would give,
     * instead of using that constant.
     */
    public static String COVERA_INTERFACE_GETCOVERMESSAGE = "/Covera/GetCoverMessage";

    public static String INTERFACE_ASYNC_MSGTYPE = PUSHA_INTERFACE_FOLDER
            + "SyncMsgType";

    public static String INTERFACE_ASYNC_COMAPP = PUSHA_INTERFACE_FOLDER
            + "SyncCompanyApp";


    public static String INTERFACE_GET_MSGTYPE = PUSHA_INTERFACE_FOLDER
            + "GetMsgTypeInfo";

    public static String INTERFACE_SET_MSGTYPE = PUSHA_INTERFACE_FOLDER
            + "MsgTypeSet";

    /**
     * PushB 接口
     */
    public static String PUSHB_INTERFACE_RECEIVENMS = PUSHB_INTERFACE_FOLDER
            + "ReceiveNMSContent";

    /**
     * The PushB fields mirror the PushA names under "/PushB/" and add SyncPushNotification and
     * GetECParams.
     */
    public static String PUSHB_INTERFACE_ReceiveNMS_XMLINFO = PUSHB_INTERFACE_FOLDER
            + "ReceiveNMS";

    public static String PUSHB_INTERFACE_GETFILE = PUSHB_INTERFACE_FOLDER
            + "File?fileid=";

    public static String PUSHB_INTERFACE_UPLOADUSERLOG = PUSHB_INTERFACE_FOLDER
            + "SubmitUserLog";

    public static String PUSHB_INTERFACE_GETMSGNOTIFY = PUSHB_INTERFACE_FOLDER
            + "SearchNMSPushs";

    public static String PUSHB_INTERFACE_ASYNC_MSGTYPE = PUSHB_INTERFACE_FOLDER
            + "SyncMsgType";

    public static String PUSHB_INTERFACE_ASYNC_COMAPP = PUSHB_INTERFACE_FOLDER
            + "SyncCompanyApp";

    public static String PUSHB_INTERFACE_GET_MSGTYPE = PUSHB_INTERFACE_FOLDER
            + "GetMsgTypeInfo";

    public static String PUSHB_INTERFACE_SET_MSGTYPE = PUSHB_INTERFACE_FOLDER
            + "MsgTypeSet";

    public static String PUSHB_INTERFACE_SyncPushNotification = PUSHB_INTERFACE_FOLDER
            + "SyncPushNotification";

    public static String PUSHB_INTERFACE_GetECParams = PUSHB_INTERFACE_FOLDER
            + "GetECParams";


    /**
     * SendA paths are relative as well, starting with "/SendA/".
     */
    public static String INTERFACE_GET_UPLOADFILE_INFO = SENDA_INTERFACE_FOLDER
            + "GetUploadFileInfo";

    public static String INTERFACE_UPLOADFILE_BREAKPOINT = SENDA_INTERFACE_FOLDER
            + "UploadFileBreakPoint";

    public static String INTERFACE_SENDF3 = SENDA_INTERFACE_FOLDER + "SendF3";

    /**
     * Default registration numbers. InitValue overwrites all three from preferences whenever a UDP
     * main server is saved.
     */
    public static String REGIST_SEND_MESSAGE_PHONENUM_CMCC = "10657000000000";

    public static String REGIST_SEND_MESSAGE_PHONENUM_UNICOM = "10690000000";

    public static String REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = "10690000000";

    /***
     * 客户服务模块获取列表接口
     */
    public static final String CSA_GET_LEAVE_MESSAGE = "getmessage";
    /***
     * 客户服务模块获取客服接口
     */
    public static final String CSA_GET_CUSTOM_SERVICE = "getcustomerservice";
    /***
     * 客户服务模发送消息接口
     */
    public static final String CSA_SEND_MESSAGE = "sendmessage";

    /***
     * 系统模块获取模块信息接口
     */
    public static final String CSA_PUSH_MESSAGE = "pushmessage";
    /****
     * 上传文件接口
     */
    public static final String CSA_UPLOAD_File = "uploadfile";

    /***
     * 客户服务模块发送成功消息接口
     */

    public static final String CSA_NOTIFY_TRANS = "NotifyTrans";


    public static final String PROTOCOL_ADDRESS = "http://office.example/Mod/BackOffice/web/SNSA/Agreement.html";

    public static final int DELETE_MSG_HOW_RECORDS = 100; //条

    public static final int DELETE_MSG_HOW_DATE = 15; //天

    /**
     * 圈子与用户相关接口方法名
     */
    public static final String METHOD_GETCIRCLES = "GetCirclesList";

    public static final String METHOD_GETCMTSBYMID = "GetCmtsByMID";

    public static final String METHOD_GETCONTACTS = "GetUsersByCID";

    public static final String METHOD_GETMESSAGES = "GetMessages";

    public static final String METHOD_GETUSERBYID = "GetUserByUID";

    public static final String METHOD_SENDMESSAGE = "SendMessage";

    public static final String METHOD_SENDVERIFYCODE = "SendVerifyCode";

    public static final String METHOD_UPDATEUSERBYUID = "UpdateUserByUID";

    public static final String METHOD_USERREGCLIENT = "UserRegClient";

    public static final String JOIN_CIRCLE = "JoinCircles";

    public static final String QUIT_CIRCLE = "QuitCircle";

    /**
     * 列表显示方式
     */
    public static final int LIST_VIEW_TYPE_LIST = 0;

    public static final int LIST_VIEW_TYPE_ICON = 1;
    /**
     * 用户消息状态
     */
    public static final int REGISTER_STATUS_INVALID = 0;
    // 微信捕获到了短信但未封装,之后的逻辑无需处理
    public static final int REGISTER_STATUS_VIRTUAL = 1;
    // 未微信捕获但未发送短信，之后的逻辑需要处理：启动短信发送操作。
    public static final int REGISTER_STATUS_SUCCESS = 9;
    // 用户消息注册成功

    /**
     * 消息类型
     */

    public static final int MSGTYPE_STATUS_OPEN = 0;

    public static final int MSGTYPE_STATUS_BLOCK = 1;

    public static final int MSGTYPE_STATUS_DELETE = 2;

    /**
     * 消息状态
     */
    public static final int MSG_STATUS_WRITING = 10; // 写消息状态

    public static final int MSG_STATUS_SENDING = 20; // 发送消息状态

    public static final int MSG_STATUS_SEND_DONE = 30; // 发送消息结束

    public static final int MSG_STATUS_SEND_ARRIVED = 35; // 消息接收到

    public static final int MSG_STATUS_SEND_READED = 45; // 消息已经读取

    /**
     * Status codes mostly step by ten, but numeric order differs from declaration order: SEND_FAIL
     * 40 falls between SEND_ARRIVED 35 and SEND_READED 45.
     */
    public static final int MSG_STATUS_SEND_FAIL = 40; // 发送消息失败

    public static final int MSG_STATUS_DOWNLOADING = 50; // 正在下载消息内容

    public static final int MSG_STATUS_DOWNLOAD_FAIL = 60; // 消息内容下载失败

    public static final int MSG_STATUS_DOWNLOAD_DONE_ERROR = 70; // 消息内容下载结束，解释出错误

    public static final int MSG_STATUS_DOWNLOAD_DONE = 80; // 消息内容下载结束，可以使用

    public static final int MSG_STATUS_READED = 90; // 消息内容已经阅读 或者 发送成功

    /**
     * 公司应用条目标志
     */
    public static final int COMPANY_APP_STATUS_NO_GET = 0; // 未收到web端推送的相关info

    public static final int COMPANY_APP_STATUS_GOT = 10; // 收到推送的条目

    /**
     * 公司类型
     */
    public static final int COMPANYTYPE_ALL = 0;

    public static final int COMPANYTYPE_COMPANY = 1;

    public static final int COMPANYTYPE_PERSONAL = 2;

    /**
     * UDP服务器地址与端口
     */
    public static String TT_UDP_SERVER = "";

    /**
     * Default port, replaced by InitValue only when the saved port is greater than zero.
     */
    public static int TT_UDP_PORT = 8080;

    /**
     * IP推送开关
     */
    public static final int IPPUSH_FLAG_CLOSE = 0;

    public static final int IPPUSH_FLAG_OPEN = 1;

    public static final int TT_UDP_DELAYTIME = 10; // UDP发送超时时间

    public static final int TT_UDP_DETECT_INNERVAL = 30; // UDP绑定检测超时时间

    public static final int TT_GET_MESSAGE_NOTIFY_DAYSPAN = 3; // 从UDP 消息中取出天数

    public static final int TT_GET_MESSAGE_NOTIFY_INTERVAL = 60; // 轮询时间 ， notify

    public static final int TT_UDP_LOGIN_INTERVAL = 20; // UDP重新登陆检测时间h

    /**
     * UDP绑定相关
     */
    public static final int TT_UDPCOMMAND_BIND = 0x00000001; // 绑定端口

    public static final int TT_UDPCOMMAND_UNBIND = 0x00000002; // 解除绑定

    public static final int TT_UDPCOMMAND_RECEIVE_MSG = 0x00000003; // 服务器端收到消息

    public static final int TT_UDPCOMMAND_ACTIVE = 0x00000005; // 发送激活包

    /**
     * Each response code is its request code with the top bit 0x80000000 set; for example, BIND
     * 0x00000001 becomes BIND_RESP 0x80000001. As a Java int, that top bit makes every response
     * code negative.
     */
    public static final int TT_UDPCOMMAND_BIND_RESP = 0x80000001; // 响应绑定端口

    public static final int TT_UDPCOMMAND_UNBIND_RESP = 0x80000002; // 响应解除绑定

    public static final int TT_UDPCOMMAND_RECEIVE_MSG_RESP = 0x80000003; // 客户端收到服务器端接收消息

    public static final int TT_UDPCOMMAND_ACTIVE_RESP = 0x80000005; // 响应激活包

    public static final int TT_UDPMSG_FORMAT_IPPUSH = 3; // 按照ip push 方式包装 ip@port$content
    // $

    public static final int TT_UDPMSG_FORMAT_MESGRES = 2; // $ip$port$@content$

    public static final String TT_CACHE_FOLDE_RNAME = "LocalCache"; // 本地路径

    public static final String TT_DOWNLOADTHREADNAME = "download_ttmessage_thread"; // 下载消息内容线程名
    // 称

    public static final int TT_CHECK_RECEIVE_MESSAGE_INTERVAL = 150; // 检查接收的消息线程的时间间隔

    /**
     * PushB 获取消息类型成功
     */
    public static final String BROADCAST_PUSHB_GET_MSGTYPE_SUCCESS = "com.evdazo.tt.ec602727.pushb.broadcast_get_msgtype_success";

    /**
     * PushB 点击刷新 全部消息
     */
    public static final String BROADCAST_PUSHB_REFRESH_INBOX_LIST = "com.evdazo.tt.ec602727.pushb.refresh_inbox_list";
    /**
     * PushB 根据MsgTypeId 刷新消息
     */
    public static final String BROADCAST_PUSHB_REFRESH_INBOX_LIST_BYUSER = "com.evdazo.tt.ec602727.pushb.refresh_inbox_list_byuser";
    /**
     * PushB 下载文件时更新进度
     */
    public static final String BROADCAST_PUSHB_REFRESH_INBOX_PROGRESS = "com.evdazo.tt.ec602727.pushb.refresh_inbox_progress";

    /**
     * PushB 接消息的广播消息
     */
    public static final String BROADCAST_OPEN_PUSHB = "com.evdazo.tt.ec602727.android.braodcast_action_open_pushb";

    /**
     * PushB 刷新消息通知
     */
    public static final String BROADCAST_PUSHB_REFRESH_NOFIGY = "com.evdazo.tt.ec602727.pushb.broadcast_refresh_nofigy";
    /**
     * PushB 刷新消息通知
     */
    public static final String BROADCAST_PUSHB_REFRESH_ICON = "com.evdazo.tt.ec602727.pushb.broadcast_refresh_icon";

    /**
     * PushB 接收广播
     */
    public static final String BROADCAST_PUSHB_ACTION_RECEIVENMS = "com.evdazo.tt.ec602727.android.braodcast_pushb_action_receive_msg";

    /**
     * PushB发送新消息广播
     */
    public static final String BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE = "com.evdazo.tt.ec602727.android.braodcast_pushb_action_received_new_message";


    /**
     * 原始的广播命令
     */

    /**
     * 打开客户端
     */
    public static final String BROADCAST_OPEN_CLIENT = "com.evdazo.tt.ec602727.android.braodcast_action_open_client";

    /**
     * 同步服务器信息成功
     */
    public static final String BROADCAST_ASYNC_SERVERINFO_SUCCESS = "com.evdazo.tt.ec602727.broadcast_async_serverinfo_success";

    /**
     * 同步用户成功
     */
    public static final String BROADCAST_ASYNC_USER_SUCCESS = "com.evdazo.tt.ec602727.ASYNC_USER_SUCCESS";

    /**
     * 获取消息类型成功
     */
    public static final String BROADCAST_GET_MSGTYPE_SUCCESS = "com.evdazo.tt.ec602727broadcast_get_msgtype_success";

    /**
     * 刷新消息列表
     */
    public static final String BROADCAST_REFRESH_INBOX_LIST = "com.evdazo.tt.ec602727.REFRESH_INBOX_LIST";

    public static final String BROADCAST_REFRESH_INBOX_LIST_BYUSER = "com.evdazo.tt.ec602727.refresh_inbox_list_byuser";

    public static final String BROADCAST_REFRESH_INBOX_PROGRESS = "com.evdazo.tt.ec602727.REFRESH_INBOX_PROGRESS";

    public static final String BROADCAST_REFRESH_OUTBOX_LIST = "com.evdazo.tt.ec602727.REFRESH_OUTBOX_LIST";

    public static final String BROADCAST_REFRESH_NOFIGY = "com.evdazo.tt.ec602727.broadcast_refresh_nofigy";

    /**
     * 应用列表发生变化
     */
    public static final String BROADCAST_REFRESH_COMPANYAPP_LIST = "com.evdazo.tt.ec602727.REFRESH_COMPANYAPP_LIST";

    /**
     * 设置页面改变
     */
    public static final String BROADCAST_REFRESH_SETTING_LIST = "com.evdazo.tt.ec602727.REFRESH_SETTING_LIST";

    /**
     * 退出应用程序广播
     */
    public static final String BROADCAST_SETTING_CHANGED = "com.evdazo.tt.ec602727.BROADCAST_SETTING_CHANGED";

    /**
     * 增加新的聊天内容，广播给ChatActivity
     */
    public static final String BROADCAST_CHAT_ADD_SUCCESS = "BROADCAST_CHAT_ADD_SUCCESS";

    /**
     * 发送信息成功
     */
    public static final String TT_BROADCAST_ACTION_SEND_MSG_DONE = "com.evdazo.tt.ec602727.android.braodcast_action_send_msg_done";

    /**
     * 发送消息失败
     */
    public static final String TT_BROADCAST_ACTION_SEND_MSG_FAIL = "com.evdazo.tt.ec602727.android.braodcast_action_send_msg_fail";

    /**
     * HomeActiviy 接消息的广播消息
     */
    public static final String TT_BROADCAST_ACTION_RECEIVENMS = "com.evdazo.tt.ec602727.android.braodcast_action_receive_msg";

    /**
     * ChatActviy 接消息的广播消息
     */
    public static final String BROADCAST_RECEIVED_NEW_MESSAGE = "com.evdazo.tt.ec602727.android.braodcast_action_received_new_message";

    /**
     * UDP消息动作<br>
     * UDP绑定成功响应消息<br>
     */
    public static final String UDP_BROADCAST_ACTION_BIND_RESP = "com.evdazo.tt.ec602727.udp_braodcast_action_bind_resp";


    /**
     * UDP消息动作<br>
     * 激活成功消息<br>
     */
    public static final String UDP_BROADCAST_ACTION_ACTIVE_ESP = "com.evdazo.tt.ec602727.udp_braodcast_action_active_resp";


    /**
     * UDP发送的IP绑定消息<br>
     */
    public static final String UDP_BROADCAST_ACTION_BIND = "com.evdazo.tt.ec602727.udp_braodcast_action_bind";

    /**
     * UDP收到的消息动作<br>
     * UDP连接收到消息，需要调用HTTP 方式下载该消息<br>
     */
    public static final String UDP_BROADCAST_ACTION_RECEIVENMS = "com.evdazo.tt.ec602727.udp_braodcast_action_receivenms";

    /*****************************************
     * TabHost 刷新动作
     *****************************************/
    public static final String BROADCAST_CREATED_ACTIVITY = "com.evdazo.tt.ec602727.BROADCAST_CREATED_ACTIVITY";
    public static final String BROADCAST_TAB_CHANGE = "com.ddo.pet.BROADCAST_TAB_CHANGE";

    /*****************************************
     * 广播通知Organ用户信息变更 动作 Organ用户绑定开启消息等等
     *****************************************/
    public static final String BROADCAST_APPWIDGET_UPWARD = "com.evdazo.tt.ec602727.android.service.UpwardService";
    public static final String BROADCAST_APPWIDGET_DOWNWARD = "com.evdazo.tt.ec602727.android.service.DownwardService";

    /**
     * Fields of a nested interface are implicitly public static final, so these are constants
     * built from the fixed root. HOME and the category path add a "video/" segment that the detail
     * path does not.
     */
    public interface Videoc {
        String MODULE_VIDEOC_ROOT = "http://wap.example/";
        String MODULE_VIDEOC_DETAIL = MODULE_VIDEOC_ROOT + "video!getVideoDetail.action";
        String HOME = MODULE_VIDEOC_ROOT + "video/video!listLayOut.action";
        String MODULE_VIDEOC_CATEGORY = MODULE_VIDEOC_ROOT + "video/category!list.action?";
    }

    /**
     * The same implicit public static final rule applies; getCaptcha is joined straight onto base
     * with no module folder.
     */
    public interface Usercentre {
        String base = "http://wap.example/";
        //获取验证码URL
        String getCaptcha = base + "getCaptcha.action";
    }

    /**
     * VideoB 模块接口
     */
    public static String VIDEOB_FIRST_PATH = domainUrl + "VideoB/";

    /**
     * VIDEOB_FIRST_PATH is mutable, but these two were built from its initial value at class
     * initialization.
     */
    public static String INTERFACE_VIDEOB_GET_LIVE_LIST = VIDEOB_FIRST_PATH
            + "GetVideoList";

    public static String INTERFACE_VIDEOB_ADD_PLAYNUM = VIDEOB_FIRST_PATH
            + "SetVideoAction";

    /**
     * 电商A 模块接口
     */
    public static final String ECA_INTERFACE_PATH = domainUrl + "ecomA/";

    public static final String GET_ECA_CATAGORY_PATH = ECA_INTERFACE_PATH + "GetCategory";

    public static final String GET_ECA_Carousel_PATH = ECA_INTERFACE_PATH + "GetCarousel";

    public static final String GET_ECA_LIST_PATH = ECA_INTERFACE_PATH + "GetProductList";

    public static final String GET_ECA_DETAIL_PATH = ECA_INTERFACE_PATH + "GetProductDetail";

    public static final String GET_ECA_FILE_PATH = ECA_INTERFACE_PATH + "GetFile";

    /**
     * Ends with "?ModuleType=", so the module type value is appended directly.
     * REPORT_FALSE_PRODUCT_PATH and GET_ECA_ORDER_NO_PATH follow the same pattern.
     */
    public static final String GET_ECA_COLLECT_PATH = ECA_INTERFACE_PATH + "ManageFavorites?ModuleType=";

    public static final String GET_ECA_COLLECT_PRODUCT_PATH = ECA_INTERFACE_PATH + "GetFavorites";

    public static final String GET_ECA_ORDER_LIST_PATH = ECA_INTERFACE_PATH + "GetOrderList";

    public static final String REPORT_FALSE_PRODUCT_PATH = ECA_INTERFACE_PATH + "AddComplaints?ModuleType=";

    public static final String GET_ECA_ORDER_NO_PATH = ECA_INTERFACE_PATH + "AddOrder?ModuleType=";

    /**
     * Ends with "orderid=" under the alipay/Trade path; the order id is appended as text.
     */
    public static final String SUBMIT_ORDER_PATH = ECA_INTERFACE_PATH + "alipay/Trade?orderid=";

    public static final String GET_ORDER_DETAIL_PATH = ECA_INTERFACE_PATH + "GetOrderDetail";

    public static final String ARTICLEC_GET_MESSAGE_LIST = domainUrl + "ArticleC/GetMessageList";

    public static String WEIBOA_INTERFACE_GET_WEIBOLIST = domainUrl + "WeiboA/Home/GetWeiboList";

    public static final String ARTICLED_GET_CONTENT = domainUrl + "ArticleD/GetSingleMessage";

    public static final String SHELLC_GET_CONTENT = domainUrl + "ShellC/GetShellAD";

    /**
     * LBSA_INTERFACE_GETMAP ends with "ecid=" and TDCODEA_GET_MESSAGE below ends with "msgid=", so
     * each id is appended directly.
     */
    public static final String LBSA_INTERFACE_GETMAP = domainUrl
            + "lbsawap/list.htm?ecid=";

    public static final String SHAKEA_GET_CONTENT = domainUrl + "ShakeA/GetMessageContent";

    public static final String SHAKEA_GET_MESSAGE = domainUrl + "ShakeA/GetShakeMessage";

    public static final String TDCODEA_GET_MESSAGE = domainUrl + "TDCodeA/GetSingleMessage?msgid=";

    /**
     * 电商B 模块接口
     */
    public static class getEcb {
        /**
         * getEcb is a separate class, and its URLs come from ClientConfig.ModuleServer directly
         * rather than from domainUrl. SHAREROOT and ecb_moduleType are mutable statics shared by
         * every caller.
         */
        public static String SHAREROOT = ClientConfig.ModuleServer + "/EComB/detail.html?";

        public static int ecb_moduleType = 0;

        public static final String MODULE_ECB_BASE_URL = ClientConfig.ModuleServer + "/EComB/ashx/";

        public static final String MODULE_ECB_TRACK = ClientConfig.ModuleServer + "/EComB/WuLiu.html?";

        public static final String MODULE_ECB_GET_COUNSLINGLIST = MODULE_ECB_BASE_URL + "Consultation.ashx";

        public static final String MODULE_ECB_UPDATE_ADDRESS = MODULE_ECB_BASE_URL + "AddAddress.ashx";

        public static final String MODULE_ECB_GET_HOME_SHOPLIST = MODULE_ECB_BASE_URL + "GetProductList.ashx";

        public static final String MODULE_ECB_GET_HOME_BANNERLIST = MODULE_ECB_BASE_URL + "GetBannerList.ashx";

        /**
         * Same URL as MODULE_ECB_GET_HOME_BANNERLIST. Likewise, MODULE_ECB_CATEGORY_SHOPLIST
         * equals MODULE_ECB_SHOW_SHOPDETAIL, and MODULE_ECB_GETGOODSANDMONEY equals
         * MODULE_ECB_ORDER_JIFENPAYALL.
         */
        public static final String MODULE_ECB_SHOW_BANNERLIST = MODULE_ECB_BASE_URL + "GetBannerList.ashx";

        public static final String MODULE_ECB_SHOW_SHOPDETAIL = MODULE_ECB_BASE_URL + "GetProductByID.ashx";

        public static final String MODULE_ECB_CARD_DELETE = MODULE_ECB_BASE_URL + "ShoppingCarDelete.ashx";

        public static final String MODULE_ECB_CATEGORY_SHOPLIST = MODULE_ECB_BASE_URL + "GetProductByID.ashx";

        public static final String MODULE_ECB_SEARCH_SHOPDLIST = MODULE_ECB_BASE_URL + "Search.ashx";

        public static final String MODULE_ECB_SHOW_WAPDETAIL = MODULE_ECB_BASE_URL + "GetProductinfoByID.ashx";

        public static final String MODULE_ECB_CATEGORY_LIST = MODULE_ECB_BASE_URL + "GetSortList.ashx";

        public static final String MODULE_ECB_CARD_ADD = MODULE_ECB_BASE_URL + "AddProToCar.ashx";

        public static final String MODULE_ECB_CARD_GETCARDLIST = MODULE_ECB_BASE_URL + "GetShoppingCar.ashx";

        public static final String MODULE_ECB_SELECT_SHOP = MODULE_ECB_BASE_URL + "GetAttribute.ashx";

        public static final String MODULE_ECB_ORDER_GETORDERLIST = MODULE_ECB_BASE_URL + "GetMyOrder.ashx";

        public static final String MODULE_ECB_ORDER_GETDETAILLIST = MODULE_ECB_BASE_URL
                + "GetOrderProductList.ashx";

        public static final String MODULE_ECB_LOGISTICS_PRICE = MODULE_ECB_BASE_URL + "GetFreightTemplate.ashx";

        public static final String MODULE_ECB_ORDER_GETDETAILJIFEN = MODULE_ECB_BASE_URL + "JiFenPay.ashx";

        public static final String MODULE_ECB_ORDER_JIFENPAYALL = MODULE_ECB_BASE_URL + "OrderSubmit.ashx";

        public static final String MODULE_ECB_CARD_SUBMIT = MODULE_ECB_BASE_URL + "ShoppingCarSubmit.ashx";

        public static final String MODULE_ECB_ORDER_GETAMOUNT = MODULE_ECB_BASE_URL + "GetOrder.ashx";

        public static final String MODULE_ECB_GETGOODSANDMONEY = MODULE_ECB_BASE_URL + "OrderSubmit.ashx";

        public static final String MODULE_ECB_ALIPY = MODULE_ECB_BASE_URL + "AlipayTrade.ashx";

        public static final String MODUEL_ECB_YLZF = ClientConfig.ModuleServer + "/EcomB/Order.html";
    }

    /**
     * 图片A 模块接口
     */
    public static class getPicA {
        /**
         * This field is not a compile-time constant, so getPicA is initialized on its first use
         * and reads Constants.domainUrl at that moment. A change to domainUrl made before then
         * shows up in these paths; one made after does not.
         */
        public static final String module_pica_INTERFACE_SERVER = Constants.domainUrl + "pica/";

        public static final String GET_PICA_CATAGORY_PATH = module_pica_INTERFACE_SERVER + "GetCategory";

        public static final String GET_PICA_LIST_PATH = module_pica_INTERFACE_SERVER + "GetList";

        public static final String GET_PICA_DETAIL_PATH = module_pica_INTERFACE_SERVER + "GetDetailList";

        public static final String GET_PICA_ADDCOUNT_PATH = module_pica_INTERFACE_SERVER + "AddCount";
    }

    /**
     * 新闻B 模块接口
     */
    public static class getNewsB {
        /**
         * Uses the same lazy initialization as getPicA, reading Constants.domainUrl when getNewsB
         * is first initialized.
         */
        public static final String module_newsb_INTERFACE_SERVER = Constants.domainUrl + "newsb/";

        public static final String GET_NEWSB_CATAGORY_PATH = module_newsb_INTERFACE_SERVER + "GetCatagory";

        public static final String GET_NEWSB_CAROUSEL_PATH = module_newsb_INTERFACE_SERVER + "GetCarousel";

        public static final String GET_NEWSB_LIST_PATH = module_newsb_INTERFACE_SERVER + "GetNewsListByPage";

        public static final String GET_NEWSB_CONTENT_PATH = module_newsb_INTERFACE_SERVER + "GetNewsContent";
    }

}
