/*
 * Exercises the tool list, the settings screen, the help screen and the theme receiver under
 * Robolectric by tapping preference rows in their ListViews. Each test then checks started
 * intents, saved preferences, widget views, notifications or written files. Before every test the
 * host is booted, one contact is installed and a profile is stored using WidgetJobsTest's helpers
 * and constants. Calls serves an in-memory table under the call-log authority, and only the report
 * test registers it. Helpers tap a row by key, pick a list entry by its visible label and build
 * the help screen.
 */
package org.cybemex.MyDarling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.CallLog;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tool list, the settings and their readers (widgets, worker), the help screen's
 * rows, and theme packages. Preference rows are tapped in their list as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsSettingsJobsTest {
	/**
	 * The same number as WidgetJobsTest, so the stored profile and the installed contact agree.
	 */
	static final String NUMBER = WidgetJobsTest.NUMBER;

	/** The phone's call log (Robolectric has none), answering the SQL the app sends. */
	public static class Calls extends ContentProvider {
		SQLiteDatabase db;
		@Override public boolean onCreate() {
			// SQLiteDatabase.create(null) opens an in-memory database, so each provider instance
			// starts with an empty calls table.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, type INTEGER, duration INTEGER)");
			return true;
		}
		@Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
			// The app's projection, selection, arguments and sort order pass straight to SQLite,
			// with no grouping.
			return db.query("calls", projection, s, a, null, null, o);
		}
		/**
		 * Returns the call-log URI with the new row id appended.
		 */
		@Override public Uri insert(Uri uri, ContentValues v) { return ContentUris.withAppendedId(uri, db.insert("calls", null, v)); }
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Deletes and updates change nothing and report zero rows.
		 */
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Host.boot();
		// Contact id 7 with the shared number and name, so screens that read the profile can
		// resolve a contact.
		ContactsFixture.install("7", NUMBER, WidgetJobsTest.NAME);
		// The profile is stored before any screen is built, so the profile screens do not redirect
		// to Main.
		WidgetJobsTest.storeProfile();
	}

	static void idle() {
		// Runs the main-looper tasks that are already due, without moving the clock past delayed
		// ones.
		ShadowLooper.idleMainLooper();
	}

	/** Taps the row of a preference in the screen's list. */
	static void tap(PreferenceActivity screen, String key) {
		ListView list = screen.findViewById(android.R.id.list);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
				// Clicks the first row whose preference key matches, passing its view, position
				// and id. A key with no row fails the test.
				list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + key);
	}

	/** Opens a list setting and picks the entry the user reads. */
	static void choose(PreferenceActivity screen, String key, String label) {
		tap(screen, key);
		// Entries are the labels the user reads. The index of the matching label is clicked in the
		// list dialog, and the preference stores the value at that index, for example Locked
		// becomes disabled.
		CharSequence[] entries = ((ListPreference) screen.findPreference(key)).getEntries();
		int i = 0;
		while (!entries[i].toString().equals(label)) i++;
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		idle();
	}

	static Intent open(MyDarlingHelper helper, String key) {
		tap(helper, key);
		// Returns the next intent the help screen started, or null if the tap started nothing.
		return shadowOf(helper).getNextStartedActivity();
	}

	MyDarlingHelper helper() {
		return Robolectric.buildActivity(MyDarlingHelper.class).setup().get();
	}

	String s(int id) {
		return app.getString(id);
	}

	// Reached from the widget's love button, each entry opens its screen and closes the list; a
	// diary PIN sends the diary entry through the PIN screen.
	@Test
	public void toolEntriesOpenTheirScreens() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// The widget starts from its loading layout; idling lets the provider put up its real view
		// before the love button is clicked.
		int widget = widgets.createWidget(MyDarlingWidgetAggregatorProvider.class, R.layout.widget_loading);
		idle();
		widgets.getViewFor(widget).findViewById(R.id.ButtonLove).performClick();
		idle();
		// The widget's click is read from the application's queue, and the same intent is reused
		// to build each tool list.
		Intent fromWidget = shadowOf(app).getNextStartedActivity();
		// keys and screens are parallel arrays. pref_key_diary appears twice: the second time a
		// PIN is stored first, which sends it to DiarySetPassword with mode 104.
		String[] keys = {"pref_key_graph", "pref_key_dday", "pref_key_phone", "pref_key_pic", "pref_key_cal",
				"pref_key_diary", "pref_key_rhythm", "pref_key_day", "pref_key_info", "pref_key_setting", "pref_key_diary"};
		Class<?>[] screens = {MyDarlingGraph.class, MyDarlingInfo.class, MyDarlingMain.class, MyDarlingPic.class, MyDarlingDday.class,
				MyDarlingDiary.class, MyDarlingBio.class, MyDarlingLoveday.class, MyDarlingHelper.class, MyDarlingSetting.class, DiarySetPassword.class};
		for (int i = 0; i < keys.length; i++) {
			if (i == keys.length - 1) app.getSharedPreferences("MyDarlingSharedPref", 0).edit().putInt("DiaryPasswd", 1234).commit();
			// A fresh tool list is built each round because every tap finishes the list.
			MyDarlingTool tool = Robolectric.buildActivity(MyDarlingTool.class, fromWidget).setup().get();
			tap(tool, keys[i]);
			Intent next = shadowOf(tool).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertTrue(tool.isFinishing());
			if (i == keys.length - 1) assertEquals(104, next.getIntExtra("mode", -1));
		}
	}

	// The settings store the values their readers compare; each change refreshes the widgets and
	// restarts the worker, which then posts the quick-call notification.
	@Test
	public void settingsReachTheWidgetsAndTheWorker() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widget = widgets.createWidget(MyDarlingWidgetAggregatorProvider.class, R.layout.widget_loading);
		idle();
		MyDarlingSetting setting = Robolectric.buildActivity(MyDarlingSetting.class).setup().get();
		// Each choice goes through the list dialog by its label; the widget background uses its
		// localized label.
		choose(setting, "pref_call_select", "Locked");
		choose(setting, "pref_day_submsg_display", "Biorhythm");
		choose(setting, "pref_key_emotion_check", "Always happy");
		choose(setting, "current_themepkg", s(R.string.selectwidgetbackground2));
		choose(setting, "pref_anni_alarm_ongoing", "Days together");
		choose(setting, "pref_key_app_theme", "Theme 2");
		// Changing the app theme shows the restart toast.
		assertTrue(ShadowToast.showedToast(s(R.string.restart)));
		tap(setting, "pref_directcall");

		SharedPreferences prefs = app.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
		// Labels map to stored values: Locked and Always happy store disabled, and Biorhythm and
		// Days together store value2. The background choice is saved as defaultTheme2 in the app's
		// own shared file, not in the default preferences.
		assertEquals("disabled", prefs.getString("pref_call_select", null));
		assertEquals("value2", prefs.getString("pref_day_submsg_display", null));
		assertEquals("disabled", prefs.getString("pref_key_emotion_check", null));
		assertEquals("value2", prefs.getString("pref_anni_alarm_ongoing", null));
		assertEquals("Theme2", MyDarlingCommon.getCurrentAppTheme(app));
		assertTrue(prefs.getBoolean("pref_directcall", false));
		assertEquals("defaultTheme2", app.getSharedPreferences("MyDarlingSharedPref", 0).getString("current_themepkg", null));

		// The widget was refreshed with them: biorhythm line, always happy on background 2, call locked.
		assertEquals(android.view.View.GONE, widgets.getViewFor(widget).findViewById(R.id.BefDaycount).getVisibility());
		assertEquals(R.drawable.widget_bg03_t2, shadowOf(((android.widget.ImageView) widgets.getViewFor(widget)
				.findViewById(R.id.BefLayoutBG)).getDrawable()).getCreatedFromResId());
		// With calls locked, the widget's call button shows the locked toast.
		widgets.getViewFor(widget).findViewById(R.id.ButtonCall).performClick();
		idle();
		assertEquals(s(R.string.now_callocked), ShadowToast.getTextOfLatestToast());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The worker runs off the main thread, so this waits in real time for up to 100 rounds of
		// 50 ms. Each round idles the main looper until notification 305 is posted.
		for (int i = 0; i < 100 && shadowOf(notifications).getNotification(305) == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertNotNull(shadowOf(notifications).getNotification(305));
	}

	// The manual opens the guide for the country.
	@Test
	public void manualOpensTheGuide() {
		// Outside Korea the manual row opens the default guide page.
		assertEquals("https://author-blog.example/2022/03/mydarling-users-guide.html",
				open(helper(), "pref_key_manual_item").getDataString());
	}

	// Homepage and channel.
	@Test
	public void homepageAndChannelOpenTheWeb() {
		MyDarlingHelper helper = helper();
		assertEquals("https://author-blog.example/", open(helper, "pref_key_homepage_item").getDataString());
		assertEquals("https://www.youtube.com/channel/YOUR_CHANNEL_ID", open(helper, "pref_key_youtube_item").getDataString());
	}

	// The developer's other apps in the store.
	@Test
	public void otherAppsOpenTheStore() {
		Intent store = open(helper(), "pref_key_app_item");
		assertEquals("market://search?q=pub:Example Developer", store.getDataString());
		// The flags must equal NO_HISTORY exactly, so any added flag fails.
		assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, store.getFlags());
	}

	// The backup folder is the row's summary, and a tap explains it.
	@Test
	public void backupLocationIsShown() {
		MyDarlingHelper helper = helper();
		// The summary is the absolute path of the app-specific external files directory.
		assertEquals(app.getExternalFilesDir(null).getAbsolutePath(),
				helper.findPreference("pref_key_backuplocation_item").getSummary().toString());
		tap(helper, "pref_key_backuplocation_item");
		assertEquals(s(R.string.backup_location_help), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// Outside Korea: the privacy policy on the web.
	@Test
	public void termsOpenThePrivacyPage() {
		tap(helper(), "pref_key_security_item");
		// The intent is read from the application's queue of started intents.
		assertEquals("https://privacy.example/privacy-policy.html", shadowOf(app).getNextStartedActivity().getDataString());
	}

	// In Korea: the terms list opens each term read-only, or the web page; the Korean guide.
	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanTermsListOpensEachTerm() {
		MyDarlingHelper helper = helper();
		assertEquals("https://author-blog.example/2022/03/blog-post_7.html", open(helper, "pref_key_manual_item").getDataString());
		int[] titles = {R.string.serviceterm, R.string.privacyterm, R.string.locationterm};
		// Items 0 to 2 open the detail screen with mode item+1 and a checked, disabled agree box.
		// Item 3 opens the web policy and ends the loop.
		for (int item = 0; item < 4; item++) {
			tap(helper, "pref_key_security_item");
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			idle();
			if (item == 3) {
				assertEquals("https://privacy.example/privacy-policy.html", shadowOf(app).getNextStartedActivity().getDataString());
				break;
			}
			Intent term = shadowOf(helper).getNextStartedActivity();
			assertEquals(item + 1, term.getIntExtra("mode", -1));
			MyDarlingPrivacyDetail detail = Robolectric.buildActivity(MyDarlingPrivacyDetail.class, term).setup().get();
			assertEquals(s(titles[item]), detail.titleText.getText().toString());
			assertTrue(detail.agreeCheckBox.isChecked());
			assertFalse(detail.agreeCheckBox.isEnabled());
		}
	}

	// The call-log report: the darling's and the latest calls go to log.txt, attached to a mail.
	@Test
	public void callLogReportIsMailedWithTheLog() throws Exception {
		// Registers Calls under the call-log authority so the app's queries reach the in-memory
		// table.
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
		long today = WidgetJobsTest.day(0, 0);
		// Rows are number, date, type and duration. The darling has a 65 s type-2 call today and a
		// type-3 call two hours later; another number calls in between.
		Object[][] calls = {{NUMBER, today, 2, 65}, {"0299998888", today + 3600000, 1, 10}, {NUMBER, today + 7200000, 3, 0}};
		for (Object[] call : calls) {
			WidgetJobsTest.insert(CallLog.Calls.CONTENT_URI, "number", call[0], "date", call[1], "type", call[2], "duration", call[3]);
		}
		// External storage is marked as mounted before the report is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyDarlingHelper helper = helper();
		tap(helper, "pref_key_calldebug_item");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s(R.string.calldebug_warning), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// The report goes out as a chooser that wraps the send intent.
		Intent chooser = shadowOf(helper).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Bug Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(s(R.string.calldebug_body), mail.getStringExtra(Intent.EXTRA_TEXT));
		Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://org.cybemex.MyDarling.provider/external_files/log.txt", attachment.toString());
		String text = new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), "log.txt").toPath()), StandardCharsets.UTF_8);
		// In the log, the trimmed form of the number has no dashes and no leading zero.
		assertTrue(text, text.contains("--MyDarling number--\n" + NUMBER + "\n--MyDarling trimed number--\n1012345678\n"));
		// The widget section reports the darling's call dated today, with 65 s and type 2, and not
		// the later type-3 call.
		assertTrue(text, text.contains("--LATEST CALLLOG IN WIDGET--\ndate:" + today + "\n"));
		assertTrue(text, text.contains("duration:65\ntype:2\n--LATEST CALLLOG IN REAL--\nnumber:" + NUMBER + "\n"));
		assertTrue(text, text.contains("--RAW CALLOG--\nTotal Count:3\n"));
		// The search starts after the raw header, so the widget section's date line cannot satisfy
		// it.
		assertTrue(text, text.substring(text.indexOf("--RAW CALLOG--")).contains("\ndate " + today + "\n")); // the last row too
		assertTrue(text, text.endsWith("--LOG END--"));

		// Before API 29 the report stays in internal storage, out of other apps' reach.
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is swapped through reflection and restored in finally, so later code sees the
		// real level even if the tap throws.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		try {
			tap(helper, "pref_key_calldebug_item");
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		mail = shadowOf(helper).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// At API level 28 the attachment uses the provider's files path, and the file lies in
		// internal storage.
		assertEquals("content://org.cybemex.MyDarling.provider/files/log.txt", mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(new File(app.getFilesDir(), "log.txt").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "log.txt").exists());
	}

	// The contact row drafts a mail to the developer, limited to mail apps.
	@Test
	public void contactRowDraftsAMail() {
		Intent mail = open(helper(), "pref_key_contacts_item");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The selector holds a bare mailto URI, while the send intent carries the address and the
		// subject.
		assertEquals("mailto:", mail.getSelector().getDataString());
		assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(s(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	// The version row shows the installed version; the developer row its text.
	@Test
	public void versionAndDeveloperRows() {
		MyDarlingHelper helper = helper();
		assertEquals("3.9.5", helper.findPreference("pref_key_ver_item").getSummary().toString());
		assertEquals(s(R.string.developer_details), helper.findPreference("pref_key_developer_item").getSummary().toString());
	}

	// An installed theme package, or the apply-theme broadcast, becomes the widget theme and the
	// widgets refresh; other packages change nothing.
	@Test
	public void themePackagesBecomeTheWidgetTheme() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widget = widgets.createWidget(MyDarlingWidgetAggregatorProvider.class, R.layout.widget_loading);
		idle();
		SharedPreferences shared = app.getSharedPreferences("MyDarlingSharedPref", 0);
		// Clears earlier broadcasts so the check below only sees what the theme changes send.
		shadowOf(app).clearBroadcastIntents();
		// The system hands PACKAGE_ADDED to ThemeDetector (Robolectric's manifest registration drops the
		// receiver's data scheme, so it cannot route it).
		new ThemeDetector().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		// A package outside the theme name pattern stores nothing and sends no broadcast.
		assertNull(shared.getString("current_themepkg", null));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		app.sendBroadcast(new Intent("org.cybemex.MyDaring.applyTheme").putExtra("pkgName", "org.cybemex.MyDarling.THEME8"));
		// Runs one main-looper task, which delivers the broadcast to its registered receiver.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("org.cybemex.MyDarling.THEME8", shared.getString("current_themepkg", null));
		// Installing a theme package overwrites the choice made by the broadcast.
		new ThemeDetector().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.cybemex.MyDarling.THEME7")));
		assertEquals("org.cybemex.MyDarling.THEME7", shared.getString("current_themepkg", null));

		idle();
		List<String> sent = new ArrayList<>();
		// Each broadcast is recorded as its action plus its widget id, or -1 without one. This
		// separates the update for all widgets from the update for this widget.
		for (Intent i : shadowOf(app).getBroadcastIntents()) sent.add(i.getAction() + " " + i.getIntExtra("appWidgetId", -1));
		assertTrue(sent.toString(), sent.contains("org.cybemex.MyDaring.allupdatewidget -1"));
		assertTrue(sent.toString(), sent.contains("org.cybemex.MyDaring.updatewidget43 " + widget));
		// This device has no such package to draw from: the widget goes back to the default background.
		assertEquals("defaultTheme1", shared.getString("current_themepkg", null));
	}
}
