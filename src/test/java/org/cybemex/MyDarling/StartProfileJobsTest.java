package org.cybemex.MyDarling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartProfileJobsTest {

	/** The phone's contacts app with one contact, the darling. */
	public static class Contacts extends ContentProvider {
		static final long ID = 7;
		static final String NAME = "Jenny", NUMBER = "010-1234-5678";

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String last = uri.getLastPathSegment();
			boolean match = uri.getPathSegments().get(0).equals("phone_lookup")
					? last.replaceAll("[^0-9]", "").equals(NUMBER.replaceAll("[^0-9]", ""))
					: last.equals(String.valueOf(ID));
			String[] cols = projection != null ? projection : new String[] { "_id", "display_name", "data1" };
			MatrixCursor c = new MatrixCursor(cols);
			if (match) {
				Object[] row = new Object[cols.length];
				for (int i = 0; i < cols.length; i++)
					row[i] = cols[i].equals("_id") ? ID : cols[i].equals("display_name") ? NAME : NUMBER;
				c.addRow(row);
			}
			return c;
		}
	}

	@Before
	public void setUp() {
		Host.boot();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	static void storeProfile(String number, long birthday, long anniversary) {
		ContentValues v = new ContentValues();
		v.put("phonenumber", number);
		v.put("birthday", birthday);
		v.put("anniversary", anniversary);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, v);
	}

	static Intent touchIntro() {
		MyDarlingIntro intro = Robolectric.buildActivity(MyDarlingIntro.class).setup().get();
		intro.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	@Test
	public void explore() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
		storeProfile("01012345678", 700000000000L, 1500000000000L);
		Intent next = touchIntro();
		MyDarlingInfo info = Robolectric.buildActivity(MyDarlingInfo.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("menu name " + info.mMenuText.getText());
		android.widget.ListView lv = info.mMenuListView;
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			if (!(lv.getAdapter().getItem(p) instanceof Menu_Info)) continue;
			shadowOf(lv).performItemClick(p);
			Intent it = shadowOf(info).getNextStartedActivity();
			System.out.println("item " + p + " -> " + it);
			if (it == null || it.getComponent() == null) continue;
			try {
				Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(it.getComponent().getClassName()), it).setup().get();
				ShadowLooper.idleMainLooper();
				System.out.println("  started " + a.getClass().getSimpleName() + " finishing=" + a.isFinishing() + " next=" + shadowOf(a).getNextStartedActivity()
					+ " ad=" + a.findViewById(R.id.gadView));
			} catch (Throwable t) {
				System.out.println("  FAILED " + t);
				t.printStackTrace(System.out);
			}
		}
	}
}
