/*
 * Shows two order-list pages in a ViewPager, with a two-button RadioGroup acting as tabs and a
 * pair of indicator bars under them. Checking a button moves the pager and shows that tab's
 * indicator. Swiping the pager checks the matching button; when that changes the check, the button
 * handler runs, so both paths end in the same indicator update.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.module.ecc.Fragment.OrderListFragment;
import com.evdazo.f3.ec602727.android.R;

/**
 * 
 *         Describe：我的订单
 */
public class OrderCenterUI extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	private ViewPager mPager;
	private FragmentAdapter mAdapter;
	RadioGroup mRadioGroup;
	private View[] mIndicatorView;
	/**
	 * Tab index i means button i here, indicator i in mIndicatorView and fragment i in the
	 * adapter, so the three arrays must keep the same length and order.
	 */
	private int[] RADIO_BUTTON_ID = { R.id.order_sit_rb, R.id.order_shop_rb };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecc_shop_center);
		mAdapter = new FragmentAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.viewPager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);

		mRadioGroup = (RadioGroup) this.findViewById(R.id.radio_group);
		mRadioGroup.setOnCheckedChangeListener(this);

		// Fixed at two entries to line up with RADIO_BUTTON_ID and the adapter's two fragments.
		mIndicatorView = new View[2];
		mIndicatorView[0] = this.findViewById(R.id.indicator_1);
		mIndicatorView[1] = this.findViewById(R.id.indicator_2);

		RadioButton leftRb = ((RadioButton) this.findViewById(R.id.order_sit_rb));
		RadioButton rightRb = ((RadioButton) this
				.findViewById(R.id.order_shop_rb));
		leftRb.setText(getString(R.string.module_ecc_order_unused));
		rightRb.setText(getString(R.string.module_ecc_order_used));

		initUIResource();
		setTitle();
	}

	private void setTitle() {
		this.findViewById(R.id.content_title_img).setVisibility(View.GONE);
		TextView tvTitle = (TextView) this.findViewById(R.id.content_tv_title);
		tvTitle.setText("订单列表");
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked id to its tab index; an id not in RADIO_BUTTON_ID matches nothing and
		// leaves pager and indicators untouched.
		for (int i = 0; i < RADIO_BUTTON_ID.length; i++) {
			if (RADIO_BUTTON_ID[i] == checkedId) {
				mPager.setCurrentItem(i);
				/** 先隐藏全部指示条 **/
				for (int j = 0; j < mIndicatorView.length; j++) {
					mIndicatorView[j].setVisibility(View.INVISIBLE);
				}
				// For example, checking order_shop_rb gives i = 1, so the pager moves to page 1
				// and only indicator_2 stays visible.
				mIndicatorView[i].setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void onPageScrolled(int index, float offset, int position) {
	}

	@Override
	public void onPageSelected(int index) {
		// index always falls inside RADIO_BUTTON_ID because the adapter exposes exactly two pages.
		mRadioGroup.check(RADIO_BUTTON_ID[index]);
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	public static void show(Context context) {
		Intent intent = new Intent(context, OrderCenterUI.class);
		context.startActivity(intent);
	}

	private static class FragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Page 0 gets an OrderListFragment built with 1 and page 1 one built with 2; both are
		 * created once, when the adapter is constructed.
		 */
		private Fragment[] fragments = { OrderListFragment.newInstance(1),
				OrderListFragment.newInstance(2) };

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}
	}
}
