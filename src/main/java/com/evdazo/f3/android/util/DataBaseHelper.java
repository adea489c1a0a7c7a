/*
 * Manages one SQLite file kept in the app's files directory. An overridden getWritableDatabase
 * creates the file, builds the schema through onCreate or migrates it through onUpgrade, and
 * caches the handle in mDatabase. getReadableDatabase delegates to that same path, so every read
 * and write helper shares the one cached connection. Per-module tables are created on demand by
 * the create*Table methods, whose table names end with the module number; most of them close the
 * handle and clear mDatabase so the next call reopens the file. Query helpers return cursors
 * already positioned on the first row, or null when the query throws.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DataBaseHelper extends SQLiteOpenHelper
{

    /**
     * Primary key column of the tables built here; the select helpers sort on it descending, so
     * higher ids come first, and the id-based delete and update helpers filter on it.
     */
    public static final String PRIMARY_ID = "_id";
    /**
     * Written into a newly created file and compared with the stored version on each open; a
     * stored value below it runs onUpgrade from that stored value.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "f3v22.db";
    /**
     * Static, so file creation and opening are serialized across all helper instances; the
     * synchronized methods only lock their own instance.
     */
    private static Object dbLock = new String("lock");

    private Context context;
    /**
     * Cached connection returned by getWritableDatabase; null makes the next call reopen the file,
     * which is why the table-creating methods reset it after closing.
     */
    private SQLiteDatabase mDatabase;

    public DataBaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase()
    {
        // Reads go through the writable path, so there is no separate read-only connection and
        // both methods hand out the same cached handle.
        return getWritableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase()
    {
        try
        {
            // Once a handle is cached it is returned without touching the file or checking the
            // version again.
            if (mDatabase != null)
                return mDatabase;
            File path = context.getFilesDir();
            // The path is built by hand under getFilesDir(), so the file does not sit in the
            // databases directory that SQLiteOpenHelper would use.
            File file = new File(path.getPath() + "/" + DATABASE_NAME);
            // True only when the file was absent before this call; it chooses between onCreate and
            // the upgrade check below.
            boolean isNeedCreate = false;
            synchronized (dbLock)
            {
                if (!path.exists())
                {
                    path.mkdirs();
                }
                // A failed createNewFile is logged but still marks the file as new;
                // openOrCreateDatabase below creates it in that case.
                if (!file.exists())
                {
                    try
                    {
                        file.createNewFile();
                    }
                    catch (Exception e)
                    {
                        LogManager.logEx(e);
                        e.printStackTrace();
                    }
                    isNeedCreate = true;
                }
                try
                {
                    mDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
                    if (mDatabase != null)
                    {
                        if (isNeedCreate)
                        {
                            // The version is stamped before onCreate runs, so the new schema is
                            // recorded as DATABASE_VERSION.
                            mDatabase.setVersion(DATABASE_VERSION);
                            onCreate(mDatabase);
                        }
                        else
                        {
                            // For an existing file only a lower stored version migrates; a higher
                            // one is opened as it is, with no downgrade step.
                            if (mDatabase.getVersion() < DATABASE_VERSION)
                            {
                                onUpgrade(mDatabase, mDatabase.getVersion(), DATABASE_VERSION);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // Open and schema errors are logged here, and mDatabase keeps whatever
                    // openOrCreateDatabase assigned, so the returned handle may be null.
                    LogManager.logEx(e);
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // push_id is UNIQUE, so insert() with a push_id already stored replaces that message row
        // instead of adding a second one.
        String sql = "CREATE TABLE t_msg (_id INTEGER PRIMARY KEY,msg_id TEXT, push_id TEXT UNIQUE, folder_Name TEXT, url TEXT, type_id TEXT,";
        sql += " from_User_id TEXT, to_user_id TEXT, subject TEXT, time INTEGER, try_number INTEGER, size INTEGER, content TEXT,";
        sql += " forward_id TEXT, is_private BOOLEAN, is_received BOOLEAN, is_lock BOOLEAN, contact_name TEXT, is_report INTEGER, ";
        sql += "notify_from TEXT, msg_edit_type INTEGER, attachmentid TEXT, attachments TEXT, remark TEXT, status INTEGER );";

        db.execSQL(sql);
        db.execSQL("CREATE TABLE t_msg_type (_id INTEGER PRIMARY KEY,type_id INTEGER UNIQUE, type_name TEXT, ec_id TEXT, icon_key TEXT, status INTEGER,torder INTEGER,version INTEGER );");
        // createApp drops t_com_app before creating it, which does nothing on a fresh file.
        createApp(db);
        db.execSQL("CREATE TABLE t_log (_id INTEGER PRIMARY KEY,push_id TEXT, msg_id TEXT, link TEXT, log_type INTEGER, misdn TEXT, view_date INTEGER );");
        db.execSQL("CREATE TABLE t_cache (_id INTEGER PRIMARY KEY,key TEXT, data BLOB, fuffix TEXT, update_time INTEGER );");
    }

    public long insert(String tableName, ContentValues cv)
    {
        if (mDatabase == null)
        {
            mDatabase = getWritableDatabase();
        }
        // replace() removes any existing row that clashes on _id or a UNIQUE column and inserts
        // the new values, returning the new row id or -1 on failure.
        return mDatabase.replace(tableName, null, cv);
    }

    //资讯 创建本地数据库
    public void createNewsTable(int moduleTpye)
    {
        SQLiteDatabase db = getReadableDatabase();
        // The module number is the table-name suffix: moduleTpye 7 gives news_catagory_table_7,
        // infoa_list_table_7 and news_content_table_7; IF NOT EXISTS makes repeat calls leave
        // existing tables and rows alone.
        String sql = "CREATE TABLE  IF NOT EXISTS news_catagory_table_" + moduleTpye + " (_id INTEGER PRIMARY KEY ,"
                + "news_catagory_id TEXT UNIQUE, news_catagory_name TEXT, news_order_num INTEGER, news_index_flag BOOLEAN, news_default_flag BOOLEAN );";

        db.execSQL(sql);

        // UNIQUE over the pair lets one item appear once in each category, and insert() replaces a
        // repeated pair.
        sql = "CREATE TABLE  IF NOT EXISTS infoa_list_table_" + moduleTpye + " (_id INTEGER PRIMARY KEY ,"
                + "news_msg_id INTEGER, news_catagory_id INTEGER, news_msg_type TEXT, news_title TEXT, "
                + "news_summary TEXT, news_icon_file_id TEXT, news_type TEXT, news_order_num INTEGER, news_source TEXT, "
                + "news_add_time TEXT, news_is_read BOOLEAN," + "  UNIQUE(news_msg_id, news_catagory_id)) ;";

        db.execSQL(sql);

        sql = "CREATE TABLE  IF NOT EXISTS news_content_table_" + moduleTpye + " (_id INTEGER PRIMARY KEY ,"
                + "news_msg_id TEXT, news_title TEXT, news_content TEXT, news_source TEXT, news_add_time TEXT );";
        db.execSQL(sql);
        // Closing and clearing mDatabase makes the next helper call reopen the file through
        // getWritableDatabase, including its version check.
        db.close();
        mDatabase = null;
    }

    // 创建视屏直播表
    public void createVideoTable(int moduleType)
    {
        SQLiteDatabase db = getReadableDatabase();
        // video_vid is the primary key here and there is no _id column, so the helpers that filter
        // or sort on _id cannot query this table.
        String sql = "CREATE TABLE IF NOT EXISTS video_list_table_" + moduleType + " (video_vid INTEGER PRIMARY KEY ,"
                + "video_xpvid TEXT, video_title TEXT, video_size TEXT, video_duration TEXT, "
                + "video_live_url TEXT, video_vod_url TEXT, video_start_time" + " TEXT, video_end_time TEXT, video_sub_nail TEXT, "
                + "video_description TEXT, video_msisdn TEXT, video_add_time TEXT );";

        // Unlike the other create methods, this one leaves the handle open and cached.
        db.execSQL(sql);
    }

    //创建应用数据库表
    public void createApp(SQLiteDatabase db)
    {
        // Dropping first makes t_com_app always match the column list below, discarding its rows;
        // both onCreate and the pre-18 upgrade path rebuild it this way.
        db.execSQL(" DROP TABLE IF EXISTS t_com_app");
        db.execSQL(" CREATE TABLE t_com_app (_id INTEGER PRIMARY KEY,app_id INTEGER UNIQUE, app_name TEXT, introduce TEXT, ec_id TEXT, "
                + "icon_key TEXT, status INTEGER,version INTEGER, torder INTEGER, local TEXT, native_type TEXT, interface_url TEXT, "
                + "moduleid INTEGER, module_type TEXT, url TEXT );");
    }

    //微谈数据库
    public void createWeiboTable(int module_type)
    {
        SQLiteDatabase db = getReadableDatabase();
        // UNIQUE(wb_id) makes insert() replace a post already stored with the same wb_id.
        String sql = " CREATE TABLE IF NOT EXISTS t_weibo_msg_" + module_type + " (_id INTEGER PRIMARY KEY,wb_id TEXT, "
                + "user_id TEXT, user_name TEXT, user_icon TEXT, isforward INTEGER, "
                + "forward_content TEXT, forwardother_content TEXT, original_content TEXT, "
                + "imgpath_h TEXT, imgpath_m TEXT, imgpath_s TEXT, forward_count INTEGER, "
                + "comment_count INTEGER, tag INTEGER, wb_time INTEGER, "
                + "ecid TEXT, remark TEXT, status INTEGER,  UNIQUE(wb_id));";
        db.execSQL(sql);
        db.close();
        mDatabase = null;
    }

    //朋友数据库
    public void createSNSTable(int moduleType)
    {
        // 创建朋友分圈表
        SQLiteDatabase db = getReadableDatabase();
        // cid is UNIQUE, so inserting a circle with a stored cid replaces it; the contacts table
        // below has no UNIQUE column besides _id, so an insert there adds a row unless it carries
        // an _id already present.
        String sql = " CREATE TABLE  IF NOT EXISTS  t_circles_new_new_" + moduleType + " (_id INTEGER PRIMARY KEY, "
                + "cid INTEGER UNIQUE, Msisdn INTEGER, cname TEXT, description TEXT, " + "user_count TEXT, no_read_count TEXT, "
                + "default_circle INTEGER, max_msg_id INTEGER, img_url TEXT ,auditStatus INTEGER,auditremark TEXT" + ");";

        db.execSQL(sql);

        sql = "CREATE TABLE  IF NOT EXISTS t_contacts_" + moduleType + " (_id INTEGER PRIMARY KEY,"
                + "uid TEXT, msisdn TEXT, user_name TEXT,"
                + " user_avatar TEXT, gender TEXT, user_type TEXT," + " isclientuser TEXT, city TEXT, company TEXT,"
                + " address TEXT, position TEXT, qq " + "TEXT, email TEXT );";

        db.execSQL(sql);
        db.close();
        mDatabase = null;
    }

    //应用目录数据库
    public void createEcaTable(int moduleTpye)
    {
        SQLiteDatabase db = getReadableDatabase();
        try
        {
            // With a stored version below 18 the category table is dropped on each such call
            // before being recreated, discarding its rows; a SQLException from the drop is ignored
            // and creation still goes ahead.
            if (db.getVersion() < 18)
            {
                db.execSQL("DROP TABLE  IF EXISTS eca_catagory_table_" + moduleTpye);
            }
        }
        catch (SQLException e)
        {
        }
        String sql = "CREATE TABLE  IF NOT EXISTS eca_catagory_table_" + moduleTpye
                + " (_id INTEGER PRIMARY KEY ,eca_catagory_id TEXT UNIQUE,"
                + " eca_parent_id TEXT, eca_catagory_name TEXT, eca_order_num INTEGER, "
                + "eca_description TEXT, eca_has_img BOOLEAN, "
                + "eca_icon_url TEXT, eca_default_flag BOOLEAN );";

        db.execSQL(sql);
        db.close();
        mDatabase = null;
    }

    @Override
    public synchronized void close()
    {
        // Closes the cached handle, then lets the base class close its own; mDatabase still holds
        // the closed reference afterwards.
        if (mDatabase != null)
            mDatabase.close();
        super.close();

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try
        {

            String sql;
            // Each case handles one specific old version and then breaks; the threshold checks
            // below add the later steps. For oldVersion 5, t_log is rebuilt and three t_msg
            // columns added, then the <8, <9, <10 and <18 blocks all run.
            switch (oldVersion)
            {
            // From version 3, t_msg_type and t_log are dropped and recreated, so their rows are
            // lost.
            case 3:
                sql = "drop table t_msg_type";
                db.execSQL(sql);
                sql = " CREATE TABLE t_msg_type (_id INTEGER PRIMARY KEY,type_id INTEGER, type_name TEXT, ec_id TEXT, "
                        + "icon_key TEXT, status INTEGER,version INTEGER " + ");";
                db.execSQL(sql);
                sql = " drop table t_log";
                db.execSQL(sql);
                sql = " CREATE TABLE t_log (_id INTEGER PRIMARY KEY,push_id TEXT, link TEXT, log_type INTEGER, "
                        + "misdn TEXT, view_date INTEGER );";
                db.execSQL(sql);
                break;
            case 4:
                sql = "drop table t_log";
                db.execSQL(sql);
                sql = "CREATE TABLE t_log (_id INTEGER PRIMARY KEY,push_id TEXT, msg_id TEXT, link TEXT, "
                        + "log_type INTEGER, misdn TEXT, view_date INTEGER );";
                db.execSQL(sql);
                sql = " alter table t_msg ADD is_report INTEGER; ";
                db.execSQL(sql);
                sql = " alter table t_msg ADD notify_from TEXT;";
                db.execSQL(sql);
                sql = " alter table t_msg ADD remark TEXT;";
                db.execSQL(sql);

                break;
            case 5:
                sql = "drop table t_log";
                db.execSQL(sql);
                sql = "CREATE TABLE t_log (_id INTEGER PRIMARY KEY,push_id TEXT, msg_id TEXT, link TEXT, "
                        + "log_type INTEGER, misdn TEXT, view_date INTEGER );";
                db.execSQL(sql);
                sql = " alter table t_msg ADD is_report INTEGER; ";
                db.execSQL(sql);
                sql = " alter table t_msg ADD notify_from TEXT;";
                db.execSQL(sql);
                sql = " alter table t_msg ADD remark TEXT;";
                db.execSQL(sql);
                break;
            case 6:
                sql = " alter table t_msg ADD is_report INTEGER; ";
                db.execSQL(sql);
                sql = " alter table t_msg ADD notify_from TEXT;";
                db.execSQL(sql);
                sql = " alter table t_msg ADD remark TEXT;";
                db.execSQL(sql);
                break;
            }

            // The threshold blocks accumulate: an oldVersion below 8 runs all four, while 9 runs
            // only the <10 and <18 blocks.
            if (oldVersion < 8)
            {
                sql = " alter table t_msg ADD msg_edit_type INTEGER; ";
                db.execSQL(sql);
                sql = " alter table t_msg ADD attachmentid TEXT; ";
                db.execSQL(sql);
            }

            if (oldVersion < 9)
            {
                sql = " alter table t_msg ADD attachments TEXT; ";
                db.execSQL(sql);
            }
            if (oldVersion < 10)
            {
                sql = " alter table t_msg_type ADD torder INTEGER; ";
                db.execSQL(sql);
            }

            if (oldVersion < 18)
            {
                createApp(db);
            }

            // Reached only when every statement succeeded; a SQLException skips it, so the old
            // version stays stored and the next fresh open runs onUpgrade again from that version.
            db.setVersion(newVersion);
        }
        catch (SQLException e)
        {
            LogManager.logEx(e);
            LogManager.e(e.toString());
        }
    }

    public Cursor selectByConditionsAndOrder(String tableName, String where, String[] values, String order)
    {
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            String id_order = "";
            // Adds _id descending as a tie-breaker when the caller's order does not mention it:
            // "time DESC" becomes "time DESC,_id DESC".
            if (order == null || !order.contains("_id"))
            {
                id_order = ",_id DESC";
            }
            Cursor cursor = db.query(tableName, null, where, values, null, null, order + id_order);
            if (cursor != null)
            {
                // moveToFirst lets callers read the first row at once; its false result on an
                // empty cursor is ignored, so callers must check the count, and they own the
                // cursor and must close it.
                cursor.moveToFirst();
                return cursor;
            }
        }
        catch (RuntimeException e)
        {
            // Query errors such as an unknown table or column are swallowed and reported as a null
            // cursor.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新某一个表里面的某一条记 when=？
     * @param tableName
     * @param where
     * @param whereValue
     * @param cv
     */
    public void updateItem(String tableName, String where, String[] whereValue, ContentValues cv)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // where uses ? placeholders filled in order from whereValue; the count of updated rows is
        // discarded.
        db.update(tableName, cv, where, whereValue);
    }

    public int deleteAll(String tableName)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.delete(tableName, null, null);
    }

    public Cursor select(String tableName)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Unlike the other selects, this one neither catches exceptions nor moves to the first
        // row, so the cursor starts before row one.
        Cursor cursor = db.query(tableName, null, null, null, null, null, PRIMARY_ID + " DESC");
        return cursor;
    }

    public Cursor selectByColumnName(String tableName, String columnName, String value)
    {
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            // columnName goes into the SQL text while value is bound to the placeholder; a name
            // the table lacks makes the query throw, which ends in a null return.
            Cursor cursor = db.query(tableName, null, columnName + "=?", new String[] { value }, null, null, PRIMARY_ID + " DESC");
            if (cursor != null)
            {
                cursor.moveToFirst();
                return cursor;
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按条件查询
     * @param tableName
     * @param where
     * @param values
     * @return
     */
    public Cursor selectByConditions(String tableName, String where, String[] values)
    {
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(tableName, null, where, values, null, null, PRIMARY_ID + " DESC");
            if (cursor != null)
            {
                cursor.moveToFirst();
                return cursor;
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public Cursor selectByConditions(String tableName, String[] col, String where, String[] values)
    {
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            // col limits the returned columns; null returns every column, the same as the
            // three-argument overload.
            Cursor cursor = db.query(tableName, col, where, values, null, null, PRIMARY_ID + " DESC");
            if (cursor != null)
            {
                cursor.moveToFirst();
                return cursor;
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public Cursor selectById(String tableName, int id)
    {
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            // The id is bound as text; SQLite's INTEGER affinity on _id still lets it match the
            // numeric key.
            Cursor cursor = db.query(tableName, null, PRIMARY_ID + "=?", new String[] { Integer.toString(id) }, null, null, PRIMARY_ID
                    + " DESC");
            if (cursor != null)
            {
                cursor.moveToFirst();
                return cursor;
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public void delete(String tableName, int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = PRIMARY_ID + " = ?";
        String[] whereValue = { Integer.toString(id) };
        db.delete(tableName, where, whereValue);
    }

    public void updateById(String tableName, int id, ContentValues cv)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = PRIMARY_ID + " = ?";
        String[] whereValue = { Integer.toString(id) };
        // Only the columns present in cv change, and only for the row with that _id; an id that is
        // not stored updates nothing and creates no row.
        db.update(tableName, cv, where, whereValue);
    }

    public void updateColumnValues(String tableName, int id, String columnName, String values)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = PRIMARY_ID + " = ?";
        String[] whereValue = { Integer.toString(id) };
        ContentValues cv = new ContentValues();
        // The value is put as a string; for INTEGER columns SQLite's affinity stores numeric text
        // such as "5" as a number.
        cv.put(columnName, values);
        db.update(tableName, cv, where, whereValue);
    }
}
