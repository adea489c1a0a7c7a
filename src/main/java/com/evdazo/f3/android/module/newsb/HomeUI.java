/*
 * Shows a news module as a row of category tabs above a ViewPager of list pages, one page per
 * category. onCreate reads the module type and title from the intent, creates that module's news
 * table, binds the views and the back button, then starts a server request whose callback loads
 * the categories from the database and builds the tabs. Tab checks and page swipes drive each
 * other: checking a radio button slides the cursor, switches the page and scrolls the tab strip,
 * while selecting a page clicks the matching radio button. The pager adapter and the tabs share
 * mCategoryList and rb_pageStr, which stay empty until the database load.
 */
package com.evdazo.f3.android.module.newsb;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.udview.SyncHorizontalScrollView;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeUI extends BaseFragmentActivity {
	
	private SyncHorizontalScrollView mhsv;
	private RadioGroup tab_content;
	private ImageView cursor;
	/**
	 * Pixel width of one tab and of the cursor, set by setCategoryWidth before the radio buttons
	 * are inflated with it.
	 */
	private int cursorWidth;
	private ImageView main_iv_left,main_iv_right;
	private ViewPager mViewPager; 
	private RelativeLayout rl_scroll,rlTab;
	private LayoutInflater mInflater;
	private List<RadioButton> rb_pages;						// 获取RadioButton
	private String[] rb_pageStr;			// 获取RadioButton内容
	/**
	 * Static, so the latest intent title is shared by every instance; it becomes the page title
	 * when no category names exist.
	 */
	private static String TITLE_NESB = "";
	private ListFragmentAdapter listFragmentAdapter;
	private ProgressBar mProgressBar;
	
	/**
	 * True until the first setRadioButtonChecked call, which then checks tab 0 instead of the
	 * group's current choice.
	 */
	private boolean isFirst = true;
	/**
	 * Left edge of the last checked tab, used as the start point of the next cursor animation.
	 */
	private int mCurrentCheckedRadioLeft;
	private int moduleType = 0;
	private List<NewsbCatagoryBean> mCategoryList = null;
	private List<Integer> moduleTypeList = null;
	
	public HomeUI(){
		rb_pages = new ArrayList<RadioButton>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_newsb_home);
		
		moduleTypeList = new ArrayList<Integer>();
		// Defaults to 1 when the intent carries no module type; this value selects the news table,
		// the categories and the fragments.
		moduleType = getIntent().getIntExtra("module_type", 1);
		TITLE_NESB = getIntent().getStringExtra("title");
		DataBaseHelper db = new DataBaseHelper(getApplicationContext());
		// Done before initResourceUI, so the table for this module type exists before any category
		// request starts.
		NewsbDababase.createNewsTable(moduleType, db.getWritableDatabase());
		db.close();
		initResourceUI();
		super.onCreate(savedInstanceState);
	}
	
	private void initResourceUI(){
		this.initUI();
		// Set to an empty list before the adapter is created, so the pager reports zero pages
		// until the category callback replaces it.
		mCategoryList = new ArrayList<NewsbCatagoryBean>();
		initCatagoryFromServer();
		listFragmentAdapter = new ListFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(listFragmentAdapter);
		mViewPager.setCurrentItem(0);
	}
	
	private void initUI() {
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		rlTab = (RelativeLayout) findViewById(R.id.rl_tab);
		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout)findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_content);
		cursor = (ImageView) findViewById(R.id.cursor);
		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mInflater = LayoutInflater.from(this);
		
		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, this);
		// The back button stays hidden only when this module type is one of the shell's tab-bar
		// modules; otherwise, or when there are no tab-bar items, it is shown and finishes the
		// activity.
		List<TTShellItem> ttShellTabbar = ShellController.getShellTabbarList(this);
		if(ttShellTabbar != null && ttShellTabbar.size() > 0){
			moduleTypeList.clear();
			for (int i = 0; i < ttShellTabbar.size(); i++) {
				moduleTypeList.add(ttShellTabbar.get(i).getModuleType());
			}
			if(moduleTypeList != null && moduleTypeList.size() > 0){
				if(moduleTypeList.contains(moduleType)){
					this.tbShowButtonLeft(false);
				}else{
					this.tbShowButtonLeft(true);
					backLeftButton();
				}
			}
			
		} else {
			this.tbShowButtonLeft(true);
			backLeftButton();
		}
	}
	
	private void backLeftButton(){
		this.tbGetButtonLeft().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	
	/**
	 * A list of more than one category shows the tab bar; exactly one hides it silently and leaves
	 * a single page; none hides it and shows a no-data toast.
	 */
	private void initCatagoryFromDB(){
        try {
        	mCategoryList = NewsbCatagoryManager.getNewsCatagoryListFromDB(this, moduleType);
        	listFragmentAdapter.notifyDataSetChanged();
        	if(mCategoryList != null && mCategoryList.size() > 1){
        		rlTab.setVisibility(View.VISIBLE);
        		// Tab width is the screen width divided by the category count, capped at 4 slots;
        		// for example, a 1080-pixel screen with 6 categories gets 270-pixel tabs, four
        		// visible at once, and the strip scrolls for the rest.
        		if(mCategoryList.size() == 2){
        			setCategoryWidth(2);
        		}else if(mCategoryList.size() == 3){
        			setCategoryWidth(3);
        		}else{
        			setCategoryWidth(4);
        		}

        		// Widths are set first so the buttons get cursorWidth; on the first load the
        		// initial check happens before the check listener is attached, so it neither
        		// animates nor switches pages.
        		initTabContent(mCategoryList);
        		initTabValue(mCategoryList);
        		setRadioButtonChecked();
        		
	            // 绑定内容滑动事件
	            tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
	            
		        // 绑定ViewPager滑动事件
		        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        	}else{
        		if(mCategoryList.size() != 1){
        			showShortToast(getString(R.string.global_request_nodata));
        		}
        		rlTab.setVisibility(View.GONE);
        	}
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initCatagoryFromServer(){
		mProgressBar.setVisibility(View.VISIBLE);
		JSONObject request = new JSONObject();
		try {
			request.put("ecid", "602727");
			new GetNewsCatagoryFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					// Runs whether or not the request succeeded: a missing network only adds a
					// toast, and the tabs are always built from the database.
					if(!Engine.hasInternet(getApplicationContext())){
						showShortToast(getString(R.string.global_failed_network));
					}
					initCatagoryFromDB();
					hideLoading();
					mProgressBar.setVisibility(View.GONE);
				}
			}, HomeUI.this, request, Integer.valueOf(moduleType));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 动态生成TAB 内容
	 * @param beans
	 */
	private void initTabContent(List<NewsbCatagoryBean> beans) {
		try {
			if(beans != null && beans.size() > 0){
				rb_pageStr = new String[beans.size()];
				for(int i = 0; i < beans.size(); i++){
					rb_pageStr[i] = String.valueOf(beans.get(i).getCategoryName());
					
					// 动态生成RadioButton
					RadioButton mRadioButton = (RadioButton) mInflater.inflate(R.layout.module_newsb_home_tabgroup_item, null);
					// The id equals the tab index; the check listener and setRadioButtonChecked
					// use ids as child indexes of tab_content, so the buttons must be added in
					// list order.
					mRadioButton.setId(i);
					mRadioButton.setText(rb_pageStr[i]);
					mRadioButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
					rb_pages.add(mRadioButton);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initTabValue(List<NewsbCatagoryBean> beans) {
		try {
			tab_content.removeAllViews();
			for(int i=0; i<beans.size(); i++){
				rb_pages.get(i).setText(rb_pageStr[i]);
				tab_content.addView(rb_pages.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 选中TAB，首次默认第一个
	 */
	private void setRadioButtonChecked(){
		try {
			// Tab 0 on the first call, later the group's currently checked id, which is also its
			// child index.
			int checkId = 0; 
			if(isFirst){
				isFirst = false;
			}else{
				checkId = tab_content.getCheckedRadioButtonId();
			}
			
			if(rb_pages != null && rb_pages.size() > 0){
				tab_content.removeView(rb_pages.get(rb_pageStr.length-1));
				tab_content.addView(rb_pages.get(rb_pageStr.length-1));
				if(tab_content != null && tab_content.getChildAt(checkId) != null){
					((RadioButton)tab_content.getChildAt(checkId)).setChecked(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     *  TAB 点击事件
     */
	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				// checkedId doubles as the child index, which holds because initTabContent set
				// each button's id to its position.
				if(tab_content != null && tab_content.getChildCount() > 0 && tab_content.getChildAt(checkedId) != null){
					TranslateAnimation _TranslateAnimation = new TranslateAnimation(
							mCurrentCheckedRadioLeft, ((RadioButton)tab_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					_TranslateAnimation.setInterpolator(new LinearInterpolator());
					_TranslateAnimation.setDuration(100);
					// fillAfter keeps the cursor at the new tab after the 100 ms slide instead of
					// snapping back to its layout position.
					_TranslateAnimation.setFillAfter(true);
					
					// 执行位移动画
					cursor.startAnimation(_TranslateAnimation);
					mViewPager.setCurrentItem(checkedId); 	// ViewPager 页面切换
					// Stored only after the animation is built, because the old value was its
					// start point. The scroll below puts the chosen tab in the third slot: with
					// 270-pixel tabs and tab 4 chosen it scrolls to 1080 - 540 = 540; for tabs 0
					// and 1 the target is 0 minus the third tab's left, a negative value that
					// moves the strip toward its start.
					mCurrentCheckedRadioLeft = ((RadioButton)tab_content.getChildAt(checkedId)).getLeft();
					// 滚动标签栏，使选中的TAB可见
					mhsv.smoothScrollTo((checkedId > 1 ? ((RadioButton)tab_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton)tab_content.getChildAt(2)).getLeft(), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 设置TAB 宽度
	 */
	private void setCategoryWidth(int size){
		try {
			// 取得屏幕分辨率
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Integer division, so any leftover pixels stay unused; for example, 1080 / 4 = 270.
			cursorWidth = dm.widthPixels/size;	// 获取分辨率宽度
			ViewGroup.LayoutParams cursor_Params = cursor.getLayoutParams();
			cursor_Params.width = cursorWidth;	// 初始化滑动下标宽度
			cursor.setLayoutParams(cursor_Params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Builds one NewsbListFragment per category; count and items come straight from mCategoryList,
     * so calling notifyDataSetChanged after the list changes updates the pages.
     */
    class ListFragmentAdapter extends FragmentPagerAdapter {

		public ListFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public NewsbListFragment getItem(int position) {
			String title;
			// Uses the tab label for the page when tabs exist, otherwise the title passed in the
			// intent.
			if(rb_pageStr != null && rb_pageStr.length > 0){
				title = rb_pageStr[position];
			}else{
				title = TITLE_NESB;
			}
            return NewsbListFragment.newInstance(position, mCategoryList.get(position), moduleType, title);
        }

        @Override
		public CharSequence getPageTitle(int position) {
			// Empty because the radio group, not the pager, shows the labels.
			return "";
		}

        @Override
        public int getCount() {
            return mCategoryList.size();
        }
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageSelected(int position) {
			// 切换TAB 
			if(rb_pages != null && rb_pages.size() > position){
				// Clicking checks the radio button, which runs the tab listener; that listener
				// sets the pager to this same page, so the two listeners do not loop. The size
				// check skips positions that have no button.
				rb_pages.get(position).performClick();
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" +mViewPager.getCurrentItem());
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
    }
}
