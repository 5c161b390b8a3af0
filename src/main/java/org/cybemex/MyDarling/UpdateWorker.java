/*
 * Runs as a periodic WorkManager job that turns the stored partner record into notifications.
 * doWork reads the first row of the main provider into the instance fields, resolves the phone
 * number to a contact, and only when the contact and both dates are known does it refresh love
 * days, the birthday and anniversary countdowns, the once-a-year SMS-draft reminders and the
 * direct-call notification. Each run ends with a widget-refresh broadcast. startWorker schedules
 * the job, and the static show/check helpers post or cancel notifications from a bare Context;
 * each builds its own channel before posting. updateLoveDays and the field-filling block of doWork
 * share the instance monitor.
 */
package org.cybemex.MyDarling;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;
import org.cybemex.MyDarling.db.MyDarlingProvider_Main;

import unnamed.CalendarFactory;

/**
 * Executed on a WorkManager background thread once per period; all notification ids used here are
 * fixed constants, so reposting the same id replaces the earlier notification rather than stacking
 * a new one.
 */
public class UpdateWorker extends Worker {

    /**
     * Serves as the WorkManager tag; startWorker cancels by this tag before enqueueing, so
     * changing the value at runtime would orphan requests enqueued under the old tag.
     */
    public static String TAG = "UpdateWorker";

    /**
     * Per-run snapshot of the main provider's first row, written inside the synchronized block of
     * doWork and read by the reminder steps after it; -1 and null mean "not found".
     */
    public String phoneNumber = null;
    /**
     * Filled only from the contacts lookup in doWork and not reset with the other fields, so it
     * keeps whatever value this instance last stored when the lookup returns no row.
     */
    public String contactName = null;
    /**
     * Boxed Long; comparisons such as birthdayMillis != -1 unbox it, so a null here would throw
     * rather than count as unset.
     */
    public Long birthdayMillis = -1L;
    public Long anniversaryMillis = -1L;
    /**
     * Contacts row id from getContactId; -1 means no number or no match and makes doWork skip
     * every reminder step.
     */
    public int contactId = -1;

    public UpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Posts or removes the ongoing direct-call notification (id 305): it is shown only when the
     * pref_directcall switch is on and a non-empty number exists; any other combination cancels
     * it, so turning the switch off clears a notification posted on an earlier run.
     */
    public static void checktoShowDirectCall(Context context, String name, String phoneNumber) {

        boolean showNoti = true;

        // The switch defaults to false, so the notification stays off until the preference has
        // been written once.
        if (!context.getSharedPreferences("org.cybemex.MyDarling_preferences", Context.MODE_PRIVATE)
                .getBoolean("pref_directcall", false)) {
            showNoti = false;
        }

        // A null or empty number would build an unusable tel: URI, so it is treated the same as
        // the switch being off.
        if (phoneNumber == null || phoneNumber.equals("")) {
            showNoti = false;
        }

        if (showNoti == true) {
            showNotificationCall(context, name, phoneNumber);
        } else {

            // Cancels id 305, the id showNotificationCall posts under; cancelling an id that is
            // not showing has no effect.
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(305);
        }

    }

