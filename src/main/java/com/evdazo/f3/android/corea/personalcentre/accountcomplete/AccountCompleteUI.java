package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.os.Bundle;

import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.ec602727.android.R;

/**
 * 账号补全：先显示绑定手机号页，可转到注册手机号（获取验证码、输入验证码、设置密码）
 */
public class AccountCompleteUI extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_user_account_complete_frame_layout);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getString(R.string.usercenre_account_complete_title));
		initFragmentManager();
		mFragmentManager.beginTransaction().add(R.id.account_frame_layout, new AccountCompleteFragment()).commit();
	}
}
