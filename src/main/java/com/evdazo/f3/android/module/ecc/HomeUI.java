package com.evdazo.f3.android.module.ecc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.basentity.Response;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.Fragment.ReserveFragment;
import com.evdazo.f3.android.module.ecc.Fragment.ShopInfoFragment;
import com.evdazo.f3.android.module.ecc.asynctask.LocalDataTask;
import com.evdazo.f3.android.module.ecc.bean.HomeShopBean;
import com.evdazo.f3.android.util.JsonUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐饮首页：商铺列表（先显示缓存 101，再取第一页，上拉加载下一页）。
 * 点一行预订，点“详情”看商铺信息；右上角“我的订单”。
 */
public class HomeUI extends UI implements PullToRefreshBaseNew.OnRefreshListener2 {
	private static final long CACHE_SHOP_LIST = 101L;
	private PullToRefreshListView mPullToRefreshListView;
	private List<HomeShopBean.Shop> mShops = new ArrayList<HomeShopBean.Shop>();
	private ShopAdapter mAdapter;
	private DBCacheManager mDBMgr;
	private int mCurPage = 0;
	private int mTotalPage = 1;

	@Override
	public void initUIResource() {
		setContentView(R.layout.module_ecc_home);
		super.initUIResource();
		Button btn = (Button) findViewById(R.id.btn_top_right);
		btn.setVisibility(View.VISIBLE);
		btn.setText("我的订单");
		btn.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ecc_pullToRefreshListView);
		mPullToRefreshListView.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mAdapter = new ShopAdapter();
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof HomeShopBean.Shop) {
					HomeShopBean.Shop shop = (HomeShopBean.Shop) item;
					Bundle args = new Bundle();
					args.putString("shop_id", shop.id);
					args.putString("shop_name", shop.shopName);
					args.putString("shop_address", shop.shopAddress);
					startActivity(OneFragmentActivity.createIntent(HomeUI.this, ReserveFragment.class, args, shop.shopName));
				}
			}
		});
		mDBMgr = DBCacheManager.getInstance(getApplication());
	}

	@Override
	public void initUIData() {
		new LocalDataTask(this).execute(new CallBack<HomeShopBean>() {
			@Override
			public void doCallBack(HomeShopBean result) {
				if (result != null) {
					setShops(result);
				}
				getData(1);
			}
		}, mDBMgr);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_top_right:
			OrderCenterUI.show(this);
			break;
		case R.id.got_to_detail_btn: {
			HomeShopBean.Shop shop = (HomeShopBean.Shop) v.getTag();
			Bundle args = new Bundle();
			args.putString("shop_id", shop.id);
			startActivity(OneFragmentActivity.createIntent(this, ShopInfoFragment.class, args, shop.shopName));
			break;
		}
		}
	}

	private void getData(final int page) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("curPage", String.valueOf(page));
		params.put("pageSize", "10");
		APIClient.post("/mealshopclient/meal_shopclient!list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					LogManager.d(HomeUI.class, "list:" + content);
					Response<HomeShopBean> response = new JsonUtils<HomeShopBean>().execute(content, HomeShopBean.class).get();
					if (response.getMessageCode() == 1 && response.getData() != null) {
						if (page == 1) {
							mDBMgr.saveCacheData(CACHE_SHOP_LIST, content);
						}
						setShops(response.getData());
					} else {
						showToast(response.getMessage());
					}
				} catch (Exception e) {
					onFailure(e, "Exception on dealing result data.");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(getString(R.string.module_ecc_network_error));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}

	private void setShops(HomeShopBean bean) {
		if (bean.curPage <= 1) {
			mShops.clear();
		}
		if (bean.dataList != null) {
			mShops.addAll(bean.dataList);
		}
		mCurPage = bean.curPage;
		mTotalPage = bean.totalPage;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh() {
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh() {
		if (mCurPage < mTotalPage) {
			getData(mCurPage + 1);
		} else {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	private class ShopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mShops.size();
		}

		@Override
		public HomeShopBean.Shop getItem(int position) {
			return mShops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(HomeUI.this).inflate(R.layout.module_ecc_home_list_item, parent, false);
			}
			HomeShopBean.Shop shop = getItem(position);
			imageLoader.displayImage(shop.shopLogo, (ImageView) convertView.findViewById(R.id.ecc_home_list_item_iv));
			((TextView) convertView.findViewById(R.id.ecc_list_item_title_tv)).setText(shop.shopName);
			((TextView) convertView.findViewById(R.id.ecc_list_item_address_tv)).setText(shop.shopAddress);
			View detailBtn = convertView.findViewById(R.id.got_to_detail_btn);
			detailBtn.setTag(shop);
			detailBtn.setOnClickListener(HomeUI.this);
			return convertView;
		}
	}
}
