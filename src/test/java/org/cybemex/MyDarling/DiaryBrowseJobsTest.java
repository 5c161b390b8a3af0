/*
 * Drives the diary screens end to end under Robolectric. setUp stores a partner profile whose
 * anniversary is 1 January 2024, and diary() inserts rows through the diary provider. Each test
 * opens activities, taps, swipes or types, then reads adapters, intent extras, toasts and dialogs.
 * List loading runs on BackgroundTask and DiaryLoadThread threads, so every step that can start a
 * load is followed by drain. Touch coordinates and grid positions rely on the fixed window size
 * given in the Config qualifiers.
 */
package org.cybemex.MyDarling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;
import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.BackgroundTask;

/** Diary browsing, from the sliding menu on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class DiaryBrowseJobsTest {
	/**
	 * Application context behind the resolver, string and preference calls; set again before every
	 * test.
	 */
	Context ctx;

	@Before
	public void setUp() {
		Host.boot();
		ctx = RuntimeEnvironment.getApplication();
		// The contact carries the same number as the profile row inserted below, so the two match.
		ContactsFixture.install("7", "01012345678", "Jenny");
		ContentValues v = new ContentValues();
		v.put("phonenumber", "01012345678");
		v.put("birthday", 0L);
		// The starred list counts days from this anniversary, with 1 January itself as day 1, so 5
		// March 2024 shows as 65 days.
		v.put("anniversary", at(2024, 1, 1, 0, 0, 0));
		ctx.getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, v);
	}

	/**
	 * Returns local-time epoch millis with exact seconds, because clear() also drops the
	 * milliseconds of the current time. The month is 1-based here, so at(2024, 3, 5, 0, 0, 0) sets
	 * Calendar.MONTH to 2.
	 */
	static long at(int y, int m, int d, int h, int min, int s) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d, h, min, s);
		return c.getTimeInMillis();
	}

	/**
	 * Inserts a diary whose star flag is stored as the string "1" or "0". Location is always
	 * "Seoul", which is why DiaryView's date line ends in " Seoul".
	 */
	void diary(String body, long date, boolean star) {
		ContentValues v = new ContentValues();
		v.put("location", "Seoul");
		v.put("star", star ? "1" : "0");
		v.put("body", body);
		v.put("date", date);
		v.put("rev1", "2");
		v.put("rev2", "3");
		v.put("rev3", 1);
		v.put("rev4", 2);
		ctx.getContentResolver().insert(MyDarlingProvider_Diary.CONTENT_URI, v);
	}

	/** Lets the list loader threads finish and runs what they posted. */
	static void drain() throws InterruptedException {
		// Several rounds, so that a thread started by work run in one round is still joined and
		// its posted results run in the next round.
		for (int i = 0; i < 4; i++) {
			ShadowLooper.idleMainLooper();
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof BackgroundTask || t instanceof DiaryLoadThread) t.join(5000);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Intro (a tap) → MyDarlingInfo → sliding menu entry 6 (love diary); returns what it starts. */
	Intent menuDiary() {
		MyDarlingIntro intro = Robolectric.buildActivity(MyDarlingIntro.class).setup().get();
		// An ACTION_UP anywhere on the intro moves on, and the next started intent is used to
		// build MyDarlingInfo.
		intro.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		MyDarlingInfo info = Robolectric.buildActivity(MyDarlingInfo.class,
				shadowOf(intro).getNextStartedActivity()).setup().get();
		ListView menu = info.mMenuListView;
		// The whole adapter is searched for the Menu_Info with ID 6 instead of a fixed position;
		// items that are not Menu_Info are skipped.
		for (int p = 0; p < menu.getAdapter().getCount(); p++) {
			Object item = menu.getAdapter().getItem(p);
			if (item instanceof Menu_Info && ((Menu_Info) item).getID() == 6) shadowOf(menu).performItemClick(p);
		}
		assertTrue(info.isFinishing());
		// The loop below empties the other started intents, so a test's later next-started checks
		// only see starts that come after this.
		Intent started = shadowOf(info).getNextStartedActivity();
		// MyDarlingInfo's permission request, started before.
		while (shadowOf(info).getNextStartedActivity() != null);
		return started;
	}

	ActivityController<MyDarlingDiary> openDiary() throws InterruptedException {
		// setup() runs create, start and resume; drain then lets the first tab lists finish
		// loading before the test reads them.
		ActivityController<MyDarlingDiary> c = Robolectric.buildActivity(MyDarlingDiary.class).setup();
		drain();
		return c;
	}

	/**
	 * A tab is chosen by clicking its view in the indicator's container. In these tests index 1
	 * holds otherList, 2 todayList, 3 calendarList and 4 the settings.
	 */
	static void tab(MyDarlingDiary d, int i) throws InterruptedException {
		((TabPageIndicator) d.mIndicator).tabContainer.getChildAt(i).performClick();
		drain();
	}

	/**
	 * Each row view is built fresh with getView(i, null, lv). A visible title marks a month header
	 * and is returned as "# " plus its text; any other row gives its body. Headers and diaries can
	 * then be compared in one list of strings.
	 */
	static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			TextView title = row.findViewById(R.id.title);
			out.add(title.getVisibility() == View.VISIBLE ? "# " + title.getText()
					: ((TextView) row.findViewById(R.id.body)).getText().toString());
		}
		return out;
	}

	/**
	 * Sends DOWN, four evenly spaced MOVEs 10 ms apart and UP at 50 ms. From x 300 to 50 the moves
	 * fall at 237.5, 175, 112.5 and 50. Idling afterwards runs whatever the gesture posted.
	 */
	static void touch(View root, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int k = 1; k <= 4; k++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * k / 4, y1 + (y2 - y1) * k / 4, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
		ShadowLooper.idleMainLooper();
	}

	/** A finger drawn across the calendar over cell, from f1 to f2 (fractions of the grid width). */
	static void swipe(DiaryCalendar cal, View cell, float f1, float f2) {
		// Fractions are turned into window x values on the grid. With the grid at x 0 and 400
		// wide, 0.9 to 0.1 runs from 360 to 40. y is the centre of the given cell, so the finger
		// crosses that row of days. Dispatching to the decor view lets any parent that intercepts
		// the gesture see it.
		int[] g = new int[2], c = new int[2];
		cal.calendarGrid.getLocationInWindow(g);
		cell.getLocationInWindow(c);
		int w = cal.calendarGrid.getWidth();
		float y = c[1] + cell.getHeight() / 2f;
		touch(cal.getActivity().getWindow().getDecorView(), g[0] + w * f1, y, g[0] + w * f2, y);
	}

	/**
	 * Only the grid's child views are searched and the first cell with that exact text wins. A day
	 * that is not laid out fails with an AssertionError.
	 */
	static TextView cell(DiaryCalendar cal, String text) {
		GridView grid = cal.calendarGrid;
		for (int i = 0; i < grid.getChildCount(); i++)
			if (((TextView) grid.getChildAt(i)).getText().toString().equals(text)) return (TextView) grid.getChildAt(i);
		throw new AssertionError("no cell " + text);
	}

	/** Shows year/month on the calendar through its two spinners. */
	static void show(DiaryCalendar cal, int year, int month) {
		// The year is looked up by its text in yearList, and month - 1 is used because spinner
		// index 0 is January. Idling lets the selection listeners redraw the grid.
		cal.yearSpinner.setSelection(cal.yearList.indexOf("" + year));
		cal.monthSpinner.setSelection(month - 1);
		ShadowLooper.idleMainLooper();
	}

	/** Taps a day and picks one of the two choices of its dialog. */
	static AlertDialog tapDay(DiaryCalendar cal, String day, int choice) {
		// In these tests choice 0 writes a diary for the day and choice 1 lists that day.
		cell(cal, day).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(choice);
		return dialog;
	}

	/**
	 * Each character taps the centre of every key whose label equals it, with a zero-length touch.
	 * A character with no matching key does nothing.
	 */
	static void press(KeyboardView kv, String keys) {
		for (char ch : keys.toCharArray())
			for (Keyboard.Key k : kv.getKeyboard().getKeys())
				if (String.valueOf(ch).equals(String.valueOf(k.label)))
					touch(kv, k.x + k.width / 2f, k.y + k.height / 2f, k.x + k.width / 2f, k.y + k.height / 2f);
	}

	// The menu opens the diary with its five tabs; with a PIN stored it asks for it first.
	@Test
	public void menuOpensDiaryBehindPin() throws Exception {
		// With no PIN stored, the menu entry starts MyDarlingDiary directly.
		Intent open = menuDiary();
		assertEquals(MyDarlingDiary.class.getName(), open.getComponent().getClassName());
		MyDarlingDiary diary = Robolectric.buildActivity(MyDarlingDiary.class, open).setup().get();
		TabPageIndicator tabs = (TabPageIndicator) diary.mIndicator;
		// Five tabs with STARRED at index 2, and the calendar fragment is the one shown first.
		assertEquals(5, tabs.tabContainer.getChildCount());
		assertEquals("STARRED", ((TextView) tabs.tabContainer.getChildAt(2)).getText());
		assertTrue(diary.currentFragment instanceof DiaryCalendar);

		// Once DiaryPasswd is stored, the same menu entry starts DiarySetPassword in mode 104
		// instead of the diary.
		ctx.getSharedPreferences("MyDarlingSharedPref", 0).edit().putInt("DiaryPasswd", 4321).commit();
		Intent lock = menuDiary();
		assertEquals(DiarySetPassword.class.getName(), lock.getComponent().getClassName());
		assertEquals(104, lock.getIntExtra("mode", 0));
		DiarySetPassword pin = Robolectric.buildActivity(DiarySetPassword.class, lock).setup().get();
		// A wrong PIN starts nothing, keeps the screen open, shows the error and clears the input.
		press(pin.keyboardView, "1234");
		assertNull(shadowOf(pin).getNextStartedActivity());
		assertFalse(pin.isFinishing());
		assertEquals(ctx.getString(R.string.diarypasswd_error), pin.messageText.getText().toString());
		assertEquals("", pin.passwordInput.getText().toString());
		// The stored PIN starts the diary and finishes the PIN screen.
		press(pin.keyboardView, "4321");
		assertEquals(MyDarlingDiary.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pin.isFinishing());
	}

	// This month's grid, the spinners, a swipe either way over the days, "today" and "new".
	@Test
	public void calendarMonthGrid() throws Exception {
		MyDarlingDiary diary = openDiary().get();
		DiaryCalendar cal = (DiaryCalendar) diary.currentFragment;
		Calendar now = Calendar.getInstance();
		// The calendar opens on the current month. Adapter item 0 is the Sunday label, because the
		// first seven items are the weekday row.
		assertEquals(now.get(Calendar.YEAR), cal.year);
		assertEquals(now.get(Calendar.MONTH) + 1, cal.month);
		assertEquals(ctx.getString(R.string.cal_sun), cal.calendarGrid.getAdapter().getItem(0));
		// A "♥" cell is drawn in the current month; tappingADay shows that it is today's cell.
		assertEquals("♥", cell(cal, "♥").getText().toString());

		show(cal, 2024, 2);
		assertEquals(2024, cal.year);
		assertEquals(2, cal.month);
		// 1 February 2024 is a Thursday: the fifth cell after the weekday row.
		assertEquals("1", cal.calendarGrid.getAdapter().getItem(7 + 4));
		// 2024 is a leap year, so the 29th is 28 items after the 1st: 7 + 4 + 28 = 39.
		assertEquals("29", cal.calendarGrid.getAdapter().getItem(7 + 4 + 28));

		// A right-to-left swipe over the days goes to the next month. The pager stays on page 0,
		// so the calendar takes the gesture itself.
		swipe(cal, cell(cal, "14"), 0.9f, 0.1f);
		assertEquals(3, cal.month);
		assertEquals(0, diary.mPager.getCurrentItem());
		swipe(cal, cell(cal, "14"), 0.1f, 0.9f);
		swipe(cal, cell(cal, "14"), 0.1f, 0.9f);
		assertEquals(1, cal.month);
		// The third left-to-right swipe crosses the year, from January 2024 to December 2023, and
		// the year spinner follows.
		swipe(cal, cell(cal, "14"), 0.1f, 0.9f);
		assertEquals(2023, cal.year);
		assertEquals(12, cal.month);
		assertEquals("2023", cal.yearSpinner.getSelectedItem());
		// The latest dialog shown during these changes is a ProgressDialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

		// "Today" returns to the current month; "new" starts DiaryEdit as New with no
		// DedicatedDate extra.
		cal.todayButton.performClick();
		assertEquals(now.get(Calendar.MONTH) + 1, cal.month);
		assertEquals(now.get(Calendar.YEAR), cal.year);
		cal.newDiaryButton.performClick();
		Intent edit = shadowOf(diary).getNextStartedActivity();
		assertEquals(DiaryEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals("New", edit.getStringExtra("Type"));
		assertFalse(edit.hasExtra("DedicatedDate"));
	}

	// A day's dialog writes a diary for that day or lists that day; later days are refused.
	@Test
	public void tappingADay() throws Exception {
		MyDarlingDiary diary = openDiary().get();
		DiaryCalendar cal = (DiaryCalendar) diary.currentFragment;
		Calendar now = Calendar.getInstance();
		// The dialog title carries the current year, and writing from the "♥" cell dedicates the
		// new diary to today.
		AlertDialog dialog = tapDay(cal, "♥", 0);
		assertTrue(shadowOf(dialog).getTitle().toString().contains(now.get(Calendar.YEAR) + ""));
		Intent edit = shadowOf(diary).getNextStartedActivity();
		assertEquals(DiaryEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals("New", edit.getStringExtra("Type"));
		Calendar dedicated = Calendar.getInstance();
		dedicated.setTimeInMillis(edit.getLongExtra("DedicatedDate", 0));
		assertEquals(now.get(Calendar.DAY_OF_YEAR), dedicated.get(Calendar.DAY_OF_YEAR));

		// Listing 5 March 2024 passes that whole local day, from 00:00:00 to 23:59:59, as From and
		// To.
		show(cal, 2024, 3);
		tapDay(cal, "5", 1);
		Intent list = shadowOf(diary).getNextStartedActivity();
		assertEquals(MyDarlingDiary_List.class.getName(), list.getComponent().getClassName());
		assertEquals(at(2024, 3, 5, 0, 0, 0), list.getLongExtra("From", 0));
		assertEquals(at(2024, 3, 5, 23, 59, 59), list.getLongExtra("To", 0));

		// Tomorrow may fall in the next month or year, so the calendar is moved to tomorrow's own
		// year and month before tapping.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		show(cal, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1);
		String day = "" + tomorrow.get(Calendar.DATE);
		// Both choices are refused for a later day with their own toasts, and no activity is
		// started.
		tapDay(cal, day, 0);
		assertEquals(ctx.getString(R.string.diary_error_aftertoday), ShadowToast.getTextOfLatestToast());
		tapDay(cal, day, 1);
		assertEquals(ctx.getString(R.string.diary_viewerror_aftertoday), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(diary).getNextStartedActivity());
	}

	// A diary written from the today tab shows in that tab; starred and by-year tabs.
	@Test
	public void todayStarredAndYearLists() throws Exception {
		diary("march", at(2024, 3, 5, 10, 0, 0), true);
		diary("new year", at(2024, 1, 2, 10, 0, 0), false);
		ActivityController<MyDarlingDiary> c = openDiary();
		MyDarlingDiary diary = c.get();
		// Neither inserted diary is dated today, so the today tab (otherList) starts empty.
		tab(diary, 1);
		DiaryList today = diary.otherList;
		assertEquals(0, today.diaryListView.getAdapter().getCount());
		today.newButton.performClick();
		ShadowActivity.IntentForResult write = shadowOf(diary).getNextStartedActivityForResult();
		// The new button starts DiaryEdit for a result with request code 100.
		assertEquals(100, write.requestCode);
		// The diary is paused while the editor runs, and resumed after its result is delivered, as
		// on a device.
		c.pause();
		DiaryEdit edit = Robolectric.buildActivity(DiaryEdit.class, write.intent).setup().get();
		edit.bodyEdit.setText("we walked by the river");
		edit.doneButton.performClick();
		shadowOf(diary).receiveResult(write.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		c.resume();
		drain();
		assertEquals(List.of("we walked by the river"), rows(today.diaryListView));
		// The header count in brackets follows the number of rows.
		assertTrue(today.dateText.getText().toString().endsWith("(1)"));

		tab(diary, 2);
		ListView starred = diary.todayList.diaryListView;
		// Only the starred diary is listed, whatever its date.
		assertEquals(List.of("march"), rows(starred));
		// Days since the anniversary (1 January 2024 is day 1) and the date.
		assertEquals("65 days, 2024-03-05", ((TextView) starred.getAdapter().getView(0, null, starred)
				.findViewById(R.id.date)).getText().toString());
		assertEquals(ctx.getString(R.string.star_diarys) + "(1)", diary.todayList.dateText.getText().toString());
		// On the year tab each month gets a header, with the newest month and diary first.
		tab(diary, 3);
		DiaryList year = diary.calendarList;
		year.yearSpinner.setSelection(year.years.indexOf("2024"));
		drain();
		assertEquals(List.of("# 2024. 3.", "march", "# 2024. 1.", "new year"), rows(year.diaryListView));
		assertEquals(ctx.getString(R.string.all_diarys) + "(2)", year.dateText.getText().toString());
	}

	// The day list from the calendar, its options menu, and a new diary moving it to its day.
	@Test
	public void dayListAndMenu() throws Exception {
		// Two diaries fall on 5 March, one in the morning and one in the evening, and one falls on
		// 6 March.
		diary("morning", at(2024, 3, 5, 8, 0, 0), false);
		diary("evening", at(2024, 3, 5, 20, 0, 0), false);
		diary("next day", at(2024, 3, 6, 9, 0, 0), false);
		MyDarlingDiary diary = openDiary().get();
		DiaryCalendar cal = (DiaryCalendar) diary.currentFragment;
		show(cal, 2024, 3);
		tapDay(cal, "5", 1);
		ActivityController<MyDarlingDiary_List> c = Robolectric.buildActivity(MyDarlingDiary_List.class,
				shadowOf(diary).getNextStartedActivity()).setup();
		MyDarlingDiary_List list = c.get();
		drain();
		// The day list shows the newest first, and its header is the date followed by the count.
		assertEquals(List.of("evening", "morning"), rows(list.diaryListView));
		assertEquals("2024/03/05(2)", list.dateText.getText().toString());

		ShadowActivity screen = shadowOf(list);
		// Menu ids: 1001 shows a delete tip, 1002 opens the delete list and 1003 the save list,
		// both over the same range. 1000 writes a diary dedicated to the list's start time.
		screen.clickMenuItem(1001);
		assertEquals(ctx.getString(R.string.deletetip), ShadowToast.getTextOfLatestToast());
		screen.clickMenuItem(1002);
		Intent del = screen.getNextStartedActivity();
		assertEquals(MyDarlingDiary_DeleteList.class.getName(), del.getComponent().getClassName());
		assertEquals(list.fromTime, del.getLongExtra("From", 0));
		assertEquals(list.toTime, del.getLongExtra("To", 0));
		screen.clickMenuItem(1003);
		assertEquals(MyDarlingDiary_SaveList.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
		screen.clickMenuItem(1000);
		ShadowActivity.IntentForResult write = screen.getNextStartedActivityForResult();
		assertEquals(100, write.requestCode);
		assertEquals(list.fromTime, write.intent.getLongExtra("DedicatedDate", 0));

		// An OK result whose retdate falls on 6 March moves the list to that whole day, so only
		// "next day" remains.
		c.pause();
		screen.receiveResult(write.intent, Activity.RESULT_OK,
				new Intent().putExtra("retdate", at(2024, 3, 6, 15, 30, 0)));
		c.resume();
		drain();
		assertEquals(List.of("next day"), rows(list.diaryListView));
		assertEquals("2024/03/06(1)", list.dateText.getText().toString());
	}

	// A row opens DiaryView on that diary; swipes go to the older and newer ones.
	@Test
	public void readAndSwipe() throws Exception {
		diary("first", at(2024, 1, 2, 10, 0, 0), false);
		diary("second", at(2024, 3, 5, 10, 0, 0), false);
		diary("third", at(2024, 3, 20, 10, 0, 0), false);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40×30 PNG is stored on the "second" diary only; the view checks below rely on "first"
		// having no image.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues photo = new ContentValues();
		photo.put("image", png.toByteArray());
		ctx.getContentResolver().update(MyDarlingProvider_Diary.CONTENT_URI, photo, "body", new String[] {"second"});
		MyDarlingDiary diary = openDiary().get();
		tab(diary, 3);
		DiaryList year = diary.calendarList;
		year.yearSpinner.setSelection(year.years.indexOf("2024"));
		drain();
		// rows: # March, third, second, # January, first
		shadowOf(year.diaryListView).performItemClick(2);
		Intent read = shadowOf(diary).getNextStartedActivity();
		assertEquals(at(2024, 1, 1, 0, 0, 0), read.getLongExtra("From", 0));
		assertEquals(at(2024, 12, 31, 23, 59, 59), read.getLongExtra("To", 0));
		assertEquals(1, read.getIntExtra("id", -1));
		DiaryView view = Robolectric.buildActivity(DiaryView.class, read).setup().get();
		assertEquals("second", view.bodyText.getText().toString());
		// The date line is the diary's date followed by its location.
		assertEquals("2024-03-05 Seoul", view.dateText.getText().toString());
		assertTrue(view.photoView.getDrawable() != null);

		// A right-to-left swipe moves to the older diary, and the image view empties because
		// "first" has no image.
		touch(view.getWindow().getDecorView(), 300, 400, 50, 400);
		assertEquals("first", view.bodyText.getText().toString());
		assertNull(view.photoView.getDrawable());
		// There is nothing older than "first", so only the diary_last toast appears.
		touch(view.getWindow().getDecorView(), 300, 400, 50, 400);
		assertEquals(ctx.getString(R.string.diary_last), ShadowToast.getTextOfLatestToast());
		// Two left-to-right swipes go back through "second" to "third". One more finds nothing
		// newer and shows diary_first.
		touch(view.getWindow().getDecorView(), 50, 400, 300, 400);
		touch(view.getWindow().getDecorView(), 50, 400, 300, 400);
		assertEquals("third", view.bodyText.getText().toString());
		touch(view.getWindow().getDecorView(), 50, 400, 300, 400);
		assertEquals(ctx.getString(R.string.diary_first), ShadowToast.getTextOfLatestToast());
	}

	// The refreshdiary broadcast reloads the open lists, closediary closes every diary screen.
	@Test
	public void refreshAndCloseBroadcasts() throws Exception {
		long day = at(2024, 3, 5, 10, 0, 0);
		diary("one", day, false);
		ActivityController<MyDarlingDiary> c = openDiary();
		MyDarlingDiary diary = c.get();
		tab(diary, 3);
		DiaryList year = diary.calendarList;
		// One list covers only 5 March. The view, delete list and save list are all opened with
		// From and To of 0.
		MyDarlingDiary_List list = Robolectric.buildActivity(MyDarlingDiary_List.class, new Intent(ctx,
				MyDarlingDiary_List.class).putExtra("From", at(2024, 3, 5, 0, 0, 1)).putExtra("To", at(2024, 3, 5, 23, 59, 59))).setup().get();
		DiaryView view = Robolectric.buildActivity(DiaryView.class, new Intent(ctx, DiaryView.class)
				.putExtra("From", 0L).putExtra("To", 0L).putExtra("id", 0)).setup().get();
		Intent all = new Intent().putExtra("From", 0L).putExtra("To", 0L);
		MyDarlingDiary_DeleteList delete = Robolectric.buildActivity(MyDarlingDiary_DeleteList.class,
				new Intent(all).setClass(ctx, MyDarlingDiary_DeleteList.class)).setup().get();
		MyDarlingDiary_SaveList save = Robolectric.buildActivity(MyDarlingDiary_SaveList.class,
				new Intent(all).setClass(ctx, MyDarlingDiary_SaveList.class)).setup().get();
		// DiarySave is opened with the storage state set to mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DiarySave saving = Robolectric.buildActivity(DiarySave.class,
				new Intent(ctx, DiarySave.class).putExtra("List", new int[] {1})).setup().get();
		drain();
		assertEquals(List.of("one"), rows(list.diaryListView));
		assertEquals(1, delete.mDiaryItem.size());
		assertEquals(1, save.mDiaryItem.size());
		assertEquals(List.of("# 2024. 3.", "one"), rows(year.diaryListView));

		// A second diary, one second later on the same day, is inserted behind the screens' backs.
		diary("two", day + 1000, false);
		// The broadcast is limited to this package; the day list, delete list and save list reload
		// at once.
		ctx.sendBroadcast(new Intent("org.cybemex.MyDaring.refreshdiary").setPackage(ctx.getPackageName()));
		drain();
		assertEquals(List.of("two", "one"), rows(list.diaryListView));
		assertEquals(2, delete.mDiaryItem.size());
		assertEquals(2, save.mDiaryItem.size());
		// MyDarlingDiary marks its lists; they reload when it comes back to the front.
		assertEquals(List.of("# 2024. 3.", "one"), rows(year.diaryListView));
		c.pause().resume();
		drain();
		assertEquals(List.of("# 2024. 3.", "two", "one"), rows(year.diaryListView));

		// None of the diary screens is finishing before the close broadcast.
		assertFalse(saving.isFinishing() || delete.isFinishing() || save.isFinishing() || view.isFinishing());
		// closediary finishes all six screens, including MyDarlingDiary itself.
		ctx.sendBroadcast(new Intent("org.cybemex.MyDaring.closediary").setPackage(ctx.getPackageName()));
		ShadowLooper.idleMainLooper();
		assertTrue(diary.isFinishing());
		assertTrue(list.isFinishing());
		assertTrue(view.isFinishing());
		assertTrue(delete.isFinishing());
		assertTrue(save.isFinishing());
		assertTrue(saving.isFinishing());
	}

	// The grid: Sunday first, the 1st under its weekday, the month's length, 42 day cells.
	@Test
	public void calendarFirstWeekdayAndMonthLengths() {
		// Each row holds year, month, the weekday of the 1st (1 is Sunday) and the month's length.
		// For February 2024 that is 5 and 29: "1" sits at index 4, "29" at 32, and index 33 and
		// index 3 are empty. Forty-two cells make six weeks with no weekday row.
		int[][] months = {{2024, 2, 5, 29}, {2023, 2, 4, 28}, {2024, 9, 1, 30}, {2025, 3, 7, 31}, {2024, 12, 1, 31}};
		for (int[] m : months) {
			List<String> cells = DiaryUtil.getCalendar(m[0], m[1]);
			assertEquals(42, cells.size());
			assertEquals(m[0] + "/" + m[1], "1", cells.get(m[2] - 1));
			assertEquals("" + m[3], cells.get(m[2] - 2 + m[3]));
			assertEquals("", cells.get(m[2] - 1 + m[3]));
			if (m[2] > 1) assertEquals("", cells.get(m[2] - 2));
		}
	}

	// Which rows the today, starred and year lists select, and month headers only in the year list.
	@Test
	public void listFiltersAndMonthGrouping() throws Exception {
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DATE);
		// These rows sit on the edges of today, one second inside each end and one second before
		// midnight.
		diary("midnight", at(y, m, d, 0, 0, 0), false);
		diary("today start", at(y, m, d, 0, 0, 1), false);
		diary("today end", at(y, m, d, 23, 59, 59), true);
		// One second before today's midnight falls outside the today list but is starred.
		diary("yesterday late", at(y, m, d, 0, 0, 0) - 1000, true);
		// The 2024 rows sit one second inside each edge of the year; the rows one second outside
		// fall in 2023 and 2025.
		diary("dec", at(2023, 12, 31, 23, 59, 59), true);
		diary("new year", at(2024, 1, 1, 0, 0, 0), false);
		diary("jan", at(2024, 1, 1, 0, 0, 1), false);
		diary("jan 2", at(2024, 1, 20, 9, 0, 0), false);
		diary("nov", at(2024, 11, 30, 9, 0, 0), false);
		diary("dec end", at(2024, 12, 31, 23, 59, 59), false);
		diary("next year", at(2025, 1, 1, 0, 0, 1), false);
		MyDarlingDiary diary = openDiary().get();
		tab(diary, 3);
		// The today list holds exactly today's rows, 00:00:00 to 23:59:59 inclusive, newest first,
		// with no month headers.
		assertEquals(List.of("today end", "today start", "midnight"), rows(diary.otherList.diaryListView));
		// The starred list takes every starred diary across days and years, newest first.
		assertEquals(List.of("today end", "yesterday late", "dec"), rows(diary.todayList.diaryListView));
		DiaryList year = diary.calendarList;
		year.yearSpinner.setSelection(year.years.indexOf("2024"));
		drain();
		// Only the year list adds month headers. Rows dated in 2023 or 2025 stay out of it.
		assertEquals(List.of("# 2024. 12.", "dec end", "# 2024. 11.", "nov", "# 2024. 1.", "jan 2", "jan", "new year"),
				rows(year.diaryListView));
		year.yearSpinner.setSelection(year.years.indexOf("2023"));
		drain();
		assertEquals(List.of("# 2023. 12.", "dec"), rows(year.diaryListView));
	}
}
