package com.evdazo.f3.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.WelcomeUI;

import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: the stand-in server, then the launcher activity in Robolectric; follows each started activity
 * (the splash, the help pages shown at a version's first start, the home shell),
 * prints the visible text of each screen and saves a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	static {
		System.out.println("stand-in server at http://127.0.0.1:" + Stand.server().port());
	}

	@Test
	public void startShowsTheWelcomeScreenThenTheHomeShell() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeUI.class).setup().get();
		assertTrue(show(1, welcome).contains(welcome.getString(R.string.Global_AppName)));
		Stand.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Activity shell = Stand.next(welcome);
		Activity help = Stand.next(shell);
		show(2, help);
		help.findViewById(R.id.help_btn_sure).performClick();
		shadowOf(shell).receiveResult(help.getIntent(), shadowOf(help).getResultCode(), null);
		Stand.waitFor(() -> shell.findViewById(R.id.home_progress_bar).getVisibility() == View.GONE);
		assertTrue(show(3, shell).contains("首页"));
	}

	/** Prints the screen's visible text and saves its screenshot; returns the texts. */
	static List<String> show(int index, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("== screen " + index + ": " + activity.getClass().getName());
		for (String text : texts) {
			System.out.println("   " + text);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot: " + file.getPath());
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
