package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.async_http.RequestParams;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把参数对象转换为请求参数：对象（含父类）声明的每个非 static 且非 null 的字段，以字段名为 key。
 */
public class ModelUtil {

	public static RequestParams getRequestParamsFromObject(Object object) {
		return fill(new RequestParams(), object);
	}

	public static JsonRequestParams getJsonRequestParamsFromObject(Object object) {
		return (JsonRequestParams) fill(new JsonRequestParams(), object);
	}

	private static RequestParams fill(RequestParams params, Object object) {
		try {
			for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					field.setAccessible(true);
					Object value = field.get(object);
					if (value != null) {
						params.put(field.getName(), String.valueOf(value));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return params;
	}
}
