/*
 * Member points recharge screen. On creation it inflates its layout, hides the title image and
 * sets the title text. It then posts a small JSON request for the initial recharge options and
 * logs how many entries come back. Network errors are logged and shown as a server-failure toast.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.basentity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec602727.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员积分充值
 */
public class MemberShipRecharge extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and setTitle runs after both, so the
        // findViewById calls in setTitle see this layout's views.
        setContentView(R.layout.framework_usercentre_membership_recharge);
        super.onCreate(savedInstanceState);
        setTitle();
        getReChargeData();
    }

    private void setTitle() {
        findViewById(R.id.content_title_img).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
        tvTitle.setText(getString(R.string.membership_card_recharge));
        // The left title-bar button reports its clicks to this activity's onClick.
        tbGetButtonLeft().setOnClickListener(this);
    }

    private void getReChargeData() {
        // The body is a two-entry map that Gson serialises into a JSON object with string keys
        // client and ecid.
        Map map = new HashMap();
        map.put("client", "android");
        map.put("ecid", "602727");
        Gson gson = new Gson();
        String json = gson.toJson(map);
        String url = "http://192.168.1.26:10123/memberrechargeclient/member_recharge_client!getInitRechargeInfo.action";
        // The callback is typed for a Response4Java that wraps a list of MemberRechargeInfo.
        HttpManager.postAsync(url, json, new HttpManager.ResultCallback<Response4Java<List<MemberRechargeInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {
                LogManager.d("UI--->getReChargeData onError: " + e);
                showToast(R.string.loading_server_failure);
            }

            @Override
            public void onResponse(Response4Java<List<MemberRechargeInfo>> response) {
                // Only a successful response is read; an unsuccessful one shows nothing to the
                // user.
                if (response.success()) {
                    List<MemberRechargeInfo> data = response.getData();
                    LogManager.d("UI--->getReChargeData onResponse size: " + response.getData().size());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                finish();
                break;
        }
    }
}
