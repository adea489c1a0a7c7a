/*
 * Shows the membership card menu and requests the member's data as soon as the screen opens.
 * onCreate sets the layout, runs the base class, creates the preferences manager, wires the five
 * rows to this activity's onClick, and then calls getMemberData. Taps on the balance, recharge and
 * info rows each open their own screen. The explanation and store rows share the listener but
 * match no case, so tapping them does nothing. The member request sends the saved user id as JSON,
 * and the reply is only logged.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.basentity.Response;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

import java.util.HashMap;
import java.util.Map;

public class MemberShipCard extends UI {

    private RelativeLayout mMoneyBalanceRl;
    private RelativeLayout mMemberShipRechargeRl;
    private RelativeLayout mMemberShipInfoRl;
    private RelativeLayout mMemberShipExplainRl;
    private RelativeLayout mMemberStoreInfoRl;

    /**
     * Must be created before getMemberData runs, because the request reads the saved user id from
     * it.
     */
    PreferencesManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, as in the other screens of this package.
        setContentView(R.layout.framework_usercentre_membership_card);
        super.onCreate(savedInstanceState);
        manager = new PreferencesManager(this);
        initView();
        getMemberData();
    }

    private void initView() {
        mMoneyBalanceRl = (RelativeLayout) findViewById(R.id.mine_blance_rl);
        mMemberShipRechargeRl = (RelativeLayout) findViewById(R.id.membership_card_recharge_rl);
        mMemberShipInfoRl = (RelativeLayout) findViewById(R.id.membership_card_info_rl);
        mMemberShipExplainRl = (RelativeLayout) findViewById(R.id.membership_card_explain_rl);
        mMemberStoreInfoRl = (RelativeLayout) findViewById(R.id.membership_card_store_rl);
        mMoneyBalanceRl.setOnClickListener(this);
        mMemberShipRechargeRl.setOnClickListener(this);
        mMemberShipInfoRl.setOnClickListener(this);
        mMemberShipExplainRl.setOnClickListener(this);
        mMemberStoreInfoRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handled entirely here, without calling super.onClick.
        switch (v.getId()) {
            case R.id.mine_blance_rl: {
                Intent blanceIntent = new Intent(this,MemberShipMoneyBalance.class);
                startActivity(blanceIntent);
                break;
            }
            case R.id.membership_card_recharge_rl: {
                Intent recbargeIntent = new Intent(this,MemberShipRecharge.class);
                startActivity(recbargeIntent);
                break;
            }
            case R.id.membership_card_info_rl: {
                Intent infoIntent = new Intent(this,MemberShipInfo.class);
                startActivity(infoIntent);
                break;
            }
        }
    }

    private void getMemberData() {
        // The client, ecid and userId entries are serialized by Gson into one JSON string and
        // posted with HttpManager.postAsync. An error shows the generic server-failure toast. A
        // response is written to the log and not otherwise used.
        Map mapParams = new HashMap();
        mapParams.put("client", "android");
        mapParams.put("ecid", "602727");
        mapParams.put("userId", manager.getUserNewId());

        Gson gson = new Gson();
        String paramStr = gson.toJson(mapParams);
        LogManager.d("UI--->getMemberData Params: " + paramStr);
        HttpManager.postAsync("http://wap.vendor.example/app/member_info!load.action", paramStr, new HttpManager.ResultCallback<Response<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(R.string.loading_server_failure);
            }

            @Override
            public void onResponse(Response<String> response) {
                LogManager.d("UI--->getMemberData onResponse: " + response.toString());
            }
        });

    }
}
