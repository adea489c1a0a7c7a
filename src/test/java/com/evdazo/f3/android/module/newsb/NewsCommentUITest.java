package com.evdazo.f3.android.module.newsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec602727.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

import stub.server.News;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentUITest {
	static {
		Stand.server();
	}

	static NewsCommentUI open(String phone) {
		PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
		prefs.setUserNewId("10001");
		prefs.setUserNewPhone(phone);
		Intent intent = new Intent().putExtra("msgID", "101").putExtra("module_type", 1);
		return Robolectric.buildActivity(NewsCommentUI.class, intent).setup().get();
	}

	static ListView list(NewsCommentUI ui, int rows) {
		ListView list = ((PullToRefreshListView) ui.findViewById(R.id.comment_lv)).getRefreshableView();
		Stand.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The text of the latest message dialog (other dialogs, such as a loading one, may come after it). */
	static String message() {
		List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			TextView text = (TextView) shown.get(i).findViewById(R.id.framework_message_tv);
			if (text != null) {
				return text.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void repliesToAFloorAreStoredUnderTheSignedInUser() {
		int count = News.comments("101").size();
		NewsCommentUI ui = open("13800138000");
		EditText edit = org.robolectric.util.ReflectionHelpers.getField(ui, "content_et");
		ListView list = list(ui, count);
		View oldest = list.getAdapter().getView(count - 1, null, list);
		assertEquals("139****9000", text(oldest, R.id.comment_phone));
		assertEquals("1楼", text(oldest, R.id.comment_floor));

		oldest.findViewById(R.id.comment_floor).performClick();
		Stand.waitFor(() -> ui.findViewById(R.id.comment_replay).getVisibility() == View.VISIBLE);
		assertEquals("回复给1楼", text(ui.getWindow().getDecorView(), R.id.comment_replay));
		edit.setText("同意楼上");
		ui.findViewById(R.id.btn_top_right).performClick();
		list(ui, count + 1);
		JsonObject added = News.comments("101").get(count);
		assertEquals("13800138000", added.get("Msisdn").getAsString());
		assertEquals("回复给1楼：", added.get("ReplyTitle").getAsString());
		assertEquals(String.valueOf(count + 1), added.get("Floor").getAsString());

		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("138****8000", text(newest, R.id.comment_phone));
		assertEquals("回复给1楼：同意楼上", text(newest, R.id.comment_content));
		assertEquals(View.GONE, ui.findViewById(R.id.comment_replay).getVisibility());
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void emptyOrRefusedCommentsAreNotAdded() {
		List<JsonObject> before = News.comments("101");
		NewsCommentUI ui = open("13700000000");
		EditText edit = org.robolectric.util.ReflectionHelpers.getField(ui, "content_et");
		list(ui, before.size());
		ui.findViewById(R.id.btn_top_right).performClick();
		assertEquals("请输入评论内容", message());

		edit.setText("路过");
		ui.findViewById(R.id.btn_top_right).performClick();
		Stand.waitFor(() -> "发表评论失败！".equals(message()));
		assertEquals(before.size(), News.comments("101").size());
	}

	@Test
	public void commentTimesReadAsAgoThenAsDates() {
		long now = System.currentTimeMillis();
		assertTrue(NewsCommentAdapter.getCommentTimeStr(new Date(now - 30 * 1000L)).endsWith("秒前"));
		assertEquals("5分前", NewsCommentAdapter.getCommentTimeStr(new Date(now - 5 * 60 * 1000L)));
		assertEquals("3小时前", NewsCommentAdapter.getCommentTimeStr(new Date(now - 3 * 3600 * 1000L - 1000)));
		assertTrue(NewsCommentAdapter.getCommentTimeStr(new Date(now - 3 * 86400 * 1000L)).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertTrue(NewsCommentAdapter.getCommentTimeStr(new Date(now - 40 * 86400 * 1000L)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}
}
