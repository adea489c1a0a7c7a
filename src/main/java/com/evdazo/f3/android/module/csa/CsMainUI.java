/*
 * Runs a chat screen with one tab per customer-service agent, keeping messages in a local database
 * and exchanging them with a server. Startup reads a cached agent list, then fetches the list from
 * the server and, when the two differ, rebuilds the tabs, fetches offline messages, selects the
 * first tab and starts a background polling loop. The selected agent id curCsId is shared state:
 * it filters which received messages reach the visible list, names the agent in outgoing requests
 * and is re-read by the poll loop on every round. Outgoing messages are saved locally under a
 * generated guid with status 0, then take the server's message id with status 1, or status -1 on
 * failure.
 */
package com.evdazo.f3.android.module.csa;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.MsgInput.MsgInputFragment;
import com.evdazo.f3.android.module.csa.bean.SendMsgResultBean;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.GuidCreator;
import com.evdazo.f3.android.util.ImageUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec602727.android.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：上传图片和聊天在一个activity
 */
public class CsMainUI extends BaseFragmentActivity implements MsgInputFragment.OnMsgListener{

	private ListView listView;

	InputMethodManager imm;

	private EditText mEditTextContent;
	private Button sendBtn;
	private Button sendPicBtn;

	View headerView;
	private View headerLayout;
	private ProgressBar loadProgressBar;

	private ChatMsgViewAdapter mAdapter;

	private String contString;
	/**
	 * Backing list of mAdapter: only the selected agent's messages, oldest first; any change to it
	 * is followed by a notify on the adapter or a new adapter.
	 */
	private List<ChatMsgItem> mDataArrays = new ArrayList<ChatMsgItem>();

	/**
	 * Tab currently selected; setTab compares against it to ignore a repeated click.
	 */
	private Button curButton;
	/**
	 * Tab the underline last moved to; changeTab uses its x position as the start of the next
	 * underline animation.
	 */
	private Button lastButton;

	/**
	 * Only one poll task is kept; makeLongConnection cancels the previous one before storing the
	 * new one.
	 */
	private LongConnectionTask longTask = null;

	/**
	 * Built in the same order as layoutList, so index j in one matches index j in the other.
	 */
	private List<CustomerService> customerServices = null;

	private static final int MAKE_LONG_CONNECTION_SUCCESS = 6;

	private static final int MAKE_LONG_CONNECTION_FAIL = 9;

	/**
	 * Page size for database loads; a load that returns a full page of 10 shows the load-more
	 * header.
	 */
	private static final int MESSAGE_SIZE_PICK = 10;

	private static final int REQUEST_PICK_PICTURE = 101;

	private LinearLayout linearLayout; // 动态添加按钮，把按钮作为Linearlayout的子控件，这样Linearlayout就是这些按钮的父容器了
	private ImageView ivBannerBg;// 标签下面底线控件
	private HorizontalScrollView scrollView;

	private int buttonWidth;// 这是Hscrollview里面动态添加的按钮的宽度
	private int toX; // 当前点击的button坐标x
	private int startX; // 底线的开始坐标x
	// 记录当前 滑动条所处分类名称
	private int curCsId;
	/**
	 * Path of the cached agent-list JSON, set in initUIData from the module type.
	 */
	private String sell_service_cache_path = "";
	/**
	 * Memoized contents of the cache file; stays empty until getLocalSellService first finds the
	 * file.
	 */
	private String sell_service_local = "";
	/**
	 * Set by onCreateContextMenu and read by onContextItemSelected to know which row was
	 * long-pressed.
	 */
	AdapterView.AdapterContextMenuInfo info;
	/**
	 * Index of the selected tab in layoutList and customerServices; addMessageToChatList uses it
	 * to pick the agent icon.
	 */
	private int position;
	private int moduleType;
	private boolean isUploadImg;
	private String imgUrl;
	private PreferencesManager manager;

	/**
	 * Static, so shared by every instance: each poll task sets it true when it starts, onDestroy
	 * sets it false, and the poll loop exits once it is false.
	 */
	private static boolean isRunning = false;

	/**
	 * Raw body of the latest poll reply, written on the poll thread and read later by handler on
	 * the main thread.
	 */
	public String line;
	/**
	 * Overwritten by each response callback with its parsed reply.
	 */
	protected JSONObject jsonResult;
	/**
	 * Tab buttons; each button id is set to its agent's csId.
	 */
	private List<Button> layoutList;
	/**
	 * Inflates the layout, wires the send, picture and load-more views, then loads data;
	 * initUIData runs before super.initUIResource.
	 */
	@Override
	public void initUIResource() {
		setContentView(R.layout.module_csa_csalist);
		// Falls back to module type 0 when the extra is missing; the value selects the table,
		// cache file and server endpoints.
		moduleType = getIntent().getIntExtra("module_type", 0);

		sendBtn = (Button) findViewById(R.id.csa_send);
		sendBtn.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.csa_editmsg);

		listView = (ListView) findViewById(R.id.csa_listview);

		headerView = LayoutInflater.from(this).inflate(R.layout.module_csa_list_footer, null);
		// The load-more view is added as a non-selectable header, so it occupies adapter position
		// 0 and every message row is shifted down by one.
		listView.addHeaderView(headerView, null, false);
		// 拿到下拉刷新顶部

