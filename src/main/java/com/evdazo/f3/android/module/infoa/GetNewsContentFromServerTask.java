package com.evdazo.f3.android.module.infoa;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.newsb.BaseTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 按资讯编号取正文（GET newsa/GetNewsContent?MsgID=）：参数为 CallBack、Context、msgId；
 * 请求失败时结果为 null，服务器没有该资讯时为空列表
 */
public class GetNewsContentFromServerTask extends BaseTask<List<NewsContentBean>> {

	@Override
	public List<NewsContentBean> doWork(Object... params) throws Exception {
		int msgId = (Integer) params[2];
		Scanner scanner = new Scanner(new URL(Constants.GET_NEWS_GetNewsContent_PATH + "?MsgID=" + msgId).openStream(), "UTF-8");
		JSONObject reply;
		try {
			reply = new JSONObject(scanner.useDelimiter("\\A").next());
		} finally {
			scanner.close();
		}
		List<NewsContentBean> contents = new ArrayList<NewsContentBean>();
		JSONArray info = reply.optBoolean("Result") ? reply.optJSONArray("Info") : null;
		for (int i = 0; info != null && i < info.length(); i++) {
			contents.add(new NewsContentBean(info.getJSONObject(i)));
		}
		return contents;
	}
}
