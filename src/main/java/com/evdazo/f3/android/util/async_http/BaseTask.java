package com.evdazo.f3.android.util.async_http;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.util.LogManager;

public abstract class BaseTask<T> extends AsyncTask<Object, Object, T> {

	public Context context;
	private CallBack callback;

	protected BaseTask() {}

	public BaseTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public abstract T doWork(Object... parameters) throws Exception;

	@Override
	protected T doInBackground(Object... parameters) {
		T value = null;
		try {
			callback = (CallBack) parameters[0];
			value = doWork(parameters);
		} catch (Exception e) {
			e.printStackTrace();
			value = null;
			LogManager.d("BaseTask Exception....");
		}
		return value;
	}

	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		try {
			callback.doCallBack(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
