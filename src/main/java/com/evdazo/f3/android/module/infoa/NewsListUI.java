package com.evdazo.f3.android.module.infoa;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.android.util.udview.viewflow.CircleFlowIndicator;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec602727.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 资讯列表：顶部轮播图（IconType 2）与图文列表（IconType 1），下拉刷新、点击加载更多（每页 20 条）。
 * 取到的资讯存于本地表 infoa_list_table_<模块类型>（刷新时保留已读标记），界面总是显示本地表的内容，没有网络时也是。
 */
public class NewsListUI extends UI {
	private static final int PAGE_SIZE = 20;
	private static final String TABLE = "infoa_list_table_";

	private PullToRefreshListView mPullToRefresh;
	private TTListView mListView;
	private View newViewFlow, footerLayout, loadProgressBar;
	private ViewFlow viewFlow;
	private NewsListAdapter mAdapter;
	private ImageAdapter imageAdapter;
	private int type;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_infoa_newslist);
		type = getIntent().getIntExtra("module_type", 3);
		new DataBaseHelper(this).createNewsTable(type);

		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.news_listV);
		mListView = mPullToRefresh.getRefreshableView();
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerView = inflater.inflate(R.layout.module_infoa_circle_layout, null);
		mListView.addHeaderView(headerView, null, false);
		View footerView = inflater.inflate(R.layout.module_infoa_list_footer, null);
		mListView.addFooterView(footerView, null, false);
		footerLayout = footerView.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		loadProgressBar = footerView.findViewById(R.id.list_loading);

		newViewFlow = headerView.findViewById(R.id.newsviewflow);
		ViewGroup.LayoutParams params = newViewFlow.getLayoutParams();
		params.height = getWindowManager().getDefaultDisplay().getWidth() / 2;
		newViewFlow.setLayoutParams(params);
		viewFlow = (ViewFlow) headerView.findViewById(R.id.viewflow);
		viewFlow.setFlowIndicator((CircleFlowIndicator) headerView.findViewById(R.id.viewflowindic));
		viewFlow.setText((TextView) headerView.findViewById(R.id.viewflowtext));
		imageAdapter = new ImageAdapter(this);

		mAdapter = new NewsListAdapter(this);
		showFromDB();
		mListView.setAdapter(mAdapter);
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPullToRefresh.setLastUpdatedLabel(StringUtil.getCurRefreshTime(NewsListUI.this));
				getNewsList(1);
			}
		});
		super.onCreate(savedInstanceState);
		mPullToRefresh.setRefreshing();
		mPullToRefresh.getOnRefreshListener().onRefresh();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.list_footer_content) {
			loadProgressBar.setVisibility(View.VISIBLE);
			getNewsList(page + 1);
		} else {
			super.onClick(v);
		}
	}

	/**
	 * GET newsa/GetNewsList {ModuleType, Size, Page}：返回 Result、HasMore 与 Info[]
	 */
	private void getNewsList(final int pageIndex) {
		RequestParams params = new RequestParams();
		params.put("ModuleType", String.valueOf(type));
		params.put("Size", String.valueOf(PAGE_SIZE));
		params.put("Page", String.valueOf(pageIndex));
		ResponseJsonClient.get(Constants.GET_NEWS_LIST_PATH, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				JSONArray info = response.optBoolean("Result") ? response.optJSONArray("Info") : null;
				if (info == null) {
					showToast(R.string.global_request_nodata);
					return;
				}
				List<NewsListBean> beans = new ArrayList<NewsListBean>();
				for (int i = 0; i < info.length(); i++) {
					beans.add(new NewsListBean(info.optJSONObject(i)));
				}
				saveToDB(beans, pageIndex == 1);
				page = pageIndex;
				footerLayout.setVisibility(response.optBoolean("HasMore") ? View.VISIBLE : View.GONE);
				showFromDB();
			}

			@Override
			public void onFailure(Throwable e, String content) {
				showToast(R.string.global_failed_network);
			}

			@Override
			public void onFinish() {
				mPullToRefresh.onRefreshComplete();
				loadProgressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 第一页替换本地表（保留已读标记），以后各页追加
	 */
	private void saveToDB(List<NewsListBean> beans, boolean replace) {
		DataBaseHelper db = new DataBaseHelper(this);
		Set<Integer> read = new HashSet<Integer>();
		Cursor cursor = db.selectByConditions(TABLE + type, "news_is_read=1", null);
		for (boolean more = cursor != null && cursor.moveToFirst(); more; more = cursor.moveToNext()) {
			read.add(cursor.getInt(cursor.getColumnIndex("news_msg_id")));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (replace) {
			db.deleteAll(TABLE + type);
		}
		for (NewsListBean bean : beans) {
			ContentValues cv = new ContentValues();
			cv.put("news_msg_id", bean.getMsgID());
			cv.put("news_catagory_id", 0);
			cv.put("news_title", bean.getTitle());
			cv.put("news_summary", bean.getSummary());
			cv.put("news_icon_file_id", bean.getIconFileID());
			cv.put("news_type", bean.getIconType());
			cv.put("news_order_num", bean.getOrderNum());
			cv.put("news_is_read", read.contains(bean.getMsgID()));
			db.insert(TABLE + type, cv);
		}
		db.close();
	}

	private void showFromDB() {
		mAdapter.setNewsList(getListFromDB(1));
		mAdapter.notifyDataSetChanged();
		List<NewsListBean> carousel = getListFromDB(2);
		newViewFlow.setVisibility(carousel.size() > 0 ? View.VISIBLE : View.GONE);
		if (carousel.size() > 0) {
			List<String> titles = new ArrayList<String>();
			for (NewsListBean bean : carousel) {
				titles.add(bean.getTitle());
			}
			imageAdapter.setList(carousel);
			viewFlow.setTopList(titles);
			viewFlow.setAdapter(imageAdapter);
			viewFlow.stopAutoFlowTimer();
			viewFlow.setmSideBuffer(carousel.size());
			viewFlow.setTimeSpan(3000L);
			viewFlow.setSelection(carousel.size() * 1000);
			viewFlow.startAutoFlowTimer();
		}
	}

	private List<NewsListBean> getListFromDB(int iconType) {
		List<NewsListBean> beans = new ArrayList<NewsListBean>();
		DataBaseHelper db = new DataBaseHelper(this);
		Cursor cursor = db.selectByConditionsAndOrder(TABLE + type, "news_type=?",
				new String[] { String.valueOf(iconType) }, "news_order_num DESC");
		for (boolean more = cursor != null && cursor.getCount() > 0; more; more = cursor.moveToNext()) {
			NewsListBean bean = new NewsListBean();
			bean.setMsgID(cursor.getInt(cursor.getColumnIndex("news_msg_id")));
			bean.setTitle(cursor.getString(cursor.getColumnIndex("news_title")));
			bean.setSummary(cursor.getString(cursor.getColumnIndex("news_summary")));
			bean.setIconFileID(cursor.getString(cursor.getColumnIndex("news_icon_file_id")));
			bean.setIconType(iconType);
			bean.setOrderNum(cursor.getInt(cursor.getColumnIndex("news_order_num")));
			bean.setRead(cursor.getInt(cursor.getColumnIndex("news_is_read")) > 0);
			beans.add(bean);
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return beans;
	}

	/**
	 * 列表项被点开后记为已读
	 */
	public void updateReadInDB(int position) {
		DataBaseHelper db = new DataBaseHelper(this);
		ContentValues cv = new ContentValues();
		cv.put("news_is_read", true);
		db.updateItem(TABLE + type, "news_msg_id=?",
				new String[] { String.valueOf(mAdapter.getNewsList().get(position).getMsgID()) }, cv);
		db.close();
	}
}
