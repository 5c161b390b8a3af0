/*
 * Static helpers that each take a Context: loading the first row of the main provider into a base
 * screen object and resolving its phone number to a contact id, one-shot prompts and notifications
 * driven by counters in SharedPreferences, permission dialogs, daily call and message history
 * rows, contact photo and bitmap conversion, biorhythm values, and package version, ad and update
 * calls. Two preference files are used, "org.cybemex.MyDarling_preferences" for user settings and
 * "MyDarlingSharedPref" for internal counters and markers. Each prompt fires at most once only
 * because its counter or marker is written back before the method returns. getContactPhoto relies
 * on loadBlob, and the receiveBasicInfo overloads rely on getContactId.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

import org.cybemex.MyDarling.db.MyDarlingProvider_History;
import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.cybemex.MyDarling.db.MyDarlingProvider_Messenger;

import unnamed.CalendarFactory;
import unnamed.CancelClickListener;
import unnamed.PermissionDialogClickListener;
import unnamed.AppUpdateSuccessListener;

//Class for common functions / variables
public class MyDarlingCommon {

	public static void log(String s) {
    }

    /**
     * Resets the base to empty values first, so a null cursor or an empty table leaves phone null
     * and birthday, anniversary and contact id at -1. Otherwise the first row's columns 1, 2 and 3
     * fill phone, birthday and anniversary.
     */
    public static void receiveBasicInfo(Context context, MyDarlingBase base) {
        Uri uri = MyDarlingProvider_Main.CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        base.setPhoneNumber(null);
        base.setBirthday((long) -1);
        base.setAnniversary((long) -1);
        base.setContactId(-1);
        if(cursor != null) {
        	try {
        		if (cursor.moveToFirst()) {
        			base.setPhoneNumber(cursor.getString(1));
        			base.setBirthday(cursor.getLong(2));
        			base.setAnniversary(cursor.getLong(3));
        			// Unlike the other two overloads this test does not trim, so a number made
        			// only of spaces still goes to the contact lookup.
        			if(base.getPhoneNumber() != null && !base.getPhoneNumber().equals("")) {
        				base.setContactId(getContactId(context, base.getPhoneNumber()));
        			}
        		}
        	} finally {
        		// The finally block closes the cursor even when a getter or the contact lookup
        		// throws.
        		cursor.close();
        	}
        }
    }

    /**
     * Same steps as the MyDarlingBase overload for a preference-screen base, with a blank or
     * whitespace-only number leaving the contact id at -1.
     */
    public static void receiveBasicInfo(Context context, MyDarlingBasePreference base) {
        Uri uri = MyDarlingProvider_Main.CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        base.setPhoneNumber(null);
        base.setBirthday((long) -1);
        base.setAnniversary((long) -1);
        base.setContactId(-1);
        if(cursor != null) {
        	try {
        		if (cursor.moveToFirst()) {
        			base.setPhoneNumber(cursor.getString(1));
        			base.setBirthday(cursor.getLong(2));
        			base.setAnniversary(cursor.getLong(3));
					if(base.getPhoneNumber() != null && !base.getPhoneNumber().trim().equals("")) {
	        			base.setContactId(getContactId(context, base.getPhoneNumber()));
	        		}
        		}
        	} finally {
				cursor.close();
			}
		}
    }

    /**
     * Same steps again for a fragment base; the three overloads differ only in the type they fill.
     */
    public static void receiveBasicInfo(Context context, MyDarlingBaseFragment base) {
        Uri uri = MyDarlingProvider_Main.CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        base.setPhoneNumber(null);
        base.setBirthday((long) -1);
        base.setAnniversary((long) -1);
        base.setContactId(-1);
        if(cursor != null) {
        	try {
        		if (cursor.moveToFirst()) {
        			base.setPhoneNumber(cursor.getString(1));
        			base.setBirthday(cursor.getLong(2));
        			base.setAnniversary(cursor.getLong(3));
					if(base.getPhoneNumber() != null && !base.getPhoneNumber().trim().equals("")) {
	        			base.setContactId(getContactId(context, base.getPhoneNumber()));
	        		}
        		}
        	} finally {
				cursor.close();
			}
		}
    }

    /**
     * Plays a single 40 ms pulse at the device's default strength.
     */
    static public void playVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        VibrationEffect vibe =
                VibrationEffect.createOneShot(40L, VibrationEffect.DEFAULT_AMPLITUDE);
        // The alarm usage tags the vibration as an alarm rather than a plain touch effect.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();
        vibrator.vibrate(vibe, audioAttributes);
    }

    //Records Theme3 as the latest known theme; true when neither the current nor the latest known theme is Theme3.
    static public boolean checkNewAppTheme(Context context) {
    	boolean result = false;
    	SharedPreferences pref = context.getSharedPreferences("org.cybemex.MyDarling_preferences", Activity.MODE_PRIVATE);
		SharedPreferences prefsnew = context.getSharedPreferences("MyDarlingSharedPref", Activity.MODE_PRIVATE);
		
    	String currTheme = pref.getString("pref_key_app_theme", "Theme3");
    	String latestKnown = prefsnew.getString("current_latest_theme", "");
    	if(currTheme.equals("Theme3") || latestKnown.equals("Theme3")) {
    		result = false;
    	} else {
    		result = true;
    	}
    	
    	// The marker is written only once. Example: with the setting "Theme1" and no marker, the
    	// first call returns true and stores "Theme3"; every later call returns false.
    	if(!latestKnown.equals("Theme3")) {
        	SharedPreferences.Editor editor = prefsnew.edit();
            editor.putString("current_latest_theme", "Theme3");
            editor.commit();
        }
    	return result;
    }
    
    static public String getCurrentAppTheme(Context context) {
    	SharedPreferences pref = context.getSharedPreferences("org.cybemex.MyDarling_preferences", Activity.MODE_PRIVATE);
    	// Uses the same "Theme3" default as checkNewAppTheme, so an unset preference reads as
    	// Theme3 in both.
    	String currTheme = pref.getString("pref_key_app_theme", "Theme3");
    	return currTheme;
    }
    
    /**
     * True only when this package appears among the enabled notification-listener packages; a null
     * set counts as not granted.
     */
    public static boolean isNotificationPermissionGranted(Context context) {
        Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context);
        return enabledPackages != null && enabledPackages.contains(context.getPackageName());
    }
    /**
     * Returns false without querying when listener access is off.
     */
    static public boolean isMessengerLinked(Context context) {
        if (!isNotificationPermissionGranted(context)) {
            return false;
        }
        boolean messengerlinked = false;
        ContentResolver resolver = context.getContentResolver();
        Cursor cusor = resolver.query(MyDarlingProvider_Messenger.CONTENT_URI, null, null, null, null);

        if(cusor != null) {
            // An empty table or a null cursor leaves the result false.
            if (cusor.getCount() != 0) {
                cusor.moveToFirst();
                // Only the first row is checked: it counts as unlinked when all six columns 1 to 6
                // hold the "unknown contacts" text, and as linked if any one differs.
                if(cusor.getString(1).equals(context.getString(R.string.unknowncontacts)) &&
                        cusor.getString(2).equals(context.getString(R.string.unknowncontacts)) &&
                        cusor.getString(3).equals(context.getString(R.string.unknowncontacts)) &&
                        cusor.getString(4).equals(context.getString(R.string.unknowncontacts)) &&
                        cusor.getString(5).equals(context.getString(R.string.unknowncontacts)) &&
                        cusor.getString(6).equals(context.getString(R.string.unknowncontacts))) {
                    messengerlinked = false;
                } else {
                    messengerlinked = true;
                }
            }
            cusor.close();
        }
        return messengerlinked;
    }
    
    public static void checkNewWidgetTheme(Context context) {
    	SharedPreferences pref = context.getSharedPreferences("MyDarlingSharedPref", Context.MODE_PRIVATE);
		// -1 means no theme id has ever been stored.
		int currentTheme = pref.getInt("current_themeid", -1);
		 
		// Runs once for each raise of Constants.UPDATED_THEME_ID, because the new id is stored
		// below.
		if(currentTheme < Constants.UPDATED_THEME_ID) {
    		log("update theme!");
    		// A first install (-1) only records the id. An existing user is notified only when the
    		// installed version code equals Constants.UPDATED_THEME_APPVER.
    		if(currentTheme != -1) {
				if (MyDarlingCommon.getAppVesionCode(context) == Constants.UPDATED_THEME_APPVER) {
                    UpdateWorker.showNotificationWidgetTheme(context, Constants.UPDATED_THEME_PKGNAME);
                }
    		}
    		SharedPreferences.Editor editor = pref.edit();
    		editor.putInt("current_themeid", Constants.UPDATED_THEME_ID);
            editor.commit();
    	}
    }
    
    public static void showNotiForReceipt(Context context) {
    	SharedPreferences pref = context.getSharedPreferences("MyDarlingSharedPref", Context.MODE_PRIVATE);
    	// Counts calls: the notification appears on the fourth call (count 3), and the count stops
    	// at 4, so it never shows again.
    	int cnt = pref.getInt("ReceiptShowCnt", 0);
    	if(cnt == 3) {
            UpdateWorker.showOtherAppNoti(context);
    	}
    	if(cnt <= 3) {
        	SharedPreferences.Editor editor = pref.edit();
            editor.putInt("ReceiptShowCnt", ++cnt);
            editor.commit();
        }
    }

    public static void showWidgetThemeDownload(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MyDarlingSharedPref", Context.MODE_PRIVATE);
        int cnt = pref.getInt("WidgetThemeDownCnt", 0);
        if (cnt == 5) {
            // Not cancelable, so the dialog closes only through one of its two buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.themedownload)).setCancelable(false).
                    setPositiveButton(context.getString(R.string.confirm),
                            new PermissionDialogClickListener(context, 0)).
                    setNegativeButton(context.getString(R.string.cancel),
                            new CancelClickListener(12));
            AlertDialog alert = builder.create();
            alert.show();
        }
        // Counts up to 6, so the dialog shows once, on the sixth opening (count 5).
        if (cnt <= 5) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("WidgetThemeDownCnt", ++cnt);
            editor.commit();
        }
    }

	static public void showDialogForNotiPermission(Context context) {
		NotificationManager notimanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Nothing is shown while notifications are enabled.
        if(!notimanager.areNotificationsEnabled()) {
            SharedPreferences pref  = context.getSharedPreferences("org.cybemex.MyDarling_preferences", Activity.MODE_PRIVATE);
            boolean birthbool       = pref.getBoolean("pref_birthday_alarm_ongoing", false);
            boolean bireveryyear    = pref.getBoolean("pref_birth_alarm", false);
            String annistr          = pref.getString("pref_anni_alarm_ongoing", null);
            boolean aniversaryreveryyear = pref.getBoolean("pref_anniversary_alarm", false);
            boolean directcallbool  = pref.getBoolean("pref_directcall", false);

            // The ongoing anniversary setting is a string; it counts as on when present and not
            // "disabled".
            boolean annistrself = false;
            if(annistr != null) {
                if(!annistr.equals("disabled")) {
                    annistrself = true;
                }
            }

            // The dialog appears only if at least one of the five alarm or call features is on,
            // since each of them needs notifications.
            if(birthbool || bireveryyear || annistrself || aniversaryreveryyear || directcallbool) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.notiperm_error).setCancelable(false).
                        setPositiveButton(R.string.confirm,
                                new PermissionDialogClickListener(context, 2)).
                        setNegativeButton(R.string.cancel,
                                new CancelClickListener(13));
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
	}
	
	static public void showDialogForContactPermission(Context context) {
		
		// Has a single button, and setCancelable(false) means the dialog closes only through it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.contactperm_error).setCancelable(false).
				setPositiveButton(R.string.confirm, 
				new PermissionDialogClickListener(context, 1));
		AlertDialog alert = builder.create();
		alert.show();
	}

	public static void startPrivacyWeb(Context context) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://privacy.example/privacy-policy.html"));
		// NEW_TASK lets this start from a context that is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	public static Resources getLocalizedResources(Context context, Locale desiredLocale) {
	    Configuration conf = context.getResources().getConfiguration();
	    // Works on a copy so the caller's own configuration is not changed by setLocale.
	    conf = new Configuration(conf);
	    conf.setLocale(desiredLocale);
	    // The new context returns strings and other resources for the given locale, whatever the
	    // device language is.
	    Context localizedContext = context.createConfigurationContext(conf);
	    return localizedContext.getResources();
	}


	public static String dummyvalue() {
		return "Lover\u2665";
	}
	
	/**
	 * Fills the widget views with fixed English sample text. Only the TextView03 label comes from
	 * resources, read in US English through getLocalizedResources.
	 */
	public static void dummyvalues(RemoteViews views, Context context) {
		Locale locale = Locale.US;
		Resources res = MyDarlingCommon.getLocalizedResources(context,locale);
		
		views.setTextViewText(R.id.BefName, "Lover\u2665");
		views.setTextViewText(R.id.BefBirthday, "22D ago");
		views.setTextViewText(R.id.BefAnniversary, "612D after");
		views.setTextViewText(R.id.BefYearsCount, "4th Y 350D ago");
		views.setTextViewText(R.id.BefMsgRecord, "2Hours ago received");
		views.setTextViewText(R.id.BefMessage, "I love you\u2665");
		
		views.setTextViewText(R.id.BefDaycount, "D-170");
		views.setTextViewText(R.id.BefDaytext, "The first travel with you~");
		views.setTextViewText(R.id.TextView03, res.getString(R.string.recentrecvmsg));
	}

	static public void updateHistory(Context context, int callcnt, int msgcnt) {
		// The row key is this calendar's time in milliseconds with hour, minute and second set to
		// 12 and millisecond to 0. The lookup matches the date column exactly, so the key must be
		// built the same way on every call.
		Calendar c = CalendarFactory.create(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
		c.set(Calendar.SECOND, 12);
		c.set(Calendar.MILLISECOND, 0);
		Cursor curhistory = context.getContentResolver().query(MyDarlingProvider_History.CONTENT_URI, null, "date =?", new String[]{Long.toString(c.getTimeInMillis())}, null);
		
		ContentValues values = new ContentValues();
		if(curhistory != null) {
			try {
			// When a row exists, its counts (columns 1 and 2, after _id in column 0) are
			// increased. Example: stored 3 calls and 5 messages plus callcnt 1 and msgcnt 0 gives
			// 4 and 5.
			if(curhistory.getCount() > 0) {
				curhistory.moveToFirst();
				int rowid = curhistory.getInt(0);
				long callcntbefore = curhistory.getLong(1);
				long msgcntbefore = curhistory.getLong(2);
				values.put("callcnt", callcntbefore+callcnt);
				values.put("msgcnt", msgcntbefore+msgcnt);
				
				context.getContentResolver().update(MyDarlingProvider_History.CONTENT_URI, 
						values, 
						"_id", 
						new String[]{String.valueOf(rowid)});
			} else {
				// A new day's row starts with the given counts, zero durations and zeroed rev
				// fields.
				values.put("callcnt", callcnt);
				values.put("msgcnt", msgcnt);
				values.put("callduration", 0);
				values.put("msgduration", 0);
				values.put("date", c.getTimeInMillis());
				values.put("rev1", "0");
				values.put("rev2", "0");
				values.put("rev3", 0);
				values.put("rev4", 0);
				context.getContentResolver().insert(MyDarlingProvider_History.CONTENT_URI, values);
			}
			} finally {
				// A null cursor skips both branches, so nothing is recorded for that call.
				curhistory.close();
			}
		}
	}

    /**
     * Returns column 0 of the first row, or null for a null or empty cursor. The cursor is always
     * closed here, so callers must not use it afterwards.
     */
    static public byte[] loadBlob(Cursor cursor) {
        byte[] blob = null;
        if(cursor != null) {
        	 try {
                 if (cursor.moveToFirst()) {
                     blob = cursor.getBlob(0);
                 }
             } finally {
                 cursor.close();
             }
        }
        return blob;
    }
    
    /**
     * Queries the contact's photo sub-directory for the photo column; the result is null when the
     * contact has no photo row.
     */
    static public byte[] getContactPhoto(Context context, long id) {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        Uri contactUri = ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, id);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

        Cursor cursor = resolver.query(photoUri,
                new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
        return loadBlob(cursor);
    }

	/**
	 * A theme's widget background as a bitmap: a BitmapDrawable gives its own, any other drawable is
	 * drawn into a bitmap of its intrinsic size. Null for one without a size.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
			return null;
		Bitmap drawn = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(drawn);
		// A drawable paints only inside its bounds, so they are set to the full bitmap before
		// drawing.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return drawn;
	}

	//Looks up the contact id for a phone number; -1 if not found.
	public static int getContactId(Context context, String number){     
	    // The number is URI-encoded so characters such as '+' or spaces stay within one path
	    // segment of the lookup URI.
	    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
	    final String[] projection = new String[] {ContactsContract.PhoneLookup._ID,};
	    
	    Cursor cursor = null;
	    int contactId = -1;
	    try {
	        cursor = context.getContentResolver().query(uri, projection, null, null, null);
	        if (cursor != null && cursor.moveToFirst()) {
	        	contactId = cursor.getInt(0);
	        }
	    } catch(Exception e) {
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	    return contactId;
	}
	
	public static String getAppVesionName(Context context){
		String packageName = context.getPackageName();
		PackageInfo packageInfo = null;
		try {
		    packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		// "UnKnown" is returned when the package info cannot be read.
		String packageVesion = "UnKnown";
		if(packageInfo != null) packageVesion = packageInfo.versionName;
		return packageVesion;
	}
	
	public static int getAppVesionCode(Context context) {
		String packageName = context.getPackageName();
		PackageInfo packageInfo = null;
		try {
		    packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		// -1 is returned when the package info cannot be read.
		int versionCode = -1;
		if(packageInfo != null) versionCode = packageInfo.versionCode;
		return versionCode;
	}

	//Returns the 23-, 28- and 33-day cycle values (-100..100) for the days between the two times.
	public static int[] getBio(Long target, Long birthday) {
		// Whole days only: the millisecond difference is divided by a day's length with integer
		// division, so a partial day is dropped. A target before the birthday gives negative days.
		double days = (int) ((target - birthday) / 86400000L);
		// Each value is sin(2π·days/period)·100. Example: 5 days gives sin(1.366)·100 ≈ 97.9 for
		// the 23-day cycle, which rounds to 98.
		double physical = Math.sin(days / 23.0 * 2.0 * 3.141593) * 100.0;
		double emotional = Math.sin(days / 28.0 * 2.0 * 3.141593) * 100.0;
		double intellectual = Math.sin(days / 33.0 * 2.0 * 3.141593) * 100.0;

		//round half away from zero
		int physicalValue = 0;
		if(physical > 0.0) {
			physicalValue = (int) (physical + 0.5);
		} else if(physical < 0.0) {
			// Example: -97.9 - 0.5 = -98.4, which truncates to -98.
			physicalValue = (int) (physical - 0.5);
		}
		int emotionalValue = 0;
		if(emotional > 0.0) {
			emotionalValue = (int) (emotional + 0.5);
		} else if(emotional < 0.0) {
			emotionalValue = (int) (emotional - 0.5);
		}
		int intellectualValue = 0;
		if(intellectual > 0.0) {
			intellectualValue = (int) (intellectual + 0.5);
		} else if(intellectual < 0.0) {
			intellectualValue = (int) (intellectual - 0.5);
		}
		// Callers index this array by position: physical, emotional, intellectual.
		return new int[]{physicalValue, emotionalValue, intellectualValue};
	}
	
	/**
	 * Maps 0 to Sunday through 6 to Saturday, and any other value to an empty string.
	 * Calendar.DAY_OF_WEEK runs from 1 to 7, so a value taken from it must be lowered by one
	 * first.
	 */
	static public String getDayText(Context context, int day) {
		String value = "";
		switch(day) {
		case 0: value = context.getString(R.string.cal_sun); break;
		case 1: value = context.getString(R.string.cal_mon); break;
		case 2: value = context.getString(R.string.cal_tue); break;
		case 3: value = context.getString(R.string.cal_wed); break;
		case 4: value = context.getString(R.string.cal_thr); break;
		case 5: value = context.getString(R.string.cal_fri); break;
		case 6: value = context.getString(R.string.cal_sat); break;
		}
		
		return value;
	}

	static public void startFileMediaScan(Context context, String path) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
	}

	public static void loadAds(final Activity context, AdView adView) {
		// Loads a default ad request into the given view; the context parameter is not read.
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
	}
	
	/**
	 * The update check is asynchronous. Only a successful result reaches the listener, which
	 * receives the activity.
	 */
	public static void checkUpdate(final Activity context) {
		AppUpdateManagerFactory.create(context).getAppUpdateInfo()
				.addOnSuccessListener(new AppUpdateSuccessListener(context));
	}
}
