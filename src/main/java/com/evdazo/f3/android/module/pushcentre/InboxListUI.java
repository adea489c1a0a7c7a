/*
 * Shows a paged list of pushed messages loaded through TTMsgManager, either all of them or only
 * one type passed in the "msgType" extra, and lets the user view, lock, mark, re-download and
 * delete them. Pages of 15 are appended to one shared itemList, which MsgListAdapter renders. The
 * same list feeds the delete-mode checkboxes, the context menu and DeleteMessageTask. Four
 * broadcast actions reach UIReceiver, which turns each into a Message for the main-thread handler;
 * the handler reloads the list, updates download progress views found by tag, or ends a pending
 * pull-to-refresh. initUIResource must run before initUIData, because loading and adapter setup
 * use the views and footer it creates.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen state is held in fields: which page is loaded, whether delete mode or select-all is
 * active, and whether a refresh is waiting for its result broadcast.
 */
public class InboxListUI extends UI {

	/**
	 * Never reassigned; setItemList clears and refills this same instance, so the reference handed
	 * to MsgListAdapter stays the list being changed.
	 */
	private ArrayList<TTMessage> itemList = new ArrayList<TTMessage>();
	/**
	 * Only handed to the adapter; nothing here puts entries in it.
	 */
	private HashMap<String, Integer> itemMap = new HashMap<String, Integer>();
    private MsgListAdapter msgListAdapter;
	private ListView listView;
    /**
     * Null means every message is listed and the menu button is shown. Otherwise the list is
     * filtered by the type's getTypeId, and pull-to-refresh stays off.
     */
    private TTMessageType cMsgType = null;
	
	/**
	 * Context menu item ids. They overlap numerically with the MSG_ codes below, but menu ids and
	 * handler what codes are matched in separate places, so they never meet.
	 */
	private final int MENU_DEL = 101;
    private final int MENR_LOCK = 102;
    private final int MENR_NULOCK = 103;
    private final int MENR_READ = 104;
    private final int MENR_NUREAD = 105;
    private final int MENU_REPLY = 106;
    private final int MENU_FORWARD = 107;
    private final int MENU_REDOWNLOAD = 108;
    private final int MENU_RESEND = 109;
    private final int MENU_REPORT = 110;

    /**
     * Values for Message.what, set by UIReceiver and matched in the handler.
     */
    private final int MSG_REFRESH = 101;
    private final int MSG_PROGRESS = 102;
    private final int MSG_SHOW_MESSAGE = 103;
    private final int MSG_LOADING_START = 104;
    private final int MSG_LOADING_FINISH = 105;


    /**
     * True while rows show checkboxes and the delete button table is visible; setListAdapter must
     * run after any change so the adapter and pull-to-refresh follow it.
     */
    private boolean isDelete = false;
    /**
     * Set when a refresh starts; cleared when the refresh task returns null or MSG_SHOW_MESSAGE
     * arrives with a "msg" extra, so a refresh is completed at most once.
     */
    private boolean isFrfreshing = false;

    private Button btnDel;
    private Button btnBack;
    private TableLayout tableDel;
    ProgressDialog delLoadingDialog = null;
    private Button btnSelectAll;
    private View llBanner;
    private ImageView imgNoMsg;
    private boolean isSelectAll = false;
    /**
     * Zero-based page number; the query offset is pageIndex * pageSize, so pageIndex 2 starts at
     * row 30.
     */
    private int pageIndex = 0;

