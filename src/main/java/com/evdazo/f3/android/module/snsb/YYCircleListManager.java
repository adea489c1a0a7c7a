/*
 * Keeps the per-module table t_circles_new_new_<moduleType> in step with the server's circle list.
 * getCircleListFromServer posts the request, stores the returned UID, and turns the Info array
 * into YYCircle objects. It then calls saveCircleListToDB, which updates, inserts and deletes rows
 * so that the table matches that list for the phone number. getCircleMaxMsgId supplies the
 * per-circle max message id that the activity sends as CInfo, and updateCircleMsgId writes that id
 * and clears the unread count. The list read, the save and the id update synchronize on the shared
 * dbLock.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YYCircleListManager {
	
	/**
	 * A single static object that the list read, the save and the id update lock on, so that they
	 * do not overlap within the process.
	 */
	private static Object dbLock = "dblock";

	/**
	 * Returns null only for a null cursor. If reading a column fails, the partly filled bean is
	 * returned.
	 */
	private static YYCircle getCircleListByCursor(Cursor cursor) {
		YYCircle bean = null;
		if (cursor != null) {
			try {
				bean = new YYCircle();
				bean.setId(cursor.getInt(cursor.getColumnIndex("cid")));
				bean.setMsisdn(cursor.getString(cursor.getColumnIndex("Msisdn")));
				bean.setCname(cursor.getString(cursor.getColumnIndex("cname")));
				bean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				bean.setUserCount(cursor.getInt(cursor.getColumnIndex("user_count")));
				bean.setNoReadCount(cursor.getInt(cursor.getColumnIndex("no_read_count")));
				bean.setImgurl(cursor.getString(cursor.getColumnIndex("img_url")));
				bean.setDefaultCircle(cursor.getInt(cursor.getColumnIndex("default_circle")));
				bean.setAuditStatus(cursor.getInt(cursor.getColumnIndex("auditStatus")));
				bean.setAuditRemark(cursor.getString(cursor.getColumnIndex("auditremark")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bean;
	}
		
	public static LinkedList<YYCircle> getCircleListFromDB(Context context, int moduleType) {
		LinkedList<YYCircle> beans = new LinkedList<YYCircle>();
		
		DataBaseHelper helper = null;
		Cursor cursor = null;
		synchronized (dbLock) {
			try {
				helper = new DataBaseHelper(context);
				
				// Reads every row, whatever its Msisdn. On an error, the rows read so far are
				// returned, possibly none.
				String sql = "select * from t_circles_new_new_" + moduleType;
				cursor = helper.getReadableDatabase().rawQuery(sql, null);
				while (cursor.moveToNext()) {
					YYCircle bean = getCircleListByCursor(cursor);
					beans.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.d("CircleListManager", "查询数据失败");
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
	 * Returns null when the response is null or Result is false. An exception while parsing an
	 * item stops the loop and returns the items built so far, without saving them.
	 */
	public static LinkedList<YYCircle> getCircleListFromServer(Context context, JSONObject request, int moduleType) {
		SNSPreferencesManager preferences = new SNSPreferencesManager(context);

		boolean boolResult = false;
		LinkedList<YYCircle> circleList = null;
		String msisdn = "";
		YYCircle item = null;
		Response response = new Response();
		try {
			msisdn = request.getString("Msisdn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject jObject = response.execute(Constants.SNSB_SERVER_DOMAIN + "GetCirclesList?ModuleType=" + moduleType, request);
		try {
			if (jObject != null) {
				// The UID is stored before Result is checked, so it is saved even when Result is
				// false.
				int uId = jObject.getInt("UID");
				preferences.setUID(uId);
				boolResult = jObject.getBoolean("Result");
				if (boolResult == true) {
					circleList = new LinkedList<YYCircle>();
					JSONArray jArray = jObject.getJSONArray("Info");
					// Each pass overwrites the CIRCLE_JSON preference, so only the last item's
					// JSON remains.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jItem = jArray.getJSONObject(i);
						int cId = jItem.getInt("CID");
						String cName = jItem.getString("CName");
						String description = jItem.getString("Description");
						int userCount = jItem.getInt("UserCount");
						int notLookMsg = jItem.getInt("NotLookMsg");
						String cImgUrl = jItem.getString("CImgUrl");
						int defaultCircleFlag= jItem.getInt("DefaultCircle");
						int auditStatus= jItem.getInt("AuditStatus");
						String AuditRemark= jItem.getString("AuditRemark");
						//保存当前圈子的json对象
						preferences.savePreference("CIRCLE_JSON",jItem.toString());
						
						item = new YYCircle(cId, cName, description, userCount, notLookMsg, cImgUrl, msisdn,defaultCircleFlag,auditStatus, AuditRemark);
						circleList.add(item);
					}
					
					// The saved count is only logged; the caller gets the list either way.
					int saveCount = saveCircleListToDB(context, circleList, msisdn, moduleType);
					if (saveCount != 0) {
						LogManager.d("YYCircleListManager", "成功保存圈子数据到数据库中");
					}
				} else {
					LogManager.d("YYCircleListManager", "没有返回值");
					circleList = null;
				}
			} else {
				LogManager.d("YYCircleListManager", "获取圈子列表失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return circleList;
	}
	
	/**
	 * 获取圈子的 最大消息ID
	 */
	public static int getCircleMaxMsgId(Context context, int cId, int moduleType) {
		// Stays -1 when no row has this cid or the query fails, which the activity then sends as
		// "cid:-1". This read does not take dbLock.
		int result = -1;
		
		DataBaseHelper db = new DataBaseHelper(context);

		Cursor cursor = null;
		try {
			String sql = "select * from t_circles_new_new_" + moduleType + " where cid = " + cId;
			cursor = db.getWritableDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				result = cursor.getInt(cursor.getColumnIndex("max_msg_id"));
			}
		} catch (Exception e) {
			LogManager.d("CircleListUI", "获取最大id失败");
			e.printStackTrace();
			
			return result;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		return result;
	}
	
	/**
	 * max_msg_id is not included, so an update leaves the stored message id untouched.
	 */
	private static ContentValues getCV(YYCircle bean) {
		ContentValues cv = new ContentValues();
		cv.put("cid", bean.getId());
		cv.put("Msisdn", bean.getMsisdn());
		cv.put("cname", bean.getCname());
		cv.put("description", bean.getDescription());
		cv.put("user_count", bean.getUserCount());
		cv.put("img_url", bean.getImgurl());
		cv.put("default_circle", bean.getDefaultCircle());
		cv.put("no_read_count", bean.getNoReadCount());
		cv.put("auditStatus", bean.getAuditStatus());
		cv.put("auditremark", bean.getAuditRemark());
		
		return cv;
	}

	/**
	 * Collects the cids already stored for this msisdn. Each incoming circle is updated if its cid
	 * is present (and struck from that list), or inserted otherwise, and the cids left over are
	 * deleted. For example, stored {1,2,3} and server {2,4}: 2 is updated, 4 is inserted, 1 and 3
	 * are deleted, and 2 is returned. The update and delete match on cid alone.
	 */
	private static int saveCircleListToDB(Context context, LinkedList<YYCircle> circleList, String msisdn, int moduleType) {
		int result = 0;
		
		DataBaseHelper helper = null;
		SQLiteDatabase db = null;
		
		String tableName = "t_circles_new_new_" + moduleType;
		
		synchronized (dbLock) {
			try {
				helper = new DataBaseHelper(context);
				db = helper.getWritableDatabase();
				// If any step throws, setTransactionSuccessful is skipped and endTransaction rolls
				// every change back, yet the count reached so far is still returned.
				db.beginTransaction();
				
				List<String> listCids = new ArrayList<String>();
				String sql = "select * from " + tableName + " where Msisdn = ?";
				Cursor cursor = db.rawQuery(sql, new String[] {msisdn});
				if (cursor != null) {
					while (cursor.moveToNext()) {
						listCids.add("" + cursor.getInt(cursor.getColumnIndex("cid")));
					}
					
					cursor.close();
				}
				
				for (YYCircle circle : circleList) {
					if (circle != null) {
						ContentValues cv = getCV(circle);
						if (listCids.contains("" + circle.getId())) {
							db.update(tableName, cv, "cid=?", new String[] {"" + circle.getId()});
							listCids.remove("" + circle.getId());
							result++;
						} else {
							db.insert(tableName, null, cv);
							result++;
						}
					}
				}
				
				if (listCids != null && listCids.size() > 0) {
					for (int i = 0; i < listCids.size(); i++) {
						db.delete(tableName, "cid=?", new String[] {listCids.get(i)});
					}
				}
				
				db.setTransactionSuccessful();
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
		
		return result;
	}
	
	/**
	 * Sets the circle's max_msg_id and resets no_read_count to 0; returns false only when the SQL
	 * throws.
	 */
	public static boolean updateCircleMsgId(Context context, int cId, int maxMsgId, int moduleType) {
		synchronized (dbLock) {
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			String sql = "update t_circles_new_new_" + moduleType + " set max_msg_id = " + maxMsgId + ",no_read_count=0 where cid = " + cId;
			db.getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		}
		
		return true;
	}
	
}
