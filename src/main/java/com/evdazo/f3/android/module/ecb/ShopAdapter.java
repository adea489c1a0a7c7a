package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表（首页、分类、搜索）：点击一行打开商品展示页
 */
public class ShopAdapter extends BaseAdapter {
	private Context mContext;
	private int imageWidth;
	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.module_ecb_shop_default_img)
			.showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
			.showImageOnFail(R.drawable.module_ecb_shop_default_img).cacheInMemory().cacheOnDisc().build();

	public ShopAdapter(Context context, int screenWidth) {
		mContext = context;
		imageWidth = screenWidth / 4;
	}

	public void setShopList(List<ShopBean> shopList) {
		this.shopList = shopList;
	}

	@Override
	public int getCount() {
		return shopList.size();
	}

	@Override
	public ShopBean getItem(int position) {
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.module_ecb_shop_list_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.image.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
			holder.tvDes = (TextView) convertView.findViewById(R.id.tv_shop_des);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_shop_price);
			holder.tvJfhg = (TextView) convertView.findViewById(R.id.btn_jfhg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShopBean bean = getItem(position);
		ImageLoader.getInstance().displayImage(bean.getImgurl(), holder.image, options);
		holder.tvDes.setText(bean.getProductname());
		holder.tvPrice.setText("￥" + bean.getSalesprice());
		holder.tvJfhg.setVisibility(bean.isJifenflag() ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShoppingSHowUI.class);
				intent.putExtra("productid", bean.getProductid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView tvDes;
		TextView tvPrice;
		TextView tvJfhg;
	}
}
