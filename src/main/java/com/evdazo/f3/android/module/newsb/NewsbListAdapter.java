/*
 * Binds a list of NewsbListBean items to the rows of the fragment's list. getView reuses rows
 * through a ViewHolder kept in the row's tag, then fills in a shortened title, a relative add-time
 * string, read or unread colours and an icon from AsyncImageLoader. A row click opens the item's
 * link URL through Engine.viewUrl with the current web title when the item has one. Otherwise it
 * starts DetailUI with the item's position and the ids of all items, marks the item read and asks
 * the fragment to store that. The list comes from setNewsList and must be set before the list view
 * asks for rows.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.Date;
import java.util.List;

public class NewsbListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private NewsbListFragment mContext;
	private int moduleType;
	/**
	 * Read by the click listener when the click happens, so a later setTitle call also affects
	 * rows that were already bound.
	 */
	private String WebTitle;
	
	/**
	 * The same list object is handed out by getNewsList, and the fragment appends to it when it
	 * loads more items, so it must support addAll.
	 */
	private List<NewsbListBean> newsList;
	
	/**
	 * Stored as the row view's tag, so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView newsIcon;
		TextView newsTitle;
		TextView newsAddTime;
	}
	
	public void setTitle(String title) {
		this.WebTitle = title;
	}
	
	public NewsbListAdapter(NewsbListFragment context, int modtype, String title) {
		mContext = context;
		moduleType = modtype;
		WebTitle = title;
		this.inflater = LayoutInflater.from(context.getActivity());
	}
	public void setNewsList(List<NewsbListBean> list) {
		this.newsList = list;
	}
	
	public List<NewsbListBean> getNewsList(){
		return this.newsList;
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means the list has no recycled row to offer, so a new row is inflated
		// and its holder attached.
		if (convertView == null) {
			holder = new ViewHolder();			
			convertView = inflater.inflate(R.layout.module_newsb_newsitem, null);
			holder.newsIcon = (ImageView)convertView.findViewById(R.id.newsb_icon);			
			holder.newsTitle = (TextView)convertView.findViewById(R.id.newsb_title);
			holder.newsAddTime = (TextView)convertView.findViewById(R.id.newsb_addtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		String title = newsList.get(position).getTitle();
		// Titles of 26 or more characters are cut to their first 25 plus "...". A 30-character
		// title shows as 28 characters, and a 25-character title shows unchanged.
		if(title.length()<26){
			holder.newsTitle.setText(title);
		}
		else{
			holder.newsTitle.setText(title.substring(0, 25)+"...");	
		}
		
		
		// If the add time does not parse with this pattern, the text is cleared so that a recycled
		// row does not keep the previous item's time.
		Date d = DateTimeUtil.stringToDate(newsList.get(position).getAddTime(), "yyyy-MM-dd HH:mm");
		if(d!=null){
			holder.newsAddTime.setText(DateTimeUtil.getCompareDateStr(d.getTime()));
		} else {
			holder.newsAddTime.setText("");
		}
		
		// Both branches set colours because rows are recycled, and a grey row must return to the
		// normal colours when it shows an unread item.
		if (newsList.get(position).isRead()) {
			holder.newsTitle.setTextColor(Color.GRAY);
			holder.newsAddTime.setTextColor(Color.GRAY);
		} else {
			holder.newsTitle.setTextColor(mContext.getResources().getColor(R.color.newsb_list_title));
			holder.newsAddTime.setTextColor(mContext.getResources().getColor(R.color.newsb_list_time));
		}
		String iconUrl = newsList.get(position).getIconUrl();
		// A bitmap returned now is shown at once; on null the icon is cleared and the loader
		// callback may fill it in later.
		Bitmap bitIcon = loadImage(iconUrl, holder.newsIcon);
		if(bitIcon != null) {
			holder.newsIcon.setImageBitmap(bitIcon);
		} else {
			holder.newsIcon.setImageBitmap(null);
		}
		
		// A new listener is set on each bind so that it captures the position this row currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String linkUrl = newsList.get(position).getLinkUrl();
				if (!StringUtil.isNullOrEmpty(linkUrl)) {
					Engine.viewUrl(mContext.getActivity(), linkUrl, WebTitle);
				} else {
					Intent intent = new Intent(mContext.getActivity(), DetailUI.class);
					intent.putExtra("position", position);
					intent.putExtra("module_type", moduleType);
					intent.putExtra("msgID", newsList.get(position).getMsgID());
					// The ids are collected in list order, so an index in the array matches the
					// position passed alongside it.
					String[] msgIdArray = new String[newsList.size()];
					for (int i = 0; i < newsList.size(); i++) {
						msgIdArray[i] = String.valueOf(newsList.get(i).getMsgID());
					}
					intent.putExtra("articleIdArray", msgIdArray);
					mContext.startActivity(intent);
					// Only the first open of an item marks it read: the title turns grey at once,
					// the list redraws, and the fragment stores the flag for the same position.
					if (!newsList.get(position).isRead()) {
						newsList.get(position).setRead(true);
						TextView tv = (TextView)v.findViewById(R.id.newsb_title);				  
						tv.setTextColor(Color.GRAY);
						NewsbListAdapter.this.notifyDataSetChanged();
						mContext.updateReadInDB(position);
					}
				}
			}});
		
		return convertView;
	}
	
	/**
	 * Tags the view with the URL before requesting it, and the callback sets the bitmap only while
	 * the tag still equals that URL. A row recycled for another item therefore ignores a late
	 * image, and the == test also covers a null URL.
	 */
	private Bitmap loadImage(final String url, final ImageView img)
	{
		img.setTag(url);
		AsyncImageLoader.ImageCallback cacheCallback = new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap imageDrawable) {	
				Object tag = img.getTag();
				if (tag == url || (url != null && url.equals(tag))) {
					img.setImageBitmap(imageDrawable);
				}
			}
		};
		
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url, true, cacheCallback);
		
		return cacheImage;
	}
}
