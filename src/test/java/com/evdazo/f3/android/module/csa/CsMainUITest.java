package com.evdazo.f3.android.module.csa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.ShellBase.ShellContainer;
import com.evdazo.f3.android.module.shellh.HomeUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import stub.server.Chat;

@RunWith(RobolectricTestRunner.class)
public class CsMainUITest {
	static {
		System.setProperty("stub.chat.hold", "1000");
		Stand.server();
	}

	/** The chat's user when the client has no registered id (PreferencesManager.getUserId's default). */
	private static final String USER = "99999";
	private static final String CACHE = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5("getcustomerservice8");

	private ActivityController<CsMainUI> controller;

	@Before
	public void clean() {
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.getWritableDatabase().execSQL("DROP TABLE IF EXISTS csa1_message_table_8");
		db.close();
		File[] cached = new File(Constants.TT_IMG_CACHE_FOLDE).listFiles();
		for (int i = 0; cached != null && i < cached.length; i++) {
			cached[i].delete();
		}
		new File(Constants.TT_IMG_CACHE_FOLDE).delete();
	}

	/** Closes the chat and lets its last poll (held up to one second) end. */
	@After
	public void close() throws InterruptedException {
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
			Thread.sleep(1500);
		}
	}

	private static Intent entry(int moduleType) {
		return new Intent(RuntimeEnvironment.getApplication(), CsMainUI.class).putExtra("module_type", moduleType).putExtra("title", "客服");
	}

	/** Opens the chat as the shell does and waits for its staff tabs and its long poll. */
	private CsMainUI open(int moduleType, int tabs) {
		return started(entry(moduleType), tabs);
	}

	private CsMainUI started(Intent intent, int tabs) {
		controller = Robolectric.buildActivity(CsMainUI.class, intent).setup();
		CsMainUI ui = controller.get();
		Stand.waitFor(() -> tab(ui, tabs - 1) != null && Chat.held(USER) > 0);
		return ui;
	}

	/** A logged-in user taps the chat item (the seventh) on the home screen. */
	private CsMainUI openFromTheHomeScreen() {
		Context ctx = RuntimeEnvironment.getApplication();
		new PreferencesManager(ctx).setUserNewId("10001");
		new PreferencesManager(ctx).savePreference("SHELL_SHOWHELP_VERSIONCODE", Engine.getVersionCode(ctx));
		ShellContainer.versionIsChecked = true;
		Stand.embedding();
		HomeUI shell = Robolectric.buildActivity(HomeUI.class).setup().get();
		Stand.waitFor(() -> shell.getLocalActivityManager().getCurrentActivity() != null);
		Activity home = shell.getLocalActivityManager().getCurrentActivity();
		ListView grid = home.findViewById(R.id.lv_home);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_headseven).performClick();
		Stand.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(CsMainUI.class.getName(), intent.getComponent().getClassName());
		assertEquals("客服", intent.getStringExtra("title"));
		return started(intent, 2);
	}

	private static Button tab(Activity ui, int i) {
		return (Button) ((LinearLayout) ui.findViewById(R.id.service_kind_bg)).getChildAt(i);
	}

	private static ChatMsgViewAdapter adapter(Activity ui) {
		return (ChatMsgViewAdapter) ((android.widget.HeaderViewListAdapter) ((ListView) ui.findViewById(R.id.csa_listview)).getAdapter()).getWrappedAdapter();
	}

	private static List<ChatMsgItem> items(Activity ui) {
		List<ChatMsgItem> list = new ArrayList<>();
		for (int i = 0; i < adapter(ui).getCount(); i++) {
			list.add((ChatMsgItem) adapter(ui).getItem(i));
		}
		return list;
	}

	private static View bubble(Activity ui, int i) {
		return adapter(ui).getView(i, null, (ListView) ui.findViewById(R.id.csa_listview));
	}

	private static void send(Activity ui, String text) {
		((EditText) ui.findViewById(R.id.csa_editmsg)).setText(text);
		ui.findViewById(R.id.csa_send).performClick();
	}

	/** A staff member's reply to the user, posted as the staff's own client does. */
	private static void reply(int csid, String text) throws Exception {
		JSONObject json = new JSONObject().put("Msisdn", USER).put("CSID", csid).put("Message", text);
		assertTrue(new Response().execute(Constants.GetCsaUrl("staffreply", 8), json).getBoolean("result"));
	}

	private static JSONObject last(int csid) throws Exception {
		List<com.google.gson.JsonObject> list = Chat.messages(USER, csid);
		return new JSONObject(list.get(list.size() - 1).toString());
	}


	/** Long-presses a message's text and picks an item of the context menu. */
	private static void longPress(Activity ui, int position, int menuItem) {
		ListView list = ui.findViewById(R.id.csa_listview);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		row.findViewById(R.id.csa_content).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(menuItem);
	}

	@Test
	public void staffTabsSwitchAndReloadThatStaffsMessages() {
		CsMainUI ui = openFromTheHomeScreen();
		int black = ui.getResources().getColor(R.color.global_black), gray = ui.getResources().getColor(R.color.global_dark_gray);
		assertEquals(View.VISIBLE, ui.findViewById(R.id.horizontalview).getVisibility());
		assertEquals("售前咨询", tab(ui, 0).getText().toString());
		assertEquals("售后服务", tab(ui, 1).getText().toString());
		assertEquals(black, tab(ui, 0).getCurrentTextColor());
		assertEquals(ui.findViewById(R.id.horizontalview).getHeight(), tab(ui, 0).getHeight());
		assertTrue(new File(CACHE).exists());

		tab(ui, 1).performClick();
		assertEquals(gray, tab(ui, 0).getCurrentTextColor());
		assertEquals(black, tab(ui, 1).getCurrentTextColor());
		send(ui, "售后的问题");
		Stand.waitFor(() -> items(ui).get(0).getStatus() == 1);
		tab(ui, 0).performClick();
		assertEquals(0, items(ui).size());
		tab(ui, 1).performClick();
		assertEquals("售后的问题", items(ui).get(0).getMsgStr());
	}

	@Test
	public void oneStaffHidesTheTabBarAndNoStaffSaysSo() {
		controller = Robolectric.buildActivity(CsMainUI.class, entry(28)).setup();
		Stand.waitFor(() -> ShadowToast.showedToast("暂无新信息"));
		controller.pause().stop().destroy();

		CsMainUI ui = open(18, 1);
		assertEquals("在线客服", tab(ui, 0).getText().toString());
		assertEquals(View.GONE, ui.findViewById(R.id.horizontalview).getVisibility());
	}

	@Test
	public void cachedStaffShowAtOnceThenFollowTheServer() throws Exception {
		FileUtils.createDirs(Constants.TT_IMG_CACHE_FOLDE, true);
		FileUtils.writeFile("{\"result\":true,\"info\":[{\"csid\":800,\"ecid\":\"602727\",\"eccid\":\"1\",\"duty\":\"旧标签\",\"name\":\"小美\",\"ordernum\":1}]}", CACHE, "utf-8");
		controller = Robolectric.buildActivity(CsMainUI.class, entry(8)).create();
		CsMainUI ui = controller.get();
		assertEquals("旧标签", tab(ui, 0).getText().toString());
		assertEquals(null, tab(ui, 1));

		controller.start().resume().visible();
		Stand.waitFor(() -> tab(ui, 1) != null);
		assertEquals("售前咨询", tab(ui, 0).getText().toString());
		assertEquals(ui.getResources().getColor(R.color.global_black), tab(ui, 0).getCurrentTextColor());
		assertTrue(FileUtils.readFile(CACHE, "utf-8").contains("售后服务"));

		// the poll leaves the shared task queue free, and none goes on once the chat is closed
		AtomicBoolean queued = new AtomicBoolean();
		AsyncTask.execute(() -> queued.set(true));
		Stand.waitFor(queued::get);
		close();
		for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(50)) {
			assertEquals(0, Chat.held(USER));
		}
	}

	@Test
	public void sendTextShowsSendingThenSent() throws Exception {
		CsMainUI ui = open(8, 2);
		send(ui, "");
		assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
		assertEquals(0, items(ui).size());

		send(ui, "你好");
		assertEquals(0, items(ui).get(0).getStatus());
		assertEquals(View.VISIBLE, bubble(ui, 0).findViewById(R.id.progressbar).getVisibility());
		Stand.waitFor(() -> items(ui).get(0).getStatus() == 1);
		assertEquals(View.GONE, bubble(ui, 0).findViewById(R.id.progressbar).getVisibility());
		assertEquals("你好", last(801).getString("message"));
		assertEquals(last(801).getString("msgid"), items(ui).get(0).getMsgId());
	}

	@Test
	public void sendShowsFailedWhenTheServerCannotBeReached() {
		CsMainUI ui = open(8, 2);
		String server = Constants.domainUrl;
		Constants.domainUrl = "http://127.0.0.1:1/";
		try {
			send(ui, "发不出去");
			Stand.waitFor(() -> items(ui).get(0).getStatus() == -1);
		} finally {
			Constants.domainUrl = server;
		}
		assertEquals(View.VISIBLE, bubble(ui, 0).findViewById(R.id.failimage).getVisibility());
		assertEquals(View.GONE, bubble(ui, 0).findViewById(R.id.progressbar).getVisibility());
	}

	@Test
	public void liveReplyArrivesThroughTheLongPoll() throws Exception {
		CsMainUI ui = open(8, 2);
		reply(801, "您好，有什么可以帮您？");
		Stand.waitFor(() -> items(ui).size() == 1);
		ChatMsgItem item = items(ui).get(0);
		assertTrue(item.isComMeg());
		assertEquals("您好，有什么可以帮您？", item.getMsgStr());
		assertEquals("小美:", ((TextView) bubble(ui, 0).findViewById(R.id.csa_name)).getText().toString());
		assertEquals("pushmessage", last(801).getString("via"));
	}

	@Test
	public void offlineRepliesArriveWhenTheTabsAreBuilt() throws Exception {
		reply(802, "您离开时的回复");
		CsMainUI ui = open(8, 2);
		Stand.waitFor(() -> !"0".equals(MessageManager.getMaxId(ui, 8, 802)));
		assertEquals("getmessage", last(802).getString("via"));
		tab(ui, 1).performClick();
		assertEquals("您离开时的回复", items(ui).get(0).getMsgStr());
		assertEquals("小刚", items(ui).get(0).getName());
	}

	@Test
	public void olderMessagesComeTenAtATime() {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SQLiteDatabase db = new DataBaseHelper(ctx).getWritableDatabase();
		// a mounted card leaves the messages in the app's own storage
		assertTrue(db.getPath().startsWith(ctx.getFilesDir().getPath()));
		CsaDatabase.createNewsTable(8, db);
		List<ChatMsgItem> old = new ArrayList<>();
		for (int i = 1; i <= 12; i++) {
			ChatMsgItem item = new ChatMsgItem();
			item.setCsId(801);
			item.setMsgId("old" + i);
			item.setMsgStr("消息" + i);
			item.setName("我");
			item.setAddTime("2024/05/01 10:00:00");
			item.setStatus(1);
			old.add(item);
		}
		MessageManager.saveMessageToDB(ctx, old, 8);

		CsMainUI ui = open(8, 2);
		assertEquals(10, items(ui).size());
		assertEquals("消息3", items(ui).get(0).getMsgStr());
		assertEquals(View.GONE, bubble(ui, 1).findViewById(R.id.rl_time).getVisibility());
		View more = ui.findViewById(R.id.list_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertEquals(12, items(ui).size());
		assertEquals("消息1", items(ui).get(0).getMsgStr());
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void longPressDeletesCopiesAndResends() throws Exception {
		CsMainUI ui = open(8, 2);
		send(ui, "请帮我查订单");
		Stand.waitFor(() -> items(ui).get(0).getStatus() == 1);
		reply(801, "好的");
		Stand.waitFor(() -> items(ui).size() == 2);

		longPress(ui, 0, 1);
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) ui.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("请帮我查订单", clip.getText().toString());

		longPress(ui, 0, 2);
		assertEquals(0, items(ui).get(0).getStatus());
		Stand.waitFor(() -> items(ui).get(0).getStatus() == 1);
		assertEquals(2, Chat.messages(USER, 801).stream().filter(m -> m.get("message").getAsString().equals("请帮我查订单")).count());

		longPress(ui, 1, 0);
		assertEquals("删除消息成功", ShadowToast.getTextOfLatestToast());
		tab(ui, 1).performClick();
		tab(ui, 0).performClick();
		assertEquals(1, items(ui).size());
		assertEquals("请帮我查订单", items(ui).get(0).getMsgStr());
	}

	@Test
	public void emoticonsGoFromThePanelIntoTheTextAndTheBubbles() {
		CsMainUI ui = open(8, 2);
		ui.findViewById(R.id.send_face_btn).performClick();
		View panel = ui.findViewById(R.id.faces_fl);
		Stand.waitFor(() -> panel.getVisibility() == View.VISIBLE && panel.findViewWithTag(2) != null);
		panel.findViewWithTag(2).performClick();
		EditText input = ui.findViewById(R.id.msg_et);
		assertEquals("[face003]", input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, 9, ImageSpan.class).length);

		ui.findViewById(R.id.send_btn).performClick();
		assertEquals("", input.getText().toString());
		assertEquals("[face003]", items(ui).get(0).getMsgStr());
		CharSequence shown = ((TextView) bubble(ui, 0).findViewById(R.id.csa_content)).getText();
		assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
		Stand.waitFor(() -> items(ui).get(0).getStatus() == 1);
	}

	/** The gallery: the media provider gives the picked picture's file path, or no row when it has none. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			if (path != null) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void pick(CsMainUI ui, String path) {
		Gallery.path = path;
		Robolectric.buildContentProvider(Gallery.class).create("media");
		ui.findViewById(R.id.csa_send_pic_btn).performClick();
		Intent chooser = shadowOf(ui).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(ui).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	@Test
	public void pictureFromTheGalleryIsUploaded() throws Exception {
		File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		CsMainUI ui = open(8, 2);
		pick(ui, jpg.getPath());
		java.lang.reflect.Field imgUrl = CsMainUI.class.getDeclaredField("imgUrl");
		imgUrl.setAccessible(true);
		Stand.waitFor(() -> {
			try {
				return imgUrl.get(ui) != null;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		java.io.InputStream stored = new java.net.URL("http://upload.example/csa/files/" + imgUrl.get(ui)).openStream();
		assertEquals(0xFF, stored.read());
		assertEquals(0xD8, stored.read());
		stored.close();
	}

	@Test
	public void aPickedItemWithoutAFileIsRefused() {
		CsMainUI ui = open(8, 2);
		pick(ui, null);
		assertEquals("载入图片失败，请重新选择", ShadowToast.getTextOfLatestToast());
	}
}
