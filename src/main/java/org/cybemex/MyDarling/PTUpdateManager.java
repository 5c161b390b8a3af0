/*
 * Fills a widget's remote views with a contact's call and message activity, read from Android's
 * call log and the app's own message provider. getInstance returns one shared instance and stores
 * the Context and update service that every other method reads, so it must be called before any
 * update method. Each update method gets the RemoteViews from the service and returns early when
 * there are none. It then turns the phone number into a LIKE pattern, walks a cursor, and writes
 * counts or relative-time text into fixed view ids. getLatestCommunications instead returns talk
 * minutes per day for the days before today.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;
import android.widget.RemoteViews;

import java.util.Calendar;

import org.cybemex.MyDarling.db.MyDarlingProvider_Msg;

public class PTUpdateManager extends UpdateManager {
	
	/**
	 * Overwritten on every getInstance call and shared through the single instance, so all later
	 * updates use the most recent caller's context and service.
	 */
	private static Context mContext = null;
	private static MyDarlingWidgetUpdateService mUpdateService = null;
	//Recent Call Log Column
	private static final String[] RECENT_CALL_LOG_PROJECTION = new String[] {
		CallLog.Calls._ID,
		CallLog.Calls.NUMBER,
		CallLog.Calls.DATE,
		CallLog.Calls.TYPE,
		CallLog.Calls.DURATION,
		"type_ext1"
	};
	
	/**
	 * Column order matters: the cursor loops read DATE at index 2, TYPE at 3, DURATION at 4 and
	 * type_ext1 at 5 by position, the same as in the other two call-log projections.
	 */
	private static final String[] TODAYS_CALL_LOG_PROJECTION = new String[] {
		CallLog.Calls._ID,
		CallLog.Calls.NUMBER,
		CallLog.Calls.DATE,
		CallLog.Calls.TYPE,
		CallLog.Calls.DURATION,
		"type_ext1"
	};
	
	private static final String[] DURATION_CALL_LOG_PROJECTION = new String[] {
		CallLog.Calls._ID,
		CallLog.Calls.NUMBER,
		CallLog.Calls.DATE,
		CallLog.Calls.TYPE,
		CallLog.Calls.DURATION,
		"type_ext1"
	};
	
	/**
	 * Read by position: index 0 is the message text and index 1 the received time in milliseconds.
	 */
	private static final String[] RECENT_MSG_PROJECTION = new String[] {
		"msgbody",
		"recvdate",
	};
	
	/**
	 * The caller supplies the surrounding % wildcards, so any stored number that contains the
	 * trimmed digits matches.
	 */
	private static final String RECENT_CALL_LOG_SELECTION = "number like ? and (type=" + CallLog.Calls.INCOMING_TYPE
			+ " or type=" + CallLog.Calls.OUTGOING_TYPE + ")";
	private static final String RECENT_MSG_SELECTION = "phonenumber";
	/**
	 * type=1 is the call log's incoming type, so only incoming calls between the two inclusive
	 * millisecond bounds are summed.
	 */
	private static final String DURATION_CALL_LOG_SELECTION = "number like ? and type=1"
			+ " and date between ? and ?";
	
	private static final String TODAYS_CALL_LOG_SELECTION = "number like ? and (type=" + CallLog.Calls.INCOMING_TYPE
			+ " or type=" + CallLog.Calls.OUTGOING_TYPE + ")"
			+ " and date between ? and ?";
	
	private static PTUpdateManager mUpdateManager = new PTUpdateManager();
	/**
	 * Replaces the shared context and service on each call and always returns the same instance.
	 */
	public static PTUpdateManager getInstance(Context context, MyDarlingWidgetUpdateService updateservice) {
		mContext = context;
		mUpdateService = updateservice;
		return mUpdateManager;
	}

	@Override
	public boolean updateCallHistory(String phoneNumber) {
		RemoteViews remoteViews = mUpdateService.getRemoteViews();
		if (remoteViews == null)
			return false;
		int numOfIncomings = 0;
		int numOfOutgoings = 0;
		int CallType = 0;
    	// today is set to 00:00:00.000 and tomorrow, despite its name, to 23:59:59 of the same
    	// day, so the BETWEEN bounds cover only the current day.
    	Calendar today = Calendar.getInstance();
    	Calendar tomorrow = Calendar.getInstance();
    	
    	today.set(Calendar.HOUR_OF_DAY, 0);
    	today.set(Calendar.MINUTE, 0);
    	today.set(Calendar.SECOND, 0);
    	today.set(Calendar.MILLISECOND, 0);
    	
    	tomorrow.set(Calendar.HOUR_OF_DAY, 23);
    	tomorrow.set(Calendar.MINUTE, 59);
    	tomorrow.set(Calendar.SECOND, 59);
    	tomorrow.set(Calendar.MILLISECOND, 0);
    	
    	Long timeinMillsOfTodays = today.getTimeInMillis();
    	Long timeinMillsOfTomorrows = tomorrow.getTimeInMillis();
    	
		// On API level 8 the number is rewritten in 3-4-4 hyphen groups, e.g. 01012345678 becomes
		// 010-1234-5678. Otherwise a leading 0 is dropped, or a leading + together with the next
		// two characters, so that the remaining digits can match inside a stored number.
		String trimedNumber = phoneNumber;
		if (Build.VERSION.SDK_INT == 8) {
			trimedNumber = String.format("%s-%s-%s", trimedNumber.subSequence(0,3), trimedNumber.subSequence(3, 7), trimedNumber.subSequence(7, 11));
		} else if (phoneNumber.charAt(0) == '0') {
			trimedNumber=phoneNumber.substring(1);
		} else if (phoneNumber.charAt(0) == '+') {
			trimedNumber = phoneNumber.substring(3);
		}
		String selection = TODAYS_CALL_LOG_SELECTION;
	    Cursor c = mContext.getContentResolver().query(
	    			CallLog.Calls.CONTENT_URI,
	    			TODAYS_CALL_LOG_PROJECTION,
	    			selection,
	    			new String[]{"%" + trimedNumber + "%", Long.toString(timeinMillsOfTodays), Long.toString(timeinMillsOfTomorrows)},
	    			CallLog.Calls.DEFAULT_SORT_ORDER
				);
	    try {
	    	if (c != null) {
				if (c.moveToFirst()) {
					do {
						// Rows whose type_ext1 is neither null nor contains TYPE00 are skipped and
						// never counted.
						String type = c.getString(5);
						if (type == null || type.contains("TYPE00")) {
							CallType = c.getInt(3);
							if (CallType == CallLog.Calls.INCOMING_TYPE) {
								numOfIncomings ++;
							} else if (CallType == CallLog.Calls.OUTGOING_TYPE) {
								numOfOutgoings ++;
							}
						}
					} while(c.moveToNext());
				}
			}
	    } finally {
	    	if (c != null)
	    		c.close();
	    }
	    // Counts are written even when they are zero, so the widget shows 0 instead of keeping an
	    // earlier value.
	    remoteViews.setTextViewText(R.id.BefTodayIncomingCalls,""+numOfIncomings);
	    remoteViews.setTextViewText(R.id.BefTodayOutgoingCalls,""+numOfOutgoings);
		return true;	
	}
	
	@Override
	public boolean updateRecentCall(String phoneNumber ) {
		RemoteViews remoteViews = mUpdateService.getRemoteViews();
		if (remoteViews == null)
			return false;
		// -1 means nothing found; both values stay -1 unless a qualifying row is read.
		Long calldate = -1L;
		Long callduration = -1L;
		int CallType = 0;
		int stringmsg = R.string.recv_conversation;
    	Calendar today = Calendar.getInstance();
    	Calendar cal = Calendar.getInstance();
    	String trimedNumber = phoneNumber;
		// A 10-digit number uses 3-3-4 groups instead, e.g. 0212345678 becomes 021-234-5678.
		if (Build.VERSION.SDK_INT == 8) {
			if (trimedNumber.length() == 11) {
				trimedNumber = String.format("%s-%s-%s", trimedNumber.subSequence(0,3), trimedNumber.subSequence(3, 7), trimedNumber.subSequence(7, 11));
			} else {
				trimedNumber = String.format("%s-%s-%s", trimedNumber.subSequence(0,3), trimedNumber.subSequence(3, 6), trimedNumber.subSequence(6, 10));
			}
		} else if (phoneNumber.charAt(0) == '0') {
			trimedNumber=phoneNumber.substring(1);
		} else if (phoneNumber.charAt(0) == '+') {
			trimedNumber = phoneNumber.substring(3);
		}
		String selection = RECENT_CALL_LOG_SELECTION;
	    // The call log's default order is newest first, so the first qualifying row is the latest
	    // call and the loop breaks on it.
	    Cursor c = mContext.getContentResolver().query(
	    			CallLog.Calls.CONTENT_URI,
	    			RECENT_CALL_LOG_PROJECTION,
	    			selection,
	    			new String[]{"%" + trimedNumber + "%"},
	    			CallLog.Calls.DEFAULT_SORT_ORDER
				);
	    try {
	    	if (c != null) {
				if (c.moveToFirst()) {
					do {
						String type = c.getString(5);
						if (type == null || type.contains("TYPE00")) {
							calldate = c.getLong(2);
							callduration = c.getLong(4);
							CallType = c.getInt(3);
							if (CallType == CallLog.Calls.INCOMING_TYPE) {
								stringmsg = R.string.recv_conversation;
							} else if (CallType == CallLog.Calls.OUTGOING_TYPE) {
								stringmsg = R.string.sent_conversation;
							}
							break;
						}
					} while(c.moveToNext());
				}
			}
	    } finally {
	    	if (c != null)
	    		c.close();
	    }
	    if (calldate != -1L && callduration != -1L) {
		    cal.setTimeInMillis(calldate);
	    	//Calculate the gap
		    int diff = daysBetween(cal, today);
		    // Status 1 is set for any found call. The hour branch below replaces it with 2 when
		    // fewer than 3 hours have passed, or with 0 when fewer than 5. Calls from earlier
		    // days, and calls 5 or more hours ago, keep 1.
		    mUpdateService.setmCurCallStatus(1);
		    if (diff < 1) {
		    	// Within the same day the gap counts clock hours only. A call at 9:50 seen at
		    	// 10:05 gives 1, while a call at 10:00 seen at 10:55 gives 0 and is shown as just
		    	// before.
		    	diff = today.get(Calendar.HOUR_OF_DAY) - cal.get(Calendar.HOUR_OF_DAY);
		    	if (diff < 1) {
		    		remoteViews.setTextViewText(R.id.BefRecentCall,
		    				mContext.getString(R.string.justbefore) 
		    				+ formatDuration(callduration) 
		    				+ mContext.getString(stringmsg)
		    				);
		    	} else {
		    		remoteViews.setTextViewText(R.id.BefRecentCall, 
		    				diff 
		    				+ mContext.getString(R.string.beforehour)
		    				+ formatDuration(callduration) 
		    				+ mContext.getString(stringmsg)
		    				);
		    	}
		    	
		    	if (diff < 3)
		    		mUpdateService.setmCurCallStatus(2);
		    	else if (diff < 5)
		    		mUpdateService.setmCurCallStatus(0);
		    } else {
		   		// Older calls show the whole-day count followed by the beforeday text, the
		   		// duration and the direction text.
		   		remoteViews.setTextViewText(R.id.BefRecentCall, diff 
		    			+ mContext.getString(R.string.beforeday)
	    				+ formatDuration(callduration) 
	    				+ mContext.getString(stringmsg)
		    			);
		    }
		    return true;
	    }
	    // When no qualifying call exists, the text is cleared and false is returned.
	    remoteViews.setTextViewText(R.id.BefRecentCall,"");
	    return false;
	}
	
    /**
     * Splits seconds into whole minutes and the remainder: 125 gives 2 and 5, and 45 gives 0 and
     * 45.
     */
    private String formatDuration(long elapsedSeconds) {
        long minutes = 0;
        long seconds = 0;

        if (elapsedSeconds >= 60) {
            minutes = elapsedSeconds / 60;
            elapsedSeconds -= minutes * 60;
        }
        seconds = elapsedSeconds;

        return mContext.getString(R.string.callDuration,
                minutes, seconds);
    }

    /**
     * Number of calendar days from the day of {@code from} to the day of {@code to}.
     */
    private static int daysBetween(Calendar from, Calendar to) {
        // Works on clones so the callers' calendars are left unchanged. Both clones are truncated
        // to midnight, and the millisecond gap is rounded, so a 23-hour daylight-saving day (0.958
        // days) still counts as 1.
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        for (Calendar d : new Calendar[] { a, b }) {
            d.set(Calendar.HOUR_OF_DAY, 0);
            d.set(Calendar.MINUTE, 0);
            d.set(Calendar.SECOND, 0);
            d.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000.0);
    }
    
	@Override
	public boolean updateRecentMsg(String phoneNumber) {
		RemoteViews remoteViews = mUpdateService.getRemoteViews();
		if (remoteViews == null)
			return false;
		String msg = null;
		Long smsdate = -1L;
		Constants.log("updateRecentMsg:" + phoneNumber);
		String selection = RECENT_MSG_SELECTION;
	    // Only the first row is read. Because no sort order is passed, which message comes first
	    // is up to the provider.
	    Cursor c = mContext.getContentResolver().query(
	    		MyDarlingProvider_Msg.CONTENT_URI,
	    		RECENT_MSG_PROJECTION,
	    		selection,
	    		new String[]{phoneNumber},
	    		null
				);
	    try {
	    	if (c != null) {
				if (c.moveToFirst()) {
					msg = c.getString(0);
					smsdate = c.getLong(1);
				}
			}
	    } finally {
	    	if (c != null)
	    		c.close();
	    }
	    Calendar today = Calendar.getInstance();
    	Calendar cal = Calendar.getInstance();
	    // Text is written only when both a message body and a date were read.
	    if (msg != null && smsdate != -1L)	{
	    	// Every message shown here is labelled as received.
	    	String typeString = mContext.getString(R.string.received);
	    	cal.setTimeInMillis(smsdate);
	    	//Calculate the gap
		    int diff = daysBetween(cal, today);
		   
		    if (diff < 1) {
		    	diff = today.get(Calendar.HOUR_OF_DAY) - cal.get(Calendar.HOUR_OF_DAY);
		    	if (diff < 1) {
		    		// Uses the same hour and day gap rules as updateRecentCall, but sets no call
		    		// status.
		    		remoteViews.setTextViewText(R.id.BefMsgRecord,
		    				mContext.getString(R.string.justbefore) 
		    				 + typeString
		    				);
		    	} else {
		    		remoteViews.setTextViewText(R.id.BefMsgRecord, 
		    				diff 
		    				+ mContext.getString(R.string.beforehour) 
		    				+ typeString
		    				);
		    	}
		    } else {
		   		remoteViews.setTextViewText(R.id.BefMsgRecord, diff 
		    			+ mContext.getString(R.string.beforeday) 
		    			+ typeString
		    			);
		    }
		    remoteViews.setTextViewText(R.id.BefMessage,msg);
		    return true;
	    }
	    
	    // With no message, the time line is cleared and the preloadmsg string fills the message
	    // view.
	    remoteViews.setTextViewText(R.id.BefMsgRecord,"");
	    //Default message
	    remoteViews.setTextViewText(R.id.BefMessage,mContext.getString(R.string.preloadmsg));
	    return false;
	}

	@Override
	public int[] getLatestCommunications(String phoneNumber, int duration) {
		// Slot i holds seconds of talk for one day and is later converted to minutes; slot 0 is
		// the oldest day.
		int[] nCommunication = new int[duration];
		int counter = 0;
		Long callduration = -1L;
		Long thisdate = -1L;
		for (int i = 0; i < duration; i++)
			nCommunication[i] = 0;
		RemoteViews remoteViews = mUpdateService.getRemoteViews();
		// Returns null, not the zeroed array, when there are no views, so callers must check for
		// null.
		if (remoteViews == null)
			return null;
		// Each pair bounds one day: cals[2i] at 00:00:00.000 and cals[2i+1] at 23:59:59 of the day
		// duration-i days ago. With duration 3, the slots cover three, two and one day ago, and
		// today is left out.
		Calendar[] cals = new Calendar[duration*2];
		for (int i = 0; i < duration*2; i+=2) {
			cals[i] = Calendar.getInstance();
			cals[i + 1] = Calendar.getInstance();
			cals[i].add(Calendar.DATE, (duration - counter) * -1);
			cals[i + 1].add(Calendar.DATE, (duration - counter) * -1);
			cals[i].set(Calendar.HOUR_OF_DAY, 0);
			cals[i].set(Calendar.MINUTE, 0);
			cals[i].set(Calendar.SECOND, 0);
			cals[i].set(Calendar.MILLISECOND, 0);
			cals[i + 1].set(Calendar.HOUR_OF_DAY, 23);
			cals[i + 1].set(Calendar.MINUTE, 59);
			cals[i + 1].set(Calendar.SECOND, 59);
			cals[i + 1].set(Calendar.MILLISECOND, 0);
			counter ++;
		}
		// The query window runs from the oldest day's start to yesterday's end, and rows are then
		// binned per day below.
		Long timeinMillsOfStart = cals[0].getTimeInMillis();
    	Long timeinMillsOfEnd = cals[duration*2 - 1].getTimeInMillis();
		String trimedNumber = phoneNumber;
		if (Build.VERSION.SDK_INT == 8) {
			trimedNumber = String.format("%s-%s-%s", trimedNumber.subSequence(0,3), trimedNumber.subSequence(3, 7), trimedNumber.subSequence(7, 11));
		} else if (phoneNumber.charAt(0) == '0') {
			trimedNumber=phoneNumber.substring(1);
		} else if (phoneNumber.charAt(0) == '+') {
			trimedNumber = phoneNumber.substring(3);
		}
		String selection = DURATION_CALL_LOG_SELECTION;
	    Cursor c = mContext.getContentResolver().query(
	    			CallLog.Calls.CONTENT_URI,
	    			DURATION_CALL_LOG_PROJECTION,
	    			selection,
	    			new String[]{"%" + trimedNumber + "%", Long.toString(timeinMillsOfStart), Long.toString(timeinMillsOfEnd)},
	    			CallLog.Calls.DEFAULT_SORT_ORDER
				);
	    try {
	    	if (c != null) {
				if (c.moveToFirst()) {
					do {
						thisdate = c.getLong(2);
						String type = c.getString(5);
						if (type == null || type.contains("TYPE00")) {
							for (int i =0; i < duration; i++) {
								// Each row is added to the first day whose bounds contain its
								// date, then the inner loop stops.
								if (thisdate >= cals[i*2].getTimeInMillis() && thisdate <= cals[ i*2 +1].getTimeInMillis()) {
									callduration = c.getLong(4);
									// Durations are in seconds and summed in an int slot.
									nCommunication[i] = (int) (nCommunication[i] + callduration);
									break; //break the for loop
								}
							}
						}
					} while(c.moveToNext());
				}
			}
	    } finally {
	    	if (c != null)
	    		c.close();
	    }
	    //calculate in min duration.
	    for (int i = 0; i < duration; i++) {
	    	// Converts each day's seconds to whole minutes: 150 seconds gives 2, 30 seconds gives
	    	// 0, which is raised to 1, and a day with no calls stays 0.
	    	if (nCommunication[i] != 0) {
	    		nCommunication[i] /= 60;
	    		if (nCommunication[i] == 0)
	    			nCommunication[i] = 1; // Less than a minute of talk still counts as one minute
	    	}
	    }
	    return nCommunication;
	}
}
