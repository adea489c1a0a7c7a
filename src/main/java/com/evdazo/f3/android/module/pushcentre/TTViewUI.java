/*
 * Shows one stored push message. initUIData takes the TTMessage from the "item" extra, fills the
 * header (sender, subject, icon, time) and, after 100 ms, calls viewMsg(true) to load the
 * message's Index.htm into the web view. onPostCreate waits 200 ms, then marks an unread message
 * as read, asks the inbox list to refresh and, for report messages, logs and sends a view record.
 * mHandler is the shared hub: the chrome client posts load progress through it, and the toolbar
 * gets it in initBar. initUIData relies on the views that initUIResource looks up.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.MenuManager;
import com.evdazo.f3.android.corea.manager.ShareMenu;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.BroadcastSender;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.android.util.udview.TTWebViewToolBar;
import com.evdazo.f3.ec602727.android.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TTViewUI extends UI
{
	private TextView tvTitleBar;
	private TTWebView mWebView;
	private TTWebViewToolBar toolBar;
	private ProgressBar mProgressBar;
	private TextView tvTime;
	View btnForward;
	/**
	 * Set by viewMsg(false) and read in onPageFinished, so history is wiped only once the reloaded
	 * page has finished, then reset.
	 */
	private boolean isClearHistory = false;
	ProgressDialog loadingDialog = null;
	private String htmlProviderPath;
	/**
	 * The msgShowmsg toast appears only while this holds a non-empty path.
	 */
	private String imgPath = "";

	private TextView tvSubject;
	private TextView tvSender;
	private ImageView imgIcon;
	private LinearLayout llMsgtypeInfo;
	private TTMessage msg;
	private PreferencesManager pre;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(240, 240);

	/**
	 * Handler codes 111–115, 200 and 201 are all above 100, so they never clash with progress
	 * values 0–100, which fall to the default branch.
	 */
	private static final int msgDoubleClick = 200;
	/**
	 * Context-menu ids are offset from Menu.FIRST, so they stay clear of the options-menu ids 5, 6
	 * and 7 handled in onMenuItemSelected.
	 */
	static final int MENU_FORWARD_SMS = Menu.FIRST + 100;
	static final int MENU_FORWARD_SINA = Menu.FIRST + 101;
	static final int MENU_FORWARD_F3 = Menu.FIRST + 102;
	static final int msgShowmsg = 201;

	/**
	 * Runs on the main thread, so the web view callbacks and the toolbar can change views by
	 * posting a what code instead of touching them directly.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 111:

					// Reloads the page with isClearHistory set, so back leaves the screen instead
					// of returning to the old page.
					viewMsg(false);

					break;
				case msgDoubleClick:
					if (llMsgtypeInfo.getVisibility() == View.GONE)
					{
						llMsgtypeInfo.setVisibility(View.VISIBLE);

					} else
					{
						llMsgtypeInfo.setVisibility(View.GONE);

					}
					break;
				case 112: // 每次页面开始下载时显示ToolBar
					toolBar.showBar();

					break;
				case 113: // 页面加载完毕后把ToolBar隐藏
					toolBar.hiddenBar();

					break;
				case 114: // toolbar隐藏后如果msginfo正在显示，则隐藏msginfo
					llMsgtypeInfo.setVisibility(View.GONE);

					break;
				case 115: // 显示msginfo
					llMsgtypeInfo.setVisibility(View.VISIBLE);

					break;
				case msgShowmsg:
					if (!"".equalsIgnoreCase(imgPath))
					{

						Toast.makeText(TTViewUI.this, "图片已保存至:" + imgPath, Toast.LENGTH_LONG).show();

					}
					break;
				default:
					// Any other code is a load percentage sent by CustomWebChromeClient.
					mProgressBar.setProgress(msg.what);
					break;
			}
			super.handleMessage(msg);
		}
	};

	private class MsgViewCustomWebViewClient extends CustomWebViewClient
	{

		public MsgViewCustomWebViewClient(Activity context)
		{
			super(context);

		}

		public void onPageFinished(WebView view, String url)
		{
			// Clearing here rather than before the load also drops the entry of the page shown
			// before the reload, because it is only replaced once loading ends.
			if (isClearHistory)
			{

				mWebView.clearHistory();
				isClearHistory = false;
			}
			super.onPageFinished(view, url);

		}

		/**
		 * Every link is taken over (returns true) and logged first; the super call does the actual
		 * handling. For a local URL ".../TT_STORE/folder/sub/a.htm/", the trailing slash is
		 * dropped and the text after "folder/" gives "sub/a.htm"; outside the folder only the last
		 * segment "a.htm" is logged.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean fl = false;
			if (url.startsWith("content://") || url.startsWith("file://"))
			{
				fl = true;
			}
			// 模块打点
			if (fl)
			{
				String filePath = url.substring(Math.max(url.indexOf(Constants.TT_STORE), 0), url.length());
				if (filePath.charAt(filePath.length() - 1) == '/')
				{
					filePath = filePath.substring(0, filePath.length() - 1);
				}
				if (filePath.contains(msg.getFolderName()))
				{
					filePath = filePath.substring(filePath.indexOf(msg.getFolderName())
							+ msg.getFolderName().length() + 1);

				} else
				{
					filePath = filePath.substring(filePath.lastIndexOf("/") + 1);
				}
				LogManager.logUserView(TTViewUI.this, filePath, msg.getMailId(), msg.getTtId());
			} else
			{
				LogManager.logUserView(TTViewUI.this, url, msg.getMailId(), msg.getTtId());
			}
			super.shouldOverrideUrlLoading(view, url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Only failures on URLs containing "http" step back and warn; failing local pages are
			// left as they are.
			if (failingUrl.contains("http"))
			{
				view.stopLoading();
				view.goBack();
				Toast.makeText(TTViewUI.this, TTViewUI.this.getResources().getText(R.string.msg_webview_error), 0).show();
			}

		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}
	}

	public class CustomWebChromeClient extends WebChromeClient
	{
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			if (newProgress > 0)
			{
				mProgressBar.setVisibility(View.VISIBLE);
			}
			// Progress is also sent through the handler as what, so the bar value is set on the
			// main thread.
			Message m = Message.obtain();
			m.what = newProgress;
			mHandler.sendMessage(m);
			// At completion the bar is hidden and reset, and the toolbar refreshes its state.
			if (newProgress >= 100)
			{
				mProgressBar.setVisibility(View.GONE);
				mHandler.sendEmptyMessage(0);
				toolBar.setStatus();
			}
		}
	}

	protected void onPostCreate(Bundle savedInstanceState)
	{
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{

				// Only the first opening marks the message, broadcasts an inbox refresh and may
				// send a view report.
				if (!msg.isRead())
				{
					try
					{
						TTMsgManager.updateMessageById(TTViewUI.this, msg.getId(), "status", "90");
					} catch (Exception e)
					{
						LogManager.logEx(e);
					}

					Engine.getInstance().getBroadcastSender(TTViewUI.this).broadcast(
							"com.evdazo.tt.ec602727.pushb.refresh_inbox_list");
					if (msg.isReport())
					{
						// Builds a line such as "[time][VIEW][Android][userId][ttId][mailId][2]",
						// logs it locally and sends it with SendLogTask.
						String content = "[" + StringUtil.getCurrentTime(LogManager.dateFormat) + "]";
						content += "[VIEW][Android]";
						content += "[" + pre.getUserId("") + "]";
						content += "[" + msg.getTtId() + "]";
						content += "[" + msg.getMailId() + "]";
						content += "[2]";
						LogManager.logSysInfo(content);
						
						new SendLogTask(TTViewUI.this, content).execute("");
					}
				}
			}
		}, 200l);
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void initUIResource()
	{
		super.initUIResource();

		setContentView(R.layout.module_pushcentre_view);
		tvTitleBar = (TextView) this.findViewById(R.id.view_title_txt);

		htmlProviderPath = StringUtil.getHtmlLocalPath();
		// The exit button goes to onClick, which finishes the activity.
		findViewById(R.id.btn_exit).setOnClickListener(this);

		tvSender = (TextView) findViewById(R.id.tt_view_sender);
		tvSubject = (TextView) findViewById(R.id.tt_view_subject);

		tvTime = (TextView) findViewById(R.id.tt_view_time);

		imgIcon = (ImageView) findViewById(R.id.icon);
		mProgressBar = (ProgressBar) findViewById(R.id.tt_view_probar);

		mWebView = (TTWebView) findViewById(R.id.tt_view_webview);
		// The chrome client feeds the progress bar, and the client below logs links and handles
		// errors and history.
		mWebView.setWebChromeClient(new CustomWebChromeClient());

		mWebView.setWebViewClient(new MsgViewCustomWebViewClient(TTViewUI.this));

		findViewById(R.id.btn_exit).setOnClickListener(this);

		btnForward = findViewById(R.id.btn_forward);
		// SMS is always offered; the weibo and in-app entries depend on the ClientConfig flags. A
		// choice is handled in onContextItemSelected.
		btnForward.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{

			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				menu.setHeaderTitle("转发至");
				if (ClientConfig.GP_WITH_WEIBO == 1)
					menu.add(1, MENU_FORWARD_SINA, 1, "新浪微博");
				menu.add(1, MENU_FORWARD_SMS, 2, "短信");
				if (ClientConfig.GP_Show_NewMessage == 1)
					menu.add(1, MENU_FORWARD_F3, 3, getString(R.string.Global_AppName));
			}

		});

		// The info panel starts visible; initUIData may hide it according to the full-screen
		// preference.
		llMsgtypeInfo = (LinearLayout) findViewById(R.id.view1);
		
		llMsgtypeInfo.setVisibility(View.VISIBLE);
		toolBar = (TTWebViewToolBar) findViewById(R.id.tt_view_toolbar);

		loadingDialog = onCreateDialogByResId(R.string.loading, true);
	}

	public void shareMsg()
	{
		String mTitle = msg.getSubject();

		String mContent = msg.getContent();
		String mUrl = mContent.substring(mTitle.length() + 1, mContent.length());
		ShareMenu shareMenu = new ShareMenu(this, mTitle, "", mUrl, "", "消息", 1);

		System.out.println("getContent=" + msg.toString());
		shareMenu.showShareMenu();
	}
	
	@Override
	public void initUIData()
	{
		super.initUIData();
		pre = new PreferencesManager(this);
		Bundle b = getIntent().getExtras();
		msg = (TTMessage) b.getSerializable("item");

		b.getBoolean("widget", false);
		// With no message in the extras, the header stays empty and no page is loaded.
		if (msg != null)
		{
			TTMessageType msgType = TTMsgTypeManager.getMsgTypeByTypeId(this, msg.getType() + "");

			String name;
			// The header title becomes the type name when fromUserId is set and the type is known.
			// Otherwise the sender shows fromUserId, and with no fromUserId it shows the contact
			// names for toUserId.
			if (msg.getFromUserId() != null)
			{
				try
				{
					if (msgType != null)
					{
						name = msgType.getTypeName();
						tvTitleBar.setText(name);

					} else
						name = msg.getFromUserId();
				} catch (Exception e)
				{
					LogManager.logEx(e);
					e.printStackTrace();
					name = msg.getFromUserId();
				}

			} else
			{
				name = TTContactManager.getContactNamesFromMsisdns(msg.getToUserId());

			}
			tvSender.setText(name);
			
			if (msg.getSubject() != null && !"".equals(msg.getSubject()))
			{
				tvSubject.setText(msg.getSubject());
				tvSubject.setSelected(true);
			}
			
			// With no known type, the icon is fetched with id "0".
			if (msgType == null)
			{
				loadImage("0", imgIcon);
			}
			else
			{
				loadImage(msgType.getIconKey(), imgIcon);
			}
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// getTime is treated as epoch milliseconds.
			Date date = new Date(msg.getTime());

			tvTime.setText(inputFormat.format(date));
			// The toolbar always gets the web view and mHandler so it can post codes 112–115; only
			// the panel's first visibility depends on the preference.
			if (!pre.getViewMsgFullScreenStatus())
			{
				toolBar.initBar(mWebView, mHandler);

				llMsgtypeInfo.setVisibility(View.VISIBLE);
			} else
			{
				toolBar.initBar(mWebView, mHandler);

				llMsgtypeInfo.setVisibility(View.GONE);
			}

			mHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					viewMsg(true);
				}
			}, 100l);

		}

	}

	private void loadImage(String imgID, final ImageView img)
	{

		// The icon URL is the module server, the get-file path and the icon id. The person icon is
		// the default and the loading image is shown meanwhile.
		String imageUrl = Constants.getModuleInterfaceServer(getApplicationContext())
				+ Constants.PUSHB_INTERFACE_GETFILE + imgID;
		asyncImageLoader.loadDrawable(img, R.drawable.module_pushcentre_icon_person,
				R.drawable.framework_img_loading_90_90, imageUrl, true, new AsyncImageLoader.ImageCallback()
				{
					public void imageLoaded(Bitmap imageDrawable)
					{
						img.setImageBitmap(imageDrawable);
					}
				});

	}

	public void viewMsg(boolean fh)
	{
		// Existence is checked on the plain store path, but the page is loaded through
		// htmlProviderPath prefixed to that path. The trailing "?" is part of the URL loaded.
		File file = new File(Constants.TT_STORE + msg.getFolderName() + "/Index.htm");
		LogManager.d("file.getPath() = " + file.getPath());
		String msgPath = htmlProviderPath + Constants.TT_STORE + msg.getFolderName() + File.separator;
		LogManager.d("msgpath:" + msgPath);

		if (file.exists())
		{
			LogManager.d("msgUri:" + msgPath + "Index.htm?");
			// fh true is the first display and keeps history; false (handler code 111) requests a
			// clear once loading finishes.
			if (!fh)
				isClearHistory = true;
			// Clears entries before the load; the page being replaced is removed later via
			// isClearHistory.
			mWebView.clearHistory();
			mWebView.loadUrl(msgPath + "Index.htm?");

		} else
		{
			Toast.makeText(TTViewUI.this, "信息不存在或已被删除", 0).show();
		}
	}

	public void saveFileToSD(String msgPath)
	{
		Log.d("9588", "Save File to SD Path :" + msgPath);
		try
		{
			Toast.makeText(TTViewUI.this, "已保存到存储卡:NMSDownload目录下", Toast.LENGTH_LONG).show();

		} catch (Exception e)
		{
			Toast.makeText(TTViewUI.this, "保存失败，请重试", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean fl = false;
		// Back walks the web view's history first and closes the screen only when there is nowhere
		// to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			if (mWebView.canGoBack())
			{
				mWebView.goBack();
				fl = true;

			} else
			{
				finish();
				fl = true;
			}
		}
		if (!fl)
			fl = super.onKeyDown(keyCode, event);
		return fl;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item 5 (delete) is always added, 6 only with GP_Show_NewMessage, 7 (share) only for
		// non-private messages.
		MenuManager.addMenuItem(menu, 5);
		if (ClientConfig.GP_Show_NewMessage == 1)
			MenuManager.addMenuItem(menu, 6);
		if (msg != null)
		{
			if (msg.getIsPrivate() != 1)
				MenuManager.addMenuItem(menu, 7);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}

	}

	public boolean onContextItemSelected(MenuItem item)
	{

		try
		{
			switch (item.getItemId())
			{

				case MENU_FORWARD_SMS:

					// Opens an SMS composer with the message content as the body; any failure is
					// ignored and false is always returned.
					Uri uri = Uri.parse("smsto:");
					Intent it = new Intent(android.content.Intent.ACTION_SENDTO, uri);
					String content = msg.getContent();

					it.putExtra("sms_body", content);
					startActivity(it);

					break;

				default:

					break;
			}
		} catch (Exception e)
		{
		}
		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{

		switch (item.getItemId())
		{
			case 5:
				// Locked messages are kept. Otherwise the message is deleted, the inbox list is
				// told to refresh, and the screen closes.
				if (!msg.isLocked())
				{
					TTMsgManager.deleteMessage(getApplicationContext(), msg.getId());
					(new BroadcastSender(this)).broadcast("com.evdazo.tt.ec602727.pushb.refresh_inbox_list");
					finish();

				} else
				{
					Toast.makeText(this, "消息被锁定，不能删除", 0).show();
				}
				break;
			case 7:
				shareMsg();

				break;
			default:
				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_exit:
				this.finish();
				break;

			default:
				break;
		}
	}
}
