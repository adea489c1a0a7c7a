/*
 * Shows the list of circles for one module type: the list is first filled from the local circle
 * table, then refreshed from the server. `initUIData` fills the list with `initCircleList`, then
 * calls `requestUpdate`, which after 200 ms fires the pull-to-refresh listener. The listener calls
 * `getCircleListFormServer`, which sends each known circle id with its stored max message id. The
 * server callback posts the result to `handler`, which rebuilds the adapter and shows or hides the
 * empty-state view. The same handler runs the join flow (a dialog, the user card screen, or a
 * direct join request), and a successful join triggers another refresh. `initUIData` uses `list`
 * and `mPullToRefresh`, so it needs `initUIResource` to have run first.
 */
package com.evdazo.f3.android.module.snsb;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec602727.android.R;

import java.util.LinkedList;

import org.json.JSONObject;

/*
个人社区（SNSB）
加载主页 还有查看更多 加载的 社区的Activity
*/
public class YYCircleAddMoreCircle extends UI implements
        View.OnClickListener
{
    /**
     * The refreshable ListView inside mPullToRefresh; it is assigned in initUIResource, and both
     * adapters are set on it.
     */
    private ListView list;
    
    /**
     * Replaced wholesale, first by the database load and then by each successful server result.
     * getCircleListFormServer reads it to build CInfo, and the handler reads it to choose the
     * empty-state visibility.
     */
    private LinkedList<YYCircle> itemList=new LinkedList<YYCircle>();
    private SNS_AddMoreCircleListAdapter adapter;
    private Button headBtn = null;
    
    PreferencesManager preferences = null;
    SNSPreferencesManager snsManager;
    
    private View llCircle;
    
    private final static int GET_CIRCLE_FAIL = 2;
    
    private PullToRefreshListView mPullToRefresh;
    
    /**
     * Set true when a refresh starts, and passed through StringUtil.finishedRefresh after every
     * handled message.
     */
    protected boolean isRefreshing;
    
    /**
     * Selects the table suffix and the server ModuleType parameter; it falls back to 4 when the
     * intent has no "module_type" extra.
     */
    private int moduleType = 0;
    
    public static final int GET_CIRCLE_SUCCESS = 1;
    
    /**
     * The circle from the last join-failed or user-card message. It is kept so that
     * onActivityResult and the dialog's OK button can resend the join request for it.
     */
    private YYCircle yyCircle;
    private View llNocircle;
    
    /**
     * These three codes are handled by the join cases in handler; the user-card code doubles as
     * the request code for startActivityForResult.
     */
    public static final int MODULE_SNSB_JOINCIRCLE_FAILED = 100;
    public static final int MODULE_SNSB_JOINCIRCLE_RETURN_FROM_USERCARD = 101;
    public static final int MODULE_SNSB_JOINCIRCLE = 102;

    /**
     * Created with the looper of the thread that constructs the activity, so results from the
     * server task reach the views through this handler.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case GET_CIRCLE_SUCCESS:
                	// A new adapter, built with moduleType, replaces the one from initCircleList
                	// on each success.
                	itemList = (LinkedList<YYCircle>) msg.obj;
                	
                	if (itemList != null) {
                		isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);

                		
                		adapter = new SNS_AddMoreCircleListAdapter(YYCircleAddMoreCircle.this,itemList, moduleType);
                		
                        adapter.setItemListDefault(itemList);
                        list.setAdapter(adapter);
                        list.setTextFilterEnabled(true);
                    } else {
                    	Toast.makeText(getApplicationContext(), getString(R.string.global_request_nodata), Toast.LENGTH_SHORT).show();
                    }
                	
                	break;
                case GET_CIRCLE_FAIL:
                		Toast.makeText(getApplicationContext(), "网络连接失败了~", Toast.LENGTH_SHORT).show();
                	
                	
                	break;
                case MODULE_SNSB_JOINCIRCLE_FAILED:
                	// Join failed: the circle is remembered and a dialog shows its audit remark;
                	// OK in that dialog resends the join with knowflag 1.
                	yyCircle=(YYCircle)msg.obj;
            		Dialog dialog = buildDialog(YYCircleAddMoreCircle.this, R.style.MyDialog,yyCircle);
    				dialog.setCanceledOnTouchOutside(true);
    				dialog.show();
                	break;
                // Opens the user card. Only a RESULT_OK return with this same request code retries
                // the join, in onActivityResult.
                case MODULE_SNSB_JOINCIRCLE_RETURN_FROM_USERCARD:
              		yyCircle=(YYCircle)msg.obj;
              		Intent intent= new Intent(YYCircleAddMoreCircle.this,YYUserCardUI.class);
              		intent.putExtra("isFromCircle", true);
              		startActivityForResult(intent,MODULE_SNSB_JOINCIRCLE_RETURN_FROM_USERCARD);
            		break;
                // Direct join, sent with knowflag 0, so the server's Notice is shown as a toast.
                case MODULE_SNSB_JOINCIRCLE:
                	YYCircle item=(YYCircle)msg.obj;
                	requestJoinCircle(item,0);
                	break;
            }
            // Runs after every message, failures included, so the empty-state view follows
            // whatever itemList holds now. For example, after a failed refresh with 3 cached
            // circles, the empty view stays hidden.
            if (itemList !=null&&itemList.size()>0) {
            	llNocircle.setVisibility(View.GONE);
			}else {
				llNocircle.setVisibility(View.VISIBLE);
			}
            // Called for every message, so the refresh indicator also ends after a network failure
            // or a join message.
            isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);
           
        }
    };
    
	@Override
	public void setTopBarAndAction()
	{
		setContentView(R.layout.module_snsb_addcircle_list);
		// initUIResource reads the same extra again, with the same default of 4.
		moduleType = getIntent().getIntExtra("module_type", 4);
	}
	
	@Override
	public void initUIResource() {
		super.initUIResource();
		
		moduleType = getIntent().getIntExtra("module_type", 4);
		
		llCircle = findViewById(R.id.ll_circle);
		llNocircle = findViewById(R.id.ll_nocircle);//没有话题需要显示的内容
		preferences = new PreferencesManager(getApplicationContext());

		snsManager = new SNSPreferencesManager(getApplicationContext());
		
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.pullable_scroll);
	    // list must be assigned here before initUIData's initCircleList calls setAdapter on it.
	    list=mPullToRefresh.getRefreshableView();
	    mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Reached both when the user pulls and when requestUpdate invokes this
					// listener directly.
					isRefreshing = true;
					getCircleListFormServer();
				}
			});
	}
	
	@Override
	public void initUIData() {
		super.initUIData();
		
		DataBaseHelper db = new DataBaseHelper(this);
		// The table for this moduleType is created before initCircleList reads from it.
		db.createSNSTable(moduleType);

		new SNSPreferencesManager(getApplicationContext());
		
		initCircleList();
		
		// Both branches refresh from the server; the else branch first records the update stats
		// for this module.
		if (Constants.hasUpdate(this, moduleType)) {
			requestUpdate() ;
        } else {
        	Constants.setUpdateStats(this, moduleType);
        	requestUpdate() ;
        }
	}
	
	/**
	 * After 200 ms it shows the refresh indicator, then calls the listener itself so the fetch
	 * starts without a user pull.
	 */
	public void requestUpdate() {
		handler.postDelayed(new Runnable(){
            @Override
            public void run() {
            	mPullToRefresh.setRefreshing();
            	mPullToRefresh.getOnRefreshListener().onRefresh();

            	isRefreshing = true;
            }
        }, 200);
	}
	
	
	private void initCircleList()
	{
		adapter = new SNS_AddMoreCircleListAdapter(YYCircleAddMoreCircle.this);
		itemList = setCircleList();
		adapter.setItemListDefault(itemList);
		list.setAdapter(adapter);
		adapter.setNotLookMsgVisble(false);
		list.setTextFilterEnabled(true);
	}
	
	private LinkedList<YYCircle> setCircleList()
	{
		return YYCircleListManager.getCircleListFromDB(this, moduleType);
	}
	
    /**
     * CInfo is a comma-separated list of cid:maxMsgId pairs with no trailing comma. For example,
     * circles 5 and 9 with stored ids 120 and none give "5:120,9:-1"; an empty itemList sends "".
     */
    public void getCircleListFormServer() {
    	JSONObject request = new JSONObject();
		try {
			request.put("ECID", "602727");
			request.put("Msisdn", preferences.getUserNewPhone());
			
			String cInfo = "";
	    	if (itemList.size() != 0) {
	    		for (int i = 0; i < itemList.size(); i++) {
	    			// Every entry but the last is followed by a comma.
	    			if (i < itemList.size() - 1) {
	    				int cId = itemList.get(i).getId();

						int maxMsgId = YYCircleListManager.getCircleMaxMsgId(this, cId, moduleType);
	    				Log.i("CircleListUI", "取到的最大消息ID为：" + maxMsgId);
	    				cInfo += cId + ":" + maxMsgId + ",";
	    			} else {
	    				int cId = itemList.get(i).getId();

						int maxMsgId = YYCircleListManager.getCircleMaxMsgId(this, cId, moduleType);
	    				Log.i("CircleListUI", "取到的最大消息ID为：" + maxMsgId);
	    				cInfo += cId + ":" + maxMsgId;
	    			}
	    		}
	    	}
	    	request.put("CInfo", cInfo);
	    	Log.d("YYCircleAddMoreCircle", "cInfo === " + cInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new YYGetCircleListFromServerTask().execute(new CallBack<LinkedList>() {
			@Override
			public void doCallBack(LinkedList result) {
				// A null result means failure. A list goes to the handler as GET_CIRCLE_SUCCESS,
				// so the views are touched only from the handler's thread.
				Message m = Message.obtain();
				mPullToRefresh.setPullToRefreshEnabled(true);
				if (result != null) {
					m.what = GET_CIRCLE_SUCCESS;
					m.obj = result;
					handler.sendMessage(m);
				} else {
					//失败步骤
					handler.sendEmptyMessage(GET_CIRCLE_FAIL);
				}
			}
			
		},this,request,moduleType);
	}
    
    /**
     * Once setHandler replaces the handler, requestUpdate and the server callback post to the new
     * one instead.
     */
    public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * knowflag is 0 for a direct or user-card join and 1 for the dialog's OK. When it is 1 the
	 * Notice toast is suppressed. A Result of "true" reloads the list through requestUpdate.
	 */
	private void requestJoinCircle(YYCircle item,int knowflag){	
		ContentValues params = new ContentValues();
		params.put("ECID", "602727");
		params.put("UID", "" + snsManager.getUID());
		params.put("CID", "" +item.getId());
		params.put("knowflag", knowflag);
		params.put("Msisdn", preferences.getUserNewPhone());
		
		ResponseJsonClient.post(Constants.SNSB_SERVER_DOMAIN + "JoinCircles", params, 
				false, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
					
			        @Override
			        public void onSuccess(int statusCode, String content)
			        {
			            super.onSuccess(statusCode, content);
			            try
			            {
			            	JSONObject json = new JSONObject(content);
			            				                
			                // Result is compared as a string. A missing key throws, and the empty
			                // catch then skips both the refresh and the toast.
			                if (json.getString("Result").equals("true")) {
			                	//加入成功之后刷新圈子列表
			                	requestUpdate();
			                }
			                if(knowflag!=1){
			                showToast(json.getString("Notice"));				                						                
			                }
			            }
			            catch (Exception e)
			            {
			            }
			        }
					
			        @Override
			        public void onFailure(Throwable error, String content)
			        {
			            super.onFailure(error, content);
			        }
			});
	}

   
    
    @Override
	public void onClick(View v) {
		v.getId();
	}
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	// Only a RESULT_OK return from the user card retries the join, and only when a circle
	    	// was remembered.
	    	if (resultCode == RESULT_OK) {
	    		switch (requestCode) {
	    		case MODULE_SNSB_JOINCIRCLE_RETURN_FROM_USERCARD:
	    			if(yyCircle!=null){
	    				requestJoinCircle(yyCircle,0);
	    			}
	    			break;
	    		}
	    	}
	}

	 /**
	  * Builds the join-failed dialog at 80% of screenWidth (for example, 1080 px gives 864). The
	  * remark line is hidden when the circle has no audit remark.
	  */
	 Dialog buildDialog(Context context, int theme,YYCircle item)
		{  
				final Dialog dialog;
				View view;
	        	LayoutInflater inflater = (LayoutInflater) context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.module_snsb_dialog, null);
	
	            // set the dialog width relative to the screen
				LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_main_layout);
				RelativeLayout.LayoutParams rlParams = 
						(RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
				rlParams.width = (int) (screenWidth * 0.8);
				mainLayout.setLayoutParams(rlParams);
	
				Button ok = (Button) view.findViewById(R.id.dialog_button_ok);
				Button cancle = (Button) view.findViewById(R.id.dialog_button_cancle);
				TextView tvResult = (TextView) view.findViewById(R.id.tv_auditRemark);
				String remark = item.getAuditRemark();
				
				if (TextUtils.isEmpty(remark)) {
					tvResult.setVisibility(View.GONE);
				}else {
					tvResult.setVisibility(View.VISIBLE);
					tvResult.setText(getString(R.string.remark) + remark);
				}
				dialog = new Dialog(context,theme);	
				dialog.setContentView(view);
				dialog.setCancelable(true);
	            View.OnClickListener dialogListener = new View.OnClickListener()
	            {
	                @Override
	                public void onClick(View view)
	                {
	                    switch (view.getId())
	                    {
	                        case R.id.dialog_button_cancle:
	                        	 dialog.dismiss();
	                            break;
	                        case R.id.dialog_button_ok:
	                        	// Uses the yyCircle field rather than the item parameter; the
	                        	// handler sets the field to the same circle just before building
	                        	// the dialog.
	                        	requestJoinCircle(yyCircle,1);
	                        	dialog.dismiss();
	                            break;
	                    }   
	                }
	            };
	            ok.setOnClickListener(dialogListener);
	            cancle.setOnClickListener(dialogListener);
	          return dialog;
		}
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	System.out.println("onDestroy");
	    }
	    
	    @Override
	    protected void onPause() {
	    	super.onPause();
	    	System.out.println("onPause");
	    }
	    
	    
	    @Override
	    protected void onStop() {
	    	super.onStop();
	    	System.out.println("onStop");
	    }
}
