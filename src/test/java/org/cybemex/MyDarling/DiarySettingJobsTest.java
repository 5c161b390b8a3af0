/*
 * Exercises the diary's settings tab. Each test opens MyDarlingDiary, pages to index 4 and clicks
 * a setting row by its position. It then checks the PIN stored in shared preferences, started
 * intents, toasts and the diary rows held by the provider. Deleting, backup and restore finish off
 * the main thread, so waitFor polls a condition while idling the main looper. restore points the
 * app at a local Drive stub through a system property, and always clears that property and stops
 * the stub.
 */
package org.cybemex.MyDarling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.KeyboardView;
import android.os.Environment;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;
import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.cybemex.drivestub.DriveStubServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The diary's settings tab. */
@RunWith(RobolectricTestRunner.class)
public class DiarySettingJobsTest {

	/**
	 * Used by every helper that needs the resolver, string resources or preferences.
	 */
	final Context app = RuntimeEnvironment.getApplication();

	/** A profile (partner's number and dates), as MyDarlingMain stores it. */
	static void profile(Context app) {
		// The contact carries the same number as the profile row inserted below.
		ContactsFixture.install("7", "01012345678", "Darling");
		ContentValues v = new ContentValues();
		v.put("phonenumber", "01012345678");
		v.put("birthday", 631152000000L);
		v.put("anniversary", 1262304000000L);
		app.getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, v);
	}

	/**
	 * A null image stores SQL NULL, which diaries() shows as "-".
	 */
	static void diary(Context app, String body, long date, byte[] image) {
		ContentValues v = new ContentValues();
		v.put("location", "Seoul");
		v.put("star", "0");
		v.put("body", body);
		v.put("date", date);
		v.put("rev1", "2");
		v.put("rev2", "3");
		v.put("rev3", 1L);
		v.put("rev4", 2L);
		v.put("image", image);
		app.getContentResolver().insert(MyDarlingProvider_Diary.CONTENT_URI, v);
	}

	/** body -> image of every diary, by date. */
	static List<String> diaries(Context app) {
		// Each diary gives one "body:image" entry, oldest first, with the blob read as text, so a
		// row saved with "png".getBytes() reads "second:png".
		List<String> out = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI,
				new String[] { "body", "image" }, null, null, "date asc")) {
			while (c.moveToNext()) out.add(c.getString(0) + ":" + (c.isNull(1) ? "-" : new String(c.getBlob(1))));
		}
		return out;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of a 10 ms sleep plus a looper idle, about five seconds in all. The
		// condition is checked once more at the end so that a timeout fails with the last toast in
		// the message.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out; last toast " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
	}

	static boolean toast(int id) {
		// False when no toast has been shown, since a null latest toast never equals the string.
		return RuntimeEnvironment.getApplication().getString(id).equals(ShadowToast.getTextOfLatestToast());
	}

	/** Opens the diary on its settings tab. */
	static ActivityController<MyDarlingDiary> openSettings() {
		ActivityController<MyDarlingDiary> c = Robolectric.buildActivity(MyDarlingDiary.class).setup();
		((ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(4);
		ShadowLooper.idleMainLooper();
		return c;
	}

	static void clickRow(MyDarlingDiary diary, int row) {
		ListView list = diary.settingFragment.settingListView;
		// The row's view is built from the adapter and its position is passed as both position and
		// id. Idling afterwards lets the resulting dialog or started activity appear.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ShadowLooper.idleMainLooper();
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	File backupFile() {
		// Backup writes this file and restore reads it; the restore test deletes it to reach the
		// no-file case.
		return new File(app.getExternalFilesDir(null), "MyDarling_BackupDiaries.db");
	}

	int pin() {
		// -1 means no PIN is stored.
		return app.getSharedPreferences("MyDarlingSharedPref", Context.MODE_PRIVATE).getInt("DiaryPasswd", -1);
	}

	/** Opens the PIN screen the settings row started. */
	static DiarySetPassword pinScreen(MyDarlingDiary diary) {
		Intent started = shadowOf(diary).getNextStartedActivity();
		assertEquals(DiarySetPassword.class.getName(), started.getComponent().getClassName());
		// The screen is built from the intent the row started, so it runs in the mode that intent
		// carries.
		return Robolectric.buildActivity(DiarySetPassword.class, started).setup().get();
	}

	/** Types on the screen's PIN pad. */
	static void type(DiarySetPassword screen, String digits) {
		// getOnKeyboardActionListener is protected on KeyboardView, so it is called by reflection.
		// Each digit's char code, such as 48 for '0', is passed both as the key and as its code
		// array.
		KeyboardView.OnKeyboardActionListener keys =
				ReflectionHelpers.callInstanceMethod(screen.keyboardView, "getOnKeyboardActionListener");
		for (char d : digits.toCharArray()) keys.onKey(d, new int[] { d });
	}

	@Before
	public void setUp() {
		Host.boot();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
		profile(app);
	}

	@Test
	public void setPin() {
		MyDarlingDiary diary = openSettings().get();
		clickRow(diary, 0);
		DiarySetPassword screen = pinScreen(diary);
		// The same four digits are entered twice; the PIN is kept as an int, so "0427" is stored
		// as 427.
		type(screen, "0427");
		type(screen, "0427");
		assertEquals(427, pin());
		assertTrue(screen.isFinishing());
		assertTrue(toast(R.string.diarypasswd_set_ok));
	}

	/** Rules of the PIN: four digits act, a mismatch asks again, the old PIN guards a change. */
	@Test
	public void pinRules() {
		MyDarlingDiary diary = openSettings().get();
		clickRow(diary, 0);
		DiarySetPassword screen = pinScreen(diary);
		// Three digits keep mode 100; the fourth moves to confirmation, mode 101.
		type(screen, "123");
		assertEquals(100, screen.mode);
		type(screen, "4");
		assertEquals(101, screen.mode);
		// A confirmation that differs shows the error and stores nothing. The screen then accepts
		// a matching "1234" as the confirmation.
		type(screen, "1235");
		assertEquals(app.getString(R.string.diarypasswd_error), screen.messageText.getText().toString());
		assertEquals(-1, pin());
		type(screen, "1234");
		assertEquals(1234, pin());

		// with a PIN stored, the same row first asks for it (mode 102)
		clickRow(diary, 0);
		screen = pinScreen(diary);
		assertEquals(102, screen.mode);
		// A wrong current PIN shows the error. The right one returns to mode 100, and the new PIN
		// entered twice replaces the old one.
		type(screen, "9999");
		assertEquals(app.getString(R.string.diarypasswd_error), screen.messageText.getText().toString());
		type(screen, "1234");
		assertEquals(100, screen.mode);
		type(screen, "5678");
		type(screen, "5678");
		assertEquals(5678, pin());
	}

	/** Removing the PIN takes the stored PIN; with none stored the screen only says so. */
	@Test
	public void removePin() {
		app.getSharedPreferences("MyDarlingSharedPref", Context.MODE_PRIVATE).edit().putInt("DiaryPasswd", 2468).commit();
		MyDarlingDiary diary = openSettings().get();
		// Row 1 opens the screen in mode 103. A wrong PIN leaves the stored PIN and keeps the
		// screen open.
		clickRow(diary, 1);
		DiarySetPassword screen = pinScreen(diary);
		assertEquals(103, screen.mode);
		type(screen, "1357");
		assertEquals(2468, pin());
		assertFalse(screen.isFinishing());
		type(screen, "2468");
		assertEquals(-1, pin());
		assertTrue(screen.isFinishing());
		assertTrue(toast(R.string.diarypasswd_release_ok));

		// with none stored the screen closes in onCreate (so it is only created)
		clickRow(diary, 1);
		screen = Robolectric.buildActivity(DiarySetPassword.class, shadowOf(diary).getNextStartedActivity()).create().get();
		assertTrue(screen.isFinishing());
		assertTrue(toast(R.string.diarypasswd_already_release));
	}

	/** The forgotten-PIN mail, from the settings row and from the PIN screen's button. */
	@Test
	public void forgottenPinMail() {
		MyDarlingDiary diary = openSettings().get();
		// With no PIN stored, row 2 only shows the toast and starts nothing.
		clickRow(diary, 2);
		assertTrue(toast(R.string.diarypasswd_already_release));
		assertNull(shadowOf(diary).getNextStartedActivity());

		app.getSharedPreferences("MyDarlingSharedPref", Context.MODE_PRIVATE).edit().putInt("DiaryPasswd", 1234).commit();
		clickRow(diary, 2);
		// With a PIN stored, the mail is an ACTION_SEND whose selector is ACTION_SENDTO on
		// "mailto:", with a fixed subject and recipient. The text ends in an encrypted PIN line.
		Intent mail = shadowOf(diary).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Intent.ACTION_SENDTO, mail.getSelector().getAction());
		assertEquals("mailto:", mail.getSelector().getDataString());
		assertEquals("DiaryPassword Inquiry", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] { "inquiry@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nEncrypted Password:1553\n"));

		// The mode 104 screen's confirm button builds the same mail text and selector as the
		// settings row.
		Intent lock = new Intent(app, DiarySetPassword.class).putExtra("mode", 104);
		DiarySetPassword screen = Robolectric.buildActivity(DiarySetPassword.class, lock).setup().get();
		screen.confirmButton.performClick();
		Intent fromScreen = shadowOf(screen).getNextStartedActivity();
		assertEquals(mail.getStringExtra(Intent.EXTRA_TEXT), fromScreen.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(mail.getSelector().getDataString(), fromScreen.getSelector().getDataString());
	}

	/** Delete all diaries after the warning; the diary screen closes. */
	@Test
	public void deleteAll() throws Exception {
		diary(app, "first", 1700000000000L, null);
		diary(app, "second", 1700100000000L, "png".getBytes());
		MyDarlingDiary diary = openSettings().get();
		// Row 3 deletes after the warning is confirmed. The work ends off the main thread, so the
		// test waits for the diary screen to finish before reading the provider.
		clickRow(diary, 3);
		confirm();
		waitFor(diary::isFinishing);
		assertEquals(0, diaries(app).size());
		assertTrue(toast(R.string.delete_complete));
	}

	/** Back the diaries up to the file; then the Google sign-in for Drive is asked (declined here). */
	@Test
	public void backup() throws Exception {
		diary(app, "first", 1700000000000L, null);
		diary(app, "second", 1700100000000L, "png".getBytes());
		MyDarlingDiary diary = openSettings().get();
		// Row 5 backs up after confirmation. After the success toast, a sign-in is started for
		// result 103, and a cancelled result still leaves the file written.
		clickRow(diary, 5);
		confirm();
		waitFor(() -> toast(R.string.backupdiary_success));
		ShadowActivity.IntentForResult signIn = shadowOf(diary).getNextStartedActivityForResult();
		assertEquals(103, signIn.requestCode);
		shadowOf(diary).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		List<String> rows = new ArrayList<>();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(backupFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("select body, image from MyDarlingDiary order by date", null)) {
			while (c.moveToNext()) rows.add(c.getString(0) + ":" + (c.isNull(1) ? "-" : new String(c.getBlob(1))));
		}
		assertEquals(List.of("first:-", "second:png"), rows);
		// The progress dialog is closed once the backup is done.
		assertFalse(diary.settingFragment.progressDialog.isShowing());
	}

	/** Restore replaces the diaries with the backup's rows, with and without image (fetched from Drive). */
	@Test
	public void restore() throws Exception {
		// The property set below points the app's Drive calls at the local stub.
		DriveStubServer drive = new DriveStubServer(0).start();
		System.setProperty("mydarling.drive.rooturl", drive.rootUrl());
		try {
			diary(app, "first", 1700000000000L, null);
			diary(app, "second", 1700100000000L, "png".getBytes());
			MyDarlingDiary diary = openSettings().get();
			clickRow(diary, 5);
			confirm();
			waitFor(() -> shadowOf(diary).peekNextStartedActivityForResult() != null);
			// Sign-in is accepted this time, so the backup also goes to the stub; the wait is for
			// one stored file and the dialog to close.
			DriveJobsTest.signIn(diary, 103, true);
			waitFor(() -> drive.files().size() == 1 && !diary.settingFragment.progressDialog.isShowing());

			// The provider is emptied and a "later" diary added, so the restore must replace rows,
			// not merge them.
			app.getContentResolver().delete(MyDarlingProvider_Diary.CONTENT_URI, null, null);
			diary(app, "later", 1700200000000L, null);
			clickRow(diary, 6);
			confirm();
			waitFor(() -> toast(R.string.restorediary_success));
			assertEquals(List.of("first:-", "second:png"), diaries(app));
			waitFor(() -> !diary.settingFragment.progressDialog.isShowing());
			// Restoring from the local file starts no sign-in.
			assertNull(shadowOf(diary).peekNextStartedActivityForResult());

			// A backup without diaries: the message, and the diaries stay.
			SQLiteDatabase empty = SQLiteDatabase.openOrCreateDatabase(backupFile(), null);
			empty.execSQL("delete from MyDarlingDiary");
			empty.close();
			clickRow(diary, 6);
			confirm();
			waitFor(() -> toast(R.string.no_diary));
			assertEquals(List.of("first:-", "second:png"), diaries(app));
			waitFor(() -> !diary.settingFragment.progressDialog.isShowing());

			// No backup file on the device: the message, then the backup is asked of Google Drive.
			assertTrue(new File(app.getExternalFilesDir(null), "MyDarling_BackupDiaries.db").delete());
			// Without the local file, the nobackupfile2 toast comes first and then a sign-in for
			// result 104, which asks Drive for the backup.
			clickRow(diary, 6);
			confirm();
			waitFor(() -> toast(R.string.nobackupfile2));
			waitFor(() -> shadowOf(diary).peekNextStartedActivityForResult() != null);
			assertEquals(104, shadowOf(diary).getNextStartedActivityForResult().requestCode);
		} finally {
			System.clearProperty("mydarling.drive.rooturl");
			drive.stop();
		}
	}
}
