/*
 * Binds a list of chat messages to list rows, using a left layout for incoming messages and a
 * right layout for outgoing ones. getItemViewType and getViewTypeCount report two row types, so a
 * recycled row comes from a row of the same direction and the ViewHolder in its tag matches.
 * Incoming rows load the avatar from iconUrl, set through setIconUrl, with AsyncImageLoader.
 * Outgoing rows show the current user's stored avatar through ImageLoader, plus a sending-status
 * indicator. A time header appears only on the first message whose formatted time differs from
 * that of every earlier message.
 */
package com.evdazo.f3.android.module.csa;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec602727.android.R;

import java.util.Date;
import java.util.List;

/**
 * 客服聊天消息列表适配器
 * 
 */

public class ChatMsgViewAdapter extends BaseAdapter 
{
	
	/**
	 * Row type values returned by getItemViewType; they must stay between 0 and getViewTypeCount()
	 * minus 1.
	 */
	public interface IMsgViewType
	{
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	};
	
	private List<ChatMsgItem> datas;
	private Context   context;
	private LayoutInflater mInflater;
    private String iconUrl;
    /**
     * These are placeholder pixel values; the constructor replaces all three with dp conversions
     * of 6, 6 and 16.
     */
    private int msgRlPadding = 10;
    private int msgRlPaddingLeft=10;
    private int toMsgRlPaddingRight=10;
    /**
     * Options for the outgoing avatar: it falls back to module_csa_avatar on failure, caches in
     * memory and on disc, decodes as RGB_565 and is shown with a zero-length fade.
     */
    private DisplayImageOptions headerDisplayOption 	= new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.module_csa_avatar)
		.cacheInMemory()
		.cacheOnDisc()
		.delayBeforeLoading(0)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new FadeInBitmapDisplayer(0)) /** 是否图片加载好后渐入的动画时间*/
		.build();
    /**
     * Read once in the constructor from preferences for the current user id, so a later change to
     * the stored avatar is not seen by this adapter.
     */
    private String userHeaderUrl;
	
	public ChatMsgViewAdapter(Context context,List<ChatMsgItem> coll)
	{
		this.context = context;
		// The list is kept by reference, so changes to the caller's list show up in the next
		// getCount and getView calls.
		this.datas = coll;
		this.mInflater = LayoutInflater.from(context); 
		this.msgRlPadding = ScreenUtils.dip2px(context, 6);
		this.msgRlPaddingLeft = ScreenUtils.dip2px(context, 6);
		this.toMsgRlPaddingRight = ScreenUtils.dip2px(context, 16);
		PreferencesManager preferencesManager =new PreferencesManager(context);
		this.userHeaderUrl =preferencesManager.getUserHeadPhotourl(preferencesManager.getUserNewId());
	} 
	@Override
	public int getCount() 
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	@Override
	public int getItemViewType(int position) 
	{
		ChatMsgItem entity = datas.get(position);
		
		// isComMeg true marks an incoming message and maps to 0, the left-hand layout.
		return entity.isComMeg() ? IMsgViewType.IMVT_COM_MSG
								 : IMsgViewType.IMVT_TO_MSG;
	}
	
	@Override
	public int getViewTypeCount() 
	{
		return 2;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;
		ChatMsgItem item = datas.get(position);
		boolean isComMsg = item.isComMeg();
		// A new row is inflated from the layout for its direction, and its views are looked up
		// once and cached in a ViewHolder stored as the view's tag.
		if (convertView == null) 
		{
			if(isComMsg)
			{
				convertView = mInflater.inflate(R.layout.module_csa_chatting_item_left, null);
			}
			else
			{
				convertView = mInflater.inflate(R.layout.module_csa_chatting_item_right, null);
			}
			
			viewHolder = new ViewHolder();
			
			
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.csa_time);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.csa_name);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.csa_content);
			viewHolder.chatMsgRl =(RelativeLayout) convertView.findViewById(R.id.chat_id);
			viewHolder.timeRl =(RelativeLayout) convertView.findViewById(R.id.rl_time);
			viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());     //开始响应点击事件
			viewHolder.isComMsg = isComMsg;
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.csa_user);
			if(isComMsg){
				// Incoming bubbles get 6 dp on every side; outgoing bubbles get 16 dp on the right
				// and 6 dp elsewhere.
				viewHolder.chatMsgRl.setPadding(this.msgRlPaddingLeft, this.msgRlPadding, this.msgRlPadding, this.msgRlPadding);
			}else{
				viewHolder.chatMsgRl.setPadding(this.msgRlPaddingLeft, this.msgRlPadding,this. toMsgRlPaddingRight, this.msgRlPadding);
			}
			
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder= (ViewHolder) convertView.getTag();
		}
		
		if(isComMsg){
			loadImage(iconUrl,viewHolder.avatar);
			viewHolder.tvUserName.setText(item.getName()+":");
		}
		
		
		if(!isComMsg){
			// The status views are looked up on every bind, not cached at creation, and only for
			// outgoing rows.
			viewHolder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.progressbar);
			viewHolder.failImage = (ImageView) convertView
					.findViewById(R.id.failimage);
			// Status -1 shows the fail icon, 0 shows the spinner and 1 hides both; any other value
			// leaves the visibility from the row's previous use.
			if (item.getStatus() == -1) {
				viewHolder.progressbar.setVisibility(View.GONE);
				viewHolder.failImage.setVisibility(View.VISIBLE);
			} else if (item.getStatus() == 0) {
				viewHolder.progressbar.setVisibility(View.VISIBLE);
				viewHolder.failImage.setVisibility(View.GONE);
			} else if (item.getStatus() == 1) {
				viewHolder.progressbar.setVisibility(View.GONE);
				viewHolder.failImage.setVisibility(View.GONE);
			}
			
			viewHolder.tvUserName.setText("我：");
			ImageLoader.getInstance().displayImage(this.userHeaderUrl, viewHolder.avatar, this.headerDisplayOption);
		}
		// Slashes in addTime are turned into dashes so that a time written with slashes still
		// parses with the yyyy-MM-dd HH:mm pattern.
		Date  timeDate =DateTimeUtil.stringToDate(item.getAddTime().replace("/", "-"), "yyyy-MM-dd HH:mm");
		String currentTimeStr = DateTimeUtil.getCompareDateStr(timeDate.getTime());
		boolean isShowTimeRl =true;
		// Every earlier message is parsed again, so each bind costs work in proportion to its
		// position. The header is hidden as soon as one earlier message yields the same compare
		// string. For example, if positions 0 and 3 format to the same string, only position 0
		// shows the header.
		for(int i=0; i<position; i++){
			ChatMsgItem msgItem =this.datas.get(i);
			Date  msgDate =DateTimeUtil.stringToDate(msgItem.getAddTime().replace("/", "-"), "yyyy-MM-dd HH:mm");
			String msgDateStr  = DateTimeUtil.getCompareDateStr(msgDate.getTime());
			  if(msgDateStr.equals(currentTimeStr)){
		            // 之前已有消息显示相同的时间
				  viewHolder.timeRl.setVisibility(View.GONE);
				  isShowTimeRl = false;
				  break;
		        }  
		}
		 // The visibility is set in both branches because a recycled row may carry the other state
		 // from its previous use.
		 if(isShowTimeRl){
			  viewHolder.timeRl.setVisibility(View.VISIBLE);
	            // 显示时间
			  viewHolder.tvSendTime.setText(DateTimeUtil.getCompareDateStr(timeDate.getTime()));
		    }
		viewHolder.tvContent.setText(item.getMsgStr());
		
		return convertView;
	}
	
	 static class ViewHolder 
     { 
		 public boolean isComMsg = true;
         public ImageView avatar,failImage;
         public TextView  tvSendTime;
         public TextView tvUserName;
         public TextView tvContent;
         public RelativeLayout chatMsgRl;
         public RelativeLayout  timeRl;
         public ProgressBar progressbar;
     } 
	 /**
	  * The view is tagged with the url first, so a callback that arrives after the row has been
	  * rebound to another url is ignored. A null bitmap shows the loading drawable instead.
	  */
	 private void loadImage(final String url, final ImageView  img) 
	 {
		 img.setTag(url);
		 AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {
			 
	            public void imageLoaded(Bitmap imageDrawable) {
	                if (!url.equals(img.getTag())) 
	                {
	                	return;
	                }
	                if (imageDrawable != null) 
	                {
						img.setImageBitmap(imageDrawable);
	                } else 
	                {
	                	img.setImageResource(R.drawable.framework_img_loading_90_90);
	                }
	               
	            }
	        };
		this.asyncImageLoader.loadDrawable(url, false, callback);
		
	}
	/**
	 * One loader per adapter, shared by every incoming-avatar load.
	 */
	private AsyncImageLoader asyncImageLoader  = new AsyncImageLoader();

	/**
	 * The new url takes effect as each incoming row is next bound; rows already drawn keep their
	 * image until then.
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
}
