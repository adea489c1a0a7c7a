/*
 * Feeds a carousel of CarouselBean images to an adapter view, looping endlessly by reporting
 * Integer.MAX_VALUE items and mapping each position back onto the bean list. Each image loads
 * asynchronously into its view. Tapping it opens the item's link URL when it has one, or else
 * opens DetailUI for that article.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private List<CarouselBean> beans;
	private LayoutInflater mInflater;
	private int moduleType;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(480, 240);
	private Context mContext;
	
	public ImageAdapter(Context context, int moduleType){
		mContext = context;
		this.moduleType = moduleType;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<CarouselBean> getBeans() {
		return beans;
	}

	public void setBeans(List<CarouselBean> beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// Effectively endless; getView folds positions with a modulo, so beans must be set and
		// non-empty for anything to show.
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
		if (beans.size() != 0) {
			// Wraps the position onto the list; for example, with 3 beans, position 7 shows bean
			// 1.
			final int currentPosition = position % beans.size();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.module_infoa_image_item, null);
			}

			final ImageView imageview = (ImageView) convertView.findViewById(R.id.imgView);
			// A message id of 0 shows the loading placeholder and removes any click handler left
			// on a recycled view.
			if (beans.get(currentPosition).getMsgId() == 0) {
				imageview.setImageResource(R.drawable.framework_img_loading_430_330);
				imageview.setOnClickListener(null);
			} else {
				String imageUrl = beans.get(currentPosition).getCarouselUrl();
				loadImage(imageUrl, imageview);
				imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String linkUrl = beans.get(currentPosition).getLinkUrl();
						if(!StringUtil.isNullOrEmpty(linkUrl)){
							String title = beans.get(currentPosition).getTitle();
							Engine.viewUrl(mContext, linkUrl, title);
						}else{
							// DetailUI gets the tapped index, the module type, this item's message
							// id and the ids of all carousel beans as strings in list order.
							Intent intent = new Intent(mContext.getApplicationContext(), DetailUI.class);
							intent.putExtra("position", currentPosition);
							intent.putExtra("module_type", moduleType);
							intent.putExtra("msgID", beans.get(currentPosition).getMsgId());
							String[] msgIdArray = new String[beans.size()];
							for (int i = 0; i < beans.size(); i++) {
								msgIdArray[i] = String.valueOf(beans.get(i).getMsgId()) ;
							}
							intent.putExtra("articleIdArray", msgIdArray);
							mContext.startActivity(intent);
						}
					}
				});
			}
		}
		return convertView;
	}

	private void loadImage(String url, final ImageView img) {
		// The same loading drawable is passed for both resource arguments, and the callback writes
		// the finished bitmap into the given view.
		asyncImageLoader.loadDrawable(img, R.drawable.framework_img_loading_430_330, R.drawable.framework_img_loading_430_330, url, true, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Bitmap imageDrawable) {
				img.setImageBitmap(imageDrawable);
			}
		});
	}
}
