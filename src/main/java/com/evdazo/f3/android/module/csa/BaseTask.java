/*
 * Runs a subclass's doWork on a background thread and hands its result, on the UI thread, to the
 * CallBack passed as the first execute argument. An exception thrown by doWork is printed and
 * logged, and the callback then receives null.
 */
package com.evdazo.f3.android.module.csa;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.util.LogManager;

/**
 * task基类：第一个参数为回调CallBack，子类覆盖doWork执行后台任务，
 * 结果在onPostExecute中交给回调
 * */
public abstract class BaseTask<T> extends AsyncTask<Object, Object, T> {

	public Context context;
	public Exception exception;
	private CallBack callback;

	protected BaseTask() {
	}

	public BaseTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected T doInBackground(Object... params) 
	{
		T ret = null;
		try {
			// The callback is stored before doWork runs so that onPostExecute can reach it after
			// the background work finishes.
			callback = (CallBack) params[0];
			ret = doWork(params);
		} catch (Exception e) {
		    e.printStackTrace();
			LogManager.d("BaseTask Exception....");
		}

		return ret;
	}
	@Override
	protected void onPostExecute(T result) 
	{

		super.onPostExecute(result);
		callback.doCallBack(result);
	}

	/**
	 * 后台执行任务核心方法，在子类中覆盖
	 */
	abstract public T doWork(Object... params) throws Exception;

}
