package com.evdazo.f3.android.module.pushcentre;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息类型（表 t_msg_type）：按顺序列出（带未读数）、查找、保存，以及把一个类型的消息全部设为已读。
 */
public class TTMsgTypeManager {

	/**
	 * 全部消息类型，按 torder 排序，各带未读消息数
	 *
	 * @param list 要重新装入的列表，null 时新建
	 */
	public static synchronized List<TTMessageType> getMsgType(Context context, List<TTMessageType> list) {
		if (list == null) {
			list = new ArrayList<TTMessageType>();
		}
		list.clear();
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			SQLiteDatabase sd = db.getReadableDatabase();
			Cursor cursor = sd.query("t_msg_type", null, null, null, null, null, "torder, type_id");
			while (cursor.moveToNext()) {
				TTMessageType type = toType(cursor);
				Cursor unread = sd.rawQuery("select count(*) from t_msg where type_id = ? and is_received = 1"
						+ " and status in (60, 70, 80)", new String[] { type.getTypeId() + "" });
				unread.moveToFirst();
				type.noreadCount = unread.getInt(0);
				unread.close();
				list.add(type);
			}
			cursor.close();
		} finally {
			db.close();
		}
		return list;
	}

	public static synchronized TTMessageType getMsgTypeByTypeId(Context context, String typeId) {
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			Cursor cursor = db.selectByColumnName("t_msg_type", "type_id", typeId);
			TTMessageType type = cursor != null && cursor.getCount() > 0 ? toType(cursor) : null;
			if (cursor != null) {
				cursor.close();
			}
			return type;
		} finally {
			db.close();
		}
	}

	/**
	 * 列表逐行显示时的查找；与两个参数的形式相同，每次都读表
	 */
	public static TTMessageType getMsgTypeByTypeId(Context context, String typeId, boolean fromList) {
		return getMsgTypeByTypeId(context, typeId);
	}

	/**
	 * 保存消息类型；id 大于 0 时替换该行
	 */
	public static synchronized void saveMsgType(Context context, TTMessageType type) {
		ContentValues cv = new ContentValues();
		if (type.getId() > 0) {
			cv.put("_id", type.getId());
		}
		cv.put("type_id", type.getTypeId());
		cv.put("type_name", type.getTypeName());
		cv.put("ec_id", type.ecId);
		cv.put("icon_key", type.getIconKey());
		cv.put("status", type.getStatus());
		cv.put("torder", type.order);
		cv.put("version", type.getVersion());
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			db.insert("t_msg_type", cv);
		} finally {
			db.close();
		}
	}

	/**
	 * 把该类型的未读消息设为已读
	 */
	public static synchronized boolean setMsgStatus(Context context, String typeId) {
		ContentValues cv = new ContentValues();
		cv.put("status", 90);
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			db.updateItem("t_msg", "type_id = ? and is_received = 1 and status = 80", new String[] { typeId }, cv);
			return true;
		} finally {
			db.close();
		}
	}

	private static TTMessageType toType(Cursor c) {
		TTMessageType type = new TTMessageType();
		type.setId(c.getInt(c.getColumnIndex("_id")));
		type.setTypeId(c.getInt(c.getColumnIndex("type_id")));
		type.setTypeName(c.getString(c.getColumnIndex("type_name")));
		type.setEcId(c.getString(c.getColumnIndex("ec_id")));
		type.setIconKey(c.getString(c.getColumnIndex("icon_key")));
		type.setStatus(c.getInt(c.getColumnIndex("status")));
		type.setOrder(c.getInt(c.getColumnIndex("torder")));
		type.setVersion(c.getInt(c.getColumnIndex("version")));
		return type;
	}
}
