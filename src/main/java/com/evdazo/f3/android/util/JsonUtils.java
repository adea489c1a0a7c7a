package com.evdazo.f3.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evdazo.f3.android.corea.basentity.Response;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 用 fastjson 把 JSON 解析为 Response&lt;T&gt;。execute 在调用线程上解析，返回已完成的 Future，由 get() 取结果
 * （解析出错时 get() 抛出 ExecutionException）。
 */
public class JsonUtils<T> {

	public Future<Response<T>> execute(final String json, final Class<T> clazz) {
		FutureTask<Response<T>> task = new FutureTask<Response<T>>(new Callable<Response<T>>() {
			@Override
			public Response<T> call() {
				return JSON.parseObject(json, new TypeReference<Response<T>>(clazz) {
				});
			}
		});
		task.run();
		return task;
	}
}
