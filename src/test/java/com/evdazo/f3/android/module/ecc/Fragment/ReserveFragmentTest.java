package com.evdazo.f3.android.module.ecc.Fragment;

import static com.evdazo.f3.android.module.ecc.HomeUITest.list;
import static com.evdazo.f3.android.module.ecc.HomeUITest.open;
import static com.evdazo.f3.android.module.ecc.HomeUITest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.ecc.HomeUI;
import com.evdazo.f3.android.module.ecc.HomeUITest;
import com.evdazo.f3.android.module.ecc.OneFragmentActivity;
import com.evdazo.f3.android.module.ecc.OrderCenterUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.TimePicker;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReserveFragmentTest {
	static {
		Stand.server();
	}

	/** The reservation screen of a shop, opened by a tap on its row in the catering list; waits for its options. */
	public static OneFragmentActivity reserve(String userId, String shop) {
		HomeUI ui = open(userId);
		HomeUITest.click(list(ui, R.id.ecc_pullToRefreshListView), shop);
		OneFragmentActivity host = Stand.next(ui);
		RadioGroup tables = (RadioGroup) host.findViewById(R.id.sit_type_rg);
		Stand.waitFor(() -> tables.getChildCount() > 0);
		return host;
	}

	/** Picks the first time the picker offers, as a tap on "确定" does. */
	public static TimePicker pickTime(Activity host) {
		host.findViewById(R.id.reservea_order_time_rl).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stand.waitFor(() -> true);
		return (TimePicker) shadowOf(dialog).getView();
	}

	/** Picks the number of people in the picker that "用餐人数" opens; returns the picker's maximum. */
	static int pickPeople(Activity host, int count) {
		host.findViewById(R.id.reservea_order_people_count_rl).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
		picker.setValue(count);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stand.waitFor(() -> true);
		return picker.getMaxValue();
	}

	public static void fill(Activity host, String name, String phone) {
		((TextView) host.findViewById(R.id.name_et)).setText(name);
		((TextView) host.findViewById(R.id.phone_et)).setText(phone);
	}

	@Test
	public void reserveATableWithTimePeopleContactAndTableType() {
		OneFragmentActivity host = reserve("10002", "蜀味小馆");
		assertEquals("蜀味小馆", ((TextView) host.findViewById(R.id.content_tv_title)).getText().toString());
		RadioGroup tables = (RadioGroup) host.findViewById(R.id.sit_type_rg);
		assertEquals(3, tables.getChildCount());
		assertEquals("靠窗", ((TextView) tables.getChildAt(2)).getText().toString());
		tables.check(tables.getChildAt(1).getId());

		pickTime(host);
		String time = ((TextView) host.findViewById(R.id.reservea_order_time_tv)).getText().toString();
		assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:(00|15|30|45)"));
		assertEquals(8, pickPeople(host, 3));
		assertEquals("3", ((TextView) host.findViewById(R.id.reservea_order_people_count_tv)).getText().toString());
		fill(host, "李娜", "13900139000");

		host.findViewById(R.id.order_sit_btn).performClick();
		Stand.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		assertEquals(OrderCenterUI.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals("订座成功", toast());
		assertTrue(host.isFinishing());
	}

	@Test
	public void aReservationIsRefusedWithoutTimeTooEarlyWithoutNameOrWithABadPhone() {
		OneFragmentActivity host = reserve("10002", "粤香茶餐厅");
		TextView time = (TextView) host.findViewById(R.id.reservea_order_time_tv);
		time.setText("");
		fill(host, "李娜", "13900139000");
		host.findViewById(R.id.order_sit_btn).performClick();
		assertEquals(host.getString(R.string.pls_select_time_first), toast());

		time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 20 * 60000)));
		host.findViewById(R.id.order_food_btn).performClick();
		assertEquals(host.getString(R.string.pls_select_later_time), toast());

		pickTime(host);
		fill(host, "", "13900139000");
		host.findViewById(R.id.order_sit_btn).performClick();
		assertEquals(host.getString(R.string.pls_input_name_first), toast());

		fill(host, "李娜", "1390013900");
		host.findViewById(R.id.order_sit_btn).performClick();
		assertEquals(host.getString(R.string.pls_input_phone_first), toast());
		Stand.waitFor(() -> true);
		assertEquals(null, shadowOf(host).peekNextStartedActivity());
	}

	@Test
	public void loginIsAskedFirstAndTheReservationGoesOnAfterIt() {
		OneFragmentActivity host = reserve("", "粤香茶餐厅");
		pickTime(host);
		pickPeople(host, 2);
		fill(host, "访客", "13700137000");
		host.findViewById(R.id.order_sit_btn).performClick();
		Intent login = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
		assertEquals("login", login.getStringExtra("notloginfalg"));

		new PreferencesManager(host).setUserNewId("10002");
		shadowOf(host).receiveResult(login, Activity.RESULT_OK, null);
		Stand.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		assertEquals(OrderCenterUI.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMealOrderedAfterLoginIsCheckedByTheServerFirst() {
		OneFragmentActivity host = reserve("", "粤香茶餐厅");
		pickTime(host);
		fill(host, "访客", "13700137000");
		host.findViewById(R.id.order_food_btn).performClick();
		Intent login = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());

		new PreferencesManager(host).setUserNewId("10002");
		shadowOf(host).receiveResult(login, Activity.RESULT_OK, null);
		Stand.waitFor(() -> "用餐人数为1到12人".equals(toast()));
		assertEquals(null, shadowOf(host).peekNextStartedActivity());
	}

	@Test
	public void theHourPickerListsTheShopsHoursInOrder() {
		OneFragmentActivity host = reserve("10002", "粤香茶餐厅");
		String[] hours = pickTime(host).getHourDisplayValues();
		for (int i = 1; i < hours.length; i++) {
			assertTrue(String.join(",", hours), Integer.parseInt(hours[i - 1]) < Integer.parseInt(hours[i]));
		}
		assertEquals("20", hours[hours.length - 1]); // open until 21:00
	}
}
