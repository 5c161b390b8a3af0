/*
 * Drives a home-screen widget that shows a chosen contact's name, countdowns to their birthday and
 * anniversary, a rotating sub-message (a saved special day or a daily biorhythm line), the latest
 * recorded message, a picture and a mood-dependent themed background. onReceive stores the
 * incoming context and widget id in fields, then fans out per-widget update broadcasts, posts work
 * to the handler, or starts the activity for the tapped area. The update methods all write into
 * the shared remoteViews field, and pushUpdate later sends that object to AppWidgetManager for
 * appWidgetId, so context and remoteViews must be assigned before they run. Animated themes step
 * through background frames 1 to 6 with handler message 6, one every 200 ms, and redraw the rest
 * of the widget on the last frame.
 */
package org.cybemex.MyDarling;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;
import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.cybemex.MyDarling.db.MyDarlingProvider_Msg;
import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;

import unnamed.ActivityOptionsHelper;
import unnamed.CalendarFactory;

// AppWidgetProvider: 정보 수신 (onUpdate, onReceive, onDeleted, ...)
// Handler.Callback: 테마 배경 프레임을 순서대로 그린다
public class MyDarlingWidgetAggregatorProvider extends AppWidgetProvider implements Handler.Callback{
	
	//public_variables
	public static final String[] messageColumns = new String [] { "msgbody", "recvdate", "rev3" };
	/**
	 * Static, so it outlives the per-broadcast receiver instance within the process; updateLoveday
	 * stores the shown row's id here and the submsg43 click reads it back as the "dayID" extra,
	 * with -1 meaning no row has been shown yet.
	 */
	public static int currentDayId = -1;
	/**
	 * Assigned in onReceive before any branch runs; every update method reads resources,
	 * preferences and content providers through it.
	 */
	public Context context;
	/**
	 * Taken from the "appWidgetId" extra, defaulting to 0; only the update and refresh broadcasts
	 * built in this class carry that extra.
	 */
	public int appWidgetId;
	public Handler handler = null;
	public RemoteViews remoteViews = null;
	public String phoneNumber = null;
	public String contactName = null;
	/**
	 * Millisecond timestamps loaded by loadContactInfo; -1 means no value, and the birthday and
	 * anniversary methods then show the calerrors string instead of a count.
	 */
	public Long birthday = (long)-1;
	public Long anniversary = (long)-1;
	/**
	 * Contacts-provider row id for phoneNumber, or -1 when the number is empty or has no match;
	 * updateName and updateMessage clear their views when it is -1.
	 */
	public int contactId = -1;
	/**
	 * Mood code written by showRecentMsg (0 normal, 1 angry, 2 happy) and read by getCharStatus to
	 * pick the background variant.
	 */
	public int callStatus = 0;
	
	/**
	 * Last decoded theme background; handleMessage keeps showing it when a frame's drawable cannot
	 * be found or loaded.
	 */
	public Bitmap backgroundBitmap = null;
	public Bitmap roundedPicture = null;
	/**
	 * Next picture slot in the range 0 to 2; updatePicture advances it after drawing and the
	 * refresh button sends it back through an extra.
	 */
	public int picIndex = -1;
	/**
	 * Next special-day row index; updateLoveday leaves it one past the row it showed and
	 * refreshWidget steps it back before redrawing.
	 */
	public int lovedayIndex = -1;
	/**
	 * -1 while no frame animation runs, otherwise the frame number 1 to 6 that the next message 6
	 * will draw; loadBackground only starts an animation when it is -1.
	 */
	public int themeFrame = -1;
	public String themePackage = null;

	
	/**
	 * The handler binds to the looper of the constructing thread and routes every message to
	 * handleMessage on this same instance.
	 */
	public MyDarlingWidgetAggregatorProvider() {
		handler = new Handler(this);
	}

	/**
	 * Fills provider.remoteViews with every section but does not push it; the caller must have set
	 * context and remoteViews and called loadContactInfo, because the text updates read
	 * phoneNumber, birthday, anniversary and contactId without loading them.
	 */
	public static void updateAll(MyDarlingWidgetAggregatorProvider provider){
		MyDarlingCommon.log("updateAll_start!");
		// Preference file holding user settings such as privacy consent, vibration and display
		// options; the theme choice lives in a separate file read by loadBackground.
		SharedPreferences pref = provider.context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
		String country = provider.context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
		
		// 한국에서는 개인정보 동의 후에만 정보를 표시한다
		if(!country.contains("KR") || pref.getBoolean("pref_privacy_check", false)){
			// Reached when the locale country does not contain "KR" or consent is stored;
			// updateName runs first so that an unknown contact is detected before the message
			// section is cleared for the same reason.
			provider.updateName();
			provider.updateBirthday();
			provider.updateAnniversary();
			provider.updateMessage();
		}
		else{
			// Without consent in a KR locale the contact sections are left untouched and the
			// privacy screen is opened instead; FLAG_ACTIVITY_NEW_TASK is required because a
			// receiver context is not an activity.
			Intent i = new Intent(provider.context, MyDarlingPrivacyDetail.class);
			i.putExtra("mode", 0);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			provider.context.startActivity(i);
		}
		// Alpha 200 of 255 is applied in both branches, followed by the background and click
		// bindings, so the widget stays tappable even before consent.
		provider.remoteViews.setInt(R.id.ImageView09, "setAlpha", 200);
		provider.loadBackground();
		provider.bindClickIntents();
	}
	
