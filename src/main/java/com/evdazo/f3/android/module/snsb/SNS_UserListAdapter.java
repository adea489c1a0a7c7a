/*
 * Turns a list of users into rows showing an avatar, display name, phone number and a follow
 * button, and can filter the list by search text. Each row is inflated anew and shows the default
 * avatar at once, then swaps in the downloaded one when the loader calls back. searchUser returns
 * a new list and leaves itemList unchanged, so the caller decides whether to apply it with
 * setItemList.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SNS_UserListAdapter extends BaseAdapter {
	
	private LinkedList<YYUser> itemList;
	private Context context;
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	
	public LinkedList<YYUser> getItemList() {
		return itemList;
	}

	public void setItemList(LinkedList<YYUser> itemList) {
		this.itemList = itemList;
	}

	public SNS_UserListAdapter(Context context, LinkedList<YYUser> itemList) {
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
	
	/**
	 * Keeps users whose user name contains the text, ignoring case, or whose msisdn contains it
	 * exactly, in itemList order. Example: "an" keeps a user named Ann. An empty search keeps
	 * every user.
	 */
	public LinkedList<YYUser>  searchUser(String userName){
		LinkedList<YYUser> newList=new LinkedList<YYUser>();
		for(int i=0;i<itemList.size();i++){
			if(matchUser(userName,itemList.get(i).getUserName())||itemList.get(i).getMsisdn().contains(userName)){
				newList.add(itemList.get(i));
			}
		}
		return newList;
	}
	
	private boolean matchUser(String userName,String toMatchUser) {
		// search text is matched literally, not as a regular expression
		Pattern pattern = Pattern.compile(Pattern.quote(userName), Pattern.CASE_INSENSITIVE);
		Matcher mat = pattern.matcher(toMatchUser);
		// find matches anywhere in the name, so "nn" also matches Ann.
		return mat.find();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.module_snsb_user_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.userlist_avatar);
		holder.userName = (TextView) view.findViewById(R.id.tv_name);
		holder.isClient = (ImageView) view.findViewById(R.id.img_isclient);
		holder.content = (TextView) view.findViewById(R.id.tv_content);
		holder.follow = (Button) view.findViewById(R.id.btn_follow);
		view.setTag(holder);	
			
		final YYUser item = (YYUser) itemList.get(position);	
		
		// The placeholder is shown while the download runs. The tag records the URL this view
		// expects.
		holder.icon.setImageResource(R.drawable.module_snsb_default_avatar);
		holder.icon.setTag(item.getNew_AvatarImgUrl());
			//头像不为空
		if(!StringUtil.isNullOrEmpty(item.getNew_AvatarImgUrl())){
			loadImage(item.getNew_AvatarImgUrl(), holder.icon);
		}
		holder.userName.setText(item.getNew_UserName());
		holder.content.setText(item.getMsisdn());
		// The click listener reads the position back from this tag to find the user.
		holder.follow.setTag(position);
		holder.follow.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//TODO点击跳转关注
				YYUser user = itemList.get((Integer) v.getTag());
			}
		});
		
		return view;
	}

	private void loadImage(final String url,final ImageView img) {
		asyncImageLoader.loadDrawable(url, false,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable) {
						// If the loader returns a null bitmap, the default avatar is shown
						// instead.
						if (imageDrawable != null) {
							img.setImageBitmap(imageDrawable);
						} else {
							img.setImageResource(R.drawable.module_snsb_default_avatar);
						}
					}
				});
	}  
	
	class ViewProgressHolder {
		TextView text;
	}

	class ViewHolder {
		Button follow;
		ImageView icon;
		TextView userName;
		ImageView isClient;
		TextView content;
	}	 
}
