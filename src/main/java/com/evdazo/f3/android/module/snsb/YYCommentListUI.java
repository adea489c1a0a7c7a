package com.evdazo.f3.android.module.snsb;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsb.AsyncTask.SNSRequestTask;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * 一个话题和它的全部评论（GetCmtsByMID）；发表评论（SendMessage，ParentID 为话题 id），发过评论则带 RESULT_OK 返回。
 * 点图片：下载到 YYConstants.YY_FILE 后在 YYImageViewUI 里查看、保存、分享。
 */
public class YYCommentListUI extends UI {
	private YYChat chat;
	private LinkedList<YYChat> itemList = new LinkedList<YYChat>();
	private SNS_CommentListAdapter adapter;
	private EditText input;

	@Override
	public void setTopBarAndAction() {
		setContentView(R.layout.module_snsb_comment_list);
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		tbSetBarTitleText("评论");
		chat = (YYChat) getIntent().getSerializableExtra("chat");
		itemList.addAll(chat.getCommentList());
		adapter = new SNS_CommentListAdapter(this, itemList, TextUtils.isEmpty(chat.getVoiceUrl()));
		adapter.setOnImageClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String url = (String) v.getTag();
				new AsyncFileLoader().checkFile(v, url, new AsyncFileLoader.LoadedCallback() {
					@Override
					public void loadSuccess(View view) {
						Intent intent = new Intent(YYCommentListUI.this, YYImageViewUI.class);
						intent.putExtra("imgUrl", YYConstants.YY_FILE + StringUtil.toMD5(url));
						startActivity(intent);
					}

					@Override
					public void loadFailure() {
						showToast(R.string.not_net);
					}
				});
			}
		});
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		input = (EditText) findViewById(R.id.et_comment);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		loadComments();
	}

	private void loadComments() {
		JSONObject request = new JSONObject();
		try {
			request.put("ECID", "602727");
			request.put("MID", chat.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new SNSRequestTask().execute(new CallBack<JSONObject>() {
			@Override
			public void doCallBack(JSONObject result) {
				try {
					if (result.getBoolean("Result")) {
						itemList.clear();
						itemList.addAll(YYChat.parsePost(result.getJSONObject("Info")).getCommentList());
						adapter.notifyDataSetChanged();
					} else {
						showToast(result.getString("Notice"));
					}
				} catch (Exception e) {
					showToast("网络连接失败了~");
				}
			}
		}, Constants.METHOD_GETCMTSBYMID, request);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_submit) {
			super.onClick(v);
			return;
		}
		String content = input.getText().toString();
		if (content.trim().length() == 0) {
			showToast("请输入评论内容");
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("ECID", "602727");
			request.put("UID", "" + new SNSPreferencesManager(this).getUID());
			request.put("ParentID", chat.getId());
			request.put("Content", content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new SNSRequestTask().execute(new CallBack<JSONObject>() {
			@Override
			public void doCallBack(JSONObject result) {
				if (result == null) {
					showToast("网络连接失败了~");
				} else if (result.optBoolean("Result")) {
					input.setText("");
					setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", 0)));
					loadComments();
				} else {
					showToast(result.optString("Notice"));
				}
			}
		}, Constants.METHOD_SENDMESSAGE, request);
	}
}
