/*
 * Shows an article module as HTML built on the device in a WebView, and lets the user share it for
 * points. onCreate fetches the article through GetNewsContentFromServerTask, whose callback stores
 * it in contents and renders it with getHtml, while getPoint loads today's point status into
 * getPointResponse. The right toolbar button opens a ShareDialog built from contents and
 * getPointResponse, and the dialog reports the chosen channel through OnUpdatePointListen. Weibo
 * and QQ shares are credited after an activity result or SDK callback, WeChat shares after a
 * broadcast and a check of preference flags, and every credit goes through shareGetPonit, which
 * then reloads the points.
 */
package com.evdazo.f3.android.module.articled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InGetPoint;
import com.evdazo.f3.android.corea.personalcentre.InUpdatePoint;
import com.evdazo.f3.android.corea.personalcentre.OutGetPoint;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.ShareDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec602727.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends UI implements ShareDialog.UpdatePointListen {

	/**
	 * Used only by getNewsContent to read the user id; it must be assigned before getNewsContent
	 * runs.
	 */
	PreferencesManager preferences = null;

	TTWebView webView;
	ShareDialog mShareDialog = null;
	private Tencent tencent;

	/**
	 * Read from the "module_type" intent extra with a default of 1; it feeds both the news request
	 * and the share URL.
	 */
	private int moduleType;
	private static final int SHOW_PROGROSS_BAR = 1;
	private static final int HIDE_PROGROSS_BAR = 2;
	/**
	 * Request code for the Weibo share activity; onActivityResult credits point type 5 only when
	 * that activity returns RESULT_OK.
	 */
	private static final int PRODUCT_SHARE_SINA_POINT = 101;

	private static final String SHARE_BASE_URL = "http://mod.app.example/ArticleDWap/Index.aspx?ecid=%s&moduletype=%d";

	private View mProgressBar;

	NewsContentBean contents = null;

	/**
	 * Shows or hides the progress view from messages, so the news callback can post visibility
	 * changes instead of touching the view directly.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGROSS_BAR:
				mProgressBar.setVisibility(View.VISIBLE);

				break;
			case HIDE_PROGROSS_BAR:
				mProgressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * CSS placed inside the style tag of every page that getHtml builds; the ids title_section,
	 * title and subtitle match the divs written there.
	 */
	static String style = "body{font-family:arial,sans-serif;margin: 0; padding: 0;word-wrap: break-word;background-color:#f3f3f0;}p{margin-top:0;margin-bottom:3pt}#title_section{padding-top:6pt; repeat-x scroll center bottom;-webkit-background-size:480px 1px;}#title{color:#333333;text-align:left;font-size:16pt;padding:0 10;}#subtitle{color:#7e7e7e;font-size:12pt;text-align:left;padding-top:3pt;padding-left:10pt}hr{display: block;position: relative;padding:0;margin: 0px auto;width: 90%;clear: both;border: none;border-top: 1px solid #cbcbcb;border-bottom: 1px solid #FFF;font-size: 1px;line-height: 0;overflow: visible;margin-bottom:12px;margin-top:12px} .photo{max-width:98%;text-algin:center; margin:5 0 5 0;padding:2px;} .photo_des{width:100%;font-size:10pt; color:#9A9A9A; text-align:center;} .photo_box{margin-top:2px;margin-left:2px;overflow:hidden;display:block;border:none; text-align:center;}*{-webkit-touch-callout: none; -webkit-tap-highlight-color: rgba(0,0,0,0.15); /*-webkit-user-select: none; }@media screen and (-webkit-device-pixel-ratio: 2) {#title_section {repeat-x scroll center bottom;}body.night #title_section {repeat-x scroll center bottom;}    .image {max-width: 110px;max-height:110px}* html .image {width: expression(this.width > 110 ? 110 : true);height: expression(this.hetght> 110 ? 110 : true);}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.module_articled_homepage);

		// manager must be set before getPoint, called near the end of onCreate, because getPoint
		// and shareGetPonit read the phone and user id from it.
		manager = new PreferencesManager(this);
		moduleType = getIntent().getIntExtra("module_type", 1);

		webView = (TTWebView) findViewById(R.id.webView);
		mProgressBar = findViewById(R.id.mProgressBar);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Until an article is rendered, every link the page navigates to is handed to an
		// ACTION_VIEW intent and left to another app; getHtml later replaces this client with
		// CustomWebViewClient.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
				return true;
			}
		});

		// Assigned before getNewsContent on the next call, which reads preferences while building
		// its request.
		preferences = new PreferencesManager(this);

		// 请求数据
		getNewsContent();

		super.onCreate(savedInstanceState);

		tbSetButtonRightText(getString(R.string.share));
		tbGetButtonRight().setOnClickListener(this);

		getPoint();
		registerBoradcastReceiver();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_top_right:
			showShare();
			break;
		}
	}

	/**
	 * 显示分享
	 */
	private void showShare() {
		// Stays null when getPoint has not succeeded, which makes every channel's point label "0"
		// below.
		OutGetPoint.OutGetPointBean data = null;
		if (getPointResponse != null) {
			data = getPointResponse.getBean();
		}
		if (contents != null) {
			// The dialog is built once, with the title, introduction and URL of the current
			// article; later calls only refresh the point labels and show it again.
			if (mShareDialog == null) {
				String url = getShareUrl();
				mShareDialog = new ShareDialog(
						this,
						R.style.MaterialDialogStyle,
						data != null && data.getIsTodayShareWeiBo() == 0 ? data
								.getShareWeiBoPointNum() : "0",
						data != null && data.getIsTodayShareWeiXin() == 0 ? data
								.getShareWeiXinPointNum() : "0",
						data != null && data.getIsTodayShareWeiXinFriends() == 0 ? data
								.getShareWeiXinFriendsPointNum() : "0",
						data != null && data.getIsTodayShareQq() == 0 ? data
								.getShareQqPointNum() : "0");
				mShareDialog.setShareData(contents.getTitle(),
						contents.getIntroduction(), url, "", "share_product",
						1);
				mShareDialog.setUpdateListen(this);
				mShareDialog.show();
			} else {
				mShareDialog.setPointNumber(
						data != null && data.getIsTodayShareWeiBo() == 0 ? data
								.getShareWeiBoPointNum() : "0",
						data != null && data.getIsTodayShareWeiXin() == 0 ? data
								.getShareWeiXinPointNum() : "0",
						data != null && data.getIsTodayShareWeiXinFriends() == 0 ? data
								.getShareWeiXinFriendsPointNum() : "0",
						data != null && data.getIsTodayShareQq() == 0 ? data
								.getShareQqPointNum() : "0");

				mShareDialog.show();
			}

		} else {
			// Reached when the news request has not yet returned or returned null, so there is
			// nothing to share.
			EasyToast.showShort(HomePage.this, "没有找到分享的内容");

		}

	}

	/**
	 * 获取分享的URL地址
	 * 
	 */
	private String getShareUrl() {
		// With the default moduleType of 1 this yields a query of ecid=602727&moduletype=1; the
		// same URL is used by the dialog and by qqShare.
		return String.format(SHARE_BASE_URL, "602727",
				moduleType);
	}

	private void getNewsContent() {

		try {

			// Request body with ecid, msisdn and imei; a failed put is only logged and the request
			// is still sent.
			JSONObject requestData = new JSONObject();
			try {
				requestData.put("ecid", "602727");
				requestData.put("msisdn", preferences.getUserId("9999"));
				requestData.put("imei", Constants.imei);
			} catch (Exception e) {
				e.printStackTrace();
			}

			preferences.getInt("PACKAGETYPE_PREFERENCE", 2);

			// Shown before the task starts and hidden in its callback whether or not a result came
			// back.
			mHandler.sendEmptyMessage(SHOW_PROGROSS_BAR);

			new GetNewsContentFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					// contents is overwritten even with null, so a failed fetch also makes
					// showShare report that no content was found.
					contents = (NewsContentBean) result;
					if (result != null) {
						getHtml(contents);

					} else {
						Toast.makeText(HomePage.this, "网络异常，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
					mHandler.sendEmptyMessage(HIDE_PROGROSS_BAR);
				}
			}, this, requestData, Integer.valueOf(moduleType));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getHtml(NewsContentBean content) {
		try {
			// The page is one string: head with style, the title encoded by htmlEncode, then one
			// block per content item, then the closing tags.
			String html = "<html><head><style type='text/css'>"
					+ style
					+ "</style></head><body><div id='title_section'><div id='title'>"
					+ htmlEncode(content.getTitle())
					+ "</div><div id='subtitle'></div></div><hr/>";
			for (int i = 0; i < content.getContentList().size(); i++) {
				String image = "";
				String fileurl = content.getContentList().get(i).getImageurl();
				// An image block is added only for a non-empty URL; the image links to its own
				// URL, so tapping it goes to the WebView client.
				if (!TextUtils.isEmpty(fileurl)) {
					image += "<div style='text-align:center;padding-bottom:10px'>"
							+ "<a href ='"
							+ htmlEncode(fileurl)
							+ "'>"
							+ "<img width='90%' src='"
							+ htmlEncode(fileurl)
							+ "'/>"
							+ "</a>"
							+ "</div></div>";
				}
				html += "<div>" + image;
				String letter = content.getContentList().get(i).getLetter();

				if (!StringUtil.isNullOrEmpty(letter)) {
					html += getHtmlString(content.getContentList().get(i)
							.getLetter());
				}

				String phone = content.getContentList().get(i).getPhone();
				// Skips null, empty and the literal string "null", so a phone value that became
				// the text "null" gets no dial link.
				if (!StringUtil.isNullOrEmpty(phone)
						&& !"null".equals(phone)) {
					// The tel: link lets the WebView client hand the number to a dialer; the icon
					// is loaded from the app's assets.
					html += "<div style='color: red;font-size:12pt;margin-left:10px'><img src=' file:///android_asset/module_articlec_icon_phone.png' style='vertical-align:middle'> <a href='tel:"
							+ htmlEncode(phone)
							+ "' style='color:#333333;font-weight:bold; text-decoration:none; line-height:15px; vertical-align :middle'>"
							+ htmlEncode(phone) + "</a></div>";
				}
				String longitude = content.getContentList().get(i)
						.getLongitude();
				String latitude = content.getContentList().get(i).getLatitude();
				String mapLinkUrl = content.getContentList().get(i)
						.getMaplinkurl();

				// The map is drawn only when both coordinates are non-empty; mapLinkUrl is not
				// checked, and a null one is written as the text "null" by htmlEncode.
				if (!StringUtil.isNullOrEmpty(longitude)
						&& !StringUtil.isNullOrEmpty(latitude)) {
					html += "<div class='map' style='padding:5px;' align='center'><a href='"
							+ htmlEncode(mapLinkUrl)
							+ "' target='_blank'> "
							+ "<img width='90%' src='http://api.map.baidu.com/staticimage?center="
							+ htmlEncode(longitude)
							+ ","
							+ htmlEncode(latitude)
							+ "&width=800&height=500&zoom=15&markers="
							+ htmlEncode(longitude)
							+ ","
							+ htmlEncode(latitude)
							+ "&markerStyles=l' /> </a> </div>";
				}
			}
			html += "</div>\t";
			html += "</body></html>";
			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			// Installed after the page is loaded, so from then on link taps go to
			// CustomWebViewClient instead of the ACTION_VIEW client set in onCreate.
			webView.setWebViewClient(new CustomWebViewClient(this));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns an empty string for empty input; otherwise the text is encoded, carriage returns are
	 * dropped and newlines become breaks, so "a\r\nb" becomes "a<br />b" inside one styled
	 * paragraph.
	 */
	public String getHtmlString(String content) {

		String letter = "";

		if (!TextUtils.isEmpty(content)) {
			letter += "<p style='line-height:150%;color:#393939;margin-left:10px;margin-right:10px;padding-top:10px;padding-bottom:10px;font-size:12pt'>"
					+ TextUtils.htmlEncode(content).replace("\r", "").replace("\n", "<br />")
					+ "</p>";
		}

		return letter;
	}

	private static String htmlEncode(String text) {
		// Null becomes the visible text "null" instead of throwing, so each caller must filter
		// nulls it does not want shown.
		return text == null ? "null" : TextUtils.htmlEncode(text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and only leaves the screen when there is no page to
		// go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Balances the registerReceiver in registerBoradcastReceiver called from onCreate.
		if (WeiXinLoginReceiver != null) {
			unregisterReceiver(WeiXinLoginReceiver);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// QQ 分享的结果
		if (requestCode == 10103) {
			// The result is passed to the QQ SDK with qqShareListener, whose onComplete credits
			// point type 8.
			Tencent.handleResultData(data, qqShareListener);
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PRODUCT_SHARE_SINA_POINT:
				shareGetPonit(5);
				break;
			}
		}
	}

	@Override
	public void OnUpdatePointListen(int pointType, String shareInfo) {
		switch (pointType) {
		case 5:
			// 分享到微博
			Intent intent = new Intent(this, SinaShareCallBackUI.class);
			intent.putExtra("shareParame", shareInfo);
			startActivityForResult(intent, PRODUCT_SHARE_SINA_POINT);
			break;
		case 8:
			qqShare(shareInfo);
			break;
		default:
			// 分享到微信
			shareGetPonit(pointType);
			break;
		}
	}

	/**
	 * 移动应用的分享
	 * 
	 * @param msg
	 */
	private void qqShare(String msg) {
		// Kept in a field so the summary outlives this call; the SDK reports back later through
		// qqShareListener.
		shareText = msg;
		Log.d("shareQQ", "qqShare=>");
		// A new SDK instance is made on every share, using the app key from ClientConfig.
		tencent = Tencent.createInstance(ClientConfig.QQ_API_KEY, this);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title",
				getString(R.string.Global_AppName));
		params.putString("summary", shareText);
		params.putString("targetUrl", getShareUrl());
		params.putString("appName",
				getString(R.string.Global_AppName));
		tencent.shareToQQ(this, params, qqShareListener);
	}

	private String shareText = "";
	private BaseUiListener qqShareListener = new BaseUiListener();

	/**
	 * Only onComplete credits points; errors and cancels are just logged, so the user gets nothing
	 * for them.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object o) {
			Log.d("shareQQ", "onComplete=>" + o.toString());
			shareGetPonit(8);
		}

		@Override
		public void onError(UiError uiError) {
			Log.d("shareQQ", "onError=>" + uiError.errorDetail);
		}

		@Override
		public void onCancel() {
			Log.d("shareQQ", "onCancel=>");
		}
	}

	private String ACTION_NAME = "weixin_share";
	private PreferencesManager manager;
	private OutGetPoint getPointResponse;

	/**
	 * Credits WeChat shares: the share flow leaves a flag in preferences and sends this broadcast,
	 * and each set flag is credited and then cleared so one share is not credited again on the
	 * next broadcast.
	 */
	private BroadcastReceiver WeiXinLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogManager.d("UI---->WeiXinLoginReceiver action: " + action);
			if (action.equals(ACTION_NAME)) {
				// The broadcast is removed once handled, so it is not delivered again.
				removeStickyBroadcast(intent);

				if (manager != null) {
					if (manager.getWeiXinShareStatue()) {
						shareGetPonit(6);
						manager.setWeiXinShareStatue(false);
					}
					// Checked on its own, so one broadcast can credit both type 6 and type 7 when
					// both flags are set.
					if (manager.getWeiXinCircleShareStatue()) {
						shareGetPonit(7);
						manager.setWeiXinCircleShareStatue(false);
					}
				}
			}
		}
	};

	private void getPoint() {
		InGetPoint inGetPoint = new InGetPoint();
		inGetPoint.setECID("602727");
		inGetPoint.setMsisdn(manager.getUserNewPhone());
		inGetPoint.setPlatform(5);
		inGetPoint.setUserId(manager.getUserNewId());

		APIClient.post("app/point!getPoint.action", inGetPoint,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading view spans the whole request, from onStart until onFinish
						// runs.
						showLoading();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// On failure getPointResponse keeps whatever value it had before.
						showToast(R.string.loading_server_failure);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);

						LogManager.d("UI--->ShoppingShowUI getPoint onSuccess: "
								+ content);
						// Cleared first so a body that fails to parse leaves null, and showShare
						// then shows "0" for every channel, instead of stale data.
						getPointResponse = null;

						try {
							getPointResponse = JSON.parseObject(content,
									OutGetPoint.class);
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 分享后获取积分
	 */
	private void shareGetPonit(final int pointType) {
		InUpdatePoint in = new InUpdatePoint();
		in.setECID("602727");
		in.setMsisdn(manager.getUserNewPhone());
		in.setPlatform(5);
		in.setPointType(pointType);
		in.setUserId(manager.getUserNewId());

		APIClient.post("app/point!updatePoint.action", in,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);

						LogManager.d("UI--->shareGetPonit " + pointType + " "
								+ content);
						// Points are reloaded after each credit so the dialog's next showShare
						// uses the server's updated today flags.
						getPoint();
						try {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.getInt("code") != 1) {
								jsonObject.getInt("code");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		// 接收微信分享的结果
		IntentFilter weixin = new IntentFilter();
		weixin.addAction(ACTION_NAME);
		registerReceiver(WeiXinLoginReceiver, weixin);
	}
}
