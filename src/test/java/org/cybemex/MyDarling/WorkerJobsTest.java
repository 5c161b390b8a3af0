/*
 * Drives the app's UpdateWorker through WorkManager under Robolectric and checks the notifications
 * each run leaves behind. Each test writes a profile row through MyDarlingProvider_Main and, where
 * needed, D-day rows and preferences, then calls run or runKeeping, which start the worker and
 * wait for it. awaitRun knows a run has ended only by counting the widget-refresh broadcasts the
 * worker sends. Notifications are then read from Robolectric's shadow NotificationManager, by id
 * (300, 301, 303, 304, 305) or, for D-days, by title, and each tap is checked through the intent
 * saved in its PendingIntent. run clears earlier notifications so a test sees one run's output;
 * runKeeping keeps them so that a removal can be seen.
 */
package org.cybemex.MyDarling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.icu.util.ULocale;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;
import org.cybemex.MyDarling.db.MyDarlingProvider_History;
import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** The hourly UpdateWorker, run by WorkManager, and the notifications each run posts. */
@RunWith(RobolectricTestRunner.class)
public class WorkerJobsTest {
	/**
	 * The darling's phone number, shared by the contact fixture and the profile row; the tests
	 * expect the name "Jane Doe" to be found by it and check the smsto: and tel: intents against
	 * it.
	 */
	private static final String NUMBER = "01012345678";
	private final Application app = RuntimeEnvironment.getApplication();
	private NotificationManager manager;
	private ShadowNotificationManager notifications;

	/**
	 * Runs before each test: Host.boot comes first, then contact "7" with NUMBER and "Jane Doe" is
	 * installed, and the shadow of the notification manager is kept for reading posted
	 * notifications.
	 */
	@Before
	public void boot() {
		Host.boot();
		ContactsFixture.install("7", NUMBER, "Jane Doe");
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = shadowOf(manager);
	}

