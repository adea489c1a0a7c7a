/*
 * Shows the user's circles, first from the local database and then from the server, and handles
 * opening, contacting and quitting a circle. `initUIData` shows the cached list and, 200 ms later,
 * starts a pull-to-refresh. That refresh sends each circle's id and highest stored message id to
 * the server. The result comes back through `handler`, which rebuilds the adapter. Every server
 * response also fetches the user's state, and that state decides which taps work. A long press
 * opens a quit dialog, which runs `QuitCircleTask` for the circle stored in `yyCircle`; success
 * sends `QUIT_CIRCLE_SUCCESS`, which starts another refresh.
 */
package com.evdazo.f3.android.module.snsb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsb.AsyncTask.GetYYUserInfoTask;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec602727.android.R;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class YYCircleListUI extends UI {
    // 获取圈子列表成功
    private static final int GET_CIRCLE_SUCCESS = 1;
    // 获取圈子列表失败
    private static final int GET_CIRCLE_FAIL = 2;
    // 转到通讯录
    public static final int GO_CONTACTLISTUI = 3;
    // 退出圈子
    public static final int QUIT_CIRCLE = 10000;
    // 退出成功
    public static final int QUIT_CIRCLE_SUCCESS = 10001;
    // 请求协议
    public static final int REQUEST_PROTOCOL = 10002;


    // list列表
    private ListView list;
    // 圈子列表
    private LinkedList<YYCircle> itemList = new LinkedList<YYCircle>();
    // 适配器
    private SNSCircleListAdapter adapter;
    // 头部按钮
    private Button headBtn = null;
    // 偏好管理工具类
    private PreferencesManager preferences = null;

    // SNS偏好类
    private SNSPreferencesManager snsManager;
    /**
     * Set by the `QUIT_CIRCLE` message from a long press. `QuitCircleTask` reads this field in the
     * background rather than the dialog's item, so a later long press changes which circle is
     * quit.
     */
    public YYCircle yyCircle;
    /**
     * Replaced by the intent extra "module_type", default 4. It picks the database table, the
     * cached list and the server list.
     */
    private int moduleType = 0;
    private  boolean iconFlag = false;
    private PullToRefreshListView mPullToRefresh;
    /**
     * Set to true when a refresh starts. `StringUtil.finishedRefresh` is given the old value and
     * its return value is stored back here.
     */
    protected boolean isRefreshing;
    private View llCircle;
    private ImageView ivAddMoreCircle;
    private View llNocircle;
    /**
     * Taken from the "state" field of the user info and 0 until the first reply. 0 allows chat and
     * contacts, 1 ignores row taps, and 2 shows the blacklist toast.
     */
    private int userState;

    /**
     * 请求返回消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CIRCLE_SUCCESS:
                    // The server list replaces `itemList`, so later positions from row tags index
                    // into this new list.
                    itemList = (LinkedList<YYCircle>) msg.obj;
                    if (itemList != null) {
                        isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);
                        // A new adapter is built on each success with `userState` as it stands
                        // when the message is handled. Unlike the cached-list adapter, it gets the
                        // click and long-click listeners.
                        adapter = new SNSCircleListAdapter(YYCircleListUI.this, itemList, moduleType, userState);
                        adapter.setOnCLick(YYCircleListUI.this);
                        adapter.setOnLongClick(mOnLongClickListener);
                        adapter.setItemList(itemList);
                        list.setAdapter(adapter);
                        list.setTextFilterEnabled(true);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.global_request_nodata), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GET_CIRCLE_FAIL:
                    Toast.makeText(getApplicationContext(), "网络连接失败了~", Toast.LENGTH_SHORT).show();
                    break;
                // The contacts screen is started with request code `QUIT_CIRCLE`, so a `RESULT_OK`
                // from it refreshes the list in `onActivityResult`.
                case GO_CONTACTLISTUI:
                    Intent intent = new Intent();
                    intent.putExtra("circle", (YYCircle) msg.obj);
                    intent.setClass(YYCircleListUI.this, YYContactsListUI.class);
                    startActivityForResult(intent, QUIT_CIRCLE);
                    break;
                case QUIT_CIRCLE:
                    yyCircle = (YYCircle) msg.obj;
                    Dialog dialog = buildDialog(YYCircleListUI.this, R.style.MyDialog, yyCircle);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    break;
                // This returns early and skips the empty-view toggle and refresh reset below,
                // because `onRefreshList` starts a new refresh whose reply will update both.
                case QUIT_CIRCLE_SUCCESS:
                    onRefreshList();
                    return;

                default:
                    break;
            }
            // Every other message reaches this point, including `GET_CIRCLE_FAIL` and the -1 sent
            // by `QuitCircleTask`. It shows the "no circle" view when the list is empty and ends
            // the refresh spinner.
            if (itemList != null && itemList.size() > 0){
                llNocircle.setVisibility(View.GONE);
            }else{
                llNocircle.setVisibility(View.VISIBLE);
            }
            isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);
        };
    };

    /**
     * The row tag holds the list position. Position 0 never reaches the quit dialog. Returning
     * true consumes the long press, so the row's click does not also fire.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.ll:
                    int position = (Integer) v.getTag();
                    if (position != 0){// 不是默认
                        Message msg = new Message();
                        msg.obj = itemList.get(position);
                        msg.what = YYCircleListUI.QUIT_CIRCLE;
                        handler.sendMessage(msg);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * 设置btn
     */
    @Override
    public void setTopBarAndAction() {
        // 设置头部
        setContentView(R.layout.module_snsb_circle_list);

        preferences = new PreferencesManager(getApplicationContext());

        Intent i = getIntent();
        // Default 4 when the extra is absent. `initUIResource` reads the same extra again with the
        // same default.
        moduleType = i.getIntExtra("module_type", 4);
		try {
			// Only an exact "iconflag" string sets the flag. Any exception is swallowed and the
			// flag stays false.
			if(i.hasExtra("iconflag") && i.getStringExtra("iconflag").equals("iconflag")){
				iconFlag = true;
			}
		} catch (Exception e) {}

        headBtn = (Button) findViewById(R.id.btn_top_right);
        // The listener for this view is attached in `initUIResource`, so this method has to run
        // before that one.
        ivAddMoreCircle = (ImageView) findViewById(R.id.iv_add_more_circle);
        ivAddMoreCircle.setVisibility(View.VISIBLE);
    }

    /**
     * 加载resource文件
     */
    @Override
    public void initUIResource() {
        // 初始化头部使用的资源
        super.initUIResource();
        moduleType = getIntent().getIntExtra("module_type", 4);
        llCircle = findViewById(R.id.ll_circle);
        llNocircle = findViewById(R.id.ll_nocircle);

		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.pullable_scroll);
        // `list` is the inner `ListView` of the pull-to-refresh widget, and every adapter is set
        // on it.
        list = mPullToRefresh.getRefreshableView();
        ivAddMoreCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userState == 2){// 拉黑了
                    showToast(R.string.in_blacklist_tips);
                }else{
                    Intent teamIntent = new Intent(YYCircleListUI.this, YYCircleAddMoreCircle.class);
                    startActivity(teamIntent);
                }
            }
        });

        // Each pull marks a refresh as running and asks the server. `handler` clears the flag when
        // the reply arrives.
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                getCircleListFormServer();
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    public void initUIData() {
        super.initUIData();

        // 初始化数据库
        DataBaseHelper db = new DataBaseHelper(this);
        // The table for this module type is created before `initCircleList` reads the cached
        // circles from it.
        db.createSNSTable(moduleType);

        snsManager = new SNSPreferencesManager(getApplicationContext());
        initCircleList();
        // After 200 ms this shows the spinner and calls the refresh listener directly, so the
        // first server fetch runs without a user pull.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullToRefresh.setRefreshing();
                mPullToRefresh.getOnRefreshListener().onRefresh();
                isRefreshing = true;
            }
        }, 200);
    }

    /**
     * 初始化圈子列表
     */
    private void initCircleList() {
        // A placeholder adapter over the cached list. No click or long-click listeners are
        // attached here.
        adapter = new SNSCircleListAdapter(this);
        itemList = setCircleList();
        adapter.setItemList(itemList);
        list.setAdapter(adapter);
        adapter.setNotLookMsgVisble(false);
        list.setTextFilterEnabled(true);
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        // The UID from SNS preferences is passed as an `Integer`. A null result or a missing
        // "state" key is caught, and `userState` keeps its old value.
        new GetYYUserInfoTask().execute(new CallBack() {

            @Override
            public void doCallBack(Object result) {
                JSONObject jb;
                try {
                    jb = (JSONObject) result;
                    userState = jb.getInt("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        }, Integer.valueOf(snsManager.getUID()));
    }
    /**
     * 设置圈子列表
     */

    private LinkedList<YYCircle> setCircleList() {
        LinkedList<YYCircle> itemList = YYCircleListManager.getCircleListFromDB(this,moduleType);
        return itemList;
    }

    /**
     * 从服务器获取圈子列表
     */
    private void getCircleListFormServer() {
        JSONObject request = new JSONObject();
        try {
            request.put("ECID", "602727");
            request.put("Msisdn", preferences.getUserNewPhone());// 获取用户手机
            String cInfo = "";
            // Builds "id:maxMsgId" pairs joined by commas, with no trailing comma after the last
            // pair. For example, circles 5 and 8 with max ids 120 and 0 give "5:120,8:0". An empty
            // list sends "".
            if(itemList.size() != 0){
                for (int i = 0; i < itemList.size(); i++) {
                    if (i < itemList.size() -1){
                        int cId = itemList.get(i).getId();
                        int maxMsgId = YYCircleListManager.getCircleMaxMsgId(this,cId,moduleType);
                        Log.i("CircleListUI","取到的最大消息ID为：" + maxMsgId);
                        cInfo += cId + ":" + maxMsgId + ",";
                    }else{
                        int cId = itemList.get(i).getId();
                        int maxMsgId = YYCircleListManager.getCircleMaxMsgId(this,cId,moduleType);
                        Log.i("CircleListUI","取到的最大消息ID为：" + maxMsgId);
                        cInfo += cId + ":" + maxMsgId;
                    }
                }
            }
            request.put("CInfo",cInfo);
            Log.d("YYCircleListUI", "cInfo === " + cInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The task runs even if building the request threw, with whatever fields were put before
        // the exception.
        new YYGetCircleListFromServerTask().execute(new CallBack<LinkedList>() {
            @Override
            public void doCallBack(LinkedList result) {
                // User info is fetched again after every server reply, whether it succeeded or
                // failed, and pulling is re-enabled.
                initUserInfo();
                Message m = Message.obtain();
                mPullToRefresh.setPullToRefreshEnabled(true);
                if (result != null) {
                    m.what = GET_CIRCLE_SUCCESS;
                    m.obj = result;
                    handler.sendMessage(m);
                } else {
                    handler.sendEmptyMessage(GET_CIRCLE_FAIL);
                }
            }
        }, this, request,Integer.valueOf(moduleType));
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The long-press listener, the server callback and `QuitCircleTask` read this field when they
     * send, so replacing it redirects all their messages.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only `RESULT_OK` is handled. For `REQUEST_PROTOCOL`, the screen closes when
        // `preferences.isShowProtocol()` returns false.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case QUIT_CIRCLE:
                    onRefreshList();
                    break;
                case REQUEST_PROTOCOL:
                    if (!preferences.isShowProtocol())
                        finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     *  刷新列表
     */
    private void onRefreshList() {
        // Same steps as the delayed start in `initUIData`: show the spinner, then call the
        // listener directly to start the request.
        mPullToRefresh.setRefreshing();
        mPullToRefresh.getOnRefreshListener().onRefresh();
        isRefreshing = true;
    }

    /**
     * 创建退出圈子dialog
     *
     * @param context
     *            上下文
     * @param theme
     *            样式
     * @return
     */
    Dialog buildDialog(Context context, int theme, final YYCircle item) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        // 得到加载view
        View view = inflater.inflate(R.layout.module_snsb_dialog_quit, null);
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_main_layout);
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        // 这里的screenWidth是在父类中定义的全局变量
        rlParams.width = (int) (screenWidth * 0.80);
        mainLayout.setLayoutParams(rlParams);
        Button ok = (Button) view.findViewById(R.id.dialog_button_ok);
        Button cancle = (Button) view.findViewById(R.id.dialog_button_cancle);
        // 创建Dialog并设置样式主题
        final Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(view);// 将自定义的布局文件设置给dialog
        dialog.setCancelable(true);// 点击加载框以外的区域
        /* 设置dialog的监听器_START */
        View.OnClickListener dialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_button_ok:
                        // 退出请求
                        new QuitCircleTask().execute();
                        dialog.dismiss();
                        break;
                    case R.id.dialog_button_cancle:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        ok.setOnClickListener(dialogListener);
        cancle.setOnClickListener(dialogListener);
        /* 设置dialog的监听器_END */
        return dialog;
    }

    /**
     * 退出圈子，向服务器发送请求
     */
    class QuitCircleTask extends AsyncTask<Object, Object, Object> {
        JSONObject jsonObject = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object... params) {
            JSONObject jResult = null;
            Response response = new Response();
            try {
                jsonObject = new JSONObject();
                jsonObject.put("ECID", "602727");
                jsonObject.put("CID", yyCircle.getId());
                jsonObject.put("UID", "" + snsManager.getUID());
                // Posts ECID, CID and UID to the QuitCircle endpoint. Any exception is caught and
                // null is returned.
                jResult = response.execute(Constants.SNSB_SERVER_DOMAIN + "QuitCircle",
                        jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jResult;
        }

        @Override
        protected void onPostExecute(Object result) {
            JSONObject quitResult = (JSONObject) result;
            Message msg = new Message();
            // On null, a message with `what` -1 goes to the handler's default branch, which only
            // updates the empty view and the spinner. A true "Result" triggers a refresh and a
            // toast; a false one shows the server's "Notice".
            if (quitResult != null) {
                try {
                    boolean isQuit = quitResult.getBoolean("Result");
                    String notice = quitResult.getString("Notice");
                    if (isQuit) {
                        // 发送handler去刷新列表
                        handler.sendEmptyMessage(QUIT_CIRCLE_SUCCESS);
                        showToast("退出成功");
                    }
                    else
                        showToast(notice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                msg.what = -1;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll:
                // State 0 opens the chat; states 1 and other values do nothing; state 2 shows the
                // blacklist toast.
                switch (userState) {
                    case 0:
                        gotoChat((Integer) v.getTag());
                        break;
                    case 1:
                        break;
                    case 2:
                        showToast(R.string.in_blacklist_tips);
                        break;
                }
                break;
            case R.id.btn_book:
                // Contacts open only in state 0. Any other state, not just 2, shows the blacklist
                // toast.
                if (userState == 0) {
                    gonContact((Integer) v.getTag());
                } else {
                    showToast(R.string.in_blacklist_tips);
                }
                break;
            default:
                break;
        }
    }

    private void gonContact(int position) {
        // Only circles whose `getDefaultCircle()` is 0 open contacts. A default circle is ignored
        // without a toast.
        if (itemList.get(position).getDefaultCircle() == 0) {
            Message msg = Message.obtain();
            msg.what = YYCircleListUI.GO_CONTACTLISTUI;
            msg.obj = itemList.get(position);
            handler.sendMessage(msg);
        }
    }

    private void gotoChat(int position) {
        // Chat opens when the audit status is 1 or the circle is the default one. The item's
        // unread count is cleared and the adapter redrawn before the chat screen starts; otherwise
        // the join-circle tip is shown.
        if (itemList.get(position).getAuditStatus() == 1 || itemList.get(position).getDefaultCircle() == 1) {
            Intent intent = new Intent();
            intent.putExtra("circle", itemList.get(position));
            intent.putExtra("module_type",moduleType);
            intent.setClass(this, YYChatListUI.class);
            ((YYCircle) adapter.getItem(position)).setNoReadCount(0);
            adapter.notifyDataSetChanged();
            startActivity(intent);
        } else {
            showToast(R.string.join_circle_tips);
        }
    }
}
