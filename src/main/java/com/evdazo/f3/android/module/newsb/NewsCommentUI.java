/*
 * Screen that lists the comments on one message, refreshes them by pull-down, pages in more from a
 * list footer and posts a new comment or a reply to a floor. Network calls run through task
 * classes whose CallBack results are wrapped in Messages and sent to mHandle, which updates the
 * views. Refresh runs getCommentFormService, then GET_NEWS_COMMENT_MSG, then setComments; the
 * footer runs loadMore, then LOAD_MORE, then addMoreCommentsToList. Posting runs
 * getAddCommentFromServer, COMMENTING and dealCommentResult, then a success or fail message. The
 * floor and parentID fields, set through their setters, decide whether a post goes out as a reply.
 */
package com.evdazo.f3.android.module.newsb;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec602727.android.R;

import java.util.List;

import org.json.JSONObject;

/**
 * @Title NewsCommentUI
 * @Description 新闻评论
 * 
 */
public class NewsCommentUI extends UI {
	/**
	 * Number of comments asked for per request, both for the first page and for each load-more
	 * page.
	 */
	private static final int NEWS_COMMENT_PAGE_SIZE = 10;
	private PullToRefreshListView mPullToRefresh;
	private TTListView mListView;
	private String msgID;
	private Button btn_top_right;
	private NewsCommentAdapter commentAdapter;
	private List<NewsCommentBean> comments;
	private EditText content_et;
	private boolean hasMore;
	PreferencesManager preferences = null;
	private ProgressDialog delLoadingDialog = null;
	private TextView replay;
	private View btnExit,footerLayout,loadProgressBar;
	private ImageView replayIcon;
	private static final int GET_NEWS_COMMENT_MSG = 1;
	private static final int ADD_COMMENT_SUCCESS = 2;
	private static final int ADD_COMMENT_FAIL = 3;
	private static final int COMMENTING = 4;
	private static final int LOAD_MORE = 5;
	/**
	 * True while a pull-down refresh is pending, so the next comment result ends the refresh
	 * animation.
	 */
	private boolean isRefreshing = false;
	/**
	 * Floor being replied to; null means a plain comment, and a non-null value adds a reply title
	 * to the post.
	 */
	private String floor;
	private String parentID;
	private boolean isFloor;
	/**
	 * Unlike the other codes this one is package-visible; the handler reacts to it by reading the
	 * floor set through setFloor and showing the reply hint.
	 */
	static final int FLOOR_ONCLICK = 6;
	/**
	 * Smallest comment id in the adapter, sent as SinceID by loadMore; it keeps its old value, 0
	 * at start, when the list is empty.
	 */
	private int curMinCommentId;
	private int moduleType;

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public Handler getmHandle() {
		return mHandle;
	}

	public void setmHandle(Handler mHandle) {
		this.mHandle = mHandle;
	}

