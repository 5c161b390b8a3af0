/*
 * Exposes the MyDarlingMessenger table, with its twelve app columns, through a content provider.
 * onCreate opens a writable database that all other methods share through the database field.
 * delete and query read selectClause as a bare column name and add "=?" to it, so the caller gives
 * only the column and its value. Writes notify content observers of the affected URI.
 */
package org.cybemex.MyDarling.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import unnamed.MyDarlingOpenHelper;
import unnamed.CalendarFactory;

public class MyDarlingProvider_Messenger extends ContentProvider {
	public static final String PATH_SINGLE = "MyDarlingMessenger/#";
	public static final String PATH_MULTIPLE = "MyDarlingMessenger";
	public static final String TAG = "MyDarlingProvider_Messenger";
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ MyDarlingDB.AUTHORITY_MESSENGER);

	public static final String DB_TABLE = "MyDarlingMessenger";


	/**
	 * Filled by onCreate; no other method here assigns it.
	 */
	public SQLiteDatabase database;

	@Override
	public int delete(Uri uri, String selectClause, String[] selectArgs) {
		int rowsAffected = 0;

		if (selectClause != null) {
			// The clause must be a single column name rather than a full expression: "app1" with
			// selectArgs {"x"} becomes "app1=?" and removes rows whose app1 equals x.
			selectClause = selectClause + "=?";
		} else {
			selectClause = null;
		}

		// A null clause means no WHERE at all, so every row in the table is deleted.
		rowsAffected = database.delete(DB_TABLE, selectClause, selectArgs);

		getContext().getContentResolver().notifyChange(uri, null);
		return rowsAffected;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values = (initialValues != null) ? new ContentValues(
				initialValues) : new ContentValues();
		
		// All sixteen app and rev columns are NOT NULL, so if any one is missing the insert gives
		// -1 and the method returns null.
		long rowID = database.insert(DB_TABLE, "history_hack", values);

		if (rowID >= 0) {
			Uri newUri = ContentUris.withAppendedId(CONTENT_URI, rowID);
			getContext().getContentResolver().notifyChange(newUri, null);
			return newUri;
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		MyDarlingOpenHelper dbHelper = new MyDarlingOpenHelper(getContext(),
				MyDarlingDB.DB_NAME, null, MyDarlingDB.DB_VERSION, 4);
		database = dbHelper.getWritableDatabase();

		return (database != null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selectClause, String[] selectArgs,
			String sortOrder) {

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(DB_TABLE);

		String sortString;

		if (TextUtils.isEmpty(sortOrder)) {
			// Without a caller sort order, rows come back in ascending _id order. Because the
			// table uses AUTOINCREMENT, this is also the order in which the rows were inserted.
			sortString = MyDarlingDB.DEFAULT_SORT_ORDER;
		}else{
			sortString = sortOrder;
		}

		if (selectClause != null) {
			// Same rule as delete: "app3" becomes "app3=?" and needs exactly one value in
			// selectArgs.
			selectClause = selectClause + "=?";
		}else{
			selectClause = null;
		}

		Cursor mCursor = null;
		// Exceptions are logged, so the caller sees a null cursor.
		try{
			mCursor = queryBuilder.query(database, projection, selectClause, selectArgs, null,
					null, sortString);
			mCursor.setNotificationUri(getContext().getContentResolver(), uri);
		}catch (Exception e){
			Log.e(TAG, "Query on " + DB_TABLE + " failed", e);
		}

		return mCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selectClause, String[] selectArgs) {
		int count = 0;

		// Unlike delete and query, update does not add "=?" itself. It uses the clause that
		// CalendarFactory.appendPlaceholder returns.
		selectClause = CalendarFactory.appendPlaceholder(selectClause, "=?");
		count = database.update(DB_TABLE, values, selectClause, selectArgs);

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
