package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec602727.android.R;

/**
 * 支付结果：payresult 0 成功，1 失败；离开时总是回报 RESULT_OK，由订单页一路关闭
 */
public class PayResultUI extends UI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_payresult);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("支付结果");
		boolean ok = getIntent().getIntExtra("payresult", 1) == 0;
		((ImageView) findViewById(R.id.iv_pay_result)).setImageResource(ok ? R.drawable.module_ecb_pay_success
				: R.drawable.module_ecb_pay_failed);
		((TextView) findViewById(R.id.tv_pay_result)).setText((ok ? "订单提交成功" : "订单提交失败") + "\n订单号："
				+ getIntent().getStringExtra("orderId"));
		findViewById(R.id.btn_pay_result).setOnClickListener(this);
		setResult(RESULT_OK);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_pay_result) {
			finish();
		}
	}
}
