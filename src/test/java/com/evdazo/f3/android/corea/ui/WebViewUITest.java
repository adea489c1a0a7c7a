package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.module.shellh.HomeUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WebViewUITest {
	static {
		Stand.server();
	}

	/** The gallery app that answers the picture request. */
	public static class Gallery extends ContentProvider {
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theWebTabLoadsItsPageWithClientParametersAndItsLinksAndScriptsReachTheApp() throws Exception {
		new PreferencesManager(RuntimeEnvironment.getApplication()).savePreference("SHELL_SHOWHELP_VERSIONCODE",
				Engine.getVersionCode(RuntimeEnvironment.getApplication()));
		Stand.embedding();
		HomeUI shell = Robolectric.buildActivity(HomeUI.class).setup().get();
		((LinearLayout) shell.findViewById(R.id.home_bottom_layout)).getChildAt(3).performClick();
		Stand.waitFor(() -> shell.getLocalActivityManager().getCurrentActivity() instanceof WebViewUI);
		WebViewUI web = (WebViewUI) shell.getLocalActivityManager().getCurrentActivity();
		WebView view = (WebView) web.findViewById(R.id.framework_webview_container);
		String url = shadowOf(view).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://wap.example/index.html?sf=app&ecid=602727&moduletype=12"));
		assertTrue(url, url.contains("&platform=a&imei=") && url.contains("&width=" + web.getResources().getDisplayMetrics().widthPixels));

		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "native://?module_id=3&module_type=3&title=资讯");
		Intent module = shadowOf(web).getNextStartedActivity();
		assertEquals("com.evdazo.f3.android.module.infoa.NewsListUI", module.getComponent().getClassName());
		assertEquals("资讯", module.getStringExtra("title"));
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/help.htm");
		assertEquals("file:///android_asset/help.htm", shadowOf(view).getLastLoadedUrl());

		((WebViewJSInvokeService) shadowOf(view).getJavascriptInterface("android")).invoke("uploadLocalFile",
				"{\"upload_url\":\"http://upload.example/app/upload!index.action?\",\"content_type\":\"image/*\",\"token\":\"web\"}", "uploaded");
		UploadLocalFile upload = Stand.next(web);
		Intent pick = shadowOf(upload).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Gallery.picture = File.createTempFile("pick", ".png");
		try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
		Stand.waitFor(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:uploaded("));
		assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().contains("上传成功"));
		assertTrue(upload.isFinishing());
	}
}
