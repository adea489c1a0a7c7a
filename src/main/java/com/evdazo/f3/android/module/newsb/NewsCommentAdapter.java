/*
 * Binds NewsCommentBean items to comment rows, using a ViewHolder kept in each row's tag. Each row
 * shows a masked phone number, a relative or dated time parsed from the bean's time string, a
 * floor label, the reply title coloured black ahead of the content, and an avatar loaded
 * asynchronously. Tapping the floor label sends message 6 to the owning NewsCommentUI's handler
 * and records that floor there.
 */
package com.evdazo.f3.android.module.newsb;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NewsCommentBean> comments;
	private NewsCommentUI context;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	/**
	 * Leaves comments null, so setComments must be called before the list asks for a count.
	 */
	public NewsCommentAdapter(NewsCommentUI context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public NewsCommentAdapter(NewsCommentUI context,
			List<NewsCommentBean> comments) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.comments = comments;
	}
	
	public List<NewsCommentBean> getComments() {
		return comments;
	}

	public void setComments(List<NewsCommentBean> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return this.comments.size();
	}

	@Override
	public Object getItem(int position) {
		return this.comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.module_newsb_comment_item,
					null);
			holder.phone = (TextView) convertView.findViewById(R.id.comment_phone);
			holder.addTime = (TextView) convertView.findViewById(R.id.comment_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.floor = (TextView) convertView.findViewById(R.id.comment_floor);
			holder.phoneIcon = (ImageView) convertView.findViewById(R.id.comment_userIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//号码隐藏
		String phone = comments.get(position).getMsisdn();
		holder.phone.setText(getPhone(phone));
		
		//时间“”过滤
		String addTime = getAddTime(comments.get(position).getAddTime());
		// The parsed value is epoch milliseconds, handed straight to Date.
		Long t = Long.parseLong(addTime);
		Date d = new Date(t);
		holder.addTime.setText(getCommentTimeStr(d));
		
		//楼层数
		final String floor = comments.get(position).getFloor();
		holder.floor.setText(floor + "楼");
		
		//回复标题,内容
		String replyTitle = comments.get(position).getRepleTitle();
		String comment = comments.get(position).getContent();
		if("".equals(replyTitle)){
			holder.content.setText(comment);
		}else{
			// Title and content are joined into one string, and only the first replyTitle.length()
			// characters take the black colour.
			Spannable wordtoSpan = new SpannableString(replyTitle + comment);
			wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, replyTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.content.setText(wordtoSpan);
		}
		
		//用户图标
		String imageUrl = comments.get(position).getUserIcon();
		// A cached bitmap is shown at once; otherwise the default head is shown until the loader
		// callback replaces it.
		if(imageUrl != null && !"".equals(imageUrl)){
			Bitmap bitIcon = loadImage(imageUrl, holder.phoneIcon);
			if(bitIcon != null){
				holder.phoneIcon.setImageBitmap(bitIcon);
			}else{
				holder.phoneIcon.setImageResource(R.drawable.module_newsb_comment_head);
			}
		}else{
			// Clearing the tag stops a pending avatar load for this recycled view from drawing
			// over the default head.
			holder.phoneIcon.setTag(null);
			holder.phoneIcon.setImageResource(R.drawable.module_newsb_comment_head);
		}
		
		//跳转回复框
		holder.floor.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				context.getmHandle().sendEmptyMessage(6);
				context.setFloor(floor);
			}
		});
		return convertView;
	}
	
	private Bitmap loadImage(final String url, final ImageView img) {
		// The tag records which URL this view wants now; the callback draws only if it still
		// matches, so a recycled row never shows an older row's avatar.
		img.setTag(url);
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url, true, new AsyncImageLoader.ImageCallback() {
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
	 * 号码中间隐藏
	 */
	private static String getPhone(String phone) {
		String start = null;
		String end = null;
		String middle = null;
		try {
			if (phone == null && "".equals(""))
				return phone;
			// Keeps the first three characters, replaces the next three with ****, drops the
			// seventh and keeps the rest: 13812345678 becomes 138****5678.
			if (StringUtil.IsUserNumber(phone)) {
				start = phone.substring(0, 3);
				middle = phone.substring(3, 6);
				end = phone.substring(7, phone.length());
				middle = middle.replace(middle, "****");
				phone = start + middle + end;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phone;
	}

	private static String getAddTime(String time) {
		int start = 0;
		int end = 0;
	   try {
            
			if(time == null && "".equals(time))
				return time;
        	
            // The result is the text between the first '(' and the first ')'; for example,
            // t(86400000) gives 86400000, and without a '(' the text starts at index 0.
            start = time.indexOf("(");
            end = time.indexOf(")");
            		
        } catch (Exception e) {
            e.printStackTrace();
        }
        time = time.substring(start + 1, end);
		return time;
	}

	static class ViewHolder {
		TextView phone;
		TextView addTime;
		TextView content;
		TextView floor;
		ImageView phoneIcon;
	}

	/**
	 * Formats a time relative to now, truncating to whole units. Under 24 hours elapsed it gives
	 * seconds, minutes or hours ago; for example, 90000 ms gives 1分前. Under 30 days it gives
	 * month, day and time, and older dates add the year.
	 */
	public static String getCommentTimeStr(Date date) {
		String timeStr = "";
		Date today = new Date();
		long interval = today.getTime() - date.getTime();
		today.setHours(23);
		today.setMinutes(59);
		today.setSeconds(59);
		// Counts elapsed full days, not the calendar day, so 23 hours ago across midnight still
		// reads as hours ago.
		boolean isToday = (interval / (1000 * 60 * 60 * 24)) == 0;
		if (isToday) {
			if (interval < (1000 * 60))
				timeStr = (interval / 1000) + "秒前";
			else if (interval < (1000 * 60 * 60))
				timeStr = (interval / (1000 * 60)) + "分前";
			else
				timeStr = (interval / (1000 * 60 * 60)) + "小时前";
		} else {
			
			// 60*60*24*30 seconds is 30 days; after also dividing by 1000, a zero result means
			// less than 30 days have elapsed.
			boolean isDate = (interval / (60 * 60 * 24 * 30) / 1000) == 0;
			if (isDate) {
				// kk is the 1-24 hour field, so midnight prints as 24.
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd kk:mm", Locale.ENGLISH);
				timeStr = dateFormat.format(date);
			} else {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm", Locale.ENGLISH);
				timeStr = dateFormat.format(date);
				
			}
		}
		return timeStr;
	}
	
}