	/**
	 * Scales by display density and rounds half up through the added 0.5; for example 10 dips at
	 * density 2.75 gives 27.5 + 0.5 = 28 pixels.
	 */
	public static int convertDipsToPixels(final Context context, int dips) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }
	
	public final synchronized void loadContactInfo(){
		// ContentsProvider:: MyDarlingProvider_Main db 받아오기
		Cursor c = context.getContentResolver().query(MyDarlingProvider_Main.CONTENT_URI, null, null, null, null);
		// Fields are reset before the query, so an empty table or missing cursor leaves the "not
		// set" values rather than the previous contact's data.
		phoneNumber = null;
		birthday = (long)-1;
		anniversary = (long)-1;
		contactId = -1;
		
		try {
			// 두번째 Column -> phonenumber, 세번째 -> Birthday, 네번째 -> Anniversary 기록되어있음
			if (c != null && c.moveToFirst()) {
				// Only the first row is read: column 1 is the number, columns 2 and 3 are the
				// birthday and anniversary timestamps.
				phoneNumber = c.getString(1);
				birthday = c.getLong(2);
				anniversary = c.getLong(3);
				
				if(phoneNumber!=null && !phoneNumber.equals("")){
					// The contacts lookup is skipped for a null or empty number, which keeps
					// contactId at -1 and makes updateName show the unknown-contact text.
					contactId = getContactId(phoneNumber);
				}
			}
			
		} finally {
			if (c != null) c.close();
		}
	}
	
	
	/**
	 * Writes two texts: the day count since the anniversary into BefAnniversary and the completed
	 * years plus days to the next yearly return into BefYearsCount; a missing anniversary shows
	 * calerrors in both.
	 */
	public final synchronized void updateAnniversary(){
		
		int years = 0;
		int diffDays = 0;
		long diffDays2 = 0;
		int val = -1;
		Context ctx;
		Calendar nowCal = Calendar.getInstance();
		
		Calendar anniversaryCal = null;
		if(remoteViews==null) return;
		
		if(anniversary==-1){
			remoteViews.setTextViewText(R.id.BefAnniversary, context.getString(R.string.calerrors));
			remoteViews.setTextViewText(R.id.BefYearsCount, context.getString(R.string.calerrors));
			return;
		}
		else{
			// Today is pinned to 12:12:12.000 so that the day arithmetic below is not thrown off
			// by the current hour.
			nowCal.set(Calendar.HOUR_OF_DAY, 12);
			nowCal.set(Calendar.MINUTE, 12);
			nowCal.set(Calendar.SECOND, 12);
			nowCal.set(Calendar.MILLISECOND, 0);
			
			// Counts the first day as day 1 and rounds by adding 1.5 before truncation; an
			// anniversary stored at noon ten days ago gives about 10.01 + 1.5 = 11.5, so 11.
			diffDays = (int) ((nowCal.getTimeInMillis()-anniversary)/(24*60*60*1000.0)+1.5);
			
			// A count of 1 means the anniversary is today, so a first-meeting message replaces
			// both texts and the year calculation is skipped.
			if(diffDays==1){
				remoteViews.setTextViewText(R.id.BefAnniversary, context.getString(R.string.firstmet));
				remoteViews.setTextViewText(R.id.BefYearsCount, "");
				return;
			}
			else if(diffDays>1){
				ctx = context;
				
				
				SharedPreferences pref2 = ctx.getSharedPreferences("MyDarlingSharedPref_READABLE", 0);
				// An "anniverSetVal" of 1 shows the count starting from zero (diffDays - 1); any
				// other stored value, or none, shows diffDays as is.
				if((val=pref2.getInt("anniverSetVal", -1))!=-1){
					if(val==1)
						remoteViews.setTextViewText(R.id.BefAnniversary, (diffDays-1) + context.getString(R.string.days));
					else
						remoteViews.setTextViewText(R.id.BefAnniversary, diffDays + context.getString(R.string.days));
				}
				else{
					remoteViews.setTextViewText(R.id.BefAnniversary, diffDays + context.getString(R.string.days));
				}
			}
			else{
				// A count of zero or less means the stored date lies in the future; the error text
				// is shown but the year line below is still computed.
				remoteViews.setTextViewText(R.id.BefAnniversary, context.getString(R.string.calerrors));
			}
		}
		
		anniversaryCal = Calendar.getInstance();
		anniversaryCal.setTimeInMillis(anniversary);
		diffDays2 = anniversaryCal.getTimeInMillis();
		long nowTimeMillis = nowCal.getTimeInMillis();
		
		// Raw calendar-year difference; it is raised by one below once this year's date has
		// passed, so it becomes the number of the next upcoming anniversary year.
		years = nowCal.get(Calendar.YEAR)-anniversaryCal.get(Calendar.YEAR);
		if(years<0){
			/* exception case */
			remoteViews.setTextViewText(R.id.BefYearsCount, context.getString(R.string.calerrors));
			return;
		}
		
		// When today is after the original date, that date is moved into the current year at hour
		// 12; if it has already passed this year it moves to next year and years grows by one, so
		// a date three years back that passed last month shows 4 with the remaining days.
		if(nowTimeMillis>diffDays2){
			anniversaryCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
			anniversaryCal.set(Calendar.HOUR_OF_DAY, 12);
			if(nowTimeMillis>anniversaryCal.getTimeInMillis()){
				anniversaryCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR)+1);
				years = years+1;
			}
			diffDays2 = anniversaryCal.getTimeInMillis();
		}
		// Integer division truncates to whole days until the next anniversary; zero means today is
		// an anniversary and the text adds a heart.
		diffDays2 = (diffDays2-nowTimeMillis)/(24*60*60*1000);
		if(diffDays2==0){
			remoteViews.setTextViewText(R.id.BefYearsCount, context.getString(R.string.todayis)+years+"" + context.getString(R.string.yearscount) + "\u2665");
		}
		else{
			remoteViews.setTextViewText(R.id.BefYearsCount, years + context.getString(R.string.yearscount) + diffDays2 + context.getString(R.string.beforeday));
		}
	}
	
	/**
	 * Normalises an incoming number by dropping a leading '0', or a leading '+' together with the
	 * next two characters, then tests whether the stored phoneNumber contains the rest; for
	 * example "+12345" is matched as "345". An empty input returns false.
	 */
	public boolean checkNumberForMsg(String in_phoneNumber){
		
		MyDarlingCommon.log("checkNumberForMsg");
		
		if(in_phoneNumber.length()<1)
			return false;
		
		if(in_phoneNumber.charAt(0)=='0'){
			in_phoneNumber = in_phoneNumber.substring(1);
		}
		else if(in_phoneNumber.charAt(0)=='+'){
			in_phoneNumber = in_phoneNumber.substring(3);
		}
		
		if(phoneNumber!=null && phoneNumber.contains(in_phoneNumber))
			return true;
		return false;
	}
	
	/**
	 * Hides the D-day counter and shows one biorhythm advice line in BefDaytext, picked from the
	 * day of month and the sign of the three biorhythm values.
	 */
	public final void updateBio(){
		
		 if(remoteViews==null) return;
		 
		 remoteViews.setViewVisibility(R.id.BefDaycount, View.GONE);
		 Calendar resetCal = Calendar.getInstance();
		 
		 resetCal.set(Calendar.HOUR_OF_DAY, 12);
		 resetCal.set(Calendar.MINUTE, 12);
		 resetCal.set(Calendar.SECOND, 12);
		 resetCal.set(Calendar.MILLISECOND, 0);
		 
		 String outStr = "";
		 int changer = -1; // 0: p, 1: e, 2: i
		 // Day of month drives both the category (day % 3) and the line within the chosen string
		 // array (day % its length); on day 14 the category is 2, and a five-entry array yields
		 // entry 4.
		 int day = resetCal.get(Calendar.DAY_OF_MONTH);
		 
		 int []results = null;
		 boolean pPass = false;
		 boolean ePass = false;
		 boolean iPass = false;
		 
		 // Only the sign of each result is used: index 0 feeds the physical case, 1 the emotional
		 // case, 2 the intellectual case, and a value of zero or more selects the "good" array.
		 results = MyDarlingCommon.getBio(resetCal.getTimeInMillis(), birthday);
		 
		 if(results[0]<0){
			 pPass = false;
		 }
		 else{
			 pPass = true;
		 }
		 
		 if(results[1]<0){
			 ePass = false;
		 }
		 else{
			 ePass = true;
		 }
		 
		 if(results[2]<0){
			 iPass = false;
		 }
		 else{
			 iPass = true;
		 }
		 
		 // Rotates the category daily: 0 physical, 1 emotional, 2 intellectual, matching the case
		 // comments below.
		 changer = day % 3;
		 
		 switch(changer){
		 
		 case 0: // 육체
			 if(pPass==true){
				 String []temp = context.getResources().getStringArray(R.array.bio_pp_good);
				 outStr = temp[day % temp.length];
			 }
			 else{
				 String []temp = context.getResources().getStringArray(R.array.bio_pp_bad);
				 outStr = temp[day % temp.length];
			 }
			 break;
			 
		 case 1: // 감정
			 if(ePass==true){
				 String []temp = context.getResources().getStringArray(R.array.bio_ep_good);
				 outStr = temp[day % temp.length];
			 }
			 else{
				 String []temp = context.getResources().getStringArray(R.array.bio_ep_bad);
				 outStr = temp[day % temp.length];
			 }
			 break;
			 
		 case 2: // 지성
			 if(iPass==true){
				 String []temp = context.getResources().getStringArray(R.array.bio_kp_good);
				 outStr = temp[day % temp.length];
			 }
			 else{
				 String []temp = context.getResources().getStringArray(R.array.bio_kp_bad);
				 outStr = temp[day % temp.length];
			 }
			 break;
		 }
		 
		 remoteViews.setTextViewText(R.id.BefDaytext, outStr);
	}
	
	/**
	 * Shows the whole days until the next birthday in BefBirthday, or a today message when that
	 * count is 0; a stored lunar birthday is converted to its solar date before counting.
	 */
	public final synchronized void updateBirthday(){
		
		Calendar resetCal = Calendar.getInstance();
		
		Calendar birthdayCal = null;
		long ret = 0;
		if(remoteViews==null) return;

		if(birthday==-1){
			remoteViews.setTextViewText(R.id.BefBirthday, context.getString(R.string.calerrors));
			return;
		}
		
		// Today is pinned to 12:12:12.000, the same reference time the other countdowns use.
		resetCal.set(Calendar.HOUR_OF_DAY, 12);
		resetCal.set(Calendar.MINUTE, 12);
		resetCal.set(Calendar.SECOND, 12);
		resetCal.set(Calendar.MILLISECOND, 0);
		birthdayCal = Calendar.getInstance();
		birthdayCal.setTimeInMillis(birthday);
		// The stored month and day are kept and only the year is replaced, giving this year's
		// candidate birthday.
		birthdayCal.set(Calendar.YEAR, resetCal.get(Calendar.YEAR));
		
		SharedPreferences pref0 = context.getSharedPreferences("MyDarlingSharedPref_READABLE", 0);
		boolean lunarBirthday = pref0.getBoolean("IsLunarBirthday", false);
		
		// With "IsLunarBirthday" set, the stored month and day are treated as a lunar date and
		// converted to a solar date; lsc.get(0), get(1) and get(2) supply the solar year, the
		// 1-based month and the day.
		if(lunarBirthday){
			LunarSolarConverter lsc = new LunarSolarConverter();
			int solarYear = birthdayCal.get(Calendar.YEAR);
			int lunarMonth = birthdayCal.get(Calendar.MONTH)+1;
			int lunarDay = birthdayCal.get(Calendar.DAY_OF_MONTH);
			
			lsc.countToDateForSolar(lsc.countLunarDay(solarYear, lunarMonth, lunarDay, lsc.checkYunYear(solarYear)));
			
			// If this year's lunar date falls into the next solar year, the conversion for the
			// previous lunar year is tried, since its solar date can still lie in the current
			// year.
			if(lsc.get(0)>birthdayCal.get(Calendar.YEAR)){
				lsc = new LunarSolarConverter();
				lsc.countToDateForSolar(lsc.countLunarDay(solarYear-1, lunarMonth, lunarDay, lsc.checkYunYear(solarYear-1)));
				
				Calendar temp = Calendar.getInstance();
				temp.set(Calendar.YEAR, lsc.get(0));
				temp.set(Calendar.MONTH, lsc.get(1)-1);
				temp.set(Calendar.DAY_OF_MONTH, lsc.get(2));
				temp.set(Calendar.HOUR_OF_DAY, 12);
				temp.set(Calendar.MINUTE, 12);
				temp.set(Calendar.SECOND, 12);
				temp.set(Calendar.MILLISECOND, 0);
				
				// That earlier solar date is used only while it is today or later; once it has
				// passed, the current-year conversion is restored.
				if(temp.getTimeInMillis()<resetCal.getTimeInMillis()){
					lsc = new LunarSolarConverter();
					lsc.countToDateForSolar(lsc.countLunarDay(solarYear, lunarMonth, lunarDay, lsc.checkYunYear(solarYear)));
				}
			}
			
			// Month is stored 0-based in Calendar, hence the -1, and hour 12 keeps the comparison
			// below on the same midday footing as today.
			birthdayCal.set(Calendar.YEAR, lsc.get(0));
			birthdayCal.set(Calendar.MONTH, lsc.get(1)-1);
			birthdayCal.set(Calendar.DAY_OF_MONTH, lsc.get(2));
			birthdayCal.set(Calendar.HOUR_OF_DAY, 12);
		}
		
        ret = birthdayCal.getTimeInMillis();
        long resetTime = resetCal.getTimeInMillis();
        
		// When the candidate has passed, the date is rebuilt from the stored birthday in this
		// year; if that has also passed, a solar birthday moves to next year and a lunar one is
		// converted again for next year.
		if(resetTime>ret){

			birthdayCal.setTimeInMillis(birthday);
			birthdayCal.set(Calendar.YEAR, resetCal.get(Calendar.YEAR));
			birthdayCal.set(Calendar.HOUR_OF_DAY, 12);
			
			if(resetTime>birthdayCal.getTimeInMillis()){
				if(lunarBirthday==false)
					birthdayCal.set(Calendar.YEAR, resetCal.get(Calendar.YEAR)+1);
				else{
					LunarSolarConverter lsc = new LunarSolarConverter();
					int solarYear = birthdayCal.get(Calendar.YEAR);
					int lunarMonth = birthdayCal.get(Calendar.MONTH)+1;
					int lunarDay = birthdayCal.get(Calendar.DAY_OF_MONTH);
					solarYear++;
					
					lsc.countToDateForSolar(lsc.countLunarDay(solarYear, lunarMonth, lunarDay, lsc.checkYunYear(solarYear)));
					
					birthdayCal.set(Calendar.YEAR, lsc.get(0));
					birthdayCal.set(Calendar.MONTH, lsc.get(1)-1);
					birthdayCal.set(Calendar.DAY_OF_MONTH, lsc.get(2));
				}
			}
			ret = birthdayCal.getTimeInMillis();
		}
		
		// Truncating division of the millisecond gap gives whole days; a birthday later today
		// leaves 0 and shows the today message.
		ret = ret-resetTime;
		ret = ret/(24*60*60*1000);

		if(ret==0){
			remoteViews.setTextViewText(R.id.BefBirthday, context.getString(R.string.todaybirthday));
		}
		else{
			remoteViews.setTextViewText(R.id.BefBirthday, ret + context.getString(R.string.daysbefore));
		}
	}
	
	/**
	 * Binds every clickable area to a broadcast back to this provider with its own action;
	 * onReceive later tells them apart by action. Using appWidgetId as the request code keeps each
	 * widget's PendingIntents separate, and FLAG_UPDATE_CURRENT replaces older extras.
	 */
	public final synchronized void bindClickIntents() {
		
		Intent serviceIntent = null;
		PendingIntent pendingIntent = null;
		
		serviceIntent = new Intent(context, MyDarlingWidgetAggregatorProvider.class);
		serviceIntent.setAction("org.cybemex.MyDaring.actioncall43");
		pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
		remoteViews.setOnClickPendingIntent(R.id.ButtonCall, pendingIntent);
		
		serviceIntent = new Intent(context, MyDarlingWidgetAggregatorProvider.class);
		serviceIntent.setAction("org.cybemex.MyDaring.actionmsg43");
		pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.ButtonMsg, pendingIntent);
		
		serviceIntent = new Intent(context, MyDarlingWidgetAggregatorProvider.class);
		serviceIntent.setAction("org.cybemex.MyDaring.actionsetting43");
		pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.ButtonSetting,pendingIntent);
		
		// The refresh button carries the widget id and the current picture and special-day
		// indices, so the receiving instance, which starts with default fields, can continue the
		// rotation from where this one stopped.
		Intent launchIntent = new Intent(context, MyDarlingWidgetAggregatorProvider.class);
		launchIntent.setAction("org.cybemex.MyDaring.updatewidgetonrefresh43");
		launchIntent.putExtra("appWidgetId", appWidgetId);
		launchIntent.putExtra("org.cybemex.MyDarling.extracurrentpic",picIndex);
		launchIntent.putExtra("org.cybemex.MyDarling.extracurrentloveday",lovedayIndex);
		PendingIntent launchPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.ButtonRefresh, launchPendingIntent);
		
		serviceIntent = new Intent(context, MyDarlingWidgetAggregatorProvider.class);
		serviceIntent.setAction("org.cybemex.MyDaring.actiontool43");
		pendingIntent = PendingIntent.getBroadcast(context,appWidgetId,serviceIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.ButtonLove, pendingIntent);
		
		serviceIntent = new Intent(context, MyDarlingWidgetAggregatorProvider.class);
		serviceIntent.setAction("org.cybemex.MyDaring.pic43");
		pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.BefPicture, pendingIntent);
		
		serviceIntent = new Intent(context, MyDarlingWidgetAggregatorProvider.class);
		serviceIntent.setAction("org.cybemex.MyDaring.info43");
		pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.LinearLayoutInfo, pendingIntent);
		
		serviceIntent = new Intent(context, MyDarlingWidgetAggregatorProvider.class);
		serviceIntent.setAction("org.cybemex.MyDaring.submsg43");
		pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.LinearLayoutSubMsg, pendingIntent);
		
		
		// Until a messenger is linked the whole message area opens the messenger setup screen;
		// once linked, passing null removes that click handler.
		if(MyDarlingCommon.isMessengerLinked(context)==false){
			serviceIntent = new Intent(context, MyDarlingWidgetAggregatorProvider.class);
			serviceIntent.setAction("org.cybemex.MyDaring.settingmessenger43");
			pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			remoteViews.setOnClickPendingIntent(R.id.LinearLayout02, pendingIntent);
		}
		else{
			remoteViews.setOnClickPendingIntent(R.id.LinearLayout02, null);
		}
	}

	/**
	 * Shows one saved special day: its title in BefDaytext and a D-count in BefDaycount. A nextId
	 * of -1 picks a random row, an index past the end wraps to row 0, and an empty table shows
	 * "D-?" with the default text.
	 */
	public final void updateLoveday(int nextId){
		
		
		if(remoteViews==null) return;
		remoteViews.setViewVisibility(R.id.BefDaycount, View.VISIBLE);
		
		SharedPreferences pref = context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
		
		// select all
		Cursor c = context.getContentResolver().query(MyDarlingProvider_Day.CONTENT_URI, null, null, null, null);
		if (c != null && c.getCount() != 0) {
			// Seconds and milliseconds are pinned so this reference time has the same 12:12:12.000
			// form used by the other countdowns.
			Calendar resetCal = CalendarFactory.getCalendarAt(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
			resetCal.set(Calendar.SECOND, 12);
			resetCal.set(Calendar.MILLISECOND, 0);
			
			if(nextId==-1){
				lovedayIndex = (int) (Math.random() * c.getCount());
			} else {
				if(c.getCount()<=nextId){
					lovedayIndex = 0;
				}
				else{
					lovedayIndex = nextId;
				}
			}
			c.moveToPosition(lovedayIndex);
			// Column 0 is remembered in the static field so a later click on the sub-message area
			// can open this exact row.
			currentDayId = c.getInt(0);
			
			double ret;
			Long ret2;
			Calendar anniCal = Calendar.getInstance();
			// Column 3 holds the day's timestamp, column 6 set to 1 marks a yearly day, and column
			// 5 equal to "3" makes the year be replaced by the current one.
			anniCal.setTimeInMillis(c.getLong(3));

			if(c.getLong(6)==1){ // 매년 기념 날짜인 경우
				if(c.getString(5).equals("3")){
					// 해당 년수로 셋팅
					anniCal.set(Calendar.YEAR, resetCal.get(Calendar.YEAR));
				}
				anniCal.set(Calendar.HOUR_OF_DAY, 12);
				long anniMillis = anniCal.getTimeInMillis();
				long resetMillis = resetCal.getTimeInMillis();

				// A yearly date that has passed moves to next year, so the count below is always
				// the days until its next return.
				if(resetMillis > anniMillis ){ 
					anniCal.set(Calendar.HOUR_OF_DAY, 12);						//지나갔으면 다음년으로
					if(resetMillis > anniCal.getTimeInMillis()) {
						anniCal.set(Calendar.YEAR, resetCal.get(Calendar.YEAR)+1);
					}
					anniMillis = anniCal.getTimeInMillis();
				}  
				
				//위 작업이 끝나면 현재로부터 n년의 날짜인 anniMillis를 얻은 것이다.
				
				ret2 = (anniMillis-resetMillis) / (24*60*60*1000);  //남은일자 얻음.

				// Days until the date, truncated; zero shows "D-day", otherwise "D-" with the
				// number.
				if(ret2==0)
					remoteViews.setTextViewText(R.id.BefDaycount, "D-day");
				else
					remoteViews.setTextViewText(R.id.BefDaycount, "D-" + ret2);
			} else { // 년간 기념 날짜 아닌경우
				// Non-yearly days count upward from the stored date instead; the anniCal changes
				// here do not affect the value computed next.
				anniCal.set(Calendar.YEAR, resetCal.get(Calendar.YEAR));
				anniCal.set(Calendar.HOUR_OF_DAY, 12);

				// Days elapsed since the stored time, rounded to nearest by adding 0.5; 99.6 days
				// becomes "D+100".
				ret = (resetCal.getTimeInMillis() - c.getLong(3)) / (24*60*60*1000.0); //D+일자 얻음
				ret2 = (long) (ret + 0.5); 
				
				if(ret2==0)
					remoteViews.setTextViewText(R.id.BefDaycount, "D-day");
				else
					remoteViews.setTextViewText(R.id.BefDaycount, "D+" + ret2);
			}
			remoteViews.setTextViewText(R.id.BefDaytext, c.getString(1));
		} 
		else {
			remoteViews.setTextViewText(R.id.BefDaycount, "D-?");
			remoteViews.setTextViewText(R.id.BefDaytext, context.getString(R.string.loveday_default));
		}
		if (c != null) c.close();
		
		// Advanced even when the table is empty, so the stored index always points one past the
		// row just shown; refreshWidget steps it back before redrawing.
		lovedayIndex++;
	}
	

	/**
	 * Returns the mood code used to pick a background: 0 normal, 1 angry, 2 happy. With no
	 * "pref_key_emotion_check" or "value1" it follows callStatus, "value2" derives it from
	 * biorhythm signs, and "disabled" or any other value gives 2.
	 */
	public int getCharStatus(){
		Context ctx = null;
		int charStatus = 0; // normal
		int result = 0;
		ctx = context;

		SharedPreferences pref2 = ctx.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
		String value = pref2.getString("pref_key_emotion_check", null);
		
		if(value==null){
			// callStatus is only meaningful after showRecentMsg has run in this instance; any
			// value other than 1 or 2 yields 0.
			charStatus = callStatus;
			if(charStatus==1){
				result = 1;
			}
			else if(charStatus==2){
				result = 2;
			}
		}
		else if(value!=null){
			if(value.equals("disabled")){
				result = 2;
			}
			else if(value.equals("value1")){
				charStatus = callStatus;
				if(charStatus==1){
					result = 1;
				}
				else if(charStatus==2){
					result = 2;
				}
			}
			else if(value.equals("value2")){
				Calendar calendar = CalendarFactory.getCalendarAt(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
				calendar.set(Calendar.SECOND, 12);
				calendar.set(Calendar.MILLISECOND, 0);
				
				int []results = MyDarlingCommon.getBio(calendar.getTimeInMillis(), birthday);
				int positive = 0;
				
				if(results[0]>=0)
					positive++;

				if(results[1]>=0)
					positive++;
				
				if(results[2]>=0)
					positive++;
				
				// With "value2" no positive biorhythm gives 1, two or three give 2, and exactly
				// one leaves 0.
				if(positive==0){
					result=1;
				}
				else if(positive>=2){
					result = 2;
				}
			}
			else{
				result = 2;
			}
		}
		return result;
	}
	
	/**
	 * Sets the widget background from the stored theme and the current mood. Built-in themes use a
	 * drawable from this package, an animated theme package hands drawing to handleMessage frame
	 * by frame, and any other package supplies one mood drawable; loading failures fall back to
	 * built-in theme 1.
	 */
	public synchronized void loadBackground(){
		
		SharedPreferences pref = context.getSharedPreferences("MyDarlingSharedPref", 0);
		String theme = pref.getString("current_themepkg", null);
		
		SharedPreferences pref2 = context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
		Context themeContext = null;
		
		// The mood is computed before the remoteViews check, so both the built-in and the external
		// paths use the same value.
		int charStatus = getCharStatus();
		
		int resId = 0;
		Resources resources = null;
		
		if(remoteViews==null) return;
		
		if(theme!=null){
			if(theme.equals("defaultTheme1")){
				// getBackgroundResource returns 0 when no drawable with the built name exists, in
				// which case widget_bg03_t1 is used.
				if((resId=getBackgroundResource("1"))!=0){
					remoteViews.setImageViewResource(R.id.BefLayoutBG, resId);
				}
				else{
					remoteViews.setImageViewResource(R.id.BefLayoutBG,R.drawable.widget_bg03_t1);
				}
				// Any running frame animation is cancelled and its state cleared, so a later
				// switch back to an animated theme starts again from frame 1.
				handler.removeMessages(6);
				themeFrame = -1;
				themePackage = null;
			}
			else if(theme.equals("defaultTheme2")){
				if((resId=getBackgroundResource("2"))!=0){
					remoteViews.setImageViewResource(R.id.BefLayoutBG, resId);
				}
				else{
					remoteViews.setImageViewResource(R.id.BefLayoutBG,R.drawable.widget_bg03_t1);
				}
				handler.removeMessages(6);
				themeFrame = -1;
				themePackage = null;
			}
			else if(theme.contains("org.cybemex.MyDarling.THEMEA")){
				// Only the first call starts the animation; while themeFrame is not -1 further
				// calls leave the running sequence alone.
				if(themeFrame==-1){
					themeFrame = 1;
					backgroundBitmap = null;
					themePackage = theme;
					handler.sendEmptyMessageDelayed(6, 200);
				}
			}
			else{
				
				try {
					// A package that is not installed throws here; the exception is caught and
					// themeContext stays null, which leads to the fallback below.
					themeContext = context.createPackageContext(theme, 0);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				if(themeContext!=null){
					resources = themeContext.getResources();
					if(resources!=null){
						if(charStatus==2){
							// The theme package is expected to contain widget_bg_happy,
							// widget_bg_normal or widget_bg_angry; getIdentifier returns 0 when
							// the name is absent.
							resId = resources.getIdentifier("widget_bg_happy", "drawable", theme);
						}
						else if(charStatus==0){
							resId = resources.getIdentifier("widget_bg_normal", "drawable", theme);
						}
						else{
							resId = resources.getIdentifier("widget_bg_angry", "drawable", theme);
						}
					}
				}
				
				if(resId!=0){
					Drawable drawable = null;
					try {
						// An OutOfMemoryError while loading the drawable is caught, leaving
						// drawable null.
						drawable = resources.getDrawable(resId);
					} catch (OutOfMemoryError e) {
					}
					
					if(drawable!=null){
						backgroundBitmap = MyDarlingCommon.toBitmap(drawable);
					}
				}
				
				if(backgroundBitmap!=null){
					remoteViews.setImageViewBitmap(R.id.BefLayoutBG, backgroundBitmap);
				}
				else{
					// 테마 배경을 못 읽어들이면 기본 테마로 돌아간다.
					
					if((resId=getBackgroundResource("1"))!=0){
						remoteViews.setImageViewResource(R.id.BefLayoutBG, resId);
					}
					else{
						remoteViews.setImageViewResource(R.id.BefLayoutBG,R.drawable.widget_bg03_t1);
					}
					
					// The fallback is persisted as "defaultTheme1" so later updates stop trying
					// the failing package.
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("current_themepkg", "defaultTheme1");
					editor.commit();
				}
				
				handler.removeMessages(6);
				themeFrame = -1;
				themePackage = null;
			}
		}
		else{ 
			if((resId=getBackgroundResource("1"))!=0){
				remoteViews.setImageViewResource(R.id.BefLayoutBG, resId);
			}
			else{
				remoteViews.setImageViewResource(R.id.BefLayoutBG,R.drawable.widget_bg03_t1);
			}
			handler.removeMessages(6);
			themeFrame = -1;
			themePackage = null;
		}
	}
	
	/**
	 * Picks this package's background for built-in theme type "1" or "2": the mood maps 2 to "3",
	 * 0 to "2" and 1 to "1", CalendarFactory builds the drawable name from those parts, and the
	 * resource id is returned, 0 when none exists.
	 */
	public int getBackgroundResource(String type){
		int result = 0;
		int charStatus = getCharStatus();		
		String targetString = null;
		String charString = "1";
		
		if(charStatus==2){
			charString = "3";
		}
		else if(charStatus==0){
			charString = "2";
		}

		targetString = CalendarFactory.buildWidgetBgName("widget_bg0", charString, "_t", type);
		result = context.getResources().getIdentifier(targetString,
			"drawable", context.getPackageName());
		return result;
	}
	
	/**
	 * Resolves a phone number to a contact id through the PhoneLookup filter URI, with the number
	 * URI-encoded; returns the first match's _ID, or -1 when nothing matches or the query throws.
	 */
	public int getContactId(String pnumber) {

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(pnumber));

        Cursor cr = null;
        try {
        	cr = context.getContentResolver().query(uri,new String[] { ContactsContract.PhoneLookup._ID },null, null, null);
            if (cr != null && cr.moveToFirst()) {
                return cr.getInt(0);
            }
        } 
        catch (Exception e) {
        	return -1;
        }
        finally {
        	if (cr != null)
    			cr.close();
    	}

        return -1;
    }

	/**
	 * Returns the photo bytes stored in the contact's photo directory, or null when the contact
	 * has no photo row or the query yields no cursor.
	 */
	public byte[] getContactPhoto(long contactId){
		byte[] data = null;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        
        String [] photoProjection = new String [] {ContactsContract.CommonDataKinds.Photo.PHOTO};
        
        Cursor c = context.getContentResolver().query(photoUri, photoProjection, null, null, null);
        
        if(c!=null){
        	try {
				if(c.moveToFirst()){
					data = c.getBlob(0);
				}
			} finally {
				if (c != null)
					c.close();
			}
        }
        
        return data;
	}
	
	public Long getAnniversary() {
		return anniversary;
	}

	public Long getBirthday() {
		return birthday;
	}

	public UpdateManager getModelManager() {
		return null;
	}

	public String getName() {
		return contactName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public RemoteViews getRemoteViews() {
		return remoteViews;
	}

	public int getContactID() {
		return contactId;
	}

	public int getmCurCallStatus() {
		return callStatus;
	}
	
	/**
	 * Draws one frame of an animated theme. Every tick builds a fresh RemoteViews, so frames 1 to
	 * 5 push a view carrying only the background, and frame 6 also refreshes the text, picture and
	 * click bindings before its push. The sequence stops without pushing when themePackage is
	 * null.
	 */
	@Override
	public synchronized boolean handleMessage(Message msg) {
		
		if(msg.what==6){
			int charStatus = getCharStatus();
			Context ctx = null;
			SharedPreferences pref = null;

			int resId = 0;
			ctx = context;

			pref = ctx.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
			remoteViews = new RemoteViews("org.cybemex.MyDarling", R.layout.widget_main);

			if(themePackage==null){
				handler.removeMessages(6);
				themeFrame = -1;
				return true;
			}
			
			Context themeContext = null;
			try {
				themeContext = context.createPackageContext(themePackage, 0);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			Resources resources = null;
			
			if(themeContext!=null){
				resources = themeContext.getResources();
				if(resources!=null){
					if(charStatus==2){
						// Frame resources are named by mood plus the frame number, for example
						// "widget_bg_happy_3" for frame 3 while the mood is 2.
						resId = resources.getIdentifier("widget_bg_happy" + "_" + themeFrame, "drawable", themePackage);
					}
					else if(charStatus==0){
						resId = resources.getIdentifier("widget_bg_normal" + "_" + themeFrame, "drawable", themePackage);
					}
					else{
						resId = resources.getIdentifier("widget_bg_angry" + "_" + themeFrame, "drawable", themePackage);
					}
				}
			}
			
			if(resId!=0){
				Drawable drawable = null;
				try {
					drawable = resources.getDrawable(resId);
				} catch (OutOfMemoryError e) {}
				
				if(drawable!=null){
					backgroundBitmap = MyDarlingCommon.toBitmap(drawable);
				}
			}
			
			// When a frame is missing, backgroundBitmap still holds the previous frame;
			// loadBackground clears it when an animation starts.
			if(backgroundBitmap!=null){
				remoteViews.setImageViewBitmap(R.id.BefLayoutBG, backgroundBitmap);
			}
			
			// Frames 1 to 6 at 200 ms intervals make about one second of animation, after which
			// the state is reset so the next loadBackground can start a new run.
			if(themeFrame==6){
				handler.removeMessages(6);
				refreshWidget();
				updatePicture(picIndex);
				themeFrame = -1;
				themePackage = null;
			}
			else{
				handler.sendEmptyMessageDelayed(6, 200);
				themeFrame++;
			}
			pushUpdate();
		}
		
		return true;
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider:: onDeleted");
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) {
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider:: onDisabled");
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider: onEnabled");
		super.onEnabled(context);
	}
	
	/**
	 * Every broadcast resets context and appWidgetId from the intent, so button actions, which
	 * carry no widget id, leave appWidgetId at 0. Update work is handed to runnables posted on the
	 * handler, while button actions start their activity directly and may vibrate if
	 * "pref_key_vibrator" is set.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences pref = null;
		Bundle callBackData = null;
		
		String action = intent.getAction();
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider: onReceive action:" + action);
		Intent updateIntent;
		appWidgetId = intent.getIntExtra("appWidgetId", 0);//intent의 ID
		this.context = context;
		
		// The action string is compared as the receiver of equals, so a null action does not fail
		// on this first check.
		if("org.cybemex.MyDaring.allupdatewidget".equals(action)){
        	AppWidgetManager widgetManger = AppWidgetManager.getInstance(this.context);

    		ComponentName name = new ComponentName(this.context, MyDarlingWidgetAggregatorProvider.class);
    		int allIds[] = widgetManger.getAppWidgetIds(name);
    		
    		// One "updatewidget43" broadcast per placed widget, limited to this app's package by
    		// setPackage; each arrives back here with its own id.
    		for(int j = 0; j<allIds.length; j++){
    			updateIntent = new Intent();
    	        updateIntent.setAction("org.cybemex.MyDaring.updatewidget43");
    	        updateIntent.putExtra("appWidgetId", allIds[j]);
    	        updateIntent.setPackage("org.cybemex.MyDarling");
    	        this.context.sendBroadcast(updateIntent);
    		}
		}
		else if(action.equals("org.cybemex.MyDaring.updatewidget43")){
			// The broadcast returns at once and the handler later runs WidgetResetTask with this
			// instance.
			handler.post(new WidgetResetTask(this));
		}
		
		else if (action.equals("android.provider.Telephony.SMS_RECEIVED")){
			handler.post(new IncomingSmsHandler(this, intent));
		}
		else if(action.equals("android.intent.action.PHONE_STATE")){
			
			callBackData = intent.getExtras();
			String callStatus = callBackData.getString(TelephonyManager.EXTRA_STATE);
			
			// When a call ends (state IDLE), every widget is refreshed through the fan-out branch
			// above.
			if(callStatus.equals(TelephonyManager.EXTRA_STATE_IDLE)){
				updateIntent = new Intent();
		        updateIntent.setAction("org.cybemex.MyDaring.allupdatewidget");
		        updateIntent.setPackage("org.cybemex.MyDarling");
		        this.context.sendBroadcast(updateIntent);
			}
		}
		else if(action.equals("org.cybemex.MyDaring.preparing43")){
			Toast toast = Toast.makeText(context,R.string.now_preparing, Toast.LENGTH_SHORT);
			toast.show();
		}
		else if(action.equals("org.cybemex.MyDaring.actiontool43")){
			Intent i = new Intent(this.context, MyDarlingTool.class);
			// NEW_TASK is required to start an activity from a receiver context; CLEAR_TASK also
			// drops any activities already in that task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.context.startActivity(i);
			
			/* 진동 */
			pref = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
			if(pref.getBoolean("pref_key_vibrator", false)==true){
				MyDarlingCommon.playVibrator(this.context);
			}
		}
		else if(action.equals("org.cybemex.MyDaring.pic43")){
			Intent i = new Intent(this.context, MyDarlingPic.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.context.startActivity(i);
			
			/* 진동 */
			pref = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
			if(pref.getBoolean("pref_key_vibrator", false)==true){
				MyDarlingCommon.playVibrator(this.context);
			}
		}
		else if(action.equals("org.cybemex.MyDaring.info43")){
			Intent i = new Intent(this.context, MyDarlingInfo.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.context.startActivity(i);
			
			/* 진동 */
			pref = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
			if(pref.getBoolean("pref_key_vibrator", false)==true){
				MyDarlingCommon.playVibrator(this.context);
			}
		}
		else if(action.equals("org.cybemex.MyDaring.settingmessenger43")){
			Intent i = new Intent(this.context, MyDarlingMessengerInfo.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.context.startActivity(i);
			
			/* 진동 */
			pref = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
			if(pref.getBoolean("pref_key_vibrator", false)==true){
				MyDarlingCommon.playVibrator(this.context);
			}
		}
		else if(action.equals("org.cybemex.MyDaring.submsg43")){
			Intent i;
			pref = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
			// The same "pref_day_submsg_display" value that updateSubMessage uses chooses the
			// screen, so a tap opens whatever the sub-message area currently shows.
			String subMsgDisp = pref.getString("pref_day_submsg_display", "value1");
			
			if(subMsgDisp.equals("value1")){
				i = new Intent(this.context, MyDarlingLoveday.class);
			}
			else{
				i = new Intent(this.context, MyDarlingBio.class);
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			if(subMsgDisp.equals("value1")){
				// The static currentDayId passes the special day last shown by updateLoveday in
				// this process, or -1.
				i.putExtra("dayID", currentDayId);
			}
			this.context.startActivity(i);
			
			/* 진동 */
			if(pref.getBoolean("pref_key_vibrator", false)==true){
				MyDarlingCommon.playVibrator(this.context);
			}
		}
		
		else if(action.equals("org.cybemex.MyDaring.actioncall43")){
			pref = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
			String callVal = pref.getString("pref_call_select", null);
			Intent i;
			
			// A fresh receiver instance has no contact fields, so they are loaded here; a missing
			// number becomes "" rather than "tel:null".
			loadContactInfo();
			
			if(phoneNumber==null) phoneNumber = "";
			MyDarlingCommon.log("call!!");
			try {
				// A missing, "enabled" or unrecognised "pref_call_select" places the call directly
				// and records history; "disabled" only shows a toast, and "selectable" opens a
				// dialog.
				if(callVal==null){
					MyDarlingCommon.updateHistory(this.context, 1, 0);
			        i = new Intent(Intent.ACTION_CALL);
			        i.setData(Uri.parse("tel:" + phoneNumber));
			        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        this.context.startActivity(i);
				}
				else if(callVal.equals("enabled")){
					MyDarlingCommon.updateHistory(this.context, 1, 0);
					i = new Intent(Intent.ACTION_CALL);
			        i.setData(Uri.parse("tel:" + phoneNumber));
			        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        this.context.startActivity(i);
				}
				else if(callVal.equals("disabled")){
					Toast toast = Toast.makeText(context,R.string.now_callocked, Toast.LENGTH_SHORT);
					toast.show();
				}
				else if(callVal.equals("selectable")){
					i = new Intent(this.context, DialogActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.putExtra("type", "tocall");
					i.putExtra("number", phoneNumber);
					
					Bundle options = null;
					// Only on API 34 are the options passed through
					// ActivityOptionsHelper.makeCompatible; every other version uses the basic
					// options.
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
	                    options = ActivityOptionsHelper
	                            .makeCompatible(ActivityOptions.makeBasic())
	                            .toBundle();
	                } else {
	                    options = ActivityOptions.makeBasic().toBundle();
	                }
					
					// The dialog is started by sending a one-shot PendingIntent with those
					// options; a failed send is ignored.
					PendingIntent p = PendingIntent.getActivity(this.context, 0,i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE, options);
					try {
						p.send();
					} catch (Exception e) {
					}
				}
				else{
					MyDarlingCommon.updateHistory(this.context, 1, 0);
					i = new Intent(Intent.ACTION_CALL);
			        i.setData(Uri.parse("tel:" + phoneNumber));
			        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        this.context.startActivity(i);
				}
			} catch (SecurityException e){
				Toast toast = Toast.makeText(context,R.string.nopermission, Toast.LENGTH_SHORT);
				toast.show();
			}
			
			/* 진동 */
			if(pref.getBoolean("pref_key_vibrator", false)==true){
				MyDarlingCommon.playVibrator(this.context);
			}
		}
		else if(action.equals("org.cybemex.MyDaring.actionmsg43")){
			pref = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
			Intent i;
			loadContactInfo();
			
			if(phoneNumber==null) phoneNumber = "";
			MyDarlingCommon.log("send msg!!");
			// Defaults to 1000 so that with no stored message the SMS composer opens; only a
			// stored type of 1001 opens the dialog.
			int msgtype = 1000;
			Cursor c = this.context.getContentResolver().query(MyDarlingProvider_Msg.CONTENT_URI, messageColumns, 
					"phonenumber", new String [] {phoneNumber}, null);
			try {
				if(c!=null && c.moveToFirst()){
					msgtype = (int) c.getLong(2);
				} 
			} finally {
				if (c != null)
					c.close();
			}
			
			if(msgtype==1001){

				i = new Intent(this.context, DialogActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.putExtra("type", "tomsg");
				i.putExtra("msgtype", msgtype);
				i.putExtra("number", phoneNumber);
				
				Bundle options = null;
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    options = ActivityOptionsHelper
                            .makeCompatible(ActivityOptions.makeBasic())
                            .toBundle();
                } else {
                    options = ActivityOptions.makeBasic().toBundle();
                }
				
				PendingIntent p = PendingIntent.getActivity(this.context, 0,i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE, options);
				
				try {
					p.send();
				} catch (Exception e) {
				}
			}
			else{
				i = new Intent(Intent.ACTION_SENDTO);
		        i.setData(Uri.parse("smsto:" + phoneNumber));
		        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        this.context.startActivity(i);
			}

			/* 진동 */
			if(pref.getBoolean("pref_key_vibrator", false)==true){
				MyDarlingCommon.playVibrator(this.context);
			}
		}
		else if(action.equals("org.cybemex.MyDaring.actionsetting43")){
			Intent i = new Intent(this.context, MyDarlingSetting.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.context.startActivity(i);
			
			/* 진동 */
			pref = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
			if(pref.getBoolean("pref_key_vibrator", false)==true){
				MyDarlingCommon.playVibrator(this.context);
			}
		}
		else if(action.equals("org.cybemex.MyDaring.updatewidgetonrefresh43")){
			// Both indices come from the refresh PendingIntent set in bindClickIntents, defaulting
			// to -1, which makes the later updates pick at random.
			picIndex = intent.getIntExtra("org.cybemex.MyDarling.extracurrentpic", -1);
			lovedayIndex = intent.getIntExtra("org.cybemex.MyDarling.extracurrentloveday", -1);
			handler.post(new WidgetRestoreTask(this));

			/* 진동 */
			pref = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
			if(pref.getBoolean("pref_key_vibrator", false)==true){
				MyDarlingCommon.playVibrator(this.context);
			}
		}
		
		// The base class dispatches the standard widget broadcasts to onUpdate, onDeleted,
		// onEnabled and onDisabled.
		super.onReceive(context, intent);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent updateIntent;
		int targetId;
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider: onUpdate");
		
		for(int i=0; i<appWidgetIds.length; i++){
            targetId = appWidgetIds[i];
            
            updateIntent = new Intent();
	        updateIntent.setAction("org.cybemex.MyDaring.updatewidget43");
	        updateIntent.putExtra("appWidgetId", targetId);
	        updateIntent.setPackage("org.cybemex.MyDarling");
	        context.sendBroadcast(updateIntent);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	// 최신화 
	public final synchronized void updateName(){
		// Shows the contact's display name and caches it in contactName; an unknown contact shows
		// the unknowncontacts text and may open a dialog.
		if(remoteViews==null) return;
		String showName = null;
		
		if(contactId==-1){
			remoteViews.setTextViewText(R.id.BefName, context.getString(R.string.unknowncontacts));
			try {
				ActivityManager mAM = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
				// The unknown-contact dialog opens only when the top activity is neither
				// MyDarlingMain nor DialogActivity, which avoids stacking it; any exception, such
				// as an empty task list, just skips the dialog.
				ComponentName componentInfo = ((mAM.getRunningTasks(1).get(0)).topActivity);
				String mClsName = componentInfo.getClassName();
				
				if( mClsName != null && (!mClsName.equals("org.cybemex.MyDarling.MyDarlingMain")) 
						&& (!mClsName.equals("org.cybemex.MyDarling.DialogActivity"))){
					Intent i = new Intent(context, DialogActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					
					i.putExtra("type", "unknowncontact");
					Bundle options = null;
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
	                    options = ActivityOptionsHelper
	                            .makeCompatible(ActivityOptions.makeBasic())
	                            .toBundle();
	                } else {
	                    options = ActivityOptions.makeBasic().toBundle();
	                }
					
					PendingIntent p = PendingIntent.getActivity(context, 0,i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE, options);
					p.send();
				}
			} catch (Exception e) { }
			
			return;
		}
		
		// Looks up DISPLAY_NAME for contactId; a missing row shows the unknowncontacts text and
		// clears contactName.
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		Cursor c = context.getContentResolver().query(uri, new String[]{ ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		
		try {
			if(c!=null){
				if(c.moveToFirst()){
					showName = c.getString(0);
				}
			}
			
		} finally {
			
			if (c != null)
				c.close();
		}
		
		if(showName!=null) {
			remoteViews.setTextViewText(R.id.BefName, showName);
			contactName =  showName;
		}
		else {
			remoteViews.setTextViewText(R.id.BefName, context.getString(R.string.unknowncontacts));
			contactName = null;
		}
	}
	
    public void setmCurCallStatus(int callStatus) {
		this.callStatus = callStatus;
	}
	
	/**
	 * Shows the picture in slot nextId, or a random slot 0 to 2 when nextId is -1, with rounded
	 * corners; an empty table, a slot past the end or an undecodable image shows the default
	 * contact icon.
	 */
	public final synchronized void updatePicture(int nextId){ 
		if(remoteViews==null) return;
		
        Cursor c = context.getContentResolver().query(MyDarlingProvider_Pic.CONTENT_URI, null, null, null, null);

		if(nextId==-1)
        	picIndex = (int) (Math.random() * 3);
        else
        	picIndex = nextId;
		
        try {
        	if (c != null && c.moveToFirst()) {
        		if(c.moveToPosition(picIndex)){
        			// Column 2 holds the encoded image bytes decoded by BitmapFactory.
        			byte[] imageAsBytes = c.getBlob(2);
        			Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        			if(bmp!=null){
        				if(roundedPicture!=null){
        					// The previous rounded bitmap is recycled before
        					// setRoundedCornerBitmap replaces the field.
        					roundedPicture.recycle();
        					roundedPicture = null;
        				}
        				setRoundedCornerBitmap(context, bmp, 10);
        				remoteViews.setImageViewBitmap(R.id.BefPicture, roundedPicture);
        			}
        			else{
        				remoteViews.setImageViewResource(R.id.BefPicture,R.drawable.ic_contact_picture);
        			}
        		}
        		else{
        			remoteViews.setImageViewResource(R.id.BefPicture,R.drawable.ic_contact_picture);
        		}
        	}
        	else{
        		remoteViews.setImageViewResource(R.id.BefPicture,R.drawable.ic_contact_picture);
        	}
        }
        catch (Exception e){
        	// 사진을 읽지 못하면 현재 그림을 그대로 둔다
        }
        finally {
        	if (c != null){
        		c.close();
        	}
		}
        // Advances to the next of three slots whether or not drawing worked; slot 2 wraps to 0.
        picIndex = (picIndex+1)%3;
	}
	
	/**
	 * Clears both message texts for an unknown contact; otherwise shows the latest message unless
	 * "pref_msgdisplay", which defaults to true, is off.
	 */
	public final synchronized void updateMessage(){
		
		if(remoteViews==null) return;
		if(contactId==-1){
			remoteViews.setTextViewText(R.id.BefMsgRecord, "");
			remoteViews.setTextViewText(R.id.BefMessage, "");
			return;
		}
		
		SharedPreferences pref = context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
		boolean disp = pref.getBoolean("pref_msgdisplay", true);
		
		if(disp==true){
			showRecentMsg();
		}
		else{
			remoteViews.setTextViewText(R.id.BefMsgRecord, "");
			remoteViews.setTextViewText(R.id.BefMessage, context.getString(R.string.msgdisabled));
			return;
		}
	}
	
	/**
	 * Chooses the sub-message with "pref_day_submsg_display": "value1", also the default, shows a
	 * special day; any other value shows a biorhythm line and ignores nextId.
	 */
	public final synchronized void updateSubMessage(int nextId){
		SharedPreferences pref = context.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
		String subMessageDisplay = pref.getString("pref_day_submsg_display", "value1");
		
		if(subMessageDisplay.equals("value1")){
			updateLoveday(nextId);
		}
		else{
			updateBio();
		}
	}
	
	
	/**
	 * Shows the latest stored message for phoneNumber with a source icon and an age text, and sets
	 * callStatus from that age. The mood starts at 1, so a missing message, an unlinked messenger
	 * or a message from another day leaves it at 1.
	 */
	public void showRecentMsg(){
		String message =null;
		if(remoteViews==null)
			return;
		Long regDate = (long)-1;
		Long msgType = (long)-1;
		callStatus = 1; // angry face
		
		MyDarlingCommon.log("updateRecentMsg:" + phoneNumber);
		Cursor c = context.getContentResolver().query(MyDarlingProvider_Msg.CONTENT_URI, messageColumns, 
				"phonenumber", new String [] {phoneNumber}, null);
		
		try {
			if(c!=null && c.moveToFirst()){
				message = c.getString(0);
				regDate = c.getLong(1);
				msgType = c.getLong(2);
			} 
		} finally {
			if (c != null)
				c.close();
		}
		
		Calendar currentCalendar = Calendar.getInstance();
		Calendar regCalendar = Calendar.getInstance();
		
        if(message==null || regDate==-1){ // 관련 메시지 X
        	remoteViews.setTextViewText(R.id.BefMsgRecord, "");
        	remoteViews.setTextViewText(R.id.BefMessage, context.getString(R.string.preloadmsg));
        }
        else{
        	
        	// With a stored message but no linked messenger, a warning replaces the message and
        	// the method returns before any mood change.
        	if(MyDarlingCommon.isMessengerLinked(context)==false){
        		remoteViews.setTextViewText(R.id.BefMsgRecord, "");
            	remoteViews.setTextViewText(R.id.BefMessage, context.getString(R.string.messenger_unlinked_warning));
            	return;
        	}
        	
        	// Each type code 1001 to 1006 picks its own log icon; any other value, including the
        	// default 1000, shows the SMS icon.
        	if(msgType==1001)
				remoteViews.setImageViewResource(R.id.ImageView05, R.drawable.widget_log_kakao);
			else if(msgType==1002)
				remoteViews.setImageViewResource(R.id.ImageView05, R.drawable.widget_log_line);
			else if(msgType==1004)
				remoteViews.setImageViewResource(R.id.ImageView05, R.drawable.widget_log_wechat);
			else if(msgType==1003)
				remoteViews.setImageViewResource(R.id.ImageView05, R.drawable.widget_log_whatsapp);
			else if(msgType==1005)
				remoteViews.setImageViewResource(R.id.ImageView05, R.drawable.widget_log_facebook);
			else if(msgType==1006)
				remoteViews.setImageViewResource(R.id.ImageView05, R.drawable.widget_log_skype);
			else
				remoteViews.setImageViewResource(R.id.ImageView05, R.drawable.widget_log_sms);
        	
        	String before = context.getString(R.string.received);
        	
        	regCalendar.setTimeInMillis(regDate);
        	// Within the same year the age of the last message is measured by day-of-year. A message
        	// from an earlier year takes the elapsed-time branch below.
        	Long result = (long) (currentCalendar.get(Calendar.DAY_OF_YEAR)-regCalendar.get(Calendar.DAY_OF_YEAR));
        	if(currentCalendar.get(Calendar.YEAR)!=regCalendar.get(Calendar.YEAR)) result = (long)-1;
        	// For a message from today, the age is counted in whole clock hours; a message
        	// received at 9 and read at 12 gives "3" hours.
        	if(result==0){
        		result = (long)(currentCalendar.get(Calendar.HOUR_OF_DAY)-regCalendar.get(Calendar.HOUR_OF_DAY));
        		if(result<1){
        			remoteViews.setTextViewText(R.id.BefMsgRecord, context.getString(R.string.justbefore) + before);
        		}
        		else{
        			remoteViews.setTextViewText(R.id.BefMsgRecord, result + context.getString(R.string.beforehour) + before);
        		}
        		
        		// Under 2 hours sets the mood to happy (2), 2 to 4 hours to normal (0), and 5 or
        		// more leaves it angry (1).
        		if(result<2){
        			callStatus = 2; // happy status
        		}
        		else{
        			if(callStatus!=2){
        				if(result<5){
                			callStatus = 0; // normal status
                		}
        			}
        		}
        	}
        	else if(result<0){
        		// Messages from an earlier year fall here; elapsed milliseconds are divided into
        		// whole days.
        		result = (long)((currentCalendar.getTimeInMillis()-regCalendar.getTimeInMillis()));
        		remoteViews.setTextViewText(R.id.BefMsgRecord, (int)(result/(24*60*60*1000)) + context.getString(R.string.beforeday) + before);
        	}
        	else{
        		// Same year but an earlier day: the day-of-year difference is shown as days.
        		remoteViews.setTextViewText(R.id.BefMsgRecord, result.intValue() + context.getString(R.string.beforeday) + before);
        	}
        	
        	remoteViews.setTextViewText(R.id.BefMessage, message);
        }
	}
	
	/**
	 * Redraws every text section and rebinds the clicks but neither the background, the picture
	 * nor the push; remoteViews must already exist because there is no null check here.
	 */
	public final void refreshWidget(){
		
		MyDarlingCommon.log("updateLast");
		
		updateName();
		updateBirthday();
		updateAnniversary();
		// Steps back over the increment updateLoveday made, so the same special day stays on
		// screen after a redraw.
		if(lovedayIndex>0){
			lovedayIndex--;
		}
		updateSubMessage(lovedayIndex);
		updateMessage();
		remoteViews.setInt(R.id.ImageView09, "setAlpha", 200);
		
		bindClickIntents();
		
	}
	
	/**
	 * Builds roundedPicture by drawing an opaque rounded rectangle and then the source bitmap with
	 * SRC_IN, which keeps source pixels only where the rectangle was drawn; the paint colour
	 * matters only for its alpha. The radius treats pixels as dips, and the source bitmap is
	 * recycled, so callers must not use it afterwards.
	 */
	public void setRoundedCornerBitmap(Context context, Bitmap bitmap, int pixels) {
       
		roundedPicture = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundedPicture);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = convertDipsToPixels(context, pixels);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
	}
	
	/**
	 * Sends the current remoteViews to the widget stored in appWidgetId; any exception from the
	 * manager is caught and the update is dropped.
	 */
	public final synchronized void pushUpdate(){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		try{
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
		catch(Exception e){}
	}
}
