/*
 * Defines the column names for stored customer-service messages and creates one message table per
 * module type, named csa1_message_table_ followed by the module number. MessageManager builds
 * every query from these constants, so renaming one changes the schema and all queries together.
 * The table is created with IF NOT EXISTS, so an existing table keeps its old columns.
 */
package com.evdazo.f3.android.module.csa;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 客服消息模块数据库
 * */
public class CsaDatabase 
{
	/**
	 * 创建消息表
	 * */
	public  static void createNewsTable(int moduleType,SQLiteDatabase db)
	{
		// For example, moduleType 3 gives table csa1_message_table_3. Because the message id
		// column is UNIQUE, inserting a second row with the same id fails for that row.
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE  IF NOT EXISTS ")
		       .append(CsaDatabase.CSA_MESSAGE_TABLE.TABLE_NAME)
		       .append("_").append(moduleType)
		       .append(" (_id INTEGER PRIMARY KEY ")
		       .append(",").append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_ID).append(" TEXT UNIQUE")
		       .append(",").append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_CON_ID).append(" INTEGER")
		       .append(",").append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_ISCOME_MSG).append(" INTEGER")
		       .append(",").append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_CS_ID).append(" INTEGER")
		       .append(",").append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_SEND_NAME).append(" TEXT")
		       .append(",").append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_ADD_TIME).append(" TEXT")
		       .append(",").append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_TYPE).append(" INTEGER")
		       .append(",").append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_SEND_STATUS).append(" INTEGER")
		       .append(",").append(CsaDatabase.CSA_MESSAGE_TABLE.CSA_MESSAGE_CONTENT).append(" TEXT")
		       .append(" );");
		       db.execSQL(builder.toString());
		       // The database passed in is closed here, so the caller must not use db after this
		       // call.
		       db.close();
	}

	public static final class CSA_MESSAGE_TABLE implements BaseColumns 
	{
		public static final String TABLE_NAME 		   = "csa1_message_table";//message表
		public static final String CSA_MESSAGE_ID      = "csa_msg_id";       //消息ID
		public static final String CSA_ISCOME_MSG      = "csa_iscome_message";//是否为收到的消息
		public static final String CSA_MESSAGE_TYPE    = "csa_msg_type";     //消息类型
		public static final String CSA_MESSAGE_CONTENT = "csa_msg_content";  //消息内容
		public static final String CSA_CS_ID           = "csa_cs_id";        //客服id
		public static final String CSA_CON_ID          = "csa_con_id";       //会话id
		public static final String CSA_ADD_TIME        = "csa_add_time";     //消息创建时间			
		public static final String CSA_SEND_NAME       = "csa_send_name";    //发送者名称			
		public static final String CSA_SEND_STATUS     = "csa_send_status";//0：正在发送  1：发送成功  -1：发送失败	
		/**
		 * Sorting by _id descending puts the most recently inserted row first; getMaxId relies on
		 * this order.
		 */
		public static final String DEFAULT_SORT_ORDER = "_id DESC";
		
	}

}
