/*
 * Stores and reads chat messages in the per-module SQLite tables named by CsaDatabase. Each method
 * opens its own DataBaseHelper, works while holding the static dbLock and closes the helper in
 * finally, so these methods never touch the database at the same time. Failures are printed and
 * turned into a return value: false, an empty list or a default id. getNewsCatagoryByCursor turns
 * rows into ChatMsgItem objects and getCV does the reverse; the incoming flag is stored inverted,
 * with 0 for incoming and 1 for outgoing. updateMsgIdAndConIdByGuid replaces a message id that
 * still holds a client guid with the server id and a status.
 */
package com.evdazo.f3.android.module.csa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**   
 *  消息对数据库的操作
 */

public class MessageManager {
	/**
	 * The single monitor used by every database method in this class.
	 */
	private static Object dbLock = "dblock";

	/**
	 * 保存消息到数据库
	 * 
	 * @param context
	 * @return 是否保存成功
	 */
	public static boolean saveMessageToDB(Context context,
			List<ChatMsgItem> list,int moduleType) {

		// A null or empty list counts as success, and nothing is written.
		if (list == null || list.size() == 0) {
			return true;
		}

		boolean ret = false;
		DataBaseHelper helper = null;
		SQLiteDatabase db = null;

		synchronized (dbLock) {
			try {
				helper = new DataBaseHelper(context);
				db = helper.getWritableDatabase();
				// All inserts share one transaction. If any insert throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back the whole
				// batch.
				db.beginTransaction();

				
				for (ChatMsgItem msgItem : list) {
					// 设置content values表变量
					ContentValues cv = MessageManager.getCV(msgItem);

					// insert returns the new row's _id, or -1 when the row is rejected, for
					// example because of a duplicate message id; that value becomes the item's
					// local id.
					msgItem.setId(String.valueOf(db.insert(CsaDatabase.CSA_MESSAGE_TABLE.TABLE_NAME+"_"+moduleType, null, cv)));
				}

				db.setTransactionSuccessful();
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
				if (helper != null) {
					helper.close();
				}
			}
		}

		return ret;
	}

	

	/**
	 * 根据csid获取数据库里最大的信息id，用来接收离线消息（信息必须按照id降序排列）
	 * */
	public  static String getMaxId(Context context,int moduleType,int csId)
	{
		// Stays 0 when no row matches csId or the query fails.
		String id = "0";
		SQLiteDatabase db;
		DataBaseHelper helper =null;
		Cursor cursor =null;
		
		synchronized (dbLock)
		{
			try {
				helper = new DataBaseHelper(context);
				db = helper.getWritableDatabase();
				
				StringBuilder builder = new StringBuilder();
				builder.append("select * from ")
				.append(CsaDatabase.CSA_MESSAGE_TABLE.TABLE_NAME)
				.append("_")
				.append(moduleType)
				.append(" where ")
				.append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_CS_ID)
				.append("=?")
				.append(" order by ")
				.append(CsaDatabase.CSA_MESSAGE_TABLE.DEFAULT_SORT_ORDER);
				// With rows sorted by _id descending, the first row holds the largest local _id.
				// The value returned is that _id, not the server message id.
				cursor = db.rawQuery(builder.toString(), new String[] {
						String.valueOf(csId)});
				
				int columnIndex =0; 
				if (cursor.moveToFirst()) {
					// pointed on the first item
					columnIndex =cursor.getColumnIndex(CsaDatabase.CSA_MESSAGE_TABLE._ID);
					id =cursor.getString(columnIndex);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (helper != null) {
					helper.close();
				}
			}
		}
		return id;
	}
	
	/**
	 * 根据csid获取数据库里最小的信息id
	 * */
	public static String getMinId(Context context, int moduleType,
			int csId) {
		// Stays an empty string when no row matches or on error, unlike the 0 that getMaxId
		// returns.
		String id = "";
		SQLiteDatabase db;
		DataBaseHelper helper = null;
		Cursor cursor = null;

		synchronized (dbLock) {
			try {
				helper = new DataBaseHelper(context);
				db = helper.getWritableDatabase();
				StringBuilder builder = new StringBuilder();
				// The message id column is TEXT, so the ascending sort compares strings; for
				// example, 100 sorts before 99.
				builder.append("select * from ")
						.append(CsaDatabase.CSA_MESSAGE_TABLE.TABLE_NAME)
						.append("_").append(moduleType).append(" where ")
						.append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_CS_ID)
						.append("=?").append(" order by ")
						.append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_ID)
						.append(" asc");
				cursor = db.rawQuery(builder.toString(),
						new String[] { String.valueOf(csId) });

				int columnIndex = 0;
				if (cursor.moveToFirst()) {
					// pointed on the first item
					columnIndex = cursor
							.getColumnIndex(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_ID);
					id = cursor.getString(columnIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (helper != null) {
					helper.close();
				}
			}
		}
		return id;

	}

