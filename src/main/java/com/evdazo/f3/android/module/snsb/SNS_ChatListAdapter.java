/*
 * Turns a list of chat posts into rows. Each row shows the poster's avatar and, below it, all of
 * that chat's comments laid out inline. A new SNS_CommentListAdapter builds the comment views for
 * each row, and they are added straight into a LinearLayout. Each comment adapter is given this
 * adapter's image click listener, so a picture tap opens the viewer over the pictures of every
 * loaded chat. Tapping a row's comment area stops the shared voice player and opens
 * YYCommentListUI for that chat.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SNS_ChatListAdapter extends BaseAdapter {
	
	private LinkedList<YYChat> itemList;
	private Context context;
	private LayoutInflater mInflater;
	private SNS_CommentListAdapter commentAdapter;
	int cId;
	String name;
	/**
	 * Avatars show the default user logo while loading, for an empty URI and on failure. They are
	 * cached in memory and on disk, and decoded as RGB_565 to use less memory per pixel.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_user_logo)
			.showImageForEmptyUri(R.drawable.default_user_logo)
			.showImageOnFail(R.drawable.default_user_logo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	
	private View.OnClickListener onImageClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Collects every comment image from every chat, in list order, and opens the viewer at
			// the tapped URL, which is read from the view tag. Example: if chat A's comments have
			// u1, no image and u2, and chat B's have u3, tapping u2 gives [u1, u2, u3] with curPos
			// 1. A URL that appears twice opens at its last occurrence, and a URL with no match
			// opens at 0.
			String selectedUrl=(String)v.getTag();
			ArrayList<String> urls=new ArrayList<String>();
			int curPos=0;
			for(int i=0;i<itemList.size();i++){
				YYChat item=(YYChat)itemList.get(i);
				if(item.getCommentList()!=null && item.getCommentList().size()>0){
					for(int j=0;j<item.getCommentList().size();j++){
						YYChat childItem=(YYChat)item.getCommentList().get(j);
						if(!TextUtils.isEmpty(childItem.getImgUrl())){
							urls.add(childItem.getImgUrl());
							if(childItem.getImgUrl().equals(selectedUrl)){
								curPos=urls.size()-1;
							}
						}
					}
				}
			}
			Engine.viewImage(context, urls, curPos);
		}
	};
	
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(512, 512);
	
	/**
	 * Returns null until getView has built a comment adapter. After that, the player comes from
	 * the most recently built one.
	 */
	public AsyncPlayer getPlay(){
		AsyncPlayer amrPlayer=null;
		if(commentAdapter!=null){
			amrPlayer=commentAdapter.getAmrPlayer();
		}
		return amrPlayer;
	}
	
	public List<CustomView> getCustonViews(){
		List<CustomView> customViews=null;
		if(commentAdapter!=null){
			customViews=commentAdapter.getCustomViews();
		}
		return customViews;
	}

	public LinkedList<YYChat> getItemList() {
		return itemList;
	}

	public void setItemList(LinkedList<YYChat> itemList) {
		this.itemList = itemList;
	}

	public SNS_ChatListAdapter(Context context, LinkedList<YYChat> itemList) {
		mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder only reuses the avatar and the comment container; the comment views are
		// rebuilt below on every call.
		if (convertView == null ) {
			convertView = mInflater.inflate(R.layout.module_snsb_chat_list_item, null);
			holder = new ViewHolder();
			
			holder.icon = (ImageView) convertView.findViewById(R.id.chatlist_avatar);			
			holder.llComments = (LinearLayout)convertView.findViewById(R.id.ll_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}		

		final YYChat item = (YYChat)getItem(position);	
		
		ImageLoader.getInstance().displayImage(item.getNew_UAvatar(), holder.icon, options);
		
		// Clearing first stops a recycled row from keeping the previous chat's comments. The tag
		// carries this chat to the click handler.
		holder.llComments.removeAllViews();
		holder.llComments.setTag(item);
		if(item.getCommentList()!=null && item.getCommentList().size()>0){
			// The compact comment layout is used unless the chat has a voice URL, in which case
			// the full layout with a play control is built.
			boolean isMini=true;
			if(!StringUtil.isNullOrEmpty(item.getVoiceUrl())){
				isMini=false;
			}
			commentAdapter=new SNS_CommentListAdapter(context, item.getCommentList(),isMini);
			commentAdapter.setOnImageClick(onImageClick);
			int count = commentAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// A null convertView makes the comment adapter inflate a new view for every
				// comment.
				View listItem = commentAdapter.getView(i, null, null);
				holder.llComments.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Playback is stopped before the comment screen opens. Any exception
							// here is only logged, so navigation still goes ahead.
							commentAdapter.getAmrPlayer().stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The cast requires a YYChatListUI context. The chat from the tag and the
						// row position go back with request code 103.
						Intent intent = new Intent();
						intent.putExtra("chat", (YYChat)v.getTag());
						intent.setClass(context, YYCommentListUI.class);
						intent.putExtra("position", position);
						((YYChatListUI)context).startActivityForResult(intent, 103);
					}
				});
				holder.llComments.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
		            public boolean onLongClick(View v) {
						// Returning false leaves the long press unconsumed.
						return false;
		            }
				});
				holder.llComments.addView(listItem);
				// Dividers go only between comments, so n comments get n-1 dividers.
				if (i < count - 1) {
					LinearLayout llDivider = new LinearLayout(context);
					llDivider.setBackgroundResource(R.drawable.divider_line);
					holder.llComments.addView(llDivider);
				}
			}
		}
		
		return convertView;
	}
	
	@SuppressWarnings("unused")
	private Bitmap loadImage(final String url, final ImageView img) {
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url, true,	new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable) {
							if (imageDrawable != null) {
								img.setImageBitmap(imageDrawable);
							} else {
								img.setImageResource(R.drawable.module_snsb_default_avatar_bg);							}
						}
					});
		return cacheImage;
	}
	

	
	class ViewHolder {
		ImageView icon;
		LinearLayout llComments;
	}

}
