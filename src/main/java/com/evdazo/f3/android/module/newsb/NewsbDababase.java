/*
 * Defines the schema of the news module's local cache and migrates it. createNewsTable builds
 * three tables whose names end in the module type: categories, carousel entries and news list
 * items. It copies rows from the earlier list and carousel tables into the new ones, drops the
 * earlier tables, and closes the database it was given. The nested classes hold the column names
 * the managers use when building SQL, ContentValues and cursor reads.
 */
package com.evdazo.f3.android.module.newsb;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class NewsbDababase{
	
	/**
	 * Each CREATE uses IF NOT EXISTS, so calling this again for a module type leaves existing
	 * tables and their rows alone.
	 */
	public static void createNewsTable(int moduleTpye,SQLiteDatabase db){
		
		//新闻栏目表
		String CREATE_NEWSB_CATAGORY_TABLE_SQL = "CREATE TABLE  IF NOT EXISTS newsb_catagory_table_" + moduleTpye + " ("
            + android.provider.BaseColumns._ID + " INTEGER PRIMARY KEY ,"
            + NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_ID + " INTEGER UNIQUE, "
            + NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_NAME + " TEXT, "
            + NEWSB_CATAGORY_TABLE.NEWSB_ORDER_NUM + " INTEGER " + ");";
		// The category table's catagory_id is UNIQUE, so a second row with the same id fails to
		// insert.
		db.execSQL(CREATE_NEWSB_CATAGORY_TABLE_SQL);
		
		//新闻轮播图表
		String CREATE_NEWSB_CAROUSEL_TABLE_SQL = "CREATE TABLE  IF NOT EXISTS newsb_carousel_table_new_" + moduleTpye + " ("
        + android.provider.BaseColumns._ID + " INTEGER PRIMARY KEY ,"
        + NEWSB_CAROUSEL_TABLE.NEWSB_CATEGORY_ID + " INTEGER, "
        + NEWSB_CAROUSEL_TABLE.NEWSB_MSG_ID + " INTEGER , "
        + NEWSB_CAROUSEL_TABLE.NEWSB_CAROUSEL_URL + " TEXT, "
        + NEWSB_CAROUSEL_TABLE.NEWSB_TITLE + " TEXT, "
        + NEWSB_CAROUSEL_TABLE.NEWSB_LINK_URL + " TEXT, "
        + NEWSB_CAROUSEL_TABLE.NEWSB_ORDER_NUM + " INTEGER " + ");";
        db.execSQL(CREATE_NEWSB_CAROUSEL_TABLE_SQL);
        
      //新闻表
        String CREATE_HOT_NEWS_TABLE_SQL = "CREATE TABLE  IF NOT EXISTS newsb_list_table_new_" + moduleTpye + " ("
            + android.provider.BaseColumns._ID + " INTEGER PRIMARY KEY ,"
            + NEWSB_LIST_TABLE.NEWSB_MSG_ID + " INTEGER, "
            + NEWSB_LIST_TABLE.NEWSB_CATAGORY_ID + " INTEGER, "
            + NEWSB_LIST_TABLE.NEWSB_TITLE + " TEXT, "
            + NEWSB_LIST_TABLE.NEWSB_ICON_URL + " TEXT, "
            + NEWSB_LIST_TABLE.NEWSB_ORDER_NUM + " INTEGER, "
            + NEWSB_LIST_TABLE.NEWSB_SOURCE + " TEXT, "
            + NEWSB_LIST_TABLE.NEWSB_ADD_TIME + " TEXT, "
            + NEWSB_LIST_TABLE.NEWSB_IS_READ + " BOOLEAN, "
            + NEWSB_LIST_TABLE.NEWSB_LINK_URL + " TEXT,  "
            + "UNIQUE(" + NEWSB_LIST_TABLE.NEWSB_MSG_ID + ", " + NEWSB_LIST_TABLE.NEWSB_CATAGORY_ID + ")"
            + ") ;";
        db.execSQL(CREATE_HOT_NEWS_TABLE_SQL);
        try {
        	//将数据库中的数据拷过去
        	String copyListOldData="INSERT INTO newsb_list_table_new_"+moduleTpye+" SELECT _id,msg_id,catagory_id,title,icon_url,order_num,source,add_time,is_read,link_url FROM newsb_list_table_"+moduleTpye;
        	// If the earlier list table is absent or this insert fails, the exception also skips
        	// the carousel copy; it is printed and the method carries on.
        	db.execSQL(copyListOldData);
        	
        	String copyCarouselData="INSERT INTO newsb_carousel_table_new_"+moduleTpye+" SELECT _id,category_id,msg_id,carousel_url,title,link_url,order_num FROM newsb_carousel_table_"+moduleTpye;
        	db.execSQL(copyCarouselData);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			//覆盖数据库后删除原来的表
			db.execSQL("DROP TABLE IF EXISTS newsb_list_table_" + moduleTpye + " ;");
			db.execSQL("DROP TABLE IF EXISTS newsb_carousel_table_" + moduleTpye + " ;");
		}
        
        // Closes the database object the caller passed in, so the caller must not use db after
        // this returns.
        db.close();
        
	}

    /**
     * e栏目表
     */
    public static final class NEWSB_CATAGORY_TABLE implements BaseColumns {
        /**
         * The table name offered by this provider.
         */
        public static final String TABLE_NAME = "newsb_catagory_table";

        /**
         * The default sort order for this table.
         */
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        /**
         * 栏目名称
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String NEWSB_CATAGORY_NAME = "catagory_name";

        /**
         * 栏目id
         * <P>
         * Type:INTEGER
         * </P>
         */
        public static final String NEWSB_CATAGORY_ID = "catagory_id";

        /**
         * 栏目排列id
         * <p>
         * type:INTEGER
         * </p>
         */
        public static final String NEWSB_ORDER_NUM = "order_num";

    }

    /**
     * 新闻表
     */
    public static final class NEWSB_LIST_TABLE implements BaseColumns {
        /**
         * The table name offered by this provider.
         */
        public static final String TABLE_NAME = "newsb_list_table";
        /**
         * Prefix of the list table that createNewsTable builds; the module type is appended to it.
         */
        public static final String TABLE_NAME_NEW = "newsb_list_table_new";
        /**
         * The default sort order for this table.
         */
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        /**
         * 新闻标题
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String NEWSB_TITLE = "title";

        /**
         * 新闻id
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String NEWSB_MSG_ID = "msg_id";

        /**
         * 新闻的栏目
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String NEWSB_CATAGORY_ID = "catagory_id";

        /**
         * 图标url
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String NEWSB_ICON_URL = "icon_url";

        /**
         * 排列序号 Type: INTEGER
         */
        public static final String NEWSB_ORDER_NUM = "order_num";

        /**
         * 新闻来源 Type: TEXT
         */
        public static final String NEWSB_SOURCE = "source";

        /**
         * 新闻更新时间 Type: TEXT
         */
        public static final String NEWSB_ADD_TIME = "add_time";

        /**
         * 是否阅读 Type: BOOLEAN
         */
        public static final String NEWSB_IS_READ = "is_read";

        /**
         * 链接
         */
        public static final String NEWSB_LINK_URL = "link_url";

    }

    /**
     * 轮播图表
     */
    public static final class NEWSB_CAROUSEL_TABLE implements BaseColumns {
        /**
         * The table name offered by this provider.
         */
        public static final String TABLE_NAME = "newsb_carousel_table";

        /**
         * Prefix of the carousel table that NewsbCarouselManager reads and writes; the module type
         * is appended to it.
         */
        public static final String TABLE_NAME_NEW = "newsb_carousel_table_new";
        /**
         * The default sort order for this table.
         */
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        /**
         * 轮播图对应的消息id
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String NEWSB_MSG_ID = "msg_id";

        /**
         * 轮播图对应的栏目编号 Type:INTEGER
         */
        public static final String NEWSB_CATEGORY_ID = "category_id";

        /**
         * 轮播图片链接
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String NEWSB_CAROUSEL_URL = "carousel_url";

        /**
         * 轮播图下的标题
         * <P>
         * Type: TEXT
         */
        public static final String NEWSB_TITLE = "title";
        /**
         * 添加链接
         */
        public static final String NEWSB_LINK_URL = "link_url";
        /**
         * 序号 Type: INTEGER
         */
        public static final String NEWSB_ORDER_NUM = "order_num";
    }

	
}
