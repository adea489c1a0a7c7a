package com.evdazo.f3.android.module.ecc;

import static com.evdazo.f3.android.module.ecc.HomeUITest.position;
import static com.evdazo.f3.android.module.ecc.HomeUITest.row;
import static com.evdazo.f3.android.module.ecc.HomeUITest.texts;
import static com.evdazo.f3.android.module.ecc.HomeUITest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.module.ecc.Fragment.ShopInfoFragment;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AddEvaluationUITest {
	static {
		Stand.server();
	}

	/** Adds a photo the way the user does: "+", 从相册选择, the gallery's pick, then the crop app's 640x640 picture. */
	static void addPhoto(AddEvaluationUI ui) throws Exception {
		ui.findViewById(R.id.add_img_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo).performClick();
		Intent pick = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(ui).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(640, crop.getIntExtra("outputX", 0));
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			stream.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
		}
		shadowOf(ui).receiveResult(crop, Activity.RESULT_OK, null);
	}

	@Test
	public void evaluateAUsedOrderWithStarsTextPhotoAnonymously() throws Exception {
		OrderCenterUI center = OrderCenterUITest.center();
		center.findViewById(R.id.order_shop_rb).performClick();
		ListView used = OrderCenterUITest.tab(center, 1);
		Stand.waitFor(() -> position(used, "蜀味小馆") >= 0);
		row(used, "蜀味小馆").findViewById(R.id.goto_evaluate_btn).performClick();
		Intent request = shadowOf(center).peekNextStartedActivity();
		AddEvaluationUI ui = Stand.next(center);

		((RatingBar) ui.findViewById(R.id.evaluate_rb)).setRating(4);
		((TextView) ui.findViewById(R.id.evaluate_et)).setText("水煮鱼很入味，靠窗位置好。");
		addPhoto(ui);
		LinearLayout photos = ui.findViewById(R.id.evaluate_img_ll);
		assertEquals(2, photos.getChildCount());
		Stand.waitFor(() -> photos.findViewById(R.id.add_img_btn).getRight() <= photos.getWidth()); // room for a second photo
		ui.findViewById(R.id.anonymous_rl).performClick();
		ui.findViewById(R.id.btn_top_right).performClick();
		Stand.waitFor(ui::isFinishing);
		assertEquals("评价成功", toast());
		shadowOf(center).receiveResult(request, Activity.RESULT_CANCELED, null);
		Stand.waitFor(() -> texts(row(used, "蜀味小馆")).contains("|已评价|"));
		assertTrue(!texts(row(used, "蜀味小馆")).contains("|评价|"));

		Bundle args = new Bundle();
		args.putString("shop_id", "2");
		center.startActivity(OneFragmentActivity.createIntent(center, ShopInfoFragment.class, args, "蜀味小馆"));
		ListView comments = HomeUITest.list(Stand.next(center), R.id.ecc_comment_pullToRefreshListView);
		Stand.waitFor(() -> position(comments, "水煮鱼很入味，靠窗位置好。") >= 0);
		View comment = row(comments, "水煮鱼很入味，靠窗位置好。");
		assertTrue(texts(comment).startsWith("|匿名用户|"));
		assertEquals(4, ((RatingBar) comment.findViewById(R.id.comment_level_rb)).getRating(), 0);
		assertEquals(1, ((LinearLayout) comment.findViewById(R.id.ecc_comment_image_gv)).getChildCount());
	}

	@Test
	public void anEmptyEvaluationIsRefusedAndAPhotoCanBeRemoved() throws Exception {
		AddEvaluationUI ui = Robolectric.buildActivity(AddEvaluationUI.class,
				AddEvaluationUI.createIntent(RuntimeEnvironment.getApplication(), "2", "3")).setup().get();
		ui.findViewById(R.id.btn_top_right).performClick();
		assertEquals(ui.getString(R.string.module_ecc_pls_input_evaluation), toast());
		((TextView) ui.findViewById(R.id.evaluate_et)).setText("好吃");
		assertEquals("2/80", ((TextView) ui.findViewById(R.id.evaluate_text_count_tv)).getText().toString());

		addPhoto(ui);
		LinearLayout images = (LinearLayout) ui.findViewById(R.id.evaluate_img_ll);
		images.getChildAt(0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stand.waitFor(() -> true);
		assertEquals(1, images.getChildCount());
		assertTrue(!ui.isFinishing());
	}
}
