/*
 * Shows a swipeable pager of news article pages, one per id in the launching intent's
 * articleIdArray extra, starting at its position extra. The toolbar buttons go back, toggle a
 * font-size menu, reload the current article and share it, and the right toolbar button opens
 * comments for the current article. Each of these actions finds the visible page by the tag
 * FragmentPagerAdapter gives it, "android:switcher:<pager id>:<position>", and calls into that
 * DetaiFragment. The chosen font size is stored per module type in preferences and sent out as a
 * CHANGE_FONT_SIZE broadcast.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.ShareMenu;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.util.Arrays;
import java.util.List;

public class DetailUI extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView ivBack, ivSetFont, ivRefresh, ivShare;
	private RelativeLayout llSetFont;
	private TextView tvMiddle, tvLarge, tvExtralLarge;
	private ViewPager mPager;
	private int screenWidth;

	private int pagePosition;

	public InputMethodManager imm;

	/** 模块类型 */
	int moduleType = 0;

	/** 字体大小 */
	private int fontSize = 2;

	/** 设置字体大小 */
	public static final String CHANGE_FONT_SIZE = "change_font_size";

	/** 起始显示的位置 */
	private int startPosition = 0;

	private String[] msgIdArray = null;
	/**
	 * A fixed-size list view over msgIdArray; its order sets the pager positions.
	 */
	private List<String> articleIdList = null;
	
	PreferencesManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_newsb_newsdetail);

		manager = new PreferencesManager(getApplicationContext());
		// Must be read before initWidget, which derives the font menu's left margin from it.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		initWidget();

		// Defaults to 7 when the extra is missing; it selects the preference key and is passed to
		// every page and to the comment screen.
		moduleType = getIntent().getIntExtra("module_type", 7);
		startPosition = getIntent().getIntExtra("position", 0);
		// 取出存储的字体大小
		fontSize = manager.getInt(
				"NewsB_" + moduleType + "_fontsize", 2);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		msgIdArray = getIntent().getStringArrayExtra("articleIdArray");

		// Arrays.asList throws NullPointerException if the articleIdArray extra is absent, so
		// callers must supply it.
		articleIdList = Arrays.asList(msgIdArray);

		tbSetButtonRightText("评论");
		tbGetButtonRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing unless isLogin passes; otherwise it reads msgId from the page now
				// shown and hands it, with moduleType, to NewsCommentUI.
				if (isLogin(DetailUI.this)) {
					Intent i = new Intent(DetailUI.this,
							NewsCommentUI.class);

					Fragment fragement = getSupportFragmentManager()
							.findFragmentByTag(
									"android:switcher:" + mPager.getId() + ":"
											+ mPager.getCurrentItem());

					String articleId = ((DetaiFragment) fragement).msgId;

					i.putExtra("msgID", articleId);
					i.putExtra("module_type", moduleType);
					startActivity(i);
				}
			}
		});

		// This first call stores the loaded size back unchanged, clears isFirstIn and broadcasts
		// the size.
		setBtnState(fontSize);

		mPager = (ViewPager) findViewById(R.id.vPager);

		articleFragmentAdapter = new ArticleFragmentAdapter(
				getSupportFragmentManager());

		mPager.setAdapter(articleFragmentAdapter);

		// Positions are indexes into articleIdList, so startPosition should be below its size.
		mPager.setCurrentItem(startPosition);

		mPager.setOnPageChangeListener(new ArticlePageChangeListener());

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		Intent intent = new Intent(
				"com.evdazo.tt.ec602727.BROADCAST_CREATED_ACTIVITY");
		sendBroadcast(intent);
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * FragmentPagerAdapter calls getItem only when no fragment exists yet under that position's
	 * tag, so the fragments looked up by tag elsewhere are the ones created here.
	 */
	class ArticleFragmentAdapter extends FragmentPagerAdapter {

		public ArticleFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public DetaiFragment getItem(int position) {
			// 按ID获取新闻内容
			return DetaiFragment.newInstance(position,
					articleIdList.get(position), moduleType);
		}

		@Override
		public int getCount() {
			return articleIdList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

	}

	private void initWidget() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivSetFont = (ImageView) findViewById(R.id.iv_setfont);
		ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
		ivShare = (ImageView) findViewById(R.id.iv_share);

		llSetFont = (RelativeLayout) findViewById(R.id.ll_setfont);

		tvMiddle = (TextView) findViewById(R.id.tv_middle);
		tvLarge = (TextView) findViewById(R.id.tv_normal);
		tvExtralLarge = (TextView) findViewById(R.id.tv_extralarge);

		ivBack.setOnClickListener(this);
		ivSetFont.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		ivShare.setOnClickListener(this);

		llSetFont.setOnClickListener(this);
		tvMiddle.setOnClickListener(this);
		tvLarge.setOnClickListener(this);
		tvExtralLarge.setOnClickListener(this);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llSetFont
				.getLayoutParams();
		// The left margin is a quarter of the screen width plus 15 px; for example, 1080 px wide
		// gives 285. The bottom margin is 65.
		params.setMargins(screenWidth / 4 + 15, 0, 0, 65);
		llSetFont.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The menu items map to sizes: tv_normal is 2 (also the stored default), tv_middle is 3
		// and tv_extralarge is 4.
		case R.id.tv_middle:
			fontSize = 3;
			setFontMenu(fontSize);
			break;
		case R.id.tv_normal:
			fontSize = 2;
			setFontMenu(fontSize);
			break;
		case R.id.tv_extralarge:
			fontSize = 4;
			setFontMenu(fontSize);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_setfont:
			// Toggles the font menu based on whether it is currently GONE.
			if (llSetFont.getVisibility() == View.GONE) {
				showSetFont();
			} else {
				dismissSetFont();
			}
			break;
		case R.id.iv_refresh:
			getCurContent();
			break;
		case R.id.iv_share:
			showShareMenu();
			break;
		default:
			break;
		}
	}

	// 刷新当前页面内容
	private void getCurContent() {
		try {
			// 根据位置取得
			Fragment fragement = getSupportFragmentManager()
					.findFragmentByTag(
							"android:switcher:" + mPager.getId() + ":"
									+ mPager.getCurrentItem());

			// The article id string must parse as an int; a NumberFormatException, or a page with
			// no fragment yet, is caught and only printed.
			int msgId = Integer.parseInt(articleIdList.get(mPager
					.getCurrentItem()));
			((DetaiFragment) fragement).getNewsContent(msgId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置字体大小 */
	private void setFontMenu(int fontSize) {
		try {
			// 根据位置取得
			Fragment fragement = getSupportFragmentManager()
					.findFragmentByTag(
							"android:switcher:" + mPager.getId() + ":"
									+ mPager.getCurrentItem());
			((DetaiFragment) fragement).resetFontSize(fontSize);

			// After the visible page resizes itself, the size is stored and broadcast, then the
			// menu is hidden.
			setBtnState(fontSize);
			dismissSetFont();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cleared by the first setBtnState call, the one from onCreate, so only later calls reach
	 * showChangeFontState.
	 */
	private boolean isFirstIn = true;

	/** 保存字体大小并广播给各页面 */
	private void setBtnState(int fontsize) {
		try {
			this.fontSize = fontsize;
			// The key is per module; for example, moduleType 7 gives NewsB_7_fontsize, the same
			// key onCreate reads.
			manager.savePreference("NewsB_" + moduleType + "_fontsize",
					this.fontSize);
			if (isFirstIn) {
				isFirstIn = false;
			} else {
				showChangeFontState(fontsize);
			}

			Intent intent = new Intent(CHANGE_FONT_SIZE);
			intent.putExtra("fontSize", this.fontSize);
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showChangeFontState(int fontsize) {
		switch (fontsize) {
		case 2:

			break;
		case 3:

			break;
		case 4:

			break;
		}
	}

	private DetailBean getNewsbContent() {
		Fragment fragement = getSupportFragmentManager()
				.findFragmentByTag(
						"android:switcher:" + mPager.getId() + ":"
								+ mPager.getCurrentItem());
		// If the current page has no fragment yet, this throws NullPointerException, which
		// showShareMenu catches.
		return ((DetaiFragment) fragement).getDetail();
	}

	/**
	 * 显示分享对话框
	 * */
	private void showShareMenu() {
		try {
			DetailBean bean = getNewsbContent();
			if (null != bean) {
				String title = bean.getTitle();
				final String shareUrl = bean.getShareUrl();
				// Uses the first content item's letter as the share text; an empty content list
				// throws and is caught below.
				String content = bean.getContent().get(0).getLetter();
				// Prefers shareUrl and falls back to originalUrl when shareUrl is null or empty.
				if (!StringUtil.isNullOrEmpty(shareUrl)) {
					setShareContent(title, content, shareUrl);
				} else {
					final String originalUrl = bean.getOriginalUrl();
					setShareContent(title, content, originalUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setShareContent(String title, String content, String url) {
		ShareMenu shareMenu = new ShareMenu(DetailUI.this, title, content, url,
				"", "新闻", 1);
		shareMenu.showShareMenu();
	}

	ArticleFragmentAdapter articleFragmentAdapter;

	public class ArticlePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			try {
				Fragment fragement = getSupportFragmentManager()
						.findFragmentByTag(
								"android:switcher:" + mPager.getId() + ":"
										+ mPager.getCurrentItem());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	/** 显示设置字体选择菜单 */
	private void showSetFont() {
		llSetFont.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_in));
		llSetFont.setVisibility(View.VISIBLE);
	}

	/** 隐藏设置字体选择菜单 */
	private void dismissSetFont() {
		llSetFont.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_out));
		llSetFont.setVisibility(View.GONE);
	}

}
