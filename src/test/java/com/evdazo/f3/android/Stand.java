package com.evdazo.f3.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import stub.server.StubServer;

/** Test support: the stand-in server, waiting on the main looper, and following started activities. */
public final class Stand {
	private static StubServer server;

	/**
	 * Starts the stand-in server once per Robolectric sandbox (every test shares one: robolectric.properties sets the
	 * one configuration) and points the app (settings and proxy) at it on every call.
	 */
	public static synchronized StubServer server() {
		if (server == null) {
			// the native graphics set up their JNI constants once, on the first thread that needs them; an image
			// loader's thread doing so can abort the JVM, so the test's main thread does it before any screen starts
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
			try {
				server = StubServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		String port = String.valueOf(server.port());
		System.setProperty("f3.server", "http://127.0.0.1:" + port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		// https through the server's CONNECT port, trusting the certificate it made for this run
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(server.clientTls().getSocketFactory());
		return server;
	}

	/** Runs the main looper (advancing its clock) until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Builds and starts (create, start, resume) the activity that was started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		embedding();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets the shells embed their tabs' activities (LocalActivityManager): on launching one, the framework asks the
	 * SDK sandbox (behind a feature flag) through a system context that Robolectric does not have; the flag is turned
	 * off here.
	 */
	public static void embedding() {
		try {
			Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
			Class<?> type = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
			Object original = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
			if (!Proxy.isProxyClass(original.getClass())) {
				ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
						(proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : method.invoke(original, args)));
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