    /**
     * Posts an auto-cancelling notification (id 403) whose tap sends an in-app broadcast carrying
     * the given theme package name under the "theme" extra.
     */
    public static void showNotificationAppTheme(Context context, String pkgName) {

        String title = context.getString(R.string.apptheme_update_title);
        String msg = context
                .getString(R.string.apptheme_update_summary);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The action string must match the receiver's intent filter exactly as written, and
        // setPackage limits delivery to receivers inside this app's package.
        Intent intentTheme = new Intent("org.cybemex.MyDaring.set_newtheme");
        intentTheme.setPackage("org.cybemex.MyDarling");
        intentTheme.putExtra("theme", pkgName);

        // With request code 0 and FLAG_UPDATE_CURRENT, a later call replaces the "theme" extra of
        // the existing PendingIntent, so only the most recent package name is delivered when
        // either notification is tapped.
        PendingIntent intentNotification = PendingIntent.getBroadcast(
                context, 0, intentTheme,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // createNotificationChannel on an id that already exists leaves the user-visible settings
        // (lights, vibration, importance) as first created, so changing these setters later does
        // not affect installed apps that already have the channel.
        NotificationChannel notificationChannel = new
                NotificationChannel("CH_MYDARLING6", "MYDARLING_CHANNEL",
                NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.setDescription(context.getString(R.string.app_name));
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNM.createNotificationChannel(notificationChannel);

        // The Builder(Context, String) constructor exists only from API 26, which the lint
        // suppression covers; the channel id must match the one created just above or the
        // notification is not shown on API 26 and later.
        @SuppressLint("NewApi") Notification builder = new Notification.Builder(context, "CH_MYDARLING6")
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(intentNotification).build();

        notificationManager.notify(403, builder);

    }

    /**
     * Posts the direct-call notification (id 305); it is ongoing and not auto-cancelled, so it
     * stays until checktoShowDirectCall cancels it.
     */
    public static void showNotificationCall(Context context, String name, String number) {

        String title = context.getString(R.string.directcall_title);
        String msg = context
                .getString(R.string.directcall_msg, name);


        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Called before every post of this notification, including each hourly run while the
        // switch stays on.
        MyDarlingCommon.updateHistory(context, 1, 0);

        // ACTION_CALL places the call without a dialer confirmation and requires the CALL_PHONE
        // permission; FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
        // outside an activity context.
        Intent dial = new Intent(Intent.ACTION_CALL);
        dial.setData(Uri.parse("tel:" + number));
        dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No update flag is set, but the tel: data is part of intent matching, so a changed number
        // produces a different PendingIntent instead of reusing the old one.
        PendingIntent intentNotification = PendingIntent.getActivity(context, 0, dial, PendingIntent.FLAG_IMMUTABLE);


        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // This channel is built without the lights and vibration setters used by the other
        // channels in this class.
        NotificationChannel notificationChannel = new
                NotificationChannel("CH_MYDARLING3", "MYDARLING_CHANNEL",
                NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.setDescription(context.getString(R.string.app_name));
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        mNM.createNotificationChannel(notificationChannel);

        @SuppressLint("NewApi") Notification builder = new Notification.Builder(context, "CH_MYDARLING3")
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.notibar_phone)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setContentIntent(intentNotification).build();

        notificationManager.notify(305, builder);

    }


    /**
     * Posts an auto-cancelling notification (id 402) that opens the store listing for the given
     * theme package.
     */
    public static void showNotificationWidgetTheme(Context context, String pkgName) {

        String title = context.getString(R.string.theme_update_title);
        String msg = context
                .getString(R.string.theme_update_summary);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        String urlString = "market://details?id=" + pkgName;
        Intent themeMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        themeMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The package name is inside the intent's data URI, so each package gets its own
        // PendingIntent even though the request code is always 0.
        PendingIntent intentNotification = PendingIntent.getActivity(
                context, 0, themeMarket,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = new
                NotificationChannel("CH_MYDARLING5", "MYDARLING_CHANNEL",
                NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.setDescription(context.getString(R.string.app_name));
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNM.createNotificationChannel(notificationChannel);

        @SuppressLint("NewApi") Notification builder = new Notification.Builder(context, "CH_MYDARLING5")
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.theme_icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(intentNotification).build();

        notificationManager.notify(402, builder);

    }

    /**
     * Posts a fixed auto-cancelling notification (id 9999) linking to a store page in the browser
     * or store app; it takes no data from the stored record.
     */
    public static void showOtherAppNoti(Context context) {

        String title = context.getString(R.string.receipt_app_name);
        String msg = context
                .getString(R.string.receipt_app_summary);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent otherApp = new Intent(Intent.ACTION_VIEW);
        otherApp.setData(Uri.parse(
                "https://play.google.com/store/apps/details?id=org.example.receiptmanager"));
        otherApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent intentNotification = PendingIntent.getActivity(
                context, 0, otherApp,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = new
                NotificationChannel("CH_OTHERRAPP", "MYDARLING_CHANNEL",
                NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.setDescription(context.getString(R.string.app_name));
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNM.createNotificationChannel(notificationChannel);

        @SuppressLint("NewApi") Notification builder = new Notification.Builder(context, "CH_OTHERRAPP")
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.receipt_icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(intentNotification).build();

        notificationManager.notify(9999, builder);

    }

    /**
     * Schedules this worker to run about once an hour while the battery is not low; it can be
     * called repeatedly because the previous requests are cancelled first.
     */
    public static void startWorker(Context context) {

        WorkManager workManager = WorkManager.getInstance(context);
        // Cancelling by tag before enqueueing means a second call replaces the schedule rather
        // than adding another periodic request; WorkManager applies these operations in the order
        // they are issued.
        workManager.cancelAllWorkByTag(TAG);
        Constraints.Builder constraintBuilder = new Constraints.Builder()
                .setRequiresBatteryNotLow(true);
        Constraints constraint = constraintBuilder.build();
        // A one-hour interval is above WorkManager's 15-minute minimum; the battery constraint can
        // delay a run past the hour.
        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(UpdateWorker.class, 1, TimeUnit.HOURS)
                        .addTag(TAG)
                        .setConstraints(constraint)
                        .build();
        workManager.enqueue(periodicWorkRequest);

    }

    /**
     * Scans love-day rows flagged rev3 = "1", newest date first, to notify days that fall today
     * and delete one-time days already past. Columns used by index: 0 id, 1 notification text, 3
     * date in millis, 4 a year string, 5 a type where "3" marks a yearly day, 7 a flag that must
     * be 1. Synchronized on the same monitor as the block in doWork.
     */
    public final synchronized void updateLoveDays(int todayYear) {

        ArrayList<Integer> deleteIds = new ArrayList<>();
        deleteIds.clear();

        // Any column layout change in the Day provider breaks the index-based reads below, since
        // the projection is null and every read uses a fixed position.
        Cursor loveDays = getApplicationContext().getContentResolver().query(
                MyDarlingProvider_Day.CONTENT_URI, null, "rev3=?", new String[]{"1"},
                "date desc");

        if (loveDays != null && loveDays.getCount() != 0) {

            // Each row that reaches the increment below takes the next id from 401 upward; rows
            // collected for deletion jump over it via continue, so with a past one-time row first
            // and a kept row second, the kept row still gets 401.
            int notiId = 401;

            loveDays.moveToFirst();

            do {

                // today is rebuilt on every row and pinned to 12:12:12.000, so only the date
                // decides which day it is; inputDate is set to hour 12 but keeps its stored
                // minutes and seconds.
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 12);
                today.set(Calendar.MINUTE, 12);
                today.set(Calendar.SECOND, 12);
                today.set(Calendar.MILLISECOND, 0);
                Calendar inputDate = Calendar.getInstance();
                inputDate.setTimeInMillis(loveDays.getLong(3));

                //기념일이고 년도가 적용이 안되는 경우엔 오늘 년도로 맞춰줌..
                if (loveDays.getString(5).equals("3")) {
                    // Recurring days are compared within the current year first; a past one is
                    // pushed to next year below.
                    inputDate.set(Calendar.YEAR, today.get(Calendar.YEAR));
                }

                inputDate.set(Calendar.HOUR_OF_DAY, 12);
                long inputval = inputDate.getTimeInMillis();
                long todayval = today.getTimeInMillis();

                long diffSeconds = 0;

                // Only dates strictly before the pinned noon are past; an entry for today set
                // after 12:12:12 stays in the not-past path and yields a 0-day difference.
                if (todayval > inputval) {
                    // past one-time days are collected for deletion
                    if (!loveDays.getString(5).equals("3")) {
                        deleteIds.add(loveDays.getInt(0));
                        continue;
                    }

                    // Example for type "3": stored 1 March, today 5 March gives inputDate 1 March
                    // this year, still earlier than today, so it moves to 1 March next year and
                    // the difference becomes about 361 days.
                    inputDate.set(Calendar.HOUR_OF_DAY, 12);
                    long todayMillis = today.getTimeInMillis();
                    if (todayMillis > inputDate.getTimeInMillis()) {
                        inputDate.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
                    }

                    inputval = inputDate.getTimeInMillis();

                }

                // Integer division truncates toward zero, so any gap under 24 hours counts as 0
                // days; despite the name the value is whole days.
                diffSeconds = (inputval - todayval) / (24 * 60 * 60 * 1000);

                if (diffSeconds == 0) {

                    // Integer.valueOf throws NumberFormatException if column 4 is null or not
                    // numeric, and the exception leaves doWork without the widget broadcast. Both
                    // conditions must hold before rev1 is set to todayYear and the notification is
                    // posted.
                    if (todayYear > Integer.valueOf(loveDays.getString(4))) {
                        if (loveDays.getLong(7) == 1) {

                            ContentValues addValues = new ContentValues();
                            addValues.put("rev1", todayYear + "");

                            getApplicationContext().getContentResolver().update(MyDarlingProvider_Day.CONTENT_URI, addValues,
                                    "_id", new String[]
                                            {String.valueOf(loveDays.getInt(0))});

                            // Row id goes into the notification intent so the opened screen knows
                            // which day to show; column 1 becomes the notification text.
                            showNotificationLoveDay(notiId,
                                    loveDays.getInt(0),
                                    loveDays.getString(1));
                        }

                    }

                }

                notiId++;

            } while (loveDays.moveToNext());
        }

        // The cursor is closed before the delete so the delete does not run while this query's
        // cursor is still open.
        if (loveDays != null) {
            loveDays.close();
        }

        // Null when nothing was collected, which skips the delete entirely; otherwise the ids are
        // joined with commas, for example 4 and 9 become "4,9" and the selection becomes "_id IN
        // (4,9)". Values come from getInt, so only integer text is concatenated.
        String deleteIdsString = deleteIds.size() > 0 ? "" : null;

        for (int i = 0; i < deleteIds.size(); i++) {
            deleteIdsString += deleteIds.get(i);
            if (i < deleteIds.size() - 1) {
                deleteIdsString += ",";
            }
        }

        if (deleteIdsString != null) {
            getApplicationContext().getContentResolver().delete(
                    MyDarlingProvider_Day.CONTENT_URI, "_id IN (" + deleteIdsString + ")", null);
        }

    }

    /**
     * Each run: load the first main row into the fields, resolve the contact, then, only if the
     * contact and both dates exist, run love days, birthday countdown, birthday SMS reminder,
     * anniversary countdown, anniversary SMS reminder and direct-call refresh in that order; the
     * widget broadcast always follows.
     */
    @NonNull
    @Override
    public Result doWork() {

        MyDarlingCommon.log("doWork");

        Cursor nameCursor = null;
        // todayYear is taken once from the real clock and reused by updateLoveDays and both yearly
        // checker preferences, so a run spanning midnight on 31 December uses the starting year
        // throughout.
        Calendar calendar = Calendar.getInstance();
        int todayYear = calendar.get(Calendar.YEAR);

        SharedPreferences pref = getApplicationContext().getSharedPreferences(
                "org.cybemex.MyDarling_preferences", Context.MODE_PRIVATE);

        MyDarlingCommon.log("update notification!!");

        // Holds the instance monitor while the fields are rewritten, matching the synchronized
        // updateLoveDays.
        synchronized (this) {

            // Only the first row of the main provider is read; column 1 is the phone number, 2 the
            // birthday millis and 3 the anniversary millis.
            nameCursor = getApplicationContext().getContentResolver().query(
                    MyDarlingProvider_Main.CONTENT_URI, null, null, null, null);

            //먼저 생년월일 데이터조회해서 비활성이면 걍 넘어가고, 데이터 세팅만 해두고..
            phoneNumber = null;
            // Resetting the fields before reading means an empty provider leaves contactId at -1,
            // which later skips every reminder step.
            birthdayMillis = -1L;
            anniversaryMillis = -1L;
            contactId = -1;

            try {
                if (nameCursor != null && nameCursor.moveToFirst()) {
                    //전화변호 재설정!
                    phoneNumber = nameCursor.getString(1);
                    //생일 설정
                    birthdayMillis = nameCursor.getLong(2);
                    //기념일 설정
                    anniversaryMillis = nameCursor.getLong(3);
                    // getContactId is skipped for an empty number; it returns -1 when there is no
                    // match or the lookup throws.
                    if (phoneNumber != null && !phoneNumber.equals("")) {
                        contactId = getContactId(phoneNumber);
                    }
                }
            } finally {
                if (nameCursor != null) {
                    nameCursor.close();
                }
            }

            // A second query fetches only the display name for the resolved contact id; when it
            // returns no row contactName is left unchanged.
            if (contactId != -1) {
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                        contactId);
                try {
                    nameCursor = getApplicationContext().getContentResolver().query(
                            contactUri, new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                            null, null, null);
                    if (null != nameCursor && nameCursor.moveToFirst()) {
                        contactName = nameCursor.getString(0);
                    }
                } finally {
                    if (nameCursor != null) {
                        nameCursor.close();
                    }

                }
            }
        }

        // Unless all three values are present, none of the reminder notifications below are posted
        // or cancelled on this run and control goes straight to the widget broadcast.
        if (contactId != -1 && birthdayMillis != -1 && anniversaryMillis != -1) {

            updateLoveDays(todayYear);

            //생년월일 표시/////////////////////////

            boolean bDeviceOngoing = pref.getBoolean("pref_birthday_alarm_ongoing", false);
            // Two independent birthday switches: the ongoing countdown (read on the line above)
            // and the once-a-year SMS reminder.
            boolean bDeviceAlarm = pref.getBoolean("pref_birth_alarm", false);

            if (bDeviceOngoing == true && birthdayMillis != -1) {

                // Pinned to 12:12:12.000 the same way as in updateLoveDays, so day differences
                // below are not shifted by the current time.
                Calendar today = CalendarFactory.create(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
                today.set(Calendar.SECOND, 12);
                today.set(Calendar.MILLISECOND, 0);

                SharedPreferences prefReadable = getApplicationContext()
                        .getSharedPreferences("MyDarlingSharedPref_READABLE", Context.MODE_PRIVATE);
                // The lunar flag lives in a separate preferences file from the switches read
                // above.
                boolean islunar = prefReadable.getBoolean("IsLunarBirthday", false);

                boolean isNextYear = false;

                Calendar checkDay = Calendar.getInstance();
                checkDay.setTimeInMillis(birthdayMillis);
                checkDay.set(Calendar.HOUR_OF_DAY, 12);

                // readYear keeps the stored birth year for the age calculation, because checkDay's
                // year is overwritten immediately after.
                int readYear = checkDay.get(Calendar.YEAR);
                checkDay.set(Calendar.YEAR, today.get(Calendar.YEAR));
                checkDay.set(Calendar.HOUR_OF_DAY, 12);

                long inputval = 0;

                if (islunar == true) {
                    //음력 적용
                    LunarSolarConverter unlunarConverter = new LunarSolarConverter();
                    // The converter is fed this year's year, 1-based month (hence +1) and day
                    // together with the checkYunYear result; the converted date is then read back
                    // through get(0), get(1), get(2) as year, 1-based month and day.
                    int type = unlunarConverter.checkYunYear(checkDay.get(Calendar.YEAR));
                    int value = unlunarConverter.countLunarDay(checkDay.get(Calendar.YEAR), checkDay.get(Calendar.MONTH) + 1, checkDay.get(Calendar.DAY_OF_MONTH), type);
                    unlunarConverter.countToDateForSolar(value);

                    // When the conversion for this year lands in a later calendar year, the
                    // previous year's conversion is tried instead; if that date is today or later
                    // it is used and isNextYear is set, otherwise this year's conversion is
                    // rebuilt and isNextYear cleared.
                    if (unlunarConverter.get(0) > checkDay.get(Calendar.YEAR)) {
                        isNextYear = true;
                        unlunarConverter = new LunarSolarConverter();
                        unlunarConverter.countToDateForSolar(unlunarConverter.countLunarDay(checkDay.get(Calendar.YEAR) - 1, checkDay.get(Calendar.MONTH) + 1, checkDay.get(Calendar.DAY_OF_MONTH), unlunarConverter.checkYunYear(checkDay.get(Calendar.YEAR) - 1)));
                        //일단 비교해보고 체크후 재설정하자
                        Calendar testVal = Calendar.getInstance();
                        testVal.set(Calendar.YEAR, unlunarConverter.get(0));
                        testVal.set(Calendar.MONTH, unlunarConverter.get(1) - 1);
                        testVal.set(Calendar.DAY_OF_MONTH, unlunarConverter.get(2));
                        testVal.set(Calendar.HOUR_OF_DAY, 12);
                        testVal.set(Calendar.MINUTE, 12);
                        testVal.set(Calendar.SECOND, 12);
                        testVal.set(Calendar.MILLISECOND, 0);

                        // Keeping the previous-year conversion here is what the empty branch does;
                        // the earlier occurrence is still ahead of today.
                        if (testVal.getTimeInMillis() >= today.getTimeInMillis()) {
                            //된다. 재설정..
                        } else {
                            isNextYear = false;
                            unlunarConverter = new LunarSolarConverter();
                            unlunarConverter.countToDateForSolar(unlunarConverter.countLunarDay(checkDay.get(Calendar.YEAR), checkDay.get(Calendar.MONTH) + 1, checkDay.get(Calendar.DAY_OF_MONTH), unlunarConverter.checkYunYear(checkDay.get(Calendar.YEAR))));
                        }
                    }

                    // checkDay now holds the converted date at noon, replacing the stored month
                    // and day.
                    checkDay.set(Calendar.YEAR, unlunarConverter.get(0));
                    checkDay.set(Calendar.MONTH, unlunarConverter.get(1) - 1);
                    checkDay.set(Calendar.DAY_OF_MONTH, unlunarConverter.get(2));
                    checkDay.set(Calendar.HOUR_OF_DAY, 12);
                }

                inputval = checkDay.getTimeInMillis();

                long todayMillis = today.getTimeInMillis();

                // A birthday already past is recomputed from the stored millis in this year; if
                // still past, it moves to next year, directly for solar dates or through a fresh
                // conversion of year + 1 for lunar ones.
                if (todayMillis > inputval) {
                    checkDay.setTimeInMillis(birthdayMillis);
                    checkDay.set(Calendar.YEAR, today.get(Calendar.YEAR));
                    checkDay.set(Calendar.HOUR_OF_DAY, 12);

                    long todayval = today.getTimeInMillis();

                    if (todayval > checkDay.getTimeInMillis()) {

                        if (islunar == false) {
                            checkDay.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
                        } else {
                            //음력!
                            LunarSolarConverter unlunarConverter = new LunarSolarConverter();
                            unlunarConverter.countToDateForSolar(unlunarConverter.countLunarDay(checkDay.get(Calendar.YEAR) + 1, checkDay.get(Calendar.MONTH) + 1, checkDay.get(Calendar.DAY_OF_MONTH), unlunarConverter.checkYunYear(checkDay.get(Calendar.YEAR) + 1)));

                            checkDay.set(Calendar.YEAR, unlunarConverter.get(0));
                            checkDay.set(Calendar.MONTH, unlunarConverter.get(1) - 1);
                            checkDay.set(Calendar.DAY_OF_MONTH, unlunarConverter.get(2));
                        }
                    }

                    inputval = checkDay.getTimeInMillis();
                }

                // Truncated whole days between the noon-pinned dates; 0 means the birthday is
                // today and any other value is the countdown shown in the message.
                long diffSeconds = (inputval - todayMillis) / (24 * 60 * 60 * 1000);

                if (diffSeconds == 0) {

                    String title = getApplicationContext().
                            getString(R.string.birthdayongoing_titlenow);

                    String msg;

                    //오늘이 생일인 경우 오늘의 몇살인지..
                    checkDay.set(Calendar.YEAR, readYear + (isNextYear ? 1 : 0));
                    // Age counts the birth year as 1: born 1990, today in 2024 gives 2024 - 1990 +
                    // 1 = 35. With isNextYear the base year is readYear + 1, giving 34 for the
                    // same dates.
                    msg = getApplicationContext().
                            getString(R.string.birthdayongoing_detail,
                                    today.get(Calendar.YEAR) - checkDay.get(Calendar.YEAR) + 1);

                    int value = today.get(Calendar.YEAR) - checkDay.get(Calendar.YEAR) + 1;

                    // value is 0 only when the adjusted base year is one past today's year, and
                    // then nothing is posted.
                    if (value != 0) {

                        // Id 303 with a 0-day value, so showNotificationOnGoing picks the plain
                        // birthday icon.
                        showNotificationOnGoing(303, title, msg, diffSeconds,
                                901);
                    }

                } else {
                    String title = getApplicationContext().
                            getString(R.string.birthdayongoing_title);

                    String msg = getApplicationContext().
                            getString(R.string.count_before, diffSeconds);

                    // For the countdown, diffSeconds also selects a numbered birthday icon, for
                    // example 12 days looks up noti_bir_12 and falls back to the plain icon when
                    // that drawable does not exist.
                    showNotificationOnGoing(303, title, msg, diffSeconds,
                            901);
                }

            } else if (bDeviceOngoing == false) {
                // Turning the countdown switch off removes id 303 on the next run.
                NotificationManager notificationManager = (NotificationManager)
                        getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(303);
            }


            SharedPreferences prefBirthChecker = getApplicationContext()
                    .getSharedPreferences("MyDarlingSharedPref", Context.MODE_PRIVATE);
            // Holds the last year in which the birthday SMS reminder was posted; the default 0
            // means never, so the first qualifying run always passes the year check below.
            int birthCheckerYear = prefBirthChecker.getInt("BirthCheckerDate", 0);
            boolean needBirthAlarmYear = false;

            // Once the reminder has been posted this year the stored year equals todayYear and the
            // whole block is skipped until 1 January.
            if (todayYear > birthCheckerYear) {
                needBirthAlarmYear = true;
            }

            if (bDeviceAlarm == true && needBirthAlarmYear == true) {

                // The same date resolution as the countdown is repeated here, but only the month
                // and day of checkDay decide whether the reminder fires.
                Calendar today = CalendarFactory.create(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
                today.set(Calendar.SECOND, 12);
                today.set(Calendar.MILLISECOND, 0);

                SharedPreferences prefReadable = getApplicationContext()
                        .getSharedPreferences("MyDarlingSharedPref_READABLE", Context.MODE_PRIVATE);
                boolean islunar = prefReadable.getBoolean("IsLunarBirthday", false);

                boolean isNextYear = false;

                Calendar checkDay = Calendar.getInstance();
                checkDay.setTimeInMillis(birthdayMillis);

                // Kept to compute the age placed in the SMS draft.
                int readYear = checkDay.get(Calendar.YEAR);
                checkDay.set(Calendar.YEAR, today.get(Calendar.YEAR));

                long inputval = 0;

                if (islunar == true) {
                    //음력 적용
                    LunarSolarConverter unlunarConverter = new LunarSolarConverter();
                    int type = unlunarConverter.checkYunYear(checkDay.get(Calendar.YEAR));
                    int value = unlunarConverter.countLunarDay(checkDay.get(Calendar.YEAR),
                            checkDay.get(Calendar.MONTH) + 1,
                            checkDay.get(Calendar.DAY_OF_MONTH), type);

                    unlunarConverter.countToDateForSolar(value);

                    if (unlunarConverter.get(0) > checkDay.get(Calendar.YEAR)) {
                        isNextYear = true;
                        unlunarConverter = new LunarSolarConverter();
                        unlunarConverter.countToDateForSolar(unlunarConverter.countLunarDay(checkDay.get(Calendar.YEAR) - 1, checkDay.get(Calendar.MONTH) + 1, checkDay.get(Calendar.DAY_OF_MONTH), unlunarConverter.checkYunYear(checkDay.get(Calendar.YEAR) - 1)));
                        //일단 비교해보고 체크후 재설정하자
                        Calendar testVal = Calendar.getInstance();
                        testVal.set(Calendar.YEAR, unlunarConverter.get(0));
                        testVal.set(Calendar.MONTH, unlunarConverter.get(1) - 1);
                        testVal.set(Calendar.DAY_OF_MONTH, unlunarConverter.get(2));
                        testVal.set(Calendar.HOUR_OF_DAY, 12);
                        testVal.set(Calendar.MINUTE, 12);
                        testVal.set(Calendar.SECOND, 12);
                        testVal.set(Calendar.MILLISECOND, 0);

                        if (testVal.getTimeInMillis() >= today.getTimeInMillis()) {
                            //된다. 재설정..
                        } else {
                            isNextYear = false;
                            unlunarConverter = new LunarSolarConverter();
                            unlunarConverter.countToDateForSolar(unlunarConverter.countLunarDay(checkDay.get(Calendar.YEAR), checkDay.get(Calendar.MONTH) + 1, checkDay.get(Calendar.DAY_OF_MONTH), unlunarConverter.checkYunYear(checkDay.get(Calendar.YEAR))));
                        }
                    }

                    // Only month and day are taken from the conversion here; the year stays at
                    // today's year until it is overwritten for the age below.
                    checkDay.set(Calendar.MONTH, unlunarConverter.get(1) - 1);
                    checkDay.set(Calendar.DAY_OF_MONTH, unlunarConverter.get(2));
                    checkDay.set(Calendar.HOUR_OF_DAY, 12);
                }

                inputval = checkDay.getTimeInMillis();

                long todayMillis = today.getTimeInMillis();

                if (todayMillis > inputval) {
                    checkDay.setTimeInMillis(birthdayMillis);
                    checkDay.set(Calendar.YEAR, today.get(Calendar.YEAR));
                    checkDay.set(Calendar.HOUR_OF_DAY, 12);

                    long todayval = today.getTimeInMillis();

                    if (todayval > checkDay.getTimeInMillis()) {

                        if (islunar == false) {
                            checkDay.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
                        } else {
                            //음력!
                            LunarSolarConverter unlunarConverter = new LunarSolarConverter();
                            unlunarConverter.countToDateForSolar(unlunarConverter.countLunarDay(checkDay.get(Calendar.YEAR) + 1, checkDay.get(Calendar.MONTH) + 1, checkDay.get(Calendar.DAY_OF_MONTH), unlunarConverter.checkYunYear(checkDay.get(Calendar.YEAR) + 1)));

                            checkDay.set(Calendar.YEAR, unlunarConverter.get(0));
                            checkDay.set(Calendar.MONTH, unlunarConverter.get(1) - 1);
                            checkDay.set(Calendar.DAY_OF_MONTH, unlunarConverter.get(2));
                        }
                    }

                    inputval = checkDay.getTimeInMillis();
                }

                // Year is set to the birth year (plus one with isNextYear) for the age; a year
                // change cannot alter the month and day compared next except for 29 February,
                // which Calendar rolls to 1 March in a non-leap year.
                checkDay.set(Calendar.YEAR, readYear + (isNextYear ? 1 : 0));
                // The reminder fires on any run where today's month and day equal checkDay's; the
                // checker year then stops it for the rest of the year.
                if (birthdayMillis != -1 && today.get(Calendar.MONTH) == checkDay.get(Calendar.MONTH)
                        && today.get(Calendar.DAY_OF_MONTH) == checkDay.get(Calendar.DAY_OF_MONTH)) {

                    // ACTION_SENDTO with an smsto: URI opens a messaging composer addressed to the
                    // stored number; the sms_body extra only pre-fills the draft and nothing is
                    // sent without the user.
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));

                    // Age uses the same +1 rule as the countdown message; contactName can be null
                    // if the contact lookup found no row.
                    String messageText = getApplicationContext().getString(R.string.birthday_alarm_sms,
                            contactName, today.get(Calendar.YEAR) - checkDay.get(Calendar.YEAR) + 1);

                    String title;
                    String msg;

                    title = getApplicationContext().getString(R.string.birthday_alarm_title, contactName);
                    msg = getApplicationContext().getString(R.string.birthday_alarm_msg);

                    smsIntent.putExtra("sms_body", messageText);

                    // Id and request code 300 for the birthday draft, with 901 choosing the
                    // birthday icon.
                    showNotification(300, smsIntent, title, msg,
                            901);

                    // commit writes synchronously before the method continues, so a run that
                    // follows cannot fire the reminder again in the same year.
                    SharedPreferences.Editor editor = prefBirthChecker.edit();
                    editor.putInt("BirthCheckerDate", todayYear);
                    editor.commit();
                }
            }

            //기념일 표시
            String temp = pref.getString("pref_anni_alarm_ongoing", null);
            // The anniversary countdown mode is a string preference: "value1" counts down to the
            // next yearly date, "value2" counts days since the stored date, and "disabled" or an
            // unset value cancels id 304.
            boolean isChecked = pref.getBoolean("pref_anniversary_alarm", false);

            if (temp != null) {
                if (temp.equals("value1") && anniversaryMillis != -1) {

                    // Example for "value1": stored 1 June 2020, today 1 July 2024 gives a year
                    // difference of 4; 1 June 2024 has passed, so the target moves to 1 June 2025,
                    // the count becomes 5 and about 335 days remain.
                    Calendar today = CalendarFactory.create(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
                    today.set(Calendar.SECOND, 12);
                    today.set(Calendar.MILLISECOND, 0);

                    Calendar checkDay = Calendar.getInstance();
                    checkDay.setTimeInMillis(anniversaryMillis);
                    checkDay.set(Calendar.HOUR_OF_DAY, 12);

                    //년도체크.........
                    int value = today.get(Calendar.YEAR) - checkDay.get(Calendar.YEAR);

                    // Only a stored date before today enters the countdown; a stored date that is
                    // still ahead cancels id 304 in the else branch.
                    long inputval = checkDay.getTimeInMillis();
                    long todayval = today.getTimeInMillis();

                    if (todayval > inputval) {
                        checkDay.set(Calendar.YEAR, today.get(Calendar.YEAR));
                        checkDay.set(Calendar.HOUR_OF_DAY, 12);

                        todayval = today.getTimeInMillis();

                        // If this year's date is still ahead, the count keeps the plain year
                        // difference, so 1 August 2020 seen on 1 July 2024 counts down about 31
                        // days to anniversary 4.
                        if (todayval > checkDay.getTimeInMillis()) {
                            checkDay.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
                            value++;
                        }
                        inputval = checkDay.getTimeInMillis();

                        long diffSeconds = (inputval - todayval) / (24 * 60 * 60 * 1000);

                        // A 0-day difference means today is the anniversary; a count of 0 (first
                        // anniversary date in the current year) posts nothing.
                        if (diffSeconds == 0) {

                            String msg;
                            String title = getApplicationContext().
                                    getString(R.string.anniversaryongoing_titlenow, value);
                            msg = getApplicationContext().
                                    getString(R.string.anniversary_alarm_title, value);

                            if (value != 0) {

                                // Id 304 with 902 and a 0-day value, so the plain anniversary icon
                                // is chosen.
                                showNotificationOnGoing(304, title, msg, diffSeconds,
                                        902);
                            }

                        } else {

                            String title = getApplicationContext().
                                    getString(R.string.anniversaryongoing_title, value);

                            String msg = getApplicationContext().
                                    getString(R.string.count_before, diffSeconds);

                            // Countdown days select a numbered anniversary icon with the same
                            // fallback as the birthday path.
                            showNotificationOnGoing(304, title, msg, diffSeconds,
                                    902);
                        }

                    } else {//기념일이전....
                        // Clears a countdown left from an earlier setting while the stored date is
                        // still ahead.
                        NotificationManager notificationManager = (NotificationManager)
                                getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(304);
                    }

                } else if (temp.equals("value2") && anniversaryMillis != -1) {
                    Calendar today = CalendarFactory.create(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
                    today.set(Calendar.SECOND, 12);
                    today.set(Calendar.MILLISECOND, 0);
                    // Adding 1.5 before the truncating cast rounds the day count and makes the
                    // stored day count as day 1: stored today at 12:12:12 gives 0 + 1.5 → 1,
                    // stored ten days earlier at the same time gives 10 + 1.5 → 11. A date less
                    // than half a day ahead gives 0 and cancels.
                    int value = (int) ((today.getTimeInMillis() - anniversaryMillis) / (24 * 60 * 60 * 1000.0) + 1.5);

                    // Day 1 posts a dedicated message instead of a number.
                    if (value == 1) {

                        String msg = getApplicationContext().
                                getString(R.string.firstmet);
                        String title = getApplicationContext().
                                getString(R.string.anni_after);

                        // showType 903 always uses the plus icon, so the numeric value is not used
                        // for icon lookup here.
                        showNotificationOnGoing(304, title, msg, Long.valueOf(value),
                                903);

                    } else if (value > 1) {

                        String msg;
                        String title = getApplicationContext().
                                getString(R.string.anni_after);

                        SharedPreferences pref_readable = getApplicationContext()
                                .getSharedPreferences("MyDarlingSharedPref_READABLE", Context.MODE_PRIVATE);
                        // With anniverSetVal equal to 1 the count starts from 0 instead of 1, so
                        // 11 days becomes 10 in the message and the value passed on.
                        int type = pref_readable.getInt("anniverSetVal", -1);
                        if (type != -1 && type == 1) {
                            value--;
                        }
                        msg = value + getApplicationContext().getString(R.string.daysafter);

                        showNotificationOnGoing(304, title, msg, Long.valueOf(value),
                                903);

                    } else {
                        // Reached when the stored date is still ahead, so no earlier countdown
                        // remains visible.
                        NotificationManager notificationManager = (NotificationManager)
                                getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(304);
                    }
                } else if (temp.equals("disabled")) {
                    NotificationManager notificationManager = (NotificationManager)
                            getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(304);
                }
            } else {
                NotificationManager notificationManager = (NotificationManager)
                        getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(304);
            }

            // Same preferences file as the birthday checker but a separate key, so each reminder
            // is limited to once per year independently.
            SharedPreferences prefAnniChecker = getApplicationContext()
                    .getSharedPreferences("MyDarlingSharedPref", Context.MODE_PRIVATE);
            int anniCheckerYear = prefAnniChecker.getInt("AnniCheckerDate", 0);
            boolean needAnniAlarmYear = false;

            if (todayYear > anniCheckerYear) {
                needAnniAlarmYear = true;
            }

            if (isChecked == true && needAnniAlarmYear == true) {

                // Uses the real current time without pinning, since only year, month and day
                // fields are compared below.
                Calendar today = Calendar.getInstance();
                Calendar checkDay = Calendar.getInstance();

                checkDay.setTimeInMillis(anniversaryMillis);

                // Fires only after at least one full calendar year has passed and on the matching
                // month and day; unlike the birthday age no +1 is added, so 2020 seen in 2024
                // gives 4.
                if (anniversaryMillis != -1 && today.get(Calendar.YEAR) - checkDay.get(Calendar.YEAR) > 0
                        && today.get(Calendar.MONTH) == checkDay.get(Calendar.MONTH)
                        && today.get(Calendar.DAY_OF_MONTH) == checkDay.get(Calendar.DAY_OF_MONTH)) {

                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));

                    String messageText = getApplicationContext().getString(R.string.anniversary_alarm_sms, contactName,
                            today.get(Calendar.YEAR) - checkDay.get(Calendar.YEAR));

                    String title;
                    String msg;

                    title = getApplicationContext().getString(R.string.anniversary_alarm_title, today.get(Calendar.YEAR) - checkDay.get(Calendar.YEAR));
                    msg = getApplicationContext().getString(R.string.anniversary_alarm_msg);

                    smsIntent.putExtra("sms_body", messageText);

                    // Id and request code 301 for the anniversary draft, with 902 choosing the
                    // anniversary icon.
                    showNotification(301, smsIntent, title, msg,
                            902);

                    // Records the year after posting, so later hourly runs on the same day skip
                    // the block.
                    SharedPreferences.Editor editor = prefAnniChecker.edit();
                    editor.putInt("AnniCheckerDate", todayYear);
                    editor.commit();

                }
            }

            // Stays empty when contactId is -1 or the lookup returns no row, and is then passed as
            // the name in the direct-call message.
            String displayName = "";
            if (contactId != -1) {
                nameCursor = getApplicationContext().getContentResolver().query(
                        MyDarlingProvider_Main.CONTENT_URI, null, null, null, null);
                if (nameCursor != null) {
                    nameCursor.close();
                }

                // The display name is read again here for the direct-call notification instead of
                // using contactName.
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                        contactId);
                try {
                    nameCursor = getApplicationContext().getContentResolver().query(
                            contactUri, new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                            null, null, null);
                    if (null != nameCursor && nameCursor.moveToFirst()) {
                        displayName = nameCursor.getString(0);
                    }
                } finally {
                    if (nameCursor != null) {
                        nameCursor.close();
                    }
                }
            }

            // Refreshes the direct-call notification on every run that reaches this point, so it
            // follows preference changes within an hour.
            checktoShowDirectCall(getApplicationContext(), displayName, phoneNumber);
        }

        //그냥 위젯 업데이트 한번 콜!!!
        Intent intent = new Intent("org.cybemex.MyDaring.allupdatewidget");
        // Sent on every run, whether or not the reminder steps ran; setPackage confines it to this
        // app's receivers.
        intent.setPackage("org.cybemex.MyDarling");
        getApplicationContext().sendBroadcast(intent);

        // Success is returned whenever the method completes; exceptions thrown above leave the
        // method instead and skip the broadcast.
        return Result.success();
    }

    /**
     * Resolves a phone number to a contacts row id through PhoneLookup; returns the first match's
     * _id, or -1 for a null cursor, no match, or any exception during the query.
     */
    public int getContactId(String phoneNumber) {
        // Uri.encode keeps characters such as + and # from being read as URI syntax when the
        // number is appended as a path segment.
        Uri contact = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        Cursor c = null;

        try {
            c = getApplicationContext().getContentResolver().query(contact, new String[]{"_id"},
                    null, null, null);

            if (null != c && c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception ex) {
            // The finally block still closes the cursor after this return.
            return -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return -1;
    }

    /**
     * Posts a tappable, auto-cancelling notification that opens the given SMS draft; uniqueValue
     * is both the notification id and the request code, and showType 901 selects the birthday icon
     * while any other value gives the anniversary icon.
     */
    public void showNotification(int uniqueValue, Intent smsIntent,
                                 String title, String msg, int showType) {

        Context context = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is the request code and FLAG_UPDATE_CURRENT replaces the extras, so
        // the birthday and the anniversary drafts each keep their own text.
        PendingIntent intentNotification = PendingIntent.getActivity(
                context, uniqueValue, smsIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNM = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = new
                NotificationChannel("CH_MYDARLING", "MYDARLING_CHANNEL",
                NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.setDescription(getApplicationContext().getString(R.string.app_name));
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNM.createNotificationChannel(notificationChannel);

        // Both branches differ only in the small icon; DEFAULT_VIBRATE applies only below API 26,
        // since on newer versions the channel settings decide.
        @SuppressLint("NewApi") Notification builder = showType == 901 ?
                new Notification.Builder(context, "CH_MYDARLING")
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setSmallIcon(R.drawable.noti_bir)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(intentNotification).build() :
                new Notification.Builder(context, "CH_MYDARLING")
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setSmallIcon(R.drawable.noti_anni)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(intentNotification).build();

        notificationManager.notify(uniqueValue, builder);

    }

    /**
     * Posts a love-day notification under the given id that opens MyDarlingLoveday with the row id
     * as the dayID extra.
     */
    public void showNotificationLoveDay(int uniqueValue, int id, String msg) {


        Context context = getApplicationContext();

        String title = getApplicationContext().
                getString(R.string.loveday_alarm_noti);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(getApplicationContext(), MyDarlingLoveday.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dayID", id);

        // Extras are not part of PendingIntent matching, so the per-row request code is what keeps
        // each row's dayID separate when several love days fire in one run.
        PendingIntent intentNotification = PendingIntent.getActivity(
                context, uniqueValue, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNM = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = new
                NotificationChannel("CH_MYDARLING", "MYDARLING_CHANNEL",
                NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.setDescription(getApplicationContext().getString(R.string.app_name));
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNM.createNotificationChannel(notificationChannel);

        @SuppressLint("NewApi") Notification builder = new Notification.Builder(context, "CH_MYDARLING")
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.loveday_alarm_noti)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(intentNotification).build();

        notificationManager.notify(uniqueValue, builder);

    }

    /**
     * Posts an ongoing notification under uniqueValue whose small icon is chosen from showType and
     * the numeric value; value must be non-null because it is unboxed in the comparison below.
     */
    public void showNotificationOnGoing(int uniqueValue, String title, String msg,
                                        Long value, int showType) {

        Context context = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // getIdentifier returns 0 when no drawable has the built name, which is why each lookup is
        // followed by a fallback to the plain icon.
        int resId = 0;

        // 901: birthday, 903: anniversary day count, otherwise anniversary
        if (value == 0) {
            // A value of 0 always gets the plain icon for its type without any name lookup.
            if (showType == 901) {
                resId = R.drawable.noti_bir;
            } else {
                resId = R.drawable.noti_anni;
            }
        } else {
            if (showType == 901) {
                // Builds a name such as noti_bir_12 from the day count, so only counts with a
                // matching drawable get a numbered icon.
                resId = getApplicationContext().getResources().getIdentifier
                        ("org.cybemex.MyDarling:drawable/noti_bir_" + value, null, null);
                if (resId == 0) {
                    resId = R.drawable.noti_bir;
                }
            } else {
                if (showType == 903) {
                    resId = R.drawable.noti_anni_plus;
                } else {
                    resId = getApplicationContext().getResources().getIdentifier
                            ("org.cybemex.MyDarling:drawable/noti_anni_" + value, null, null);
                    if (resId == 0) {
                        resId = R.drawable.noti_anni;
                    }
                }
            }
        }

        Intent intent = new Intent(getApplicationContext(), MyDarlingInfo.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with no extras, so ids 303 and 304 share one PendingIntent that opens
        // MyDarlingInfo.
        PendingIntent intentNotification = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNM = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A separate channel without the lights and vibration setters used for the one-off
        // reminder channel.
        NotificationChannel notificationChannel = new
                NotificationChannel("CH_MYDARLING2", "MYDARLING_CHANNEL",
                NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.setDescription(getApplicationContext().getString(R.string.app_name));
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNM.createNotificationChannel(notificationChannel);

        // Ongoing and not auto-cancelled, so the countdown stays until doWork cancels its id and
        // is updated in place on each hourly run.
        @SuppressLint("NewApi") Notification builder = new Notification.Builder(context, "CH_MYDARLING2")
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(resId)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(intentNotification).build();

        notificationManager.notify(uniqueValue, builder);

    }


}
