/*
 * Builds and refreshes a home-screen app widget for one partner contact: name, days until the
 * birthday (solar or lunar), days since the first meeting with a yearly anniversary countdown, a
 * rotating "love day" or biorhythm line, a rotating photo and a themed background. onUpdate and
 * the allupdatewidget action turn each widget id into an updatewidget42 broadcast, and that action
 * posts a WidgetUpdateRunnable to the handler. The update methods write into the public
 * remoteViews field, several of them returning early when it is null, and pushWidgetUpdate hands
 * it to AppWidgetManager. Button taps come back as broadcasts to this same class, and onReceive
 * reloads the stored phone number before calling, texting or opening screens. Every helper
 * dereferences context, so onReceive must set it before anything else runs, and the shared fields
 * are guarded by synchronizing on the provider instance.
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
import android.provider.ContactsContract;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;
import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;

import unnamed.ActivityOptionsHelper;

/**
 * Instance fields hold the state of one update pass; the picture and love-day indexes are also
 * carried in the refresh button's intent extras, so a later delivery can continue the rotation
 * from where it stopped.
 */
public class MyDarlingWidgetAggregatorProvider_Lite extends AppWidgetProvider {
	public Handler handler = null;
	/**
	 * Taken from EXTRA_APPWIDGET_ID in onReceive, or INVALID_APPWIDGET_ID when the intent has
	 * none; it is both the widget targeted by pushWidgetUpdate and the request code of every
	 * button PendingIntent.
	 */
	public int appWidgetId;
	public RemoteViews remoteViews = null;
	public String phoneNumber = null;
	public String name = null;
	/**
	 * Epoch milliseconds read from columns 2 and 3 of the main provider row; -1 means no row was
	 * loaded, and updateAll then shows the calerrors text.
	 */
	public Long birthday = -1L, anniversary = -1L;
	/**
	 * Stays -1 when the stored number is empty or the contacts lookup finds no match; updateAll
	 * treats -1 as an unknown contact.
	 */
	public int contactId = -1;
	/**
	 * Set only from an external theme's drawable in loadBackground; once set it is reused by later
	 * loadBackground calls on the same instance.
	 */
	public Bitmap backgroundBitmap = null;
	/**
	 * Owned by this instance: updatePicture recycles the previous bitmap before
	 * setRoundedCornerBitmap replaces it.
	 */
	public Bitmap roundedBitmap = null;
	/**
	 * Static so that it outlives the instance that filled it; it holds column 0 of the last shown
	 * love-day row and is sent as "dayID" when the sub-message is tapped.
	 */
	public static int currentDayId = -1;
	/**
	 * Cursor position of the next photo; updatePicture keeps it in the range 0 to 2.
	 */
	public int currentPicIndex = -1;
	/**
	 * Cursor position in the love-day table; it is advanced by one after each display and wrapped
	 * to 0 on the next call if it runs past the row count.
	 */
	public int currentLoveDayIndex = -1;
	
	/**
	 * Assigned at the top of onReceive; every method below reads it, so none of them may run
	 * before a broadcast has arrived.
	 */
	public Context context;
	
	public MyDarlingWidgetAggregatorProvider_Lite() {
		// A Handler built with no argument is bound to the Looper of the constructing thread, so
		// runnables posted in onReceive run on that thread after onReceive returns.
		handler = new Handler();
	}
	
	/**
	 * Reads the first row of the main provider with a null projection, so columns 1 to 3 are taken
	 * by position, and then resolves the number to a contact id.
	 */
	public final synchronized void loadMainData() {
		//기본 메인 정보 가져오기(전화번호, 생일)
		Cursor c = context.getContentResolver().query(MyDarlingProvider_Main.CONTENT_URI, null, null, null, null);			
				
		// Reset first so that a null or empty cursor leaves the "not loaded" values rather than
		// data from an earlier call.
		phoneNumber = null;
		birthday = -1L;
		anniversary = -1L; 
		contactId = -1;
		if(c != null) {
			try {
				if(c.moveToFirst()) {						
					phoneNumber = c.getString(1);
					birthday = c.getLong(2);
					anniversary = c.getLong(3);
					
					// An empty number skips the lookup and leaves contactId at -1, which updateAll
					// shows as the unknowncontacts text.
					if(!phoneNumber.equals("")) 
						contactId = getContactId(phoneNumber);
				}
			} finally {
				// Closed in finally so that the cursor is released even if a column read or the
				// contact lookup throws.
				c.close();
			}
		}
	}
	
