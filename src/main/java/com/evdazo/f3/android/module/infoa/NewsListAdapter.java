/*
 * Backs the news list. Each row shows a bean's title, summary and icon, with the title grey when
 * read and black otherwise, and the row views are cached in a ViewHolder tag. Tapping a row opens
 * the detail screen with the bean's IDs and icon URL, marks the bean read in memory and asks the
 * owning NewsListUI to store the read flag. Icons come from an async loader, and the URL kept in
 * each image view's tag stops a late download from landing on a recycled row. setNewsList must be
 * called before the list asks for its count.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec602727.android.R;

import java.util.List;

/**
 * 新闻列表适配器，提供初始化列表，动态添加列表项和更新列表内容方法
 * @说明 extends BaseAdapter
 * @类名 NewsListAdapter
 */
public class NewsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private NewsListUI context;// 新闻列表UI
	private List<NewsListBean> newsList;// 新闻列表数据

    // 异步加载图片
   private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

    /**
     * 构造方法，初始化上下文
     * @param context
     */
    public NewsListAdapter(NewsListUI context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

	/** 设置新闻列表数据 */
	public void setNewsList(List<NewsListBean> newsList) {
		this.newsList = newsList;
	}

	/** 获取新闻列表数据，主要用于动态添加更多时使用 */
	public List<NewsListBean> getNewsList() {
		return newsList;
	}
	
    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int i) {
        return newsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.module_infoa_newsitem, null);
			holder.newsIcon = (ImageView) convertView
					.findViewById(R.id.news_icon);
			holder.newsTitle = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.newsContent = (TextView) convertView
					.findViewById(R.id.news_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only icon type 1 is drawn. Any other type gets a blank row with no click listener, so a
		// recycled view drops its old text, icon and listener.
		if (newsList.get(position).getIconType() == 1) {
			holder.newsTitle.setText(newsList.get(position).getTitle());
			holder.newsContent.setText(newsList.get(position).getSummary());

			if (newsList.get(position).isRead()) {
				holder.newsTitle.setTextColor(Color.GRAY);
			} else {
				holder.newsTitle.setTextColor(Color.BLACK);
			}

			// 加载列表图片
			final String imageUrl = Constants.GET_NEWS_GetFile_PATH
					+ "?FileID=" + newsList.get(position).getIconFileID();
			// Returns the cached bitmap at once when there is one. A null result clears the icon
			// until the callback fills it in.
			final Bitmap bitIcon = loadImage(imageUrl, holder.newsIcon);
			if (bitIcon != null) {
				holder.newsIcon.setImageBitmap(bitIcon);
			} else {
				holder.newsIcon.setImageBitmap(null);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							context.getApplicationContext(),
							NewsDetailUI.class);
					intent.putExtra("contentID", newsList.get(position)
							.getIconFileID());
					intent.putExtra("msgID", newsList.get(position)
							.getMsgID());
					// The detail screen reads msgID and imageUrl from these extras.
					intent.putExtra("imageUrl", imageUrl);
					Engine.startSecondActivity(context, intent);

					if (!newsList.get(position).isRead()) {
						newsList.get(position).setRead(true);

						TextView title = (TextView) v
								.findViewById(R.id.news_title);
						title.setTextColor(Color.GRAY);
						// Redraws the rows so the grey colour holds after recycling. The direct
						// recolour above makes the change visible at once.
						NewsListAdapter.this.notifyDataSetChanged();

						// Storing the flag is left to the activity, keyed by row position.
						context.updateReadInDB(position);
					}
				}
			});
		} else {
			holder.newsTitle.setText("");
			holder.newsContent.setText("");
			holder.newsIcon.setTag(null);
			holder.newsIcon.setImageBitmap(null);
			convertView.setOnClickListener(null);
		}
		return convertView;
	}

    /**
     * 动态加载图片
     * @param url
     * @param img
     * @return
     */
    private Bitmap loadImage(final String url, final ImageView img){
		// Set before the request so the callback can compare. If the view has been reused for
		// another URL in the meantime, the tag differs and the bitmap is dropped.
		img.setTag(url);
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable) {
						if (url.equals(img.getTag())) {
							img.setImageBitmap(imageDrawable);
						}
					}
				});
		return cacheImage;
    }

    /**
     * ViewHolder 优化listview列表
     * @类名 NewsListAdapter
     */
    static class ViewHolder {
        ImageView newsIcon;
        TextView newsTitle;
        TextView newsContent;
    }
}
