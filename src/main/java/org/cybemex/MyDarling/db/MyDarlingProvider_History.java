/*
 * Exposes the MyDarlingHistory table, which holds call and message counts and durations per date,
 * through a content provider. onCreate opens the writable database that every other method then
 * uses through the database field. delete, insert and update notify content observers after
 * writing, and query attaches the request URI to its cursor so registered readers hear of those
 * writes. Queries default to newest date first.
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

public class MyDarlingProvider_History extends ContentProvider {
	public static final String PATH_SINGLE = "MyDarlingHistory/#";
	public static final String PATH_MULTIPLE = "MyDarlingHistory";
	public static final String TAG = "MyDarlingProvider_History";
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ MyDarlingDB.AUTHORITY_HISTORY);

	public static final String DB_TABLE = "MyDarlingHistory";


	/**
	 * Null until the framework calls onCreate; each other method assumes it is already set.
	 */
	public SQLiteDatabase database;

	@Override
	public int delete(Uri uri, String selectClause, String[] selectArgs) {
		int rowsAffected = 0;

		if (selectClause != null) {
			rowsAffected = database.delete(DB_TABLE, selectClause, selectArgs);
		} else {
			// A null clause deletes every history row; the count of removed rows is returned
			// either way.
			rowsAffected = database.delete(DB_TABLE, null, null);
		}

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
		
		// callcnt, msgcnt, callduration, msgduration, date and all four rev columns are NOT NULL.
		// If any of them is missing, SQLite rejects the row, rowID is -1, and null is returned.
		long rowID = database.insert(DB_TABLE, "history_hack", values);

		if (rowID >= 0) {
			// Row 3 gives CONTENT_URI with /3 appended; that row URI is both the notification
			// target and the return value.
			Uri newUri = ContentUris.withAppendedId(CONTENT_URI, rowID);
			getContext().getContentResolver().notifyChange(newUri, null);
			return newUri;
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		MyDarlingOpenHelper dbHelper = new MyDarlingOpenHelper(getContext(),
				MyDarlingDB.DB_NAME, null, MyDarlingDB.DB_VERSION, 2);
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
			// When the caller gives no sort order, the newest history row comes first.
			sortString = MyDarlingDB.DATE_SORT_ORDER;
		}else{
			sortString = sortOrder;
		}
		if (selectClause != null) {
			selectClause = selectClause;
		}else{
			selectClause = null;
		}

		Cursor mCursor = null;
		// Errors are caught and logged, so a failed query returns null instead of throwing.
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

		// The clause passed in is replaced by what CalendarFactory.appendPlaceholder returns, and
		// only that result is used as the WHERE clause for selectArgs.
		selectClause = CalendarFactory.appendPlaceholder(selectClause, "=?");

		count = database.update(DB_TABLE, values, selectClause, selectArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	
}