	/**
	 * Three blocks, each synchronized on p, fill the name, the birthday countdown and the
	 * anniversary texts; then the background and the button intents are set. With a KR locale and
	 * no stored privacy check, the privacy screen is launched instead of the three text blocks,
	 * but the background and the buttons are still set.
	 */
	public static void updateAll(MyDarlingWidgetAggregatorProvider_Lite p) {
		MyDarlingCommon.log("updateAll!");
		
		/**
		 * UPDATE_PRIVACY
		 */
		SharedPreferences myPrefs = p.context.getSharedPreferences("org.cybemex.MyDarling_preferences", p.context.MODE_PRIVATE);

		// Upper-cased with Locale.US so that the comparison does not depend on locale-specific
		// case rules of the device language.
		if(p.context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US).contains("KR")
				&& !myPrefs.getBoolean("pref_privacy_check", false)) {
			Intent i = new Intent(p.context, MyDarlingPrivacyDetail.class);
			i.putExtra("mode", 0);
		    // A broadcast receiver's context is not an Activity, so starting an activity from it
		    // needs FLAG_ACTIVITY_NEW_TASK.
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    p.context.startActivity(i);
		} else {
			//이름 위젯에 넣기
			synchronized(p) {
				if(p.remoteViews != null) {
					// -1 covers both an empty stored number and a number with no matching contact.
					if(p.contactId == -1) {
						p.remoteViews.setTextViewText(R.id.BefName, p.context.getString(R.string.unknowncontacts));
						
						/**
						 * 현재 메인화면이 게시되어 있지 않다면 게시
						 */
						ActivityManager mngr = (ActivityManager)p.context.getSystemService(p.context.ACTIVITY_SERVICE);
						List < ActivityManager.RunningTaskInfo > taskList = null;
						try {
							taskList = mngr.getRunningTasks(1); //API 21부터 deprecated
							// Reads the top activity of the most recent task; an empty list makes
							// get(0) throw, and the generic catch below swallows that.
							ComponentName comp = taskList.get(0).topActivity; 
							String topName = comp.getClassName();
							// The dialog is shown only when neither the main screen nor the dialog
							// itself is on top, so that repeated updates do not stack dialogs over
							// those screens.
							if(topName != null && !topName.equals("org.cybemex.MyDarling.MyDarlingMain") && !topName.equals("org.cybemex.MyDarling.DialogActivity") ){								
								Intent intent = new Intent(p.context, DialogActivity.class);
							    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							    intent.putExtra("type", "unknowncontact");
							    
							    Bundle options = ActivityOptions.makeBasic().toBundle();

					            // Only when SDK_INT is exactly 34 are the basic options swapped
					            // for the ones returned by ActivityOptionsHelper.
					            if ( Build.VERSION.SDK_INT == 34 ) {
					                options = ActivityOptionsHelper.adjustForApi34( ActivityOptions.makeBasic() ).toBundle();
					            }
							    
							    // Started through a one-shot, immutable PendingIntent with request
							    // code 0 and the options bundle, rather than by a direct
							    // startActivity call.
							    PendingIntent pendingIntent = PendingIntent.getActivity(p.context, 0, intent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_IMMUTABLE, options);
								
								// A CanceledException from send, like a SecurityException from
								// getRunningTasks, ends in the empty catch blocks below, and the
								// update carries on.
								pendingIntent.send();
							}
						} catch (SecurityException e) {
						} catch (Exception e) {						
						}
					}
					else {
						Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, p.contactId);
						// Asks only for DISPLAY_NAME of the contact row that matches contactId.
						Cursor c = p.context.getContentResolver().query(uri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
						String name = null;
						if(c != null) {
							try {
								if(c.moveToFirst())
									name = c.getString(0);
							} finally {
								c.close();
							}
						}
					    
					    // The name is null when the contact row is gone or has no display name;
					    // the widget then shows unknowncontacts and p.name is cleared.
					    if(name == null) {
							p.remoteViews.setTextViewText(R.id.BefName, p.context.getResources().getString(R.string.unknowncontacts));
							
							p.name = name;
						}
					    else {
							p.remoteViews.setTextViewText(R.id.BefName, name);
							
							p.name = name;
					    }
					}
				}
			}	
			
			
			//생일 위젯에 넣기
			synchronized(p) {
				Calendar calTarget, cal = Calendar.getInstance();
				Long count = 0L;
				
				if(p.remoteViews != null) {
					if(p.birthday == -1) {
						p.remoteViews.setTextViewText(R.id.BefBirthday, p.context.getResources().getString(R.string.calerrors));
					}
					else {
						// Pins "now" to 12:12:12.000 so that the whole-day divisions below do not
						// depend on the hour at which the update runs.
						cal.set(Calendar.HOUR_OF_DAY,12);
						cal.set(Calendar.MINUTE,12);
						cal.set(Calendar.SECOND,12);
						cal.set(Calendar.MILLISECOND, 0);
						calTarget = Calendar.getInstance();
						calTarget.setTimeInMillis(p.birthday);
						// Starts from the stored birthday's month and day in the current year; for
						// lunar birthdays these are read as lunar month and day.
						calTarget.set(Calendar.YEAR, cal.get(Calendar.YEAR));

						boolean isLunar = p.context.getSharedPreferences("MyDarlingSharedPref_READABLE", p.context.MODE_PRIVATE).getBoolean("IsLunarBirthday", false);
						LunarSolarConverter lc;
						
						//음력 생일로부터 양력 날짜 뽑아내기 
						if(isLunar) {
							lc = new LunarSolarConverter();
							// lc.get(0), get(1) and get(2) hold the converted solar year, 1-based
							// month and day, which is why the month is reduced by one before it is
							// set on a Calendar.
							lc.countToDateForSolar(lc.countLunarDay(calTarget.get(Calendar.YEAR), 
									calTarget.get(Calendar.MONTH)+1, 
									calTarget.get(Calendar.DAY_OF_MONTH), 
									lc.checkYunYear(calTarget.get(Calendar.YEAR))));
							
							//변환된 양력 날짜가 다음 해로 넘어갔을 때
							if(lc.get(0) > calTarget.get(Calendar.YEAR)) {
								lc = new LunarSolarConverter();
								lc.countToDateForSolar(lc.countLunarDay(calTarget.get(Calendar.YEAR)-1, 
										calTarget.get(Calendar.MONTH)+1, 
										calTarget.get(Calendar.DAY_OF_MONTH), 
										lc.checkYunYear(calTarget.get(Calendar.YEAR)-1)));
								
								Calendar tmp = Calendar.getInstance();
								tmp.set(Calendar.YEAR, lc.get(0));
								tmp.set(Calendar.MONTH, lc.get(1)-1);
								tmp.set(Calendar.DAY_OF_MONTH, lc.get(2));
								tmp.set(Calendar.HOUR_OF_DAY, 12);
								tmp.set(Calendar.MINUTE, 12);
						        tmp.set(Calendar.SECOND, 12);
								tmp.set(Calendar.MILLISECOND, 0);
								
								//만약 올해생일이 현재날짜 이전일 때
								if(tmp.getTimeInMillis() < cal.getTimeInMillis()) {
									lc = new LunarSolarConverter();
									lc.countToDateForSolar(lc.countLunarDay(calTarget.get(Calendar.YEAR), 
											calTarget.get(Calendar.MONTH)+1, 
											calTarget.get(Calendar.DAY_OF_MONTH), 
											lc.checkYunYear(calTarget.get(Calendar.YEAR))));
								}
							}
							
							//와서 등록된 캘린더 객체에 덮어씌우기 
							calTarget.set(Calendar.YEAR, lc.get(0));
							calTarget.set(Calendar.MONTH, lc.get(1)-1);
							calTarget.set(Calendar.DAY_OF_MONTH, lc.get(2));
							calTarget.set(Calendar.HOUR_OF_DAY, 12);
						}

						
						// If the chosen day has passed, the solar month and day of the stored
						// birthday are tried in the current year; if that has also passed, the
						// target moves one year ahead, either directly for solar or by converting
						// the next lunar year.
						if(cal.getTimeInMillis() > calTarget.getTimeInMillis()) {
							calTarget = Calendar.getInstance();
							calTarget.setTimeInMillis(p.birthday);
							calTarget.set(Calendar.YEAR, cal.get(Calendar.YEAR));
							calTarget.set(Calendar.HOUR_OF_DAY, 12);
							if(cal.getTimeInMillis() > calTarget.getTimeInMillis()) {
								if(!isLunar) {
									calTarget.set(Calendar.YEAR, cal.get(Calendar.YEAR)+1);
								} else {
									lc = new LunarSolarConverter();
									lc.countToDateForSolar(lc.countLunarDay(calTarget.get(Calendar.YEAR) + 1 , 
											calTarget.get(Calendar.MONTH)+1, 
											calTarget.get(Calendar.DAY_OF_MONTH), 
											lc.checkYunYear(calTarget.get(Calendar.YEAR) + 1)));
									//와서 등록된 캘린더 객체에 덮어씌우기 
									calTarget.set(Calendar.YEAR, lc.get(0));
									calTarget.set(Calendar.MONTH, lc.get(1)-1);
									calTarget.set(Calendar.DAY_OF_MONTH, lc.get(2));
								}
							}
						}

						// Long division truncates toward zero, so a 36-hour gap gives 1; a result
						// of 0 selects the todaybirthday text instead of a day count.
						count = (calTarget.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24);

						
						if(count == 0) p.remoteViews.setTextViewText(R.id.BefBirthday, p.context.getString(R.string.todaybirthday));
						else p.remoteViews.setTextViewText(R.id.BefBirthday, count + p.context.getString(R.string.daysbefore));
					}
				}
			}

			
			//만남 위젯에 넣기
			synchronized(p) {
				Calendar calTarget, cal = Calendar.getInstance();
				Long countTemp, count = 0L;
				
				if(p.remoteViews != null) {
					if(p.anniversary == -1) {
						p.remoteViews.setTextViewText(R.id.BefAnniversary, p.context.getString(R.string.calerrors));
						p.remoteViews.setTextViewText(R.id.BefYearsCount, p.context.getString(R.string.calerrors));
					}
					else {
						// The same noon pinning as above, so that the day counts for two updates
						// on the same day agree.
						cal.set(Calendar.HOUR_OF_DAY, 12);
						cal.set(Calendar.MINUTE, 12);
						cal.set(Calendar.SECOND, 12);
						cal.set(Calendar.MILLISECOND, 0);
						count = cal.getTimeInMillis() - p.anniversary;
						// Adding 1.5 before truncating rounds to the nearest day and counts the
						// meeting day as day 1: a gap of exactly 10 days gives 11.5, which
						// truncates to 11, and a meeting earlier today gives 1, which selects
						// firstmet. A date one day ahead gives 0.5, which truncates to 0 and falls
						// to calerrors.
						countTemp = (long) (((double)count / 86400000d) + 1.5);
			
				
						if(countTemp == 1) {
							p.remoteViews.setTextViewText(R.id.BefAnniversary, p.context.getString(R.string.firstmet));
							p.remoteViews.setTextViewText(R.id.BefYearsCount, "");
						}
						else {
							if(countTemp > 1) {
								myPrefs = p.context.getSharedPreferences("MyDarlingSharedPref_READABLE", p.context.MODE_PRIVATE);
						        int anniverSetVal = myPrefs.getInt("anniverSetVal", -1);
						        
						        // A stored value of 1 subtracts one, so exactly 10 days after the
						        // meeting the widget reads 10 instead of 11; -1 or any other value
						        // leaves the count unchanged.
						        if(anniverSetVal != -1)
						        	if(anniverSetVal == 1)
						        		countTemp -= 1;
						        
								p.remoteViews.setTextViewText(R.id.BefAnniversary, countTemp + p.context.getString(R.string.days));
							}
							else {
								p.remoteViews.setTextViewText(R.id.BefAnniversary, p.context.getString(R.string.calerrors));
							}
							calTarget = Calendar.getInstance();
							calTarget.setTimeInMillis(p.anniversary);
							
							Long coupleCountTarget = calTarget.getTimeInMillis();
							Long coupleCountNow = cal.getTimeInMillis();
							// Whole calendar years between the meeting and now; a negative value
							// means the meeting date is in a later year, and the error text is
							// shown.
							Long peopleCount = (long) (cal.get(Calendar.YEAR) - calTarget.get(Calendar.YEAR));

							if(peopleCount < 0) {
								p.remoteViews.setTextViewText(R.id.BefYearsCount, p.context.getResources().getString(R.string.calerrors));
							}
							else {
								// Moves the target to this year's anniversary, or to next year's
								// if that has passed, raising the year count by one. For example,
								// a meeting in year Y with an anniversary that already passed in
								// Y+2 gives a year count of 3 and the days until the anniversary
								// in Y+3.
								if(coupleCountNow > coupleCountTarget) {
									calTarget.set(Calendar.YEAR, cal.get(Calendar.YEAR));
									calTarget.set(Calendar.HOUR_OF_DAY, 12);
									if(coupleCountNow > calTarget.getTimeInMillis()) {
										calTarget.set(Calendar.YEAR, cal.get(Calendar.YEAR)+1);
										peopleCount++;
									}
									coupleCountTarget = calTarget.getTimeInMillis();
								}
								// Truncating days until the next anniversary; 0 selects the
								// todayis wording.
								count = (coupleCountTarget - coupleCountNow) / (1000 * 60 * 60 * 24);
								if(count == 0) p.remoteViews.setTextViewText(R.id.BefYearsCount, p.context.getString(R.string.todayis) + peopleCount + p.context.getString(R.string.yearscount) + (char) 0x2665);
								else p.remoteViews.setTextViewText(R.id.BefYearsCount, peopleCount + p.context.getString(R.string.yearscount) + count + p.context.getString(R.string.beforeday));
							}
						}
					}
				}
			}
		}
			
