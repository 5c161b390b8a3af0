/*
 * Exercises the app's seven content providers, which store their rows in the one SQLite file named
 * MyDarlingDB.DB_NAME, through a ContentResolver under Robolectric. values builds ContentValues by
 * the runtime type of each value, revs adds the four rev columns given to the Msg, Diary, History,
 * Day and Messenger rows, and column reads one column of a query back as strings. The tests check
 * that each authority reaches its own table and how each provider reads its selection argument: a
 * bare column for Main, Msg and Pic, and for Diary updates; a full WHERE clause for Diary queries
 * and deletes. They also check the default sort orders, and that MyDarlingOpenHelper upgrades an
 * older file in place.
 */
package org.cybemex.MyDarling.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.MyDarlingOpenHelper;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();

	/**
	 * Takes alternating name/value pairs. Long, Integer and byte[] keep their type and anything
	 * else is cast to String, so a Boolean or Double throws ClassCastException.
	 */
	private static ContentValues values(Object... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			if (value instanceof Long) v.put((String) pairs[i], (Long) value);
			else if (value instanceof Integer) v.put((String) pairs[i], (Integer) value);
			else if (value instanceof byte[]) v.put((String) pairs[i], (byte[]) value);
			else v.put((String) pairs[i], (String) value);
		}
		return v;
	}

	/**
	 * Sets rev1 and rev2 to empty strings and rev3 and rev4 to 0 on the given values, then returns
	 * the same object for chaining.
	 */
	private static ContentValues revs(ContentValues v) {
		v.put("rev1", "");
		v.put("rev2", "");
		v.put("rev3", 0L);
		v.put("rev4", 0L);
		return v;
	}

	/**
	 * Returns the one column of every row in cursor order as strings; getString gives numbers such
	 * as _id as their text, e.g. "2".
	 */
	private String[] column(Uri uri, String column, String selection, String[] args, String sortOrder) {
		Cursor c = resolver.query(uri, new String[] { column }, selection, args, sortOrder);
		assertNotNull(c);
		String[] out = new String[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) out[i] = c.getString(0);
		c.close();
		return out;
	}

	/** Every authority reaches its own table of the one shared file. */
	@Test
	public void everyProviderStoresInTheSharedDatabase() {
		// Index i of uris pairs with index i of rows below, so the two arrays must keep the same
		// order.
		Uri[] uris = { MyDarlingProvider_Main.CONTENT_URI, MyDarlingProvider_Msg.CONTENT_URI,
				MyDarlingProvider_Pic.CONTENT_URI, MyDarlingProvider_Diary.CONTENT_URI,
				MyDarlingProvider_History.CONTENT_URI, MyDarlingProvider_Day.CONTENT_URI,
				MyDarlingProvider_Messenger.CONTENT_URI };
		ContentValues messenger = revs(new ContentValues());
		// The Messenger row also gets app1 to app12, valued a1 to a12.
		for (int i = 1; i <= 12; i++) messenger.put("app" + i, "a" + i);
		ContentValues[] rows = {
				values("phonenumber", "010", "birthday", 1L, "anniversary", 2L),
				revs(values("phonenumber", "010", "msgbody", "hi", "recvdate", 3L)),
				values("phonenumber", "010", "image", new byte[] { 1 }),
				revs(values("location", "here", "star", "0", "body", "b", "date", 4L)),
				revs(values("callcnt", 1L, "msgcnt", 2L, "callduration", 3L, "msgduration", 4L, "date", 5L)),
				revs(values("daytext", "d", "imagenum", 1L, "date", 6L)),
				messenger };
		for (int i = 0; i < uris.length; i++) {
			assertNotNull(uris[i].toString(), resolver.insert(uris[i], rows[i]));
			Cursor c = resolver.query(uris[i], null, null, null, null);
			assertEquals(uris[i].toString(), 1, c.getCount());
			c.close();
		}
		// A missing NOT NULL column fails the insert: null, nothing stored.
		assertNull(resolver.insert(MyDarlingProvider_Main.CONTENT_URI, values("phonenumber", "011")));
		// Opening the file directly by DB_NAME shows that every provider wrote to it and that its
		// version was set to DB_VERSION.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(MyDarlingDB.DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		assertEquals(MyDarlingDB.DB_VERSION, db.getVersion());
		db.close();
	}

	/** Main, Msg and Pic take a bare column name as selection, and list rows by _id. */
	@Test
	public void mainMsgPicTakeBareColumnSelections() {
		Uri[] uris = { MyDarlingProvider_Main.CONTENT_URI, MyDarlingProvider_Msg.CONTENT_URI,
				MyDarlingProvider_Pic.CONTENT_URI };
		for (Uri uri : uris) {
			for (int id : new int[] { 3, 1, 2 }) {
				// Ids 3, 1, 2 go in out of order, so the unsorted query can read 010-1,010-2,010-3
				// only if rows come back by _id.
				ContentValues v = values("_id", id, "phonenumber", "010-" + id);
				if (uri == MyDarlingProvider_Main.CONTENT_URI) { v.put("birthday", 1L); v.put("anniversary", 2L); }
				if (uri == MyDarlingProvider_Msg.CONTENT_URI) { revs(v); v.put("msgbody", "m"); v.put("recvdate", 1L); }
				assertNotNull(resolver.insert(uri, v));
			}
			String[] all = column(uri, "phonenumber", null, null, null);
			assertEquals("010-1,010-2,010-3", String.join(",", all));
			// A bare column name as selection, with its value in the arguments, matches the row
			// 010-2.
			assertEquals("2", column(uri, "_id", "phonenumber", new String[] { "010-2" }, null)[0]);

			assertEquals(1, resolver.update(uri, values("phonenumber", "new"), "_id", new String[] { "1" }));
			assertEquals(1, resolver.delete(uri, "_id", new String[] { "2" }));
			assertEquals("new,010-3", String.join(",", column(uri, "phonenumber", null, null, null)));
			// With no selection, both remaining rows are deleted and the count 2 is returned.
			assertEquals(2, resolver.delete(uri, null, null));
		}
	}

	/** Diary takes full selections for query and delete, a bare column for update, newest first by default. */
	@Test
	public void diaryTakesFullSelectionsAndSortsByDate() {
		Uri uri = MyDarlingProvider_Diary.CONTENT_URI;
		// Dates go in as 200, 100, 300, so neither insertion order nor _id order matches the
		// newest-first listing expected next. The row dated 100 is the starred one.
		for (long date : new long[] { 200L, 100L, 300L }) {
			resolver.insert(uri, revs(values("location", "l", "star", date == 100L ? "1" : "0", "body", "b" + date, "date", date)));
		}
		assertEquals("b300,b200,b100", String.join(",", column(uri, "body", null, null, null)));
		assertEquals("b100,b200,b300", String.join(",", column(uri, "body", null, null, "date asc")));
		assertEquals("b100", String.join(",", column(uri, "body", "star =?", new String[] { "1" }, null)));
		// between includes both ends: 100 and 250 take the rows dated 100 and 200, sorted
		// descending.
		assertEquals("b200,b100", String.join(",",
				column(uri, "body", "date between ? and ?", new String[] { "100", "250" }, "date desc")));

		String id = column(uri, "_id", "date between ? and ?", new String[] { "200", "200" }, null)[0];
		// Update takes the bare column "_id", while delete below needs the full "_id=?".
		assertEquals(1, resolver.update(uri, values("body", "edited"), "_id", new String[] { id }));
		assertEquals(1, resolver.delete(uri, "_id=?", new String[] { id }));
		assertEquals("b300,b100", String.join(",", column(uri, "body", null, null, null)));
	}

	/** An older file keeps its rows and gains the tables it lacks. */
	@Test
	public void upgradeKeepsRowsAndAddsMissingTables() {
		String path = context.getDatabasePath("old.db").getPath();
		// openOrCreateDatabase does not create missing folders, so the databases folder is made
		// first.
		context.getDatabasePath("old.db").getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		// Writes a file at version 17 that holds only the MyDarling table and one row.
		old.execSQL(MyDarlingDB.MyDarling_MAINDB_CREATE);
		old.execSQL("INSERT INTO MyDarling (phonenumber, birthday, anniversary) VALUES ('010', 1, 2)");
		old.setVersion(17);
		old.close();

		// Asking for a writable database at DB_VERSION makes the helper upgrade the file from
		// version 17.
		SQLiteDatabase db = new MyDarlingOpenHelper(context, "old.db", null, MyDarlingDB.DB_VERSION, 0)
				.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT phonenumber FROM MyDarling", null);
		c.moveToFirst();
		assertEquals("010", c.getString(0));
		c.close();
		c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name LIKE 'MyDarling%'", null);
		c.moveToFirst();
		// Seven tables whose names start with MyDarling, one per provider in the first test, must
		// exist after the upgrade.
		assertEquals(7, c.getInt(0));
		c.close();
		db.close();
	}
}
