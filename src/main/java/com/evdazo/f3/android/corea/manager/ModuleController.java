package com.evdazo.f3.android.corea.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 模块表：模块编号 -> 模块（入口界面），读自外壳配置 shell_config.json。
 */
public class ModuleController {
	private static Map<Integer, TTModule> modules;

	public static Map<Integer, TTModule> getModule(Context context) {
		if (modules == null) {
			Map<Integer, TTModule> map = new HashMap<Integer, TTModule>();
			JSONObject json = ShellController.getShellConfig(context).optJSONObject("modules");
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(Integer.valueOf(key), new TTModule(json.optString(key)));
			}
			modules = map;
		}
		return modules;
	}
}
