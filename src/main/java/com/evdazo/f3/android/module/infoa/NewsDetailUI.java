/*
 * Shows one news article in a web view. onCreate binds the views and starts a server fetch for the
 * msgID intent extra, while a handler shows and hides the progress bar. The fetch callback stores
 * the returned beans in contents, which the share button reads later. It renders each bean into a
 * page built from the escaped title and time, optional image thumbnails, the converted body and
 * the static style sheet. A stored preference decides whether the thumbnails are included.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.ShareMenu;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详细页
 */
public class NewsDetailUI extends UI {
	private View btnExit, mProgressBar;
	private String imgPath = "";
	private String imageUrl = "";
	private List<NewsContentBean> contents = null;
	/**
	 * Message codes for mHandler. The fetch sends SHOW before the task starts and HIDE at the end
	 * of its callback, whatever the outcome.
	 */
	private final static int SHOW_PROGROSS_BAR = 1;
	private final static int HIDE_PROGROSS_BAR = 2;
	TTWebView webView;
	PreferencesManager preferences = null;
	private int msgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_infoa_detail);
		tbGetButtonRight().setText("分享");
		tbGetButtonRight().setOnClickListener(this);
		webView = (TTWebView) findViewById(R.id.webView);
		btnExit = findViewById(R.id.btn_exit);
		mProgressBar = findViewById(R.id.mProgressBar);
		preferences = new PreferencesManager(this);

		// 获取新闻内容
		getNewsContent();

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// The right title-bar button, labelled in onCreate, is the share action.
		case R.id.btn_top_right:
			showShareMenu();
			break;

		default:
			break;
		}
	}

	private void showShareMenu() {
		// Until the fetch returns data, contents is null or empty and a tap does nothing.
		// Otherwise only the first bean's title, content and share URL are shared.
		if (contents != null && !contents.isEmpty()) {
			ShareMenu shareMenu = new ShareMenu(this, contents.get(0).getTitle(),
					contents.get(0).getContent(), contents.get(0).getShareUrl(), "", "新闻",1);
			shareMenu.showShareMenu();
		}
	}

	/**
	 * 获取新闻内容 getNewsContent
	 */
	private void getNewsContent() {
		try {

			Intent intent = getIntent();
			msgId = intent.getIntExtra("msgID", 0);
			imageUrl = intent.getStringExtra("imageUrl");
			

			// 图片模式设置，2 表示加载图片
			final int isAllowPic = preferences.getInt("PACKAGETYPE_PREFERENCE", 2);
			mHandler.sendEmptyMessage(SHOW_PROGROSS_BAR);
			new GetNewsContentFromServerTask().execute(new CallBack() {
				public void doCallBack(Object object) {
					// Unchecked cast, because the task hands back a plain Object that is expected
					// to be a bean list or null.
					contents = (List<NewsContentBean>) object;
					// null is reported as a network failure and an empty list as no data. In both
					// cases the progress bar is still hidden below.
					if (contents != null) {
						if (contents != null && contents.size() > 0) {
							for (NewsContentBean NewsContentBean : contents) {
								// Each call loads a whole page into the same web view, so with
								// several beans the last one stays on screen.
								getHtml(NewsContentBean, isAllowPic);
							}
						} else {
							showMessage(getString(R.string.global_request_nodata));
						}
					} else {
						showMessage("网络异常，请检查网络");
					}
					mHandler.sendEmptyMessage(HIDE_PROGROSS_BAR);
				}

			}, NewsDetailUI.this,msgId);
		} catch (Exception e) {
			// Exceptions from reading the intent or starting the task are only printed.
			e.printStackTrace();
		}

	}

	/**
	 * 显示消息
	 * @param str
	 */
	private void showMessage(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * getHtml:生成新闻详情页面并加载到webView. <br>
	 */
	public void getHtml(NewsContentBean bean, int isAllowPic) {
		try {
			List<String> urls = new ArrayList<String>();
			String image = "";
			List<NewsContentBean.ImageFile> imgfile = bean.getImagefile();
			// Example: with two image files and isAllowPic 2, two span/anchor/img groups are
			// placed before the body. Each one links the original URL and shows the file URL. A
			// null or empty list leaves image empty.
			if (isAllowPic == 2) {
				if (imgfile != null && imgfile.size() > 0) {
					for (int i = 0; i < imgfile.size(); i++) {
						String fileurl = imgfile.get(i).getFileUrl();
						String originalurl = imgfile.get(i).getOriginalUrl();
						image += "<span class='photo'><a href ='" + htmlText(originalurl)
								+ "'><img class='photo_box' src='" + htmlText(fileurl)
								+ "'/></a></span>";
					}
				}

			}
			String html = "<html>" 
					+ "<head><style type='text/css'>" + style + "</style></head>"
					+ "<body><div id='title_section'>" 
					+ "<div id='title'>" + htmlText(bean.getTitle())+ "</div>"
					+ "<div id='subtitle'>"	+ htmlText(bean.getAddTime()) + "</div></div><hr/>"
					+ "<div id='body_section'>"
					+ image
					+ StringUtil.getHtmlString(bean.getContent()) 
					+ "</div>"
					+ "\t</body></html>";
			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			// The client is set after the page is loaded. It handles navigation from the page,
			// such as taps on the thumbnail links.
			webView.setWebViewClient(new CustomWebViewClient(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void NoImage(NewsContentBean bean) {
		try {
			String html = "<html>"
					+ "<head><style type='text/css'>"
					+ style
					+ "</style></head>"
					+ "<body>"
					+ "<div id='title_section'>"
					+ "<div id='title'>"
					+ htmlText(bean.getTitle())
					+ "</div>"
					+ "<div id='subtitle'>"
					+ htmlText(bean.getAddTime())
					+ "</div>"
					+ "</div>"
					+ "<hr/>"
					+ "<div id='body_section'>"
					+ StringUtil.getHtmlString(bean.getContent())
					+ "</p>"
					+ "</div>"
					+ "\t</body></html>";
			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Escapes HTML special characters after String.valueOf, so a null value renders as the text
	 * "null".
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Created on the thread that builds the activity, so the progress bar changes run there even
	 * when they are sent from the task callback.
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
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * CSS inlined into the head of each page. Its ids and classes match the markup getHtml builds,
	 * and .photo floats 95px thumbnail frames to the right over an asset background image.
	 */
	static String style = "body{font-family:arial,sans-serif;margin: 0; padding: 0;word-wrap: break-word;}" +
			"p{margin-top:0;margin-bottom:5pt}" +
			"#title_section{" +
			"padding-top:6pt; repeat-x scroll center bottom;" +
			"-webkit-background-size:480px 1px;" +
			"}" +
			"#title{color:#5A5D60;" +
			"font-weight:bold;" +
			"text-align:center;" +
			"font-size:14pt;" +
			"padding:0 10;" +
			"}" +
			"#subtitle{" +
			"color:#3F4144;" +
			"font-size:8pt;" +
			"text-align:center;" +
			"padding-top:3pt;" +
			"padding-bottom:3pt}" +
			"hr{display: block;" +
			"position: relative;" +
			"padding:0;" +
			"margin: 0px auto;" +
			"width: 90%;" +
			"clear: both;" +
			"border: none;" +
			"border-top: 1px solid #AAA;" +
			"border-bottom: 1px solid #FFF;" +
			"font-size: 1px;line-height: 0;" +
			"overflow: visible;}" +
			"#body_section{" +
			"padding-left:8pt;" +
			"padding-right:8pt;" +
			"padding-top:3pt;" +
			"padding-bottom:10px;" +
			"color:#333;" +
			"font-size:12pt;" +
			"line-height:16.5pt;" +
			"}" +
			"body.night #body_section{color:#3F4144;}" +
			"#body_section.font_large{font-size:14pt;line-height:19pt;}" +
			"#body_section.font_small{font-size:10pt;line-height:13.5pt;}" +
			".photo{position:relative;" +
			"float:right;" +
			"width:95px;" +
			"height:95px;" +
			"margin:5 0 5 5;" +
			"clear:right;" +
			"background-size: 100%;" +
			"background-image: url('file:///android_asset/module_news_detail_pic.png');" +
			"background-repeat: no-repeat;" +
			"}" +
			".photo_box{width:90px;" +
			"height:90px;" +
			"margin-top:2px;" +
			"margin-left:2px;" +
			"overflow:hidden;" +
			"display:block;" +
			"border:none;}" +			
			"*{-webkit-touch-callout: none;" +
			" -webkit-tap-highlight-color: rgba(0,0,0,0.15); " +
			"/*-webkit-user-select: none; " +
			"}" +
			"@media screen and (-webkit-device-pixel-ratio: 2) {" +
			"#title_section {" +
			"repeat-x scroll center bottom;" +
			"}" +
			"body.night #title_section {" +
			"repeat-x scroll center bottom;" +
			"}" +
			"    .image {max-width: 110px;max-height:110px}* html .image {width: expression(this.width > 110 ? 110 : true);height: expression(this.hetght> 110 ? 110 : true);}";

}
