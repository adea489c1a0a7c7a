package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.module.ecc.bean.ShopBannerBean;
import com.evdazo.f3.android.util.ScreenUtils;

import java.util.List;

/**
 * 广告图：每页一张图，高度为屏幕宽度乘以 setImageRatio 的比例
 */
public class BannerAdapter<T extends ShopBannerBean> extends PagerAdapter {
	private Context mContext;
	private List<T> mList;
	private float mImageRatio;

	public BannerAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * @param ratio 高 / 宽
	 */
	public void setImageRatio(float ratio) {
		mImageRatio = ratio;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int height = (int) (ScreenUtils.getScreenWidth(mContext) * mImageRatio);
		ViewGroup.LayoutParams params = container.getLayoutParams();
		if (height > 0 && params.height != height) {
			params.height = height;
			container.setLayoutParams(params);
		}
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(mList.get(position).imgUrl, imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