    private static final int pageSize = 15;
    /**
     * Holds the last getMessageList return value and is copied into the adapter after each load.
     */
    boolean hasMore = false;
    PullToRefreshListView mPullToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The type is read before super.onCreate so that cMsgType is already set for any setup the
        // base class runs from its onCreate.
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                cMsgType = (TTMessageType) bundle.getSerializable("msgType");
            }
        }
        super.onCreate(savedInstanceState);
    }

	@Override
	public void initUIResource() {
		// The layout is set before the base setup and the lookups below, so they find views in
		// this layout.
		setContentView(R.layout.module_pushcentre_inbox_list);
        super.initUIResource();

        mPullToRefresh = (PullToRefreshListView) this.findViewById(R.id.list);
        // A pull gesture marks a refresh as pending and starts the background notify task; the
        // spinner is closed later by the handler or the task.
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
            public void onRefresh() {
                isFrfreshing = true;
                new InboxListUI.GetMessageNotifyTask().execute();
            }
        });

		// The real ListView sits inside the pull-to-refresh wrapper; adapter, listeners and footer
		// go on it.
		listView = mPullToRefresh.getRefreshableView();
        tableDel = (TableLayout)findViewById(R.id.msg_table_button);
        btnDel = (Button)findViewById(R.id.msg_btn_del);btnDel.setOnClickListener(this);
        btnBack = (Button)findViewById(R.id.msg_btn_back);btnBack.setOnClickListener(this);
        btnSelectAll = (Button)findViewById(R.id.msg_btn_select_all);btnSelectAll.setOnClickListener(this);
        llBanner = findViewById(R.id.title_bar);
        imgNoMsg = (ImageView)findViewById(R.id.msglist_nomsg_img);

        // Built once and reused by every DeleteMessageTask, which shows it before deleting and
        // dismisses it after.
        delLoadingDialog = onCreateDialogByResId(R.string.loading,false);

        // A typed list gets the title bar; its title is set only for a type id of zero or more.
        if (cMsgType != null)
          {
                llBanner.setVisibility(View.VISIBLE);
                 if (cMsgType.getId() >= 0)
                     tbSetBarTitleText(cMsgType.getTypeName());
          }
        else
            {

                // Without a type, the right title button opens InboxMenuUI under request code
                // 1001, and onActivityResult acts on the chosen item.
                Button btnRight = tbGetButtonRight();
                tbSetButtonRightImg(R.drawable.framework_ic_menu_n, R.drawable.framework_ic_menu_p);

                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(InboxListUI.this,InboxMenuUI.class);
                        startActivityForResult(i, 1001);
                    }
                });
            }
        // The footer is inflated without a parent so it can be added to the list below.
        footerView = LayoutInflater.from(this).inflate(R.layout.module_pushcentre_list_footer,null, false);

        mFooter = footerView.findViewById(R.id.list_footer_content);
        loadProgressBar = footerView.findViewById(R.id.list_loading);

        mFooter.setOnClickListener(this);

        // The footer is added as not selectable, so item clicks do not fire for it; its content
        // view handles taps through onClick, which calls loadMore.
        listView.addFooterView(footerView, null, false);

        // The exit button reaches the default branch of onClick and is passed to the base class.
        findViewById(R.id.btn_exit).setOnClickListener(this);
	}

    @Override
    public void initUIData() {
        super.initUIData();
        // The first page is loaded before the adapter exists, so the adapter starts with it; this
        // needs footerView and imgNoMsg from initUIResource.
        setItemList(true);

        msgListAdapter = new MsgListAdapter(this, itemList, listView, itemMap);
        msgListAdapter.setHasMore(hasMore);
        setListAdapter();
        
        // All four actions go to the one UIReceiver. It is registered here and unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter("com.evdazo.tt.ec602727.pushb.refresh_inbox_list");
        filter.addAction("com.evdazo.tt.ec602727.android.braodcast_pushb_action_received_new_message");
        filter.addAction("com.evdazo.tt.ec602727.pushb.refresh_inbox_progress");
        filter.addAction("com.evdazo.tt.ec602727.pushb.broadcast_refresh_nofigy");

        receiver = new UIReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK return before data is read, so a cancelled menu with no
        // Intent is never touched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1001:
                // A missing extra gives 0, which matches no case and does nothing.
                int menuType = data.getIntExtra("menu_item" ,0);

                switch (menuType)
                {
                    // Item 4 leaves the screen: a first-level page goes back through the
                    // ActivityManager, any other page finishes.
                    case 4:
                        if(isFirstLevel()) //首页时由ActivityManager处理返回
                        {
                            Engine.getInstance().getActivityManager().goBack();
                            return;
                        }

                        finish(); //销毁当前的主页面
                        break;
                    // Item 5 enters delete mode only if the list has rows and delete mode is not
                    // already on.
                    case 5:
                        if (itemList != null && itemList.size() > 0) //当信箱列表中有记录时才删除
                        {
                            if(!isDelete)
                            {
                                isDelete = true;
                                setListAdapter();
                            }
                        }
                        break;
                    // Item 9 starts the same refresh as a pull gesture.
                    case 9:
                        startRefresh();
                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Called whenever delete mode or selection changes. It re-sets the adapter and listeners so
     * every row is rebuilt for the current mode.
     */
    protected void setListAdapter() {
        setStateForDel();

        mPullToRefresh.setPullToRefreshEnabled(true);
        // Pull-to-refresh is on only for the full list outside delete mode.
        if (isDelete || cMsgType != null) {
            mPullToRefresh.setPullToRefreshEnabled(false);
        }

        // The adapter's flag is set before setAdapter so the rebuilt rows draw with or without
        // checkboxes.
        msgListAdapter.isDelete = isDelete;
        listView.setAdapter(msgListAdapter);
        listView.setTextFilterEnabled(true);
        listView.setLongClickable(true);
        listView.setFocusable(true);
        listView.findViewWithTag("");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Positions include header rows, so they are shifted to itemList indexes; with 15
                // items and no header, position 15 is past the data and loads more.
                position -= listView.getHeaderViewsCount();
                if (position >= itemList.size()) {
                    loadMore();
                } else if(isDelete) {
                    // Locked rows ignore taps in delete mode. For other rows the checkbox (found
                    // under the row's third child) and the item's isChecked flag are flipped
                    // together, then the delete button is re-evaluated.
                    if (!itemList.get(position).isLocked()) {
                    LinearLayout ll = (LinearLayout) view;
                    CheckBox cb = (CheckBox) ll.getChildAt(2).findViewById(R.id.msg_check);
                    LogManager.d("checkbox " + cb.isChecked());
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                        itemList.get(position).isChecked = false;
                    } else {
                        cb.setChecked(true);
                        itemList.get(position).isChecked = true;
                    }

                    setDelButtonState();
                    }
                } else {
                    // Outside delete mode the action depends on status: 50 only shows a wait
                    // toast, 60 to 70 resumes the download, 40 does nothing, and anything else
                    // opens the message in TTViewUI.
                    if (itemList.get(position).getStatus() == 50) {
                        Toast.makeText(InboxListUI.this, "正在接收中，请稍等", Toast.LENGTH_SHORT).show();
                    } else if (itemList.get(position).getStatus() <= 70
                            && itemList.get(position).getStatus() >= 60) {
                        TTMsgManager.continueDownloadMsg(InboxListUI.this,
                                itemList.get(position));
                    } else if (itemList.get(position).getStatus() != 40) {
                        TTMsgManager.viewMessage(InboxListUI.this,
                                itemList.get(position), TTViewUI.class);
                    }
                }

            }
        });
        // No context menu is built in delete mode. Otherwise the options come from the pressed
        // item's lock, read and status values.
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu,View v, ContextMenu.ContextMenuInfo menuInfo) {
                if(!isDelete)
                {

                    AdapterView.AdapterContextMenuInfo info;
                    try {
                        info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                    } catch (ClassCastException e) {
                        LogManager.logEx(e);
                        e.printStackTrace();
                        return;
                    }
                    // Same header shift as in item clicks, so selectid indexes itemList.
                    int selectid = (int) info.position - listView.getHeaderViewsCount();
                    boolean isLock = itemList.get(selectid).isLocked();
                    boolean isRead = itemList.get(selectid).isRead();
                    int status = itemList.get(selectid).getStatus();
                    TTMessage msg = itemList.get(selectid);
                    menu.setHeaderTitle("请选择");
                    // Delete is offered only for unlocked items whose status is not 50; lock and
                    // unlock always appear, whichever fits the current state.
                    if (!isLock && status != 50) {
                        menu.add(1, MENU_DEL, 0, R.string.delete);
                    }
                    if (isLock) {
                        menu.add(1, MENR_NULOCK, 2, "解锁");
                    } else {
                        menu.add(1, MENR_LOCK, 1, "锁定");
                    }
                    // Read and unread toggles appear only above status 70. Each offers the
                    // opposite of the current isRead.
                    if (status > 70) {
                        if (isRead) {
                            menu.add(1, MENR_NUREAD, 3, "设为未读");
                        } else {
                            menu.add(1, MENR_READ, 4, "设为已读");
                        }

                    }
                    // Status 50 to 70 gets a resume-download option, the same range where a tap
                    // resumes for 60 to 70.
                    if (status <= 70 && status >= 50) {
                        menu.add(1, MENU_REDOWNLOAD, 7, "继续下载");
                    }

                    //发件箱
                    if (status == 40) {
                        menu.add(1, MENU_RESEND, 8, "重新发送");
                    }

                    // Status report is offered for messages not received whose recipient list
                    // contains a comma.
                    if (msg.isReceived() == false && msg.getToUserId() != null && msg.getToUserId().contains(",")) {
                        menu.add(1, MENU_REPORT, 9, "查看状态");
                    }
                }
            }
        });

    }

    /**
     * Shows the footer spinner, then after 100 ms moves to the next page and appends it (no
     * reset); from pageIndex 0 it loads offset 15.
     */
    protected void loadMore() {
        loadProgressBar.setVisibility(View.VISIBLE);

        handler.postDelayed(new Runnable(){
            public void run() {
                pageIndex++;
                setItemList(false);
                msgListAdapter.setHasMore(hasMore);
                msgListAdapter.notifyDataSetChanged();
                loadProgressBar.setVisibility(View.GONE);
            }}, 100);
    }

    /**
     * Keeps the delete button table and the delete button's enabled state in step with isDelete
     * and the current checks.
     */
    public void setStateForDel(){
        setDelButtonState();
        if(isDelete){
            tableDel.setVisibility(View.VISIBLE);
        }else{
            tableDel.setVisibility(View.GONE);
        }
    }

    /**
     * Enabled only when at least one checked item is also unlocked, the same test
     * DeleteMessageTask uses to pick items.
     */
    private void setDelButtonState(){
        Boolean hasChecked = false;
        for (TTMessage tMsg : itemList) {
            if (tMsg.isChecked && !tMsg.isLocked()) {
                hasChecked = true;
                break;
            }
        }
        btnDel.setEnabled(hasChecked);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every click is handled inside one try, so an exception in any branch is printed and the
        // click is dropped.
        try
        {
        int viewId = v.getId();
        switch (viewId)
        {
            case R.id.list_footer_content:
                loadMore();
                break;
            // Leaving delete mode through the back button rebuilds rows without checkboxes.
            case R.id.msg_btn_back:
                isDelete = false;
                setListAdapter();
                break;
            // The positive button of the confirmation starts DeleteMessageTask, which takes the
            // checked items at that moment.
            case R.id.msg_btn_del:
                new AlertDialog.Builder(this).setIcon(R.drawable.icon)
                        .setTitle(R.string.will_del_select_msg).setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                new InboxListUI.DeleteMessageTask().execute("");
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
                break;
            case R.id.msg_btn_select_all:
                //全选和反选的关键
                if(!isSelectAll)
                {
                    btnSelectAll.setText("全否");
                }
                else
                {
                    btnSelectAll.setText("全选");
                }
                isSelectAll = !isSelectAll;
                // Null and locked items are skipped, so they are never selected. The checkbox of
                // an attached row is updated directly when a child exists at that index.
                for(int i=0;i < itemList.size();i++)
                {
                    if (itemList.get(i) == null
                            || itemList.get(i).isLocked())
                        continue;
                    itemList.get(i).isChecked = isSelectAll;
                    if (listView.getChildCount() > i + listView.getHeaderViewsCount())
                    {
                        LinearLayout ll = (LinearLayout) listView.getChildAt(i + listView.getHeaderViewsCount());
                        CheckBox cb = (CheckBox) ll.getChildAt(2).findViewById(R.id.msg_check);
                        if (cb != null)
                            cb.setChecked(isSelectAll);
                    }
                }
                // After the flags change, the delete button is re-evaluated and the adapter
                // rebuilt, so rows not on screen also pick up the new checks.
                setDelButtonState();
                setListAdapter();
                break;
            case R.id.inbox_loadmore:
                loadMore();
                break;
            default:
                super.onClick(v);
                break;
        }}catch(Exception exp){exp.printStackTrace();}
    }

    /**
     * 返回键：分类列表直接关闭，删除模式下退出删除模式。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in two cases: a typed list finishes at once, and delete mode is exited.
        // All other cases go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if ( cMsgType != null) {
                finish();
                return true;
            }

            if(isDelete)
            {
                isDelete = false;
                setListAdapter();
                return true;
            }

		}
		return super.onKeyDown(keyCode, event);
	};

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean ret = false;
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }
        // Uses the same header shift as menu creation, so msg is the item the menu was built for.
        final int selectedId = (int) info.position - listView.getHeaderViewsCount();
        final TTMessage msg = itemList.get(selectedId);
        switch (item.getItemId()) {
            case MENU_DEL:
            	// After confirmation an unlocked item is deleted, select-all is reset, and
            	// refresh_inbox_list is broadcast; UIReceiver maps it to MSG_REFRESH, which
            	// reloads from page 0.
            	new AlertDialog.Builder(this)
                .setTitle(R.string.will_del_select_msg)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                    	if(msg!=null){
                    		if(!msg.isLocked()){
                    			TTMsgManager.deleteMessage(InboxListUI.this, msg.getId());
                    		}
                    	}
                    	isSelectAll = false;
				        btnSelectAll.setText("全选");
                    	sendBroadcast(new Intent("com.evdazo.tt.ec602727.pushb.refresh_inbox_list"));
                    }
                }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                    }

                }).show();
            	ret = true;
                break;
            // Resumes the download the same way a row tap does for status 60 to 70.
            case MENU_REDOWNLOAD:
                TTMsgManager.continueDownloadMsg(this, itemList.get(selectedId));
                ret = true;
                break;
            // Resend and report only consume the selection.
            case MENU_RESEND:
                ret = true;
                break;
            case MENU_REPORT:
                ret = true;
                break;
            case MENR_LOCK:
                //锁定消息
                if (msg != null) {
                    // Lock passes 1, unlock passes 0, for the message id.
                    TTMsgManager.lockMessage(this, msg.getId(), 1);
                }
                ret = true;
                break;
            case MENR_NULOCK:
                if (msg != null) {
                    TTMsgManager.lockMessage(this, msg.getId(), 0);
                }
                ret = true;
                break;
            case MENR_READ:
                if (msg != null) {
                    // Marking as read writes 90 only when status is below 90. Marking as unread
                    // writes 80 only when status is exactly 90, so other statuses are left as they
                    // are.
                    if (msg.getStatus() < 90) {
                        TTMsgManager.setReadMessage(this, msg.getId(), 90);
                    }
                }
                ret = true;
                break;
            case MENR_NUREAD:
                if (msg != null) {
                    if (msg.getStatus() == 90) {
                        TTMsgManager.setReadMessage(this, msg.getId(), 80);
                    }
                }
                ret = true;
                break;
            case MENU_REPLY:
                if (msg != null && msg.getFromUserId() != null) {
                }
                ret = true;
                break;
            case MENU_FORWARD:
            	// Forwarding a message with nonzero getIsPrivate shows a not-forwardable toast.
            	if(msg.getIsPrivate() != 0){
            		Toast.makeText(this, "此消息不可转发", Toast.LENGTH_SHORT).show();
            	}
            	ret = true;
                break;
            default:
                break;
        }
		
		return ret;
	};

	/**
	 * With isReset the list is cleared and pageIndex goes back to 0 before loading; without it,
	 * the page at pageIndex * pageSize is appended to the rows already held.
	 */
	private void setItemList(boolean isReset){

        if(isReset && itemList!=null){
            itemList.clear();
            pageIndex = 0;
        }

        // An empty type filter loads every message. Otherwise the type id is passed as a string.
        if (cMsgType == null)
        {
            LogManager.d(InboxListUI.class, "inbox type: show all");
            hasMore = TTMsgManager.getMessageList(getApplicationContext(), itemList,"", pageSize, pageIndex*pageSize);
        }
        else
        {
            LogManager.d(InboxListUI.class, "inbox type: show user message,msgtype id:" + cMsgType.getId());

            hasMore = TTMsgManager.getMessageList(getApplicationContext(), itemList,cMsgType.getTypeId() +"", pageSize, pageIndex*pageSize);
        }
        // The whole footer is hidden for an empty list and shown once there is at least one row.
        if(itemList != null && itemList.size() > 0){
            footerView.setVisibility(View.VISIBLE);
        }else{
            footerView.setVisibility(View.GONE);
        }

        setControlState();

        LogManager.d(InboxListUI.class,"itemList count:" + itemList.size());
    }

    /**
     * Shows the empty-list image when there are no rows. The load-more content is shown only while
     * the last page came back full.
     */
    public void setControlState()
    {
        if(itemList != null && itemList.size() > 0)
        {
            imgNoMsg.setVisibility(View.GONE);
        }
        else
        {
            imgNoMsg.setVisibility(View.VISIBLE);
        }

        // pageIndex 0 with 12 rows gives 15 > 12, so it is hidden; with 15 rows, 15 > 15 is false,
        // so it is shown; pageIndex 1 with 27 rows gives 30 > 27, hidden.
        if ((pageIndex + 1) * pageSize > itemList.size())
        {
            mFooter.setVisibility(View.GONE);
        }
        else
        {
            mFooter.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * onPreExecute gathers ids and folders on the main thread before the background step.
	 * doInBackground deletes the records. onPostExecute leaves delete mode and broadcasts a
	 * refresh so the list reloads.
	 */
	public class DeleteMessageTask extends
            AsyncTask<Object, Object, Object> {

        List<String> listFolder;
        List<String> listIds;

        @Override
        protected Object doInBackground(Object... params) {

            try {

                // Deletes by the ids collected in onPreExecute, not by re-reading itemList from
                // the background thread.
                TTMsgManager.deleteMessages(getApplicationContext(), listIds);
                // Folder removal runs on its own thread, so the task goes on to onPostExecute
                // without waiting for it.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // 删除文件夹内容
                        TTMsgManager.deleteFolders(listFolder);
                    }
                }).start();
            } catch (Exception exp) {
                LogManager.logEx(exp);
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
            	// The dialog shown in onPreExecute is closed first. Delete mode and select-all are
            	// reset before the refresh broadcast reloads the list.
            	delLoadingDialog.dismiss();
                isDelete = false;
                isSelectAll = false;
                btnSelectAll.setText("全选");
                sendBroadcast(new Intent("com.evdazo.tt.ec602727.pushb.refresh_inbox_list"));
                setListAdapter();
                msgListAdapter.notifyDataSetChanged();
            } catch (Exception exp) {
                LogManager.logEx(exp);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
        	delLoadingDialog.show();
            listFolder = new ArrayList<String>();

            //目前是批量删除
            listIds = new ArrayList<String>();
            // Only checked and unlocked items are taken, matching the test that enables the delete
            // button.
            for (TTMessage tMsg : itemList) {
                if (tMsg.isChecked && !tMsg.isLocked()) {
                    listIds.add(tMsg.getId() + "");
                    // Each folder path is Constants.TT_STORE followed by the message's folder
                    // name.
                    listFolder.add(Constants.TT_STORE + tMsg.getFolderName());
                }
            }
            super.onPreExecute();
        }
    }
    
    /**
     * Runs on the main thread. It copies the intent extras into a Message and picks its what code
     * from the action, so all screen updates pass through the handler.
     */
    public class UIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogManager.logSysInfo("receive " + action);
            Message message = new Message();
            message.setData(intent.getExtras());
            // Both the explicit refresh action and the new-message action lead to a full reload.
            if ("com.evdazo.tt.ec602727.pushb.refresh_inbox_list"
                    .equalsIgnoreCase(action) || "com.evdazo.tt.ec602727.android.braodcast_pushb_action_received_new_message"
                    .equalsIgnoreCase(action)) {
                message.what = MSG_REFRESH;
            } else if("com.evdazo.tt.ec602727.pushb.broadcast_refresh_nofigy".equalsIgnoreCase(action))
            {
                message.what = MSG_SHOW_MESSAGE;
            }
            else if ("com.evdazo.tt.ec602727.pushb.refresh_inbox_progress"
                    .equalsIgnoreCase(action))
                message.what = MSG_PROGRESS;

            // An action matching no branch leaves what at 0, which the handler matches to no case.
            handler.sendMessage(message);
        }
    }

    /**
     * Created during field initialisation with the no-argument constructor, so it is bound to the
     * main thread's looper and may touch views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();

            switch (msg.what) {
                case MSG_REFRESH:
                    setItemList(true);
                    msgListAdapter.setHasMore(hasMore);
                    msgListAdapter.notifyDataSetChanged();
                    break;
                case MSG_LOADING_START:
                    loadProgressBar.setVisibility(View.VISIBLE);
                    break;
                case MSG_LOADING_FINISH:
                    msgListAdapter.setHasMore(hasMore);
                    msgListAdapter.notifyDataSetChanged();
                    loadProgressBar.setVisibility(View.GONE);
                    break;
                case MSG_PROGRESS:
                    // 带下载进度
                    if (data != null && data.containsKey("progress")) {
                        int pro = data.getInt("progress");
                        String msgId = data.getString("msgid");
                        try {
                            TextView tv = (TextView) listView
                                    .findViewWithTag("progressText" + msgId);
                            if (tv != null) {
                                tv.setText(pro + "%");
                            }
                            ImageView img = (ImageView) listView
                                    .findViewWithTag("progressImg" + msgId);
                            if (img != null) {
                                // The image shrinks as progress rises, using integer arithmetic;
                                // if iconHeight were 40 and progress 25, its height would become
                                // 40 - 10 = 30.
                                img.getLayoutParams().height = MsgListAdapter.iconHeight
                                        - (int) Math
                                        .rint(MsgListAdapter.iconHeight * pro
                                                / 100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                // Acts only while a refresh is pending and a "msg" extra came with the broadcast.
                // It closes the spinner once, shows the text, and stamps the time of the update.
                case MSG_SHOW_MESSAGE:
                 /*执行完抓取取消下拉刷新*/
                    if(isFrfreshing && data != null && data.containsKey("msg")){
                        isFrfreshing = false;
                        mPullToRefresh.onRefreshComplete();
                        Toast.makeText(InboxListUI.this, data.getString("msg"), Toast.LENGTH_SHORT).show();

                        mPullToRefresh.setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                    }
                    break;
            }
        }
    };

    /**
     * Registered in initUIData and unregistered in onDestroy.
     */
    private UIReceiver receiver = null;

    /**
     * mFooter is the tappable load-more content inside footerView; loadProgressBar is the spinner
     * shown while a page is added.
     */
    private View mFooter;
    private View loadProgressBar;
    View footerView = null;

    /**
     * Returns null when the user's msisdn is empty or an exception occurs, which ends a pending
     * refresh at once. Otherwise it starts GetMsgNotifyThread and returns TRUE, and the spinner
     * stays until MSG_SHOW_MESSAGE arrives.
     */
    private class GetMessageNotifyTask extends
            AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            try {
                if (TextUtils.isEmpty(Engine.getMe(
                        getApplicationContext()).getMsisdn()))
                    return null;

                GetMsgNotifyThread getNotify = new GetMsgNotifyThread(InboxListUI.this, "0", false, true);
                getNotify.start();
                return Boolean.TRUE;
            } catch (Exception exp) {
                LogManager.logEx(exp);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result == null && isFrfreshing) {
                isFrfreshing = false;
                mPullToRefresh.onRefreshComplete();
            }
        }
    }

    /**
     * Started from menu item 9. It marks a refresh as pending exactly like a pull gesture, so
     * MSG_SHOW_MESSAGE will complete it.
     */
    public void startRefresh()
    {
        Toast.makeText(this, "开始刷新", Toast.LENGTH_SHORT).show();
        isFrfreshing = true;
        new GetMessageNotifyTask().execute();
    }
}
