package com.evdazo.f3.android.module.infoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsListUITest {
	static {
		Stand.server();
	}

	static NewsListUI open() {
		Intent intent = new Intent().putExtra("module_type", 3).putExtra("title", "资讯");
		return Robolectric.buildActivity(NewsListUI.class, intent).setup().get();
	}

	static ListView list(NewsListUI ui, int rows) {
		ListView list = ((PullToRefreshListView) ui.findViewById(R.id.news_listV)).getRefreshableView();
		Stand.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void infoListOpensTheDetailWhichSharesThroughTheShareMenu() {
		NewsListUI ui = open();
		ListView list = list(ui, 2);
		assertEquals(View.VISIBLE, ui.findViewById(R.id.newsviewflow).getVisibility());
		assertEquals("年终购物节攻略", ((TextView) ui.findViewById(R.id.viewflowtext)).getText().toString());
		assertEquals("冬季养生小常识", ((TextView) row(list, 0).findViewById(R.id.news_title)).getText().toString());
		row(list, 0).performClick();
		assertEquals(Color.GRAY, ((TextView) row(list, 0).findViewById(R.id.news_title)).getCurrentTextColor());

		NewsDetailUI detail = Stand.next(ui);
		TTWebView web = (TTWebView) detail.findViewById(R.id.webView);
		Stand.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("冬季养生小常识"));
		assertTrue(html.contains("坚持适度运动，增强抵抗力。"));
		assertTrue(html.contains("GetFile?FileID=16A085"));
		detail.findViewById(R.id.btn_top_right).performClick();
		assertTrue(shadowOf(detail.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void readMarksOutliveARefresh() {
		NewsListUI ui = open();
		ListView list = list(ui, 2);
		row(list, 1).performClick();
		NewsListAdapter adapter = (NewsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Object before = adapter.getNewsList();
		((PullToRefreshListView) ui.findViewById(R.id.news_listV)).getOnRefreshListener().onRefresh();
		Stand.waitFor(() -> adapter.getNewsList() != before);
		assertEquals(Color.GRAY, ((TextView) row(list, 1).findViewById(R.id.news_title)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) row(list, 0).findViewById(R.id.news_title)).getCurrentTextColor());
	}

	@Test
	public void aMissingInfoSaysThereIsNoData() {
		NewsDetailUI detail = Robolectric.buildActivity(NewsDetailUI.class, new Intent().putExtra("msgID", 999)).setup().get();
		Stand.waitFor(() -> ShadowToast.showedToast("暂无数据"));
		detail.findViewById(R.id.btn_top_right).performClick();
	}
}
