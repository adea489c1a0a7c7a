/*
 * Loads the contact list off the UI thread through YYContactListManager and hands the result to a
 * callback once the work completes.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;

import java.util.LinkedList;

import org.json.JSONObject;

public class YYGetContactListFromServerTask extends AsyncTask<Object, Object, LinkedList<YYUser>> {
	private CallBack callback;
	
	/**
	 * Expects the params in this order: callback, context, request JSON. The callback is stored
	 * here for onPostExecute.
	 */
	@Override
	protected LinkedList<YYUser> doInBackground(Object... params) {
		callback = (CallBack) params[0];
		Context context = (Context) params[1];
		JSONObject request = (JSONObject) params[2];
		
		return YYContactListManager.getContactListFromServer(context, request);
	}
	
	@Override
	protected void onPostExecute(LinkedList<YYUser> result) {
		super.onPostExecute(result);
		callback.doCallBack(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
