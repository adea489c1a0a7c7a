package com.evdazo.f3.android.module.pushcentre;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 收件箱：消息的保存、分页读取、已读、锁定、删除与接收（表 t_msg，内容在 TT_STORE/文件夹/Index.htm）。
 */
public class TTMsgManager {

	static final String ACTION_RECEIVE_MSG = "com.evdazo.tt.ec602727.android.braodcast_pushb_action_receive_msg";
	static final String ACTION_REFRESH_INBOX_LIST = "com.evdazo.tt.ec602727.pushb.refresh_inbox_list";

	/**
	 * 收到新消息的通知：推送编号未见过时记下一条“接收中”的消息，交给 TTBroadcastReceiver 去取内容
	 */
	public static void receiveMessage(Context context, TTMessageNotify notify) {
		String pushId = notify.getMsgContent();
		TTMessage msg = null;
		synchronized (TTMsgManager.class) {
			DataBaseHelper db = new DataBaseHelper(context);
			try {
				Cursor cursor = db.selectByColumnName("t_msg", "push_id", pushId);
				boolean known = cursor != null && cursor.getCount() > 0;
				if (cursor != null) {
					cursor.close();
				}
				if (known) {
					LogManager.d(TTMsgManager.class, "message already received: " + pushId);
					return;
				}
				ContentValues cv = new ContentValues();
				cv.put("push_id", pushId);
				cv.put("folder_Name", pushId);
				cv.put("from_User_id", notify.getFromUserId());
				cv.put("type_id", "0");
				cv.put("time", System.currentTimeMillis());
				cv.put("is_received", 1);
				cv.put("is_lock", 0);
				cv.put("is_private", 0);
				cv.put("is_report", 0);
				cv.put("notify_from", notify.getNotifFrom());
				cv.put("status", 50);
				msg = read(db, (int) db.insert("t_msg", cv));
			} finally {
				db.close();
			}
		}
		Intent intent = new Intent(ACTION_RECEIVE_MSG);
		intent.putExtra("TTMessage", msg);
		context.sendBroadcast(intent);
		context.sendBroadcast(new Intent(ACTION_REFRESH_INBOX_LIST));
	}

	/**
	 * 按时间倒序取一页消息加到 list 后面
	 *
	 * @param typeId 消息类型，"" 为全部
	 * @return 后面是否还有消息
	 */
	public static synchronized boolean getMessageList(Context context, ArrayList<TTMessage> list, String typeId,
			int size, int offset) {
		List<TTMessage> page = query(context, typeId, offset + "," + (size + 1));
		for (int i = 0; i < page.size() && i < size; i++) {
			list.add(page.get(i));
		}
		return page.size() > size;
	}

	public static synchronized void getMessagesByMsgType(Context context, String typeId, List<TTMessage> list) {
		list.addAll(query(context, typeId, null));
	}

