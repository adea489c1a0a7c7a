package com.evdazo.f3.android.util.udview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evdazo.f3.ec602727.android.R;

/**
 * 底部弹出的操作菜单：若干选项按钮加一个取消按钮，点击选项回调其序号（从0开始）
 */
public class ActionSheet extends Dialog implements View.OnClickListener {
	private ActionSheetListener mListener;
	private boolean isCancel = true;

	private ActionSheet(Context context, String cancelTitle, String[] otherTitles) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(R.drawable.actionsheet_bg);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		panel.setPadding(padding, padding, padding, padding);
		for (int i = 0; i < otherTitles.length; i++) {
			panel.addView(createButton(otherTitles[i], i, 1));
		}
		panel.addView(createButton(cancelTitle, -1, padding));
		setContentView(panel);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onDismiss(ActionSheet.this, isCancel);
				}
			}
		});
	}

	private Button createButton(String title, int index, int marginTop) {
		Button button = new Button(getContext());
		button.setText(title);
		button.setTag(index);
		button.setBackgroundResource(R.drawable.selector_actionsheet_button);
		button.setTextColor(getContext().getResources().getColor(index < 0 ? R.color.actionsheet_cancel_text : R.color.actionsheet_text));
		button.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = marginTop;
		button.setLayoutParams(params);
		return button;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (index >= 0) {
			isCancel = false;
			if (mListener != null) {
				mListener.onOtherButtonClick(this, index);
			}
		}
		dismiss();
	}

	public static ActionSheetBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new ActionSheetBuilder(context);
	}

	public static class ActionSheetBuilder {
		private Context mContext;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles = new String[0];
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public ActionSheetBuilder(Context context) {
			mContext = context;
		}

		public ActionSheetBuilder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public ActionSheetBuilder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public ActionSheetBuilder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public ActionSheetBuilder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public ActionSheet show() {
			ActionSheet actionSheet = new ActionSheet(mContext, mCancelButtonTitle, mOtherButtonTitles);
			actionSheet.mListener = mListener;
			actionSheet.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
			actionSheet.show();
			return actionSheet;
		}
	}

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
