package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.module.ecc.bean.ShopCommentDataBean;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺评论：用户、时间、星级、内容和图片
 */
public class ShopCommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopCommentDataBean> mList = new ArrayList<ShopCommentDataBean>();

	public ShopCommentAdapter(Context context) {
		mContext = context;
	}

	public void addAll(List<ShopCommentDataBean> list) {
		mList.addAll(list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ShopCommentDataBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.module_ecc_shop_comment, parent, false);
		}
		ShopCommentDataBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.comment_userName_tv)).setText(bean.userName);
		((TextView) convertView.findViewById(R.id.module_ecc_comment_time_tv)).setText(bean.createdOn);
		((RatingBar) convertView.findViewById(R.id.comment_level_rb)).setRating(bean.evaluateStar);
		((TextView) convertView.findViewById(R.id.ecc_comment_text_tv)).setText(bean.evaluateDesc);
		LinearLayout imagesLl = (LinearLayout) convertView.findViewById(R.id.ecc_comment_image_gv);
		imagesLl.removeAllViews();
		if (bean.images != null) {
			for (String url : bean.images) {
				View item = inflater.inflate(R.layout.module_ecc_shop_comment_image_item, imagesLl, false);
				ImageLoader.getInstance().displayImage(url, (ImageView) item.findViewById(R.id.ecc_comment_image_iv));
				imagesLl.addView(item);
			}
		}
		return convertView;
	}
}