		headerLayout = headerView.findViewById(R.id.list_footer_content);
		loadProgressBar = (ProgressBar) headerView.findViewById(R.id.list_loading);

		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalview);

		headerLayout.setOnClickListener(this);
		ivBannerBg = (ImageView) findViewById(R.id.imageView_banner_bg);
		sendPicBtn = (Button) findViewById(R.id.csa_send_pic_btn);
		sendPicBtn.setOnClickListener(this);

		initUIData();
		super.initUIResource();
	}

	public void initUIData() {
		try {
			DataBaseHelper db = new DataBaseHelper(getApplicationContext());
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			// The table for this module type is created before any message is read or written.
			CsaDatabase.createNewsTable(moduleType,db.getWritableDatabase());

			manager = new PreferencesManager(this);
			// The cache file name is the MD5 of "getcustomerservice" plus the module type, so each
			// module type keeps its own cached agent list.
			sell_service_cache_path = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5("getcustomerservice" + moduleType);
			mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
			listView.setAdapter(mAdapter);

			// With a cached list the tabs, offline fetch and polling start at once from it; a
			// parse error is only logged and the server fetch below still runs.
			if (!StringUtil.isNullOrEmpty(getLocalSellService())) {
				try {
					initCustomerService(new JSONObject(getLocalSellService()));
				} catch (Exception e) {
					LogManager.logEx(e);
				}
			} else {
				// This scroll listener, which hides the keyboard on any scroll state change, is
				// installed only when no cached agent list exists.
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						hideInputMethod();
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});
			}
			// 从服务器获取客服人员，与本地缓存不一致时更新
			getCustomerServiceFromServer();
			registerForContextMenu(listView);

		} catch (Exception e) {
			LogManager.logEx(e);
		}
	}

	/**
	 * @param jsonResult
	 *            描述：初始化服务项，并建立长连接
	 */
	private void initCustomerService(JSONObject jsonResult) {
		customerServices = getSellServiceKinds(jsonResult);

		if (customerServices.size() == 0) {
			showToast("暂无新信息");
		} else {
			// Tabs must exist before setTab(layoutList.get(0)) below; the offline fetch is issued
			// first, so its request carries the curCsId held at that moment, while its reply is
			// filtered by curCsId when it arrives.
			prepareServiceKindsLayout(customerServices);
			getOffLineMessageFromServer();
			setTab(layoutList.get(0));
			// The first setTab call does not start polling because longTask is still null, so
			// polling is started here.
			makeLongConnection();
		}
	}
	
	
	/**
	 * 描述：添加收到的消息到chatlist，并刷新
	 */
	protected void addMessageToChatList(List<ChatMsgItem> list) {
		for(int i=0;i<list.size();i++){
			// Messages for other agents are skipped here; callers have already saved them to the
			// database, so they appear when that agent's tab reloads from it.
			if(list.get(i).getCsId()==curCsId){
				mDataArrays.add(list.get(i));
			}
		}
		// 更新数据
		mAdapter.notifyDataSetInvalidated();
		mAdapter.notifyDataSetChanged();
		// Scrolls to the last row so the newest message is visible.
		listView.setSelection(listView.getCount() - 1);

	}

	/**
	 * 描述：单独被调用,刷新当前创建的list
	 */
	protected void addMessageToChatList() {
		// Replaces the list with the newest page from the database for curCsId rather than
		// appending.
		mDataArrays.clear();
		mDataArrays.addAll(getLocalMessageFromDB(curCsId));
		mAdapter = new ChatMsgViewAdapter(CsMainUI.this, mDataArrays);
		// Reads the icon of the agent at position, so position must already point at the selected
		// tab, as setTab ensures before calling this.
		mAdapter.setIconUrl(customerServices.get(position).getIconUrl());
		listView.setAdapter(mAdapter);
		listView.setSelection(listView.getCount() - 1);
	}

	/**
	 * 描述：从服务器获取离线消息
	 */
	protected void getOffLineMessageFromServer() {
		NetController.getOffLineMessageFromServer(Integer.toString(curCsId),
				manager.getUserId("99999"),"0", Integer.toString(moduleType),new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(final String result) {

						super.onSuccess(result);

						try {
							jsonResult = new JSONObject(result);

							// A reply whose "result" flag is false is treated as a network error;
							// nothing is parsed or saved.
							if (jsonResult == null || !jsonResult.getBoolean("result")) {
								showToast("网络异常，请检查!");
							} else {
								LogManager.d("GG", "离线消息结果" + result.toString());
								List<ChatMsgItem> itemList = parseLeaveMessage(jsonResult);
								// Every parsed item is saved to the database first; the visible
								// list is merged only when the save reports success.
								boolean saveResult = saveMessageToDB(itemList);
								if (itemList != null && itemList.size() > 0 && saveResult) {
									for (int i = 0; i < itemList.size(); i++) {
										if (itemList.get(i).getCsId()==curCsId){
											boolean isHasThisMsg = false;
											ChatMsgItem msg = itemList.get(i);
											for(ChatMsgItem localItem : mDataArrays){
												// Deduplicates by msgId: if a message with msgId
												// "m5" is already shown, a second "m5" from the
												// offline reply is not added again.
												if(localItem.getMsgId().equals(msg.getMsgId())){
													isHasThisMsg = true;
													break;
												}
											}
											if(!isHasThisMsg){
												mDataArrays.add(itemList.get(i));
											}
										}
										mAdapter.notifyDataSetChanged();
									}
									listView.setSelection(listView.getCount() - 1);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("获取离线信息失败");
					}
				});
	
	}

	protected List<ChatMsgItem> getLocalMessageFromDB(int curCsId) {
		// Passes the highest stored id for this agent and the page size of 10 to the database
		// query.
		String maxId = MessageManager.getMaxId(this, moduleType, curCsId);
		List<ChatMsgItem> result = MessageManager.getMessageListFromDB(this, moduleType, curCsId, maxId,
				MESSAGE_SIZE_PICK, false);
		
		// Exactly 10 rows back means older rows may remain, so the load-more header is shown; 7
		// rows back hides it.
		if (result.size() >= MESSAGE_SIZE_PICK) {
			headerLayout.setVisibility(View.VISIBLE);
		} else {
			headerLayout.setVisibility(View.GONE);
		}
		loadProgressBar.setVisibility(View.GONE);
		return result;
	}

	/**
	 * 描述：从服务器获取客服人员，在第一次进入页面的时候
	 */
	private void getCustomerServiceFromServer() {

		try {
			JSONObject request = new JSONObject();
			request.put("ECID", "602727");
			request.put("IMEI", Constants.imei);
			request.put("Msisdn", manager.getUserId("9999"));
			NetController.getCustomerServiceFromServer(manager.getUserId("99999"),
					Integer.toString(moduleType), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						jsonResult = new JSONObject(content);
						if (jsonResult == null || !jsonResult.getBoolean("result")) {
							showToast("网络异常，请检查!");
						} else {
							// Compares the server JSON text with the cached text ignoring case;
							// only a difference rebuilds the tabs and overwrites the cache file.
							if (!jsonResult.toString().equalsIgnoreCase(getLocalSellService())) {
								LogManager.d("更新本地");
								initCustomerService(jsonResult);
								// The cache folder is created before writing so the write has a
								// parent directory.
								FileUtils.createDirs(Constants.TT_IMG_CACHE_FOLDE, true);
								FileUtils.writeFile(jsonResult.toString(), sell_service_cache_path, "utf-8");
							} else {
								LogManager.d("本地与服务器一致，不需要更新");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					showToast("获取客服人员失败");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 描述：解析客服人员信息
	 */
	protected List<CustomerService> getSellServiceKinds(JSONObject jsonObject) {
		List<CustomerService> customerServiceKindsList = new ArrayList<CustomerService>();
		try {
			JSONArray infoArray = jsonObject.getJSONArray("info");
			if (infoArray.length() > 0) {
				for (int i = 0; i < infoArray.length(); i++) {
					JSONObject service = infoArray.getJSONObject(i);
					// getInt and getString throw on a missing field; the catch then returns only
					// the agents parsed before the bad entry.
					int csid = service.getInt("csid");
					String ecid = service.getString("ecid");
					String eccid = service.getString("eccid");
					String duty = service.getString("duty");
					String name = service.getString("name");
					int orderNum = service.getInt("ordernum");
					// status and iconurl are optional and default to 0 and an empty string.
					int status = service.optInt("status");
					String iconUrl = service.optString("iconurl");

					customerServiceKindsList
					.add(new CustomerService(csid, ecid, eccid, duty, name, orderNum, status,
							iconUrl));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return customerServiceKindsList;
	}

	private String getLocalSellService() {

		try {
			// The file is read at most once successfully; later calls return the memoized text.
			if (StringUtil.isNullOrEmpty(sell_service_local)) {
				File f = new File(sell_service_cache_path);
				if (f.exists()) {
					sell_service_local = FileUtils.readFile(sell_service_cache_path, "utf-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sell_service_local;
	}

	private void hideInputMethod() {
		View focus = getCurrentFocus();
		// Hides the keyboard only when some view has focus and is attached to a window.
		if (focus != null && focus.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		try {
			// A long-press that did not come from an adapter row shows no menu.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}
		menu.setHeaderTitle(getString(R.string.plz_select));
		// Item ids 0, 1 and 2 are the cases handled in onContextItemSelected.
		menu.add(0, 0, 0, "删除消息");
		menu.add(0, 1, 0, "复制内容");
		menu.add(0, 2, 0, "重新发送");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			// Subtracts the header row: a long-press on the first message gives info.position 1
			// and index 0 in mDataArrays.
			int position = info.position - 1;
			switch (item.getItemId()) {
			case 0: {
				// Deletes by the local row id from getId, not by msgId.
				String id = mDataArrays.get(position).getId();
				boolean result = MessageManager.deletemsgFromDBByMsgId(this, id,
						moduleType);
				if (result) {
					mDataArrays.remove(position);
					mAdapter.notifyDataSetChanged();
					showToast("删除消息成功");
				} else {
					showToast("删除消息失败");
				}
				return true;
			}
			case 1: {
				// Uses the android.text ClipboardManager, whose setText puts plain text on the
				// clipboard.
				String str = mDataArrays.get(position).getMsgStr();
				ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(
						Context.CLIPBOARD_SERVICE);
				cm.setText(str);
				showToast("复制成功");
				return true;
			}
			case 2: {
				ChatMsgItem chatItem = mDataArrays.get(position);
				resendMessageToServer(chatItem);
				return true;
			}
			default:
				break;
			}

		} catch (Exception e) {
			// An out-of-range index or a missing row ends here and the method returns false.
			e.printStackTrace();
		}
		return false;
	}

	private void resendMessageToServer(ChatMsgItem chatItem) {
		// Status 0 marks the row as pending again; the current msgId is passed as the guid so the
		// reply's update finds this same row.
		chatItem.setStatus(0);
		mAdapter.notifyDataSetChanged();
		sendMsgToServer(chatItem.getMsgStr(), chatItem.getMsgId());
	}

	/**
	 * 是否点击了顶部的客服标签按钮
	 */
	private boolean isClickTopBarView(View v) {
		boolean flag = false;
		if (layoutList != null && layoutList.size() > 0) {
			for (int i = 0; i < layoutList.size(); i++) {
				// Tab button ids are agent csIds, so any clicked view whose id equals a tab's id
				// counts as a tab click.
				if (layoutList.get(i).getId() == v.getId()) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	private void makeLongConnection() {
		try {
			JSONObject request = new JSONObject();
			request.put("conId", 0);
			request.put("ECID", "602727");
			request.put("IMEI", Constants.imei);
			request.put("Msisdn", manager.getUserId("99999"));
			// This CSID is only the starting value; the poll loop overwrites it from curCsId on
			// every round.
			request.put("CSID", curCsId);

			LogManager.d("GG", "长连接请求数据：" + request.toString());
			if (longTask != null) {
				// cancel(true) interrupts the old task's thread, which breaks its sleep and ends
				// its loop.
				longTask.cancel(true);
			}
			longTask = new LongConnectionTask();
			// Runs on the thread pool executor so the endless poll loop does not hold the serial
			// executor that plain execute calls use.
			longTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
		} catch (Exception e) {
		}

	}

	protected void notifyServer(List<ChatMsgItem> itemList, String type) {
		try {
			JSONObject request = new JSONObject();
			request.put("ECID", "602727");
			request.put("IMEI", Constants.imei);
			request.put("Msisdn", manager.getUserId("9999"));
			request.put("cmd", type);
			// 确认消息时把消息id列表带给服务器
			if (itemList != null && itemList.size() > 0) {
				// For "confirm", the ids are joined with commas: items m1, m2, m3 give "m1,m2,m3",
				// and one item m1 gives "m1".
				if (type.equals("confirm")) {
					String str = "";
					if (itemList.size() > 1) {
						for (int i = 0; i < itemList.size() - 1; i++) {
							str += itemList.get(i).getMsgId() + ",";
						}
						str += itemList.get(itemList.size() - 1).getMsgId();
					} else {
						str += itemList.get(0).getMsgId();
					}
					request.put("message", str);
				}

			}
			LogManager.d("GG", "接收消息确认：" + request.toString());

			// The callback treats a null reply or a false "result" as a failed confirmation and
			// otherwise shows the server's "notice" text.
			new NotifyTransTask().execute(new CallBack() {

				@Override
				public void doCallBack(Object result) {
					try {
						jsonResult = (JSONObject) result;
						if (jsonResult == null || !jsonResult.getBoolean("result")) {
							showToast("确认消息失败");
						} else {
							LogManager.d("GG", "消息确认返回结果：" + result.toString());
							parseConfirmMessage(jsonResult);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}, request, moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		
		// Tab buttons share this listener, so they are checked first by id before the fixed views.
		if (isClickTopBarView(v)) {
			setTab((Button) v);
		} else if (v == sendBtn) {
			// The text is read before createNewMsg clears the input field.
			contString = mEditTextContent.getText().toString();
			hideInputMethod();
			createNewMsg(contString);
		} else if (headerLayout == v) {
			loadMore();
		} else if (sendPicBtn == v) {
			pickPic();
		}
	}

	private void pickPic() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		/* 指定Action为Intent.ACTION_GET_CONTENT */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		Intent wrapperIntent = Intent.createChooser(intent, null);
		// The literal 101 equals REQUEST_PICK_PICTURE, which onActivityResult handles.
		startActivityForResult(wrapperIntent, 101);
	}

	private void loadMore() {

		try {
			loadProgressBar.setVisibility(View.VISIBLE);
			String minId = null;
			// Finds the smallest numeric row id shown: ids "15", "12" and "18" give "12"; rows
			// without an id are skipped, and if none has one, null is passed to the query.
			for (int i = 0; i < mDataArrays.size(); i++) {
				String id = mDataArrays.get(i).getId();
				if (StringUtil.isNullOrEmpty(id)) {
					continue;
				}
				if (minId == null || Integer.parseInt(minId) > Integer.parseInt(id)) {
					minId = id;
				}
			}
			List<ChatMsgItem> moreChatList = MessageManager.getMessageListFromDB(this, moduleType, curCsId, minId,
					MESSAGE_SIZE_PICK, true);
			// Older messages are inserted at the front, keeping the list oldest first.
			mDataArrays.addAll(0, moreChatList);

			mAdapter.notifyDataSetChanged();
			if (moreChatList.size() >= MESSAGE_SIZE_PICK) {
				headerLayout.setVisibility(View.VISIBLE);
			} else {
				headerLayout.setVisibility(View.GONE);
			}
			loadProgressBar.setVisibility(View.GONE);
			// With the header at position 0 and n new rows at positions 1 to n, selecting n puts
			// the last newly loaded row at the top, with the previously first message just below
			// it.
			listView.setSelection(moreChatList.size());

		} catch (Exception e) {
			// Hides the spinner on failure too, so it does not keep spinning.
			loadProgressBar.setVisibility(View.GONE);
			e.printStackTrace();
		}

	}
	/**
	 * 描述：更新数据库及chatlist中最新发送的数据
	 * @param msgId
	 * @param guid
	 * @param status
	 * @return
	 */
	private boolean updateMsgIdAndConIdByGuid(String msgId, String guid, int status) {
		boolean result = MessageManager.updateMsgIdAndConIdByGuid(this, moduleType, msgId, guid, status);
		// The in-memory row is updated even when the database update fails.
		updateMsgIdInList(msgId,guid,status);
		if (!result) {
			LogManager.d("YY", "我没更新");
			LogManager.d("YY", "更新数据库此msgId失败");
		} else {
			LogManager.d("YY", "我更新了");
		}
		return result;
	}
	/**
	 * 描述：更新chatlist中msgId等于guid的那条消息的msgId和状态
	 * @param msgId
	 * @param guid
	 * @param status
	 */
	private void updateMsgIdInList(String msgId, String guid, int status) {
		// Scans from the end because new outgoing messages are appended there; only the first
		// match is changed.
		for(int i=mDataArrays.size()-1;i>=0;i--){
			if (mDataArrays.get(i).getMsgId().equals(guid)) {
				mDataArrays.get(i).setMsgId(msgId);
				mDataArrays.get(i).setStatus(status);
				LogManager.d("YY", guid + " 替换为 " + mDataArrays.get(i).getMsgId());
				mAdapter.notifyDataSetChanged();
				break;
			}	
		}
	}
	/**
	 * 描述：解析服务器返回的消息
	 * @param line
	 * @return
	 */
	protected List<ChatMsgItem> parseComeMessage(String line) {

		List<ChatMsgItem> itemList = new ArrayList<ChatMsgItem>();
		if (line != null) {

			try {

				JSONObject object = new JSONObject(line);

				if (object != null && object.getBoolean("result")) {
					JSONArray infoArray = object.getJSONArray("info");
					if (infoArray.length() > 0) {
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject itemObject = infoArray.getJSONObject(i);
							int conid = itemObject.getInt("conid");
							String message = itemObject.getString("message");
							int csid = itemObject.getInt("csid");
							String messageid = itemObject.getString("msgid");
							String addTime = itemObject.getString("addtime");
							ChatMsgItem item = new ChatMsgItem();
							item.setComMeg(true);
							item.setConId(conid);
							item.setCsId(csid);
							item.setMsgId(messageid);
							item.setMsgStr(message);
							item.setMsgType(0);
							item.setAddTime(addTime);
							// Finds the agent name by matching a tab id to csid and reading
							// customerServices at the same index; an unknown csid leaves the name
							// unset.
							for(int j=0;j<layoutList.size();j++){
								if(layoutList.get(j).getId()==csid){
									item.setName(customerServices.get(j).getName());
									break;
								}
							}
							itemList.add(item);

						}
					}
				}
			} catch (Exception e) {
				// A malformed entry ends parsing; the items parsed before it are still returned.
				e.printStackTrace();
			}
		}
		return itemList;

	}

	/**
	 * @param jsonResult
	 *            描述：解析消息确认
	 */
	protected void parseConfirmMessage(JSONObject jsonResult) {
		try {
			String notice = jsonResult.getString("notice");
			showToast(notice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getDate(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Treats the string as epoch milliseconds, so "0" formats as the epoch start in the device
		// time zone.
		Date curDate = new Date(Long.parseLong(time));
		String str = formatter.format(curDate);
		return str;
	}
	/**
	 * @param jsonResult 
	 * 描述：从服务器获取离线消息成功后，解析服务器返回的离线消息
	 */
	protected List<ChatMsgItem> parseLeaveMessage(JSONObject jsonResult) {
		JSONObject object = jsonResult;

		List<ChatMsgItem> itemList = null;
		try {

			// optJSONArray returns null for a missing "info", which yields an empty list.
			JSONArray infoArray = object.optJSONArray("info");
			itemList = new ArrayList<ChatMsgItem>();
			if (infoArray != null&&infoArray.length() > 0) {
				int conid;
				for (int i = 0; i < infoArray.length(); i++) {
					JSONObject itemObject = infoArray.getJSONObject(i);
					String msgStr = itemObject.getString("message");
					int csid = itemObject.getInt("csid");
					String addTime = itemObject.getString("addtime");
					String msgid = itemObject.getString("msgid");
					// Offline messages always get connection id 0.
					conid = 0;
					// 生成一个新的msg
					ChatMsgItem item = new ChatMsgItem();
					item.setComMeg(true);
					item.setConId(conid);
					item.setCsId(csid);
					item.setMsgId(msgid);
					item.setMsgStr(msgStr);
					item.setAddTime(addTime);
					// Same name lookup as parseComeMessage, relying on layoutList and
					// customerServices sharing one order.
					for (int j = 0; j < layoutList.size(); j++) {
						if (layoutList.get(j).getId() == csid) {
							item.setName(customerServices.get(j).getName());
							LogManager.d("RR", "j== " + j);
							LogManager.d("RR", customerServices.get(j).getName());
							LogManager.d("GG", "服务人员名字：" + item.getName());
							break;
						}
					}
					itemList.add(item);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return itemList;
	}

	/**
	 * @param serviceKinds
	 * **/
	@SuppressWarnings("deprecation")
	protected void prepareServiceKindsLayout(List<CustomerService> serviceKinds) {

		// The tab strip is shown only when there is more than one agent.
		if (serviceKinds != null && serviceKinds.size() > 1) {
			scrollView.setVisibility(View.VISIBLE);
		} else {
			scrollView.setVisibility(View.GONE);
		}

		// Stores the screen size in fields that setTab later uses to decide whether to scroll a
		// tab into view.
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		linearLayout = (LinearLayout) findViewById(R.id.service_kind_bg);
		linearLayout.removeAllViews();
		layoutList = new ArrayList<Button>();
		curButton = null;

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtils.dip2px(this, 45));

		linearParams.gravity = Gravity.CENTER_VERTICAL;
		RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParam.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Reads element 0, so the list must be non-empty; initCustomerService calls this only when
		// size is above zero.
		int maxLength = serviceKinds.get(0).getDuty().length();

		if (serviceKinds.size() > 1) {
			ivBannerBg.setVisibility(View.VISIBLE);
		}

		for (int i = 1; i < serviceKinds.size(); i++) {
			if (serviceKinds.get(i).getDuty().length() > maxLength) {
				maxLength = serviceKinds.get(i).getDuty().length();
			}
		}

		int singleTextWidth = ScreenUtils.dip2px(this, 20);
		maxLength++;// 预留内容与文字的空间，
		// Example: duty lengths 2, 4 and 3 give maxLength 5 after the increment; at 40 px per 20
		// dp, width is 5 × 40 × 3 = 600 px.
		int width = maxLength * singleTextWidth * serviceKinds.size();

		for (int i = 0; i < serviceKinds.size(); i++) {
			Button button = new Button(this);
			// The button id is the agent csId; tab detection, underline movement and name lookup
			// all match on it.
			button.setId(serviceKinds.get(i).getCsId());
			button.setTextColor(getResources().getColor(R.color.global_dark_gray));
			button.setTextSize(14);
			button.setSingleLine(true);
			button.setLayoutParams(textParam);
			button.setText(serviceKinds.get(i).getDuty());
			button.setLayoutParams(linearParams);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				button.setBackground(null);
			} else {  
				button.setBackgroundDrawable(null); 
			}  

			button.setOnClickListener(this);

			// When the total fits the screen, the tabs split it evenly: with width 600 and a 1080
			// px screen, each of 3 buttons is 360 px; otherwise each is maxLength × 20 dp and the
			// strip scrolls.
			if (width < screenWidth) {
				buttonWidth = screenWidth / serviceKinds.size();
			} else {
				buttonWidth = maxLength * singleTextWidth;
			}

			// The underline is sized to one button width, matching every tab since all share the
			// same width.
			setDwonLineWidth(buttonWidth);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT);

			// This replaces the earlier setLayoutParams calls, so each button ends up buttonWidth
			// wide and full height.
			button.setLayoutParams(lp);

			linearLayout.addView(button);
			layoutList.add(button);
		}

		linearLayout.invalidate();

	}

	/**
	 * @param item
	 * 描述：把消息添加到数据库
	 */
	
	protected boolean saveMessageToDB(List<ChatMsgItem> item) {
		return MessageManager.saveMessageToDB(this, item, moduleType);
	}



	/**
	 * @param width
	 *            描述：设置底线宽度
	 */

	private void setDwonLineWidth(int width) {
		ViewGroup.LayoutParams ivBannerBgPar = ivBannerBg.getLayoutParams();
		ivBannerBgPar.width = width;
		ivBannerBg.setLayoutParams(ivBannerBgPar);
	}
	
	private void createNewMsg(String msgStr) {
		// The guid becomes the provisional msgId until the server returns a real one.
		String guid = new GuidCreator().createNewGuid(2);
		if (msgStr.length() > 0) {
			try {

				ChatMsgItem messageItem = new ChatMsgItem();
				messageItem.setCsId(curCsId);
				messageItem.setMsgType(0);
				messageItem.setMsgStr(msgStr);
				messageItem.setName("我");
				messageItem.setComMeg(false);
				messageItem.setAddTime(StringUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
				messageItem.setMsgId(guid);
				messageItem.setConId(0);
				messageItem.setStatus(0);
				mEditTextContent.setText("");
				List<ChatMsgItem> sendChatList = new ArrayList<ChatMsgItem>();
				sendChatList.add(messageItem);
				// Saves first, then reads the highest id for this agent as the new row's id, so
				// delete and load-more can use it.
				saveMessageToDB(sendChatList);
				String maxId = MessageManager.getMaxId(this, moduleType, curCsId);
				messageItem.setId(maxId);
				// Passes the filter in addMessageToChatList because the item's csId is curCsId.
				addMessageToChatList(sendChatList);
				sendMsgToServer(msgStr, guid);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("发送消息失败, 请稍后重试");
			}
		} else {
			showToast("请输入您的问题");
		}
	}

	

	private void sendMsgToServer(String msgStr, final String guid) {
		LogManager.d("GG", "send msg to server:" + msgStr );
		NetController.sendMsgToServer(manager.getUserId("99999"), Integer.toString(curCsId),msgStr, guid,
				Integer.toString(moduleType), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(final String result) {

						super.onSuccess(result);
						LogManager.d("SendMsgToServer", "result: " + result);
						SendMsgResultBean bean;
						try {
							bean = JSON.parseObject(result, SendMsgResultBean.class);

							// On success the guid is replaced by the server's msgid with status 1;
							// a false result or an unparsable reply keeps the guid and sets status
							// -1.
							if (bean.result) {
								//成功的话，将返回的数据更新到消息列表中
								updateMsgIdAndConIdByGuid(bean.msgid,guid,1);
							} else { 
								//更新消息状态；
								updateMsgIdAndConIdByGuid(guid,guid,-1);
							}
						} catch (Exception e) {
							//更新消息状态；
							updateMsgIdAndConIdByGuid(guid,guid,-1);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure also marks the message with status -1 under its guid.
						updateMsgIdAndConIdByGuid(guid,guid,-1);
					}
				});
	}



	private void setTab(Button button) {
		// 如果当前跟点击的一样,忽略
		if (curButton != null && curButton.getId() == button.getId())
			return;
		curButton = button;
		// 切换了客服时重新建立长连接
		if(curCsId!=button.getId()){
			//长连接取消
			if (longTask!=null&&longTask.cancel(true)){
				LogManager.d("cacel old task success, start new ");
				makeLongConnection();
			}else{
				LogManager.d("cacel old task fail");
			}
		}
		curCsId = button.getId();
		// Reset to 0, then set to the clicked button's index in the loop below.
		position = 0;
		// 更改btn文字颜色
		for (int i = 0; i < layoutList.size(); i++) {
			if (layoutList.get(i) == button) {
				layoutList.get(i).setBackgroundDrawable(null);
				layoutList.get(i).setTextColor(getResources().getColor(R.color.global_black));
				position = i;
			} else {
				layoutList.get(i).setBackgroundDrawable(null);
				layoutList.get(i).setTextColor(getResources().getColor(R.color.global_dark_gray));
			}
		}
		int[] location = new int[2]; // 该buttton在屏幕上的x，y坐标
		button.getLocationOnScreen(location);
		int button_x = location[0];
		location = new int[2]; // Horizontalscrollview在屏幕上的x，y坐标
		scrollView.getLocationOnScreen(location);
		int scroll_y = location[1];
		// Scrolls so the clicked tab is fully visible: with a 1080 px screen, a button at x 900
		// and 300 px wide ends at 1200, so the strip scrolls right by 120.
		if (button.getWidth() + button_x > screenWidth) {

			scrollView.scrollTo(scrollView.getScrollX() - (screenWidth - button.getWidth() - button_x), scroll_y);
		} else if (button_x < 10) {
			scrollView.scrollTo(scrollView.getScrollX() - button.getWidth(), scroll_y);
		}
		// 底线滑动并刷新数据
		changeTab(curCsId);
		// Moves the underline, then reloads the message list for the new agent.
		addMessageToChatList();
	}

	// 底线移动
	private void changeTab(int categoryID) {
		try {
			// 记录当前 滑动条所处分类名称
			curCsId = categoryID;
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				Button button = (Button) linearLayout.getChildAt(i);
				if (button.getId() == categoryID) {
					int[] location = new int[2]; // 动态添加的button在屏幕上的x，y坐标
					if (lastButton != null) {
						button.getLocationInWindow(location);
						// 底线将要滑动到的x坐标
						toX = location[0];// x坐标
						location = new int[2]; // 滑动前button在屏幕上的x，y坐标
						lastButton.getLocationInWindow(location);
						startX = location[0];// x坐标

						Log.d("touch", "startX:" + startX + "   toX:" + toX);
						// Both x values are window positions plus the current scroll offset,
						// handed to MoveBg.moveBackBg as start and target.
						MoveBg.moveBackBg(ivBannerBg, startX + scrollView.getScrollX(),
								toX + scrollView.getScrollX(), 0, 0);

					} else {// 第一次定位

						button.getLocationInWindow(location);
						// 底线将要滑动到的x坐标
						toX = location[0];// x坐标

						// On the first selection there is no previous tab, so the underline moves
						// from 0 to the button's x.
						MoveBg.moveBackBg(ivBannerBg, 0, toX, 0, 0);
					}

					lastButton = button;
					scrollView.invalidate();

					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task and clearing isRunning both stop the poll loop after the screen
		// closes.
		if (longTask != null) {
			longTask.cancel(true);
		}
		isRunning = false;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_PICTURE: {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						String[] proj = { MediaStore.Images.Media.DATA };
						// Resolves the picked image's file path through the MediaStore DATA
						// column.
						Cursor cursor = managedQuery(uri, proj, null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						// Decodes with a 720 by 720 bound, then compresses to JPEG at quality 80
						// before upload.
						Bitmap bitmap = ImageUtils.decode(cursor.getString(column_index), 720, 720);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
						new UploadImgTask(baos.toByteArray()).start();
					} catch (OutOfMemoryError err) {
						showToast("图片太大，请选择小图片");
						err.printStackTrace();
					} catch (Exception e) {
						showToast("载入图片失败，请重新选择");

						e.printStackTrace();
					}

				}

				break;
			}
			default:
				LogManager.d(CsMainUI.class, "onActivity result: un handler request code " + requestCode);
				break;
			}
		}
	}

	/**
	 * Uploads the compressed image bytes on its own thread and stores the returned file key.
	 */
	private class UploadImgTask extends Thread {

		byte[] data;

		UploadImgTask(byte[] filedata) {
			this.data = filedata;
		}

		protected void onPreExecute() {
			isUploadImg = true;
		}

		@Override
		public void run() {
			JSONObject jResult = null;
			try {
				String preAuthStr = "pictype=jpg";
				String uploadURL = "http://upload.example/csa/ClientUploadImages.ashx?" + preAuthStr;
				Response response = new Response();
				// Posts the image bytes; an exception leaves jResult null.
				jResult = response.execute(uploadURL, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// onPostExecute runs on this upload thread, not on the main thread.
			onPostExecute(jResult);
		}

		protected void onPostExecute(Object result) {
			if (result != null) {
				JSONObject res = (JSONObject) result;
				try {
					// The "FileKey" value of the reply is stored in imgUrl.
					imgUrl = res.getString("FileKey");
					LogManager.d(CsMainUI.class, "upload pic finish, Img url= " + imgUrl);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 长连接任务：循环向服务器发送请求，收到消息后交给handler处理
	 */
	@SuppressWarnings("deprecation")
	private class LongConnectionTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Polls the push endpoint in a loop until cancelled or isRunning is cleared, passing each
		 * non-empty reply to handler through the shared line field.
		 */
		@SuppressWarnings("deprecation")
		@Override
		protected Object doInBackground(Object... params) {

			JSONObject requestJsonStr = (JSONObject) params[0];
			isRunning = true;

			// Exits when isRunning is false or the task is cancelled.
			while (isRunning && !isCancelled()) {
				try {
					// Refreshes CSID each round, so a tab switch takes effect on the next poll.
					requestJsonStr.put("CSID", curCsId);
					BasicHttpParams httpParams = new BasicHttpParams();
					// Connect and read timeouts are 60 seconds each, bounding how long one poll
					// can block.
					HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
					HttpConnectionParams.setSoTimeout(httpParams, 60000);
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
					String verify = "Md5Verify=" + Response.getVerify(requestJsonStr);
					String strUrl = Constants.GetCsaUrl("pushmessage", moduleType);
					// Appends the Md5Verify parameter with "&" when the URL already has a query,
					// otherwise with "?".
					if (strUrl.contains("?")) {
						strUrl += "&" + verify;
					} else {
						strUrl += "?" + verify;
					}
					HttpResponse httpResponse = sendPost(httpClient, strUrl, requestJsonStr.toString());
					// A null response from sendPost skips reading, and the loop retries after the
					// pause.
					if (httpResponse != null) {
						InputStream is = httpResponse.getEntity().getContent();
						try {
							BufferedReader reader = new BufferedReader(new InputStreamReader(is));
							StringBuilder b = new StringBuilder();
							String s = reader.readLine();
							while (s != null) {
								b.append(s);
								s = reader.readLine();
							}
							// Stored in the shared field before signalling; handler reads line
							// when the message arrives.
							line = b.toString();
							if (!line.equals("")) {
								handler.sendEmptyMessage(MAKE_LONG_CONNECTION_SUCCESS);
							} else {
								// An empty body sends MAKE_LONG_CONNECTION_FAIL, which handler
								// ignores in its default case.
								handler.sendEmptyMessage(MAKE_LONG_CONNECTION_FAIL);
							}
						} catch (IOException err) {

						} finally {
							is.close();
						}
					}
					// Releases the client's connections each round, since a new client is built on
					// every poll.
					httpClient.getConnectionManager().shutdown();

				} catch (Exception e) {
				}

				try {
					// Waits one second between polls; cancel(true) interrupts the sleep and breaks
					// the loop.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					break;
				}

			}
			return null;
		}

	}

	/**
	 * 请求HTTP
	 * 
	 * @param httpClient
	 * @param url
	 *            URL路径
	 * @param outString
	 *            提交给服务器数据
	 * 
	 * @return 返回服务器返回的数据
	 */
	private static HttpResponse sendPost(DefaultHttpClient httpClient, String url, String outString) {
		// Returns null on any failure instead of throwing, so the caller only checks for null.
		HttpPost request = null;
		HttpResponse result = null;
		try {
			request = new HttpPost(url);
			request.setHeader("Content-Type", "charset=UTF-8");
			StringEntity se = new StringEntity(outString, "UTF-8");
			request.setEntity(se);
			result = httpClient.execute(request);
		} catch (Exception err) {

		}
		return result;
	}

	/**
	 * Created on the activity's thread, so handleMessage runs on the main thread where the list
	 * and adapter are changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MAKE_LONG_CONNECTION_SUCCESS: {
				// All received items are saved to the database; only those for the selected agent
				// are added to the visible list.
				List<ChatMsgItem> comeItem = parseComeMessage(line);
				MessageManager.saveMessageToDB(CsMainUI.this, comeItem, moduleType);
				addMessageToChatList(comeItem);
				LogManager.d("GG", "服务器返回长连接结果："+line);
			}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onSend(String msg) {
		contString = msg;
		createNewMsg(contString);
		
	}

	@Override
	public void onSend(String msg, String[] pictures) {
		
	}
}
