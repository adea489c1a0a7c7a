package com.evdazo.f3.android.corea.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec602727.android.R;

/**
 * Fragment 基类：提示与加载框。
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	private LoadingDialog loadingDialog;

	@Override
	public void onClick(View v) {
	}

	public void showToast(String str) {
		Toast.makeText(getActivity().getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingDialog);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
