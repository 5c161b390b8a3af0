package org.cybemex.MyDarling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.cybemex.MyDarling.db.MyDarlingDB;
import org.cybemex.MyDarling.db.MyDarlingProvider_Day;
import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The D-day screen, its file backup and restore and its close broadcast. */
@RunWith(RobolectricTestRunner.class)
public class DdayListJobsTest {
	static final long DAY = 86400000L;
	static final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final TimeZone zone = TimeZone.getDefault();

	/** A device with the darling's profile stored, as MyDarlingMain leaves it. */
	static void profile() {
		Host.boot();
		ContactsFixture.install("7", "01012345678", "Darling");
		ContentValues v = new ContentValues();
		v.put("phonenumber", "01012345678");
		v.put("birthday", 0L);
		v.put("anniversary", 0L);
		resolver.insert(MyDarlingProvider_Main.CONTENT_URI, v);
	}

	/** Today at 12:12:12.000 (the time the screen counts from) moved by the given days. */
	static long noon(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 12);
		c.set(Calendar.SECOND, 12);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	static long day(String text, long date, String rev2, long rev3, long rev4) {
		ContentValues v = new ContentValues();
		v.put("daytext", text);
		v.put("imagenum", 2);
		v.put("date", date);
		v.put("rev1", "0");
		v.put("rev2", rev2);
		v.put("rev3", rev3);
		v.put("rev4", rev4);
		return Long.parseLong(resolver.insert(MyDarlingProvider_Day.CONTENT_URI, v).getLastPathSegment());
	}

	/** Column of the D-day rows, in _id order. */
	static List<String> stored(String column) {
		List<String> out = new ArrayList<>();
		Cursor c = resolver.query(MyDarlingProvider_Day.CONTENT_URI, new String[] { column }, null, null, "_id asc");
		while (c.moveToNext()) out.add(c.getString(0));
		c.close();
		return out;
	}

	static MyDarlingLoveday open(Intent intent) {
		MyDarlingLoveday a = Robolectric.buildActivity(MyDarlingLoveday.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** Each list row as the adapter draws it: "text day". */
	static List<String> rows(MyDarlingLoveday a) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.list.getAdapter().getCount(); i++) {
			View row = a.list.getAdapter().getView(i, null, a.list);
			out.add(((TextView) row.findViewById(R.id.loveday_text)).getText() + " "
					+ ((TextView) row.findViewById(R.id.loveday_day)).getText());
		}
		return out;
	}

	static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void confirm(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Runs the main looper until the condition holds (a background task posts to it). */
	static void until(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
		assertTrue(done.getAsBoolean());
	}

	/** The date picker of the input dialog: picks the date and confirms. */
	static void pick(MyDarlingLoveday a, long time) {
		a.dateButton.performClick();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		a.datePicker.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		a.datePicker.findViewById(R.id.btnConfirm).performClick();
	}

	@Before
	public void setUp() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		profile();
	}

	@After
	public void tearDown() throws InterruptedException {
		Host.settle();
		TimeZone.setDefault(zone);
	}

	// The sliding menu's D-day item opens the list; the expired one-time day is dropped.
	@Test
	public void menuOpensTheListAndExpiredOneTimeDaysGo() {
		day("trip", noon(3), "4", 1, 1);
		day("exam", noon(-3), "4", 1, 1);
		day("met", noon(-10), "3", 2, 1);
		MyDarlingLoveday_DeleteList other = Robolectric.buildActivity(MyDarlingLoveday_DeleteList.class).setup().get();
		ListView menu = other.mMenuListView;
		int position = -1;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			Object item = menu.getAdapter().getItem(i);
			if (item instanceof Menu_Info && ((Menu_Info) item).getID() == 9) position = i;
		}
		shadowOf(menu).performItemClick(position);
		Intent next = shadowOf(other).getNextStartedActivity();
		assertEquals(MyDarlingLoveday.class.getName(), next.getComponent().getClassName());

