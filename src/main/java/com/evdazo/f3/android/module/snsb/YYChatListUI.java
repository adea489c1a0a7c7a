package com.evdazo.f3.android.module.snsb;

import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsb.AsyncTask.SNSRequestTask;
import com.evdazo.f3.ec602727.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

/**
 * 圈子的话题：每个话题带着它最近的评论（GetMessages），图片、表情和语音；发表话题（SendMessage），可插入表情。
 * 读过的最新话题 id 记入圈子表，未读数随之清零。点一个话题进入 YYCommentListUI，回来时若有新评论就刷新。
 */
public class YYChatListUI extends UI {
	public static final int REQUEST_COMMENTS = 103;

	private YYCircle circle;
	private SNSPreferencesManager snsManager;
	private LinkedList<YYChat> itemList = new LinkedList<YYChat>();
	private SNS_ChatListAdapter adapter;
	private EditText input;
	private GridView faces;

	@Override
	public void setTopBarAndAction() {
		setContentView(R.layout.module_snsb_chat_list);
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		circle = (YYCircle) getIntent().getSerializableExtra("circle");
		tbSetBarTitleText(circle.getCname());
		snsManager = new SNSPreferencesManager(getApplicationContext());
		adapter = new SNS_ChatListAdapter(this, itemList);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		input = (EditText) findViewById(R.id.et_input);
		faces = (GridView) findViewById(R.id.gridview);
		faces.setAdapter(new BaseAdapter() {
			public int getCount() {
				return FaceIcon.IconList.size();
			}

			public Object getItem(int position) {
				return FaceIcon.IconList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView icon = (ImageView) (convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.module_snsb_face_icon_item, parent, false));
				icon.setImageResource(FaceIcon.IconList.get(position));
				return icon;
			}
		});
		faces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SpannableString face = new SpannableString(String.format("[face%03d]", position + 1));
				new FaceUtil(YYChatListUI.this).changeStr2Face(face);
				input.getText().insert(Math.max(input.getSelectionStart(), 0), face);
			}
		});
		findViewById(R.id.btn_insertface).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		loadMessages();
	}

	private JSONObject request() {
		JSONObject request = new JSONObject();
		try {
			request.put("ECID", "602727");
			request.put("CID", circle.getId());
			request.put("UID", "" + snsManager.getUID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	private void loadMessages() {
		new SNSRequestTask().execute(new CallBack<JSONObject>() {
			@Override
			public void doCallBack(JSONObject result) {
				if (result == null) {
					showToast("网络连接失败了~");
					return;
				}
				try {
					if (!result.getBoolean("Result")) {
						showToast(result.getString("Notice"));
						return;
					}
					JSONArray info = result.getJSONArray("Info");
					LinkedList<YYChat> parsed = new LinkedList<YYChat>();
					int maxMsgId = 0;
					for (int i = 0; i < info.length(); i++) {
						YYChat chat = YYChat.parsePost(info.getJSONObject(i));
						parsed.add(chat);
						maxMsgId = Math.max(maxMsgId, chat.getId());
					}
					itemList.clear();
					itemList.addAll(parsed);
					adapter.notifyDataSetChanged();
					YYCircleListManager.updateCircleMsgId(YYChatListUI.this, circle.getId(), maxMsgId, moduleType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, Constants.METHOD_GETMESSAGES, request());
	}

	private void sendMessage() {
		String content = input.getText().toString();
		if (content.trim().length() == 0) {
			showToast("请输入内容");
			return;
		}
		JSONObject request = request();
		try {
			request.put("Content", content);
			request.put("ParentID", 0);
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
					faces.setVisibility(View.GONE);
					loadMessages();
				} else {
					showToast(result.optString("Notice"));
				}
			}
		}, Constants.METHOD_SENDMESSAGE, request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_insertface:
			faces.setVisibility(faces.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.btnSend:
			sendMessage();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COMMENTS && resultCode == RESULT_OK) {
			loadMessages();
		}
	}

	/** 离开时停下正在放的语音 */
	@Override
	protected void onPause() {
		super.onPause();
		AsyncPlayer player = adapter.getPlay();
		if (player != null) {
			player.stop();
		}
		List<CustomView> views = adapter.getCustonViews();
		if (views != null) {
			for (CustomView view : views) {
				view.stopAnimation();
			}
		}
	}
}
