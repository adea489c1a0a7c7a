/*
 * Default QQ SDK callback that only logs each outcome under the shareQQ tag; a subclass can
 * override a method to react to completion, error or cancel.
 */
package com.evdazo.f3.android.util.share.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 基础回调
 */
public class BaseUiListener implements IUiListener{
	
	@Override
	public void onComplete(Object o) {
		Log.d("shareQQ", "onComplete=>"+o.toString());
	}

	@Override
	public void onError(UiError uiError) {
		Log.d("shareQQ", "onError=>"+uiError.errorDetail);
	}

	@Override
	public void onCancel() {
		Log.d("shareQQ", "onCancel=>");
	}
 
}
