/*
 * Feeds an image carousel from a list of news beans. It reports Integer.MAX_VALUE items and folds
 * each position back into the list with a modulo, so the images repeat as the user scrolls. Each
 * cell loads its bean's icon asynchronously from the file endpoint and opens the news detail
 * screen when tapped. setList must be called before the first getView.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec602727.android.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(480, 240);
	private Context context;
	private List<NewsListBean> list;

	public ImageAdapter(Context context ) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With an empty list there is nothing to take the modulo against, since a zero divisor
		// would throw, so a bare item view is returned instead.
		if(list.size()==0) return convertView != null ? convertView : mInflater.inflate(R.layout.module_infoa_image_item, null);
		// Example: with 3 beans, position 7 maps to 7 % 3 = 1, which is the second bean.
		final int currentPosition = position%list.size();
	     if (convertView == null) {  
	    	 convertView = mInflater.inflate(R.layout.module_infoa_image_item, null);  
	     }
	     final ImageView imageview =  (ImageView) convertView.findViewById(R.id.imgView);
	     // Message ID 0 marks a placeholder entry. Clearing the listener stops a recycled view
	     // from keeping the previous bean's click.
	     if(list.get(currentPosition).getMsgID()==0){
	    	 imageview.setImageResource(R.drawable.framework_img_loading_430_330);
	    	 imageview.setOnClickListener(null);
	     }else{
	   	     String imageUrl =  Constants.GET_NEWS_GetFile_PATH+"?FileID="+list.get(currentPosition).getIconFileID();
	   	     loadImage(imageUrl,imageview);
		     imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						Intent intent = new Intent();
						intent.setClass(context, NewsDetailUI.class);
						// The click reads the list at tap time through the captured
						// currentPosition. No imageUrl extra is sent from this adapter.
						intent.putExtra("contentID", list.get(currentPosition).getIconFileID());
						intent.putExtra("msgID", list.get(currentPosition).getMsgID());
						Engine.startSecondActivity(context, intent);
					}
	
		     });
	     }
        return convertView;
	}
	
	public List<NewsListBean> getList() {
		return list;
	}

	public void setList(List<NewsListBean> list) {
		this.list = list;
	}
	private void loadImage(String url, final ImageView img) {
		// Both drawable IDs are the same loading image, which stays shown until the callback sets
		// the fetched bitmap.
		asyncImageLoader.loadDrawable(img,R.drawable.framework_img_loading_430_330,
						R.drawable.framework_img_loading_430_330, 
						url, true,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable) {
								img.setImageBitmap(imageDrawable);
							}
						});
	}
}
