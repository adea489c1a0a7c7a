/*
 * Shares a text or web-link message to WeChat through the WeChat open SDK, and can notify a
 * caller-supplied callback when the send request is accepted. share2Weixin checks the text on the
 * calling thread. An AsyncTask then creates the API handle in the background, checks that the app
 * is installed, supports the API and accepts registration, and dispatches to the text or link
 * builder. Both builders wrap their payload in a media message, then in a request that carries a
 * time-based transaction id and the scene. The api field is shared state, so the builders use
 * whatever handle the background step last assigned.
 */
package com.evdazo.f3.android.util.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec602727.android.R;

import java.io.ByteArrayOutputStream;

public class WeiXinManager {

    private final String TAG = WeiXinManager.class.getSimpleName();

    private final String APP_ID = ClientConfig.WEIXIN_APP_ID;
    /**
     * Recreated on every share in doInBackground; shareTextMsg and shareLinkMsg must run after
     * that assignment because they call sendReq on it.
     */
    private IWXAPI api;

    /**
     * Optional; it stays null with the no-argument constructor, and then a successful send is only
     * logged.
     */
    private WeiXinShareCallBack mCallBack;

    /**
     * 微信分享成功的回调接口
     */
    public interface WeiXinShareCallBack {
        /**
         * Called on the UI thread from onPostExecute, only when the chosen builder's sendReq
         * returned true.
         */
        public void onSuccess();
    }

    public enum ShareType {
        TEXT, LINK
    }

    public WeiXinManager() {
    }

    public WeiXinManager(WeiXinShareCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * 分享内容到微信
     *
     * @param title     标题
     * @param text      内容
     * @param url       外链
     * @param bitmap    外链图片
     * @param shareType 分享类型
     * @param scene     微信分享会话 SendMessageToWX.Req.WXSceneSession  微信朋友SendMessageToWX.Req.WXSceneTimeline
     */
    public void share2Weixin(final Context activity, final String title, final String text, final String url, final Bitmap bitmap,
                       final ShareType shareType, final int scene) {
        LogManager.d(TAG, "share2Winxin:");
        LogManager.d(TAG, "title " + title);
        LogManager.d(TAG, "text " + text);
        LogManager.d(TAG, "url " + url);
        LogManager.d(TAG, "shareType " + shareType);
        // An empty or null text stops the share before any background work, for both share types;
        // title, url and bitmap are not checked here.
        if (TextUtils.isEmpty(text)) {
            LogManager.d(TAG, "分享内容不能为空");
            return;
        }

        new AsyncTask<String, String, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LogManager.d(TAG, "onPreExecute");
            }

            @Override
            protected Boolean doInBackground(String... params) {
                // The three checks run in this order; each failure publishes a localized message
                // and returns false, so no request is sent and the callback is skipped.
                api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
                if (!api.isWXAppInstalled()) {
                    LogManager.d(TAG, "没有安装微信");
                    publishProgress(activity.getString(R.string.share_weixin_not_installed));
                    return false;
                }
                if (!api.isWXAppSupportAPI()) {
                    LogManager.d(TAG, "您的微信不支持此功能");
                    publishProgress(activity.getString(R.string.share_weixin_not_supported));
                    return false;
                }
                if (!api.registerApp(APP_ID)) {
                    LogManager.d(TAG, "注册失败");
                    publishProgress(activity.getString(R.string.share_weixin_register_failed));
                    return false;
                }

                // shareType must be non-null, because a switch on a null enum throws
                // NullPointerException on the background thread.
                switch (shareType) {
                    case TEXT:
                        return shareTextMsg(text, scene);
                    case LINK:
                        return shareLinkMsg(activity, title, text, url, bitmap, scene);
                    default:
                        break;
                }
                return false;
            }

            // Receives the status messages published by the failed checks, on the UI thread, and
            // only passes them on to the superclass.
            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                LogManager.d(TAG, "onPostExecute:" + result);
                // result is the builder's sendReq value, or false from any failed check or
                // unmatched type.
                if (result && mCallBack != null) {
                    mCallBack.onSuccess();
                }
            }

        }.execute();
    }

    /**
     * 分享文本消息
     */
    private boolean shareTextMsg(String text, int scene) {
        LogManager.d(TAG, "share " + text);
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = scene;

        // 调用api接口发送数据到微信
        boolean sendFlag = api.sendReq(req);
        LogManager.d(TAG, "sendFlag is " + sendFlag);

        return sendFlag;
    }

    private boolean shareLinkMsg(Context context, String title, String text, String url, Bitmap bitmap, int scene) {
        LogManager.d(TAG, "shareLinkMsg");
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        // A null or recycled bitmap falls back to the app icon resource, so a link message always
        // carries a thumbnail.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = Math.max(width, height);
        float ratio = 1f;
        // Scales so the longer side is at most 90 px and keeps the aspect ratio; e.g. 300x201
        // gives ratio 0.3 and, after int truncation, a 90x60 thumb, while 80x40 keeps ratio 1.
        if (max > 90) {
            ratio = 90f / max;
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, (int) (width * ratio), (int) (height * ratio), true);
        // The identity test recycles the thumb only when it is a different object from the source,
        // so the caller's or decoded bitmap is never recycled here.
        msg.thumbData = bmpToByteArray(thumb, thumb != bitmap);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = scene;

        // 调用api接口发送数据到微信
        boolean sendFlag = api.sendReq(req);
        LogManager.d(TAG, "sendFlag is " + sendFlag);

        return sendFlag;
    }

    private String buildTransaction(final String type) {
        // Produces the type followed by the current epoch milliseconds; two requests of the same
        // type within one millisecond get equal ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 将bitmap转成字节数组
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress has written all bytes into the stream, so the returned
        // array is complete.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // toByteArray has already copied the data, so closing the in-memory stream cannot
            // affect the result.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
