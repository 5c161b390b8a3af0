/*
 * Rebuilds the simple home-screen widget on each run. It loads one stored record holding a phone
 * number, a birthday and an anniversary start, then writes the contact name, the days until the
 * next birthday and the days since the anniversary into a fresh RemoteViews. Each stage locks the
 * provider, whose fields carry the loaded values from one stage to the next. In Korean locales the
 * privacy screen opens instead until its preference is set, and the three texts are left unfilled.
 * The click intent and the final push to AppWidgetManager run in every case.
 */
package org.cybemex.MyDarling;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.List;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;

import unnamed.ActivityOptionsHelper;

public final class SimpleWidgetUpdateTask implements Runnable
{
	public final MyDarlingWidgetAggregatorProvider_Simple provider;

	public SimpleWidgetUpdateTask(MyDarlingWidgetAggregatorProvider_Simple provider)
	{
		super();
		this.provider = provider;
	}

	@Override
	public final void run()
	{
		SharedPreferences privacy;
		Calendar now;

		// A new RemoteViews on each run means any view not set below shows the layout's default.
		provider.remoteViews = new RemoteViews("org.cybemex.MyDarling", R.layout.widget_main_simple);

		// Load the stored contact, birthday and anniversary
		synchronized (provider)
		{
			Cursor cursor = provider.context.getContentResolver().query(MyDarlingProvider_Main.CONTENT_URI, null, null, null, null);
			// These are reset before the query, so an empty table or a null cursor leaves each
			// value at its none marker: a null number, and -1 for both dates and the contact id.
			provider.phoneNumber = null;
			provider.lastContactId = -1L;
			provider.pendingContactId = -1L;
			provider.contactID = -1;
			if (cursor != null)
			{
				try
				{
					if (cursor.moveToFirst())
					{
						provider.phoneNumber = cursor.getString(1);
						// Column 2 is read as the birthday and column 3 as the anniversary start,
						// and the later sections treat both as epoch milliseconds.
						provider.lastContactId = cursor.getLong(2);
						provider.pendingContactId = cursor.getLong(3);
						// An empty number skips the contact lookup, so contactID stays -1 and the
						// unknown-contact path runs.
						if (!provider.phoneNumber.equals(""))
							provider.contactID = provider.getContactId(provider.phoneNumber);
					}
				}
				finally
				{
					cursor.close();
				}
			}
		}

		MyDarlingCommon.log("updateAll!");

		privacy = provider.context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
		// The country code is upper-cased before the KR check. FLAG_ACTIVITY_NEW_TASK lets the
		// start succeed from a context that is not an activity.
		if (provider.context.getResources().getConfiguration().locale.getCountry().toUpperCase(java.util.Locale.US).contains("KR") && !privacy.getBoolean("pref_privacy_check", false))
		{
			Intent intent = new Intent(provider.context, MyDarlingPrivacyDetail.class);

			intent.putExtra("mode", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			provider.context.startActivity(intent);
		}
		else
		{
			// Contact name
			synchronized(provider)
			{
				if (provider.remoteViews != null)
				{
					String contactName = null;

					// With no contact, the name reads as unknown. When the top task is neither the
					// main screen nor DialogActivity, a one-shot popup of type unknowncontact is
					// also started through a PendingIntent.
					if (provider.contactID == -1)
					{
						provider.remoteViews.setTextViewText(R.id.BefName, provider.context.getString(R.string.unknowncontacts));

						try
						{
							ActivityManager activityManager;
							List<ActivityManager.RunningTaskInfo> taskInfoList;
							String className;

							activityManager = (ActivityManager) provider.context.getSystemService(Context.ACTIVITY_SERVICE);
							// Only the top task is asked for. An empty list or any other failure
							// is swallowed by the catch, and the update goes on.
							taskInfoList = activityManager.getRunningTasks(1);
							className = taskInfoList.get(0).topActivity.getClassName();

							if(className != null && !className.equals("org.cybemex.MyDarling.MyDarlingMain") && !className.equals("org.cybemex.MyDarling.DialogActivity"))
							{
								Intent popupintent = new Intent(provider.context, DialogActivity.class);
								popupintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								popupintent.putExtra("type", "unknowncontact");

								Bundle options = ActivityOptions.makeBasic().toBundle();

								// On API level 34, the options bundle comes from
								// ActivityOptionsHelper.allowBackgroundStart instead of the basic
								// options.
								if (android.os.Build.VERSION.SDK_INT == 34) {
									options = ActivityOptionsHelper.allowBackgroundStart(ActivityOptions.makeBasic()).toBundle();
								}

								PendingIntent pendingIntent = PendingIntent.getActivity(provider.context, 0, popupintent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE, options);
								pendingIntent.send();
							}
						}
						catch(Exception e) {}
					}
					else
					{
						Cursor contactLookup;
						// The display name comes from the contacts row for contactID. A missing
						// row or a null cursor falls back to the unknown-contact text.
						Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, provider.contactID);
						contactLookup = provider.context.getContentResolver().query(personUri, new String[]{ "display_name" }, null, null, null);
						try
						{
							if (contactLookup != null && contactLookup.moveToFirst())
								contactName = contactLookup.getString(0);
						}
						finally
						{
							if (contactLookup != null)
								contactLookup.close();
							contactLookup = null;
						}
						if (contactName != null)
							provider.remoteViews.setTextViewText(R.id.BefName, contactName);
						else
							provider.remoteViews.setTextViewText(R.id.BefName, provider.context.getString(R.string.unknowncontacts));
					}
				}
			}

			// DaysBirthday
			synchronized (provider)
			{
				Calendar calendar;
				Long mMillis;

				calendar = Calendar.getInstance();
				mMillis = 0L;

				if (provider.remoteViews != null)
				{
					// -1 means no birthday was stored, and it is shown as the calendar-error text.
					if (provider.lastContactId == -1L)
					{
						provider.remoteViews.setTextViewText(R.id.BefBirthday, provider.context.getString(R.string.calerrors));
					}
					else
					{
						now = Calendar.getInstance();
						// Today is pinned to 12:12:12.000, the same time the date picker listener
						// stores, so day differences divide evenly.
						calendar.set(Calendar.HOUR_OF_DAY, 12);
						calendar.set(Calendar.MINUTE, 12);
						calendar.set(Calendar.SECOND, 12);
						calendar.set(Calendar.MILLISECOND, 0);

						Calendar birthdayCalendar;
						birthdayCalendar = Calendar.getInstance();
						Long settingDate;
						settingDate = provider.lastContactId;
						birthdayCalendar.setTimeInMillis(settingDate);

						// The stored month and day move into the current year, so a stored July 20
						// becomes this year's July 20.
						birthdayCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));

						boolean lunarcheck;
						lunarcheck = provider.context.getSharedPreferences("MyDarlingSharedPref_READABLE", 0).getBoolean("IsLunarBirthday", false);
						// For a lunar birthday, this year's lunar date is converted to solar. If
						// that lands in the next solar year, last year's lunar date is converted
						// instead, and it is kept only when its solar date is today or later;
						// otherwise the current-year conversion is restored.
						if (lunarcheck)
						{
							LunarSolarConverter solarToLunar;
							solarToLunar = new LunarSolarConverter();
							solarToLunar.countToDateForSolar(solarToLunar.countLunarDay(birthdayCalendar.get(Calendar.YEAR), birthdayCalendar.get(Calendar.MONTH) + 1, birthdayCalendar.get(Calendar.DATE), solarToLunar.checkYunYear(birthdayCalendar.get(Calendar.YEAR))));
							if (solarToLunar.get(0) > birthdayCalendar.get(Calendar.YEAR))
							{
								solarToLunar = new LunarSolarConverter();
								solarToLunar.countToDateForSolar(solarToLunar.countLunarDay(birthdayCalendar.get(Calendar.YEAR) - 1, birthdayCalendar.get(Calendar.MONTH) + 1,
								        birthdayCalendar.get(Calendar.DATE), solarToLunar.checkYunYear(birthdayCalendar.get(Calendar.YEAR) - 1)));
								now.set(Calendar.YEAR, solarToLunar.get(0));
								now.set(Calendar.MONTH, solarToLunar.get(1) - 1);
								now.set(Calendar.DATE, solarToLunar.get(2));
								now.set(Calendar.HOUR_OF_DAY, 12);
								now.set(Calendar.MINUTE, 12);
								now.set(Calendar.SECOND, 12);
								now.set(Calendar.MILLISECOND, 0);
								Long check1 = now.getTimeInMillis();
								Long check2 = calendar.getTimeInMillis();
								if (check1 < check2)
								{
									solarToLunar = new LunarSolarConverter();
									solarToLunar.countToDateForSolar(solarToLunar.countLunarDay(birthdayCalendar.get(Calendar.YEAR), birthdayCalendar.get(Calendar.MONTH) + 1,
									        birthdayCalendar.get(Calendar.DATE), solarToLunar.checkYunYear(birthdayCalendar.get(Calendar.YEAR))));
								}
							}

							birthdayCalendar.set(Calendar.YEAR, solarToLunar.get(0));
							birthdayCalendar.set(Calendar.MONTH, solarToLunar.get(1) - 1);
							birthdayCalendar.set(Calendar.DATE, solarToLunar.get(2));
							birthdayCalendar.set(Calendar.HOUR_OF_DAY, 12);
						}

						mMillis = birthdayCalendar.getTimeInMillis();
						Long curCount = calendar.getTimeInMillis();
						// If this year's birthday has passed, the stored date is read again into
						// the current year. If that plain date is still ahead, it is used as is.
						// Otherwise the birthday moves to next year, converting next year's lunar
						// date when the lunar flag is set.
						if (curCount > mMillis)
						{
							settingDate = provider.lastContactId;
							birthdayCalendar.setTimeInMillis(settingDate);
							birthdayCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
							birthdayCalendar.set(Calendar.HOUR_OF_DAY, 12);
							curCount = calendar.getTimeInMillis();
							if (curCount > birthdayCalendar.getTimeInMillis())
							{
								if (!lunarcheck)
								{
									birthdayCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
								}
								else
								{
									LunarSolarConverter solarToLunar;
									solarToLunar = new LunarSolarConverter();
									solarToLunar.countToDateForSolar(solarToLunar.countLunarDay(birthdayCalendar.get(Calendar.YEAR) + 1, birthdayCalendar.get(Calendar.MONTH) + 1,
									        birthdayCalendar.get(Calendar.DATE), solarToLunar.checkYunYear(birthdayCalendar.get(Calendar.YEAR) + 1)));

									birthdayCalendar.set(Calendar.YEAR, solarToLunar.get(0));
									birthdayCalendar.set(Calendar.MONTH, solarToLunar.get(1) - 1);
									birthdayCalendar.set(Calendar.DATE, solarToLunar.get(2));
								}
							}
							mMillis = birthdayCalendar.getTimeInMillis();
						}

						// Integer division by 86,400,000 ms per day: a birthday three days ahead
						// at the same time gives 259,200,000 / 86,400,000 = 3, shown as D-3, and 0
						// shows D-day.
						Long countDays = (mMillis - curCount) / 86400000L;

						if (countDays == 0)
							provider.remoteViews.setTextViewText(R.id.BefBirthday, "D-day");
						else
							provider.remoteViews.setTextViewText(R.id.BefBirthday, "D-" + countDays);
					}
				}
			}

