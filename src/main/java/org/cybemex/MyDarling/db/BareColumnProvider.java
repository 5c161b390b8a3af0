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
 * The shape of the Main, Msg and Pic providers: one table of the shared database, where delete, query
 * and update take the selection as a bare column name (as in MyDarlingProvider_Messenger), turned into
 * "column=?" with one matching selectArg. A subclass names its table, URI and helper mode.
 */
public abstract class BareColumnProvider extends ContentProvider {
	private final String table;
	private final Uri contentUri;
	private final int mode;

	protected BareColumnProvider(String table, Uri contentUri, int mode) {
		this.table = table;
		this.contentUri = contentUri;
		this.mode = mode;
	}

	public SQLiteDatabase database;

	@Override
	public int delete(Uri uri, String selectClause, String[] selectArgs) {
		int rowsAffected = 0;

		// A bare column name with one selectArg becomes "column=?". A null selection deletes all
		// rows.
		if (selectClause != null) {
			selectClause = selectClause + "=?";
		} else {
			selectClause = null;
		}

		rowsAffected = database.delete(table, selectClause, selectArgs);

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
		
		long rowID = database.insert(table, "history_hack", values);

		// Failure yields -1, so the method returns null and sends no notification.
		if (rowID >= 0) {
			Uri newUri = ContentUris.withAppendedId(contentUri, rowID);
			getContext().getContentResolver().notifyChange(newUri, null);
			return newUri;
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		MyDarlingOpenHelper dbHelper = new MyDarlingOpenHelper(getContext(),
				MyDarlingDB.DB_NAME, null, MyDarlingDB.DB_VERSION, mode);
		database = dbHelper.getWritableDatabase();

		return (database != null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selectClause, String[] selectArgs,
			String sortOrder) {

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(table);

		String sortString;

		// These tables have no date column, so the fallback is "_id ASC".
		if (TextUtils.isEmpty(sortOrder)) {
			sortString = MyDarlingDB.DEFAULT_SORT_ORDER;
		}else{
			sortString = sortOrder;
		}

		// Same rule as delete: a column name plus one matching selectArg, turned into "column=?".
		if (selectClause != null) {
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
			Log.e(getClass().getSimpleName(), "Query on " + table + " failed", e);
		}

		return mCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selectClause, String[] selectArgs) {
		int count = 0;

		// Same bare-column rule as delete and query.
		selectClause = CalendarFactory.appendPlaceholder(selectClause, "=?");
		count = database.update(table, values, selectClause, selectArgs);

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
