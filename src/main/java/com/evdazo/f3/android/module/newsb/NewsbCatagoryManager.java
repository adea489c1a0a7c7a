/*
 * Downloads the news categories for a module type, replaces the category table for that module
 * with them, and reads the table back. getNewsFromServer parses the reply and calls
 * saveNewsCatagoryToDB only when at least one category arrived. getNewsCatagoryListFromDB returns
 * rows in table order, so callers that need ordering can sort with NewsbCatagoryBean.compareTo.
 * Database work is synchronized on dbLock, the same interned string object NewsbCarouselManager
 * locks on.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.newsb.NewsbDababase.NEWSB_CATAGORY_TABLE;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsbCatagoryManager {

	private static Object dbLock = "dblock";
	
	/**
	 * 服务器端获取栏目列表
	 * 
	 * @param context
	 * @param request
	 * @return true 表示成功，false 表示失败
	 */
	public static boolean getNewsFromServer(HomeUI context, JSONObject request,int ModuleType) {
		boolean result = false;
		Response response = new Response();
		JSONObject jObject = response.execute(
				Constants.getNewsB.GET_NEWSB_CATAGORY_PATH + "?ModuleType="+ModuleType, request);
		if (jObject != null) {
			try {
				// True is returned only when the server reports success, at least one category is
				// parsed and the save finishes; an empty info array returns false and leaves the
				// stored categories as they are.
				boolean res = jObject.getBoolean("result");
				if (res) {
					List<NewsbCatagoryBean> newsbCatagoryList = new ArrayList<NewsbCatagoryBean>();
					// getJSONArray throws when info is missing, which the catch below turns into a
					// false result.
					JSONArray jArray = jObject.getJSONArray("info");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jItem = jArray.getJSONObject(i);
						String categoryID = jItem.optString("categoryid");
						String categoryName = jItem.optString("categoryname");
						int orderNum = jItem.optInt("ordernum");
						

						newsbCatagoryList.add(new NewsbCatagoryBean(categoryID, categoryName, orderNum));
					}

					if (newsbCatagoryList.size() > 0) {
						boolean flag = saveNewsCatagoryToDB(context,
								newsbCatagoryList,ModuleType);
						if (flag) {
							// 保存成功
							result = true;
						} else {
							result = false;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * 将栏目列表保存至数据库
	 * @param context
	 * @param newsbCatagoryList
	 * @param ModuleType
	 * @return
	 */
	private static boolean saveNewsCatagoryToDB(Context context,
			List<NewsbCatagoryBean> newsbCatagoryList,int ModuleType) {
		boolean result = false;
		DataBaseHelper dbHelper = null;
		SQLiteDatabase db = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				// 删除所有栏目
				dbHelper.deleteAll("newsb_catagory_table_"+ModuleType);
				db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				
				for (Iterator iterator = newsbCatagoryList.iterator(); iterator
						.hasNext();) {
					NewsbCatagoryBean bean = (NewsbCatagoryBean) iterator
							.next();
					if (bean != null) {
						ContentValues cv = getCV(bean);
						db.insert("newsb_catagory_table_"+ModuleType, null, cv);

					}
				}
				db.setTransactionSuccessful();
				// Reached only after the commit mark; any exception before it leaves result false,
				// and endTransaction rolls back the inserts.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * 从数据库中获取栏目列表
	 * @param context
	 * @param ModuleType
	 * @return
	 */
	
	public static List<NewsbCatagoryBean> getNewsCatagoryListFromDB(
			Context context,int ModuleType) {
		List<NewsbCatagoryBean> newsbCatagoryList = new ArrayList<NewsbCatagoryBean>();
		DataBaseHelper dbHelper = null;
		Cursor cursor = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				// No ORDER BY, so rows come back in the table's own order, and a query failure
				// yields whatever rows were read before it.
				String cName = "select * from newsb_catagory_table_"+ModuleType;
				cursor = dbHelper.getReadableDatabase().rawQuery(cName, null);
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						NewsbCatagoryBean bean = getNewsCatagoryByCursor(cursor);
						newsbCatagoryList.add(bean);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return newsbCatagoryList;
	}
	
	private static NewsbCatagoryBean getNewsCatagoryByCursor(Cursor cursor) {
		NewsbCatagoryBean bean = null;
		if (cursor != null) {
			try {
				
				bean = new NewsbCatagoryBean();
				// The category id is read with getString to match the bean's String field,
				// although the column is declared INTEGER.
				bean.setCategoryID(cursor.getString(cursor
						.getColumnIndex(NewsbDababase.NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_ID)));
				bean.setCategoryName(cursor.getString(cursor
						.getColumnIndex(NewsbDababase.NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_NAME)));
				bean.setOrderNum(cursor.getInt(cursor
						.getColumnIndex(NewsbDababase.NEWSB_CATAGORY_TABLE.NEWSB_ORDER_NUM)));
				

			} catch (Exception e) {
			}

		}

		return bean;
	}
	private static ContentValues getCV(NewsbCatagoryBean bean) {
		ContentValues cv = new ContentValues();
		// An empty id or name is left out, so that column stays NULL.
		if (!"".equals(bean.getCategoryID())) {
			cv.put(NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_ID, bean.getCategoryID());
		}
		if (!"".equals(bean.getCategoryName())) {
			cv.put(NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_NAME, bean.getCategoryName());
		}
		if (!"".equals(bean.getOrderNum())) {
			cv.put(NEWSB_CATAGORY_TABLE.NEWSB_ORDER_NUM, bean.getOrderNum());
		}

		return cv;
	}
}
