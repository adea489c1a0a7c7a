/*
 * A bridge object exposed to a WebView's JavaScript that dispatches invoke calls by action name.
 * Only "uploadLocalFile" is handled; it stores the WebView in UploadLocalFile's static field and
 * launches that activity with the JSON and the callback name. setUser saves a user id and phone
 * through PreferencesManager. Although it extends Activity, it is built through its constructor,
 * and the host activity passed in is used for launching and for preferences.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJSInvokeService extends Activity{
	private WebView webView;
	private Activity context;
	
	@JavascriptInterface
	public String invoke(String action,String json,String callback){
		if("uploadLocalFile".equals(action)){
			uploadLocalPicture(json,callback);
		}
		return "";
	}
	public WebViewJSInvokeService(Activity context,WebView webview){
		this.context = context;
		this.webView = webview;
	}
	public void setUser(String userId,String msidn){
		LogManager.d("setUser");
		PreferencesManager prem = new PreferencesManager(context);
		prem.setUserNewId(userId);
		prem.setUserNewPhone(msidn);
	}
	/*APP端本地选择并上传图片。 
		图片上传得到请求结果，将吧结果返回给设置图片的WEB端。 
		入参格式 
		  
		需要一个参数：1.upload_url   --上传的url---http://upload.example  
	 	相应参数2：token            --安全表示
		相应的参数3;width                    --缩放的像数（例如width=400，单位：像数，表示缩放显示400宽的本地图片，高自动根据比例显示，不传表示显示原图）
		相应的参数4：content_type--文件类型：值为音频  audio/* 图片 image/* (为空表示默认图片) 
	*/
	public void uploadLocalPicture(String data,String callback){
		// The parsed values are unused; malformed JSON only prints a stack trace and the launch
		// still goes ahead.
		try{
			// 解析字符串
			JSONObject obj = new JSONObject(data);
			obj.getString("upload_url");
			obj.getString("content_type");
		}catch(JSONException e){
			e.printStackTrace();
		}
		// Must be assigned before startActivity, since UploadLocalFile reads this field in its
		// upload callbacks.
		UploadLocalFile.mWebView=webView;
        Intent intent = new Intent(context, UploadLocalFile.class);
        intent.putExtra("data", data);
        intent.putExtra("callback", callback);
        context.startActivity(intent);
	}
	
}