	/**
	 * 从数据库获取消息列表
	 * @param maxId 从某个id开始获取
	 * @param size 每页数量
	 * @param loadMore 是否为加载更多
	 * 
	 * @return 消息列表
	 */
	public static List<ChatMsgItem> getMessageListFromDB(Context context, int moduleType, int curCsId,
			String maxId, int size, boolean loadMore) {
		List<ChatMsgItem> beans = new ArrayList<ChatMsgItem>();

		SQLiteDatabase db;
		DataBaseHelper helper = null;
		Cursor cursor = null;

		synchronized (dbLock) {
			try {
				helper = new DataBaseHelper(context);
				db = helper.getWritableDatabase();
				StringBuilder builder = new StringBuilder();
				
				// curCsId is appended directly into the SQL while maxId is bound. With loadMore
				// the row whose _id equals maxId is excluded; otherwise it is included.
				builder.append("select * from ")
						.append(CsaDatabase.CSA_MESSAGE_TABLE.TABLE_NAME)
						.append("_").append(moduleType)
						.append(" where ")
	                    .append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_CS_ID).append(" = ")
						.append(curCsId);
						//添加查询条件
						if (loadMore) {
							builder.append(" and ")
							.append(CsaDatabase.CSA_MESSAGE_TABLE._ID)
							.append(" < ?");
						} else {
							builder.append(" and ")
							.append(CsaDatabase.CSA_MESSAGE_TABLE._ID)
							.append(" <= ?");
						}

						        // Selects the newest size rows within the bound. For example, with
						        // ids 1 to 10, maxId 10, size 3 and loadMore false, the query
						        // returns 10, 9 and 8.
						        builder.append(" Order by ")
								.append(CsaDatabase.CSA_MESSAGE_TABLE._ID)
								.append(" desc ")

				                .append(" Limit ").append(size)
				                .append(" Offset ")
				                .append(0);
				cursor = db.rawQuery(builder.toString(), new String[] { maxId });
				LogManager.d("GG","本地存储条数："+cursor.getCount());
				// The cursor is read from last to first, so the list comes back oldest first: 8,
				// 9, 10 in the example above.
				if (cursor.moveToLast()) {
					while(!cursor.isBeforeFirst())
					{
						ChatMsgItem bean = MessageManager.getNewsCatagoryByCursor(cursor);
						beans.add(bean);
						cursor.moveToPrevious();
					}
					
				}
					
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (helper != null) {
					helper.close();
				}
			}
		}
		return beans;

	}
	/**
	 * 根据消息Id删除数据库的消息
	 * */
	public static boolean deletemsgFromDBByMsgId(Context context,String id,int moduleType){
		boolean result =false;
		DataBaseHelper helper = null;
		synchronized (dbLock) 
		{
			try {
				helper = new DataBaseHelper(context);
				// id is the local _id as text, and a non-numeric id becomes 0. result is true
				// whenever no exception is thrown.
				helper.delete(CsaDatabase.CSA_MESSAGE_TABLE.TABLE_NAME+"_"+moduleType,StringUtil.convertToInt(id, 0));
				result =true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (helper != null) {
					helper.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * 根据guid更新消息id和发送状态(发送消息)
	 * @param moduleType 模块类型
	 * @param msgId 消息Id
	 * @param guid 客户端生成的唯一id
	 * @param status 发送状态
	 * */
	public static boolean updateMsgIdAndConIdByGuid(Context context, int moduleType,
			String msgId,String guid,int status) 
	{
		boolean result = false;
		SQLiteDatabase db;
		DataBaseHelper helper = null;
		Cursor cursor = null;
		synchronized (dbLock) 
		{
			try {
				helper = new DataBaseHelper(context);
				db = helper.getWritableDatabase();
				StringBuilder builder = new StringBuilder();
				// Finds the row whose message id column still holds the client guid and sets the
				// server msgId and the new status. status is appended into the SQL, while msgId
				// and guid are bound. If no row matches, nothing changes and true is still
				// returned.
				builder.append("update ")
						.append(CsaDatabase.CSA_MESSAGE_TABLE.TABLE_NAME)
						.append("_")
						.append(moduleType)
						.append(" set ")
						.append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_ID)
						.append(" = ?")
						.append(",")
						.append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_SEND_STATUS)
						.append(" = ").append(status)
						.append(" where ")
						.append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_ID)
						.append(" = ?");

				db.execSQL(builder.toString(), new Object[] { msgId, guid });
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (helper != null) {
					helper.close();
				}
			}
		}
		
		return result;

	}

	/**
	 * 根据数据库读取出来的cursor组装消息对象
	 * 
	 * @return 消息对象
	 */
	private static ChatMsgItem getNewsCatagoryByCursor(Cursor cursor) {
		// Returns null for a null cursor. If a column read throws, the partly filled item is still
		// returned.
		ChatMsgItem bean = null;
		if (cursor != null) {
			try {
					bean = new ChatMsgItem();
					int columnIndex=0;
					columnIndex =cursor.getColumnIndex(CsaDatabase.CSA_MESSAGE_TABLE.CSA_ISCOME_MSG);
					// A stored 0 means incoming; getCV writes the same convention.
					if(cursor.getInt(columnIndex)==0){
						bean.setComMeg(true);
					}else{
						bean.setComMeg(false);
					}
					columnIndex =cursor.getColumnIndex(CsaDatabase.CSA_MESSAGE_TABLE.CSA_CON_ID);
					bean.setConId(cursor.getInt(columnIndex));
					columnIndex =cursor.getColumnIndex(CsaDatabase.CSA_MESSAGE_TABLE.CSA_CS_ID);
					bean.setCsId(cursor.getInt(columnIndex));
					columnIndex =cursor.getColumnIndex(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_ID);
					bean.setMsgId(cursor.getString(columnIndex));
					columnIndex =cursor.getColumnIndex(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_CONTENT);
					bean.setMsgStr(cursor.getString(columnIndex));
					columnIndex =cursor.getColumnIndex(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_TYPE);
					bean.setMsgType(cursor.getInt(columnIndex));
					columnIndex =cursor.getColumnIndex(CsaDatabase.CSA_MESSAGE_TABLE.CSA_SEND_NAME);
					bean.setName(cursor.getString(columnIndex));
					columnIndex =cursor.getColumnIndex(CsaDatabase.CSA_MESSAGE_TABLE.CSA_ADD_TIME);
					bean.setAddTime(cursor.getString(columnIndex));
					columnIndex =cursor.getColumnIndex(CsaDatabase.CSA_MESSAGE_TABLE.CSA_SEND_STATUS);
					bean.setStatus(cursor.getInt(columnIndex));
					columnIndex =cursor.getColumnIndex(CsaDatabase.CSA_MESSAGE_TABLE._ID);
					bean.setId(cursor.getString(columnIndex));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	/**
	 * 根据 ChatMsgItem 组装数据库的ContentValues表对象
	 * 
	 * @param item 消息对象
	 * 
	 * @return 数据库的ContentValues表对象
	 */
	private static ContentValues getCV(ChatMsgItem item) {
		ContentValues cv = new ContentValues();
		// Fields equal to the empty string are left out of the values, so those columns are stored
		// as null.
		if (!"".equals(item.getMsgId())) {
			cv.put(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_ID, item.getMsgId());
		}

		if (!"".equals(item.getAddTime())) {
			cv.put(CsaDatabase.CSA_MESSAGE_TABLE.CSA_ADD_TIME, item.getAddTime());
		}

		if (!"".equals(item.getCsId())) {
			cv.put(CsaDatabase.CSA_MESSAGE_TABLE.CSA_CS_ID, item.getCsId());
		}

		if (!"".equals(item.getConId())) {
			cv.put(CsaDatabase.CSA_MESSAGE_TABLE.CSA_CON_ID, item.getConId());
		}

		if (!"".equals(item.getMsgStr())) {
			cv.put(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_CONTENT, item.getMsgStr());
		}

		if (!"".equals(item.getMsgType())) {
			cv.put(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_TYPE, item.getMsgType());
		}

		if (item.isComMeg()) {
			cv.put(CsaDatabase.CSA_MESSAGE_TABLE.CSA_ISCOME_MSG, 0);
		} else {
			cv.put(CsaDatabase.CSA_MESSAGE_TABLE.CSA_ISCOME_MSG, 1);
		}
		if(!"".equals(item.getName())){
			cv.put(CsaDatabase.CSA_MESSAGE_TABLE.CSA_SEND_NAME,item.getName());
		}
		
		// The status is always written, with no empty check.
		cv.put(CsaDatabase.CSA_MESSAGE_TABLE.CSA_SEND_STATUS, item.getStatus());

		return cv;
	}
}
