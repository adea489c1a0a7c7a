package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.ImageUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLocalFile extends Activity{
	
    ImageView view;
    private String picturePath;//选择图片的路径
    private String uploadUrl = "";
    private String contentType = "";
    private String token = "";
    private String callback = "";
    /**
     * Target width in pixels; it stays 400 when the JSON has no usable width.
     */
    private int width=400;
    private ProgressDialog pd;
    /**
     * Shared static: WebViewJSInvokeService sets it before starting this activity, and upload's
     * callbacks read it.
     */
    public static WebView mWebView;//和java交互的webview
    public static String picpath;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	Intent intent = getIntent();
    	String json = intent.getStringExtra("data");
    	callback = intent.getStringExtra("callback");
    	// If the JSON is malformed or lacks a required key, the fields keep their empty defaults
    	// and contentType stays "", so the picker is launched with an empty type.
    	try{{
			// 解析字符串
			JSONObject obj = new JSONObject(json);
			uploadUrl   = obj.getString("upload_url");
			contentType = obj.getString("content_type");
			token = obj.getString("token");
			try{
			  // width is optional; if it is missing or not an integer, the exception is swallowed
			  // and the default remains.
			  width =	obj.getInt("width");
			}catch(Exception e){}
			contentType="image/*";//只开放图片的获取功能
		}
    	}catch(JSONException e){
			e.printStackTrace();
		}
    	pd = new ProgressDialog(this);
    	pd.setTitle("");
	    pd.setMessage("正在提交，请稍候...");
	    pd.setIcon(R.drawable.icon);
	    pd.setCancelable(true);
	    pd.setCanceledOnTouchOutside(false);
    	
    	String action = "android.intent.action.GET_CONTENT";
    	// Both branches give the same GET_CONTENT action.
    	if(contentType.contains("image")){
    		action = "android.intent.action.GET_CONTENT";
    	}
    	Intent getAlbum = new Intent(action);
    	getAlbum.setType(contentType);
    	this.startActivityForResult(getAlbum, 0);
    }
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// No data means the picker returned nothing; the screen closes without calling the JavaScript
	// callback.
	if(data == null){
		pd.dismiss();
		finish();
	}
	else
{
	ContentResolver resolver = getContentResolver();
    if (requestCode == 0) {
        try {
            Uri originalUri = data.getData();        //获得图片的uri 
            // The bitmap is discarded; the call serves only to throw for an unreadable URI, which
            // sends control to the catch below.
            MediaStore.Images.Media.getBitmap(resolver, originalUri);
            String[] proj = {MediaStore.MediaColumns.DATA};
            // 好像是android多媒体数据库的封装接口，具体的看Android文档 
            Cursor cursor = managedQuery(originalUri, proj, null, null,null);
            // 按我个人理解 这个是获得用户选择的图片的索引值 
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            // 将光标移至开头 ，这个很重要，如果不加会报异常 
            cursor.moveToFirst();
            //最后根据索引值获取图片路径   结果类似：/mnt/sdcard/DCIM/Camera/IMG_20110928_135840.jpg 
            picturePath = cursor.getString(column_index);
            // Shown before the asynchronous post, and dismissed when the request finishes.
            pd.show();
            upload();
        } catch (Exception e) {
        	pd.dismiss();
        	finish();
        }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
	public void upload(){
		try{
		Bitmap bitmap = getSmallBitmap(picturePath,width);
		
		// The name comes from the current time; the file is deleted in onFinish once the request
		// ends.
		String fileName = Constants.TT_IMG_CACHE_FOLDE + File.separator+StringUtil.getCurrentTime()+".jpg";
		final File file = new File(fileName);
		ImageUtils.saveBitmap(bitmap, fileName);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", token);
		requestParams.put("file_name", file.getName());
		requestParams.put("file_data", file);
		client.post(uploadUrl, requestParams,new AsyncHttpResponseHandler() 
			{
				@Override
				public void onSuccess(String response) {
					// 服务端返回内容作为JS字符串字面量传入
					mWebView.loadUrl("javascript:"+callback+"("+JSONObject.quote(response)+")");
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					mWebView.loadUrl("javascript:"+callback+"('upload_error')");
				}
				@Override
				public void onFinish() {
					// Closes the screen and removes the temporary JPEG once the request is over; a
					// failed delete is ignored.
					super.onFinish();
					pd.dismiss();
					finish();
					try {
						file.delete();
					} catch (Exception e) {
					}
					
				}		
			});}catch(Exception ex){
				// Decoding, saving or posting errors raised here report 'error' to the page
				// instead of 'upload_error'.
				ex.printStackTrace();
				pd.dismiss();
				finish();
				mWebView.loadUrl("javascript:"+callback+"('error')");
			}
	}
	/** 
     * 依据图片的宽计算压缩系数
     */  
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {  
// 获取比例大小  
        final int height = options.outHeight;
        final int width = options.outWidth; 
        int inSampleSize = 1; 
        // Example: a 1600x1200 image with reqWidth 400 gives Wratio 4 and Hratio
        // round(4*1200)=4800, so 4 is chosen and the decode is a quarter size. Images no wider
        // than reqWidth keep 1.
        if (width > reqWidth) {
        	int Wratio = Math.round(width / reqWidth);
        	int Hratio=Math.round(width / reqWidth*height);
        	if(Hratio<Wratio){
        		inSampleSize=Hratio;
        	}else{
        		inSampleSize = Wratio;
        	}
        }  
        return inSampleSize;
    }  
    /** 
     * 根据路径获得图片信息并按比例压缩，返回bitmap 
     */  
    public static Bitmap getSmallBitmap(String filePath,int width){  
    	final BitmapFactory.Options options = new BitmapFactory.Options();  
    	// The first decode only fills outWidth and outHeight without allocating pixels; the second
    	// decode uses the computed sample size.
    	options.inJustDecodeBounds = true;  
    	BitmapFactory.decodeFile(filePath, options);  
// 调用上面定义的方法计算inSampleSize值  
    	options.inSampleSize = calculateInSampleSize(options, width);  
  // 使用获取到的inSampleSize值再次解析图片  
    	options.inJustDecodeBounds = false;  
    	Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);  
    	return bitmap;  
    } 
}