	// 主线程Handler
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_NEWS_COMMENT_MSG:
				try {
					
					// count is the list size, or -2 when the task returned null; -2 and 0 only
					// show a toast, and only a positive count goes on to fill the list.
					int count = msg.getData().getInt("count");
					switch (count) {
					case -2:
						showMsg("更新失败");
						break;

					case -1:
						showMsg("服务器繁忙");
						break;

					case 0:
						showMsg(getString(R.string.global_request_nodata));
						break;
					}
					
					comments = (List<NewsCommentBean>) msg.obj;
					if ((count>0)&&comments!=null&&comments.size() >=0) {
						// Every bean of one page carries the same HasMore, so the loop leaves the
						// last bean's value; parentID is likewise taken from the last bean.
						for (NewsCommentBean bean : comments) {
							hasMore = bean.getHasMore();
							setParentID(bean.getParentId());
						}
						setComments(comments,hasMore);
						
					}
					// Ends the pull-down animation whether or not data came back, so a failed
					// refresh does not leave the spinner running.
					if(isRefreshing){
						mPullToRefresh.onRefreshComplete();
						isRefreshing = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case ADD_COMMENT_SUCCESS:
				try {
					
					showMsg("发表评论成功！");
					delLoadingDialog.dismiss();
					// After 200 ms it starts a new refresh so the posted comment shows up, then
					// clears the input and leaves reply mode.
					mHandle.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPullToRefresh.setRefreshing();
							mPullToRefresh.getOnRefreshListener().onRefresh();
							isRefreshing = true;
							content_et.setText("");
							floor = getFloor();
							
							floor = null;
							isFloor = false;
							replay.setVisibility(View.GONE);
							replayIcon.setVisibility(View.GONE);
						}
					}, 200);
				
				} catch (Exception E) {
					E.printStackTrace();
				}
				break;
			case ADD_COMMENT_FAIL:
				showMsg("发表评论失败！");
				delLoadingDialog.dismiss();
				break;
				// 设置对话框提示 正在进行评论
			case COMMENTING:
				// The dialog is built here, so delLoadingDialog stays null until the first post,
				// and each post replaces it with a new one.
				delLoadingDialog = DialogUtils.getProgressDialog(
						NewsCommentUI.this, R.string.commenting, true);
				delLoadingDialog.show();
				break;
			case LOAD_MORE:
				try {
					
					comments = (List<NewsCommentBean>) msg.obj;
					for (NewsCommentBean bean : comments) {
						hasMore = bean.getHasMore();
					}
					if (comments!=null&&comments.size() > 0) {
						addMoreCommentsToList(comments,hasMore);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case FLOOR_ONCLICK:
				try {
					// With floor "3" the hint reads 回复给3楼 and isFloor becomes true.
					floor = getFloor();
					if(!"".equals(floor)){
						replay.setVisibility(View.VISIBLE);
						replayIcon.setVisibility(View.VISIBLE);
						String content = "回复给"+floor+"楼";
						replay.setText(content);
						isFloor = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};

	@Override
	public void setTopBarAndAction() {
		try {
			btn_top_right = (Button) findViewById(R.id.btn_top_right);
			btn_top_right.setVisibility(View.VISIBLE);
			btn_top_right.setText("发表");
			btn_top_right.setOnClickListener(this);
			// This listener replaces the one set just above, so taps go here rather than to
			// onClick; empty or all-space input shakes the box instead of posting.
			btn_top_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String comment = content_et.getText().toString().trim();
					if ("".equals(comment)) {
						Animation an = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.shake);
						an.setDuration(2000);
						content_et.setAnimation(an);
						showMsg("请输入评论内容");
					} else {
						getAddCommentFromServer(comment);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_newsb_comment);
		tbSetBarTitleText("评  论");
		// msgID selects whose comments are shown and goes into every request; module_type defaults
		// to 9 and is only passed to the add-comment task.
		msgID = getIntent().getStringExtra("msgID");
		moduleType = getIntent().getIntExtra("module_type", 9);
		System.out.println("comment moduleType="+moduleType);
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.comment_lv);
		mListView = mPullToRefresh.getRefreshableView();
		View footerView=LayoutInflater.from(this).inflate(R.layout.module_newsb_list_footer, null);
		// The footer is added as not selectable; its content view is the load-more trigger handled
		// in onClick.
		mListView.addFooterView(footerView,null,false);
		footerLayout=footerView.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		loadProgressBar=footerView.findViewById(R.id.list_loading);
		preferences = new PreferencesManager(getApplicationContext());
		content_et = (EditText) findViewById(R.id.comment_content);
		btnExit = findViewById(R.id.btn_exit);
		replay = (TextView) findViewById(R.id.comment_replay);
		replayIcon = (ImageView) findViewById(R.id.comment_replayIcon);
		replayIcon.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		commentAdapter = new NewsCommentAdapter(this);
		mPullToRefresh
				.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {

					@Override
					public void onRefresh() {
						mPullToRefresh
								.setLastUpdatedLabel(DateUtils.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL));
						isRefreshing = true;
						getCommentFormService();

					}
				});

		// The first load starts 200 ms later by driving the refresh listener by hand, so it shows
		// the same pull-down animation as a user refresh.
		mHandle.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefresh.setRefreshing();
				mPullToRefresh.getOnRefreshListener().onRefresh();
				isRefreshing = true;
			}
		}, 200);
		super.onCreate(savedInstanceState);
	}

	/**
	 * @Title getCommentFormService
	 * @Description 获取评论
	 * 
	 */
	private void getCommentFormService() {
		try {
			JSONObject request = new JSONObject();
			try {
				request.put("ECID", "602727");
				request.put("MsgID", msgID);
				request.put("Msisdn", preferences
						.getUserId("9999"));
				request.put("Size", NEWS_COMMENT_PAGE_SIZE);
				// The first page is requested with SinceID 0 and Desc order, while loadMore sends
				// the smallest shown id and Asc.
				request.put("SinceID", "0");
				request.put("OrderType", "Desc");
			} catch (Exception e) {
				e.printStackTrace();
			}
			new GetNewsCommentFromServerTask().execute(new CallBack() {

				@Override
				public void doCallBack(Object result) {
					// A null result becomes count -2 and an empty list becomes 0, which shows the
					// no-data toast.
					Message m = Message.obtain();
					Bundle data = new Bundle();
					if (result != null) {
						data.putInt("count", ((List) result).size());
					} else {
						data.putInt("count", -2);
					}
					m.setData(data);
					m.what = GET_NEWS_COMMENT_MSG;
					m.obj = result;
					mHandle.sendMessage(m);
				}
			}, NewsCommentUI.this, request);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Title getAddCommentFromServer
	 * @Description 添加评论
	 * 
	 */
	private void getAddCommentFromServer(String comment) {
		try {
			// With floor "5" the ReplyTitle becomes 回复给5楼：, and with floor null it is sent empty.
			floor = getFloor();
			parentID = getParentID();
			JSONObject request = new JSONObject();

			try {
				request.put("ECID", "602727");
				request.put("Msisdn", preferences.getUserNewPhone());
				request.put("MsgID", msgID);
				if (floor == null) {
					request.put("ReplyTitle", "");
				} else {
					request.put("ReplyTitle", "回复给" + floor + "楼：");
				}

				request.put("Content", comment);
				// ParentID is left out when it equals the empty string; a null parentID still
				// reaches put, which for org.json removes the key rather than storing null.
				if (!"".equals(parentID)) {
					request.put("ParentID", parentID);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Queued before the task starts, so the progress dialog exists by the time a result
			// message dismisses it.
			mHandle.sendEmptyMessage(COMMENTING);
			new GetNewsAddCommentFromServerTask().execute(new CallBack() {

				@Override
				public void doCallBack(Object result) {
					dealCommentResult((JSONObject) result);
				}
			}, request,moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the post reply into one handler message; only a non-null reply whose Result is true
	 * counts as success.
	 */
	protected void dealCommentResult(JSONObject result) {
		try {
			if (result != null) {

				if (result.getBoolean("Result")) {
					mHandle.sendEmptyMessage(ADD_COMMENT_SUCCESS);
				} else {
					mHandle.sendEmptyMessage(ADD_COMMENT_FAIL);
				}
			} else {
				mHandle.sendEmptyMessage(ADD_COMMENT_FAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Puts a fresh page into the adapter and sets the adapter on the list again; the footer shows
	 * only when the page said more exist, and the loading spinner is hidden in any case.
	 */
	private void setComments(List<NewsCommentBean> comments,boolean hasMore) {
		try {
			if (comments!=null&&comments.size() > 0) {
				if (commentAdapter == null) {
					commentAdapter = new NewsCommentAdapter(
							NewsCommentUI.this);
				} else {
					commentAdapter.setComments(comments);

					mListView.setAdapter(commentAdapter);
				}
			}
			commentAdapter.notifyDataSetChanged();
			if(hasMore){
				footerLayout.setVisibility(View.VISIBLE);
			}else{
				footerLayout.setVisibility(View.GONE);
			}
			loadProgressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		case R.id.list_footer_content:
			try {
				loadMore();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.comment_replayIcon:
			try {
				// Tapping the reply icon leaves reply mode: it clears the text and floor and hides
				// the hint and icon.
				content_et.setText("");
				floor = getFloor();
				
				floor = null;
				isFloor = false;
				replay.setVisibility(View.GONE);
				replayIcon.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	/**
	 * @Title loadMore
	 * @Description 加载更多内容
	 * 
	 */
	private void loadMore(){
		try {
			loadProgressBar.setVisibility(View.VISIBLE);
			// Finds the smallest id among shown comments, so ids 57, 42 and 49 give 42; ids must
			// parse as int, otherwise the exception is caught below and no request is sent.
			List<NewsCommentBean> currentList =commentAdapter.getComments();
			if(currentList.size()>0){
				String productId=currentList.get(0).getCommentId();
				curMinCommentId=Integer.parseInt(productId);
				for(int i=1;i<currentList.size();i++){
					if(curMinCommentId>Integer.parseInt(currentList.get(i).getCommentId())){
						curMinCommentId=Integer.parseInt(currentList.get(i).getCommentId());
					}
				}
			}
			JSONObject request = new JSONObject();
			try {
				request.put("ECID", "602727");
				request.put("MsgID", msgID);
				request.put("Msisdn", preferences
						.getUserId("9999"));
				request.put("Size", NEWS_COMMENT_PAGE_SIZE);
				request.put("SinceID", curMinCommentId);
				request.put("OrderType", "Asc");
			} catch (Exception e) {
				e.printStackTrace();
			}
			new GetNewsCommentFromServerTask().execute(new CallBack() {

				@Override
				public void doCallBack(Object result) {
					Message msg=Message.obtain();
					// A null or empty result only hides the spinner and shows the no-data toast,
					// so LOAD_MORE always carries at least one comment.
					if(result!=null&&((List<NewsCommentBean>)result).size()>0){
						msg.what=LOAD_MORE;
						msg.obj=result;
						mHandle.sendMessage(msg);
					}else{
						loadProgressBar.setVisibility(View.GONE);
						showMsg(getString(R.string.global_request_nodata));
					}
				}
			}, this, request);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void addMoreCommentsToList(List<NewsCommentBean> comments,boolean hasMore){
		try {
			if (comments!=null&&comments.size() > 0) {
				// Appends to the adapter's own list in place, so the new page follows the shown
				// comments without setting the adapter again.
				commentAdapter.getComments().addAll(comments);
				
				
			}
			commentAdapter.notifyDataSetChanged();
			if(hasMore){
				footerLayout.setVisibility(View.VISIBLE);
			}else{
				footerLayout.setVisibility(View.GONE);
			}
			
			loadProgressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
