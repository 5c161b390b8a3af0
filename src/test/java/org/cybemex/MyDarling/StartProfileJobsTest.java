/*
 * Drives the app's activities under Robolectric, mostly reaching them through the splash's touch
 * path. It checks what they store in the main content provider and the shared preferences, which
 * dialogs and toasts they show, and which activity they start next. Before each test, setUp boots
 * the host and installs one contact whose id, number and name are the constants below. After each
 * test, tearDown settles the worker that every splash starts. Helpers build activities from
 * intents, read the single profile row, tap menu entries, answer dialogs and drive the date picker
 * wheels.
 */
package org.cybemex.MyDarling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Splash and routing, terms, the darling's profile in MyDarlingMain, the profile on the
 * base screens, the sliding menu, the exit dialog and the banners; then the profile checks and the
 * routing branches. Screens are reached from MyDarlingIntro as a user reaches them (a tap on the
 * splash skips its three-second wait).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProfileJobsTest {

	/** The darling in the phone's contacts (the contacts app gives the number as typed, with dashes). */
	static final long ID = 7;
	/**
	 * The number keeps its dashes in the contact; picksNumberFromContacts shows the app strips
	 * them when filling the profile field.
	 */
	static final String NAME = "Jenny", NUMBER = "010-1234-5678";

	/**
	 * The runtime permissions the screens ask for, granted together by grant() so screens that
	 * would otherwise request them at start do not.
	 */
	static final String[] PERMISSIONS = { Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
			Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CONTACTS,
			Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT };

	/**
	 * The application of the running test; its content resolver and preferences are where the
	 * assertions read the app's stored state.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.boot();
		// Installs one contact with the constant id, number and name, so the profile screens can
		// resolve the stored number to a contact id and a name.
		ContactsFixture.install("" + ID, NUMBER, NAME);
	}

	void grant() {
		shadowOf(app).grantPermissions(PERMISSIONS);
	}

	/** 12:12:12 of the given day, as the app's date listeners store it. */
	static long day(int year, int month, int dayOfMonth) {
		// Example: day(1995, 3, 8) sets Calendar month 2 because Calendar months start at zero,
		// giving 8 March 1995 at 12:12:12.000 in the default time zone. Milliseconds are cleared
		// because getInstance keeps the current ones, and stored values must match exactly.
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, dayOfMonth, 12, 12, 12);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws Exception {
		// The class comes from the intent's component, so intents taken from
		// getNextStartedActivity can be built directly. The intent is passed on so its extras
		// reach onCreate, and the looper is idled so posted work has run before the caller checks
		// anything.
		T a = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Each call takes the next intent off the activity's queue. It returns the short class
		// name, such as .MyDarlingMain, or null when nothing was started or the intent has only a
		// URI and no component.
		return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
	}

	String[] mainRow() {
		// Reads the whole main table and returns null when it is empty. Columns 1 to 3 are number,
		// birthday and anniversary read as strings. More than one row fails the count assertion,
		// so an edit must replace the row and not add a second one.
		Cursor c = app.getContentResolver().query(MyDarlingProvider_Main.CONTENT_URI, null, null, null, null);
		try {
			if (!c.moveToFirst()) return null;
			assertEquals(1, c.getCount());
			return new String[] { c.getString(1), c.getString(2), c.getString(3) };
		} finally {
			c.close();
		}
	}

	/** Each splash starts the worker; it must not outlast the test (an earlier test's profile leaked in). */
	@After
	public void tearDown() throws InterruptedException {
		Host.settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String str(int id) {
		return app.getString(id);
	}

	static AlertDialog latestAlert() {
		// Casts the latest Robolectric dialog, so callers must only use it when an AlertDialog was
		// the last dialog shown.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void confirm(AlertDialog d) {
		// Idling after the click lets the button's listener finish its posted work before the
		// caller checks started activities or the finishing state.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String message(AlertDialog d) {
		// Uses the platform message view id, so it reads the text of dialogs built with a plain
		// message.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** Opens a VoiceDatePicker with the button, turns its wheels and confirms. */
	static void pickDate(MyDarlingMain main, int button, int year, int month, int dayOfMonth) {
		// The button shows the picker as the latest dialog. Month is given as 1 to 12, as the
		// wheel shows it, unlike Calendar's zero-based months. Confirm must close the picker,
		// which the final assertion checks.
		main.findViewById(button).performClick();
		VoiceDatePicker picker = (VoiceDatePicker) ShadowDialog.getLatestDialog();
		picker.yearPicker.setValue(year);
		picker.monthPicker.setValue(month);
		picker.dayPicker.setValue(dayOfMonth);
		picker.findViewById(R.id.btnConfirm).performClick();
		assertFalse(picker.isShowing());
	}

	static void clickMenu(ListView list, int id) {
		// Clicks each adapter row that is a Menu_Info with the matching id; rows of other types
		// are skipped.
		for (int p = 0; p < list.getAdapter().getCount(); p++)
			if (list.getAdapter().getItem(p) instanceof Menu_Info && ((Menu_Info) list.getAdapter().getItem(p)).getID() == id)
				shadowOf(list).performItemClick(p);
	}

	MyDarlingMain openMain() throws Exception {
		// Grants first so the screen starts without a permission request. The cast in start
		// expects the splash to route to MyDarlingMain, which holds while no profile is stored and
		// no terms are pending.
		grant();
		return start(touchIntro());
	}

	static void storeProfile(String number, long birthday, long anniversary) {
		ContentValues v = new ContentValues();
		v.put("phonenumber", number);
		v.put("birthday", birthday);
		v.put("anniversary", anniversary);
		// Writes straight into the main provider with the column names the app reads, without
		// going through Main. Dates are epoch milliseconds, normally from day().
		RuntimeEnvironment.getApplication().getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, v);
	}

	static Intent touchIntro() {
		MyDarlingIntro intro = Robolectric.buildActivity(MyDarlingIntro.class).setup().get();
		// An ACTION_UP touch makes the splash start its next screen at once, so the started intent
		// can be read synchronously. The intent is returned unbuilt, so callers can either build
		// it or only check its target.
		intro.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	// The splash waits, starts the worker and, with no profile stored, opens MyDarlingMain.
	@Test
	public void splashOpensMainWithoutProfile() throws Exception {
		MyDarlingIntro intro = Robolectric.buildActivity(MyDarlingIntro.class).setup().get();
		// The worker is already enqueued during setup, before the splash's wait has passed.
		assertFalse(WorkManager.getInstance(app).getWorkInfosByTag("UpdateWorker").get().isEmpty());
		Intent next = null;
		// Polls up to 100 times at 50 ms, about five seconds of real time, because without a touch
		// the splash only moves on after its full wait.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(intro).getNextStartedActivity();
		}
		assertEquals(MyDarlingMain.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	// Routing: a stored profile opens MyDarlingInfo (outside Korea no terms are asked).
	@Test
	public void splashOpensInfoWithProfile() {
		storeProfile("01012345678", day(1995, 3, 8), day(2020, 6, 1));
		assertEquals(MyDarlingInfo.class.getName(), touchIntro().getComponent().getClassName());
	}

	// Routing in Korea: the terms come first; three ticks store the consent and go on.
	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreaAsksForTermsThenGoesOn() throws Exception {
		Intent next = touchIntro();
		assertEquals(MyDarlingPrivacyDetail.class.getName(), next.getComponent().getClassName());
		// Mode 0 is the consent flow; the help screen opens the same activity with modes 1 to 3 to
		// show a term read-only.
		assertEquals(0, next.getIntExtra("mode", -1));
		MyDarlingPrivacyDetail terms = start(next);
		assertFalse(terms.isFinishing());
		int[] titles = { R.string.serviceterm, R.string.privacyterm, R.string.locationterm };
		// Each tick of the agree box moves on to the next term, so the titles must appear in this
		// order. After the third tick the consent flag is saved and Main is started.
		for (int title : titles) {
			assertEquals(str(title), terms.titleText.getText().toString());
			terms.agreeCheckBox.performClick();
		}
		// The default preferences file named after the package holds the consent flag the splash
		// checks.
		assertTrue(app.getSharedPreferences("org.cybemex.MyDarling_preferences", 0).getBoolean("pref_privacy_check", false));
		assertEquals(".MyDarlingMain", started(terms));
		assertTrue(terms.isFinishing());
		// Consent given: the splash no longer asks, and with a profile opens Info.
		storeProfile("01012345678", day(1995, 3, 8), day(2020, 6, 1));
		// A second splash in the same test reads the stored flag again, so it skips the terms.
		assertEquals(MyDarlingInfo.class.getName(), touchIntro().getComponent().getClassName());
	}

	// The first profile: number, dates from the pickers, lunar and counting choice; confirm stores it.
	@Test
	public void entersProfile() throws Exception {
		MyDarlingMain main = openMain();
		main.phoneNumberInput.setText("01012345678");
		pickDate(main, R.id.buttonBirthday, 1995, 3, 8);
		pickDate(main, R.id.buttonAnniversary, 2020, 6, 1);
		// The two boxes land in the readable preferences file, while confirm writes a
		// BirthCheckerDate of 0 to the other file.
		main.lunarCheckBox.setChecked(true);
		main.anniversarySetCheckBox.setChecked(false);
		main.confirmButton.performClick();
		// The stored dates equal day() values, so the picker stores 12:12:12 of the picked day and
		// not midnight.
		assertEquals(Arrays.asList("01012345678", "" + day(1995, 3, 8), "" + day(2020, 6, 1)), Arrays.asList(mainRow()));
		Context c = app;
		assertTrue(c.getSharedPreferences("MyDarlingSharedPref_READABLE", 0).getBoolean("IsLunarBirthday", false));
		assertEquals(1, c.getSharedPreferences("MyDarlingSharedPref_READABLE", 0).getInt("anniverSetVal", 0));
		assertEquals(0, c.getSharedPreferences("MyDarlingSharedPref", 0).getInt("BirthCheckerDate", -1));
		assertEquals(".MyDarlingInfo", started(main));
		assertTrue(main.isFinishing());
	}

	// Editing loads the stored profile; a new number keeps one row and asks about the messenger.
	@Test
	public void editsProfileAndAsksWhenNumberChanges() throws Exception {
		grant();
		storeProfile("01012345678", day(1995, 3, 8), day(2020, 6, 1));
		MyDarlingInfo info = start(touchIntro());
		// Opening Main from Info's menu makes it load the stored profile instead of starting with
		// empty fields.
		clickMenu(info.mMenuListView, Menu_Info.MENU_INFO);
		MyDarlingMain main = start(shadowOf(info).getNextStartedActivity());
		assertEquals("01012345678", main.phoneNumberInput.getText().toString());
		assertEquals("1995" + str(R.string.year) + "3" + str(R.string.month) + "8" + str(R.string.day), main.birthdayButton.getText().toString());
		main.anniversaryButton.performClick();
		VoiceDatePicker picker = (VoiceDatePicker) ShadowDialog.getLatestDialog();
		// The picker opens on the stored anniversary. Cancel closes it without changing anything.
		assertEquals(Arrays.asList(2020, 6, 1), Arrays.asList(picker.yearPicker.getValue(), picker.monthPicker.getValue(), picker.dayPicker.getValue()));
		picker.findViewById(R.id.btnCancel).performClick();
		main.phoneNumberInput.setText("01099998888");
		main.confirmButton.performClick();
		// mainRow asserts there is still a single row, now holding the new number. Main does not
		// move on until the messenger dialog is confirmed.
		assertEquals("01099998888", mainRow()[0]);
		AlertDialog dialog = latestAlert();
		assertEquals(str(R.string.messenger_contact_changed), message(dialog));
		assertNull(started(main));
		confirm(dialog);
		assertEquals(".MyDarlingInfo", started(main));
	}

	// Profile checks: a number with '-' or ' ', or a date after today, shows its message and stores nothing.
	@Test
	public void rejectsBadNumbersAndFutureDates() throws Exception {
		MyDarlingMain main = openMain();
		Calendar c = Calendar.getInstance();
		// today is built through day(), so it carries the app's 12:12:12 time. tomorrow adds
		// exactly one day, 86,400,000 ms.
		long today = day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		long tomorrow = today + 86400000L, birthday = day(1995, 3, 8), met = day(2020, 6, 1);
		// Each case holds a number, a birthday, an anniversary and the expected toast id; a future
		// anniversary reuses the birthday error text.
		Object[][] cases = { { "010-1234-5678", birthday, met, R.string.numbererror },
				{ "010 1234 5678", birthday, met, R.string.numbererror },
				{ "01012345678", tomorrow, met, R.string.birerror }, { "01012345678", birthday, tomorrow, R.string.birerror } };
		for (Object[] k : cases) {
			main.phoneNumberInput.setText((String) k[0]);
			// The millis fields are set directly, without the picker, so any date can be placed
			// before confirm.
			main.birthdayMillis = (Long) k[1];
			main.anniversaryMillis = (Long) k[2];
			main.confirmButton.performClick();
			assertEquals(str((Integer) k[3]), toast());
			assertNull(mainRow());
			assertNull(started(main));
		}
		// Today is still allowed.
		main.anniversaryMillis = today;
		main.confirmButton.performClick();
		assertEquals(".MyDarlingInfo", started(main));
	}

	// The contacts button opens the phone picker; the picked number fills the field without dashes.
	@Test
	public void picksNumberFromContacts() throws Exception {
		MyDarlingMain main = openMain();
		main.contactsButton.performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
		// The result URI is the phone content URI with the fixture contact id appended. The app
		// resolves it to the dashed number and fills the field without the dashes.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(pick.getData(), "" + ID)));
		assertEquals("01012345678", main.phoneNumberInput.getText().toString());
	}

	// The voice button asks the recognizer; "YYYY년 M월 D일" sets the wheels, other speech shows an error.
	@Test
	@Config(qualifiers = "ko-rKR")
	public void picksDateBySpeech() throws Exception {
		// Consent is stored first so the Korean splash routes straight to Main instead of the
		// terms.
		app.getSharedPreferences("org.cybemex.MyDarling_preferences", 0).edit().putBoolean("pref_privacy_check", true).commit();
		MyDarlingMain main = openMain();
		main.birthdayButton.performClick();
		VoiceDatePicker picker = (VoiceDatePicker) ShadowDialog.getLatestDialog();
		// The speech button is shown in this Korean locale.
		assertTrue(picker.findViewById(R.id.btnSpeech).isShown());
		picker.findViewById(R.id.btnSpeech).performClick();
		Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("1998년 7월 21일", "천구백구십팔년"))));
		picker.findViewById(R.id.btnConfirm).performClick();
		assertEquals(day(1998, 7, 21), (long) main.birthdayMillis);
		assertEquals("1998" + str(R.string.year) + "7" + str(R.string.month) + "21" + str(R.string.day),
				main.birthdayButton.getText().toString());
		// A second result for the same request arrives after the picker has closed. Text without
		// the pattern gives the speech error toast.
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("내일"))));
		assertEquals(str(R.string.speech_error), toast());
	}

	// Main asks for the permissions; refusing contacts explains and leads to the app's settings.
	@Test
	public void refusedContactsPermissionLeadsToSettings() throws Exception {
		// Started directly and without grant(), so Main issues its request with code 1005.
		// Robolectric records the request as a started activity with the platform's
		// request-permissions action.
		MyDarlingMain main = start(new Intent(app, MyDarlingMain.class));
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
		assertEquals(1005, shadowOf(main).getLastRequestedPermission().requestCode);
		String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
		assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_CONTACTS));
		int[] results = new int[asked.length];
		Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		// Every answer is denied; the contacts refusal shows the explanation dialog, whose
		// positive button opens this app's details settings.
		main.onRequestPermissionsResult(1005, asked, results);
		AlertDialog dialog = latestAlert();
		assertEquals(str(R.string.contactperm_error), message(dialog));
		confirm(dialog);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	// On Info, a refusal with notifications off and an alarm on explains and opens the notification settings.
	@Test
	public void refusedNotificationsWithAlarmOnLeadsToNotificationSettings() throws Exception {
		storeProfile("01012345678", day(1995, 3, 8), day(2020, 6, 1));
		app.getSharedPreferences("org.cybemex.MyDarling_preferences", 0).edit().putBoolean("pref_birth_alarm", true).commit();
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		MyDarlingInfo info = start(touchIntro());
		// Takes the permission-request intent off the queue, so the next started activity read
		// below is the settings one.
		shadowOf(info).getNextStartedActivity();
		String[] asked = shadowOf(info).getLastRequestedPermission().requestedPermissions;
		// A zero-filled array means every permission was granted, since PERMISSION_GRANTED is 0,
		// and no dialog may follow.
		info.onRequestPermissionsResult(1005, asked, new int[asked.length]);
		assertNull(ShadowDialog.getLatestDialog());
		int[] results = new int[asked.length];
		// Only the entry at index 5 of the asked list is denied. With notifications disabled and
		// the birth alarm on, that refusal brings up the notification explanation.
		results[5] = PackageManager.PERMISSION_DENIED;
		info.onRequestPermissionsResult(1005, asked, results);
		AlertDialog dialog = latestAlert();
		assertEquals(str(R.string.notiperm_error), message(dialog));
		confirm(dialog);
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(info).getNextStartedActivity().getAction());
	}

	// Each kind of base screen loads the stored profile and the darling's contact.
	@Test
	public void baseScreensLoadTheProfile() throws Exception {
		grant();
		storeProfile("01012345678", day(1995, 3, 8), day(2020, 6, 1));
		MyDarlingBio bio = start(new Intent(app, MyDarlingBio.class));
		MyDarlingDiary diary = start(new Intent(app, MyDarlingDiary.class));
		MyDarlingHelper helper = start(new Intent(app, MyDarlingHelper.class));
		// The contact id comes back as an int, so ID is cast to compare equal as an Integer. The
		// dates come back as longs equal to day().
		assertEquals(Arrays.asList("01012345678", day(1995, 3, 8), day(2020, 6, 1), (int) ID),
				Arrays.asList(bio.getPhoneNumber(), bio.getBirthday(), bio.getAnniversary(), bio.getContactId()));
		assertEquals(Arrays.asList("01012345678", day(1995, 3, 8), day(2020, 6, 1), (int) ID),
				Arrays.asList(diary.getPhoneNumber(), diary.getBirthday(), diary.getAnniversary(), diary.getContactId()));
		assertEquals(Arrays.asList("01012345678", day(1995, 3, 8), day(2020, 6, 1), (int) ID),
				Arrays.asList(helper.getPhoneNumber(), helper.getBirthday(), helper.getAnniversary(), helper.getContactId()));
	}

	// Without a profile (or with a number no contact has) a base screen sends the user to Main.
	@Test
	public void baseScreensWithoutProfileGoToMain() throws Exception {
		grant();
		for (Class<?> c : Arrays.asList(MyDarlingInfo.class, MyDarlingDiary.class, MyDarlingHelper.class)) {
			Activity a = start(new Intent(app, c));
			// The class name is the assertion message, so a failure shows which screen did not
			// redirect.
			assertEquals(c.getSimpleName(), ".MyDarlingMain", started(a));
			assertTrue(a.isFinishing());
			assertEquals(str(R.string.noti_contact_error), toast());
		}
		// A stored number that no contact has also redirects, checked here on Bio.
		storeProfile("01055554444", day(1995, 3, 8), day(2020, 6, 1));
		assertEquals(".MyDarlingMain", started(start(new Intent(app, MyDarlingBio.class))));
	}

	// The menu header shows the darling's name and a stored picture; each item opens its screen.
	@Test
	public void slidingMenuShowsDarlingAndOpensScreens() throws Exception {
		grant();
		storeProfile("01012345678", day(1995, 3, 8), day(2020, 6, 1));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 48x36 PNG; the width check below proves the header shows a stored picture.
		Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Three picture rows with ids 1 to 3 for the darling's number, so the header has stored
		// pictures to show.
		for (int id = 1; id <= 3; id++) {
			ContentValues v = new ContentValues();
			v.put("_id", id);
			v.put("phonenumber", "01012345678");
			v.put("image", png.toByteArray());
			app.getContentResolver().insert(MyDarlingProvider_Pic.CONTENT_URI, v);
		}
		MyDarlingInfo info = start(touchIntro());
		// The header text is the contact name resolved from the stored number.
		assertEquals(NAME, info.mMenuText.getText().toString());
		Bitmap shown = ((BitmapDrawable) info.mMenuImage.getDrawable()).getBitmap();
		assertEquals(48, shown.getWidth());
		info.mMenuImage.performClick();
		assertEquals(".MyDarlingPic", started(info));
		// Menu targets in adapter order. The last one is a store search, so it is compared by its
		// data string because it has no component.
		List<String> expected = Arrays.asList(".MyDarlingInfo", ".MyDarlingMain", ".MyDarlingPic", ".MyDarlingSetting",
				".MyDarlingGraph", ".MyDarlingDday", ".MyDarlingDiary", ".MyDarlingBio", ".MyDarlingLoveday",
				".MyDarlingHelper", "market://search?q=pub:Example Developer");
		for (Class<?> c : Arrays.asList(MyDarlingInfo.class, MyDarlingDiary.class, MyDarlingHelper.class, MyDarlingMain.class)) {
			Activity a = start(new Intent(app, c));
			// Clears what was started while the activity was built, so each menu click yields its
			// own started intent.
			shadowOf(a).clearNextStartedActivities();
			a.findViewById(R.id.menuBtn).performClick();
			List<String> opened = new ArrayList<>();
			ListView list = (ListView) a.findViewById(R.id.list);
			for (int p = 0; p < list.getAdapter().getCount(); p++) {
				if (list.getAdapter().getItem(p) instanceof Menu_Info) {
					shadowOf(list).performItemClick(p);
					Intent it = shadowOf(a).getNextStartedActivity();
					opened.add(it.getComponent() != null ? it.getComponent().getShortClassName() : it.getDataString());
				}
			}
			assertEquals(c.getSimpleName(), expected, opened);
			assertEquals(NAME, ((TextView) a.findViewById(R.id.darlingName)).getText().toString());
		}
	}

	// Back on each kind of menu screen asks to exit; confirming closes the screen.
	@Test
	public void backAsksToExit() throws Exception {
		grant();
		storeProfile("01012345678", day(1995, 3, 8), day(2020, 6, 1));
		for (Class<?> c : Arrays.asList(MyDarlingInfo.class, MyDarlingDiary.class, MyDarlingHelper.class)) {
			Activity a = start(new Intent(app, c));
			// The exit dialog uses a custom layout holding my_template, and the screen only
			// finishes after the positive button.
			a.onBackPressed();
			AlertDialog dialog = latestAlert();
			assertEquals(str(R.string.appexit), message(dialog));
			assertNotNull(dialog.findViewById(R.id.my_template));
			assertFalse(a.isFinishing());
			confirm(dialog);
			assertTrue(c.getSimpleName(), a.isFinishing());
		}
	}

	// Every screen of the menu (and Main's messenger screen, the tool list) has its banner, empty.
	@Test
	public void screensHaveTheirBanner() throws Exception {
		grant();
		storeProfile("01012345678", day(1995, 3, 8), day(2020, 6, 1));
		for (Class<?> c : Arrays.asList(MyDarlingInfo.class, MyDarlingMain.class, MyDarlingPic.class,
				MyDarlingSetting.class, MyDarlingGraph.class, MyDarlingDday.class, MyDarlingDiary.class,
				MyDarlingBio.class, MyDarlingLoveday.class, MyDarlingHelper.class, MyDarlingMessengerInfo.class,
				MyDarlingTool.class)) {
			Activity a = start(new Intent(app, c));
			// The banner is found by the same id on every screen; it must be shown and must have
			// no child views.
			AdView banner = (AdView) a.findViewById(R.id.gadView);
			assertNotNull(c.getSimpleName(), banner);
			assertTrue(c.getSimpleName(), banner.isShown());
			assertEquals(0, banner.getChildCount());
		}
	}
}
