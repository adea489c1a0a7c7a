/*
 * Shows a bottom-anchored dialog whose grid lists share channels and, on a tap, sends the share
 * text through the chosen channel. Every constructor calls init, which builds the grid and fills a
 * ShareAdapter from getShareKey. Each cell's icon carries its LOCAL_ channel id as a tag, and
 * onClick passes that tag to shareToOther. Data set through setShareData and setPointNumber
 * (title, text, URL, share type and per-channel point strings) feeds both the grid labels and the
 * text that initShareTxt builds. WeChat, SMS and More are shared here, while Sina and QQ taps go
 * back to the caller through UpdatePointListen with the point type and shareText.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.SmsUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener, WeiXinManager.WeiXinShareCallBack, IWeiboHandler.Response {
	
	/**
	 * Default shareType. Any value other than the product or article-detail types makes
	 * initShareTxt, shareWeiXin and shareCompat build the generic app text.
	 */
	public static final String SHARE_GET_POINT_NUMBER = "share_point_number";
	
	public static final String SHARE_PRODUCT_TYPE = "share_product";
	public static final String SHARE_ARTICLE_D_TYPE = "share_article_d";
	
	/**
	 * Point-type codes held in mPointType and passed to UpdatePointListen. They are numbered
	 * separately from the LOCAL_ channel ids below.
	 */
	public static final int SHARE_MSG_TYPE = 4;
	public static final int SHARE_SINA_TYPE = 5;
	public static final int SHARE_WEIXIN_TYPE = 6;
	public static final int SHARE_WEIXIN_FRIEND_TYPE = 7;
	public static final int SHARE_QQ_TYPE = 8;
	private GridView gv;
	
	/**
	 * Channel ids kept in ShareBean.shareType, set as each icon's tag and switched on in
	 * shareToOther.
	 */
	private static final int LOCAL_WECHAT = 1;
	private static final int LOCAL_WECHAT_FRIEND = 2;
	private static final int LOCAL_SINA = 3;
	private static final int LOCAL_QQ = 4;
	private static final int LOCAL_MESSAGE = 5;
	private static final int LOCAL_MORE = 6;
	
	private String shareType = SHARE_GET_POINT_NUMBER;
	
	
	//通知更新积分的回调
	public interface UpdatePointListen{
		//flag更新积分的类型，shareText分享的内容
		void OnUpdatePointListen(int flag,String shareText);
		
	}
	/**
	 * Called for Sina and QQ taps without a null check, so it must be set before those icons can
	 * be tapped.
	 */
	private UpdatePointListen updateListen;
	//listen的set方法
	public void setUpdateListen(UpdatePointListen listen){
		this.updateListen = listen;
	}
	
	/*************************
	 * start
	 * 其他类型的分享信息
	 ************************/
	//分享的标题
	private String mTitle;
	//分享的内容
	private String mText;
	//分享的图片链接
	private String mImageUrl;
	//分享的连接
	private String mUrl;
	
	//分享文件的保存路径
	private String mFilePath;
	
	//传进来的积分数据
	private String sinaWeiBoPointNumber;
	private String wechatPointNumber;
	private String wechatFriendPointNumber;
	private String qqPointNumber;
	/*************************
	 * end
	 * 其他类型的分享信息
	 ************************/
	
	/**
	 * 设置其他类型的分享信息
	 */
	public void setShareData(String title, String text, String url, String imageUrl,String shareType,int pointType) {
		this.mTitle=title;
		this.mText=text;
		this.mUrl=url;
		this.mImageUrl=imageUrl;
		this.shareType = shareType;
		// Rebuilds shareText from the new title, URL and type. The adapter is not refreshed here,
		// so the point labels keep their old values.
		initShareTxt();
	}
	
	/**
	 * 更新分享积分信息
	 */
	public void setPointNumber(String sinaWeiBoPointNumber, String wechatPointNumber,
			String wechatFriendPointNumber, String qqPointNumber) {
		this.sinaWeiBoPointNumber=sinaWeiBoPointNumber;
		this.wechatPointNumber=wechatPointNumber;
		this.wechatFriendPointNumber=wechatFriendPointNumber;
		this.qqPointNumber=qqPointNumber;
		if(adapter!=null){
			// A fresh list of beans is built, so the new point strings reach every cell through
			// notifyDataSetChanged in setList.
			adapter.setList(getShareKey());
		}
	}
	
	/**
	 * Stores the point strings without touching the adapter. The four-point constructor runs this
	 * before init, so getShareKey already sees these values when the grid is first filled.
	 */
	private void initResource(String sinaWeiBoPointNumber,
			String wechatPointNumber, String wechatFriendPointNumber,
			String qqPointNumber) {
		this.sinaWeiBoPointNumber=sinaWeiBoPointNumber;
		this.wechatPointNumber=wechatPointNumber;
		this.wechatFriendPointNumber=wechatFriendPointNumber;
		this.qqPointNumber=qqPointNumber;
	}

	private Context mContext;
	private PreferencesManager manager;
	
	/************************************************************
	 * 新浪微博
	 * start
	 ***********************************************************/
	
	/**
	 * 第三方应用的appkey
	 */
	private final String CONSUMER_KEY = ClientConfig.SINA_WEIBO_KEY;
	/**
	 * 第三方应用回调页
	 */
	private final String REDIRECT_URL = ClientConfig.SINA_WEIBO_CALLBACK_URL;
	/**
	 * WeiBo open api SCOPE, 第三方需要获取的新浪微博用户资源权限列表
	 * 使用逗号分隔传入的scope字符串
	 */
	private final String SCOPE = "email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog,invitation_write";
	
	//当前分享的积分类型
	private int mPointType=0;
	
	public ShareDialog(Context context) {
		super(context);
		init(context);
	}
	
	public ShareDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}
	
	public ShareDialog(Context context, int theme,String sinaWeiBoPointNumber,
			String wechatPointNumber, String wechatFriendPointNumber,
			String qqPointNumber) {
		super(context, theme);
		// Points are stored before init so the first adapter list shows them. initShareTxt then
		// runs with the default share type and yields the same generic text that init already set.
		initResource(sinaWeiBoPointNumber, wechatPointNumber,wechatFriendPointNumber, qqPointNumber);

		init(context);
		
		 initShareTxt();
	}

	protected ShareDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}
	
	/**
	 * Builds the content view and creates the adapter with this dialog as the click listener for
	 * every icon. It then stretches the window to full width and pins it to the bottom of the
	 * screen.
	 */
	private void init(Context c){  
		mContext = c;
		manager = new PreferencesManager(mContext);
		View view = getLayoutInflater().inflate(R.layout.share_view_include, null);
		gv = (GridView)view.findViewById(R.id.share_gv);
		adapter = new ShareAdapter(c,getShareKey());
		adapter.setListener(this);
		gv.setAdapter(adapter);
		setContentView(view);
		setCancelable(true);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		getWindow().setGravity(Gravity.BOTTOM);
		// Starts with the generic app text, so shareText is usable even if setShareData is never
		// called.
		shareText=mContext.getString(R.string.share_url_new, mContext.getString(R.string.Global_AppName), "602727");
	}

	
	//分享的文字内容
	private String shareText="";
	private void initShareTxt() {
		//分享产品和文章详情的时候和分享App不一样
		if(shareType.equals(SHARE_PRODUCT_TYPE)||shareType.equals(SHARE_ARTICLE_D_TYPE)){
			String url;
			// For product and article-detail types, the text is built from the app name, the
			// title, the optional URL and the default URL. Without a URL, the nourl template
			// leaves the link out.
			if(!StringUtil.isNullOrEmpty(mUrl)){
				url=mContext.getResources().getString(R.string.share_sms_text, mContext.getString(R.string.Global_AppName),mTitle, mUrl,getDefaultUrl());
			}else{//没有url的时候需要去除链接
				url=mContext.getResources().getString(R.string.share_sms_text_nourl, mContext.getString(R.string.Global_AppName),mTitle,getDefaultUrl());
			}
			shareText=url;
		}else{
			shareText=mContext.getString(R.string.share_url_new, mContext.getString(R.string.Global_AppName), "602727");
		}
	}

	
	/**
	 * 可用的分享方式列表
	 * @return
	 */
	private List<ShareBean> getShareKey() {
		// Builds the grid entries in a fixed order. WeChat and Moments appear when a WeChat app id
		// is configured, then Sina and QQ when their keys are non-empty, then SMS and More in
		// every case. For example, with only the Sina key set the grid holds three cells: Sina,
		// SMS, More.
		List<ShareBean> list = new ArrayList<ShareBean>();
		
		ShareBean item;
		if(!"".equals(ClientConfig.WEIXIN_APP_ID)){
			// WeChat分享 - Application ID
			item = new ShareBean(R.drawable.share_wechat,ClientConfig.WEIXIN_APP_ID, R.string.share_wechat_name,wechatPointNumber,LOCAL_WECHAT);
			list.add(item);
			
			// WeChatMoment 分享
			item = new ShareBean(R.drawable.share_moment,ClientConfig.WEIXIN_APP_ID,R.string.share_wechat_moment_name, wechatFriendPointNumber,LOCAL_WECHAT_FRIEND);
			list.add(item);
		}
		
		
		// 新浪微博分享
		if (!TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY)) {
			item = new ShareBean(R.drawable.share_sina,ClientConfig.SINA_WEIBO_KEY,R.string.share_sina_name,sinaWeiBoPointNumber,LOCAL_SINA);
			list.add(item);
		}
		
		
		// QQ分享
		if (!TextUtils.isEmpty(ClientConfig.QQ_API_KEY)) {
			item = new ShareBean(R.drawable.share_qq,ClientConfig.QQ_API_KEY,R.string.share_qq_name,qqPointNumber,LOCAL_QQ);
			list.add(item);
		}

		
		// message分享
		item = new ShareBean(R.drawable.share_message,"",R.string.share_message_name,"",LOCAL_MESSAGE);
		list.add(item);

		// more分享
		item = new ShareBean(R.drawable.share_more,"",R.string.share_more_name,"",LOCAL_MORE);
		list.add(item);
		
		return list;
	}
	
	/**
	 * Data for one grid cell: icon and name resources, the configured key, the point string shown
	 * under the name, and the LOCAL_ channel id in shareType.
	 */
	class ShareBean{
		public int image;
		public String shareKey="";
		public int shareName;
		public String pointNum;
		public int poisition;
		public int shareType;
		public int wechatFriend=0;
		public int wechatMoment=1;
		public int sinaWeibo=2;
		public int qqFriend=3;
		public int message=4;
		public int more=5;
		public ShareBean(int image,String shareKey,int shareName,String pointNum,int shareType){
			this.image=image;
			this.shareKey=shareKey;
			this.shareName=shareName;
			this.pointNum=pointNum;
			this.shareType=shareType;
		}
	}
	
	private ShareAdapter adapter;
	
	
	/**
	 * Binds the ShareBean list to grid cells. getItemId returns the same value for every position,
	 * so a cell is identified only by its position and its icon tag.
	 */
	class ShareAdapter extends BaseAdapter {
		private List<ShareBean> mList;
		private Context mContext;

		public ShareAdapter(Context context,List<ShareBean> list){
			mContext = context;
			mList = list;
		}
		
		/**
		 * Replaces the list reference and redraws. Callers pass a newly built list each time.
		 */
		public void setList(List<ShareBean> mList){
			this.mList=mList;
			notifyDataSetChanged();
		}
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
		private View.OnClickListener listener;
		public void setListener(View.OnClickListener l) {
			this.listener=l;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The click listener is attached only when a cell is first inflated. Recycled cells
			// keep the listener and get their tag reset below.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.share_view_include_item, parent,false);
				viewHolder.mLogoIv = (ImageView) convertView.findViewById(R.id.share_iv);
				viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.share_name_tv);
				viewHolder.mPointTv = (TextView) convertView.findViewById(R.id.share_point_tv);
				viewHolder.mShareLl=(LinearLayout) convertView.findViewById(R.id.share_ll);
				viewHolder.mLogoIv.setOnClickListener(listener);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ShareBean shareBean=mList.get(position);
			// The tag is rebound on every call, so a recycled icon reports the channel of the bean
			// now at this position. It is boxed as an Integer, which onClick casts back.
			viewHolder.mLogoIv.setTag(shareBean.shareType);
			viewHolder.mLogoIv.setImageResource(shareBean.image);
			viewHolder.mNameTv.setText(shareBean.shareName);
			showSharePointInfo(viewHolder.mPointTv,shareBean.pointNum);
			
			return convertView;
		}

		
		/**
		 * 显示分享积分加载信息
		 * @param holder
		 * @param sharePoint
		 */
		private void showSharePointInfo(TextView holder, String sharePoint) {
			// Shows "+points" followed by a suffix only for a value that is neither empty nor "0".
			// For example, "5" becomes "+5" plus the suffix text. A null point string throws on
			// equals, and the catch then hides the label.
			try {
				if(!(sharePoint.equals("")||sharePoint.equals("0"))){
					sharePoint="+"+sharePoint+mContext.getString(R.string.usercenre_main_account_share_tips_end);
					holder.setVisibility(View.VISIBLE);
					holder.setText(sharePoint);
				}else{
					holder.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			public boolean isShow;
			public ImageView mLogoIv;
			public TextView mNameTv;
			public TextView mPointTv;
			public LinearLayout mShareLl;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Dismisses first, then routes by view id. Only share_iv views carry the Integer channel
		// tag that shareToOther reads.
		dismiss();
		switch (v.getId()) {
			case R.id.share_iv:{
				int position = (Integer)v.getTag();
				shareToOther(position);
	            break;
			}
		}
	}
	
	private void shareToOther(int position) {
		switch (position) {
			case LOCAL_WECHAT:  //WeChat
				mPointType=SHARE_WEIXIN_TYPE;
				// The WeChat type written to preferences is -1 for chat and 0 for Moments, and it
				// is stored before the share starts.
				manager.setCurWeChatType(-1);
				shareWeiXin(0);//会话
	            break;
			case LOCAL_WECHAT_FRIEND:  //WeChatMoment
				manager.setCurWeChatType(0);
				mPointType=SHARE_WEIXIN_FRIEND_TYPE;
				shareWeiXin(1);//朋友圈
	            break;
			case LOCAL_SINA:
				/**
				 * 直接通知调用方操作
				 */
				mPointType=SHARE_SINA_TYPE;
				updateListen.OnUpdatePointListen(mPointType, shareText);
	            break;
			case LOCAL_QQ:
				/**
				 * 直接通知调用方操作
				 */
				mPointType=SHARE_QQ_TYPE;
				updateListen.OnUpdatePointListen(mPointType, shareText);
	            break;
			case LOCAL_MESSAGE:
				String shareSMSTxt = shareText;
				// The cast requires the dialog to have been built with an Activity context. The
				// chooser in shareCompat needs the same.
				SmsUtil.openSmsEdit((Activity) mContext, shareSMSTxt);
				break;
				
			case LOCAL_MORE:
	            shareCompat();
	            break;
	        default:
	            break;
		}
	}

	/**
	 * Fills the share_url template with the same fixed code that is passed to share_url_new. It
	 * serves as the fallback link.
	 */
	private String getDefaultUrl() {
		return mContext.getResources().
				getString(R.string.share_url, "602727");
	}
	
	private void shareWeiXin(int where) {
		// For product and article types, a blank text or title falls back to a fixed placeholder,
		// and a blank URL falls back to getDefaultUrl. These fallbacks are written back into the
		// fields, so later shares reuse them.
		if(shareType.equals(SHARE_PRODUCT_TYPE)||shareType.equals(SHARE_ARTICLE_D_TYPE)){
			if(StringUtil.isNullOrEmpty(mText)){
				mText="点击查看详情";
			}
			if(StringUtil.isNullOrEmpty(mTitle)){
				mTitle="点击查看详情";
			}
			if(StringUtil.isNullOrEmpty(mUrl)){
				mUrl=getDefaultUrl();
			}
			// Keeps at most the first 50 characters, so a 120-character text is cut to characters
			// 0–49. Product shares then replace this with a fixed template.
			String shareText=(mText.length()<=50)?mText:mText.substring(0, 50);
			if(shareType.equals(SHARE_PRODUCT_TYPE)){
			shareText=mContext.getString(R.string.share_product_wexin_text_nourl, mContext.getString(R.string.Global_AppName));
			}
			new WeiXinManager().share2Weixin(mContext, mTitle,mContext.getString(R.string.more_share_app, shareText),mUrl,
				BitmapFactory.decodeResource(mContext.getResources(),R.drawable.icon), WeiXinManager.ShareType.LINK,where);
		}else{
			// Only this branch passes the dialog as the WeChat callback. It sends the app name,
			// shareText and the default URL.
			new WeiXinManager(this).share2Weixin(mContext, mContext.getString(R.string.Global_AppName),
	             shareText,mContext.getString(R.string.share_url,"602727"),
	                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon),
	                WeiXinManager.ShareType.LINK, where);
		}
	}
	
	
	/************************************************************
	 * share to sinaweibo start
	 ***********************************************************/
	
	private void share() {
		this.share2SinaWb();
	}
	
	//新浪分享
	private void share2SinaWb() {
		sendMessage();
		Log.d("onWeiboException", "share2SinaWb==>");
	}

	
	/**
	 * 组装微博分享的消息（文本和图片）。
	 */
	private void sendMessage(){
		// Assembles a Weibo multi-message from shareText and the app icon, using the current time
		// in milliseconds as the transaction id, then reads the stored access token.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textobj = new TextObject();
		textobj.text = shareText;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		weiboMessage.textObject = textobj;
		
		weiboMessage.imageObject = getImageObj();

		request.multiMessage = weiboMessage;

		new AuthInfo(mContext, CONSUMER_KEY, REDIRECT_URL, SCOPE);
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext
				.getApplicationContext());
		if (accessToken != null) {
			accessToken.getToken();
		}
	}
	
	
    /**
     * 图像分享
     * 
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // Decodes the icon resource again on every call. No bitmap is kept.
        Bitmap bmp=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
        imageObject.setImageObject(bmp);
        return imageObject;
    }
	
	/**************************************
	 * share to sinaweibo end
	 *************************************/
	

	private void shareCompat() {
		// Product and article types reuse the templates from initShareTxt. Other types send a
		// fixed promotional line with the app name and a download link. Both open the system
		// chooser as plain text.
		if(shareType.equals(SHARE_PRODUCT_TYPE)||shareType.equals(SHARE_ARTICLE_D_TYPE)){
			String shareSMSTxt= !StringUtil.isNullOrEmpty(mUrl) ? mContext.getResources().
					getString(R.string.share_sms_text, mContext.getString(R.string.Global_AppName),mTitle, mUrl,getDefaultUrl())
					: mContext.getResources().
					getString(R.string.share_sms_text_nourl, mContext.getString(R.string.Global_AppName),mTitle,getDefaultUrl());
			StringBuilder textBuilder = new StringBuilder().append(shareSMSTxt);
			ShareCompat.IntentBuilder.from((Activity)mContext)
				    .setChooserTitle("分享到：")
				    .setText(textBuilder)
				    .setType("text/plain")
				    .startChooser();

		}else{
			StringBuilder textBuilder = new StringBuilder().append("这个App不错哦：")
					.append(getContext().getString(R.string.Global_AppName)).append("|")
					.append("下载App:").append("http://download.example/d/").append("602727");

			ShareCompat.IntentBuilder.from((Activity)mContext)
				    .setChooserTitle("分享到：")
				    .setText(textBuilder)
				    .setType("text/plain")
				    .startChooser();
		}

	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		//微博分享结果暂不处理
		switch (baseResp.errCode) {
			default:
				break;
		}
	}

	@Override
	public void onSuccess() {
	}
	
}
