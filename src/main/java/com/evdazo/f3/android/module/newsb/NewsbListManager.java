/*
 * Parses a paged news list from a JSON reply and keeps a per-module SQLite cache of it, one table
 * per module type whose name ends in the type number. Result reads the status through
 * ResponseStatus and turns each info entry into a NewsbListBean. For the first page only, it
 * replaces that category's cached rows and then returns the rows read back from the cache. Read
 * flags survive a refresh because the save step collects the read msg_ids before deleting and
 * re-inserting. Save and load hold the shared dbLock; the max/min id and read-flag helpers open
 * their own helper without it.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsbListManager {
	/**
	 * Monitor held by saveNewsListToDB and getNewsListFromDB so a delete-and-insert and a read of
	 * the same table run one at a time across threads.
	 */
	private static Object dbLock = "dblock";

	/**
	 * The constructor does all the parsing and caching, so a finished Result already reflects the
	 * JSON and, for page one, the database.
	 */
	public static class Result extends ResponseStatus {
		private boolean hasMorePage;

		private List<NewsbListBean> newsbList = new ArrayList<NewsbListBean>();

		public Result(Context mContext, JSONObject jObj, int moduleType,
				int categoryId, int startIndex) throws JSONException {
			// The parent reads result and notice first; if either key is missing, JSONException
			// propagates before any list parsing.
			super(jObj);
			try {
				if (isSucceed()) {
					// hasmore is read only on success; a missing key throws and is rethrown as
					// JSONException by the catch below.
					hasMorePage = jObj.getBoolean("hasmore");
					if (!jObj.isNull("info")) {
						JSONArray jArr = jObj.getJSONArray("info");
						if (jArr != null) {
							for (int i = 0; i < jArr.length(); i++) {
								newsbList.add(new NewsbListBean(jArr
										.getJSONObject(i), false));
							}
							// Only startIndex 1 refreshes the cache, so the cache holds the first
							// page of each category; for example startIndex 21 with 20 entries
							// returns exactly those 20 parsed beans and touches no table.
							if (newsbList != null && newsbList.size() > 0
									&& startIndex == 1) {
								int result = saveNewsListToDB(mContext,
										newsbList, moduleType);
								// A zero count means nothing was inserted or the transaction
								// failed, so the freshly parsed list is kept; otherwise it is
								// swapped for the cached rows, which carry the restored read flags
								// and come ordered by order_num.
								if (result != 0) {
									newsbList = getNewsListFromDB(mContext,
											categoryId, moduleType);
								}
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, database errors included, is surfaced as one checked JSONException
				// for the caller.
				throw new JSONException(e.toString());
			}

		}

		public boolean isHasMorePage() {
			return hasMorePage;
		}

		public void setHasMorePage(boolean hasMorePage) {
			this.hasMorePage = hasMorePage;
		}

		public List<NewsbListBean> getNewsbList() {
			return newsbList;
		}

		public void setNewsbList(List<NewsbListBean> newsbList) {
			this.newsbList = newsbList;
		}

	}

	/**
	 * 解析消息列表
	 * 
	 * @param mContext
	 * @param jObj
	 * @param moduleType
	 * @param categoryId
	 * @param startIndex
	 * @return
	 */
	public Result parseJson(Context mContext, JSONObject jObj, int moduleType,
			int categoryId, int startIndex) {
		// Returns null instead of a partial Result when construction throws, so callers must
		// null-check before using it.
		Result result = null;
		try {
			result = new Result(mContext, jObj, moduleType, categoryId,
					startIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 保存信息（先删除该分类的旧数据再插入）
	 * 
	 * @param context
	 * @param listNewsList
	 * @param moduleType
	 * @return 插入的条数，0表示插入失败或列表为空
	 */
	private static int saveNewsListToDB(Context context,
			List<NewsbListBean> listNewsList, int moduleType) {
		int result = 0;
		DataBaseHelper dbHelper = null;
		SQLiteDatabase db = null;
		// Holding dbLock for the whole save keeps getNewsListFromDB from reading a category
		// between its delete and its inserts.
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				db = dbHelper.getWritableDatabase();
				// One transaction wraps the read-id scan, delete and inserts; if anything throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back to the old
				// rows.
				db.beginTransaction();

				if (listNewsList.size() > 0) {
					// Read ids are gathered across the whole module table, not just this category,
					// before the delete removes them.
					List<Integer> readIds = new ArrayList<Integer>();
					Cursor read = db.rawQuery("select msg_id from newsb_list_table_new_" + moduleType + " where is_read = 1", null);
					while (read.moveToNext()) {
						readIds.add(read.getInt(0));
					}
					read.close();
					// The category to clear comes from the first bean, so the list is expected to
					// hold one category.
					String sql = " delete from newsb_list_table_new_"
							+ moduleType + " where catagory_id = "
							+ listNewsList.get(0).getCategoryID();
					db.execSQL(sql);
					for (NewsbListBean news : listNewsList) {
						if (news != null) {
							// An entry counts as read if its msg_id was marked read before the
							// refresh; with ids 5 and 9 read, only new beans with msg_id 5 or 9
							// get true.
							news.setRead(readIds.contains(news.getMsgID()));
							ContentValues cv = getCV(news);
							db.insert("newsb_list_table_new_" + moduleType,
									null, cv);
							// Counts each non-null bean passed to insert; this count is what the
							// constructor tests against zero.
							result += 1;
						}
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// Reporting 0 on failure makes the caller keep its parsed list rather than reload
				// from the table.
				result = 0;
			} finally {
				if (db != null) {
					// endTransaction commits only if setTransactionSuccessful was reached, and
					// must run before close.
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
	 * 
	 * @param context
	 * @param catagoryID
	 *            分类ID
	 * @param moduleType
	 *            模块类型
	 */
	public static List<NewsbListBean> getNewsListFromDB(Context context,
			int catagoryID, int moduleType) {
		// Never returns null: on a query failure the error is logged and the rows read so far,
		// possibly none, are returned.
		List<NewsbListBean> beans = new ArrayList<NewsbListBean>();
		DataBaseHelper helper = null;
		Cursor cursor = null;
		synchronized (dbLock) {
			try {
				helper = new DataBaseHelper(context);
				String sql = "select * from newsb_list_table_new_" + moduleType
						+ " where catagory_id=" + catagoryID;
				sql += " Order by order_num desc ";
				cursor = helper.getReadableDatabase().rawQuery(sql, null);
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						// The mapper swallows column errors, so a bean here may be only partly
						// filled.
						NewsbListBean bean = getNewsListByCursor(cursor);
						beans.add(bean);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				LogManager.d("NewsListManager", "查询数据失败");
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
	 * 获取id最大值
	 * 
	 * @param context
	 * @param categoryId
	 *            分类ID
	 * @return
	 */
	public static String getMaxID(Context context, int categoryId,
			int moduleType) {
		// "0" is returned when the category has no rows or the query fails.
		String result = "0";
		DataBaseHelper db = new DataBaseHelper(context);
		Cursor cursor = null;
		try {
			// The first row of a descending msg_id sort carries the largest id.
			String sql = "select * from newsb_list_table_new_" + moduleType
					+ " where catagory_id=" + categoryId + " order by msg_id desc";
			cursor = db.getWritableDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex("msg_id"));
			}
		} catch (Exception e) {
			LogManager.d("NewsListUI", "获取最大id失败");
			e.printStackTrace();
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
	 * 获取id最小值
	 * 
	 * @param context
	 * @param categoryId
	 *            分类ID
	 * @return
	 */
	public static String getMinID(Context context, String categoryId,
			int moduleType) {
		String result = "0";
		DataBaseHelper db = new DataBaseHelper(context);
		Cursor cursor = null;
		try {
			String sql = "select * from newsb_list_table_new_" + moduleType
					+ " where catagory_id=? order by msg_id";
			cursor = db.getWritableDatabase().rawQuery(sql,
					new String[] { categoryId });
			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex("msg_id"));
			}
		} catch (Exception e) {
			LogManager.d("NewsListUI", "获取最小id失败");
			e.printStackTrace();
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
	 * 修改数据
	 * 
	 * @param msgId
	 * @param context
	 */
	public static void updateMsgIsRead(int msgId, Context context,
			int moduleType) {
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			// The is_read = 1 flag set here is what saveNewsListToDB collects to keep a message
			// read across refreshes.
			String sql = "update newsb_list_table_new_" + moduleType
					+ " set is_read = 1 where msg_id=" + msgId;
			db.getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			LogManager.d("NewsListUI", "更新数据库失败");
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 根据游标查询
	 * 
	 * @param cursor
	 * @return
	 */
	private static NewsbListBean getNewsListByCursor(Cursor cursor) {
		NewsbListBean bean = null;
		// Maps only the cursor's current row and does not move the cursor; the caller advances it.
		if (cursor != null) {
			try {
				bean = new NewsbListBean();
				bean.setMsgID(cursor.getInt(cursor.getColumnIndex("msg_id")));
				bean.setCategoryID(cursor.getInt(cursor
						.getColumnIndex("catagory_id")));
				bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				bean.setIconUrl(cursor.getString(cursor
						.getColumnIndex("icon_url")));
				bean.setOrderNum(cursor.getInt(cursor
						.getColumnIndex("order_num")));
				bean.setSource(cursor.getString(cursor.getColumnIndex("source")));
				bean.setAddTime(cursor.getString(cursor
						.getColumnIndex("add_time")));
				bean.setLinkUrl(cursor.getString(cursor
						.getColumnIndex("link_url")));
				// Any positive value counts as read, matching the 1 that a stored true becomes.
				if (cursor.getInt(cursor.getColumnIndex("is_read")) > 0) {
					bean.setRead(true);
				} else {
					bean.setRead(false);
				}

			} catch (Exception e) {
			}
		}
		return bean;
	}

	/**
	 * 获取ContentValues
	 * 
	 * @param bean
	 * @return
	 */
	private static ContentValues getCV(NewsbListBean bean) {
		ContentValues cv = new ContentValues();
		cv.put("msg_id", bean.getMsgID());
		cv.put("catagory_id", bean.getCategoryID());
		cv.put("title", bean.getTitle());
		cv.put("icon_url", bean.getIconUrl());
		cv.put("order_num", bean.getOrderNum());
		cv.put("source", bean.getSource());
		cv.put("add_time", bean.getAddTime());
		cv.put("link_url", bean.getLinkUrl());
		// The boolean is bound as 1 or 0, which is what the is_read = 1 query in saveNewsListToDB
		// matches.
		cv.put("is_read", bean.isRead());
		return cv;
	}
}
