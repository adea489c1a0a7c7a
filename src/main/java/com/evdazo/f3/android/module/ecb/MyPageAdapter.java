package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.ec602727.android.R;

import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 商城首页轮播：每页显示 carouselurl 的图片，点击打开 productid 对应的商品；两张以上时循环翻页，
 * 并在图片下方衬一层底色（setBannerBgShow）。
 */
public class MyPageAdapter extends PagerAdapter {
	private Stack<View> mPageViews = new Stack<View>();
	private Context mContext;
	private List<JSONObject> mCoverList;
	private boolean bannerBgShow;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.module_ecb_home_default_img)
			.showImageForEmptyUri(R.drawable.module_ecb_home_default_img)
			.showImageOnFail(R.drawable.module_ecb_home_default_img).cacheInMemory().cacheOnDisc().build();

	public MyPageAdapter(Context context, List<JSONObject> coverList) {
		mContext = context;
		mCoverList = coverList;
	}

	/**
	 * 封面列表变化后调用，翻页器随之刷新
	 */
	public void setBannerBgShow(boolean show) {
		bannerBgShow = show;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mCoverList.size() == 1) {
			return 1;
		}
		return mCoverList.size() > 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		mPageViews.push(view);
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final JSONObject bean = mCoverList.get(position % mCoverList.size());
		View view = mPageViews.isEmpty() ? LayoutInflater.from(mContext).inflate(R.layout.module_ecb_cover_item,
				container, false) : mPageViews.pop();
		container.addView(view);
		view.setBackgroundResource(bannerBgShow ? R.color.page_bg : R.color.transparent);
		ImageLoader.getInstance().displayImage(bean.optString("carouselurl"),
				(ImageView) view.findViewById(R.id.bg_imageView), options);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.optInt("productid") > 0) {
					Intent intent = new Intent(mContext, ShoppingSHowUI.class);
					intent.putExtra("productid", bean.optInt("productid"));
					mContext.startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
