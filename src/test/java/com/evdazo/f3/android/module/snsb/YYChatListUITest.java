package com.evdazo.f3.android.module.snsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Stand;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.PhotoViewActivity;
import com.evdazo.f3.ec602727.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class YYChatListUITest {
	static {
		Stand.server();
	}

	/** The circle 产品部 opened from the circles item; its posts are shown newest first. */
	private static YYChatListUI posts(int count) {
		YYCircleListUI home = Sns.open("10001", "13800138000");
		Sns.row(Sns.circles(home, 2), R.id.tv_name, "产品部").findViewById(R.id.ll).performClick();
		YYChatListUI ui = Stand.next(home);
		Stand.waitFor(() -> list(ui).getChildCount() == count);
		return ui;
	}

	private static ListView list(Activity ui) {
		return (ListView) ui.findViewById(R.id.list);
	}

	/** The views of one post block: the post, its comments (with dividers between them) and maybe "more". */
	private static ViewGroup block(YYChatListUI ui, int position) {
		return (ViewGroup) list(ui).getChildAt(position).findViewById(R.id.ll_comments);
	}

	/** The row the list's adapter makes for this position. */
	private static View item(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static CharSequence content(View item) {
		return ((TextView) item.findViewById(R.id.tv_content)).getText();
	}

	private static boolean hasFaceAt(CharSequence text, String face) {
		int at = text.toString().indexOf(face);
		ImageSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
		return spans.length == 1 && ((Spanned) text).getSpanStart(spans[0]) == at && ((Spanned) text).getSpanEnd(spans[0]) == at + face.length();
	}

	@Test
	public void postsShowTheirLatestCommentsAndEmoticonsAndTheirImagesOpenInThePhotoViewer() {
		YYChatListUI ui = posts(2);
		assertEquals("产品部", ((TextView) ui.findViewById(R.id.content_tv_title)).getText().toString());
		ViewGroup post = block(ui, 1);
		assertEquals(9, post.getChildCount());
		assertEquals("王强:新版首页设计稿[face001]", content(post.getChildAt(0)).toString());
		assertTrue(hasFaceAt(content(post.getChildAt(0)), "[face001]"));
		assertEquals("Anna:配色再亮一点", content(post.getChildAt(2)).toString());
		assertEquals("查看更多评论", ((TextView) post.getChildAt(8).findViewById(R.id.tv_more_desc)).getText().toString());

		post.getChildAt(0).findViewById(R.id.img_pic).performClick();
		Intent viewer = shadowOf(ui).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
		ArrayList<String> urls = viewer.getStringArrayListExtra("photo_urls");
		assertEquals(1, urls.size());
		assertTrue(urls.get(0).endsWith("/SNSa/resource/p2.png"));
	}

	@Test
	public void aVoicePostPlaysOnceDownloadedAndStopsOnASecondTap() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		YYChatListUI ui = posts(2);
		View voice = block(ui, 0).getChildAt(0);
		View play = voice.findViewById(R.id.btn_play);
		Stand.waitFor(() -> play.getVisibility() == View.VISIBLE);
		assertEquals("3''", ((TextView) voice.findViewById(R.id.tv_play_time)).getText().toString());
		AnimationDrawable anim = (AnimationDrawable) voice.findViewById(R.id.img_play).getBackground();
		play.performClick();
		assertTrue(anim.isRunning());
		play.performClick();
		assertFalse(anim.isRunning());
	}

	@Test
	public void aMessageWithAnEmoticonIsPostedAndListedFirst() {
		YYChatListUI ui = posts(2);
		EditText input = (EditText) ui.findViewById(R.id.et_input);
		ui.findViewById(R.id.btnSend).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		ui.findViewById(R.id.btn_insertface).performClick();
		GridView faces = (GridView) ui.findViewById(R.id.gridview);
		Stand.waitFor(() -> faces.getChildCount() > 0);
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		input.append("大家好");
		assertTrue(hasFaceAt(input.getText(), "[face001]"));
		ui.findViewById(R.id.btnSend).performClick();
		Stand.waitFor(() -> list(ui).getChildCount() == 3);
		assertEquals("张晓明:[face001]大家好", content(block(ui, 0).getChildAt(0)).toString());
		assertEquals("", input.getText().toString());
		assertEquals(View.GONE, faces.getVisibility());
	}

	@Test
	public void aPostOpensWithAllItsCommentsAndTakesANewOne() {
		YYChatListUI ui = posts(2);
		block(ui, 1).performClick();
		assertEquals(YYChatListUI.REQUEST_COMMENTS, shadowOf(ui).peekNextStartedActivityForResult().requestCode);
		YYCommentListUI comments = Stand.next(ui);
		ListView list = list(comments);
		Stand.waitFor(() -> list.getAdapter().getCount() == 5 && ((YYChat) list.getAdapter().getItem(4)).getId() > 0);
		assertEquals("张晓明:看起来不错[face014]", content(item(list, 1)).toString());

		((EditText) comments.findViewById(R.id.et_comment)).setText("同意");
		comments.findViewById(R.id.btn_submit).performClick();
		Stand.waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("张晓明:同意", content(item(list, 5)).toString());
		assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());

		shadowOf(ui).receiveResult(new Intent(ui, YYCommentListUI.class), Activity.RESULT_OK, shadowOf(comments).getResultIntent());
		Stand.waitFor(() -> content(block(ui, 1).getChildAt(6)).toString().equals("张晓明:同意"));
	}

	@Test
	public void anImageIsViewedSavedAndShared() {
		YYChatListUI ui = posts(2);
		block(ui, 1).performClick();
		YYCommentListUI comments = Stand.next(ui);
		Stand.waitFor(() -> list(comments).getChildCount() > 0);
		list(comments).getChildAt(0).findViewById(R.id.img_pic).performClick();
		Stand.waitFor(() -> shadowOf(comments).peekNextStartedActivity() != null);
		YYImageViewUI image = Stand.next(comments);
		assertTrue(image.imgPath.startsWith(Constants.YY_FILE));

		image.findViewById(R.id.imageview_btnsave).performClick();
		String saved = ShadowToast.getTextOfLatestToast().substring("图片已保存至:".length());
		assertTrue(saved.startsWith(Constants.YY_PICTURE));
		assertEquals(new File(image.imgPath).length(), new File(saved).length());

		image.findViewById(R.id.imageview_btnshare).performClick();
		Intent send = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(image.imgPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