		// Runs outside the privacy branch, so the background is set even when the text fields were
		// skipped.
		p.loadBackground();	
		
		// Each button broadcasts its own action back to this class. Intents that differ only in
		// action are still distinct PendingIntents, so they can all share appWidgetId as the
		// request code, while different widgets do not overwrite one another. FLAG_UPDATE_CURRENT
		// replaces the extras of an existing match.
		synchronized(p) {
			//전화 버튼.
			Intent intentTemp = new Intent(p.context, MyDarlingWidgetAggregatorProvider_Lite.class);
			intentTemp.setAction("org.cybemex.MyDaring.actioncall42");
			
			PendingIntent pendingTemp = PendingIntent.getBroadcast(p.context, p.appWidgetId, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			p.remoteViews.setOnClickPendingIntent(R.id.ButtonCall, pendingTemp);
	
			//문자 버튼
			intentTemp = new Intent(p.context, MyDarlingWidgetAggregatorProvider_Lite.class);
			intentTemp.setAction("org.cybemex.MyDaring.actionmsg42");
			
			pendingTemp = PendingIntent.getBroadcast(p.context, p.appWidgetId, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			p.remoteViews.setOnClickPendingIntent(R.id.ButtonMsg, pendingTemp);
	
			//설정 버튼
			intentTemp = new Intent(p.context, MyDarlingWidgetAggregatorProvider_Lite.class);
			intentTemp.setAction("org.cybemex.MyDaring.actionsetting42");
			
			pendingTemp = PendingIntent.getBroadcast(p.context, p.appWidgetId, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			p.remoteViews.setOnClickPendingIntent(R.id.ButtonSetting, pendingTemp);
	
			//새로고침 버튼
			intentTemp = new Intent(p.context, MyDarlingWidgetAggregatorProvider_Lite.class);
			intentTemp.setAction("org.cybemex.MyDaring.updatewidgetonrefresh42");
			// Only the refresh intent carries the widget id and the rotation indexes; the other
			// actions reach onReceive with appWidgetId set to INVALID_APPWIDGET_ID.
			intentTemp.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, p.appWidgetId);
			// The int extras copy the field values at this moment; later changes to the fields do
			// not alter what the refresh button sends.
			intentTemp.putExtra("org.cybemex.MyDarling.extracurrentpic", p.currentPicIndex);
			intentTemp.putExtra("org.cybemex.MyDarling.extracurrentloveday", p.currentLoveDayIndex);
			pendingTemp = PendingIntent.getBroadcast(p.context, p.appWidgetId, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			p.remoteViews.setOnClickPendingIntent(R.id.ButtonRefresh, pendingTemp);
	
			
			//연애 버튼
			intentTemp = new Intent(p.context, MyDarlingWidgetAggregatorProvider_Lite.class);
			intentTemp.setAction("org.cybemex.MyDaring.actiontool42");
			
			pendingTemp = PendingIntent.getBroadcast(p.context, p.appWidgetId, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			p.remoteViews.setOnClickPendingIntent(R.id.ButtonLove, pendingTemp);
			
			//이미지
	        intentTemp =  new Intent(p.context, MyDarlingWidgetAggregatorProvider_Lite.class);
	        intentTemp.setAction("org.cybemex.MyDaring.pic42");
	        
	        pendingTemp = PendingIntent.getBroadcast(p.context, p.appWidgetId, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	        p.remoteViews.setOnClickPendingIntent(R.id.BefPicture, pendingTemp);
			
	        //정보
	        intentTemp =  new Intent(p.context, MyDarlingWidgetAggregatorProvider_Lite.class);
	        intentTemp.setAction("org.cybemex.MyDaring.info42");
	        
	        pendingTemp = PendingIntent.getBroadcast(p.context, p.appWidgetId, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	        p.remoteViews.setOnClickPendingIntent(R.id.LinearLayoutInfo, pendingTemp);
	        
	        //일수 문구
	        intentTemp =  new Intent(p.context, MyDarlingWidgetAggregatorProvider_Lite.class);
	        intentTemp.setAction("org.cybemex.MyDaring.submsg42");
	        
	        pendingTemp = PendingIntent.getBroadcast(p.context, p.appWidgetId, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	        p.remoteViews.setOnClickPendingIntent(R.id.LinearLayoutSubMsg, pendingTemp);
		}
	}
	
	/**
	 * The display preference picks the sub-message: the default "value1" shows a love-day row, and
	 * any other value shows a biorhythm line. Locking on p here nests safely with the synchronized
	 * updateLoveDayMessage, because Java monitors are reentrant.
	 */
	public static void updateDaySubMessage(MyDarlingWidgetAggregatorProvider_Lite p, int currentLoveDayIndex) {
		synchronized(p) {
			SharedPreferences myPrefs = p.context.getSharedPreferences("org.cybemex.MyDarling_preferences", p.context.MODE_PRIVATE);			
			if(myPrefs.getString("pref_day_submsg_display", "value1").equals("value1"))
				p.updateLoveDayMessage(currentLoveDayIndex);
			else
				p.updateBioMessage();
		}
	}
	
	/**
	 * Not synchronized itself; updateDaySubMessage calls it inside synchronized(p). It hides the
	 * day-count view because biorhythm lines have no D-count.
	 */
	public final void updateBioMessage() {
		if(remoteViews == null) 
			return;
		
		remoteViews.setViewVisibility(R.id.BefDaycount, View.GONE);
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY,12);
		cal.set(Calendar.MINUTE,12);
		cal.set(Calendar.SECOND,12);
		cal.set(Calendar.MILLISECOND, 0);
		
		int dayofmonth = cal.get(Calendar.DAY_OF_MONTH);
		// Each of the three components is judged only by its sign: a negative value selects the
		// bad array, and zero or more selects the good one.
		int[] ppepkp = MyDarlingCommon.getBio(cal.getTimeInMillis(), birthday);

		boolean ppgood = ppepkp[0] < 0 ? false : true;
		boolean epgood = ppepkp[1] < 0 ? false : true;
		boolean kpgood = ppepkp[2] < 0 ? false : true;	
		String bioMsg = "";
			
		
		// The day of the month chooses both the component and the line: on the 14th, 14 % 3 = 2
		// selects the kp arrays, and with 5 entries the index is 14 % 5 = 4.
		switch(dayofmonth % 3) {
			case 0: {
				if(ppgood) {
					String[] bio = context.getResources().getStringArray(R.array.bio_pp_good);
					
					// Every one of these arrays must have at least one entry, since a modulo by a
					// zero length throws ArithmeticException.
					bioMsg = bio[dayofmonth % bio.length];
				} else {
					String[] bio = context.getResources().getStringArray(R.array.bio_pp_bad);
					
					bioMsg = bio[dayofmonth % bio.length];
				}
				break;
			}
			case 1: {
				if(epgood) {
					String[] bio = context.getResources().getStringArray(R.array.bio_ep_good);
					
					bioMsg = bio[dayofmonth % bio.length];
				} else {
					String[] bio = context.getResources().getStringArray(R.array.bio_ep_bad);
					
					bioMsg = bio[dayofmonth % bio.length];
				}
				break;
			}
			case 2: {
				if(kpgood) {
					String[] bio = context.getResources().getStringArray(R.array.bio_kp_good);
					
					bioMsg = bio[dayofmonth % bio.length];
				} else {
					String[] bio = context.getResources().getStringArray(R.array.bio_kp_bad);
					
					bioMsg = bio[dayofmonth % bio.length];
				}
				break;
			}
		}

		remoteViews.setTextViewText(R.id.BefDaytext, bioMsg);
	}

	
	/**
	 * Shows one row of the Day provider as a D-count plus text. An index of -1 picks a random row,
	 * an index at or past the row count restarts at 0, and the index is advanced after the row is
	 * shown; with 3 rows, showing index 2 leaves 3, and the next call wraps to 0.
	 */
	public final synchronized void updateLoveDayMessage(int currentLoveDayIndex) {
		if(remoteViews == null) 
			return;
		
		remoteViews.setViewVisibility(R.id.BefDaycount, View.VISIBLE);
		
		SharedPreferences myPrefs = context.getSharedPreferences("org.cybemex.MyDarling_preferences", context.MODE_PRIVATE);			
		Cursor c = context.getContentResolver().query(MyDarlingProvider_Day.CONTENT_URI, null, null, null, null);
		// With no rows, the placeholder count and the default text are shown; the index is still
		// incremented at the end.
		if(c == null || c.getCount() == 0) {
			remoteViews.setTextViewText(R.id.BefDaycount, "D-?");
			remoteViews.setTextViewText(R.id.BefDaytext, context.getString(R.string.loveday_default));
		} else {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY,12);
			cal.set(Calendar.MINUTE,12);
			cal.set(Calendar.SECOND,12);
			cal.set(Calendar.MILLISECOND, 0);
			
			if(currentLoveDayIndex == -1)
				this.currentLoveDayIndex = (int) (Math.random() * (int)c.getCount());
			else {
				if(c.getCount() <= currentLoveDayIndex)
					this.currentLoveDayIndex = 0;
				else
					this.currentLoveDayIndex = currentLoveDayIndex;
			}
			
			c.moveToPosition(this.currentLoveDayIndex);
			// With a null projection the columns are positional: 0 is the row id, 1 the text, 3
			// the date in milliseconds, and 5 and 6 choose how the date is counted.
			currentDayId = c.getInt(0);
			
			Calendar calTemp = Calendar.getInstance();
			calTemp.setTimeInMillis(c.getLong(3));

			// When column 6 is 1 the date is counted down; a column 5 of "3" first moves it into
			// the current year, and any date that has already passed is moved to the year after
			// the current one.
			if(c.getLong(6) == 1) {
				if(c.getString(5).equals("3")) {
					calTemp.set(Calendar.YEAR, cal.get(Calendar.YEAR));
				}
				
				calTemp.set(Calendar.HOUR_OF_DAY, 12);
				long countTarget= calTemp.getTimeInMillis();
				long countNow = cal.getTimeInMillis();
				if(countNow > countTarget) {
					calTemp.set(Calendar.HOUR_OF_DAY, 12);
					if(countNow  > calTemp.getTimeInMillis()) {
						calTemp.set(Calendar.YEAR, cal.get(Calendar.YEAR)+1);
					}
					countTarget = calTemp.getTimeInMillis();
				}
				// Truncating whole days until the target; 0 shows "D-day".
				long count = (countTarget - countNow) / (1000 * 60 * 60 * 24);
				
				if(count == 0) remoteViews.setTextViewText(R.id.BefDaycount, "D-day");
				else remoteViews.setTextViewText(R.id.BefDaycount, "D-" + count);
			} else {
				
				calTemp.set(Calendar.YEAR, cal.get(Calendar.YEAR));
				calTemp.set(Calendar.HOUR_OF_DAY, 12);
			
				// Counts days since the date, rounded by adding 0.5: 3.4 days gives 3.9, shown as
				// "D+3", while 0.4 days gives 0.9, which truncates to 0 and shows "D-day".
				long count = (long) (((double)(cal.getTimeInMillis() - c.getLong(3)) / 86400000d) + 0.5);
				if(count == 0) remoteViews.setTextViewText(R.id.BefDaycount, "D-day");
				else remoteViews.setTextViewText(R.id.BefDaycount, "D+" + count);
			}
			
			remoteViews.setTextViewText(R.id.BefDaytext, c.getString(1));
		}
		
		// Guarded because the empty-result branch can arrive here with a null cursor.
		if(c != null) c.close();
		
		this.currentLoveDayIndex++;
	}
	
	/**
	 * Picks a photo row by position (random 0 to 2 when the index is -1), decodes the blob in
	 * column 2, rounds its corners and shows it. The default contact picture is used when there
	 * are no rows, the position does not exist or the bytes do not decode; exceptions are
	 * swallowed and the cursor is always closed.
	 */
	public static void updatePicture(MyDarlingWidgetAggregatorProvider_Lite p, int indexPic) {
		synchronized(p) {
			if(p.remoteViews == null) 
				return;
			
			Cursor c = p.context.getContentResolver().query(MyDarlingProvider_Pic.CONTENT_URI, null, null, null, null);			
			if(indexPic == -1)
				p.currentPicIndex = (int) (Math.random() * 3);		
			else {
				p.currentPicIndex = indexPic;
			}
			
			try {
				if(c != null && c.moveToFirst()) {
					// moveToPosition returns false when the position is past the last row, for
					// example index 2 with only two stored photos.
					if(c.moveToPosition(p.currentPicIndex)) {
						byte[] pic = c.getBlob(2);
						// decodeByteArray returns null for bytes it cannot decode, which selects
						// the default picture below.
						Bitmap temp = BitmapFactory.decodeByteArray(pic, 0, pic.length);
					
						if(temp != null ) {
							// The old rounded bitmap is recycled before a new one is made;
							// setRoundedCornerBitmap in turn recycles temp once it has been drawn.
							if(p.roundedBitmap != null) {
								p.roundedBitmap.recycle();
								p.roundedBitmap = null;
							}
							p.setRoundedCornerBitmap(p.context, temp, 10);
							p.remoteViews.setImageViewBitmap(R.id.BefPicture, p.roundedBitmap);
						}
						else {
							p.remoteViews.setImageViewResource(R.id.BefPicture, R.drawable.ic_contact_picture);
						}
					}
					else {
						p.remoteViews.setImageViewResource(R.id.BefPicture, R.drawable.ic_contact_picture);
					}
				}
				else {
					p.remoteViews.setImageViewResource(R.id.BefPicture, R.drawable.ic_contact_picture);
				}
			} catch(Exception e) {
			} finally {	
				if(c != null) c.close();
			}
			
			
			// Advances the rotation, wrapping index 2 back to 0, so only the first three photo
			// rows are ever shown.
			p.currentPicIndex = (p.currentPicIndex + 1) % 3;
		}
	}
	
	/**
	 * Sends the assembled views to the widget in appWidgetId; any exception from the manager is
	 * ignored, and the widget keeps what it showed before.
	 */
	public static void pushWidgetUpdate(MyDarlingWidgetAggregatorProvider_Lite p) {
		synchronized(p) {
			AppWidgetManager manager = AppWidgetManager.getInstance(p.context);
			
			try {
				manager.updateAppWidget(p.appWidgetId, p.remoteViews);
			} catch(Exception e){}
		}
	}
	
	/**
	 * The theme key comes from "MyDarlingSharedPref": null selects built-in type 1, the two
	 * default keys select built-in drawables, and any other value is treated as a package name
	 * whose "widget_bg_lite" drawable is loaded. If that drawable cannot be found or loaded, type
	 * 1 is shown and the key is reset to defaultTheme1.
	 */
	public synchronized void loadBackground() {
    	SharedPreferences myPrefs = context.getSharedPreferences("MyDarlingSharedPref", context.MODE_PRIVATE);
		String themefromPref = myPrefs.getString("current_themepkg", null);
		myPrefs = context.getSharedPreferences("org.cybemex.MyDarling_preferences", context.MODE_PRIVATE);
		
		if(remoteViews == null)
			return;
		
		String themepkg;
    	Context themectx = null;
    	Resources res = null;
    	
    	//테마가 지정된 테마이면
		if(themefromPref != null) {
			//테마 키 가지고 오기
			themepkg = themefromPref;
			int resid = 0;
			//기본테마 타입 1
			if(themepkg.equals("defaultTheme1")) {
				remoteViews.setImageViewResource(R.id.BefLayoutBG, R.drawable.widget_bg03_t1_lite);
			}		
			//기본테마 타입 2
			else if(themepkg.equals("defaultTheme2")) {
				remoteViews.setImageViewResource(R.id.BefLayoutBG, R.drawable.widget_bg03_t2_lite);
			}
			//외부테마의 경우 그래픽 변경
			else {
				try {
					// Throws NameNotFoundException when no package has that name; themectx then
					// stays null, and resid stays 0.
					themectx = context.createPackageContext(themepkg, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(themectx != null) {				
					//그래픽 변경
					res = themectx.getResources();
					if(res != null)
						resid = res.getIdentifier("widget_bg_lite", "drawable", themepkg);
				}
				
				//해당 테마에서 지정된 이름으로 그래픽을 찾았으면
				if(resid != 0) {
					Drawable bg = null;
					
					try {
						// An OutOfMemoryError while loading a large theme drawable leaves bg null,
						// and the code falls back to the default background.
						bg = res.getDrawable(resid);		
					} catch(OutOfMemoryError e) {}
					
					if(bg != null)
						this.backgroundBitmap = MyDarlingCommon.toBitmap(bg);
				}
					
				if(backgroundBitmap != null) {
					remoteViews.setImageViewBitmap(R.id.BefLayoutBG, backgroundBitmap);
				} else {
					remoteViews.setImageViewResource(R.id.BefLayoutBG, R.drawable.widget_bg03_t1_lite);
					
					//기본 테마로 돌려놓기
					myPrefs = context.getSharedPreferences("MyDarlingSharedPref", context.MODE_PRIVATE);
					SharedPreferences.Editor ed = myPrefs.edit(); 
					ed.putString("current_themepkg", "defaultTheme1");
					// commit writes synchronously, so the next update reads defaultTheme1 and does
					// not try the missing package again.
					ed.commit();
				}
			}
		}
		//지정된 테마가 없으면
		else {
			remoteViews.setImageViewResource(R.id.BefLayoutBG, R.drawable.widget_bg03_t1_lite);
		}
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getPhoneNumber() {
		return this.phoneNumber;
	}
	
	public Long getAnniversary() {
		return this.anniversary;
	}
	
	public Long getBirthday() {
		return this.birthday;
	}
	
	public int getContactID() {
		return this.contactId;
	}
	
	public RemoteViews getRemoteViews() {
		return this.remoteViews;
	}
	
	/**
	 * Queries PhoneLookup for the number and returns the _ID of the first match; no match, a null
	 * cursor or any exception gives -1. Uri.encode keeps characters such as '+' or '#' from
	 * breaking the path segment.
	 */
	public int getContactId(String phone) {
	    Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
	    String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID };
	    
	    Cursor cur = null;

	    try {
			cur = context.getContentResolver().query(
			        lookupUri, mPhoneNumberProjection, null, null, null);
			
	        if(cur != null && cur.moveToFirst()) {
	        	int id = cur.getInt(0);
	            return id;
	        }
	    } catch(Exception e) {
	    } finally {
	    	if(cur != null)
	    		cur.close();
	    }

	    return -1;
	}	
	
	
	//img
	public byte[] getContactPhoto(long contactId) {
	    // Reads the PHOTO blob from the contact's photo sub-directory; it returns null when the
	    // query returns no cursor or the contact has no photo row.
	    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
	    Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
	    
	    Cursor c = context.getContentResolver().query(photoUri,
	         new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO},null, null, null);
	    if (c != null) {
	        try {
	        	if (c.moveToFirst()) {
	            	byte[] data = c.getBlob(0);
	            	return data;
	         	}
	     	}
	     	finally{
	        	c.close();
	     	}
	    }
	     
	    return null;
	}
	
	public void setRoundedCornerBitmap (Context context, Bitmap bitmap, int pixels) {
	    // The output has the same size as the input and is stored in roundedBitmap instead of
	    // being returned.
	    this.roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(),
	            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(this.roundedBitmap);

	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    
	    //make sure that our rounded corner is scaled appropriately
	    final float roundPx = convertDipsToPixels(context, pixels);

	    paint.setAntiAlias(true);
	    // Clears the canvas to transparent, so the areas outside the rounded rectangle stay
	    // transparent in the result.
	    canvas.drawARGB(0, 0, 0, 0);
	    // Only the mask's opaque alpha matters here; under SRC_IN its gray is replaced entirely by
	    // the photo's pixels.
	    paint.setColor(color);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    // SRC_IN keeps source pixels only where the mask is opaque, which clips the photo to the
	    // rounded rectangle.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    // The input is recycled here, so callers must not use it after this call.
	    bitmap.recycle();
	}
	
	/**
	 * The px argument is taken as dips: it is multiplied by the display density, and 0.5 is added
	 * before truncating, so 10 at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public static int convertDipsToPixels(final Context context, int px) {
		final int pixels = (int) ( (px) * context.getResources().getDisplayMetrics().density + 0.5f);

	    return pixels;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider_Lite: onReceive action:" + action);
		// Read before dispatch, because the update runnables and the button intents both depend on
		// it.
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);	
		this.context = context;
		
		// Sends one updatewidget42 broadcast per placed widget; setPackage makes each one an
		// explicit broadcast, which manifest receivers need on newer Android versions to receive
		// it.
		if("org.cybemex.MyDaring.allupdatewidget".equals(action)) {
			// update all AppWidgets.
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
			int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this.context, MyDarlingWidgetAggregatorProvider_Lite.class));
			for(int widgetId : allWidgetIds) {
				Intent i = new Intent();
				i.setAction("org.cybemex.MyDaring.updatewidget42");
				i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				i.setPackage("org.cybemex.MyDarling");
				this.context.sendBroadcast(i);
			}
		} else if(action.equals("org.cybemex.MyDaring.updatewidget42")) {
			// The update runs later on the handler's thread, after this onReceive call has
			// returned.
			handler.post(new WidgetUpdateRunnable(this));
		} else if(action.equals("org.cybemex.MyDaring.preparing42")) {
			Toast.makeText(context, R.string.now_preparing, Toast.LENGTH_SHORT).show();
		} else if(action.equals("org.cybemex.MyDaring.actioncall42")) {
			SharedPreferences myPrefs = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", this.context.MODE_PRIVATE);
	    	// Call mode: null, "enabled" or any unknown value dial directly, "disabled" only shows
	    	// a toast, and "selectable" opens the dialog with the number.
	    	String selectCall = myPrefs.getString("pref_call_select", null);
	    	PendingIntent pendingIntent;
			// This instance holds no contact data yet, so the stored number is reloaded before it
			// is used.
			loadMainData();
			// Returns before the vibration when the main table has no row.
			if(phoneNumber == null)
				return;

			MyDarlingCommon.log("call!!");
 
			try {
	    		if(selectCall == null) {
	    			MyDarlingCommon.updateHistory(this.context, 1, 0);
	    			Intent intentTemp = new Intent(Intent.ACTION_CALL);
			    	intentTemp.setData(Uri.parse("tel:" + phoneNumber));
			    	intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        // ACTION_CALL needs the CALL_PHONE permission; without it a SecurityException
			        // ends in the nopermission toast below.
			        this.context.startActivity(intentTemp);
	    		} 
	    		else if (selectCall.equals("enabled")) {
	    			MyDarlingCommon.updateHistory(this.context, 1, 0);
	    			Intent intentTemp = new Intent(Intent.ACTION_CALL);
			    	intentTemp.setData(Uri.parse("tel:" + phoneNumber));
			    	intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        this.context.startActivity(intentTemp);
			    }
	    		else if (selectCall.equals("disabled")) {
	    			Toast.makeText(context, R.string.now_callocked, Toast.LENGTH_SHORT).show();
			    }
	    		else if(selectCall.equals("selectable")) {
	    			Intent intentTemp = new Intent(this.context, DialogActivity.class);
	    			intentTemp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    			intentTemp.putExtra("type", "tocall");
	    			intentTemp.putExtra("number", phoneNumber);
	    			
				    Bundle options = ActivityOptions.makeBasic().toBundle();

			        if ( Build.VERSION.SDK_INT == 34 ) {
			            options = ActivityOptionsHelper.adjustForApi34( ActivityOptions.makeBasic() ).toBundle();
			        }
			    		    			
			    	pendingIntent = PendingIntent.getActivity(this.context, 0, intentTemp, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_IMMUTABLE, options);
			    	
			    	try {
			    		// Failures to deliver the one-shot intent are ignored.
			    		pendingIntent.send();
			    	} catch (Exception e) {
			    	}
	    		}
	    		else {
	    			MyDarlingCommon.updateHistory(this.context, 1, 0);
	    			Intent intentTemp = new Intent(Intent.ACTION_CALL);
			    	intentTemp.setData(Uri.parse("tel:" + phoneNumber));
			    	intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        this.context.startActivity(intentTemp);
	    		}
	    	} catch (SecurityException e) {
	    		Toast.makeText(context, R.string.nopermission, Toast.LENGTH_SHORT).show();
	    	}
	    	
	    	// Runs after every call mode, including the disabled toast.
	    	if(myPrefs.getBoolean("pref_key_vibrator", false)) {
        		MyDarlingCommon.playVibrator(this.context);
        	}
		} 
		//메시지 보내기. 일반문자와 같다.
		else if(action.equals("org.cybemex.MyDaring.actionmsg42")) {
			SharedPreferences myPrefs = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", this.context.MODE_PRIVATE);
    		
	    	loadMainData();
	    	if(phoneNumber == null)
	    		return;
	    	MyDarlingCommon.log("send msg!!");

    		// ACTION_SENDTO with an smsto URI opens a messaging app with the recipient filled in;
    		// nothing is sent by this code.
    		Intent intentTemp = new Intent(Intent.ACTION_SENDTO);
	    	intentTemp.setData(Uri.parse("smsto:" + phoneNumber));
	    	intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        this.context.startActivity(intentTemp);
	    	
	    	if(myPrefs.getBoolean("pref_key_vibrator", false)) {
        		MyDarlingCommon.playVibrator(this.context);
        	}
		}
		else if(action.equals("org.cybemex.MyDaring.actionsetting42")) {
			Intent intent2 = new Intent(this.context, MyDarlingSetting.class);
			// CLEAR_TASK together with NEW_TASK clears any existing task of the target activity,
			// so it always starts fresh.
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        this.context.startActivity(intent2);	
	        
	        SharedPreferences myPrefs = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", this.context.MODE_PRIVATE);	        
	        if(myPrefs.getBoolean("pref_key_vibrator", false)) {
        		MyDarlingCommon.playVibrator(this.context);
        	}
		}
		else if(action.equals("org.cybemex.MyDaring.actiontool42")) {
			Intent intent2 = new Intent(this.context, MyDarlingTool.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        this.context.startActivity(intent2);
	        
	        SharedPreferences myPrefs = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", this.context.MODE_PRIVATE);	        
	        if(myPrefs.getBoolean("pref_key_vibrator", false)) {
        		MyDarlingCommon.playVibrator(this.context);
        	}
		} 
		else if(action.equals("org.cybemex.MyDaring.pic42")) {
			Intent intent2 = new Intent(this.context, MyDarlingPic.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        this.context.startActivity(intent2);
	        
	        SharedPreferences myPrefs = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", this.context.MODE_PRIVATE);	        
	        if(myPrefs.getBoolean("pref_key_vibrator", false)) {
        		MyDarlingCommon.playVibrator(this.context);
        	}
		}
		else if(action.equals("org.cybemex.MyDaring.info42")) {
			Intent intent2 = new Intent(this.context, MyDarlingInfo.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        this.context.startActivity(intent2);
	        
	        SharedPreferences myPrefs = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", this.context.MODE_PRIVATE);	        
	        if(myPrefs.getBoolean("pref_key_vibrator", false)) {
        		MyDarlingCommon.playVibrator(this.context);
        	}
		} 
		else if(action.equals("org.cybemex.MyDaring.submsg42")) {
			SharedPreferences myPrefs = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", this.context.MODE_PRIVATE);			
			String target = myPrefs.getString("pref_day_submsg_display", "value1");
			
			// "value1" opens the love-day screen with the static currentDayId, which is -1 if no
			// row has been shown in this process; any other value opens the biorhythm screen with
			// no extra.
			Class<?> intentClass = target.equals("value1") ? MyDarlingLoveday.class : MyDarlingBio.class;
			Intent intent2 = new Intent(this.context, intentClass);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			if(target.equals("value1"))
				intent2.putExtra("dayID", currentDayId);
	        this.context.startActivity(intent2);
	        
	        myPrefs = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", this.context.MODE_PRIVATE);
	        if(myPrefs.getBoolean("pref_key_vibrator", false)) {
        		MyDarlingCommon.playVibrator(this.context);
        	}
		} 
		else if(action.equals("org.cybemex.MyDaring.updatewidgetonrefresh42")) {
			// Restores the rotation positions that the refresh button captured; a missing extra
			// gives -1, which makes the next update pick a random row and photo.
			currentPicIndex = intent.getIntExtra("org.cybemex.MyDarling.extracurrentpic", -1);
			currentLoveDayIndex = intent.getIntExtra("org.cybemex.MyDarling.extracurrentloveday", -1);
			handler.post(new WidgetUpdateRunnable(this));
			
			SharedPreferences myPrefs = this.context.getSharedPreferences("org.cybemex.MyDarling_preferences", this.context.MODE_PRIVATE);	        
	        if(myPrefs.getBoolean("pref_key_vibrator", false)) {
        		MyDarlingCommon.playVibrator(this.context);
        	}
		} 
		
		// The base class routes the standard widget broadcasts to onUpdate, onDeleted, onEnabled
		// and onDisabled.
		super.onReceive(context, intent);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider_Lite: onUpdate");
		
		int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			Intent myIntent = new Intent();
			myIntent.setAction("org.cybemex.MyDaring.updatewidget42");
			myIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);		
			myIntent.setPackage("org.cybemex.MyDarling");
			context.sendBroadcast(myIntent);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}	

	/**
	 * These three lifecycle callbacks only log and defer to the base class.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider_Lite: onDeleted");
		
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider_Lite: onDisabled");
		
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {		
		MyDarlingCommon.log("MyDarlingWidgetAggregatorProvider_Lite: onEnabled");
		
		super.onEnabled(context);
	}
	
	/**
	 * A full update in a fixed order: texts, background and buttons first, then the sub-message
	 * and the photo, and the push last, so that all changes reach the widget in a single
	 * updateAppWidget call. The rotation indexes are read from the enclosing instance, not from p.
	 */
	class UpdateAllTask implements Runnable {
		MyDarlingWidgetAggregatorProvider_Lite p;
		
		public UpdateAllTask(MyDarlingWidgetAggregatorProvider_Lite p) {
			this.p = p;
		}
		
		@Override
		public void run() {
			if(p.remoteViews == null)
				return;
			
			MyDarlingWidgetAggregatorProvider_Lite.updateAll(p);
			MyDarlingWidgetAggregatorProvider_Lite.updateDaySubMessage(p, MyDarlingWidgetAggregatorProvider_Lite.this.currentLoveDayIndex);
			MyDarlingWidgetAggregatorProvider_Lite.updatePicture(p, MyDarlingWidgetAggregatorProvider_Lite.this.currentPicIndex);
			MyDarlingWidgetAggregatorProvider_Lite.pushWidgetUpdate(p);
		}
	}
	
	/**
	 * Like UpdateAllTask but without updateAll, so only the sub-message and the photo change
	 * before the push. The null check reads the enclosing instance's remoteViews, while the
	 * updates act on p.
	 */
	class RefreshTask implements Runnable {
		MyDarlingWidgetAggregatorProvider_Lite p;
		
		public RefreshTask(MyDarlingWidgetAggregatorProvider_Lite p) {
			this.p = p;
		}
		
		@Override
		public void run() {
			if(remoteViews == null)
				return;
			
			MyDarlingWidgetAggregatorProvider_Lite.updateDaySubMessage(p, MyDarlingWidgetAggregatorProvider_Lite.this.currentLoveDayIndex);
			MyDarlingWidgetAggregatorProvider_Lite.updatePicture(p, MyDarlingWidgetAggregatorProvider_Lite.this.currentPicIndex);
			MyDarlingWidgetAggregatorProvider_Lite.pushWidgetUpdate(p);
		}
	}
}
