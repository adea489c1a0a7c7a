/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.IUiListener): the callback of sign-in, share and user info.
 * onComplete receives an org.json.JSONObject.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
