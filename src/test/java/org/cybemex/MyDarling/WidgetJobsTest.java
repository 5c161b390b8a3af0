/*
 * Robolectric tests for the app's three home-screen widget providers and for DialogActivity, which
 * the widgets start. Each test begins from setUp, which stores a profile, three pictures, one
 * D-day and a linked messenger under UTC. Tests then place widgets on the shadow AppWidgetManager,
 * change stored rows, preferences or system state, and push a refresh with a broadcast or a tapped
 * button. After each step the main looper is idled, and the views the providers pushed are read
 * back. The ids of started activities are taken one by one from the application's queue of started
 * intents.
 */
package org.cybemex.MyDarling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;
import org.cybemex.MyDarling.db.MyDarlingProvider_History;
import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.cybemex.MyDarling.db.MyDarlingProvider_Messenger;
import org.cybemex.MyDarling.db.MyDarlingProvider_Msg;
import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The three home-screen widgets placed on Robolectric's AppWidgetManager over a stored
 * profile, pictures, messages and D-days; buttons are tapped on the views the widgets pushed.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
	/**
	 * The profile's phone number; setUp also installs it as a contact under NAME, and the PDUs
	 * below are sent from it.
	 */
	static final String NUMBER = "01012345678";
	static final String NAME = "Yuna";

	/**
	 * Set in setUp; the getters and broadcasts below all go through it.
	 */
	Application app;
	/**
	 * Shadow of the real AppWidgetManager; place creates widgets on it, and view and text read its
	 * pushed views.
	 */
	ShadowAppWidgetManager widgets;
	/**
	 * Captured when the test instance is built, before setUp switches to UTC, so tearDown can
	 * restore the runner's zone.
	 */
	TimeZone zone = TimeZone.getDefault();
	/**
	 * Row id of the "Trip" D-day stored in setUp; a test deletes it by this id and checks it is
	 * passed to the D-day screen.
	 */
	long dayId;

	/** 12:12:12 (the time the app stores dates at), days from today. */
	static long day(int days, int years) {
		// Uses the default zone, so it must run after setUp has set UTC. For example, day(10, -28)
		// is noon ten days ahead, 28 years back, so the widget shows 10 days to the birthday.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 12);
		c.set(Calendar.SECOND, 12);
		c.set(Calendar.MILLISECOND, 0);
		// Days are added before years; for day(-99, 0) only the day shift applies.
		c.add(Calendar.DATE, days);
		c.add(Calendar.YEAR, years);
		return c.getTimeInMillis();
	}

	/**
	 * Takes alternating column names and values, so kv must have even length. Strings and byte
	 * arrays are stored as they are, and any other Number is stored as a long. Other value types
	 * fail the Number cast. Returns the content URI of the new row.
	 */
	static Uri insert(Uri uri, Object... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof String) v.put((String) kv[i], (String) kv[i + 1]);
			else if (kv[i + 1] instanceof byte[]) v.put((String) kv[i], (byte[]) kv[i + 1]);
			else v.put((String) kv[i], ((Number) kv[i + 1]).longValue());
		}
		return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
	}

	static long dday(String text, long date, String perYear, int cycle) {
		// Parses the new row id from the last path segment of the returned URI. The tests pass "4"
		// with cycle 1 for a future day shown as D-n, and "3" with cycle 2 for a past day shown as
		// D+n.
		return Long.parseLong(insert(MyDarlingProvider_Day.CONTENT_URI, "daytext", text, "imagenum", 1, "date", date,
				"rev1", "0", "rev2", perYear, "rev3", cycle, "rev4", 1).getLastPathSegment());
	}

	/** Stores the profile as the profile screen does, and the darling's three pictures (widths 20-22). */
	static void storeProfile() {
		// The birthday is 10 days ahead and the anniversary 99 days back; the widgets show the
		// latter as 100 days, because the meeting day counts as day 1.
		insert(MyDarlingProvider_Main.CONTENT_URI, "phonenumber", NUMBER, "birthday", day(10, -28), "anniversary", day(-99, 0));
		for (int i = 0; i < 3; i++) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// Widths 20, 21 and 22 make each picture identifiable: picture() subtracts 20 to get
			// index 0, 1 or 2.
			Bitmap.createBitmap(20 + i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
			insert(MyDarlingProvider_Pic.CONTENT_URI, "phonenumber", NUMBER, "image", png.toByteArray());
		}
	}

	/** The user linked the messenger: notification access and the darling's names in the apps. */
	static void linkMessenger(Context context, boolean linked) {
		// When linked, the messenger service's flattened component is the one enabled listener.
		Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
				linked ? new ComponentName(context, MessengerNotificationService.class).flattenToString() : "");
		// Deletes all rows first, so the one row inserted below is the only messenger entry
		// however often this is called.
		context.getContentResolver().delete(MyDarlingProvider_Messenger.CONTENT_URI, null, null);
		// Only app1 holds the darling's name; the other app columns and the rev columns are filled
		// with "0" or 0.
		Object[] row = {"rev1", "0", "rev2", "0", "rev3", 0, "rev4", 0, "app1", NAME, "app2", "0", "app3", "0", "app4", "0",
				"app5", "0", "app6", "0", "app7", "0", "app8", "0", "app9", "0", "app10", "0", "app11", "0", "app12", "0"};
		insert(MyDarlingProvider_Messenger.CONTENT_URI, row);
	}

	/** An SMS-DELIVER PDU (UCS-2 text) as the radio hands it to SMS_RECEIVED. */
	static byte[] pdu(String from, String text) {
		// Builds the PDU byte by byte in the order SMS_RECEIVED parsers read it.
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0);
		o.write(4);
		// The address length is the count of digits (11 for NUMBER), not of bytes.
		o.write(from.length());
		o.write(0x81);
		// An odd digit count is padded with F so the digits pair up: "01012345678" becomes
		// "01012345678F".
		String d = from.length() % 2 == 1 ? from + "F" : from;
		// Each pair is written with its digits swapped, so "01" is parsed as hex "10", giving
		// bytes 0x10 0x10 0x32 0x54 0x76 0xF8 for NUMBER.
		for (int i = 0; i < d.length(); i += 2) o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
		byte[] head = {0, 8, 0x52, 0x10, 0x10, 0, 0, 0, 0};
		// UTF-16BE gives two bytes per character, so "Miss you" is 16 bytes, and that byte count
		// is written just before the text.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		o.write(head, 0, head.length);
		o.write(body.length);
		o.write(body, 0, body.length);
		return o.toByteArray();
	}

	@Before
	public void setUp() {
		// Must come first: every date stored below is computed in the default zone, and the
		// widgets read them in the same zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		app = RuntimeEnvironment.getApplication();
		// Host.boot and ContactsFixture.install run before any row is stored; the profile's number
		// is installed as contact "7" named NAME, so the widgets can resolve the name.
		Host.boot();
		ContactsFixture.install("7", NUMBER, NAME);
		storeProfile();
		// The only D-day until a test adds more; five days ahead, so widgets show "D-5".
		dayId = dday("Trip", day(5, 0), "4", 1);
		linkMessenger(app, true);
		// Taken last, after all rows exist, so the first widget placed already sees them.
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	@After
	public void tearDown() {
		// Restores the zone captured in the field, so later test classes are not left in UTC.
		TimeZone.setDefault(zone);
	}

	static void idle() {
		// Runs every task posted to the main looper, including receivers and posted widget
		// updates, before the next assertion.
		ShadowLooper.idleMainLooper();
	}

	int place(Class<? extends AppWidgetProvider> provider, int loading) {
		// The loading layout is what the widget shows until the provider pushes its real views;
		// idle lets that update run.
		int id = widgets.createWidget(provider, loading);
		idle();
		return id;
	}

	View view(int widget, int id) {
		// Reads the views most recently pushed for that widget, so it sees each later update.
		return widgets.getViewFor(widget).findViewById(id);
	}

	String text(int widget, int id) {
		return ((TextView) view(widget, id)).getText().toString();
	}

	int drawable(int widget, int id) {
		// Returns the resource id the ImageView's drawable was loaded from, which lets tests
		// compare backgrounds and icons by R.drawable id.
		return shadowOf(((ImageView) view(widget, id)).getDrawable()).getCreatedFromResId();
	}

	/** Which stored picture (0-2) the widget shows. */
	int picture(int widget) {
		// Casts to BitmapDrawable, so it only works once the widget shows a stored picture rather
		// than a resource.
		return ((BitmapDrawable) ((ImageView) view(widget, R.id.BefPicture)).getDrawable()).getBitmap().getWidth() - 20;
	}

	void tap(int widget, int id) {
		// The click runs the view's pending intent, and idle then runs whatever it broadcast or
		// started.
		view(widget, id).performClick();
		idle();
	}

	Intent started() {
		// Takes the next started intent off the queue, so each call consumes one, and null means
		// nothing more was started.
		return shadowOf(app).getNextStartedActivity();
	}

	String s(int id) {
		return app.getString(id);
	}

	SharedPreferences prefs() {
		// The default preferences file name (package plus "_preferences"), which the settings
		// screen writes.
		return app.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
	}

	void updateAll() {
		// setPackage limits the broadcast to this app's receivers; the action string is used
		// exactly as the providers listen for it.
		app.sendBroadcast(new Intent("org.cybemex.MyDaring.allupdatewidget").setPackage(app.getPackageName()));
		idle();
	}

	int callsCounted() {
		Cursor c = app.getContentResolver().query(MyDarlingProvider_History.CONTENT_URI, null, null, null, null);
		// Reads column 1 of the first history row as the call count; with no row the count is 0.
		int calls = c.moveToFirst() ? c.getInt(1) : 0;
		c.close();
		return calls;
	}

	// Name, counters, D-day, picture; an SMS from the darling is stored and shown with its time,
	// app icon and the happy face.
	@Test
	public void fullWidgetShowsProfileAndTheDarlingsMessage() {
		// The full widget pushes its views once placed, so values are checked straight away.
		int id = place(MyDarlingWidgetAggregatorProvider.class, R.layout.widget_loading);
		assertEquals(NAME, text(id, R.id.BefName));
		assertEquals(10 + s(R.string.daysbefore), text(id, R.id.BefBirthday));
		// The anniversary stored 99 days ago shows as 100 days.
		assertEquals(100 + s(R.string.days), text(id, R.id.BefAnniversary));
		assertEquals("D-5", text(id, R.id.BefDaycount));
		assertEquals("Trip", text(id, R.id.BefDaytext));
		assertTrue(picture(id) >= 0 && picture(id) < 3);
		assertEquals(s(R.string.preloadmsg), text(id, R.id.BefMessage));
		assertEquals(R.drawable.widget_bg01_t1, drawable(id, R.id.BefLayoutBG)); // no message: angry face

		// The PDU is sent from NUMBER, so the receiver files it as the darling's message.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu(NUMBER, "Miss you")}));
		idle();
		assertEquals("Miss you", text(id, R.id.BefMessage));
		// A message received right now is worded as just received rather than as a count of days.
		assertEquals(s(R.string.justbefore) + s(R.string.received), text(id, R.id.BefMsgRecord));
		assertEquals(R.drawable.widget_log_sms, drawable(id, R.id.ImageView05));
		assertEquals(R.drawable.widget_bg03_t1, drawable(id, R.id.BefLayoutBG)); // fresh message: happy
	}

	// Rules: the message line, the second line, the mood and the background follow the settings.
	@Test
	public void fullWidgetLinesFollowTheSettings() {
		int id = place(MyDarlingWidgetAggregatorProvider.class, R.layout.widget_loading);
		// rev3 1002 marks the source app; the widget picks the line icon for it.
		insert(MyDarlingProvider_Msg.CONTENT_URI, "phonenumber", NUMBER, "msgbody", "Hi", "recvdate", day(-3, 0),
				"rev1", "0", "rev2", "0", "rev3", 1002, "rev4", 0);
		dday("Met", day(-40, 0), "3", 2);
		// With "Trip" deleted, the past "Met" day is the only D-day left, so the widget shows it
		// as D+40.
		app.getContentResolver().delete(MyDarlingProvider_Day.CONTENT_URI, "_id=?", new String[] {"" + dayId});
		updateAll();
		assertEquals("Hi", text(id, R.id.BefMessage));
		// Three days ago gives "3" plus the days-ago and received strings.
		assertEquals(3 + s(R.string.beforeday) + s(R.string.received), text(id, R.id.BefMsgRecord));
		assertEquals(R.drawable.widget_log_line, drawable(id, R.id.ImageView05));
		assertEquals("D+40", text(id, R.id.BefDaycount)); // not yearly: days since
		// A message from a year ago to the day counts its days, not as just received.
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		ContentValues old = new ContentValues();
		old.put("recvdate", yearAgo.getTimeInMillis());
		// Moves every message of NUMBER to exactly one year back, so the widget must count days
		// rather than report it as just received.
		app.getContentResolver().update(MyDarlingProvider_Msg.CONTENT_URI, old, "phonenumber", new String[] {NUMBER});
		updateAll();
		// Integer division by 86400000 ms per day floors the span, so one year back gives 365, or
		// 366 across a leap day.
		long days = (System.currentTimeMillis() - yearAgo.getTimeInMillis()) / 86400000L;
		assertEquals(days + s(R.string.beforeday) + s(R.string.received), text(id, R.id.BefMsgRecord));

		// These three settings turn off the message line, switch the second line from D-day to a
		// bio line, and turn off the mood check.
		prefs().edit().putBoolean("pref_msgdisplay", false).putString("pref_day_submsg_display", "value2")
				.putString("pref_key_emotion_check", "disabled").commit();
		// The theme is stored in a separate preferences file; "defaultTheme2" switches the
		// background set from t1 to t2.
		app.getSharedPreferences("MyDarlingSharedPref", 0).edit().putString("current_themepkg", "defaultTheme2").commit();
		updateAll();
		assertEquals(s(R.string.msgdisabled), text(id, R.id.BefMessage));
		assertEquals(View.GONE, view(id, R.id.BefDaycount).getVisibility());
		List<String> bio = new ArrayList<>(); // the day of the month picks the topic
		// The topic index is the day of the month mod 3; on the 14th it is 2, which picks the kp
		// arrays.
		int topic = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 3;
		// The good and bad lines of the chosen topic are both accepted, since the test cannot tell
		// which one the widget picks.
		for (int lines : new int[][] {{R.array.bio_pp_good, R.array.bio_pp_bad}, {R.array.bio_ep_good, R.array.bio_ep_bad},
				{R.array.bio_kp_good, R.array.bio_kp_bad}}[topic]) bio.addAll(Arrays.asList(app.getResources().getStringArray(lines)));
		assertTrue(bio.contains(text(id, R.id.BefDaytext)));
		assertEquals(R.drawable.widget_bg03_t2, drawable(id, R.id.BefLayoutBG)); // always happy, background 2

		prefs().edit().putBoolean("pref_msgdisplay", true).commit();
		// Messages are shown again, but with notification access and the stored names removed, the
		// message line becomes the unlinked warning.
		linkMessenger(app, false);
		updateAll();
		assertEquals(s(R.string.messenger_unlinked_warning), text(id, R.id.BefMessage));
	}

	// The 4x2 widget gets its views from WidgetUpdateRunnable; the refresh shows the next picture.
	@Test
	public void liteWidgetShowsProfileAndRotatesOnRefresh() {
		// Same profile as the full widget, but through the lite layout and its own ids.
		int id = place(MyDarlingWidgetAggregatorProvider_Lite.class, R.layout.widget_loading_lite);
		assertEquals(NAME, text(id, R.id.BefName));
		assertEquals(10 + s(R.string.daysbefore), text(id, R.id.BefBirthday));
		assertEquals(100 + s(R.string.days), text(id, R.id.BefAnniversary));
		assertEquals("D-5", text(id, R.id.BefDaycount));
		assertEquals("Trip", text(id, R.id.BefDaytext));
		// With no message stored the lite widget shows the happy background, unlike the full
		// widget's angry face.
		assertEquals(R.drawable.widget_bg03_t1_lite, drawable(id, R.id.BefLayoutBG));
		int shown = picture(id);
		tap(id, R.id.ButtonRefresh);
		// Refresh moves to the next of the three pictures and wraps, so picture 2 goes to 0.
		assertEquals((shown + 1) % 3, picture(id));
		assertEquals(NAME, text(id, R.id.BefName));
	}

	// The 1x1 widget: name, birthday D-, anniversary D+; a tap opens the settings.
	@Test
	public void simpleWidgetShowsNameAndDays() {
		int id = place(MyDarlingWidgetAggregatorProvider_Simple.class, R.layout.widget_loading_simple);
		assertEquals(NAME, text(id, R.id.BefName));
		// The simple widget writes the same counts in D- and D+ form.
		assertEquals("D-10", text(id, R.id.BefBirthday));
		assertEquals("D+100", text(id, R.id.BefAnniversary)); // the meeting day is day 1, as on the 4x3
		ContentValues anniversary = new ContentValues();
		anniversary.put("anniversary", day(0, 0));
		app.getContentResolver().update(MyDarlingProvider_Main.CONTENT_URI, anniversary, "phonenumber", new String[] {NUMBER});
		updateAll();
		// An anniversary of today shows "D-day" rather than a number.
		assertEquals("D-day", text(id, R.id.BefAnniversary));
		// The whole widget layout is one tap target.
		tap(id, R.id.simpleLinearLayout);
		assertEquals(MyDarlingSetting.class.getName(), started().getComponent().getClassName());
	}

	// The call button calls and counts, is locked, or asks first, per pref_call_select.
	@Test
	public void callButtonFollowsTheCallPreference() {
		int full = place(MyDarlingWidgetAggregatorProvider.class, R.layout.widget_loading);
		int lite = place(MyDarlingWidgetAggregatorProvider_Lite.class, R.layout.widget_loading_lite);
		// Both widgets must follow the preference the same way; each pass starts from the default
		// by removing the key.
		for (int id : new int[] {full, lite}) {
			prefs().edit().remove("pref_call_select").commit();
			int before = callsCounted();
			tap(id, R.id.ButtonCall);
			Intent call = started();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + NUMBER, call.getDataString());
			// The default path both starts the call and adds one to the stored call count.
			assertEquals(before + 1, callsCounted());

			prefs().edit().putString("pref_call_select", "disabled").commit();
			tap(id, R.id.ButtonCall);
			// When locked, no activity is started and a toast says calls are locked.
			assertNull(started());
			assertEquals(s(R.string.now_callocked), ShadowToast.getTextOfLatestToast());

			prefs().edit().putString("pref_call_select", "selectable").commit();
			tap(id, R.id.ButtonCall);
			Intent ask = started();
			// When set to ask, the widget starts DialogActivity with the number instead of
			// calling.
			assertEquals(DialogActivity.class.getName(), ask.getComponent().getClassName());
			assertEquals("tocall", ask.getStringExtra("type"));
			assertEquals(NUMBER, ask.getStringExtra("number"));
		}
	}

	// The message button drafts an SMS, or asks for a messenger message when the last one came by Kakao.
	@Test
	public void messageButtonDraftsSmsOrMessengerMessage() {
		int full = place(MyDarlingWidgetAggregatorProvider.class, R.layout.widget_loading);
		int lite = place(MyDarlingWidgetAggregatorProvider_Lite.class, R.layout.widget_loading_lite);
		// With no stored message the full widget drafts an SMS to the number.
		tap(full, R.id.ButtonMsg);
		assertEquals("smsto:" + NUMBER, started().getDataString());
		// rev3 1001 marks the latest message as from the messenger, so the next tap asks through
		// DialogActivity and passes 1001 on.
		insert(MyDarlingProvider_Msg.CONTENT_URI, "phonenumber", NUMBER, "msgbody", "Hi", "recvdate", day(0, 0),
				"rev1", "0", "rev2", "0", "rev3", 1001, "rev4", 0);
		tap(full, R.id.ButtonMsg);
		Intent ask = started();
		assertEquals(DialogActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("tomsg", ask.getStringExtra("type"));
		assertEquals(1001, ask.getIntExtra("msgtype", 0));
		tap(lite, R.id.ButtonMsg); // the 4x2 widget always drafts an SMS
		assertEquals("smsto:" + NUMBER, started().getDataString());
	}

	// The widgets' areas open the screens; the refresh rotates the picture and the D-day.
	@Test
	public void shortcutsOpenScreensAndRefreshRotates() {
		// Vibration is turned on before placement so the taps below also vibrate.
		prefs().edit().putBoolean("pref_key_vibrator", true).commit();
		int full = place(MyDarlingWidgetAggregatorProvider.class, R.layout.widget_loading);
		int lite = place(MyDarlingWidgetAggregatorProvider_Lite.class, R.layout.widget_loading_lite);
		// Paired by index with screens below, so both arrays must keep the same length and order.
		int[] areas = {R.id.ButtonLove, R.id.BefPicture, R.id.LinearLayoutInfo, R.id.ButtonSetting, R.id.LinearLayoutSubMsg};
		Class<?>[] screens = {MyDarlingTool.class, MyDarlingPic.class, MyDarlingInfo.class, MyDarlingSetting.class, MyDarlingLoveday.class};
		for (int id : new int[] {full, lite}) {
			for (int i = 0; i < areas.length; i++) {
				tap(id, areas[i]);
				Intent next = started();
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
			}
		}
		// The D-day area opens the D-day screen on the "Trip" row, matched by its stored id.
		tap(full, R.id.LinearLayoutSubMsg);
		assertEquals(dayId, started().getIntExtra("dayID", -1));
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		prefs().edit().putString("pref_day_submsg_display", "value2").commit();
		tap(full, R.id.LinearLayoutSubMsg);
		// With the bio line chosen, the same area opens the bio screen instead; the key is removed
		// afterwards so later taps use the default.
		assertEquals(MyDarlingBio.class.getName(), started().getComponent().getClassName());
		prefs().edit().remove("pref_day_submsg_display").commit();

		linkMessenger(app, false);
		updateAll();
		// LinearLayout02 opens the messenger info screen once the messenger is unlinked.
		tap(full, R.id.LinearLayout02);
		assertEquals(MyDarlingMessengerInfo.class.getName(), started().getComponent().getClassName());

		// A second D-day gives refresh something to rotate to.
		dday("Concert", day(20, 0), "4", 1);
		updateAll();
		int shown = picture(full);
		String line = text(full, R.id.BefDaytext);
		tap(full, R.id.ButtonRefresh);
		assertEquals((shown + 1) % 3, picture(full));
		// Whichever D-day was shown, refresh shows the other one of the two.
		assertEquals(line.equals("Trip") ? "Concert" : "Trip", text(full, R.id.BefDaytext));
	}

	// DialogActivity's call question, messenger message (Kakao share stand-in) and unknown-contact notice.
	@Test
	public void dialogActivityCallsSendsAndWarns() throws Exception {
		// The "tocall" type makes DialogActivity ask before calling.
		Intent call = new Intent(app, DialogActivity.class).putExtra("type", "tocall").putExtra("number", NUMBER);
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, call).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s(R.string.callmydarling), shadowOf(ask).getMessage().toString());
		// The positive button places the call, counts it in history and finishes the activity.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("tel:" + NUMBER, shadowOf(dialog).getNextStartedActivity().getDataString());
		// Expects exactly one counted call, the one made by this dialog.
		assertEquals(1, callsCounted());
		assertTrue(dialog.isFinishing());

		// A filter for plain-text sends, which the second pass registers for the messenger
		// package.
		IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
		share.addCategory(Intent.CATEGORY_DEFAULT);
		share.addDataType("text/plain");
		ComponentName kakao = new ComponentName("com.kakao.talk", "com.kakao.talk.Share");
		Intent msg = new Intent(app, DialogActivity.class).putExtra("type", "tomsg").putExtra("msgtype", 1001).putExtra("number", NUMBER);
		// Pass 0 runs with no app able to take the share; pass 1 runs after one is registered.
		for (int installed = 0; installed < 2; installed++) {
			dialog = Robolectric.buildActivity(DialogActivity.class, msg).setup().get();
			ask = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(ask).getView()).setText("See you");
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			Intent sent = shadowOf(dialog).getNextStartedActivity();
			if (installed == 0) {
				assertNull(sent); // no KakaoTalk: the share fails
				assertEquals(s(R.string.fail), ShadowToast.getTextOfLatestToast());
				// Registers the messenger activity and its send filter so the share can resolve on
				// the next pass.
				shadowOf(app.getPackageManager()).addActivityIfNotPresent(kakao);
				shadowOf(app.getPackageManager()).addIntentFilterForActivity(kakao, share);
			} else {
				// The share is aimed at the messenger package and carries the typed text.
				assertEquals("com.kakao.talk", sent.getPackage());
				assertEquals("See you", sent.getStringExtra(Intent.EXTRA_TEXT));
			}
			assertTrue(dialog.isFinishing());
		}

		// A profile whose number is not in the contacts: the widget warns, unless the profile screen is on top.
		app.getContentResolver().delete(MyDarlingProvider_Main.CONTENT_URI, null, null);
		// Same dates, but a number that is not in the installed contacts, so the name cannot be
		// resolved.
		insert(MyDarlingProvider_Main.CONTENT_URI, "phonenumber", "0299998888", "birthday", day(10, -28), "anniversary", day(-99, 0));
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MyDarlingMain.class);
		// With the profile screen on top the widget shows the unknown-contact text but starts no
		// warning.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		int id = place(MyDarlingWidgetAggregatorProvider.class, R.layout.widget_loading);
		assertEquals(s(R.string.unknowncontacts), text(id, R.id.BefName));
		assertNull(started());
		// Once another screen is on top, the next refresh starts DialogActivity with type
		// "unknowncontact".
		top.topActivity = new ComponentName(app, MyDarlingInfo.class);
		updateAll();
		Intent warn = started();
		assertEquals("unknowncontact", warn.getStringExtra("type"));
		// Feeding the warning intent back into DialogActivity checks the notice text and that
		// confirming it closes the activity.
		dialog = Robolectric.buildActivity(DialogActivity.class, warn).setup().get();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s(R.string.noti_contact_error), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(dialog.isFinishing());
	}

	// The phone going idle refreshes every widget; ringing does not.
	@Test
	public void phoneIdleRefreshesAllWidgets() {
		int full = place(MyDarlingWidgetAggregatorProvider.class, R.layout.widget_loading);
		int lite = place(MyDarlingWidgetAggregatorProvider_Lite.class, R.layout.widget_loading_lite);
		int simple = place(MyDarlingWidgetAggregatorProvider_Simple.class, R.layout.widget_loading_simple);
		ContentValues anniversary = new ContentValues();
		// Nine days back reads as 10 days, so any widget that refreshes shows a changed value.
		anniversary.put("anniversary", day(-9, 0));
		app.getContentResolver().update(MyDarlingProvider_Main.CONTENT_URI, anniversary, "phonenumber", new String[] {NUMBER});
		Intent state = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// A ringing state must leave the widgets alone; the simple widget still shows the old
		// D+100.
		app.sendBroadcast(state.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		idle();
		assertEquals("D+100", text(simple, R.id.BefAnniversary));
		// The same intent is sent again with its state replaced by idle, which refreshes all three
		// widgets.
		app.sendBroadcast(state.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		idle();
		assertEquals(10 + s(R.string.days), text(full, R.id.BefAnniversary));
		assertEquals(10 + s(R.string.days), text(lite, R.id.BefAnniversary));
		assertEquals("D+10", text(simple, R.id.BefAnniversary));
	}

	// Terms gate: in Korea the widgets show nothing and open the terms until they are accepted.
	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanWidgetsOpenTheTermsFirst() {
		// The three providers, paired by index with their loading layouts below.
		Class<?>[] providers = {MyDarlingWidgetAggregatorProvider.class, MyDarlingWidgetAggregatorProvider_Lite.class,
				MyDarlingWidgetAggregatorProvider_Simple.class};
		int[] loading = {R.layout.widget_loading, R.layout.widget_loading_lite, R.layout.widget_loading_simple};
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) {
			@SuppressWarnings("unchecked")
			Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) providers[i];
			ids[i] = place(provider, loading[i]);
			Intent terms = started();
			// Each placement opens the terms screen in mode 0 and leaves the name empty.
			assertEquals(MyDarlingPrivacyDetail.class.getName(), terms.getComponent().getClassName());
			assertEquals(0, terms.getIntExtra("mode", -1));
			assertEquals("", text(ids[i], R.id.BefName));
		}
		// Accepting the terms in the default preferences lets the next refresh fill all three
		// widgets.
		prefs().edit().putBoolean("pref_privacy_check", true).commit();
		updateAll();
		for (int i = 0; i < 3; i++) assertEquals(NAME, text(ids[i], R.id.BefName));
		// After acceptance the refresh starts no further terms screen.
		assertNull(started());
	}
}
