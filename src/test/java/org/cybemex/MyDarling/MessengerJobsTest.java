/*
 * Covers how the messenger names are saved and how messenger notifications and SMS become the
 * stored last message. profile() boots the host, clears notification access, adds the contact and
 * stores the profile whose number every stored message carries. Tests drive the screens through
 * Robolectric and call MessengerNotificationService.onNotificationPosted directly with built
 * StatusBarNotifications. They send SMS as SMS_RECEIVED broadcasts with hand-built PDUs. Results
 * are read back from the Messenger and Msg providers and from the count of widget-refresh
 * broadcasts.
 */
package org.cybemex.MyDarling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.cybemex.MyDarling.db.MyDarlingProvider_Messenger;
import org.cybemex.MyDarling.db.MyDarlingProvider_Msg;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The darling's messenger names, and her messenger notifications and SMS kept as the last message. */
@RunWith(RobolectricTestRunner.class)
public class MessengerJobsTest {
	private static final String NUMBER = "01012345678";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void profile() {
		Host.boot();
		// No listener has notification access yet (set, as on a device: androidx caches the last value it read).
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
		ContactsFixture.install("7", NUMBER, "Jane Doe");
		ContentValues v = new ContentValues();
		v.put("phonenumber", NUMBER);
		// Fixed dates; no assert here reads them, only the number matters.
		v.put("birthday", 631152000000L);
		v.put("anniversary", 1262304000000L);
		app.getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, v);
	}

	private MyDarlingMain main() {
		// These permissions are granted before the main screen is built, so it starts with them
		// already held.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CONTACTS, Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT);
		return Robolectric.buildActivity(MyDarlingMain.class).setup().get();
	}

	private MyDarlingMessengerInfo openFromMain(MyDarlingMain main) {
		main.messengerButton.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// The messenger button passes the profile's number as phnNumber, and the info screen is
		// built from that same intent.
		assertEquals(NUMBER, next.getStringExtra("phnNumber"));
		return Robolectric.buildActivity(MyDarlingMessengerInfo.class, next).setup().get();
	}

	private static void grantNotificationAccess() {
		// The setting names this app's MessengerNotificationService in package/class form.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
				"org.cybemex.MyDarling/org.cybemex.MyDarling.MessengerNotificationService");
	}

	/**
	 * Counts the all-widget update broadcasts sent so far; tests compare counts before and after a
	 * step.
	 */
	private int widgetRefreshes() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("org.cybemex.MyDaring.allupdatewidget".equals(i.getAction())) n++;
		return n;
	}

	private String[] row(android.net.Uri uri, String... columns) {
		Cursor c = app.getContentResolver().query(uri, columns, null, null, null);
		try {
			// Each table is expected to hold at most one row; null means none yet.
			assertTrue(c.getCount() <= 1);
			if (!c.moveToFirst()) return null;
			String[] out = new String[columns.length];
			for (int i = 0; i < out.length; i++) out[i] = c.getString(i);
			return out;
		} finally {
			c.close();
		}
	}

	private String[] lastMessage() {
		// rev3 holds a code per source: the tests expect 1000 for SMS and 1001 to 1006 for the six
		// messenger packages.
		return row(MyDarlingProvider_Msg.CONTENT_URI, "phonenumber", "msgbody", "rev3");
	}

	private void names(String... six) {
		ContentValues v = new ContentValues();
		// app1 to app6 take the six names in order and app7 to app12 get "0"; messengerRules pairs
		// each name with the package that reads it.
		for (int i = 1; i <= 12; i++) v.put("app" + i, i <= 6 ? six[i - 1] : "0");
		v.put("rev1", "0");
		v.put("rev2", "0");
		v.put("rev3", 0);
		v.put("rev4", 0);
		app.getContentResolver().insert(MyDarlingProvider_Messenger.CONTENT_URI, v);
	}

	private static StatusBarNotification posted(String pkg, String title, String text) {
		Notification n = new Notification();
		n.extras.putString(Notification.EXTRA_TITLE, title);
		n.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		// Title and text go into the extras; package varies, while id, uid, user and the rest stay
		// fixed.
		return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
	}

	/** The names typed per messenger are stored; without notification access the save asks first. */
	@Test
	public void messengerNamesAreStored() {
		MyDarlingMain main = main();
		assertEquals(app.getString(R.string.messenger_unlinked), main.messengerButton.getText().toString());
		MyDarlingMessengerInfo info = openFromMain(main);
		// With no names saved, the contact's name fills the fields, and reset puts it back after
		// an edit.
		assertEquals("Jane Doe", info.contactEdit6.getText().toString());
		info.contactEdit1.setText("Janie");
		info.resetButton.performClick();
		assertEquals("Jane Doe", info.contactEdit1.getText().toString());
		// The spaces around the name are trimmed on save, as the stored app3 shows.
		info.contactEdit3.setText(" Janie ");
		info.saveButton.performClick();

		assertEquals("Janie", row(MyDarlingProvider_Messenger.CONTENT_URI, "app3")[0]);
		assertEquals("Jane Doe", row(MyDarlingProvider_Messenger.CONTENT_URI, "app1")[0]);
		// Without notification access the save stores the names first and then asks; the positive
		// button opens the listener settings and keeps the screen open.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.messenger_alertmsg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(info).getNextStartedActivity().getAction());
		assertFalse(info.isFinishing());
		info.saveButton.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative answer closes the screen and sends exactly one widget refresh.
		ShadowLooper.idleMainLooper();
		assertEquals(1, widgetRefreshes());
		assertTrue(info.isFinishing());

		// With access granted, the saved names come back, a save closes at once, and Main shows the link.
		grantNotificationAccess();
		info = openFromMain(main);
		assertEquals("Janie", info.contactEdit3.getText().toString());
		// With access granted the save shows no dialog: the count of shown dialogs stays put and
		// the screen finishes at once.
		int dialogs = ShadowDialog.getShownDialogs().size();
		info.saveButton.performClick();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertTrue(info.isFinishing());
		assertEquals(2, widgetRefreshes());
		// A new main screen reads the state again and now shows messenger_linked.
		main = main();
		assertEquals(app.getString(R.string.messenger_linked), main.messengerButton.getText().toString());
	}

	/** Step 1/3 guides to the notification-access settings. */
	@Test
	public void firstStepOpensNotificationAccess() {
		MyDarlingMessengerInfo info = Robolectric.buildActivity(MyDarlingMessengerInfo.class).setup().get();
		// Without notification access the first step is labelled 1/3.
		assertTrue(info.settingButton.getText().toString().startsWith("1/3 "));
		info.settingButton.performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		// The intent must resolve to an activity in the manifest, which is then built from it.
		assertNotNull(app.getPackageManager().resolveActivity(next, 0));
		MyDarlingAlarmMessenger guide = Robolectric.buildActivity(MyDarlingAlarmMessenger.class, next).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.messenger_regmsg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
		assertTrue(guide.isFinishing());
	}

	/** A messenger notification from the registered name becomes the last message. */
	@Test
	public void messengerNotificationIsStored() {
		grantNotificationAccess();
		MyDarlingMessengerInfo info = Robolectric.buildActivity(MyDarlingMessengerInfo.class).setup().get();
		info.contactEdit1.setText("Honey");
		info.saveButton.performClick();
		MessengerNotificationService service = Robolectric.setupService(MessengerNotificationService.class);
		int before = widgetRefreshes();
		// The title matches the name in the first field, so the body is stored with the profile's
		// number and code 1001, and widgets refresh once.
		service.onNotificationPosted(posted("com.kakao.talk", "Honey", "see you at seven"));
		assertEquals("01012345678|see you at seven|1001", String.join("|", lastMessage()));
		assertEquals(before + 1, widgetRefreshes());
	}

	/** Which package reads which saved name and stores which type; other senders and apps are ignored. */
	@Test
	public void messengerRules() {
		MessengerNotificationService service = Robolectric.setupService(MessengerNotificationService.class);
		// Before any name is saved, the contact's name counts for every messenger.
		service.onNotificationPosted(posted("com.whatsapp", "Jane Doe", "hello"));
		assertEquals("hello", lastMessage()[1]);

		names("kName", "fName", "lName", "sName", "wName", "cName");
		String[][] cases = {
				{"com.kakao.talk", "kName", "1001"}, {"jp.naver.line.android", "lName", "1002"},
				{"com.whatsapp", "wName", "1003"}, {"com.tencent.mm", "cName", "1004"},
				{"com.facebook.orca", "fName", "1005"}, {"com.skype.raider", "sName", "1006"}};
		for (String[] c : cases) {
			// This package's notifications carry a fixed title with the sender in the text before
			// a colon; only the part after the colon is stored.
			boolean line = c[0].equals("jp.naver.line.android");
			service.onNotificationPosted(line ? posted(c[0], "LINE", c[1] + ":hi " + c[0]) : posted(c[0], c[1], "hi " + c[0]));
			// Each package stores its own code, from 1001 to 1006.
			assertEquals(c[0], "hi " + c[0] + "|" + c[2], lastMessage()[1] + "|" + lastMessage()[2]);
			// The name saved for another messenger does not count here.
			service.onNotificationPosted(posted(c[0], line ? "LINE" : "Jane Doe", line ? "Jane Doe:other" : "other"));
			// Once names are saved the contact's name no longer matches, so the message just
			// stored stays.
			assertEquals(c[0], "hi " + c[0], lastMessage()[1]);
		}
		// The name may be part of the sender shown, and the reverse.
		service.onNotificationPosted(posted("com.kakao.talk", "kName (2)", "part"));
		assertEquals("part", lastMessage()[1]);
		service.onNotificationPosted(posted("com.kakao.talk", "kN", "short"));
		assertEquals("short", lastMessage()[1]);
		// Another app with the same sender stores nothing.
		service.onNotificationPosted(posted("com.example.chat", "kName", "ignored"));
		assertEquals("short", lastMessage()[1]);
	}

	/** SMS-DELIVER PDU (no SMSC, UCS-2 text) as the radio hands it over. */
	private static byte[] smsPdu(String from, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		// Zero SMSC length: the PDU starts straight with the deliver fields.
		out.write(0);
		// First octet 0x04: SMS-DELIVER, no more messages to send.
		out.write(0x04);
		// The address length counts digits, not octets.
		out.write(digits.length());
		// Type of address: 0x91 marks the international form with a leading +, 0x81 the other
		// form.
		out.write(from.startsWith("+") ? 0x91 : 0x81);
		// Digits are packed two per octet with nibbles swapped, padded with F when odd:
		// "821012345678" becomes 0x28, 0x01, 0x21, 0x43, 0x65, 0x87.
		String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
		for (int i = 0; i < padded.length(); i += 2)
			out.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
		// Protocol identifier 0.
		out.write(0);
		// Data coding 0x08 is UCS-2, matching the UTF-16BE bytes below.
		out.write(0x08);
		// The seven-octet service-centre timestamp.
		out.write(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// For UCS-2 the user-data length counts octets: "home" gives 8.
		out.write(text.length);
		out.write(text, 0, text.length);
		return out.toByteArray();
	}

	private void sms(String from, String body) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The PDU array and its format, as SMS_RECEIVED carries them; idling the main looper
		// delivers the broadcast.
		intent.putExtra("pdus", new Object[] {smsPdu(from, body)});
		intent.putExtra("format", "3gpp");
		app.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	/** An SMS from the darling's number becomes the last message; others are not kept. */
	@Test
	public void smsFromTheDarlingIsStored() {
		// The +82 form of the sender still matches the stored 010 number, and an SMS is stored
		// with code 1000.
		sms("+821012345678", "on my way");
		assertEquals("01012345678|on my way|1000", String.join("|", lastMessage()));
		assertEquals(1, widgetRefreshes());
		// Another number stores nothing and sends no widget refresh.
		sms("01099998888", "spam");
		assertEquals("on my way", lastMessage()[1]);
		assertEquals(1, widgetRefreshes());
		// The national form, as stored in the profile, matches as well.
		sms(NUMBER, "home");
		assertEquals("home", lastMessage()[1]);
	}
}
