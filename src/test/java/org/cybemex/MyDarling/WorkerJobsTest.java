package org.cybemex.MyDarling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.List;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class WorkerJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void boot() {
		Host.boot();
		ContactsFixture.install("7", "01012345678", "Jane Doe");
	}

	void profile(long birthday, long anniversary) {
		ContentValues v = new ContentValues();
		v.put("phonenumber", "01012345678");
		v.put("birthday", birthday);
		v.put("anniversary", anniversary);
		context.getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, v);
	}

	boolean ran() {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("org.cybemex.MyDaring.allupdatewidget".equals(i.getAction())) return true;
		return false;
	}

	void awaitRun() throws Exception {
		for (int i = 0; i < 200 && !ran(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue("worker ran", ran());
	}

	@Test
	public void second() throws Exception {
		birthdayToday();
	}

	@Test
	public void birthdayToday() throws Exception {
		Calendar b = Calendar.getInstance();
		b.add(Calendar.YEAR, -30);
		profile(b.getTimeInMillis(), b.getTimeInMillis());
		context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0).edit()
				.putBoolean("pref_birthday_alarm_ongoing", true).putBoolean("pref_birth_alarm", true)
				.putString("pref_anni_alarm_ongoing", "value1").putBoolean("pref_anniversary_alarm", true)
				.putBoolean("pref_directcall", true).commit();
		Robolectric.buildActivity(MyDarlingIntro.class).setup();
		awaitRun();
		ShadowNotificationManager nm = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		for (Notification n : nm.getAllNotifications())
			System.out.println("NOTI " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(UpdateWorker.TAG).get();
		System.out.println("INFOS " + infos);
	}
}
