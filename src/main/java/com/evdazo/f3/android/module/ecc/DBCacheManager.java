package com.evdazo.f3.android.module.ecc;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 接口数据的本地缓存：按 id 存一段文本（表 cache）
 */
public class DBCacheManager extends SQLiteOpenHelper {
	private static DBCacheManager instance;
	private final Application application;

	private DBCacheManager(Application application) {
		super(application, "ecc_cache.db", null, 1);
		this.application = application;
	}

	/**
	 * 每个 Application 一个实例
	 */
	public static synchronized DBCacheManager getInstance(Application application) {
		if (instance == null || instance.application != application) {
			instance = new DBCacheManager(application);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache (id INTEGER PRIMARY KEY, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * @return 缓存的文本，没有时为 null
	 */
	public synchronized String getCacheData(long id) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM cache WHERE id = ?", new String[] { String.valueOf(id) });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public synchronized void saveCacheData(long id, String data) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("data", data);
		getWritableDatabase().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
