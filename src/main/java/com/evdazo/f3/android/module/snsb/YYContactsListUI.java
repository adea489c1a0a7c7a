/*
 * Shows the members of the circle passed in the "circle" extra, lets the user filter them by
 * typing and open a member's profile, and lets the user leave the circle. Two AsyncTasks do the
 * network and parsing work and report back through the handler by message code, which toggles the
 * progress bar, refreshes the adapter, shows a network-error toast or closes the screen. Contacts
 * are first filled from the JSON cached in preferences under "CIRCLE_JSON" plus the circle id,
 * then reloaded from the server, and each server reply rewrites that cache. initUIData must run
 * after initUIResource, because it attaches the adapter to the list view found there, and the
 * search watcher also needs that adapter.
 */
package com.evdazo.f3.android.module.snsb;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.ec602727.android.R;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YYContactsListUI extends UI {
	SNSPreferencesManager snsManager;
	/**
	 * Passed to the adapter when it is created and again on each text change; the contacts task
	 * clears and refills it in place.
	 */
	private LinkedList<YYUser> itemList = new LinkedList<YYUser>();
	private AutoCompleteTextView searchtext;
	private String searchContent;
	private ListView list;
	private SNS_UserListAdapter adapter;
	private View mProgressBar;
	private Button headBtn = null;

	private SNSPreferencesManager prefManager;
	private YYCircle circle;
	/**
	 * Id of the circle being shown. It forms the cache key and is the CID sent in both requests,
	 * and it stays 0 when no circle extra arrived.
	 */
	private int cId;

	/**
	 * Handler codes; 1 (refresh the list) and -1 (network failure) are used as literals instead of
	 * named constants.
	 */
	private final static int GET_CONTACT_START = 3;
	private final static int GET_CONTACT_END = 4;

	private final static int QUIT_CIRCLE_START = 5;
	private final static int QUIT_CIRCLE_END = 6;
	private final static int QUIT_CIRCLE_FINISH = 7;

	/**
	 * Turns task results into UI changes. A Message whose what was never set stays 0, matches no
	 * case and does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case -1:// 没网络了
				Toast
						.makeText(getApplicationContext(), "网络连接失败了~", Toast.LENGTH_SHORT)
						.show();
				break;
			case GET_CONTACT_START:
			case QUIT_CIRCLE_START:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case GET_CONTACT_END:
			case QUIT_CIRCLE_END:
				mProgressBar.setVisibility(View.INVISIBLE);
				break;
			// Reached after a successful quit: returns RESULT_OK with an empty intent to the
			// caller and closes the screen.
			case QUIT_CIRCLE_FINISH:
				Intent returnInent = new Intent();
				setResult(Activity.RESULT_OK, returnInent);
				finish();
				break;
			}
		}
	};

	@Override
	public void setTopBarAndAction() {
		setContentView(R.layout.module_snsb_contact_list);

		prefManager = new SNSPreferencesManager(getApplicationContext());
		tbShowButtonRight(false);
		tbShowButtonLeft(true);
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		headBtn = (Button) findViewById(R.id.btn_top_right);
		headBtn.setVisibility(View.VISIBLE);
		headBtn.setText(getString(R.string.quit));
		// The task reads cId and the UID from preferences when it runs, so leaving works only
		// after a circle has been loaded.
		headBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new QuitCircleTask().execute();
			}
		});

		/* set search */
		searchtext = (AutoCompleteTextView) findViewById(R.id.searchtext);
		// Each edit first restores the full list, then afterTextChanged replaces it with the
		// adapter's search result for the whole current text, so every keystroke filters from all
		// users rather than from the last result.
		searchtext.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapter.setItemList(itemList);
				handler.sendEmptyMessage(1);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				searchContent = s.toString();
				LogManager.d(searchContent);
				adapter.setItemList(adapter.searchUser(searchContent));
				handler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		snsManager = new SNSPreferencesManager(getApplicationContext());
		list = (ListView) findViewById(R.id.list);
		// Opens the profile screen with the tapped user as a serializable "user" extra taken from
		// the adapter at that position.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent();
				intent.putExtra("user", (YYUser) adapter.getItem(position));
				intent.setClass(YYContactsListUI.this, YYUserInfoUI.class);
				startActivity(intent);
			}
		});

		mProgressBar = (View) findViewById(R.id.mProgressBar);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		adapter = new SNS_UserListAdapter(this, itemList);
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);

		// Without a "circle" extra, or with a null one, the list stays empty and no task starts.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("circle")) {
			circle = (YYCircle) bundle.getSerializable("circle");
			if (circle != null) {
				tbSetBarTitleText(circle.getCname());
				cId = circle.getId();

				// A cached reply, if present, goes through the same parsing task as a server
				// reply, so the list can fill without waiting for the network; the second task
				// then fetches fresh data. For example, circle id 12 reads the key
				// "CIRCLE_JSON12".
				String jstr = prefManager.getString("CIRCLE_JSON" + cId);
				if (!TextUtils.isEmpty(jstr)) {
					LogManager.d("GetContactsTask local json:" + jstr);
					new GetContactsTask().execute(jstr, cId);
				}
				new GetContactsTask().execute();
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/** 退出圈子Task */
	class QuitCircleTask extends AsyncTask<Object, Object, Object> {
		JSONObject jsonObject = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			handler.sendEmptyMessage(QUIT_CIRCLE_START);
		}

		/**
		 * Sends the fixed ECID, the circle id and the current user id as a string to the
		 * QuitCircle endpoint. Any exception leaves the result null, which onPostExecute treats as
		 * a network failure.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			Object result = null;
			Response response = new Response();
			try {
				JSONObject jResult = null;
				jsonObject = new JSONObject();
				jsonObject.put("ECID", "602727");
				jsonObject.put("CID", cId);
				jsonObject.put("UID", "" + snsManager.getUID());
				jResult = response.execute(Constants.SNSB_SERVER_DOMAIN
						+ "QuitCircle", jsonObject);
				result = jResult;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			JSONObject quitResult = (JSONObject) result;
			Message msg = new Message();
			// The reply must carry a boolean "Result" and a string "Notice"; if either is missing,
			// the exception is printed and neither toast shows.
			if (quitResult != null) {// 获取数据成功
				try {
					boolean isQuit = quitResult.getBoolean("Result");
					String notice = quitResult.getString("Notice");
					if (isQuit) {
						handler.sendEmptyMessage(QUIT_CIRCLE_FINISH);
						showToast(R.string.quit_succ);
					} else {
						handler.sendEmptyMessage(QUIT_CIRCLE_END);
						showToast(notice);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				msg.what = -1;
			}
			handler.sendEmptyMessage(QUIT_CIRCLE_END);
			handler.sendMessage(msg);
		}
	}

	/** 获取联系人列表Task */
	class GetContactsTask extends AsyncTask<Object, Object, Object> {
		JSONObject jsonObject = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			handler.sendEmptyMessage(GET_CONTACT_START);
		}

		/**
		 * A non-null first parameter is a cached reply, which is parsed locally with no request.
		 * Otherwise the method asks GetUsersByCID for the members of cId. A malformed cached
		 * string or a failed request yields null.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			Object result = null;
			Response response = new Response();
			try {
				JSONObject jResult = null;
				if (params.length > 0 && params[0] != null) {
					String localJson = (String) params[0];
					jsonObject = new JSONObject(localJson);
					jResult = new JSONObject(localJson);
				} else {
					jsonObject = new JSONObject();
					jsonObject.put("ECID", "602727");
					jsonObject.put("CID", cId);
					jResult = response.execute(Constants.SNSB_SERVER_DOMAIN
							+ "GetUsersByCID", jsonObject);
					LogManager.d(YYContactsListUI.class, "url-->"
							+ Constants.SNSB_SERVER_DOMAIN + "GetUsersByCID");
				}
				result = jResult;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			JSONObject contactsResult = (JSONObject) result;
			Message msg = new Message();
			if (contactsResult != null) {// 获取数据成功
				// The list is cleared only when a reply arrived, so a failed reload keeps the
				// users already shown.
				itemList.clear();
				try {
					JSONArray jArray = contactsResult.getJSONArray("Info");
					if (jArray != null) {
						for (int i = 0; i < jArray.length(); i++) {
							// Each entry needs every key read below. getString and getInt throw on
							// a missing key, which jumps to the catch with only the earlier users
							// added. New_ispublic and ispublic count as true only when exactly 1,
							// while any positive Gender counts as true: 2 gives true, 0 or -1
							// gives false.
							JSONObject jo = (JSONObject) jArray.opt(i);

							YYUser user = new YYUser();
							user
									.setNew_Address(jo
											.getString("New_Address"));
							user
									.setNew_AvatarImgUrl(jo
											.getString("New_AvatarImgUrl"));
							user.setNew_Gender(jo.getInt("New_Gender"));
							user.setNew_ispublic(jo.getInt("New_ispublic") == 1);
							user
									.setNew_Signature(jo
											.getString("New_Signature"));
							user
									.setNew_UserName(jo
											.getString("New_UserName"));

							user.setId(jo.getInt("UID"));
							user.setuType(jo.getInt("UType"));
							user.setClient(jo.getBoolean("IsClientUser"));
							user.setMsisdn(jo.getString("Msisdn"));
							user.setUserName(jo.getString("UserName"));
							user.setCity(jo.getString("City"));
							user.setCompany(jo.getString("Company"));
							user.setUserAvatar(jo.getString("AvatarImgUrl"));
							user.setAddress(jo.getString("Address"));
							user.setPosition(jo.getString("Position"));
							user.setQq(jo.getString("QQ"));
							user.setEmail(jo.getString("Email"));
							user.setIspublic(jo.getInt("ispublic") == 1);
							int gernder = jo.getInt("Gender");
							if (gernder > 0) {
								user.setGender(true);
							} else {
								user.setGender(false);
							}
							itemList.add(user);
							// cache the response so it can be shown before the next server reply
							prefManager.savePreference("CIRCLE_JSON" + cId,
									contactsResult.toString());
							msg.what = 1;
							handler.sendEmptyMessage(GET_CONTACT_END);
							System.out.println("user-->" + user);
						}
					} else {
						showMsg(getString(R.string.global_request_nodata));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				msg.what = -1;
			}
			// Hides the progress bar on every path, including parse failures.
			handler.sendEmptyMessage(GET_CONTACT_END);
			handler.sendMessage(msg);
		}
	}

}
