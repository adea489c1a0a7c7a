/*
 * Message input bar made of a FaceEditText, a send button and a face panel whose ViewPager shows
 * icons in six-by-three grids. Tapping an icon maps its grid index through FaceIcon.IconList to a
 * resource id and inserts that face's tag into the text field. Sending hands the text to the host
 * activity, which must implement OnMsgListener. The face button toggles between the panel and the
 * soft keyboard, and tapping the text field brings the keyboard back.
 */
package com.evdazo.f3.android.corea.ui.MsgInput;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.util.Utils;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.ec602727.android.R;

public class MsgInputFragment extends BaseFragment {

	private OnMsgListener mOnMsgListener;
	private View mFaceDetailView;
	private ViewPager mViewPager;
	private FaceEditText mFaceEt;
	
	/**
	 * Posted with a delay instead of run at once; it reads mFaceDetailView, so it can only run
	 * after onViewCreated.
	 */
	private Runnable mShowFaceDetailRunnable = new Runnable() {
		
		@Override
		public void run() {
			mFaceDetailView.setVisibility(View.VISIBLE);
		}
	};
	
	public interface OnMsgListener {
		void onSend(String msg);
		void onSend(String pureMsg, String[] filePaths);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host does not implement OnMsgListener, and sending
		// calls it with no null check.
		mOnMsgListener = (OnMsgListener) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.framework_msg_input_view, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.send_btn).setOnClickListener(this);
		view.findViewById(R.id.send_face_btn).setOnClickListener(this);
		view.findViewById(R.id.send_pic_btn).setOnClickListener(this);
		mFaceDetailView = view.findViewById(R.id.faces_fl);
		
		FaceAdapter adapter = new FaceAdapter(getActivity());
		// mOnFaceClick is set by a field initializer, so it is already non-null here even though
		// it is declared further down.
		adapter.setOnItemClick(mOnFaceClick);
		mViewPager = (ViewPager) view.findViewById(R.id.faces_vp);
		mViewPager.setAdapter(adapter);
		
		CirclePageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		pageIndicator.setViewPager(mViewPager);
		pageIndicator.setCurrentItem(0);
		pageIndicator.setItemCount(adapter.getCount());
		
		mFaceEt = (FaceEditText) view.findViewById(R.id.msg_et);
		mFaceEt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switchInput(false);
			}
		});
	}
	
	private void switchInput(boolean isShowFace) {
		if(isShowFace) {
			showFaceDetailView();
			Utils.hideSoftKeybord(getActivity(), mFaceEt);
		}else {
			Utils.openKeyBoard(getActivity(), mFaceEt);
			hideFaceDetailView();
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.send_face_btn:
			// Shows the panel when it is not visible, otherwise brings the keyboard back.
			switchInput(mFaceDetailView.getVisibility() != View.VISIBLE);
			break;
		case R.id.send_btn:
			String msg = mFaceEt.getText().toString();
			if(!TextUtils.isEmpty(msg)) {
				// Empty text sends nothing; the field is cleared before the listener runs, and msg
				// already holds the text.
				mFaceEt.setText("");
				mOnMsgListener.onSend(msg);
			}
			break;
		default:
			break;
		}
	}
	
	private void hideFaceDetailView() {
		mFaceDetailView.setVisibility(View.GONE);
	}
	
	private void showFaceDetailView() {
		// The panel becomes visible 32 ms later, after switchInput has asked for the keyboard to
		// hide.
		mFaceDetailView.postDelayed(mShowFaceDetailRunnable, 32);
	}

	private static class FaceAdapter extends PagerAdapter {
		private static final int COUNT_IN_ROW = 6;
		private static final int ROW_IN_PAGE = 3;
		private static final int COUNT_PER_PAGE = ROW_IN_PAGE * COUNT_IN_ROW;
		private Context mContext;
		private View.OnClickListener mOnItemClick;
		
		public FaceAdapter(Context context) {
			mContext = context;
		}
		
		@Override
		public int getCount() {
			// Integer division rounds down, e.g. 40 icons give 2 pages.
			return FaceIcon.IconList.size() / COUNT_PER_PAGE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TableLayout tableLayout = new TableLayout(mContext);
			tableLayout.setBackgroundColor(mContext.getResources().getColor(R.color.face_panel_bg));
			TableRow row = new TableRow(mContext);
			tableLayout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			// A page starts at position*18, a multiple of 6, so the absolute test (i+1) % 6 closes
			// a row after every sixth icon. The loop stops when the third row is full or the list
			// runs out; page 1 holds icons 18 to 35.
			int start = position * COUNT_PER_PAGE;
			int currentRow = 1;
			for(int i=start; i<FaceIcon.IconList.size(); i++) {
				ImageView img = new ImageView(mContext);
				img.setImageDrawable(mContext.getResources().getDrawable(FaceIcon.IconList.elementAt(i)));
				img.setBackgroundResource(R.drawable.face_icon_selecter);
				img.setAdjustViewBounds(true);
				img.setScaleType(ImageView.ScaleType.CENTER);
				// Both hold the index into FaceIcon.IconList, and mOnFaceClick reads it back from
				// the tag.
				img.setId(i);
				img.setTag(i);
				img.setOnClickListener(mOnItemClick);
				TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				row.addView(img, params);
				
				if((i+1) % COUNT_IN_ROW == 0) {
					if(currentRow == ROW_IN_PAGE) {
						break;
					}else {
						currentRow++;
						row = new TableRow(mContext);
						tableLayout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
					}

				}
			}
			// The page itself is the key object, which isViewFromObject compares by identity and
			// destroyItem removes.
			container.addView(tableLayout);
			return tableLayout;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		public void setOnItemClick(View.OnClickListener onItemClick) {
			mOnItemClick = onItemClick;
		}
	}
	
	private View.OnClickListener mOnFaceClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Parses the grid index from the tag and looks up the resource id; ids below zero are
			// skipped.
			int index = Integer.valueOf(view.getTag().toString());
			int faceID = FaceIcon.IconList.elementAt(index);
			if(faceID >= 0) {
				mFaceEt.insertIcon(faceID);
			}
		}
	};
	
}
