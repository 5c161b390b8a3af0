/*
 * Checks the info screen's counters and notices by working out the expected text from today's date
 * on its own and comparing it with what the screen's switchers, texts, notifications and dialogs
 * show. Each test first stores a profile with Contacts.profile, which also boots the host, then
 * opens the screen through the splash with launch(), so the routing is checked as well. reopen()
 * replaces the screen to test a second opening, and stopTimer destroys whatever screen is left so
 * its one-second timer ends with the test. Preferences written between refreshes switch the
 * anniversary counting, the lunar birthday and the theme offers.
 */
package org.cybemex.MyDarling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.ULocale;
import android.view.MotionEvent;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUpdateSuccessListener;
import unnamed.PaItem;

/** The info screen, reached from the launcher with a stored profile. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

	/** The darling's profile as MyDarlingMain stores it, with the darling in the contacts. */
	public static class Contacts {
		/**
		 * ID and NUMBER tie the contacts row to the stored profile's phone number; NAME is what
		 * the screen's menu text must show.
		 */
		public static final long ID = 7;
		public static final String NAME = "Jisoo";
		public static final String NUMBER = "01012345678";

		/** Boots the host, adds the contact and stores the darling's profile as MyDarlingMain does. */
		public static ContactsFixture profile(LocalDate birthday, LocalDate anniversary) {
			// Boot runs before the fixture and the insert, so both reach this test's application
			// and not one kept from the test before.
			Host.boot();
			ContactsFixture contacts = ContactsFixture.install("" + ID, NUMBER, NAME);
			ContentValues v = new ContentValues();
			v.put("phonenumber", NUMBER);
			v.put("birthday", millis(birthday));
			v.put("anniversary", millis(anniversary));
			// Only the number and the two dates are stored; the name shown comes from the contacts
			// fixture.
			RuntimeEnvironment.getApplication().getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, v);
			return contacts;
		}

		/** A day as the app stores it: 12:12:12.000 local time. */
		public static long millis(LocalDate d) {
			// Uses the JVM's default zone, the same one LocalDate.now() uses for today, so the
			// stored instant falls on the day the test computes with.
			return d.atTime(12, 12, 12).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Every expected value in a test is computed from this one date.
	 */
	private final LocalDate today = LocalDate.now();
	private ActivityController<MyDarlingInfo> controller;

	@After
	public void stopTimer() {
		// Tearing down stops the one-second timer, which would otherwise keep posting to the main
		// looper after the test.
		if (controller != null) controller.pause().stop().destroy();
	}

	/** Closes the open info screen (its one-second timer with it) and opens it again. */
	private MyDarlingInfo reopen() {
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MyDarlingInfo.class).setup();
		// Six seconds of looper time lets the delayed work posted on opening run, such as the
		// update check the last test expects five seconds in.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		return controller.get();
	}

	/** From the launcher: a tap on the splash routes a stored profile to the info screen. */
	private MyDarlingInfo launch() {
		Activity intro = Robolectric.buildActivity(MyDarlingIntro.class).setup().get();
		// An ACTION_UP on the splash is the tap that moves on; with a stored profile the started
		// intent must name MyDarlingInfo.
		intro.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(MyDarlingInfo.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(MyDarlingInfo.class, next).setup();
		// A minute of looper time runs the tasks the splash and the info screen delay on opening,
		// so counters, dialogs and notifications are in place before any assert.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		return controller.get();
	}

	/**
	 * The text a switcher last got. Robolectric's ViewAnimator shadow keeps its own displayed index,
	 * so under it TextSwitcher.setText always writes the view that getNextView() returns.
	 */
	private static String shown(TextSwitcher s) {
		return ((TextView) s.getNextView()).getText().toString();
	}

	private String s(int id) {
		return app.getString(id);
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private long days(LocalDate to) {
		return ChronoUnit.DAYS.between(today, to);
	}

	/** Next birthday on or after today; a Feb 29 birthday falls on Mar 1 in other years. */
	private LocalDate nextBirthday(LocalDate b) {
		for (int y = today.getYear(); ; y++) {
			// Example: a 1992-02-29 birthday in 2025, not a leap year, gives 2025-03-01; in 2028
			// it gives 2028-02-29. withYear alone would give Feb 28 in common years.
			LocalDate d = b.getMonthValue() == 2 && b.getDayOfMonth() == 29 && !LocalDate.of(y, 1, 1).isLeapYear()
					? LocalDate.of(y, 3, 1) : b.withYear(y);
			// Today itself counts, which the screen shows as todaybirthday rather than as zero
			// days.
			if (!d.isBefore(today)) return d;
		}
	}

	/** Next solar day on or after today that is lunar month/day (not a leap month). */
	private static LocalDate nextLunar(LocalDate from, int month, int day) {
		// The ICU dangi calendar gives the Korean lunar month and day of a solar date; its MONTH
		// is zero-based, hence the + 1 below.
		android.icu.util.Calendar lunar = android.icu.util.Calendar.getInstance(new ULocale("ko_KR@calendar=dangi"));
		for (LocalDate d = from; ; d = d.plusDays(1)) {
			// Noon in the default zone puts the instant clearly inside the solar day d.
			lunar.setTime(Date.from(d.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()));
			// Days in a leap month are skipped, so a lunar 4/8 in a year with a leap 4th month
			// matches only in the ordinary 4th month.
			if (lunar.get(android.icu.util.Calendar.IS_LEAP_MONTH) == 0 && lunar.get(android.icu.util.Calendar.MONTH) + 1 == month
					&& lunar.get(android.icu.util.Calendar.DAY_OF_MONTH) == day) return d;
		}
	}

	/** Shows the counters of a new profile as the midnight refresh does. */
	private void refresh(MyDarlingInfo info, LocalDate birthday, LocalDate anniversary) {
		// Sets the dates straight on the open screen and redraws the counters without reopening
		// it; the second of looper time lets the switchers take the new text.
		info.setBirthday(Contacts.millis(birthday));
		info.setAnniversary(Contacts.millis(anniversary));
		info.refreshCountdowns(false);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void countersCountUpToTheDaysTheProfileGives() {
		// The birthday is 40 days ahead and the meeting more than three years back, so the
		// birthday counter shows a countdown, not todaybirthday.
		LocalDate birthday = today.minusYears(30).plusDays(40);
		LocalDate met = today.minusYears(3).minusDays(100);
		Contacts.profile(birthday, met);
		MyDarlingInfo info = launch();

		// The next anniversary is this year's date unless it has already passed, in which case it
		// is next year's.
		LocalDate nextAnni = met.withYear(today.getYear()).isBefore(today) ? met.withYear(today.getYear() + 1) : met.withYear(today.getYear());
		assertEquals(nextBirthday(birthday).equals(today) ? s(R.string.todaybirthday) : days(nextBirthday(birthday)) + s(R.string.daysbefore), shown(info.birthdaySwitcher));
		// The count includes the meeting day: met ten days ago shows 11, as dateRulesOfTheCounters
		// checks.
		assertEquals((days(met) * -1 + 1) + s(R.string.days), shown(info.anniversarySwitcher));
		// Expected as the years complete at the next anniversary, then the days left until it.
		assertEquals((nextAnni.getYear() - met.getYear()) + s(R.string.yearscount) + days(nextAnni) + s(R.string.beforeday),
				shown(info.anniversaryThSwitcher));
		assertEquals(Contacts.NAME, info.mMenuText.getText().toString());
	}

	@Test
	public void dateRulesOfTheCounters() {
		// Birthday and meeting both fall today: the birthday switcher shows todaybirthday and both
		// anniversary switchers show firstmet in place of counts.
		Contacts.profile(today.minusYears(20), today);
		MyDarlingInfo info = launch();
		assertEquals(s(R.string.todaybirthday), shown(info.birthdaySwitcher));
		assertEquals(s(R.string.firstmet), shown(info.anniversarySwitcher));
		assertEquals(s(R.string.firstmet), shown(info.anniversaryThSwitcher));

		LocalDate passed = today.minusYears(25).minusDays(10);
		refresh(info, passed, today.minusDays(10));
		assertEquals(days(nextBirthday(passed)) + s(R.string.daysbefore), shown(info.birthdaySwitcher));
		assertTrue(days(nextBirthday(passed)) > 300);
		assertEquals("11" + s(R.string.days), shown(info.anniversarySwitcher));
		// anniverSetVal 1 leaves the meeting day out of the count: ten days after meeting reads 10
		// instead of 11.
		prefs("MyDarlingSharedPref_READABLE").edit().putInt("anniverSetVal", 1).commit();
		refresh(info, passed, today.minusDays(10));
		assertEquals("10" + s(R.string.days), shown(info.anniversarySwitcher));

		LocalDate leapDay = LocalDate.of(1992, 2, 29);
		// Meeting exactly two years ago makes the yearly counter read todayis, 2, yearscount in
		// place of a countdown; the leap-day birthday is expected on the Mar 1 rule of
		// nextBirthday.
		refresh(info, leapDay, today.minusYears(2));
		assertEquals(days(nextBirthday(leapDay)) + s(R.string.daysbefore), shown(info.birthdaySwitcher));
		assertEquals(s(R.string.todayis) + 2 + s(R.string.yearscount), shown(info.anniversaryThSwitcher));

		// With IsLunarBirthday on, the expected day comes from nextLunar, so the stored month and
		// day are read as lunar; the year 1990 plays no part.
		prefs("MyDarlingSharedPref_READABLE").edit().putBoolean("IsLunarBirthday", true).commit();
		// 12/29 may fall in the next solar year, and 1/1 near the solar new year, so both test the
		// wrap.
		int[][] lunarDates = { { 8, 15 }, { 4, 8 }, { 1, 1 }, { 12, 29 } };
		for (int[] md : lunarDates) {
			refresh(info, LocalDate.of(1990, md[0], md[1]), today.minusDays(10));
			LocalDate next = nextLunar(today, md[0], md[1]);
			assertEquals("lunar " + md[0] + "/" + md[1], next.equals(today) ? s(R.string.todaybirthday)
					: days(next) + s(R.string.daysbefore), shown(info.birthdaySwitcher));
		}
	}

	@Test
	public void nextPublicAnniversaryWithItsPicture() {
		Contacts.profile(today.minusYears(30), today.minusYears(1));
		MyDarlingInfo info = launch();
		PaItem next = null;
		LocalDate date = null;
		// Walks the years from this one and takes the first entry in list order whose date is on
		// or after today; pa.month is zero-based, hence + 1.
		for (int y = today.getYear(); next == null; y++) {
			for (PaItem pa : info.paList) {
				LocalDate d = LocalDate.of(y, pa.month + 1, pa.day);
				if (!d.isBefore(today)) { next = pa; date = d; break; }
			}
		}
		String label = s(next.labelRes);
		assertEquals(date.equals(today) ? app.getString(R.string.pa_anni_text_today, label)
				: app.getString(R.string.pa_anni_text, label, days(date)), info.publicAnniText.getText().toString());
		// The picture must be created from the imageRes of the same entry the text names.
		assertEquals(next.imageRes, shadowOf(info.publicAnniImage.getDrawable()).getCreatedFromResId());

		// With every entry of this year passed, as from Dec 26, the line wraps to next year's first entry (this
		// year's passed entries stand for that here; before Jan 15 none has passed).
		PaItem first = info.paList.get(0);
		// Keeps only this year's already passed entries, so every entry getComingPA sees lies
		// behind today and it must wrap.
		info.paList.removeIf(pa -> !LocalDate.of(today.getYear(), pa.month + 1, pa.day).isBefore(today));
		if (!info.paList.isEmpty()) {
			LocalDate firstNext = LocalDate.of(today.getYear() + 1, first.month + 1, first.day);
			// getComingPA returns an index and a day count: here index 0 and the days until the
			// first entry's date next year.
			assertArrayEquals(new int[] { 0, (int) days(firstNext) }, info.getComingPA());
		}
	}

	@Test
	public void midnightCountdownAndRefreshAtDayChange() {
		LocalDate birthday = today.minusYears(30).plusDays(5);
		Contacts.profile(birthday, today.minusDays(3));
		MyDarlingInfo info = launch();
		String count = info.dateCountText.getText().toString();
		// The line reads untiltomorrow and then an HH:mm:ss countdown.
		assertTrue(count, count.matches(s(R.string.untiltomorrow) + " (2[0-3]|[01][0-9]):[0-5][0-9]:[0-5][0-9]"));

		// The day changes: the next tick finds the target day reached.
		info.setAnniversary(Contacts.millis(today.minusDays(4)));
		// A target of now makes the next tick find the day reached at once, without waiting for
		// midnight.
		info.targetCalendar = Calendar.getInstance();
		info.countdownTask.run();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		assertEquals("5" + s(R.string.days), shown(info.anniversarySwitcher));
		Calendar target = info.targetCalendar;
		// After the change the target moves to tomorrow, at hour 0 and second 1.
		assertEquals(0, target.get(Calendar.HOUR_OF_DAY));
		assertEquals(1, target.get(Calendar.SECOND));
		assertEquals(today.plusDays(1).getDayOfMonth(), target.get(Calendar.DAY_OF_MONTH));
		// The day change also sends the all-widget update broadcast, which the loop looks for
		// among every broadcast sent.
		boolean widgetsTold = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			widgetsTold |= "org.cybemex.MyDaring.allupdatewidget".equals(i.getAction());
		assertTrue(widgetsTold);
	}

	@Test
	public void tappingACounterExplainsIt() {
		Contacts.profile(today.minusYears(30), today.minusYears(1));
		MyDarlingInfo info = launch();
		info.birthdaySwitcher.performClick();
		assertEquals(s(R.string.birinfo), ShadowToast.getTextOfLatestToast());
		info.anniversarySwitcher.performClick();
		assertEquals(s(R.string.anninfo), ShadowToast.getTextOfLatestToast());
		// With anniverSetVal 1 the anniversary counter's tap explains the changed counting with
		// anninfo2.
		prefs("MyDarlingSharedPref_READABLE").edit().putInt("anniverSetVal", 1).commit();
		info.anniversarySwitcher.performClick();
		assertEquals(s(R.string.anninfo2), ShadowToast.getTextOfLatestToast());
		info.anniversaryThSwitcher.performClick();
		assertEquals(s(R.string.annthinfo), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newAppThemeIsOfferedOnce() {
		Contacts.profile(today.minusYears(30), today.minusYears(1));
		// With Theme1 stored, opening offers Theme3; accepting stores Theme3, shows restart and
		// finishes the screen.
		prefs("org.cybemex.MyDarling_preferences").edit().putString("pref_key_app_theme", "Theme1").commit();
		MyDarlingInfo info = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s(R.string.new_apptheme_apply), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Theme3", prefs("org.cybemex.MyDarling_preferences").getString("pref_key_app_theme", null));
		assertEquals(s(R.string.restart), ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());

		// Reset, so getLatestAlertDialog reports only dialogs shown from here on; with Theme2
		// stored, reopening shows none.
		ShadowAlertDialog.reset();
		prefs("org.cybemex.MyDarling_preferences").edit().putString("pref_key_app_theme", "Theme2").commit();
		reopen();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void widgetThemeNoticeAfterAnUpdate() {
		Contacts.profile(today.minusYears(30), today.minusYears(1));
		// A stored theme id of 20 makes the screen post notification 402 to the THEME21 store page
		// and store 23.
		prefs("MyDarlingSharedPref").edit().putInt("current_themeid", 20).commit();
		launch();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		Notification n = shadowOf(nm).getNotification(402);
		assertEquals(s(R.string.theme_update_title), shadowOf(n).getContentTitle().toString());
		Intent market = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("market://details?id=org.cybemex.MyDarling.THEME21", market.getDataString());
		assertEquals(23, prefs("MyDarlingSharedPref").getInt("current_themeid", 0));

		nm.cancelAll();
		// -1 counts as a first install: no notice, yet the id still becomes 23.
		prefs("MyDarlingSharedPref").edit().putInt("current_themeid", -1).commit();
		reopen();
		assertNull("first install: no notice", shadowOf(nm).getNotification(402));
		assertEquals(23, prefs("MyDarlingSharedPref").getInt("current_themeid", 0));
	}

	@Test
	public void crossPromotionThemeDownloadAndUpdateCheck() {
		Contacts.profile(today.minusYears(30), today.minusYears(1));
		// With these two counters this opening posts notification 9999 and shows no dialog, and
		// the next opening shows themedownload.
		prefs("MyDarlingSharedPref").edit().putInt("ReceiptShowCnt", 3).putInt("WidgetThemeDownCnt", 4).commit();
		MyDarlingInfo info = launch();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		Notification n = shadowOf(nm).getNotification(9999);
		assertEquals(s(R.string.receipt_app_name), shadowOf(n).getContentTitle().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The next opening offers more widget themes.
		info = reopen();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s(R.string.themedownload), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Accepting opens the THEME21 store page from the screen.
		assertEquals("market://details?id=org.cybemex.MyDarling.THEME21", shadowOf(info).getNextStartedActivity().getDataString());

		// Five seconds after opening, the update check ran: with no Play Store here, Play Core fails
		// the request and the screen stays as it is.
		assertFalse(info.isFinishing());
		assertNull(shadowOf(info).getLastIntentSenderRequest());

		// Play reports an immediate update: the update flow starts over the screen.
		FakeAppUpdateManager play = new FakeAppUpdateManager(info);
		play.setUpdateAvailable(140, AppUpdateType.IMMEDIATE);
		new AppUpdateSuccessListener(info).onSuccess(play.getAppUpdateInfo().getResult());
		assertNotNull(shadowOf(info).getLastIntentSenderRequest());
		// The update flow is started with request code 1010.
		assertEquals(1010, shadowOf(info).getLastIntentSenderRequest().requestCode);
	}
}
