/*
 * Holds the shared names for one SQLite database: authority strings that the providers turn into
 * content URIs, column-name constants, default sort orders, and a CREATE TABLE IF NOT EXISTS
 * statement for each of six tables. Every provider in this package opens its helper with DB_NAME
 * and DB_VERSION, so they all work on the same database file at the same version. Each provider
 * builds its CONTENT_URI from one of the AUTHORITY_ constants. Some column constants, such as
 * PHONENUMBER, DATE, IMAGE and REV1 to REV4, name columns that appear in more than one table.
 */
package org.cybemex.MyDarling.db;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns brings in the inherited _ID constant, which DEFAULT_SORT_ORDER uses; ID
 * repeats the same "_id" text.
 */
public class MyDarlingDB implements BaseColumns {
	public static final String AUTHORITY_MAIN = "org.cybemex.MyDarlingDB";

	public static final String ID = "_id";
	public static final String PHONENUMBER = "phonenumber";
	public static final String BIRTHDAY = "birthday";
	public static final String ANNIVERSARY = "anniversary";
	
	/**
	 * Ascending by row id; the messenger provider falls back to this when a query passes no sort
	 * order.
	 */
	public static final String DEFAULT_SORT_ORDER = _ID + " ASC";



	public static String DB_NAME = "MyDarling.db";
	
	public static int DB_VERSION = 18;


	/**
	 * The phonenumber column is UNIQUE, so SQLite rejects a second row with an equal number. LONG
	 * is not a built-in SQLite type, so under SQLite's affinity rules these columns get NUMERIC
	 * affinity.
	 */
	public static String MyDarling_MAINDB_CREATE = "CREATE TABLE IF NOT EXISTS MyDarling (_id INTEGER PRIMARY KEY AUTOINCREMENT, phonenumber TEXT UNIQUE NOT NULL, birthday LONG NOT NULL, anniversary LONG NOT NULL);";

	
	public static final String AUTHORITY_MSG = "org.cybemex.MyDarlingDB_MSG";

	public static final String MSGBODY = "msgbody";
	public static final String RECVDATE = "recvdate";
	/**
	 * Unlike the main and messenger tables, this _id has no AUTOINCREMENT, so SQLite may reuse the
	 * id of a deleted highest row.
	 */
	public static String MyDarling_MSGDB_CREATE = "CREATE TABLE IF NOT EXISTS MyDarlingMsg (_id INTEGER PRIMARY KEY, phonenumber TEXT NOT NULL, msgbody TEXT NOT NULL, recvdate LONG NOT NULL,rev1 TEXT NOT NULL,rev2 TEXT NOT NULL,rev3 LONG NOT NULL,rev4 LONG NOT NULL);";

	
	public static final String AUTHORITY_PIC = "org.cybemex.MyDarlingDB_PIC";
	public static final String IMAGE = "image";
	public static String MyDarling_PICDB_CREATE = "CREATE TABLE IF NOT EXISTS MyDarlingPic (_id INTEGER PRIMARY KEY, phonenumber TEXT NOT NULL, image BLOB);";

	
	public static final String REV1 = "rev1";
	public static final String REV2 = "rev2";
	public static final String REV3 = "rev3";
	public static final String REV4 = "rev4";
	
	
	public static final String AUTHORITY_DIARY = "org.cybemex.MyDarlingDB_DIARY";
	public static final String STAR = "star";
	public static final String LOCATION = "location";
	public static final String BODY = "body";
	public static final String DATE = "date";
	
	/**
	 * Newest date first; the day and history providers use this when a query passes no sort order.
	 */
	public static final String DATE_SORT_ORDER = "date desc";
	

	public static String MyDarling_DIARYDB_CREATE = "CREATE TABLE IF NOT EXISTS MyDarlingDiary (_id INTEGER PRIMARY KEY, location TEXT NOT NULL, star TEXT NOT NULL, body TEXT NOT NULL, date LONG NOT NULL, rev1 TEXT NOT NULL,rev2 TEXT NOT NULL,rev3 LONG NOT NULL,rev4 LONG NOT NULL,image BLOB);";
	
	
	public static final String AUTHORITY_HISTORY = "org.cybemex.MyDarlingDB_HISTORY";
	
	public static final String CALLCNT = "callcnt";
	public static final String MSGCNT = "msgcnt";
	public static final String CALLDURATION = "callduration";
	public static final String MSGDURATION = "msgduration";
	
	public static String MyDarling_HISTORYDB_CREATE = "CREATE TABLE IF NOT EXISTS MyDarlingHistory (_id INTEGER PRIMARY KEY, callcnt LONG NOT NULL, msgcnt LONG NOT NULL, callduration LONG NOT NULL, msgduration LONG NOT NULL, date LONG NOT NULL, rev1 TEXT NOT NULL,rev2 TEXT NOT NULL,rev3 LONG NOT NULL,rev4 LONG NOT NULL);";
	

	public static final String AUTHORITY_DAY = "org.cybemex.MyDarlingDB_DAY";
	
	public static final String DAYTEXT = "daytext";
	public static final String IMAGENUM = "imagenum";
		
	public static String MyDarling_DAYDB_CREATE = "CREATE TABLE IF NOT EXISTS MyDarlingDay (_id INTEGER PRIMARY KEY, daytext TEXT NOT NULL, imagenum LONG NOT NULL, date LONG NOT NULL, rev1 TEXT NOT NULL,rev2 TEXT NOT NULL,rev3 LONG NOT NULL,rev4 LONG NOT NULL);";

	
	public static final String AUTHORITY_MESSENGER = "org.cybemex.MyDarlingDB_MESSENGER";
	
	public static final String APP1 = "app1";
	public static final String APP2 = "app2";
	public static final String APP3 = "app3";
	public static final String APP4 = "app4";
	public static final String APP5 = "app5";
	public static final String APP6 = "app6";
	public static final String APP7 = "app7";
	public static final String APP8 = "app8";
	public static final String APP9 = "app9";
	public static final String APP10 = "app10";
	public static final String APP11 = "app11";
	public static final String APP12 = "app12";
	
	/**
	 * Every app and rev column is NOT NULL with no default, so an insert must supply all sixteen
	 * of them or SQLite rejects the row.
	 */
	public static String MyDarling_MESSENGERDB_CREATE = "CREATE TABLE IF NOT EXISTS MyDarlingMessenger (_id INTEGER PRIMARY KEY AUTOINCREMENT, app1 TEXT NOT NULL, app2 TEXT NOT NULL,app3 TEXT NOT NULL,app4 TEXT NOT NULL,app5 TEXT NOT NULL,app6 TEXT NOT NULL,app7 TEXT NOT NULL,app8 TEXT NOT NULL,app9 TEXT NOT NULL,app10 TEXT NOT NULL,app11 TEXT NOT NULL,app12 TEXT NOT NULL,rev1 TEXT NOT NULL,rev2 TEXT NOT NULL,rev3 LONG NOT NULL,rev4 LONG NOT NULL);";
}
