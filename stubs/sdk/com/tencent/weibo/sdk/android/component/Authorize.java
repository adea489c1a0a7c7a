/*
 * Stand-in for the Tencent Weibo SDK's web sign-in screen (com.tencent.weibo.sdk.android.component.Authorize;
 * declare it in the app manifest). The app opens it only when the Tencent Weibo app is missing or too old, which
 * the stand-in AuthHelper never reports, so it has nothing to do and closes at once.
 */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