	/** A date as the app stores it (12:12:12.000), years and days away from today. */
	private static long day(int years, int days) {
		Calendar c = Calendar.getInstance();
		// The year is shifted before the day, so day(-28, 0) is today's month and day 28 years
		// back, which the tests use as a birthday that falls today.
		c.add(Calendar.YEAR, years);
		c.add(Calendar.DAY_OF_YEAR, days);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 12);
		c.set(Calendar.SECOND, 12);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static int thisYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * Inserts a darling row through the Main provider, with NUMBER and the two dates as epoch
	 * milliseconds.
	 */
	private void profile(long birthday, long anniversary) {
		ContentValues v = new ContentValues();
		v.put("phonenumber", NUMBER);
		v.put("birthday", birthday);
		v.put("anniversary", anniversary);
		app.getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, v);
	}

	/**
	 * Takes alternating key/value pairs for the default preference file, named after the package
	 * plus "_preferences". Booleans are stored as booleans and every other value is cast to
	 * String, so any other type throws ClassCastException. commit, not apply, writes the values
	 * before the worker is started.
	 */
	private void prefs(Object... keyValue) {
		SharedPreferences.Editor e = app.getSharedPreferences("org.cybemex.MyDarling_preferences", 0).edit();
		for (int i = 0; i < keyValue.length; i += 2) {
			if (keyValue[i + 1] instanceof Boolean) e.putBoolean((String) keyValue[i], (Boolean) keyValue[i + 1]);
			else e.putString((String) keyValue[i], (String) keyValue[i + 1]);
		}
		e.commit();
	}

	/**
	 * Counts every broadcast sent so far with the widget-refresh action, spelled as here.
	 * Robolectric keeps all sent broadcasts, so the count only grows within a test, and awaitRun
	 * compares it with a count taken earlier.
	 */
	private int refreshes() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("org.cybemex.MyDaring.allupdatewidget".equals(i.getAction())) n++;
		return n;
	}

	/** Waits until WorkManager has run the worker once more (its last step asks the widgets to refresh). */
	private void awaitRun(int before) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about ten seconds. Idling the main looper lets the run's
		// main-thread work proceed, and the sleep leaves WorkManager's background threads time to
		// run.
		for (int i = 0; i < 500 && refreshes() == before; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue("the worker ran", refreshes() > before);
	}

	/** A run as a profile save or a D-day change starts it: startWorker re-enqueues and WorkManager runs it. */
	private void run() throws InterruptedException {
		// Clearing first means that every notification read afterwards was posted by this run.
		manager.cancelAll();
		runKeeping();
	}

	/** The same, with the notifications of the last run still shown. */
	private void runKeeping() throws InterruptedException {
		// The count is taken before the start, so only a refresh sent by the run being started
		// ends the wait.
		int before = refreshes();
		UpdateWorker.startWorker(app);
		awaitRun(before);
	}

	private Notification posted(int id) {
		return notifications.getNotification(id);
	}

	/**
	 * String.valueOf turns a missing extra into "null", so an assertEquals against the expected
	 * string fails instead of throwing.
	 */
	private static String text(Notification n, String key) {
		return String.valueOf(n.extras.getCharSequence(key));
	}

	/**
	 * The intent a tap would send, as Robolectric saved it inside the PendingIntent.
	 */
	private static Intent tap(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** The start enqueues the hourly work once; a later start replaces it; each run refreshes the widgets. */
	@Test
	public void workerRunsFromTheStart() throws Exception {
		// Setting up and pausing the intro activity is expected to start the worker. With no
		// profile yet, the first run posts nothing.
		Robolectric.buildActivity(MyDarlingIntro.class).setup().pause();
		awaitRun(0);
		assertEquals(0, notifications.size());
		// With a profile and direct call on, a second start is expected to post the direct-call
		// notification 305.
		profile(day(-28, 3), day(-4, 3));
		prefs("pref_directcall", true);
		Robolectric.buildActivity(MyDarlingIntro.class).setup().pause();
		awaitRun(1);
		assertNotNull(posted(305));
		// Both starts left a work record under UpdateWorker.TAG. The second start cancels the
		// first, so there are two records and only one is not cancelled.
		List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(UpdateWorker.TAG).get();
		int active = 0;
		for (WorkInfo w : work) if (w.getState() != WorkInfo.State.CANCELLED) active++;
		assertEquals(2, work.size());
		assertEquals(1, active);
	}

	/**
	 * Inserts a D-day row and returns its _id. In ddayReminders, rev2 "3" marks the yearly rows
	 * and "4" the one-time ones, rev3 2 marks the "since" row and rev4 2 the muted one. rev1
	 * starts at "0" and is where the year of a reminder is noted.
	 */
	private long dday(String text, long date, String yearly, int type, int alarm) {
		ContentValues v = new ContentValues();
		v.put("daytext", text);
		v.put("imagenum", 1);
		v.put("date", date);
		v.put("rev1", "0");
		v.put("rev2", yearly);
		v.put("rev3", type);
		v.put("rev4", alarm);
		return ContentUris.parseId(app.getContentResolver().insert(MyDarlingProvider_Day.CONTENT_URI, v));
	}

	/**
	 * Maps each D-day _id to its rev1, so the test sees which rows were deleted and which got the
	 * year noted.
	 */
	private Map<Long, String> days() {
		Map<Long, String> out = new HashMap<>();
		Cursor c = app.getContentResolver().query(MyDarlingProvider_Day.CONTENT_URI, new String[] {"_id", "rev1"}, null, null, null);
		while (c.moveToNext()) out.put(c.getLong(0), c.getString(1));
		c.close();
		return out;
	}

	/**
	 * Collects the D-day reminders, told apart from other notifications by their title. Each is
	 * keyed by its text and holds the dayID its tap carries, and each must open MyDarlingLoveday.
	 * Two reminders with the same text would collapse into one entry.
	 */
	private Map<String, Integer> ddayNotifications() {
		Map<String, Integer> out = new HashMap<>();
		for (Notification n : notifications.getAllNotifications()) {
			if (app.getString(R.string.loveday_alarm_noti).equals(text(n, Notification.EXTRA_TITLE))) {
				Intent tap = tap(n);
				assertEquals(MyDarlingLoveday.class.getName(), tap.getComponent().getClassName());
				out.put(text(n, Notification.EXTRA_TEXT), tap.getIntExtra("dayID", -1));
			}
		}
		return out;
	}

	/** D-days with the alarm on remind on their day (yearly ones every year), once; past one-time days go. */
	@Test
	public void ddayReminders() throws Exception {
		// Birthday and anniversary are 100 days away, so no birthday or anniversary notification
		// adds to the counts below.
		profile(day(-28, 100), day(-4, 100));
		long once = dday("Once today", day(0, 0), "4", 1, 1);
		long yearly = dday("Yearly today", day(-4, 0), "3", 1, 1);
		long muted = dday("Muted today", day(0, 0), "4", 1, 2);
		long since = dday("Since today", day(0, 0), "4", 2, 1);
		long yearlyPast = dday("Yearly yesterday", day(-4, -1), "3", 1, 1);
		long expired = dday("Once yesterday", day(0, -1), "4", 1, 1);
		run();
		Map<String, Integer> posted = ddayNotifications();
		// Of the six rows, only the two with the alarm on whose date falls today remind: the
		// one-time row dated today and the yearly row from four years ago. The muted, since-type
		// and yesterday's rows do not remind.
		assertEquals(2, posted.size());
		assertEquals(once, (long) posted.get("Once today"));
		assertEquals(yearly, (long) posted.get("Yearly today"));
		assertEquals(2, notifications.size());
		Map<Long, String> rows = days();
		// The run writes the current year into rev1 of each row it reminded of; the muted row
		// keeps "0".
		assertEquals(String.valueOf(thisYear()), rows.get(once));
		assertEquals(String.valueOf(thisYear()), rows.get(yearly));
		assertEquals("0", rows.get(muted));
		// The since-type row and the yearly row whose day has passed remain; only the one-time row
		// dated yesterday is deleted.
		assertTrue(rows.containsKey(since) && rows.containsKey(yearlyPast));
		assertTrue(!rows.containsKey(expired));
		// The year is noted: the next runs of the day remind no more.
		run();
		assertEquals(0, ddayNotifications().size());
	}

	/** The ongoing birthday countdown with the numbered icon; it goes when its preference is off. */
	@Test
	public void birthdayCountdown() throws Exception {
		// The birthday is five days ahead, so the countdown reads 5 and uses the icon numbered 5.
		profile(day(-28, 5), day(-4, 100));
		prefs("pref_birthday_alarm_ongoing", true, "pref_birth_alarm", true);
		run();
		Notification n = posted(303);
		assertEquals(app.getString(R.string.birthdayongoing_title), text(n, Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.count_before, 5), text(n, Notification.EXTRA_TEXT));
		assertEquals(R.drawable.noti_bir_5, n.getSmallIcon().getResId());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(MyDarlingInfo.class.getName(), tap(n).getComponent().getClassName());
		// Not the day yet: no birthday alarm, and the year is not used up.
		assertNull(posted(300));
		// 0 is getInt's default here: no birthday alarm has fired, so no year has been saved.
		assertEquals(0, app.getSharedPreferences("MyDarlingSharedPref", 0).getInt("BirthCheckerDate", 0));
		prefs("pref_birthday_alarm_ongoing", false);
		// runKeeping, not run: the countdown from the last run is still shown, so its absence
		// afterwards shows that this run took it down.
		runKeeping();
		assertNull(posted(303));
	}

	/** The day's alarms draft an SMS each, once. */
	@Test
	public void birthdayAndAnniversaryAlarms() throws Exception {
		// Both dates fall today. The birthday lies 28 years back, and the age expected in the SMS
		// and the ongoing detail is 29, one more than that.
		profile(day(-28, 0), day(-4, 0));
		prefs("pref_birthday_alarm_ongoing", true, "pref_birth_alarm", true,
				"pref_anni_alarm_ongoing", "value1", "pref_anniversary_alarm", true);
		run();
		Notification birthday = posted(300);
		assertEquals(app.getString(R.string.birthday_alarm_title, "Jane Doe"), text(birthday, Notification.EXTRA_TITLE));
		Intent sms = tap(birthday);
		assertEquals(Intent.ACTION_SENDTO + " smsto:" + NUMBER, sms.getAction() + " " + sms.getData());
		assertEquals(app.getString(R.string.birthday_alarm_sms, "Jane Doe", 29), sms.getStringExtra("sms_body"));
		assertEquals(app.getString(R.string.birthdayongoing_detail, 29), text(posted(303), Notification.EXTRA_TEXT));
		// On the day itself, the ongoing notification uses the plain birthday icon instead of a
		// numbered one.
		assertEquals(R.drawable.noti_bir, posted(303).getSmallIcon().getResId());

		Notification anniversary = posted(301);
		assertEquals(app.getString(R.string.anniversary_alarm_title, 4), text(anniversary, Notification.EXTRA_TITLE));
		sms = tap(anniversary);
		assertEquals("smsto:" + NUMBER, sms.getDataString());
		assertEquals(app.getString(R.string.anniversary_alarm_sms, "Jane Doe", 4), sms.getStringExtra("sms_body"));
		assertEquals(app.getString(R.string.anniversaryongoing_titlenow, 4), text(posted(304), Notification.EXTRA_TITLE));

		// The year of each alarm is saved in MyDarlingSharedPref. The second run sees it and posts
		// neither alarm again, while the ongoing 303 and 304, cleared by run, come back.
		assertEquals(thisYear(), app.getSharedPreferences("MyDarlingSharedPref", 0).getInt("BirthCheckerDate", 0));
		assertEquals(thisYear(), app.getSharedPreferences("MyDarlingSharedPref", 0).getInt("AnniCheckerDate", 0));
		run();
		assertNull(posted(300));
		assertNull(posted(301));
		assertNotNull(posted(303));
		assertNotNull(posted(304));
	}

	/** The ongoing anniversary counter: to the next yearly day ("value1") or days together ("value2"). */
	@Test
	public void anniversaryCounter() throws Exception {
		// The anniversary is four years back plus ten days, so "value1" counts down 10 days to the
		// fourth anniversary: the title carries 4 and the icon is numbered 10.
		profile(day(-28, 100), day(-4, 10));
		prefs("pref_anni_alarm_ongoing", "value1", "pref_anniversary_alarm", true);
		run();
		Notification n = posted(304);
		assertEquals(app.getString(R.string.anniversaryongoing_title, 4), text(n, Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.count_before, 10), text(n, Notification.EXTRA_TEXT));
		assertEquals(R.drawable.noti_anni_10, n.getSmallIcon().getResId());
		assertEquals(MyDarlingInfo.class.getName(), tap(n).getComponent().getClassName());
		assertNull(posted(301));

		// All Main rows are deleted first, so the new profile is the only one.
		app.getContentResolver().delete(MyDarlingProvider_Main.CONTENT_URI, null, null);
		// The anniversary is 99 days ago. "value2" counts days together and is expected to show
		// 100, counting that day as the first.
		profile(day(-28, 100), day(0, -99));
		prefs("pref_anni_alarm_ongoing", "value2");
		run();
		n = posted(304);
		assertEquals(app.getString(R.string.anni_after), text(n, Notification.EXTRA_TITLE));
		assertEquals(100 + app.getString(R.string.daysafter), text(n, Notification.EXTRA_TEXT));
		assertEquals(R.drawable.noti_anni_plus, n.getSmallIcon().getResId());
		// Counted from 0 when the profile says so.
		app.getSharedPreferences("MyDarlingSharedPref_READABLE", 0).edit().putInt("anniverSetVal", 1).commit();
		run();
		assertEquals(99 + app.getString(R.string.daysafter), text(posted(304), Notification.EXTRA_TEXT));

		prefs("pref_anni_alarm_ongoing", "disabled");
		// runKeeping keeps the last counter on screen, so its absence shows that "disabled" made
		// the run remove it.
		runKeeping();
		assertNull(posted(304));
	}

	/** The direct-call notification calls the darling; it goes when its preference is off. */
	@Test
	public void directCall() throws Exception {
		profile(day(-28, 100), day(-4, 100));
		prefs("pref_directcall", true);
		run();
		Notification n = posted(305);
		assertEquals(app.getString(R.string.directcall_msg, "Jane Doe"), text(n, Notification.EXTRA_TEXT));
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Intent call = tap(n);
		assertEquals(Intent.ACTION_CALL + " tel:" + NUMBER, call.getAction() + " " + call.getData());
		// The run is also expected to leave exactly one row in the History provider.
		Cursor history = app.getContentResolver().query(MyDarlingProvider_History.CONTENT_URI, null, null, null, null);
		assertEquals(1, history.getCount());
		history.close();

		prefs("pref_directcall", false);
		// runKeeping keeps the previous call notification, so its absence shows that this run
		// removed it.
		runKeeping();
		assertNull(posted(305));
	}

	/** A lunar birthday counts down to its solar date of this year. */
	@Test
	public void lunarBirthday() throws Exception {
		// Uses ICU's Korean dangi calendar to find the first day k days from today whose lunar
		// date is in a non-leap month and is not past the 28th of the second month (MONTH 1,
		// counted from zero).
		android.icu.util.Calendar lunar = android.icu.util.Calendar.getInstance(new ULocale("ko_KR@calendar=dangi"));
		int k = 0;
		for (; ; k++) {
			lunar.setTimeInMillis(day(0, k));
			boolean feb30 = lunar.get(android.icu.util.Calendar.MONTH) == 1 && lunar.get(android.icu.util.Calendar.DAY_OF_MONTH) > 28;
			if (lunar.get(android.icu.util.Calendar.IS_LEAP_MONTH) == 0 && !feb30) break;
		}
		// The stored birthday takes that lunar month and day as if they were a solar date 28 years
		// back. With IsLunarBirthday set, the worker is expected to map it to this year's solar
		// day, k days away.
		Calendar birthday = Calendar.getInstance();
		birthday.setTimeInMillis(day(-28, 0));
		birthday.set(Calendar.MONTH, lunar.get(android.icu.util.Calendar.MONTH));
		birthday.set(Calendar.DAY_OF_MONTH, lunar.get(android.icu.util.Calendar.DAY_OF_MONTH));
		profile(birthday.getTimeInMillis(), day(-4, 100));
		app.getSharedPreferences("MyDarlingSharedPref_READABLE", 0).edit().putBoolean("IsLunarBirthday", true).commit();
		prefs("pref_birthday_alarm_ongoing", true, "pref_birth_alarm", true);
		run();
		// k of 0 means today is the lunar birthday: the title says it is today and alarm 300 is
		// posted. Otherwise the countdown reads k.
		if (k == 0) {
			assertEquals(app.getString(R.string.birthdayongoing_titlenow), text(posted(303), Notification.EXTRA_TITLE));
			assertNotNull(posted(300));
		} else {
			assertEquals(app.getString(R.string.count_before, k), text(posted(303), Notification.EXTRA_TEXT));
			assertNull(posted(300));
		}
	}
}
