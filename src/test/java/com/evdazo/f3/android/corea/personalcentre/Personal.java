package com.evdazo.f3.android.corea.personalcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stub.server.Users;

/** Test support for the personal centre: accounts made on the stand-in server, and driving the screens. */
final class Personal {
	private static final Random RANDOM = new Random();

	static String phone() {
		return "137" + String.format("%08d", RANDOM.nextInt(100000000));
	}

	/** Posts a JSON body to the user centre's api.example action, as the app does, and returns the answer. */
	static JsonObject call(String action, String... keyValues) {
		JsonObject body = new JsonObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			body.addProperty(keyValues[i], keyValues[i + 1]);
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/app/" + action).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A user registered by phone with password 123456; returns the id. */
	static String register(String phone) {
		call("app_terminal_login!getCaptcha.action", "Msisdn", phone, "OperType", "1");
		return call("app_terminal_login!register.action", "Msisdn", phone, "Password", "123456", "VerificationCode",
				Users.lastCode(phone, 1)).getAsJsonObject("data").get("UserId").getAsString();
	}

	/** A WeChat account without phone or password; returns the id. */
	static String wechatUser() {
		return call("app_terminal_login!oathLogin.action", "PlatformType", "6", "OpenId", "wx-" + phone(), "NickName", "微信用户")
				.getAsJsonObject("data").get("UserId").getAsString();
	}

	/** Marks the user as logged in on this device, as LoginUI leaves it. */
	static PreferencesManager logIn(String id, String phone) {
		PreferencesManager p = new PreferencesManager(RuntimeEnvironment.getApplication());
		p.setUserNewId(id);
		p.setUserNewPhone(phone);
		return p;
	}

	static String field(String id, String key) {
		return Users.snapshot(id).get(key).getAsString();
	}

	/** The centre as the shell's "我的" item opens it. */
	static CentreUI centre() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CentreUI.class).putExtra("module_type", 10).putExtra("title", "我的");
		return Robolectric.buildActivity(CentreUI.class, i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Stand.waitFor(() -> true);
	}

	private static List<Toast> toasts;
	private static int seen;

	/** Waits for a toast with this text after those already waited for (screens left open may toast too). */
	static void toast(String text) {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		if (shown != toasts) {
			toasts = shown;
			seen = 0;
		}
		Stand.waitFor(() -> {
			for (int i = seen; i < shown.size(); i++) {
				if (text.equals(ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text"))) {
					seen = i + 1;
					return true;
				}
			}
			return false;
		});
	}

	/** Answers the gallery's pick and then the crop app, which leaves the cropped picture in temp.jpg. */
	static void pickAndCrop(Activity a) throws IOException {
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		new File(Constants.TT_DOWNLOAD_ROOT).mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(Constants.TT_DOWNLOAD_ROOT, "temp.jpg"))) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** The text of the message dialog that showMsg put up last. */
	static String msg() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return ((TextView) d.findViewById(R.id.framework_message_tv)).getText().toString();
	}

	/** Clicks the one view under root that shows this text. */
	static void press(View root, String title) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		found.get(0).performClick();
		Stand.waitFor(() -> true);
	}

	/** Clicks the button with this title on the dialog shown last (the action sheet). */
	static void choose(String title) {
		press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title);
	}

	/** Waits for the child to finish and hands its result to the parent that started it for a result. */
	static void returned(Activity parent, Activity child) {
		Stand.waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Stand.waitFor(() -> true);
	}
}
