/*
 * Fetches carousel entries for one category from the server, caches them in a SQLite table named
 * after the module type, and reads or trims that cache. getCarouselFromServer parses the JSON
 * reply into CarouselBean objects and hands them to saveCarouselToDB, which replaces that
 * category's rows in one transaction. getCarouselFromDB and clearMsg later query the same table.
 * Each database method opens its own DataBaseHelper inside a block synchronized on dbLock and
 * closes it before leaving, so calls from different threads run one at a time.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.newsb.NewsbDababase.NEWSB_CAROUSEL_TABLE;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsbCarouselManager {
	/**
	 * Lock for all database work here. It holds a string literal, and Java interns equal literals,
	 * so NewsbCatagoryManager's dbLock with the same text is the same object and the two managers
	 * also serialize against each other.
	 */
	private static Object dbLock = "dblock";
	/**
	 * Returns the parsed list only when at least one row was saved. It returns null on a missing
	 * reply, a false result, any parse error or a zero save count, and an empty list when the
	 * reply has no info array.
	 */
	public static List<CarouselBean> getCarouselFromServer(Context context,
			JSONObject request,int ModuleType,int categoryID) {

		Response response = new Response();

		List<CarouselBean> carouselList = null;

		JSONObject jObject = response
				.execute(Constants.getNewsB.GET_NEWSB_CAROUSEL_PATH+"?ModuleType="+ModuleType, request);
		try {
			if (jObject != null) {
				boolean result = jObject.getBoolean("result");
				if (!result) {
					// result为false，此处可加入相应的错误处理。
					LogManager.d("NewsbCarouselManager", "从服务器获取轮播图没有返回值");
					return null;
				}
				carouselList = new ArrayList<CarouselBean>();
				JSONArray jArray = null;
				try {
					// A reply without info ends here with an empty list and leaves the cached rows
					// untouched.
					jArray = jObject.getJSONArray("info");
				} catch (Exception e) {
					// 取得的消息为空
					return carouselList;
				}
				
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jItem = jArray.getJSONObject(i);
					int msgid = jItem.optInt("msgid");
					String carouselUrl = jItem.optString("carouselurl");
					String title = jItem.optString("title");
					int orderNum = jItem.optInt("ordernum");
					String linkUrl="";
					if(jItem.has("linkurl")){
						linkUrl = jItem.optString("linkurl");
					}
					
					// Every bean gets the caller's categoryID, not a value from the reply;
					// saveCarouselToDB relies on this when it deletes by the first bean's
					// category.
					carouselList.add(new CarouselBean(categoryID,msgid, carouselUrl, title,
							orderNum, linkUrl));
				}
				// 保存至数据库
				int count = saveCarouselToDB(context, carouselList,ModuleType);
				// Example: an empty info array yields an empty list, saveCarouselToDB skips it and
				// returns 0, so the caller gets null rather than an empty list.
				if (count!=0) {
					return carouselList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将轮播列表保存至数据库
	 * 
	 * @param context
	 * @param homelist
	 * @param ModuleType
	 * @return 保存的条数，失败时为0
	 */
	private static int saveCarouselToDB(Context context,
			List<CarouselBean> homelist,int ModuleType) {
		int count = 0;
		DataBaseHelper dbHelper = null;
		SQLiteDatabase db = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				db = dbHelper.getWritableDatabase();
				// The delete and all inserts share this transaction: if any step throws,
				// setTransactionSuccessful is skipped, endTransaction rolls everything back, and
				// the old rows survive.
				db.beginTransaction();
				
				if (homelist.size() > 0) {
					// Clears the whole category before inserting, so afterwards the table holds
					// exactly this list for that category; an empty list leaves the old rows in
					// place.
					String cName = " delete from newsb_carousel_table_new_"+ModuleType + " where category_id = "
							+ homelist.get(0).getCategoryId();
					db.execSQL(cName);
					for (Iterator iterator = homelist.iterator(); iterator
							.hasNext();) {
						CarouselBean bean = (CarouselBean) iterator.next();
						if (bean != null) {
							ContentValues cv = getCV(bean);
							db.insert("newsb_carousel_table_new_"+ModuleType, null, cv);
							count++;
						}
					}
				}
				
				db.setTransactionSuccessful();
			} catch (Exception e) {
				count = 0;
				LogManager.d("NewsbCarouselManager", "保存轮播图失败");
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
		return count;
	}

	public static List<CarouselBean> getCarouselFromDB(Context context,int catagoryID,int size,int ModuleType) {
		List<CarouselBean> list = new ArrayList<CarouselBean>();
		Cursor cursor = null;
		DataBaseHelper dbHelper = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				int count = 0;
				// Highest order first: with size 3 and rows whose order_num are 5, 4, 3, 2, 1, the
				// result holds 5, 4 and 3. If reading fails partway, the rows read so far are
				// still returned.
				String cName = "select * from newsb_carousel_table_new_"+ModuleType+ " where category_id="+catagoryID +" Order by order_num desc  Limit "
						+ String.valueOf(size) + " " + "Offset "
						+ String.valueOf(0);
				cursor = dbHelper.getReadableDatabase().rawQuery(cName, null);
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						CarouselBean bean = getCarouselByCursor(cursor);
						list.add(bean);
						count++;
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				LogManager.d("NewsbCarouselManager", "获取轮播图失败");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return list;
	}
	

	/**
	 * 在数据库中清除从第count项开始的数据条目
	 * 
	 * @param context
	 * @param count
	 *            表示不清楚前count条数据
	 */
	// 根据msgID，topN来删除消息
	public static void clearMsg(Context context,int categoryID,int count,int ModuleType) {
		DataBaseHelper dbHelper = null;
		Cursor cursor = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				//获取序号至msgID
				   String cName = "select * from newsb_carousel_table_new_"+ModuleType 
                   + " where category_id=" + categoryID+" Order by order_num desc  Limit " + 1
                   + " " + "Offset " +String.valueOf( count );
				// Offset count selects the row just after the first count rows in descending
				// order_num. Example: count 2 with order_num 9, 8, 7, 6 selects the row with 7;
				// with two or fewer rows the cursor is empty and nothing is deleted.
				cursor = dbHelper.getReadableDatabase().rawQuery(cName, null);
				if(cursor!=null && cursor.moveToFirst()){
					    int msgID = cursor.getInt(cursor.getColumnIndex(NewsbDababase.NEWSB_CAROUSEL_TABLE.NEWSB_MSG_ID));
					    cursor.close();
					    // The delete compares msg_id, not order_num: it removes every row of the
					    // category whose msg_id is at most the selected row's msg_id.
					    cName = "DELETE FROM " +" newsb_carousel_table_new_"+ModuleType + " where "+NewsbDababase.NEWSB_CAROUSEL_TABLE.NEWSB_CATEGORY_ID+
					     "='" + categoryID + "' and "
					     +NewsbDababase.NEWSB_CAROUSEL_TABLE.NEWSB_MSG_ID +" <= ?";
					    dbHelper.getWritableDatabase().execSQL(
					    		cName,
					            new String[] { String.valueOf(msgID) });
				
				}
				

			} catch (Exception e) {
			}finally{
				if (cursor != null) {
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
				
			}
		}
	}



	/**
	 * Maps the cursor's current row to a bean; if a column read throws, the fields set so far are
	 * kept.
	 */
	private static CarouselBean getCarouselByCursor(Cursor cursor) {

		CarouselBean bean = null;
		if (cursor != null) {
			try {
				bean = new CarouselBean();
				bean.setCategoryId(cursor.getInt(cursor
						.getColumnIndex(NewsbDababase.NEWSB_CAROUSEL_TABLE.NEWSB_CATEGORY_ID)));
				bean.setMsgId(cursor.getInt(cursor
						.getColumnIndex(NewsbDababase.NEWSB_CAROUSEL_TABLE.NEWSB_MSG_ID)));
				bean.setCarouselUrl(cursor.getString(cursor
						.getColumnIndex(NewsbDababase.NEWSB_CAROUSEL_TABLE.NEWSB_CAROUSEL_URL)));
				bean.setTitle(cursor.getString(cursor
						.getColumnIndex(NewsbDababase.NEWSB_CAROUSEL_TABLE.NEWSB_TITLE)));
				bean.setLinkUrl(cursor.getString(cursor
						.getColumnIndex(NewsbDababase.NEWSB_CAROUSEL_TABLE.NEWSB_LINK_URL)));
				bean.setOrderNum(cursor.getInt(cursor
						.getColumnIndex(NewsbDababase.NEWSB_CAROUSEL_TABLE.NEWSB_ORDER_NUM)));

			} catch (Exception e) {
			}
		}
		return bean;
	}

	private static ContentValues getCV(CarouselBean bean) {
		ContentValues cv = new ContentValues();
		cv.put(NEWSB_CAROUSEL_TABLE.NEWSB_CATEGORY_ID, bean.getCategoryId());
		cv.put(NEWSB_CAROUSEL_TABLE.NEWSB_MSG_ID, bean.getMsgId());
		// Empty strings are left out of the values, so those columns stay NULL in the new row.
		if (!"".equals(bean.getCarouselUrl())) {
			cv.put(NEWSB_CAROUSEL_TABLE.NEWSB_CAROUSEL_URL, bean.getCarouselUrl());
		}
		if (!"".equals(bean.getTitle())) {
			cv.put(NEWSB_CAROUSEL_TABLE.NEWSB_TITLE, bean.getTitle());
		}
		if (!"".equals(bean.getLinkUrl())) {
			cv.put(NEWSB_CAROUSEL_TABLE.NEWSB_LINK_URL, bean.getLinkUrl());
		}
		cv.put(NEWSB_CAROUSEL_TABLE.NEWSB_ORDER_NUM, bean.getOrderNum());
		
		return cv;
	}

}
