/*
 * Builds a share popup pinned to the bottom of the screen and turns the stored title, text, link
 * and image link into content for each share target. showShareMenu inflates the layout and hides
 * the buttons whose ClientConfig key is empty. One listener then handles every button: the two
 * weibo buttons start ShareActivity, the WeChat buttons call shareWeiXin, and the SMS button calls
 * shareToSMS. The source code passed to the constructor picks the text template, and getUrl
 * supplies a fallback link when mUrl is empty. The context must be an Activity, because
 * showShareMenu casts it to reach the window.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evdazo.f3.android.corea.ui.ShareActivity;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager;
import com.evdazo.f3.ec602727.android.R;

public class ShareMenu {
	public Context mContext;
	private String shareText = "";
	private String mType = "";
	private String TAG = getClass().getSimpleName();
	/**
	 * Source codes compared with mSource. With any other value, such as the -1 default, the weibo
	 * paths keep whatever shareText already holds and the SMS body stays empty.
	 */
	private final int SOURCE_NEWSA_AND_ARTICLEA_AND_PICA = 1;
	private final int SOURCE_SHAKEA = 2;

	public String mText = "", mTitle = "", mUrl = "", mImageUrl = "";
	private int mSource = -1;

	public ShareMenu(Context context, String mTitle, String mText,
			String mUrl, String mImageUrl, String mType, int msource) {
		super();
		this.mContext = context;
		this.mTitle = mTitle;
		this.mText = mText;
		this.mUrl = mUrl;
		this.mType = mType;
		this.mImageUrl = mImageUrl;
		this.mSource = msource;
	}

	public void showShareMenu() {
		// 加载dialog具体布局view
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.framework_shared_way, null);
		// 判断是否有sina weibo消费者key
		if (TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY)) {
			// Hiding only removes the button from view; its click listener is still attached
			// below.
			view.findViewById(R.id.btn_shared_tosinaweibo).setVisibility(
					View.GONE);
		}
		LogManager.d(ShareMenu.class, "SINA_WEIBO_KEY--->"
				+ (TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY) ? "empty" : "set"));

		// 判断是否有tencent weibo消费者key
		if (TextUtils.isEmpty(ClientConfig.TENCENT_WEIBO_CONSUME_KEY)) {
			view.findViewById(R.id.btn_shared_totencent).setVisibility(
					View.GONE);
		}
		LogManager.d(ShareMenu.class, "TENCENT_WEIBO_CONSUME_KEY--->"
				+ (TextUtils.isEmpty(ClientConfig.TENCENT_WEIBO_CONSUME_KEY) ? "empty" : "set"));
		// 判断是否有tencent qzone 消费者key
		if (TextUtils.isEmpty(ClientConfig.QQZONE_CONSUME_KEY)) {
		}
		// 判断是否有weixin消费者key
		if (TextUtils.isEmpty(ClientConfig.WEIXIN_APP_ID)) {
			view.findViewById(R.id.btn_shared_toweixin)
					.setVisibility(View.GONE);
			view.findViewById(R.id.btn_shared_toweixin_circle).setVisibility(
					View.GONE);
		}
		LogManager.d(ShareMenu.class, "WEIXIN_APP_ID--->"
				+ (TextUtils.isEmpty(ClientConfig.WEIXIN_APP_ID) ? "empty" : "set"));
		// 创建Popupwindow片段
		final PopupWindow pw = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 每个item的监听事件
		View.OnClickListener onItemClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.btn_shared_tosinaweibo:
					// The two weibo branches build the same extras and differ only in share_way,
					// which is 1 here and 2 for the tencent button.
					Intent intent = new Intent(mContext, ShareActivity.class);
					if (mSource == SOURCE_NEWSA_AND_ARTICLEA_AND_PICA) {
						// shareText is a field, so what it holds after this step carries over into
						// later clicks on the same menu.
						shareText = setShareContent();
					} else if (mSource == SOURCE_SHAKEA) {
						shareText = ("#摇一摇分享" + mType + "#：" + mTitle + "," + mUrl);
					}
					intent.putExtra("share_text", shareText);
					intent.putExtra("imageUrl", mImageUrl);
					intent.putExtra("share_way", 1);
					mContext.startActivity(intent);
					pw.dismiss();
					break;
				case R.id.btn_shared_totencent:
					Intent intent2 = new Intent(mContext, ShareActivity.class);
					if (mSource == SOURCE_NEWSA_AND_ARTICLEA_AND_PICA) {
						shareText = setShareContent();
					} else if (mSource == SOURCE_SHAKEA) {
						shareText = ("#摇一摇分享" + mType + "#：" + mTitle + "," + mUrl);
					}
					intent2.putExtra("share_text", shareText);
					intent2.putExtra("imageUrl", mImageUrl);
					intent2.putExtra("share_way", 2);

					mContext.startActivity(intent2);
					pw.dismiss();
					break;
				case R.id.btn_shared_toweixin:
					// The scene value is passed unchanged to WeiXinManager; the two WeChat buttons
					// differ only in this 0 or 1.
					shareWeiXin(0);
					pw.dismiss();
					break;
				case R.id.btn_shared_toweixin_circle:
					shareWeiXin(1);
					pw.dismiss();
					break;
				case R.id.btn_shared_sms:
					shareToSMS();
					pw.dismiss();
					break;
				case R.id.btn_shared_cancel:
					pw.dismiss();
					break;
				}
			}

		};

		// 为item设置监听事件
		view.findViewById(R.id.btn_shared_toweixin_circle).setOnClickListener(
				onItemClickListener);
		view.findViewById(R.id.btn_shared_toweixin).setOnClickListener(
				onItemClickListener);
		view.findViewById(R.id.btn_shared_totencent).setOnClickListener(
				onItemClickListener);
		view.findViewById(R.id.btn_shared_tosinaweibo).setOnClickListener(
				onItemClickListener);
		view.findViewById(R.id.btn_shared_cancel).setOnClickListener(
				onItemClickListener);
		view.findViewById(R.id.btn_shared_sms).setOnClickListener(
				onItemClickListener);
		// 设置popupwindow透明度
		pw.setBackgroundDrawable(new ColorDrawable(0));
		// 加载动画
		pw.setAnimationStyle(R.style.mydialogstyle);
		// Throws ClassCastException if mContext is not an Activity; the popup is anchored to the
		// decor view at the bottom with no offset.
		pw.showAtLocation(
				((Activity) mContext).getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);

	}

	/**
	 * With mType "T", mTitle "A" and mUrl "u", the result is "#T分享#：A，u。". An empty or null mUrl
	 * swaps the link for a download prompt followed by getUrl().
	 */
	private String setShareContent() {
		String text;
		if (!StringUtil.isNullOrEmpty(mUrl)) {
			text = ("#" + mType + "分享#：" + mTitle + "，" + mUrl + "。");
		} else {
			text = ("#" + mType + "分享#：" + mTitle + "，下载客户端一起分享吧，"
					+ getUrl());
		}
		return text;
	}

	private void shareWeiXin(int scene) {
		// The defaults are written back into the fields, so a later weibo or SMS share from the
		// same menu sees them; for example, the filled mUrl makes setShareContent take its link
		// branch.
		if (StringUtil.isNullOrEmpty(mText))
			mText = "点击查看详情";
		if (StringUtil.isNullOrEmpty(mTitle))
			mTitle = "点击查看详情";

		if (StringUtil.isNullOrEmpty(mUrl)) {
			mUrl = getUrl();
		}

		// 描述最多取前50个字符
		int textSize = mText.length() > 50 ? 50 : mText.length();
		String content = mText.substring(0, textSize);

		new PreferencesManager(mContext).setCurWeChatType(1); // 无积分的分享，WXEntryActivity 不记分享状态
		WeiXinManager mWeiXinManager = new WeiXinManager();
		// The app icon is decoded from resources on every call and sent as the thumbnail of a LINK
		// share.
		mWeiXinManager.share2Weixin(
				mContext,
				mTitle,
				mContext.getString(R.string.more_share_app, content),
				mUrl,
				BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.icon), WeiXinManager.ShareType.LINK, scene);
	}

	/**
	 * Opens the messaging app through ACTION_VIEW with the SMS/MMS type and a prefilled sms_body.
	 * For source 1 the template gets the app name, mTitle, mUrl if present and getUrl(); for
	 * source 2 it gets the app name, mTitle and mUrl, even when mUrl is empty.
	 */
	protected void shareToSMS() {
		Intent it = new Intent(Intent.ACTION_VIEW);
		String smstext = "";
		if (mSource == SOURCE_NEWSA_AND_ARTICLEA_AND_PICA) {
			if (!StringUtil.isNullOrEmpty(mUrl)) {
				smstext = mContext
						.getResources()
						.getString(R.string.share_sms_text,
								mContext.getString(R.string.Global_AppName),
								mTitle, mUrl, getUrl());
			} else {
				smstext = mContext.getResources().getString(
						R.string.share_sms_text_nourl,
						mContext.getString(R.string.Global_AppName), mTitle,
						getUrl());
			}
		} else if (mSource == SOURCE_SHAKEA) {
			smstext = mContext.getResources().getString(
					R.string.share_sms_text_shakea,
					mContext.getString(R.string.Global_AppName), mTitle, mUrl);
		}
		it.putExtra("sms_body", smstext);
		it.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(it);
	}

	/**
	 * Fallback link built by formatting the share_url resource with a fixed argument; used
	 * whenever mUrl is empty and as the trailing link in source 1 SMS text.
	 */
	private String getUrl() {
		return mContext.getResources().getString(R.string.share_url,
				"602727");
	}

}
