/*
 * Loads the circle list off the UI thread through YYCircleListManager and hands the result to a
 * callback once the work completes.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;

import java.util.LinkedList;

import org.json.JSONObject;

public class YYGetCircleListFromServerTask extends AsyncTask<Object, Object, LinkedList<YYCircle>> {
	private CallBack callback;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Expects the params in this order: callback, context, request JSON, and module type as an
	 * Integer. The callback is kept in a field so onPostExecute can reach it.
	 */
	@Override
	protected LinkedList<YYCircle> doInBackground(Object... params) {
		callback = (CallBack) params[0];
		Context context = (Context) params[1];
		JSONObject request = (JSONObject) params[2];
		int moduleType = (Integer) params[3];
		
		return YYCircleListManager.getCircleListFromServer(context, request, moduleType);
	}
	
	@Override
	protected void onPostExecute(LinkedList<YYCircle> result) {
		super.onPostExecute(result);
		callback.doCallBack(result);
	}

}
