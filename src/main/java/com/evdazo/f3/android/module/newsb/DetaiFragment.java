/*
 * Shows one news article as generated HTML in a WebView. onCreateView and onResume both fetch the
 * article. They resolve msgId from saved state, the caller or the "msgid" preference, run
 * GetNewsContentTask with a callback first, and the callback passes the DetailBean to setHtml. A
 * Handler toggles the progress bar and applies font changes. Those changes come from
 * "change_font_size" broadcasts caught by ChangeFontSizeReceiver, which is registered in
 * onCreateView and unregistered in onDestroyView. The page reaches back into the fragment through
 * the "android" JavaScript interface, whose openOriginal opens a link in WebViewUI.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec602727.android.R;

import java.util.List;

import org.json.JSONObject;

public final class DetaiFragment extends Fragment {

	/**
	 * Bundle key under which onSaveInstanceState stores msgId and onCreate reads it back.
	 */
	private final static String CURR_ARTICLE_ID = "CURR_ARTICLE_ID";
	/** Change font size */
	public static final int HANDLER_NEWSB_CHANGE_FONT = 5;
	/** show progress bar */
	public static final int HANDLER_NEWSB_SHOW_PROGROSS_BAR = 3;
	/** hide progress bar */
	public static final int HANDLER_NEWSB_HIDE_PROGROSS_BAR = 4;
	static final String strJs = "<script type='text/javascript'>" + "function changeFontSize(cssName) {"
			+ "var allP = document.getElementById('body_section');" + "allP.className = cssName; alert(cssName);" + "}"
			+ "</script>";
	static String style = "#body_section.font_4{font-size:16pt;line-height:22pt;}        #body_section.font_3{font-size:14pt;line-height:19pt;}        #body_section.font_2{font-size:12pt;line-height:16.5pt;}        #body_section.font_small{font-size:10pt;line-height:13.5pt;}                body {            font-family: arial,sans-serif;            margin: 0;            padding: 0;            word-wrap:break-word;        }        p {            margin-top: 0;            margin-bottom: 5pt;        }        #title_section {            repeat-x: scroll center bottom;        }        #title {            color: #FFFFFF;            font-size: 12pt;            padding-left: 10px;            height: 50px;            margin-top: -44px;        }\t\t\t        #imgBg {            margin-top: -52px;            height: 54px;            width: 100%;        }        #subtitle {\t\t\tline-height: 1.2;        }        #body_section {            padding-top: 3pt;            padding-bottom: 10px;            color: #595959;            font-size: 12pt;            line-height: 16.5pt;        }\t\t#body_section p {\t\t\tmargin-left: 10px;            padding-right: 10px;\t\t\tline-height: 30px;\t\t}        #body_section img {\t\t\tpadding-top: 2px;            width: 100%;        }\t\t\t\t#nopic_title {\t\t\tcolor:#6a6a6a;            padding-left: 10px;            height: 110px;            margin-top: -100px;\t\t\tvertical-align:middle; \t\t\ttext-align:left;\t\t\tfont-size: 14pt;\t\t\tfont-weight: bold;\t\t\tletter-spacing:2;        }\t\t\t\t#source {            font-size: 8pt;\t\t\ttext-align:left;\t\t\tpadding-left:10px;        }\t\t#original {\t\t\ttext-align:left;\t\t\tpadding-left:10px;\t\t\tcolor:#595959;\t\t\tfont-size:11pt;\t\t\tline-height:30px;\t\t}\t\t\t\ta:link { text-decoration: none;color:#595959}\t\u3000\u3000a:active { text-decoration:blink}\u3000\u3000    a:hover { text-decoration:underline;color:#595959} \u3000\u3000    a:visited { text-decoration: none;color:#595959}";
	/** detail info */
	public DetailBean detail;
	/** msgid */
	public String msgId = "0";
	/** asyncImageLoader class */
	private AsyncImageLoader asyncImageLoader;
	/** index of viewpager */
	private int index;
	/** ProgressBar */
	private ProgressBar mProgressBar;
	/** WebView */
	TTWebView webView;
	/** manage SharedPreferences */
	private PreferencesManager manager = null;
	/**
	 * Becomes part of the font-size preference key and is passed to the fetch task.
	 */
	int moduleType = 0;
	private TextView tvIsTitle;
	private TextView tvNoImgTitle;
	private TextView tvNoImgSource;
	private ImageView ivIcon;
	/**
	 * Becomes the page class "font_N". It defaults to 2, is replaced from preferences in
	 * onCreateView, and is changed later by broadcasts.
	 */
	public int fontSize = 2;
	private ChangeFontSizeReceiver receiver;

	/**
	 * Bound to the looper of the thread that builds the fragment; receiver and fetch code post
	 * here instead of touching views directly.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_NEWSB_HIDE_PROGROSS_BAR:
				mProgressBar.setVisibility(View.GONE);
				break;
			case HANDLER_NEWSB_CHANGE_FONT:
				Bundle b = msg.getData();
				// Message.getData never returns null, so a broadcast without a "fontSize" int
				// gives 0 and the page class "font_0".
				fontSize = b.getInt("fontSize");
				LogManager.d("TT", "fontSize=" + fontSize);
				resetFontSize(fontSize);
				break;
			case HANDLER_NEWSB_SHOW_PROGROSS_BAR:
				mProgressBar.setVisibility(View.VISIBLE);
			default:
				break;
			}
		}
	};

	public DetailBean getDetail() {
		return detail;
	}

	public void setDetail(DetailBean detail) {
		this.detail = detail;
	}

	public DetaiFragment() {
		super();
		asyncImageLoader = new AsyncImageLoader();
	}

	/** create a new fragment for a viewpager page */
	public static DetaiFragment newInstance(int index, String msgId, int moduleType) {
		DetaiFragment fragment = new DetaiFragment();
		fragment.index = index;
		fragment.msgId = msgId;
		fragment.moduleType = moduleType;
		LogManager.d("GG", "msgId = " + msgId);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// msgId is replaced only when the saved state actually holds an id.
		if (savedInstanceState != null && savedInstanceState.getString(CURR_ARTICLE_ID) != null) {
			msgId = savedInstanceState.getString(CURR_ARTICLE_ID);
		}
		// onCreateView and onResume both read this manager; Android calls them after onCreate.
		manager = new PreferencesManager(getActivity());
	}

	@Override
	public void onResume() {
		// This function will be called everyTime when onResume
		Constants.InitValue(getActivity());
		// "0" means no id was given, so the last remembered id is reused; any other id is stored
		// as the new last id.
		if ("0".equals(msgId)) {
			msgId = manager.getString("msgid");
		} else {
			manager.savePreference("msgid", msgId);
		}

		// The id must be an integer string; parseInt throws otherwise, and nothing here catches
		// it.
		getNewsContent(Integer.parseInt(msgId));
		super.onResume();
	}

	/** create view */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View articleView = initWebView(inflater);

		// The key is per module, e.g. moduleType 3 reads "NewsB_3_fontsize", with 2 when it is
		// unset.
		fontSize = manager.getInt("NewsB_" + moduleType + "_fontsize", 2);
		receiver = new ChangeFontSizeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("change_font_size");
		// Registered on the activity; onDestroyView unregisters this same instance, so each view
		// creation pairs with one removal.
		getActivity().registerReceiver(receiver, filter);
		getNewsContent(Integer.parseInt(msgId));

		return articleView;
	}

	/** initialization WebView */
	private View initWebView(LayoutInflater inflater) {
		View articleView = inflater.inflate(R.layout.module_newsb_detail_page, null);
		webView = (TTWebView) articleView.findViewById(R.id.webView);
		// A cached copy is used whenever one exists, even if expired; otherwise the network is
		// used.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.setHapticFeedbackEnabled(false);
		webView.getSettings().setUserAgentString("0");
		// Makes openOriginal callable from page script as window.android.openOriginal, which the
		// read-original link built in setHtml uses.
		webView.addJavascriptInterface(this, "android");
		mProgressBar = (ProgressBar) articleView.findViewById(R.id.mProgressBar);
		return articleView;
	}

	/** add Javascript function */
	@JavascriptInterface
	public void openOriginal(String url) {
		// The URL travels to WebViewUI in the "url" extra.
		Intent intent = new Intent();
		intent.setClass(getActivity(), WebViewUI.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * get news content value
	 * 
	 * @param msgId
	 *            msgId
	 */
	public void getNewsContent(int msgId) {
		try {
			// A value of 2 allows images in the body; it is read once and captured, so the
			// callback uses the setting from request time.
			final int isAllowPic = manager.getInt("PACKAGETYPE_PREFERENCE", 2);
			// The callback hides the bar again on every result path.
			mHandler.sendEmptyMessage(HANDLER_NEWSB_SHOW_PROGROSS_BAR);
			JSONObject request = new JSONObject();
			request.put("msgid", msgId);
			request.put("ecid", "602727");

			new GetNewsContentTask().execute(new CallBack() {

				@Override
				public void doCallBack(Object result) {
					// Connectivity is checked when the result arrives; without it the
					// network-failure message is shown even if the task returned data.
					if (Engine.hasInternet(getActivity())) {
						detail = null;
						detail = (DetailBean) result;
						if (detail != null) {
							setDetail(detail);
							setHtml(detail, isAllowPic);

						} else {
							showMessage(getString(R.string.global_request_nodata));
						}
					} else {
						showMessage(getString(R.string.global_failed_network));
					}
					mHandler.sendEmptyMessage(HANDLER_NEWSB_HIDE_PROGROSS_BAR);
				}
			}, getActivity(), request, msgId, moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * set html
	 * 
	 * @param detail
	 *            detail
	 * @param isAllowPic
	 *            isAllowPic
	 */
	public void setHtml(DetailBean detail, int isAllowPic) {
		try {
			if (detail != null) {
				List<Content> contents = detail.getContent();
				String strContent = "";
				String titleIcon = detail.getTopFigureUrl();
				String tempTitle = detail.getTitle();
				String title = "";
				// Long titles become 27 characters plus "...", e.g. a 40-character title shows as
				// 30 characters; a null title throws into the outer catch and nothing loads.
				if (tempTitle.length() <= 30) {
					title = tempTitle;
				} else {
					title = tempTitle.substring(0, 27) + "...";
				}
				String source = detail.getSource();
				String originalUrl = detail.getOriginalUrl();

				String time = detail.getAddTime();

				if (contents != null && contents.size() > 0) {

					// Each entry becomes a text box, plus an image box when images are allowed and
					// it has an image URL. htmlEncode leaves CR LF alone, so the later replace
					// still turns them into line breaks.
					for (int i = 0; i < contents.size(); i++) {
						String image = "";
						String fileurl = contents.get(i).getImageUrl();

						if (isAllowPic == 2 && !TextUtils.isEmpty(fileurl)) { // content有图，允许显示图片

							image = "<div class=\"content-imgbox\"><a href ='" + escapeHtml(fileurl) + "'><img src='"
									+ escapeHtml(fileurl) + "'/></a><i></i></div>";
						}
						strContent += "<div class=\"content-txtbox\">"
								+ escapeHtml(contents.get(i).getLetter()).replaceAll("\\r\\n", "<br/>") + "</div>"
								+ image;
					}

				} else {

					// With no content entries, a fixed message is wrapped by
					// StringUtil.getHtmlString using the current font class.
					strContent = StringUtil.getHtmlString("内容不存在或已被删除", "class='font_" + fontSize + "'");
				}
				String htmlStart = "<html>"
						+ "<meta charset='utf-8'>"
						+ "<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'>"
						+ "<meta http-equiv='Cache-Control' content='max-age=0' forua=true /><meta http-equiv='Cache-Control' content='must-revalidate' forua= true/><meta http-equiv='Cache-Control' content='no-cache' forua= true/>"
						+ "<title></title>" + "<link rel='stylesheet' href='file:///android_asset/html/article.css'>"
						+ "<script src='file:///android_asset/html/jquery-1.10.2.min.js'></script>"
						+ "<script src='file:///android_asset/html/article.js'></script>" + "</head>";

				// The body class decides the initial text size; resetFontSize swaps it later by
				// calling the page's changeFontSize function.
				String htmlBody = "<body class='font_" + fontSize + "'>" + "<div class='container'>" + "<div class='title'>" + escapeHtml(title)
						+ "</div>" + "<div class='content'>"

						+ "<div class='content-imgbox'>" + "<img src='" + escapeHtml(titleIcon) + "'>"
						+ "<i></i></div>"

						+ strContent;

				String htmlRead = "";
				// Only an empty string skips the source line; it holds the add time and the
				// source.
				if (!"".equals(source)) {
					htmlRead += "<p id='source'>" + escapeHtml(time) + "　　来源：" + escapeHtml(source) + "</p>";
				}
				if (!"".equals(originalUrl)) {
					// The URL goes inside a single-quoted script string within a double-quoted
					// onclick attribute. Encoding every non-alphanumeric character keeps it from
					// closing either one.
					htmlRead += "<p id='original'><a href='#' "
							+ "onclick=\"javascript:window.android.openOriginal('" + escapeJsString(originalUrl) + "')\">"
							+ "阅读原文"
							+ "</a></p>";
				}
				String htmlEnd = "</body>" + "</html>";
				String html = htmlStart; // 只加载标签头部
				System.out.println("titleIcon--->" + titleIcon);
				if (!StringUtil.isNullOrEmpty(titleIcon)) {

					html += htmlBody; // 加标签本体

					html = getIsRead(originalUrl, html, htmlRead);

				} else {

					html += htmlBody;
					html = getIsRead(originalUrl, html, htmlRead);
				}
				html += htmlEnd; // 加结尾
				LogManager.d(html);
				// The HTML string is loaded with an empty base URL; its styles and scripts come
				// from absolute android_asset paths.
				webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
				webView.setWebViewClient(new CustomWebViewClient(getActivity()));
			} else {
				showMessage("获取文章失败，请稍后再试");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * htmlEncode escapes markup characters such as <, > and &. Null passes through as null, which
	 * concatenation writes as "null".
	 */
	private static String escapeHtml(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Appends the read-original section when an original url exists
	 * 
	 * @param originalUrl
	 *            original url
	 * @param html
	 *            html
	 * @param htmlRead
	 *            read model
	 * @return html type is String
	 */
	private String getIsRead(String originalUrl, String html, String htmlRead) {
		// htmlRead holds the source line as well as the link, so both appear only when originalUrl
		// is non-empty. This null check is also what keeps a null URL from adding the link.
		try {
			// if there is an original url, add the read string.
			if (!StringUtil.isNullOrEmpty(originalUrl)) {

				html += htmlRead; // 加阅读原文
			} else {
				html += "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return html;
	}

	/**
	 * called by ChangeFontSizeReceiver
	 * 
	 * @param size
	 *            fontSize
	 */
	public void resetFontSize(int size) {
		// The new size is kept so a later setHtml starts with it. It is not saved to preferences
		// here.
		fontSize = size;
		if (webView != null) {
			webView.loadUrl("javascript:changeFontSize('font_" + size + "')");
		} else {

			// webView is null until onCreateView has run.
			showMessage("webview is null");
		}
	}

	/** save current msgid */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate restores this id when the fragment is recreated.
		outState.putString(CURR_ARTICLE_ID, msgId);
	}

	private void showMessage(String messageStr) {
		// getActivity is null once the fragment is detached, which can happen before a late task
		// result arrives.
		if (getActivity() != null) {
			((BaseFragmentActivity) getActivity()).showMsg(messageStr);
		}
	}

	@Override
	public void onDestroyView() {
		// Balances the registration made in onCreateView.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * 异步加载图片
	 */
	private Bitmap loadImage(String url, final ImageView img) {
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url, true, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Bitmap imageDrawable) {

				img.setImageBitmap(imageDrawable);

			}
		});

		return cacheImage;

	}

	/**
	 * Forwards each received broadcast's extras to mHandler. Only the "change_font_size" action,
	 * matched case-insensitively, sets a message code; other messages keep code 0, which the
	 * handler ignores.
	 */
	public class ChangeFontSizeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Message message = new Message();
			message.setData(intent.getExtras());
			if ("change_font_size".equalsIgnoreCase(action)) {
				message.what = HANDLER_NEWSB_CHANGE_FONT;
			}
			mHandler.sendMessage(message);
		}
	}

}
