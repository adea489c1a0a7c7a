package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.ActivityUtil;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.Hashtable;

// 处理网页跳转的客户端，方便本地自定义处理
public class CustomWebViewClient extends WebViewClient {
	/**
	 * Used to start activities, build intents and show messages; onReceivedError picks how to show
	 * its message from this object's concrete type.
	 */
	Activity context;
	private IOnLoadingListener iOnLoadingListener;

	public CustomWebViewClient(Activity context) {
		super();
		this.context = context;
	}

	public void setOnLoadingListener(IOnLoadingListener iOnLoadingListener) {
		this.iOnLoadingListener = iOnLoadingListener;
	}

	/**
	 * Returning true on every path means the WebView never loads a URL by itself, so each branch
	 * that wants the page shown calls loadUrl explicitly.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean isLocalFile = url.startsWith("content://") || url.startsWith("file://");
		if (isLocalFile) {
			// 处理网页本地跳转
			int storeIndex = url.indexOf(Constants.TT_STORE);
			if (storeIndex < 0) {
				view.loadUrl(url);
				return true;
			}
			// Takes the text from the store marker to the end and drops a single trailing slash,
			// so a URL ending in "/doc.pdf/" yields a path ending in "doc.pdf".
			String filePath = url.substring(storeIndex, url.length());
			if (filePath.charAt(filePath.length() - 1) == '/')
				filePath = filePath.substring(0, filePath.length() - 1);
			LogManager.d("filePath:" + filePath);
			Intent localIntent = ActivityUtil.getIntentForShowFile(context, filePath);
			// HTML files, and paths with no matching intent, stay in the WebView instead of going
			// to another app.
			if (localIntent != null && !localIntent.getType().equalsIgnoreCase("text/html"))
				context.startActivity(localIntent);
			else
				view.loadUrl(url);
		} else {
			try {
				// The MIME guess runs for every non-local URL before any scheme test, so an
				// exception from it reaches the outer catch and shows the toast.
				String fileType = StringUtil.getMiniTypeFromUrl(url);
				if (url.toLowerCase().startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				} else if (url.toLowerCase().startsWith("smsto:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				} else if (url.toLowerCase().startsWith("native://")) {
					Hashtable<String, String> urlParam = StringUtil.getUrlParam(url.substring(9), true);
					int moduleId = StringUtil
							.convertToInt(urlParam.containsKey("module_id") ? urlParam.get("module_id") : "0", 0);
					String module_type = "0";
					if (urlParam.containsKey("module_type")) {
						module_type = urlParam.get("module_type");
					}
					String t = "";
					if (urlParam.containsKey("title")) {
						t = urlParam.get("title");
					}
					// A missing module_id becomes "0"; an id of 0, or one absent from the module
					// map, starts nothing but still consumes the click.
					if (moduleId != 0 && ModuleController.getModule(context).containsKey(moduleId)) {
						Intent i = new Intent();
						Bundle bundle = new Bundle();
						i.setClassName(context,
								((TTModule) ModuleController.getModule(context).get(moduleId)).getModuleEnter());
						// Optional keys are copied only when present; the title defaults to an
						// empty string and module_type to 0.
						if (urlParam.containsKey("type_id")) {
							bundle.putString("type", urlParam.get("type_id"));
						}
						if (urlParam.containsKey("interface")) {
							bundle.putString("interface", urlParam.get("interface"));
						}
						bundle.putString("title", t);
						bundle.putInt("module_type", StringUtil.convertToInt(module_type, 0));
						i.putExtras(bundle);
						context.startActivity(i);
						
					}

				} else if (fileType.equals("audio/*") || fileType.equals("video/*") || fileType.equals("apk") || fileType
						.equals("application/vnd.android.package-archive") || fileType.equals("application/msword")
						|| fileType.equals("application/vnd.ms-excel") || fileType.equals("application/vnd.ms-powerpoint")
						|| fileType.equals("application/pdf") || fileType.equals("application/rar")
						|| fileType.equals("application/zip")) {
					// 视频，音频，直接打开
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} else if (fileType.equals("image/*")) {
					// 图片处理
					String filePath;
					try {
						// The cache path is the download root, the URL's MD5, then everything from
						// the URL's last dot; any exception here is only printed, and the link is
						// consumed with no feedback.
						filePath = Constants.TT_DOWNLOAD_ROOT + StringUtil.toMD5(url) + url.substring(url.lastIndexOf("."));
						Engine.viewImage(context, url, filePath);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.toLowerCase().contains("/getfile?")) {
					try {
						// A getfile link gets a fixed .jpg suffix instead of an extension taken
						// from the URL.
						String filePath = Constants.TT_DOWNLOAD_ROOT + StringUtil.toMD5(url) + ".jpg";
						Engine.viewImage(context, url, filePath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (fileType.equals("link")) {
					view.loadUrl(url);
				} else
					view.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "无法打开该链接", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Shown through the host's own showMsg when it is a UI or a BaseFragmentActivity, and
		// otherwise as a short toast.
		String msg = "页面加载失败，请检查网络";
		if (context instanceof UI) {
			((UI) context).showMsg(msg);
		} else if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).showMsg(msg);
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogManager.d("url:" + url);
		
		if (iOnLoadingListener != null) {
			// 1 marks a page load starting; onPageFinished sends 0.
			iOnLoadingListener.onLoading(1);
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (iOnLoadingListener != null) {
			iOnLoadingListener.onLoading(0);
		}
		super.onPageFinished(view, url);
	}

	/**
	 * 网页加载监听器
	 */
	public interface IOnLoadingListener {
		void onLoading(int currState);
	}

}
