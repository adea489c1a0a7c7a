package com.evdazo.f3.android.module.snsb;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import stub.server.StubServer;

/** Test support for the circles: the circles item opened as the shell opens it, and a few view look-ups. */
final class Sns {
	static {
		Stand.server();
		// Android's URLConnection.getContent() gives the stream for any type (AsyncFileLoader and SNSAsyncImageLoader
		// cast it so); the JDK's desktop module would turn image/* into AWT objects. The JVM answers as Android does.
		try {
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	/** Seeds the stand-in server afresh (every area reloads its data), signs in and opens the item. */
	static YYCircleListUI open(String userId, String phone) {
		new StubServer();
		PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
		prefs.setUserNewId(userId);
		prefs.setUserNewPhone(phone);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YYCircleListUI.class);
		intent.putExtra("title", "圈子");
		intent.putExtra("module_type", 4);
		return Robolectric.buildActivity(YYCircleListUI.class, intent).setup().get();
	}

	/** The circle list once the server's answer is shown. */
	static ListView circles(YYCircleListUI ui, int count) {
		ListView list = ((com.evdazo.f3.android.util.udview.PullToRefreshListView) ui.findViewById(R.id.pullable_scroll)).getRefreshableView();
		Stand.waitFor(() -> list.getAdapter() instanceof SNSCircleListAdapter && list.getAdapter().getCount() == count && list.getChildCount() == count);
		return list;
	}

	/** The row of the list whose text view (by id) reads the given text. */
	static View row(ListView list, int textId, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			View tv = row.findViewById(textId);
			if (tv instanceof android.widget.TextView && text.equals(((android.widget.TextView) tv).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
