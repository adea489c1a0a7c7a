package com.evdazo.f3.android.corea.manager;

import android.content.Context;
import android.graphics.Color;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 外壳配置：外壳编号、封面、帮助页、底部标签与首页菜单项，随应用打包在 assets/shell_config.json。
 */
public class ShellController {
	private static JSONObject config;

	static JSONObject getShellConfig(Context context) {
		if (config == null) {
			try {
				InputStream in = context.getAssets().open("shell_config.json");
				byte[] data = new byte[in.available()];
				in.read(data);
				in.close();
				config = new JSONObject(new String(data, "UTF-8"));
			} catch (Exception e) {
				LogManager.logEx(e);
				config = new JSONObject();
			}
		}
		return config;
	}

	public static String getShellIDByShellConfig(Context context) {
		return getShellConfig(context).optString("shell");
	}

	public static String getCoverIDByShellConfig(Context context) {
		return getShellConfig(context).optString("cover");
	}

	/**
	 * 配置要求显示帮助，且本版本还未显示过
	 */
	public static boolean isShowHelpByShellConfig(Context context) {
		return getShellConfig(context).optBoolean("help")
				&& new PreferencesManager(context).getInt("SHELL_SHOWHELP_VERSIONCODE") != Engine.getVersionCode(context);
	}

	public static List<TTShellItem> getShellTabbarList(Context context) {
		return getItems(context, "tabs");
	}

	public static List<TTShellItem> getShellItemList(Context context) {
		return getItems(context, "items");
	}

	private static List<TTShellItem> getItems(Context context, String name) {
		JSONObject shell = getShellConfig(context);
		JSONArray array = shell.optJSONArray(name);
		List<TTShellItem> list = new ArrayList<TTShellItem>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			TTShellItem item = new TTShellItem(context);
			item.setTabbarName(json.optString("name"));
			item.setPlugId(json.optInt("plugId"));
			item.setModuleType(json.optInt("moduleType"));
			item.setInterfaceUrl(json.optString("url"));
			item.setTextColor(Color.parseColor(shell.optString("textColor")));
			item.setBgColor(Color.parseColor(shell.optString("bgColor")));
			list.add(item);
		}
		return list;
	}
}
