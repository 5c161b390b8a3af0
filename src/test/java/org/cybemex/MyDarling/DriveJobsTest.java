/*
 * Runs the settings screen's and the D-day screen's Drive backup and restore from start to finish.
 * Each test seeds rows through the content providers, then taps the screen's row or button. It
 * answers the confirmation and the sign-in the screen starts, then polls the server's stored files
 * or the toasts until the background work shows its result. setUp gives the app a new
 * DriveStubServer through a system property before any screen opens. tearDown lets background work
 * end before it clears the property and stops the server.
 */
package org.cybemex.MyDarling;

import static org.cybemex.MyDarling.DiarySettingJobsTest.clickRow;
import static org.cybemex.MyDarling.DiarySettingJobsTest.confirm;
import static org.cybemex.MyDarling.DiarySettingJobsTest.diaries;
import static org.cybemex.MyDarling.DiarySettingJobsTest.diary;
import static org.cybemex.MyDarling.DiarySettingJobsTest.openSettings;
import static org.cybemex.MyDarling.DiarySettingJobsTest.toast;
import static org.cybemex.MyDarling.DiarySettingJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;
import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;
import org.cybemex.drivestub.DriveStubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Google Drive backup and restore of diaries and D-days, against the Drive stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DriveJobsTest {
	/**
	 * File names used in the app's external files folder and on the server alike; local and
	 * onDrive look up the two copies by these names.
	 */
	static final String DIARIES = "MyDarling_BackupDiaries.db";
	static final String DDAYS = "MyDarling_BackupDdays.db";

	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * A new server each test, started in setUp and stopped in tearDown, or earlier by the failure
	 * tests.
	 */
	DriveStubServer drive;

	@Before
	public void setUp() throws Exception {
		// Boot comes first, since it resets the library singletons and cached providers that the
		// previous test's application left behind.
		Host.boot();
		// Reports external storage as mounted before any screen opens; local() reads the backup
		// files from getExternalFilesDir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DiarySettingJobsTest.profile(app);
		drive = new DriveStubServer(0).start();
		// Publishes this server's root URL under mydarling.drive.rooturl for the length of the
		// test; tearDown clears it again.
		System.setProperty("mydarling.drive.rooturl", drive.rootUrl());
	}

	@After
	public void tearDown() throws InterruptedException {
		// Settling first lets uploads or downloads still running end while the server is up,
		// before the property is cleared and the server stopped.
		Host.settle();
		System.clearProperty("mydarling.drive.rooturl");
		drive.stop();
	}

	/** Answers the Google sign-in the screen started, as the sign-in does (data null: it failed). */
	static void signIn(Activity screen, int requestCode, boolean ok) throws InterruptedException {
		// A restore starts the sign-in from its background task's post.
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		// getNext removes the started request, so each call answers exactly one sign-in, and the
		// asserted request code tells which flow started it.
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// With ok true the result carries the started intent's extras back; with ok false it is an
		// empty Intent, which the screens turn into google_account_error.
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, ok ? new Intent().putExtras(started.intent) : new Intent());
	}

	File local(String name) {
		return new File(app.getExternalFilesDir(null), name);
	}

	List<DriveStubServer.StoredFile> onDrive(String name) {
		List<DriveStubServer.StoredFile> out = new ArrayList<>();
		// Collects every stored file with this name, so a test can check that a backup replaced
		// the older copy rather than adding a second one.
		for (DriveStubServer.StoredFile f : drive.files()) if (f.name.equals(name)) out.add(f);
		return out;
	}

	/** Back up to Drive (replacing the older copy), then on a device without the file restore from it. */
	@Test
	public void diariesThroughDrive() throws Exception {
		// The older copy is five bytes, so the wait below, for exactly one file longer than five
		// bytes, holds only once the upload has replaced it.
		drive.put(DIARIES, "older".getBytes());
		// One diary with image bytes and one without, so the restore checks both forms,
		// "first:img" and "second:-".
		diary(app, "first", 1700000000000L, "img".getBytes());
		diary(app, "second", 1700100000000L, null);
		MyDarlingDiary screen = openSettings().get();
		// Settings row 5 starts the Drive backup and row 6 the Drive restore, with request codes
		// 103 and 104.
		clickRow(screen, 5);
		confirm();
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		signIn(screen, 103, true);
		waitFor(() -> onDrive(DIARIES).size() == 1 && onDrive(DIARIES).get(0).content.length > 5);
		// The uploaded content must equal the local backup file byte for byte, so the file written
		// locally is the one sent.
		assertArrayEquals(Files.readAllBytes(local(DIARIES).toPath()), onDrive(DIARIES).get(0).content);
		// Waiting for the progress dialog to close keeps the restore from starting while the
		// backup is still finishing.
		waitFor(() -> !screen.settingFragment.progressDialog.isShowing());

		// Both the rows and the local file are removed, so the restore can only bring the diaries
		// back by downloading them from the server.
		app.getContentResolver().delete(MyDarlingProvider_Diary.CONTENT_URI, null, null);
		assertTrue(local(DIARIES).delete());
		clickRow(screen, 6);
		confirm();
		signIn(screen, 104, true);
		waitFor(() -> toast(R.string.restorediary_success));
		assertEquals(List.of("first:img", "second:-"), diaries(app));
	}

	/** Nothing on Drive; a failed sign-in; Drive unreachable. The diaries stay. */
	@Test
	public void diaryDriveFailures() throws Exception {
		// The failures run in this order because stopping the server lasts for the rest of the
		// test, so the unreachable case must come last.
		diary(app, "kept", 1700000000000L, null);
		MyDarlingDiary screen = openSettings().get();
		clickRow(screen, 6);
		confirm();
		// The sign-in succeeds but the server holds no diary backup, so the restore ends with
		// nobackupincloud.
		signIn(screen, 104, true);
		waitFor(() -> toast(R.string.nobackupincloud));

		clickRow(screen, 6);
		confirm();
		signIn(screen, 104, false);
		waitFor(() -> toast(R.string.google_account_error));

		// With the server stopped the request fails after a good sign-in, which the screen reports
		// as drive_error.
		drive.stop();
		clickRow(screen, 6);
		confirm();
		signIn(screen, 104, true);
		waitFor(() -> toast(R.string.drive_error));
		// None of the three failures removes or changes the diary that was there.
		assertEquals(List.of("kept:-"), diaries(app));
	}

	static void dday(Context app, String text, long date) {
		// Only text and date vary between D-days; the other columns take the same values in every
		// row these tests insert.
		ContentValues v = new ContentValues();
		v.put("daytext", text);
		v.put("imagenum", 2L);
		v.put("date", date);
		v.put("rev1", "0");
		v.put("rev2", "4");
		v.put("rev3", 2L);
		v.put("rev4", 1L);
		app.getContentResolver().insert(MyDarlingProvider_Day.CONTENT_URI, v);
	}

	List<String> ddays() {
		List<String> out = new ArrayList<>();
		// Sorted by date, so the restored list has a fixed order: "first met", with the earlier
		// date, before "trip".
		try (Cursor c = app.getContentResolver().query(MyDarlingProvider_Day.CONTENT_URI, new String[] { "daytext" }, null, null, "date")) {
			while (c.moveToNext()) out.add(c.getString(0));
		}
		return out;
	}

	/** The D-day screen's backup/restore button, then the choice (0 backup, 1 restore) and the warning. */
	static void backupRestore(MyDarlingLoveday screen, int choice) {
		screen.backupRestoreButton.performClick();
		// Idling runs what the click posted, so the choice dialog is showing before clickOnItem
		// picks from it.
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		// Runs the choice's effects so the warning is up for confirm to answer.
		ShadowLooper.idleMainLooper();
		confirm();
	}

	/** D-days go to Drive (replacing the older copy) and come back on a device without the file. */
	@Test
	public void ddaysThroughDrive() throws Exception {
		// Same five-byte older copy as on the diary side, so the wait needs one file longer than
		// five bytes.
		drive.put(DDAYS, "older".getBytes());
		dday(app, "trip", 1600000000000L);
		dday(app, "first met", 1500000000000L);
		MyDarlingLoveday screen = Robolectric.buildActivity(MyDarlingLoveday.class).setup().get();
		backupRestore(screen, 0);
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		// The D-day screen's backup asks sign-in with request code 98 and its restore with 99.
		signIn(screen, 98, true);
		waitFor(() -> onDrive(DDAYS).size() == 1 && onDrive(DDAYS).get(0).content.length > 5);
		assertArrayEquals(Files.readAllBytes(local(DDAYS).toPath()), onDrive(DDAYS).get(0).content);
		waitFor(() -> !screen.progressDialog.isShowing());

		app.getContentResolver().delete(MyDarlingProvider_Day.CONTENT_URI, null, null);
		assertTrue(local(DDAYS).delete());
		backupRestore(screen, 1);
		signIn(screen, 99, true);
		// The restore counts as done once both rows are back and the progress dialog is gone.
		waitFor(() -> ddays().size() == 2 && !screen.progressDialog.isShowing());
		assertEquals(List.of("first met", "trip"), ddays());
	}

	/** Nothing on Drive; a failed sign-in; Drive unreachable during the upload. */
	@Test
	public void ddayDriveFailures() throws Exception {
		// Unlike the diary side, the unreachable case here hits the upload, not the download; the
		// row stays in both.
		dday(app, "trip", 1600000000000L);
		MyDarlingLoveday screen = Robolectric.buildActivity(MyDarlingLoveday.class).setup().get();
		backupRestore(screen, 1);
		signIn(screen, 99, true);
		waitFor(() -> toast(R.string.nobackupincloud));

		backupRestore(screen, 1);
		signIn(screen, 99, false);
		waitFor(() -> toast(R.string.google_account_error));

		drive.stop();
		backupRestore(screen, 0);
		// The backup's sign-in is started from its background task, so the test waits until it is
		// requested.
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		signIn(screen, 98, true);
		waitFor(() -> toast(R.string.drive_error));
		assertEquals(List.of("trip"), ddays());
	}
}
