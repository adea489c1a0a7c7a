package com.evdazo.f3.android.corea.personalcentre;

import static com.evdazo.f3.android.corea.personalcentre.Personal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ToggleButton;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UserInfoUITest {
	static {
		Stand.server();
	}

	private String phone;
	private String id;
	private CentreUI centre;
	private UserInfoUI info;

	@Before
	public void profileFromTheCentre() {
		phone = phone();
		id = register(phone);
		logIn(id, phone);
		centre = centre();
		Stand.waitFor(() -> phone.equals(text(centre, R.id.userName)));
		click(centre, R.id.login_iv);
		info = Stand.next(centre);
		Stand.waitFor(() -> "未填写".equals(text(info, R.id.addressTv)));
	}

	/** Opens a row's edit screen, saves the text and hands the result back to the profile. */
	private void change(int row, String value) {
		click(info, row);
		ChangeUserInfoUI edit = Stand.next(info);
		assertEquals("", text(edit, R.id.updateEdt));
		type(edit, R.id.updateEdt, value);
		click(edit, R.id.btn_top_right);
		returned(info, edit);
	}

	@Test
	public void textFieldsChangeOneAtATime() {
		int[][] rows = { { R.id.nickNameLayout, R.id.nickNameTv }, { R.id.signatureLayout, R.id.signatureTv },
				{ R.id.addressLayout, R.id.addressTv }, { R.id.companyLayout, R.id.companyTv }, { R.id.careerLayout, R.id.careerTv },
				{ R.id.schoolLayout, R.id.schoolTv }, { R.id.hometownLayout, R.id.hometownTv } };
		String[] keys = { "Name", "Signature", "Address", "Company", "Occupation", "School", "Hometown" };
		String[] values = { "阿强", "天天向上", "杭州市西湖区", "西湖科技", "工程师", "浙江大学", "浙江绍兴" };
		call("app_terminal_user!updateUserInfo.action", "UserId", id, "Sex", "2", "PhonePublic", "1");
		for (int i = 0; i < rows.length; i++) {
			int tv = rows[i][1];
			String value = values[i];
			change(rows[i][0], value);
			Stand.waitFor(() -> value.equals(text(info, tv)));
		}
		for (int i = 0; i < keys.length; i++) {
			assertEquals(values[i], field(id, keys[i]));
		}
		assertEquals("2", field(id, "Sex"));
		assertEquals("1", field(id, "PhonePublic"));

		click(info, R.id.signatureLayout);
		ChangeUserInfoUI edit = Stand.next(info);
		assertEquals("天天向上", text(edit, R.id.updateEdt));
		type(edit, R.id.updateEdt, "");
		click(edit, R.id.btn_top_right);
		returned(info, edit);
		Stand.waitFor(() -> "未填写".equals(text(info, R.id.signatureTv)));
		assertEquals("", field(id, "Signature"));

		click(info, R.id.nickNameLayout);
		edit = Stand.next(info);
		type(edit, R.id.updateEdt, " ");
		click(edit, R.id.btn_top_right);
		toast(edit.getString(R.string.usercenre_userinfo_nick_empty_tips));
		assertFalse(edit.isFinishing());

		click(info, R.id.btn_exit);
		returned(centre, info);
		Stand.waitFor(() -> "阿强".equals(text(centre, R.id.userName)));
	}

	@Test
	public void aRefusedChangeSaysSoAndLeavesTheSexSwitchAlone() {
		ToggleButton sex = (ToggleButton) info.findViewById(R.id.genderBtn);
		boolean before = sex.isChecked();
		logIn("99999", phone);
		change(R.id.nickNameLayout, "阿强");
		toast(info.getString(R.string.loading_server_failure));
		assertEquals(before, sex.isChecked());
	}

	@Test
	public void sexFromTheSheetOrTheSwitchAndABirthdayNotInTheFuture() throws Exception {
		click(info, R.id.user_sex_ll);
		choose(info.getString(R.string.select_female));
		Stand.waitFor(() -> "2".equals(field(id, "Sex")));
		Stand.waitFor(() -> "女".equals(text(info, R.id.user_sex_Tv)));
		long shown = System.currentTimeMillis();
		Stand.waitFor(() -> System.currentTimeMillis() - shown > 1000); // the refresh that follows the change settles
		ToggleButton gender = (ToggleButton) info.findViewById(R.id.genderBtn);
		assertFalse(gender.isChecked());
		click(info, R.id.genderBtn);
		Stand.waitFor(() -> "1".equals(field(id, "Sex")));
		Stand.waitFor(() -> "男".equals(text(info, R.id.user_sex_Tv)));

		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_MONTH, 2);
		pickBirthday(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
		toast(info.getString(R.string.usercenre_userinfo_birthday_wrong));
		assertEquals("0", field(id, "Birthday"));

		pickBirthday(1990, 4, 20);
		long expected = new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-20").getTime() / 1000;
		Stand.waitFor(() -> String.valueOf(expected).equals(field(id, "Birthday")));
		Stand.waitFor(() -> "05-20".equals(text(info, R.id.birthdayTv)));
		assertTrue(gender.isChecked());
	}

	@Test
	public void theAvatarRowTakesAPickedPictureAndUploadsIt() throws Exception {
		click(info, R.id.headPhotoLayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo).performClick();
		pickAndCrop(info);
		Stand.waitFor(() -> field(id, "Icon").startsWith("http://upload.example/app/upload/files/" + id + "-"));
	}

	private void pickBirthday(int year, int month, int day) {
		click(info, R.id.birthdayLayout);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stand.waitFor(() -> true);
	}
}
