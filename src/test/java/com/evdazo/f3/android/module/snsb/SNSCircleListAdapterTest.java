package com.evdazo.f3.android.module.snsb;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.ec602727.android.R;

import com.evdazo.f3.android.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class SNSCircleListAdapterTest {
	static {
		Stand.server();
	}

	private static View row(int unread, int auditStatus, int userState) {
		LinkedList<YYCircle> circles = new LinkedList<YYCircle>();
		circles.add(new YYCircle(2, "产品部", "产品与设计交流", 4, unread, "", "13800138000", 0, auditStatus, ""));
		SNSCircleListAdapter adapter = new SNSCircleListAdapter(RuntimeEnvironment.getApplication(), circles, 4, userState);
		return adapter.getView(0, null, null);
	}

	@Test
	public void theUnreadBadgeShowsDotsFromAHundredAndOnlyForJoinedUsersNotBlacklisted() {
		View many = row(120, 1, 0);
		assertEquals(View.VISIBLE, many.findViewById(R.id.sns_notlook_bg).getVisibility());
		assertEquals("...", ((TextView) many.findViewById(R.id.sns_notlookmsg)).getText().toString());
		assertEquals("99", ((TextView) row(99, 1, 0).findViewById(R.id.sns_notlookmsg)).getText().toString());
		assertEquals(View.GONE, row(0, 1, 0).findViewById(R.id.sns_notlook_bg).getVisibility());
		assertEquals(View.GONE, row(5, 1, 2).findViewById(R.id.sns_notlook_bg).getVisibility());
		assertEquals(View.GONE, row(5, 2, 0).findViewById(R.id.sns_notlook_bg).getVisibility());
	}
}
