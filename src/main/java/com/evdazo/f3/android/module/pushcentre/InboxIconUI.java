/*
 * Shows the message types as an icon grid, where tapping a type opens its inbox list and a long
 * press offers clear, block or open, and mark read. Each menu action confirms first, then runs an
 * AsyncTask that calls the server or the local database and broadcasts a refresh. UIReceiver turns
 * those broadcasts, and pushes from elsewhere, into handler messages that reload the adapter.
 * onCreate defers init by 10 ms, and init builds the adapter, registers the receiver, starts a
 * notification refresh and a message-type sync thread, and clears the pending notification.
 * onDestroy unregisters the receiver that init registered.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.ec602727.android.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class InboxIconUI extends UI {
	GridView mGrid;
	private MsgTypeAdapter adapter;
	private PreferencesManager preferenceManager;
	/**
	 * Context menu item ids, matched against item.getItemId() in onContextItemSelected.
	 */
	private final int MENU_BLOCK = Menu.FIRST;
	private final int MENU_OPEN = Menu.FIRST + 1;
	private final int MENU_CLEARDATA = Menu.FIRST + 2;
	private final int MENU_NOREAD = Menu.FIRST + 399;

	/**
	 * Shared progress dialog: SetMessageTypeTask and SynMessageTypeTask each replace it with a new
	 * one, while DeleteMessageTask shows whichever dialog is current.
	 */
	ProgressDialog delLoadingDialog = null;
	/**
	 * Guards refresh against overlapping runs; it is set in refresh and cleared in
	 * GetMessageNotifyTask.onPostExecute, both on the main thread.
	 */
	private boolean isRefreshing = false;
	private static final int MSG_REFRESH = 101;
	private static final int MSG_SHOW_MESSAGE = 103;

	private UIReceiver receiver = null;
	/**
	 * The adapter is only created in init, and the receiver that feeds this handler is registered
	 * after that, so messages find a non-null adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int what = msg.what;
			
			// every message type just reloads the grid
			adapter.setItemList();
			adapter.notifyDataSetChanged();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.module_pushcentre_inbox_icon);
		super.onCreate(savedInstanceState);
		preferenceManager = new PreferencesManager(InboxIconUI.this);
		delLoadingDialog = this.onCreateDialogByResId(R.string.loading, false);
		mGrid = (GridView) findViewById(R.id.icons);
		showLoading();
		
		// Posts init to the main queue with a 10 ms delay, so onCreate returns and showLoading
		// takes effect before init does its work.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
					init();
			}
		}, 10);
	}
	
	private void init(){
		adapter = new MsgTypeAdapter(this);
		mGrid.setAdapter(adapter);
		
		// An empty grid right after the adapter is attached only triggers a short toast; the
		// listeners are still installed.
		if (mGrid.getCount() < 1) {
			Toast.makeText(this, getResources().getText(R.string.msg_no_msgtype), Toast.LENGTH_SHORT).show();
		}
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The selected type is passed serialized to InboxListUI together with a custom
				// action.
				TTMessageType msgType = (TTMessageType) mGrid.getAdapter().getItem(position);
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("msgType", msgType);
				i.putExtras(bundle);
				i.setAction("com.evdazo.tt.ec602727.pushb.refresh_inbox_list_byuser");
				i.setClass(getApplicationContext(), InboxListUI.class);
				startActivity(i);
			}
		});
		mGrid.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo info;
				// Any menuInfo that is not adapter info produces no menu.
				try {
					info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				} catch (ClassCastException e) {
					LogManager.logEx(e);
					return;
				}
				TTMessageType type = (TTMessageType) mGrid.getAdapter().getItem(info.position);
				if (type != null) {
					String typeId = type.getTypeId() + "";
					if (typeId != null) {
						menu.setHeaderTitle("\u8bf7\u9009\u62e9");
						menu.add(1, MENU_CLEARDATA, 0, getResources().getText(R.string.menu_clear_msg));
						// Block or open is offered only for type ids of 1 or more. Status 1 is the
						// blocked state (Action 1 in SetMessageTypeTask), so it offers open, and
						// any other status offers block. Clear and mark-read appear for every
						// type.
						if (type.getTypeId() >= 1) {
							if (type.getStatus() == 1) {
								menu.add(1, MENU_OPEN, 1, getResources().getText(R.string.menu_open_msgtype));
							} else {
								menu.add(1, MENU_BLOCK, 1, getResources().getText(R.string.menu_block_msgtype));
							}
						}
						
							menu.add(1, MENU_NOREAD, 2, getResources().getText(R.string.menu_no_read));
					}
				}
			}

		});

		Button btnRight;
		btnRight = tbGetButtonRight();
		tbSetButtonRightImg(R.drawable.framework_ic_menu_n,
				R.drawable.framework_ic_menu_p);
		btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent i = new Intent(InboxIconUI.this,InboxMenuUI.class);
				i.putExtra("iconview", 1);
				
				// Request code 1001 is the one onActivityResult handles.
				startActivityForResult(i, 1001);
				
			}
		});
		 // UIReceiver maps these actions to handler messages, and every one of them ends in a grid
		 // reload.
		 IntentFilter filter = new IntentFilter("com.evdazo.tt.ec602727.pushb.refresh_inbox_list");
		 filter.addAction("com.evdazo.tt.ec602727.android.braodcast_pushb_action_received_new_message");
		 filter.addAction("com.evdazo.tt.ec602727.pushb.broadcast_get_msgtype_success");
		 filter.addAction("com.evdazo.tt.ec602727.pushb.broadcast_refresh_icon");
		 receiver = new UIReceiver();
		 registerReceiver(receiver, filter);
		hideLoading();
		// refresh calls showLoading again right after hideLoading; GetMessageNotifyTask hides it
		// once more when it finishes.
		refresh();
		
		// This wrapper thread only starts SynMsgTypeThread, which itself runs on its own thread.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				LogManager.logSysInfo("start synchronize message type");
				new SynMsgTypeThread(InboxIconUI.this).start();;
				
			}
		});
		thread.start();
		// Cancels notification id 0 and resets the app's notify state, since the user is now
		// looking at the inbox.
		NotificationManager myNotiManager  = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if(myNotiManager!=null)
			myNotiManager.cancel(0);
		App mApp = (App)getApplicationContext();
		mApp.setNotify_State(0);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {

			case 1001:
				// menu_item 4 opens InboxListUI, through Engine when this is a first-level screen;
				// 9 refreshes; other values, including the default 0, do nothing.
				int menu_item = data.getIntExtra("menu_item", 0);
				switch (menu_item) {
				
				case 4:
	                Intent itent = new Intent(InboxIconUI.this, InboxListUI.class);
	                if (isFirstLevel()) {
	                    Engine.startNewActivity(InboxListUI.class, itent);
	                } else {
	                    startActivity(itent);
	                }
					break;
				case 9:
					refresh();
					break;
				}
				break;
			}
		}
	}
	
	private void refresh() {
		// Example: a second tap while a refresh is in progress only shows a toast and starts no
		// second task.
		if (!isRefreshing) {
			isRefreshing = true;
			showToast("开始刷新");
			preferenceManager.setPushBRefresh(true);
			showLoading();
			// GetMessageNotifyTask only starts a thread, so isRefreshing clears once that thread
			// is launched, not when it finishes.
			new GetMessageNotifyTask().execute("");
		} else {
			showToast("正在刷新中");
		}
	}

	protected void onDestroy() {

		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean z = false;
		int selectedId;
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			LogManager.logEx(e);
			e.printStackTrace();
			return z;
		}
		selectedId = info.position;
		// Declared final so the dialog callbacks below can capture the selected type.
		final TTMessageType msgType = (TTMessageType) mGrid.getAdapter().getItem(selectedId);
		switch (item.getItemId()) {

		case MENU_BLOCK:
			String msg = (String) getResources().getText(R.string.msg_confirm_block_msgtype);
			new android.app.AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					// The status is changed on the in-memory object before the server call;
					// SetMessageTypeTask flips it back if the server refuses.
					msgType.setStatus(1);
					new SetMessageTypeTask().execute(msgType);
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).show();
			break;
		case MENU_OPEN:
			msg = (String) getResources().getText(R.string.msg_confirm_open_msgtype);
			new android.app.AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					msgType.setStatus(0);
					new SetMessageTypeTask().execute(msgType);

				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).show();

			break;
		case MENU_CLEARDATA:
			msg = (String) getResources().getText(R.string.msg_confirm_clear_msgtype);
			new android.app.AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					new DeleteMessageTask().execute(msgType);
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).show();
			break;
		case MENU_NOREAD:
			// Unlike SetMessageStatusTask, this runs on the main thread, then broadcasts so the
			// grid reloads.
			if (TTMsgTypeManager.setMsgStatus(getApplicationContext(), "" + msgType.getTypeId())) {						
				sendBroadcast(new Intent("com.evdazo.tt.ec602727.pushb.refresh_inbox_list"));
				Toast.makeText(getApplicationContext(), "操作成功！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

		// The superclass result is returned whichever case ran.
		z = super.onContextItemSelected(item);
		return z;
	}
	/**
	 * Marks a type's messages through setMsgStatus like MENU_NOREAD does, but from doInBackground.
	 */
	public class SetMessageStatusTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			String typeId = (String) params[0];
			if (TTMsgTypeManager.setMsgStatus(getApplicationContext(), typeId)) {
						
				sendBroadcast(new Intent("com.evdazo.tt.ec602727.pushb.refresh_inbox_list"));
				Toast.makeText(getApplicationContext(), "操作成功！",
						Toast.LENGTH_SHORT).show();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
	/**
	 * The dialog is dismissed as soon as SynMsgTypeThread is started, not when the sync ends.
	 */
	public class SynMessageTypeTask extends AsyncTask<Object, Object, Object> {
		TTMessageType type;
		@Override
		protected Object doInBackground(Object... params) {
			try {
				SynMsgTypeThread thread = new SynMsgTypeThread(InboxIconUI.this);
				thread.start();
				
			} catch (Exception e) {
				LogManager.logEx(e);
				e.printStackTrace();
			}

			return null;
		}
		@Override
		protected void onPostExecute(Object result) {

			delLoadingDialog.dismiss();
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			
			delLoadingDialog = onCreateDialogByResId(R.string.asyning, false);
			delLoadingDialog.show();
			super.onPreExecute();
		}
		
	}

	/**
	 * Sends the block or open choice to the server and writes the status column of t_msg_type only
	 * when the server accepts it; otherwise it restores the previous status.
	 */
	public class SetMessageTypeTask extends AsyncTask<Object, Object, Object> {
		TTMessageType type;

		@Override
		protected Object doInBackground(Object... params) {
			// Stays false on a null type, a refused response or any exception, and onPostExecute
			// then shows the failure toast.
			Boolean result = false;
			DataBaseHelper db = new DataBaseHelper(InboxIconUI.this);
			try {
				type = (TTMessageType) params[0];
				if (type != null) {
					Response response = async();
					if (response != null && response.isResult()) {
						result = true;
						// The row is located by the local id, while the server request uses the
						// type id.
						db.updateColumnValues("t_msg_type", type.getId(), "status", type.getStatus() + "");
					}
					else{
						// server refused: undo the local status change
						if (type.getStatus() == 1) {
							type.setStatus(0);
						} else {
							type.setStatus(1);
						}
					}

				}

			} catch (Exception e) {
				LogManager.logEx(e);
				e.printStackTrace();
			}
			finally{
				// The helper is closed in finally so it is released on every path.
				db.close();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			Boolean res = (Boolean) result;
			if (res) {
				// UIReceiver gives this action no specific what value, but the handler reloads
				// regardless.
				sendBroadcast(new Intent("com.evdazo.tt.ec602727.pushb.broadcast_get_msgtype_success"));
				Toast.makeText(getApplicationContext(), "操作成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "同步服务器失败！", Toast.LENGTH_SHORT).show();
			}
			delLoadingDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			
			delLoadingDialog = onCreateDialogByResId(R.string.loading, false);
			delLoadingDialog.show();
			super.onPreExecute();
		}
		/**
		 * The parser only reads the default result node; no other fields of the reply are used.
		 */
		private Response async() {
			Response response = new Response() {
				public Response parseXML(Document document) {
					Response response = new Response();
					try {
						this.getDefaultNode(document, response);
						if (response.isResult()) {

						}
					} catch (Exception e) {
						LogManager.logEx(e);
						LogManager.e(getClass(), e.toString());
					}
					return response;
				}
			};
			ContentValues cv = new ContentValues();
			cv.put("LoginMsisdn", preferenceManager.getUserId(""));
			cv.put("ECID", "602727");
			cv.put("MsgTypeID", type.getTypeId());
			// Action follows the status already set by the menu choice: 1 (blocked) sends 1, and
			// anything else sends 0.
			if (type.getStatus() == 1) {
				cv.put("Action", 1); // 0,开启，1,屏蔽
			} else {
				cv.put("Action", 0); // 0,开启，1,屏蔽
			}
			cv.put("MD5Verify", "abc");
			try {
				// On an exception the unexecuted Response object is returned, and doInBackground
				// then treats it through isResult.
				response = response.execute(Constants.getModuleInterfaceServer(getApplicationContext()) + Constants.PUSHB_INTERFACE_SET_MSGTYPE, cv);
			} catch (Exception e) {
				LogManager.logEx(e);
				LogManager.e(getClass(), e.toString());
			}

			return response;
		}
	}

	/**
	 * Deletes every message of the chosen type except locked ones, then broadcasts a refresh.
	 */
	public class DeleteMessageTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				TTMessageType type = (TTMessageType) params[0];
				List<TTMessage> listMessage = new ArrayList<>();
				if (type != null) {
					// Fills listMessage with the stored messages of this type id.
					TTMsgManager.getMessagesByMsgType(InboxIconUI.this, type.getTypeId() + "", listMessage);
					for (TTMessage tMsg : listMessage) {
						// Locked messages are kept.
						if(tMsg.isLocked())
							continue;
						TTMsgManager.deleteMessage(getApplicationContext(), tMsg.getId());
					}
				
				}
				
			} catch (Exception e) {
				LogManager.logEx(e);
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			delLoadingDialog.dismiss();
			// The success toast and broadcast are shown even if doInBackground caught an
			// exception.
			sendBroadcast(new Intent("com.evdazo.tt.ec602727.pushb.refresh_inbox_list"));
			Toast.makeText(getApplicationContext(), "操作成功！", Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Shows the current shared dialog, which may be the one from onCreate or one created
			// by an earlier task.
			delLoadingDialog.show();
			super.onPreExecute();
		}

	}
	/**
	 * Starts a notification fetch only when the current user's msisdn is non-empty.
	 */
	private class GetMessageNotifyTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				if (!TextUtils.isEmpty(Engine.getMe(getApplicationContext()).getMsisdn())) {
					GetMsgNotifyThread getNotify = new GetMsgNotifyThread(InboxIconUI.this, "0", false,false);
					getNotify.start();
				}
			} catch (Exception e) {
				LogManager.logEx(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			isRefreshing = false;
			// onPostExecute already runs on the main thread; posting to the handler just defers
			// hideLoading to a later turn of the queue.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					hideLoading();
					
				}
			});
			super.onPostExecute(result);
		}


	}
	/**
	 * Registered in init and unregistered in onDestroy; it only forwards each broadcast to the
	 * handler.
	 */
	public class UIReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogManager.logSysInfo("receive " + action);
			// For any action not matched below, what keeps its default 0, and the message is still
			// sent.
			Message message = new Message();
			// Extras are forwarded, though handleMessage does not use them.
			message.setData(intent.getExtras());
			if ("com.evdazo.tt.ec602727.pushb.refresh_inbox_list".equalsIgnoreCase(action)||"com.evdazo.tt.ec602727.android.braodcast_pushb_action_received_new_message".equalsIgnoreCase(action)) {
				message.what = MSG_REFRESH;
			} 
			else if("com.evdazo.tt.ec602727.pushb.broadcast_refresh_icon".equalsIgnoreCase(action)){
				message.what = MSG_SHOW_MESSAGE;
			}

			handler.sendMessage(message);
		}

	}
}