	/**
	 * 按服务器的消息编号找消息
	 *
	 * @param isReceived true 为收到的消息，false 为发出的消息
	 */
	public static synchronized TTMessage getMessagebyMsgID(Context context, String msgId, boolean isReceived) {
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			Cursor cursor = db.selectByConditions("t_msg", "msg_id = ? and is_received = ?",
					new String[] { msgId, isReceived ? "1" : "0" });
			TTMessage msg = cursor != null && cursor.getCount() > 0 ? toMessage(cursor) : null;
			if (cursor != null) {
				cursor.close();
			}
			return msg;
		} finally {
			db.close();
		}
	}

	public static synchronized void deleteMessage(Context context, int id) {
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			db.delete("t_msg", id);
		} finally {
			db.close();
		}
	}

	public static synchronized void deleteMessages(Context context, List<String> ids) {
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			for (String id : ids) {
				db.delete("t_msg", Integer.parseInt(id));
			}
		} finally {
			db.close();
		}
	}

	/**
	 * 删除消息的文件夹及其中的文件
	 */
	public static void deleteFolders(List<String> folders) {
		for (String folder : folders) {
			delete(new File(folder));
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * @param lock 1 锁定，0 解锁
	 */
	public static void lockMessage(Context context, int id, int lock) {
		updateMessageById(context, id, "is_lock", lock + "");
		context.sendBroadcast(new Intent(ACTION_REFRESH_INBOX_LIST));
	}

	/**
	 * @param status 90 已读，80 未读
	 */
	public static void setReadMessage(Context context, int id, int status) {
		updateMessageById(context, id, "status", status + "");
		context.sendBroadcast(new Intent(ACTION_REFRESH_INBOX_LIST));
	}

	public static synchronized void updateMessageById(Context context, int id, String column, String value) {
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			db.updateColumnValues("t_msg", id, column, value);
		} finally {
			db.close();
		}
	}

	static synchronized void updateMessage(Context context, int id, ContentValues cv) {
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			db.updateById("t_msg", id, cv);
		} finally {
			db.close();
		}
	}

	/**
	 * 重新下载没有收完的消息
	 */
	public static void continueDownloadMsg(Context context, TTMessage msg) {
		updateMessageById(context, msg.getId(), "status", "50");
		context.sendBroadcast(new Intent(ACTION_REFRESH_INBOX_LIST));
		new GetMsgTask(context).execute(msg);
	}

	public static void viewMessage(Context context, TTMessage msg, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("item", msg);
		context.startActivity(intent);
	}

	/**
	 * 已发出、等待状态回报的消息编号，逗号分隔
	 */
	public static synchronized String getSendReportMsgIds(Context context) {
		StringBuilder ids = new StringBuilder();
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			Cursor cursor = db.selectByConditions("t_msg", "is_received = ? and status = ?", new String[] { "0", "30" });
			for (int i = 0; cursor != null && i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				ids.append(ids.length() > 0 ? "," : "").append(cursor.getString(cursor.getColumnIndex("msg_id")));
			}
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			db.close();
		}
		return ids.toString();
	}

	/**
	 * 没有主题时用内容的第一行作主题
	 */
	public static String formatSubject(String content) {
		int end = content.indexOf('\n');
		return end < 0 ? content : content.substring(0, end);
	}

	private static List<TTMessage> query(Context context, String typeId, String limit) {
		List<TTMessage> list = new ArrayList<TTMessage>();
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			boolean all = typeId == null || "".equals(typeId);
			Cursor cursor = sd.query("t_msg", null, all ? null : "type_id = ?", all ? null : new String[] { typeId },
					null, null, "time DESC, _id DESC", limit);
			while (cursor.moveToNext()) {
				list.add(toMessage(cursor));
			}
			cursor.close();
		} finally {
			db.close();
		}
		return list;
	}

	private static TTMessage read(DataBaseHelper db, int id) {
		Cursor cursor = db.selectById("t_msg", id);
		TTMessage msg = cursor != null && cursor.getCount() > 0 ? toMessage(cursor) : null;
		if (cursor != null) {
			cursor.close();
		}
		return msg;
	}

	private static TTMessage toMessage(Cursor c) {
		TTMessage msg = new TTMessage();
		msg.id = c.getInt(c.getColumnIndex("_id"));
		msg.mailId = c.getString(c.getColumnIndex("msg_id"));
		msg.ttId = c.getString(c.getColumnIndex("push_id"));
		msg.folderName = c.getString(c.getColumnIndex("folder_Name"));
		msg.type = c.getInt(c.getColumnIndex("type_id"));
		msg.fromUserId = c.getString(c.getColumnIndex("from_User_id"));
		msg.toUserId = c.getString(c.getColumnIndex("to_user_id"));
		msg.subject = c.getString(c.getColumnIndex("subject"));
		msg.time = c.getLong(c.getColumnIndex("time"));
		msg.content = c.getString(c.getColumnIndex("content"));
		msg.isPrivate = c.getInt(c.getColumnIndex("is_private"));
		msg.received = c.getInt(c.getColumnIndex("is_received")) == 1;
		msg.locked = c.getInt(c.getColumnIndex("is_lock")) == 1;
		msg.report = c.getInt(c.getColumnIndex("is_report")) == 1;
		msg.status = c.getInt(c.getColumnIndex("status"));
		return msg;
	}
}
