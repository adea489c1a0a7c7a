package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.ec602727.android.R;

/**
 * 放一个 Fragment 的界面：商铺信息（ShopInfoFragment）或预订（ReserveFragment），标题为 extra "title"
 */
public class OneFragmentActivity extends BaseFragmentActivity {
	private static final String FRAGMENT = "fragment";
	private static final String ARGS = "args";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecc_one_frament_activity);
		initUIResource();
		if (savedInstanceState == null) {
			Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT),
					getIntent().getBundleExtra(ARGS));
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}

	public static Intent createIntent(Context context, Class<? extends Fragment> fragment, Bundle args, String title) {
		Intent intent = new Intent(context, OneFragmentActivity.class);
		intent.putExtra(FRAGMENT, fragment.getName());
		intent.putExtra(ARGS, args);
		intent.putExtra("title", title);
		return intent;
	}
}