			// DaysAfterAnniversary
			synchronized (provider)
			{
				Calendar calendar;

				calendar = Calendar.getInstance();
				if (provider.remoteViews != null)
				{
					// -1 means no anniversary start, and both the counter and the years-count view
					// show unknown; the years-count view is set only here.
					if (provider.pendingContactId == -1L)
					{
						provider.remoteViews.setTextViewText(R.id.BefAnniversary, provider.context.getString(R.string.unknown));
						provider.remoteViews.setTextViewText(R.id.BefYearsCount, provider.context.getString(R.string.unknown));

					}
					else
					{
						calendar.set(Calendar.HOUR_OF_DAY, 12);
						calendar.set(Calendar.MINUTE, 12);
						calendar.set(Calendar.SECOND, 12);
						calendar.set(Calendar.MILLISECOND, 0);

						Long mNow = calendar.getTimeInMillis();

						int curCount;
						// The count is days elapsed plus one, so the start day counts as day 1;
						// the extra 0.5 rounds before truncation. The start day gives 1.5 → 1
						// (D-day), the next day 2.5 → 2 (D+2), and a start one day ahead gives 0.5
						// → 0, which shows the error text.
						curCount = (int) ((double) (mNow - provider.pendingContactId) / 86400000L + 1.5);
						if (curCount == 1)
						{
							provider.remoteViews.setTextViewText(R.id.BefAnniversary, "D-day");
						}
						else if (curCount > 1)
						{
							int anniverSetVal;
							anniverSetVal = provider.context.getSharedPreferences("MyDarlingSharedPref_READABLE", 0).getInt(
							        "anniverSetVal", -1);
							// A stored setting of 1 lowers the count by one, so the day after the
							// start reads D+1 instead of D+2.
							if (anniverSetVal != -1 && anniverSetVal == 1)
								curCount -= anniverSetVal;
							provider.remoteViews.setTextViewText(R.id.BefAnniversary, "D+" + curCount);
						}
						else
						{
							provider.remoteViews.setTextViewText(R.id.BefAnniversary, provider.context.getString(R.string.calerrors));
						}
					}
				}
			}
		}

		// OnClick
		synchronized (provider)
		{
			Intent intentClick;
			PendingIntent pendingIntentClick;

			// Clicks return to the simple widget provider as a broadcast with the actionsetting11
			// action. Using appWidgetId as the request code keeps a separate PendingIntent for
			// each widget instance.
			intentClick = new Intent(provider.context, MyDarlingWidgetAggregatorProvider_Simple.class);
			intentClick.setAction("org.cybemex.MyDaring.actionsetting11");
			pendingIntentClick = PendingIntent.getBroadcast(provider.context, provider.appWidgetId, intentClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			provider.remoteViews.setOnClickPendingIntent(R.id.simpleLinearLayout, pendingIntentClick);
		}

		synchronized (provider)
		{
			AppWidgetManager appWidgetPush = null;

			appWidgetPush = AppWidgetManager.getInstance(provider.context);
			try
			{
				// Any exception from the push is swallowed, and the run ends normally.
				appWidgetPush.updateAppWidget(provider.appWidgetId, provider.remoteViews);
			}
			catch (Exception e)
			{
			}
		}
	}
}
