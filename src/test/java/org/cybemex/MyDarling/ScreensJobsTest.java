/*
 * Robolectric tests that drive four screens of the app: the anniversary milestone list with its
 * day-number converter, the biorhythm, the weekly call graph and the three picture slots. Each
 * test first seeds data through Contacts.profile or the main, history and picture content
 * providers. Most tests then reach their screen through fromMenu, which taps an item in the info
 * screen's sliding menu and builds the screen from the intent that tap started. The info
 * controller is kept in a field so close() can tear it down after every test. Results are read
 * back from widgets, toasts, started intents, broadcasts and provider rows.
 */
package org.cybemex.MyDarling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.mikephil.charting.data.LineDataSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.cybemex.MyDarling.InfoJobsTest.Contacts;
import org.cybemex.MyDarling.db.MyDarlingProvider_History;
import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The anniversary calculator, the biorhythm, the graph and the pictures. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
	/**
	 * The application context, used for string lookups and for every content resolver call.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Captured once per test, so all expected dates in a test agree even if the test runs across
	 * midnight.
	 */
	private final LocalDate today = LocalDate.now();
	/**
	 * Set by fromMenu and ended in close(); it stays null for tests that never open the info
	 * screen.
	 */
	private ActivityController<MyDarlingInfo> info;

	@After
	public void close() {
		// Walks the info screen through pause, stop and destroy so its lifecycle ends before the
		// next test.
		if (info != null) info.pause().stop().destroy();
	}

	/** Opens the info screen and taps its sliding-menu item menuId, then opens the screen it starts. */
	private <T extends Activity> ActivityController<T> fromMenu(int menuId, Class<T> screen) {
		// A fresh info screen is built on each call, replacing any earlier one held in the field.
		info = Robolectric.buildActivity(MyDarlingInfo.class).setup();
		ListView menu = info.get().mMenuListView;
		ListAdapter adapter = menu.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// The adapter can hold rows that are not Menu_Info, so each row's type is checked
			// before its ID is compared.
			if (item instanceof Menu_Info && ((Menu_Info) item).getID() == menuId) {
				// The click is sent at position i with id i. The screen is expected to start an
				// activity in response, which is read back on the next line.
				menu.performItemClick(null, i, i);
				Intent next = shadowOf(info.get()).getNextStartedActivity();
				assertEquals(screen.getName(), next.getComponent().getClassName());
				// The screen is built from the started intent itself, so it gets whatever extras
				// the info screen put there.
				return Robolectric.buildActivity(screen, next).setup();
			}
		}
		// Reached only when no row carries menuId, which fails the test instead of returning null.
		throw new AssertionError("no menu item " + menuId);
	}

	private String s(int id) {
		return app.getString(id);
	}

	/**
	 * Replaces every row in the main provider with a single row for the shared test number. The
	 * birthday is 30 years back and the anniversary is d, so a screen built afterwards reads this
	 * date.
	 */
	private void storeAnniversary(LocalDate d) {
		ContentValues v = new ContentValues();
		v.put("phonenumber", Contacts.NUMBER);
		v.put("birthday", Contacts.millis(today.minusYears(30)));
		v.put("anniversary", Contacts.millis(d));
		app.getContentResolver().delete(MyDarlingProvider_Main.CONTENT_URI, null, null);
		app.getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, v);
	}

	// ---- MyDarlingDday ----

	private String listDate(LocalDate d) {
		// Matches the list's date text: the year is unpadded while month and day are padded to two
		// digits, each followed by its unit string and separated by spaces. For example,
		// 2020-03-02 becomes "2020", the year string, " 03", the month string, " 02" and the day
		// string.
		return String.format("%d%s %02d%s %02d%s", d.getYear(), s(R.string.year), d.getMonthValue(), s(R.string.month),
				d.getDayOfMonth(), s(R.string.day));
	}

	/**
	 * Returns the first row whose label equals label, such as "30" followed by the days string,
	 * and fails the test if no row matches.
	 */
	private DDay_Info row(MyDarlingDday dday, String label) {
		for (int i = 0; i < dday.adapter.getCount(); i++)
			if (dday.adapter.getItem(i).getDday_days().equals(label)) return dday.adapter.getItem(i);
		throw new AssertionError(label);
	}

	@Test
	public void milestoneListFromTheStoredAnniversary() {
		LocalDate met = today.minusDays(150);
		Contacts.profile(today.minusYears(30), met);
		MyDarlingDday dday = fromMenu(Menu_Info.MENU_LOVECAL, MyDarlingDday.class).get();

		// Exact row count of the milestone list for an anniversary 150 days back.
		assertEquals(6 + 300 + 4 + 82, dday.adapter.getCount());
		int next = -1;
		for (int i = 0; i < dday.adapter.getCount(); i++) {
			DDay_Info d = dday.adapter.getItem(i);
			// Dates must rise strictly, so no two rows share a date.
			if (i > 0) assertTrue("in date order: " + d.getDday_days(), d.getDate() > dday.adapter.getItem(i - 1).getDate());
			// isElasped is 0 for passed rows, 1 for the next one and 2 for later ones, as the
			// asserts below check; the loop keeps the index of a row marked 1.
			if (d.isElasped() == 1) next = i;
		}
		DDay_Info nextRow = dday.adapter.getItem(next);
		assertEquals(200 + s(R.string.days), nextRow.getDday_days());
		// Day 1 is the anniversary itself, so day N falls N-1 days later. Today is met+150, which
		// is day 151, so the 200-day row is met+199.
		assertEquals(listDate(met.plusDays(199)), nextRow.getDday_date());
		assertEquals(0, dday.adapter.getItem(next - 1).isElasped());
		assertEquals(2, dday.adapter.getItem(next + 1).isElasped());

		ListView list = dday.list;
		View past = dday.adapter.getView(next - 1, null, list);
		View coming = dday.adapter.getView(next, null, list);
		View later = dday.adapter.getView(next + 1, null, list);
		// Passed rows get no tint; the next row and later rows share one tint, and only the next
		// row carries an animation.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) past.getBackground()).getColor());
		assertEquals(Color.parseColor("#F4D0F2"), ((ColorDrawable) coming.getBackground()).getColor());
		assertNotNull("the next one blinks", coming.getAnimation());
		assertEquals(Color.parseColor("#F4D0F2"), ((ColorDrawable) later.getBackground()).getColor());
		assertNull(later.getAnimation());
	}

	@Test
	public void milestoneDatesAroundMonthEndsAndLeapYears() {
		// An anniversary on a leap day tests month ends and leap years.
		Contacts.profile(today.minusYears(30), LocalDate.of(2020, 2, 29));
		// Built directly, without the menu, because only the list content matters here.
		MyDarlingDday dday = Robolectric.buildActivity(MyDarlingDday.class).setup().get();
		// 3 days is Feb 29 plus 2, which is Mar 2. Year rows keep the calendar date instead: one
		// year lands on 2021-02-28 because 2021 has no Feb 29, and four years lands on 2024-02-29.
		assertEquals(listDate(LocalDate.of(2020, 3, 2)), row(dday, 3 + s(R.string.days)).getDday_date());
		assertEquals(listDate(LocalDate.of(2020, 3, 29)), row(dday, 30 + s(R.string.days)).getDday_date());
		assertEquals(listDate(LocalDate.of(2021, 2, 28)), row(dday, 1 + s(R.string.yearscount)).getDday_date());
		assertEquals(listDate(LocalDate.of(2024, 2, 29)), row(dday, 4 + s(R.string.yearscount)).getDday_date());
		assertEquals(listDate(LocalDate.of(2020, 2, 29).plusDays(443)), row(dday, 444 + s(R.string.days)).getDday_date());

		storeAnniversary(LocalDate.of(2019, 1, 31));
		dday = Robolectric.buildActivity(MyDarlingDday.class).setup().get();
		// From 2019-01-31, adding 29 days passes Feb 28 and gives Mar 1. In 2020, a leap year, the
		// same 29 days give Feb 29 instead.
		assertEquals(listDate(LocalDate.of(2019, 3, 1)), row(dday, 30 + s(R.string.days)).getDday_date());
		assertEquals(listDate(LocalDate.of(2020, 1, 31)), row(dday, 1 + s(R.string.yearscount)).getDday_date());
		storeAnniversary(LocalDate.of(2020, 1, 31));
		dday = Robolectric.buildActivity(MyDarlingDday.class).setup().get();
		assertEquals(listDate(LocalDate.of(2020, 2, 29)), row(dday, 30 + s(R.string.days)).getDday_date());
	}

	@Test
	public void dayNumberAndDateConvertBothWays() {
		Contacts.profile(today.minusYears(30), LocalDate.of(2020, 2, 29));
		MyDarlingDday dday = fromMenu(Menu_Info.MENU_LOVECAL, MyDarlingDday.class).get();
		// The day field starts at today's day number: the days since the anniversary plus 1,
		// counting the anniversary as day 1.
		assertEquals("" + (ChronoUnit.DAYS.between(LocalDate.of(2020, 2, 29), today) + 1), dday.dayEditText.getText().toString());

		dday.dayEditText.setText("100");
		String y = s(R.string.year), m = s(R.string.month), d = s(R.string.day);
		// Typing 100 moves the button to 99 days after 2020-02-29, which is 2020-06-07. The button
		// shows no zero padding, unlike the list.
		assertEquals("2020" + y + "6" + m + "7" + d, dday.dateButton.getText().toString());

		dday.dateButton.performClick();
		VoiceDatePicker picker = dday.datePicker;
		// The picker opens on the date the button shows.
		assertTrue(picker.isShowing());
		assertEquals(2020, picker.yearPicker.getValue());
		assertEquals(6, picker.monthPicker.getValue());
		assertEquals(7, picker.dayPicker.getValue());
		// The date is spoken (the speech button shows in Korean only).
		picker.findViewById(R.id.btnSpeech).performClick();
		ShadowActivity.IntentForResult speech = shadowOf(dday).getNextStartedActivityForResult();
		// The speech request goes out with request code 1007; its results come back through the
		// screen's activity result.
		assertEquals(1007, speech.requestCode);
		Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("twenty twenty-one")));
		shadowOf(dday).receiveResult(speech.intent, Activity.RESULT_OK, said);
		// An answer the picker cannot read as a date gives the speech_error toast.
		assertEquals(s(R.string.speech_error), ShadowToast.getTextOfLatestToast());
		// The same intent is reused with a new result list whose first entry the picker does
		// accept, so no toast follows.
		said.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("2021\ub144 3\uc6d4 1\uc77c", "1\uc6d4")));
		// The reset clears the earlier toast, so the null check below proves the second answer
		// raised none.
		ShadowToast.reset();
		shadowOf(dday).receiveResult(speech.intent, Activity.RESULT_OK, said);
		assertNull(ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.btnConfirm).performClick();
		// 2021-03-01 is 366 days after 2020-02-29, which makes it day 367.
		assertEquals("367", dday.dayEditText.getText().toString());
		assertEquals("2021" + y + "3" + m + "1" + d, dday.dateButton.getText().toString());
	}

	// ---- MyDarlingBio ----

	/** The 23, 28 and 33 day waves of Common.getBio share one period, so this many days repeat them. */
	private static final int ALL_CYCLES = 23 * 28 * 33;

	/** The screen's percentage of one wave, with the screen's value of pi. */
	private static String pct(long days, int cycle) {
		// Truncation is avoided by rounding half away from zero, so 94.2 becomes 94 and -62.6
		// becomes -63. A positive result is prefixed with one marker and a negative one with the
		// other marker and its absolute value; zero is printed as "0".
		double x = Math.sin(days / (double) cycle * 2 * MyDarlingBio.PI) * 100;
		long v = x > 0 ? (long) (x + 0.5) : (long) (x - 0.5);
		return v > 0 ? "\u25B2" + v : v < 0 ? "\u25BC" + -v : "0";
	}

	/**
	 * Selects the position whose text is the value and idles the main looper so the spinner's
	 * selection listener runs before the test reads the screen.
	 */
	@SuppressWarnings("unchecked")
	private static void pick(Spinner spinner, int value) {
		spinner.setSelection(((android.widget.ArrayAdapter<String>) spinner.getAdapter()).getPosition("" + value));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void biorhythmForTodayAndPickedDates() {
		// 23, 28 and 33 have no common factor, so after 23*28*33 = 21252 days all three waves
		// repeat. The birthday therefore reads like day 7: sin(7/23*2pi) gives 94, 7/28 is a
		// quarter wave giving 100, and sin(7/33*2pi) gives 97.
		LocalDate birthday = today.minusDays(7 + ALL_CYCLES);
		Contacts.profile(birthday, today.minusYears(1));
		MyDarlingBio bio = fromMenu(Menu_Info.MENU_LOVERHYTHM, MyDarlingBio.class).get();
		assertEquals("\u25B294", bio.ppText.getText().toString());
		assertEquals("\u25B2100", bio.epText.getText().toString());
		assertEquals("\u25B297", bio.kpText.getText().toString());
		assertTrue(bio.todayMessage.getText().length() > 0);

		// An earlier date picked with the first spinner that differs from yesterday.
		LocalDate before = today.minusDays(1);
		// A single spinner moves only one field. If yesterday falls in another year, only the year
		// changes; if it falls in another month, only the month changes; otherwise yesterday's day
		// is picked. For example, on 2024-03-01 the month spinner moves to 2 and the screen shows
		// 2024-02-01.
		LocalDate picked = before.getYear() != today.getYear() ? today.withYear(before.getYear())
				: before.getMonthValue() != today.getMonthValue() ? today.withMonth(before.getMonthValue()) : before;
		if (before.getYear() != today.getYear()) pick(bio.yearSpinner, before.getYear());
		else if (before.getMonthValue() != today.getMonthValue()) pick(bio.monthSpinner, before.getMonthValue());
		else pick(bio.daySpinner, before.getDayOfMonth());
		long n = ChronoUnit.DAYS.between(birthday, picked);
		assertEquals(pct(n, 23), bio.ppText.getText().toString());
		assertEquals(pct(n, 28), bio.epText.getText().toString());
		assertEquals(pct(n, 33), bio.kpText.getText().toString());
		// The message for today is blank once a past date is shown.
		assertEquals("", bio.todayMessage.getText().toString());

		// A later date is taken back to today.
		LocalDate after = today.plusDays(1);
		if (after.getYear() != today.getYear()) pick(bio.yearSpinner, after.getYear());
		else if (after.getMonthValue() != today.getMonthValue()) pick(bio.monthSpinner, after.getMonthValue());
		else pick(bio.daySpinner, after.getDayOfMonth());
		// A future date is refused with a toast, and all spinners return to today, whose energy
		// reading is again 100.
		assertEquals(s(R.string.loverhythm_past_msg), ShadowToast.getTextOfLatestToast());
		assertEquals("\u25B2100", bio.epText.getText().toString());
		assertEquals("" + today.getDayOfMonth(), bio.daySpinner.getSelectedItem());
		assertEquals("" + today.getMonthValue(), bio.monthSpinner.getSelectedItem());
	}

	@Test
	public void biorhythmSineValuesOnKnownDays() {
		// An arbitrary birth time, with day as milliseconds per day.
		long birth = 1_000_000_000_000L, day = 86_400_000L;
		assertArrayEquals(new int[] { 0, 0, 0 }, MyDarlingCommon.getBio(birth, birth));
		assertArrayEquals(new int[] { 94, 100, 97 }, MyDarlingCommon.getBio(birth + 7 * day, birth));
		// Day 14 is sin(14/23*2pi) which gives -63, a half wave giving 0, and sin(14/33*2pi) which
		// gives 46. Day 23 is one full first wave giving 0, then -90 and -95. Seven days before
		// birth mirrors day 7 with each sign flipped.
		assertArrayEquals(new int[] { -63, 0, 46 }, MyDarlingCommon.getBio(birth + 14 * day, birth));
		assertArrayEquals(new int[] { 0, -90, -95 }, MyDarlingCommon.getBio(birth + 23 * day, birth));
		assertArrayEquals(new int[] { -94, -100, -97 }, MyDarlingCommon.getBio(birth - 7 * day, birth));
		// The extra half day changes nothing, so days are counted whole. Rounding 7.5 up to 8
		// would have given 82 for the first wave instead of 94.
		assertArrayEquals(new int[] { 94, 100, 97 }, MyDarlingCommon.getBio(birth + (7 + ALL_CYCLES) * day + day / 2, birth));
	}

	@Test
	public void tappingARhythmExplainsIt() {
		Contacts.profile(today.minusYears(30), today.minusYears(1));
		MyDarlingBio bio = fromMenu(Menu_Info.MENU_LOVERHYTHM, MyDarlingBio.class).get();
		bio.ppSectionLayout.performClick();
		assertEquals(s(R.string.bio_pp_text), ShadowToast.getTextOfLatestToast());
		bio.epSectionLayout.performClick();
		assertEquals(s(R.string.bio_ep_text), ShadowToast.getTextOfLatestToast());
		bio.kpSectionLayout.performClick();
		assertEquals(s(R.string.bio_kp_text), ShadowToast.getTextOfLatestToast());
	}

	// ---- MyDarlingGraph ----

	private void history(LocalDate d, int calls) {
		// Inserts one history row holding calls in callcnt and zero in every other counter, dated
		// d. Several rows on one day are summed by the graph.
		ContentValues v = new ContentValues();
		v.put("callcnt", calls);
		v.put("msgcnt", 0);
		v.put("callduration", 0);
		v.put("msgduration", 0);
		v.put("date", Contacts.millis(d));
		v.put("rev1", "0");
		v.put("rev2", "0");
		v.put("rev3", 0);
		v.put("rev4", 0);
		app.getContentResolver().insert(MyDarlingProvider_History.CONTENT_URI, v);
	}

	@Test
	public void weeklyGraphFromTheHistory() {
		Contacts.profile(today.minusYears(30), today.minusYears(1));
		// The graph week runs Sunday to Saturday, and t is today's index in it, from 0 for Sunday
		// to 6 for Saturday.
		LocalDate sunday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
		int t = (int) ChronoUnit.DAYS.between(sunday, today);
		for (int i = 0; i < 7; i++) history(sunday.plusDays(i), i + 1);
		// Tuesday's index 2 becomes 3+5=8. The rows for the day before Sunday and for Sunday a
		// week later fall outside the week and stay out of dailyCounts.
		history(sunday.plusDays(2), 5); // a second row on Tuesday adds up
		history(sunday.minusDays(1), 9); // last Saturday and next Sunday are other weeks
		history(sunday.plusDays(7), 9);

		ActivityController<MyDarlingGraph> controller = fromMenu(Menu_Info.MENU_LOVEGRAPH, MyDarlingGraph.class);
		MyDarlingGraph graph = controller.get();
		int[] week = { 1, 2, 8, 4, 5, 6, 7 };
		assertArrayEquals(week, graph.dailyCounts);
		LineDataSet set = graph.lineChart.getData().getDataSetByIndex(0);
		assertEquals(7, set.getEntryCount());
		String[] names = { "cal_sun", "cal_mon", "cal_tue", "cal_wed", "cal_thr", "cal_fri", "cal_sat" };
		for (int i = 0; i < 7; i++) {
			// Entry i sits at x=i with that day's total, and the axis formatter turns each x into
			// its weekday name.
			assertEquals(i, set.getEntryForIndex(i).getX(), 0);
			assertEquals(week[i], set.getEntryForIndex(i).getY(), 0);
			assertEquals(s(app.getResources().getIdentifier(names[i], "string", app.getPackageName())),
					graph.lineChart.getXAxis().getValueFormatter().getFormattedValue(i));
		}
		// The name of yesterday's axis label; it is not needed on Sunday, when yesterday belongs
		// to the previous week.
		String yesterday = t == 0 ? null : graph.lineChart.getXAxis().getValueFormatter().getFormattedValue(t - 1);
		// Each seeded day has one more call than the day before, except Tuesday (8, up 6 from 2)
		// and Wednesday (4, down 4 from 8). On Sunday the message gives only today's count of 1.
		assertEquals(t == 0 ? app.getString(R.string.history_msg1_type3, 1)
				: t == 2 ? app.getString(R.string.history_msg1_type2, 6, yesterday)
				: t == 3 ? app.getString(R.string.history_msg1_type1, 4, yesterday)
				: app.getString(R.string.history_msg1_type2, 1, yesterday), graph.msg1Text.getText().toString());

		// Today's score tiers and the other comparisons with yesterday.
		int[][] cases = { { 10, 12 }, { 8, 8 }, { 5, 1 }, { 0, 3 } };
		int[] tiers = { R.string.history_msg2_type1, R.string.history_msg2_type2, R.string.history_msg2_type3,
				R.string.history_msg2_type4 };
		for (int c = 0; c < cases.length; c++) {
			// Each case starts from an empty history, so only today's and yesterday's rows exist.
			app.getContentResolver().delete(MyDarlingProvider_History.CONTENT_URI, null, null);
			if (cases[c][0] > 0) history(today, cases[c][0]);
			history(today.minusDays(1), cases[c][1]);
			// The screen reloads its data when resumed, which picks up the new rows without
			// rebuilding it.
			controller.pause().resume();
			int now = cases[c][0], before = cases[c][1];
			assertEquals(s(tiers[c]), graph.msg2Text.getText().toString());
			// The expected message is chosen in this order: no calls today, then Sunday, then
			// fewer, more or the same as yesterday. For example, {5,1} expects "more" by 4, and
			// {0,3} expects type5 because no row is stored today.
			assertEquals(now == 0 ? s(R.string.history_msg1_type5)
					: t == 0 ? app.getString(R.string.history_msg1_type3, now)
					: before > now ? app.getString(R.string.history_msg1_type1, before - now, yesterday)
					: before < now ? app.getString(R.string.history_msg1_type2, now - before, yesterday)
					: app.getString(R.string.history_msg1_type4, yesterday), graph.msg1Text.getText().toString());
		}
	}

	@Test
	public void widgetCallsAreCountedIntoTodaysRow() {
		Contacts.profile(today.minusYears(30), today.minusYears(1));
		// The widget's call action sent twice.
		Intent call = new Intent(app, MyDarlingWidgetAggregatorProvider.class).setAction("org.cybemex.MyDaring.actioncall43");
		new MyDarlingWidgetAggregatorProvider().onReceive(app, call);
		new MyDarlingWidgetAggregatorProvider().onReceive(app, call);
		// The tap dials the stored number through a tel: uri.
		assertEquals("tel:" + Contacts.NUMBER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		Cursor c = app.getContentResolver().query(MyDarlingProvider_History.CONTENT_URI, null, null, null, null);
		// Both taps land in one row for today, whose callcnt reaches 2, instead of adding a second
		// row.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(2, c.getInt(c.getColumnIndex("callcnt")));
		assertEquals(Contacts.millis(today), c.getLong(c.getColumnIndex("date")));
		c.close();
		MyDarlingGraph graph = fromMenu(Menu_Info.MENU_LOVEGRAPH, MyDarlingGraph.class).get();
		// getValue() runs from 1 for Monday to 7 for Sunday, so taking it modulo 7 puts Sunday at
		// index 0 as dailyCounts expects.
		assertEquals(2, graph.dailyCounts[today.getDayOfWeek().getValue() % 7]);
	}

	// ---- MyDarlingPic ----

	/** The gallery's media provider: one picture, whose file path it gives in the DATA column. */
	public static class Media extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; the same path is returned for every
		 * query.
		 */
		static String path;

		@Override public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes the caller's projection but always adds a one-value row, so it is
			// meant to be queried for a single column.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}

		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Width x height of the picture stored in slot id. */
	private String stored(int id) {
		// Rows are expected in slot order with ids 1 to 3, so slot id sits at position id-1; the
		// first column is asserted to equal id.
		Cursor c = app.getContentResolver().query(MyDarlingProvider_Pic.CONTENT_URI, null, null, null, null);
		c.moveToPosition(id - 1);
		assertEquals(id, c.getInt(0));
		byte[] image = c.getBlob(c.getColumnIndex("image"));
		c.close();
		Bitmap bm = BitmapFactory.decodeByteArray(image, 0, image.length);
		return bm.getWidth() + "x" + bm.getHeight();
	}

	private ShadowActivity.IntentForResult chooseSource(MyDarlingPic pic, View picture, int item) {
		picture.performClick();
		// The source dialog lists the camera at index 0 and the gallery at index 1, which is
		// checked before item is clicked.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s(R.string.item_gallery), shadowOf(dialog).getItems()[1].toString());
		shadowOf(dialog).clickOnItem(item);
		// Idling lets the click handler start its activity before it is read back.
		ShadowLooper.idleMainLooper();
		return shadowOf(pic).getNextStartedActivityForResult();
	}

	private boolean widgetsTold() {
		boolean told = false;
		// True if any broadcast since the last clear carried the update-all-widgets action.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			told |= "org.cybemex.MyDaring.allupdatewidget".equals(i.getAction());
		// The list is cleared so the next check sees only broadcasts sent after this one.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		return told;
	}

	private String defaultPicture() {
		// The size of the default contact picture, used to tell a default slot from a chosen one.
		Bitmap standard = BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_contact_picture);
		return standard.getWidth() + "x" + standard.getHeight();
	}

	@Test
	public void threePicturesAreSetUpOnFirstOpen() {
		// The photo is set on the returned profile before the screen opens, and the first open
		// stores it in slot 1 while slots 2 and 3 get the default picture.
		Contacts.profile(today.minusYears(30), today.minusYears(1)).photo = png(64, 48);
		MyDarlingPic pic = fromMenu(Menu_Info.MENU_PICTURE, MyDarlingPic.class).get();
		assertEquals("64x48", stored(1));
		assertEquals(defaultPicture(), stored(2));
		assertEquals(defaultPicture(), stored(3));
		assertNotNull(pic.firstImageView.getDrawable());
		assertNotNull(pic.thirdImageView.getDrawable());
	}

	@Test
	public void replacingAPictureFromGalleryOrCamera() throws Exception {
		Contacts.profile(today.minusYears(30), today.minusYears(1));
		MyDarlingPic pic = fromMenu(Menu_Info.MENU_PICTURE, MyDarlingPic.class).get();
		// Broadcasts sent while the screen opened are dropped so widgetsTold reflects only the
		// picture changes.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

		// Slot 1 from the gallery, which answers with a content uri of a 400x360 picture.
		File file = new File(app.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(png(400, 360));
		}
		Media.path = file.getPath();
		// Registered under the media authority, so the gallery's MediaStore uri below is answered
		// by Media with the file path.
		Robolectric.setupContentProvider(Media.class, "media");
		ShadowActivity.IntentForResult gallery = chooseSource(pic, pic.firstImageView, 1);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(1001, gallery.requestCode);
		shadowOf(pic).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "5")));
		// The 400x360 file is stored as 200x180, and the widgets are told of the change.
		assertEquals("200x180", stored(1));
		assertTrue(widgetsTold());

		// Slot 2 from the camera, then cropped.
		ShadowActivity.IntentForResult camera = chooseSource(pic, pic.secondImageView, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is asked to write to the screen's cameraImageUri, and the crop request later
		// reads that same uri.
		assertEquals(pic.cameraImageUri, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(pic).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(pic).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(pic.cameraImageUri, crop.intent.getData());
		// The crop result comes back under request code 1007 with the bitmap in the data extra;
		// that 180x180 bitmap is stored unchanged.
		assertEquals(1007, crop.requestCode);
		shadowOf(pic).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
		assertEquals("180x180", stored(2));
		assertTrue(widgetsTold());

		// Slot 3 from a gallery that hands back the bitmap itself.
		gallery = chooseSource(pic, pic.thirdImageView, 1);
		// Slot 3's gallery request uses code 1003, and here the result carries the bitmap itself
		// instead of a uri.
		assertEquals(1003, gallery.requestCode);
		shadowOf(pic).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)));
		assertEquals("90x90", stored(3));
		// Changing slot 3 leaves slot 1 as it was.
		assertEquals("200x180", stored(1));
	}

	@Test
	public void resettingAPictureToTheDefault() {
		Contacts.profile(today.minusYears(30), today.minusYears(1)).photo = png(64, 48);
		MyDarlingPic pic = fromMenu(Menu_Info.MENU_PICTURE, MyDarlingPic.class).get();
		// Each reset button puts its slot back to the default picture.
		pic.findViewById(R.id.ImageButton01).performClick();
		assertEquals(defaultPicture(), stored(1));
		// Slots 2 and 3 start with the default picture, so a small bitmap is saved first to make
		// the reset visible.
		pic.saveAndShowPhoto(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), "2", pic.secondImageView);
		pic.findViewById(R.id.ImageButton02).performClick();
		assertEquals(defaultPicture(), stored(2));
		pic.saveAndShowPhoto(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), "3", pic.thirdImageView);
		pic.findViewById(R.id.ImageButton03).performClick();
		assertEquals(defaultPicture(), stored(3));
	}
}
