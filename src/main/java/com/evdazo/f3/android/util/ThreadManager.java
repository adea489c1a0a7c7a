package com.evdazo.f3.android.util;

import java.util.Hashtable;
import java.util.Map;

/**
 * 按名称登记的后台线程；线程结束时把自己移除
 */
public class ThreadManager {

	private static Map<String, Thread> threads = new Hashtable<String, Thread>();

	public static void removeThread(String name) {
		threads.remove(name);
	}
}
