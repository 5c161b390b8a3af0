package org.cybemex.MyDarling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import org.robolectric.RuntimeEnvironment;
import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;
import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiaryWriteJobsTest {
    /** The device's contacts app: every number belongs to contact 7. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            c.addRow(new Object[]{7});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    Context ctx;

    @Before
    public void setUp() {
        Host.boot();
        ctx = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContentValues v = new ContentValues();
        v.put("phonenumber", "01012345678");
        v.put("birthday", 0L);
        v.put("anniversary", System.currentTimeMillis() - 100L * 86400000L);
        ctx.getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, v);
    }

    @Test
    public void writeNew() {
        Intent i = new Intent(ctx, DiaryEdit.class).putExtra("Type", "New");
        DiaryEdit e = Robolectric.buildActivity(DiaryEdit.class, i).setup().get();
        e.bodyEdit.setText("hello");
        e.doneButton.performClick();
        Cursor c = ctx.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
    }
}