		MyDarlingLoveday a = open(next);
		assertEquals(Arrays.asList("D-day ", "trip D-3", "D+day ", "met D+10"), rows(a));
		assertEquals(Arrays.asList("trip", "met"), stored("daytext"));
	}

	// A widget's dayID extra selects that row and makes it blink.
	@Test
	public void dayIdExtraSelectsAndBlinksTheRow() {
		day("a", noon(1), "4", 1, 1);
		long id = day("b", noon(5), "4", 1, 1);
		MyDarlingLoveday a = Robolectric.buildActivity(MyDarlingLoveday.class,
				new Intent().putExtra("dayID", (int) id)).setup().get();
		assertEquals(2, a.selectedPosition);
		assertEquals(-1, a.dayId);
		View row = a.getViewByPosition(2, a.list);
		assertEquals(5, shadowOf(row).getAnimations().get(0).getRepeatCount());
	}

	// The new-day dialog with its checks; only a valid day is stored.
	@Test
	public void addChecksTheDateAndStoresTheDay() {
		MyDarlingLoveday a = open(null);
		a.findViewById(R.id.new_day).performClick();
		AlertDialog d = latest();
		assertTrue(d.isShowing());
		assertEquals(R.id.CheckBox11, a.repeatGroup.getCheckedRadioButtonId());
		assertTrue(a.secondCheck.isChecked());
		a.dayText.setText("trip");
		a.typeGroup.check(R.id.CheckBox03);
		a.firstCheck.setChecked(true);

		// Counting up from a day still to come.
		a.repeatGroup.check(R.id.CheckBox12);
		assertEquals(View.INVISIBLE, a.optionLayout.getVisibility());
		pick(a, noon(4));
		confirm(d);
		assertEquals(text(R.string.loveday_typeerror), toast());
		// A one-time day already past.
		a.repeatGroup.check(R.id.CheckBox11);
		assertEquals(View.VISIBLE, a.optionLayout.getVisibility());
		a.secondCheck.setChecked(false);
		pick(a, noon(-4));
		confirm(d);
		assertEquals(text(R.string.loveday_peryear_checkerror), toast());
		assertEquals(0, stored("_id").size());

		pick(a, noon(4));
		confirm(d);
		assertEquals(Arrays.asList("trip"), stored("daytext"));
		assertEquals(Arrays.asList("3"), stored("imagenum"));
		assertEquals(Arrays.asList("4"), stored("rev2"));
		assertEquals(Arrays.asList("1"), stored("rev3"));
		assertEquals(Arrays.asList("1"), stored("rev4"));
		assertEquals(Arrays.asList("" + noon(4)), stored("date"));
		assertEquals(Arrays.asList("D-day ", "trip D-4", "D+day "), rows(a));
	}

	// Tapping a row opens it in the dialog; confirming updates that row.
	@Test
	public void editUpdatesTheTappedDay() {
		long id = day("met", noon(-10), "3", 2, 2);
		MyDarlingLoveday a = open(null);
		shadowOf(a.list).performItemClick(2);
		AlertDialog d = latest();
		assertEquals("met", a.dayText.getText().toString());
		assertEquals(R.id.CheckBox02, a.typeGroup.getCheckedRadioButtonId());
		assertEquals(R.id.CheckBox12, a.repeatGroup.getCheckedRadioButtonId());
		assertFalse(a.firstCheck.isChecked());
		assertTrue(a.secondCheck.isChecked());
		a.dayText.setText("first met");
		a.typeGroup.check(R.id.CheckBox05);
		pick(a, noon(-20));
		confirm(d);
		assertEquals(Arrays.asList("" + id), stored("_id"));
		assertEquals(Arrays.asList("first met"), stored("daytext"));
		assertEquals(Arrays.asList("5"), stored("imagenum"));
		assertEquals(Arrays.asList("D-day ", "D+day ", "first met D+20"), rows(a));
	}

	// The picker opens on the dialog's date, the likeliest spoken date fills it, and confirming sets the button.
	@Test
	public void datePickerAndSpokenDateSetTheDialogDate() {
		MyDarlingLoveday a = open(null);
		a.findViewById(R.id.new_day).performClick();
		a.dateButton.performClick();
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.DAY_OF_MONTH), a.datePicker.dayPicker.getValue());
		Intent spoken = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS",
				new ArrayList<>(Arrays.asList("nonsense", "2031\ub144 2\uc6d4 3\uc77c", "2031\ub144 2\uc6d4 8\uc77c")));
		a.onActivityResult(1007, Activity.RESULT_OK, spoken);
		a.datePicker.findViewById(R.id.btnConfirm).performClick();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(a.selectedTime);
		assertEquals(Arrays.asList(2031, 1, 3, 12), Arrays.asList(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY)));
		assertEquals("2031" + text(R.string.year) + "2" + text(R.string.month) + "3" + text(R.string.day),
				a.dateButton.getText().toString());
	}

	// The bell of a count-down row switches its alarm.
	@Test
	public void bellTogglesTheAlarm() {
		day("trip", noon(3), "4", 1, 1);
		MyDarlingLoveday a = open(null);
		View bell = a.getViewByPosition(1, a.list).findViewById(R.id.loveday_alarm);
		bell.performClick();
		assertEquals(Arrays.asList("2"), stored("rev4"));
		assertEquals(R.drawable.loveday_alarm_off, shadowOf(bell.getBackground()).getCreatedFromResId());
		bell.performClick();
		assertEquals(Arrays.asList("1"), stored("rev4"));
		// The row's view recycled from a header, whose bell is hidden, shows the bell again.
		View recycled = a.list.getAdapter().getView(1, a.list.getAdapter().getView(0, null, a.list), a.list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.loveday_alarm).getVisibility());
	}

	// Long-press, then the context menu's delete.
	@Test
	public void contextMenuDeletesTheDay() {
		day("trip", noon(3), "4", 1, 1);
		day("party", noon(6), "4", 1, 1);
		MyDarlingLoveday a = open(null);
		View row = a.getViewByPosition(2, a.list);
		a.list.showContextMenuForChild(row);
		ShadowLooper.idleMainLooper();
		shadowOf(latest()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("trip"), stored("daytext"));
		assertEquals(Arrays.asList("D-day ", "trip D-3", "D+day "), rows(a));
	}

	// The delete button opens the delete list; the checked days go and the list reloads on 101.
	@Test
	public void deleteListRemovesTheCheckedDaysAndReturns101() {
		day("trip", noon(3), "4", 1, 1);
		day("party", noon(6), "4", 1, 1);
		day("met", noon(-10), "3", 2, 1);
		MyDarlingLoveday a = open(null);
		a.findViewById(R.id.delete_day).performClick();
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		MyDarlingLoveday_DeleteList del = Robolectric.buildActivity(MyDarlingLoveday_DeleteList.class, request).setup().get();
		ListView list = del.listView;
		assertEquals(3, list.getCount());
		list.getChildAt(0).performClick();
		list.getChildAt(2).performClick();
		del.confirmButton.performClick();
		until(del::isFinishing);
		assertEquals(101, shadowOf(del).getResultCode());
		assertEquals(text(R.string.delete_complete), toast());
		assertEquals(Arrays.asList("trip"), stored("daytext"));

		shadowOf(a).receiveResult(request, 101, null);
		assertEquals(Arrays.asList("D-day ", "trip D-3", "D+day "), rows(a));
	}

	// The backup/restore button offers both, the Bluetooth button asks first.
	@Test
	public void backupAndBluetoothButtonsOfferTheirChoices() {
		MyDarlingLoveday a = open(null);
		a.findViewById(R.id.backuprestore).performClick();
		assertEquals(Arrays.asList(text(R.string.backup_ddays), text(R.string.restore_ddays)),
				Arrays.asList(shadowOf(latest()).getItems()));
		a.findViewById(R.id.bluetoothdata).performClick();
		assertEquals(text(R.string.btcomm_warning), shadowOf(latest()).getMessage().toString());
	}

	/** Backup (0) or restore (1) through the button, the warning and the background task. */
	static void backupOrRestore(MyDarlingLoveday a, int which) {
		a.findViewById(R.id.backuprestore).performClick();
		shadowOf(latest()).clickOnItem(which);
		confirm(latest());
		until(() -> !a.progressDialog.isShowing());
	}

	// Every D-day goes to the backup file, and comes back from it in place of the current ones.
	@Test
	public void backupThenRestoreBringsTheDaysBack() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		day("trip", noon(3), "4", 1, 1);
		day("met", noon(-10), "3", 2, 2);
		MyDarlingLoveday a = open(null);
		backupOrRestore(a, 0);
		assertEquals(text(R.string.backupdiary_success), toast());
		File file = new File(a.getExternalFilesDir(null), "MyDarling_BackupDdays.db");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select daytext, rev2, rev3, rev4 from MyDarlingDay order by date", null);
		List<String> backup = new ArrayList<>();
		while (c.moveToNext()) backup.add(c.getString(0) + c.getString(1) + c.getLong(2) + c.getLong(3));
		c.close();
		db.close();
		assertEquals(Arrays.asList("met322", "trip411"), backup);

		resolver.delete(MyDarlingProvider_Day.CONTENT_URI, null, null);
		day("other", noon(8), "4", 1, 1);
		backupOrRestore(a, 1);
		assertEquals(text(R.string.restorediary_success), toast());
		assertEquals(Arrays.asList("trip", "met"), stored("daytext"));
		assertEquals(Arrays.asList("D-day ", "trip D-3", "D+day ", "met D+10"), rows(a));
	}

	// No backup file, or one without D-days: its message, and the D-days stay.
	@Test
	public void restoreWithoutBackupFileSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		day("trip", noon(3), "4", 1, 1);
		MyDarlingLoveday a = open(null);
		File file = new File(a.getExternalFilesDir(null), "MyDarling_BackupDdays.db");
		file.delete();
		backupOrRestore(a, 1);
		assertEquals(text(R.string.nobackupfile2), toast());
		assertEquals(Arrays.asList("trip"), stored("daytext"));

		SQLiteDatabase empty = SQLiteDatabase.openOrCreateDatabase(file, null);
		empty.execSQL(MyDarlingDB.MyDarling_DAYDB_CREATE);
		empty.close();
		backupOrRestore(a, 1);
		assertEquals(text(R.string.no_dday), toast());
		assertEquals(Arrays.asList("trip"), stored("daytext"));
	}

	// The close broadcast finishes the D-day screen (7) and its delete list (8).
	@Test
	public void closeBroadcastFinishesBothScreens() {
		day("trip", noon(3), "4", 1, 1);
		MyDarlingLoveday a = open(null);
		MyDarlingLoveday_DeleteList del = Robolectric.buildActivity(MyDarlingLoveday_DeleteList.class).setup().get();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constants.ACTION_CLOSE_DIARY).setPackage("org.cybemex.MyDarling"));
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		assertTrue(del.isFinishing());
	}

	// Rule: rev3 1 counts down (nearest first), rev3 2 counts up (newest first) whatever its other flags;
	// a past one-time count-down row is deleted, a past yearly one and any count-up row stay.
	@Test
	public void flagsPutEachDayInItsSection() {
		day("far", noon(30), "4", 1, 2);
		day("near", noon(2), "3", 1, 1);
		day("today", noon(0), "4", 1, 1);
		day("old", noon(-100), "4", 2, 1);
		day("recent", noon(-5), "3", 2, 2);
		day("gone", noon(-1), "4", 1, 1);
		MyDarlingLoveday a = open(null);
		assertEquals(Arrays.asList("D-day ", "today D-day", "near D-2", "far D-30", "D+day ", "recent D+5", "old D+100"), rows(a));
		assertEquals(Arrays.asList("far", "near", "today", "old", "recent"), stored("daytext"));
	}

	// Rule: a yearly day counts to its next date: this year's if still to come, else next year's.
	@Test
	public void yearlyDayRollsOverToItsNextDate() {
		Calendar past = Calendar.getInstance();
		past.setTimeInMillis(noon(-20));
		past.add(Calendar.YEAR, -3);
		Calendar coming = Calendar.getInstance();
		coming.setTimeInMillis(noon(20));
		coming.add(Calendar.YEAR, -5);
		day("wedding", past.getTimeInMillis(), "3", 1, 1);
		day("birthday", coming.getTimeInMillis(), "3", 1, 1);
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(noon(-20));
		next.add(Calendar.YEAR, 1);
		long toNext = (next.getTimeInMillis() - noon(0)) / DAY;
		MyDarlingLoveday a = open(null);
		assertEquals(Arrays.asList("D-day ", "birthday D-20", "wedding D-" + toNext, "D+day "), rows(a));
		assertEquals(2, stored("_id").size());
	}

	// Rule: the delete list removes `_id IN (checked ids)`; select-all removes every day and is
	// cleared when a row is unchecked again.
	@Test
	public void deleteListSelectionDecidesWhatGoes() {
		day("a", noon(1), "4", 1, 1);
		day("b", noon(2), "4", 1, 1);
		day("c", noon(3), "4", 1, 1);
		MyDarlingLoveday_DeleteList del = Robolectric.buildActivity(MyDarlingLoveday_DeleteList.class).setup().get();
		del.selectAllBox.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, del.selectedItems.size());
		del.listView.getChildAt(1).performClick();
		assertFalse(del.selectAllBox.isChecked());
		del.listView.getChildAt(1).performClick();
		assertTrue(del.selectAllBox.isChecked());
		del.listView.getChildAt(0).performClick();
		del.confirmButton.performClick();
		until(del::isFinishing);
		assertEquals(Arrays.asList("a"), stored("daytext"));

		del = Robolectric.buildActivity(MyDarlingLoveday_DeleteList.class).setup().get();
		del.selectAllBox.performClick();
		del.confirmButton.performClick();
		until(del::isFinishing);
		assertEquals(0, stored("_id").size());
	}
}
