/*
 * Prompt for a user who has not set a password. It shows the stored phone number and, if a head
 * photo URL is stored for the current user id, that photo. Both actions mark the tip as handled in
 * PreferencesManager and then finish this screen. setLater opens the personal centre with a
 * password-not-set label, and setNow opens the account completion screen.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec602727.android.R;

/**
 * 老用户设置密码提示页
 */
public class OldUserTipsToSetPassword extends UI {

    private TextView phoneTv;
    private ImageView headPhoto;
    private PreferencesManager manager;

    public static void goTips(Context context) {
        Intent intent = new Intent(context, OldUserTipsToSetPassword.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_olduser_tips);
        super.onCreate(savedInstanceState);
        manager = new PreferencesManager(this);

        // initViews must run before initData, because initData writes into the views that
        // initViews looks up.
        initViews();
        initData();
    }

    private void initData() {
        phoneTv.setText(manager.getUserNewPhone());
        // The image load is skipped when no URL is stored, which leaves the ImageView as the
        // layout set it.
        if (!TextUtils.isEmpty(manager.getUserHeadPhotourl(manager.getUserNewId()))) {
            imageLoader.displayImage(manager.getUserHeadPhotourl(manager.getUserNewId()),
                    headPhoto);
        }
    }

    private void initViews() {
        phoneTv = (TextView) findViewById(R.id.phoneTv);
        headPhoto = (ImageView) findViewById(R.id.headPhoto);
    }

    /**
     * Takes a View so it fits a layout click handler; the old-user flag is recorded before
     * leaving.
     */
    public void setLater(View view) {
        manager.setOldUserTips(true);
        CentreUI.goCentreUI(OldUserTipsToSetPassword.this, "密码未设置");
        finish();
    }

    public void setNow(View view) {
        manager.setOldUserTips(true);
        Intent intent = new Intent(OldUserTipsToSetPassword.this,
                AccountCompleteUI.class);
        startActivity(intent);
        finish();
    }
}
