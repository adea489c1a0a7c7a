/*
 * Shows the membership information layout, which is set before the base class onCreate; the
 * activity has no other behavior.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.os.Bundle;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec602727.android.R;

public class MemberShipInfo extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_membership_info);
        super.onCreate(savedInstanceState);
    }

}
