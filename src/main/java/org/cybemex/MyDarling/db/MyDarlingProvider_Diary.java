/*
 * Opens the shared database for writing in onCreate, passing the helper mode 6, and keeps it in
 * the database field that every other method uses. Each write then tells content observers: delete
 * and update notify the URI the caller passed, while insert notifies the new row's URI. Query
 * attaches that same caller URI to its cursor, so list screens reading this table are notified
 * when it changes.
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

/**
 * Serves the MyDarlingDiary table. As in Day, delete and query take a full selection ("_id=?",
 * "star =?", "date between ? and ?") and rows come newest first unless a sortOrder is given;
 * update takes a bare column name, e.g. "_id".
 */
public class MyDarlingProvider_Diary extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://" + MyDarlingDB.AUTHORITY_DIARY);

	public static final String DB_TABLE = "MyDarlingDiary";


	public SQLiteDatabase database;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsAffected = 0;

		// With a null selection, every row in the table is deleted, and the number removed is
		// returned.
		if (selection != null) {
			rowsAffected = database.delete(DB_TABLE, selection, selectionArgs);
		} else {
			rowsAffected = database.delete(DB_TABLE, null, null);
		}

		// Observers are notified even when no row matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsAffected;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values = (initialValues != null) ? new ContentValues(initialValues)
				: new ContentValues();

		// The nullColumnHack "history_hack" lets an empty ContentValues still insert a row; insert
		// returns -1 on failure, which leads to the null return.
		long rowID = database.insert(DB_TABLE, "history_hack", values);

		if (rowID >= 0) {
			// For rowID 5, the returned URI is CONTENT_URI with "/5" appended.
			Uri newUri = ContentUris.withAppendedId(CONTENT_URI, rowID);
			getContext().getContentResolver().notifyChange(newUri, null);
			return newUri;
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		MyDarlingOpenHelper dbHelper = new MyDarlingOpenHelper(getContext(),
				MyDarlingDB.DB_NAME, null, MyDarlingDB.DB_VERSION, 6);
		database = dbHelper.getWritableDatabase();

		return (database != null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selectClause, String[] selectArgs,
			String sortOrder) {

		String sortString;

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(DB_TABLE);

		// TextUtils.isEmpty treats null and "" alike, so both get the newest-first order.
		if (TextUtils.isEmpty(sortOrder)) {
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
		// Any query exception is logged, and the method returns null, so callers must handle a
		// null cursor.
		try{
			mCursor = queryBuilder.query(database, projection, selectClause, selectArgs, null,
					null, sortString);
			mCursor.setNotificationUri(getContext().getContentResolver(), uri);
		}catch (Exception e){
			Log.e("MyDarlingProvider_Diary", "Query on " + DB_TABLE + " failed", e);
		}

		return mCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selectClause, String[] selectArgs) {
		int count = 0;
		
		// A bare column name gets "=?" appended, so "_id" with selectArgs {"7"} updates the row
		// whose _id is 7.
		selectClause = CalendarFactory.appendPlaceholder(selectClause, "=?");
		count = database.update(DB_TABLE, values, selectClause, selectArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
