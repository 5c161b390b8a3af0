package org.cybemex.MyDarling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.cybemex.MyDarling.db.MyDarlingProvider_Messenger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessengerJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void profile() {
		Host.boot();
		ContactsFixture.install("7", "01012345678", "Jane Doe");
		ContentValues v = new ContentValues();
		v.put("phonenumber", "01012345678");
		v.put("birthday", 631152000000L);
		v.put("anniversary", 1262304000000L);
		context.getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, v);
	}

	@Test
	public void namesSavedFromMain() {
		MyDarlingMain main = Robolectric.buildActivity(MyDarlingMain.class).setup().get();
		assertEquals(context.getString(R.string.messenger_unlinked), main.messengerButton.getText().toString());
		main.messengerButton.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		MyDarlingMessengerInfo info = Robolectric.buildActivity(MyDarlingMessengerInfo.class, next).setup().get();
		assertEquals("Jane Doe", info.contactEdit1.getText().toString());
		info.contactEdit3.setText(" Janie ");
		info.saveButton.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		Cursor c = context.getContentResolver().query(MyDarlingProvider_Messenger.CONTENT_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Janie", c.getString(3));
		c.close();
	}
}
