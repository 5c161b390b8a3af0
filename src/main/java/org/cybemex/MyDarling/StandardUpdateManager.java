/*
 * Fills a home-screen widget's RemoteViews with call and message summaries for one phone number.
 * Each update method gets the views from the update service, queries the call log or the app's
 * message provider, and writes text into named views. It returns false when there are no views or
 * no matching record. The context and service are static and replaced on every getInstance call,
 * so getInstance must run before any update method, and all methods use the objects passed last.
 * dayDiff and formatDuration turn timestamps and seconds into the relative-time text.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.widget.RemoteViews;

import java.util.Calendar;

import org.cybemex.MyDarling.db.MyDarlingProvider_Msg;

public class StandardUpdateManager extends UpdateManager {
	private static Context mContext = null;
	private static MyDarlingWidgetUpdateService mUpdateService = null;

	private static final String[] RECENT_CALL_LOG_PROJECTION = new String[] {
		Calls._ID,
		Calls.NUMBER,
		Calls.DATE,
		Calls.TYPE,
		Calls.DURATION,
	};
	
	private static final String[] TODAYS_CALL_LOG_PROJECTION = new String[] {
		Calls._ID,
		Calls.NUMBER,
		Calls.DATE,
		Calls.TYPE,
		Calls.DURATION,
	};

	/**
	 * Keeps only incoming or outgoing calls; the single argument is a "%number%" LIKE pattern, so
	 * stored numbers with other prefixes still match.
	 */
	private static final String RECENT_CALL_LOG_SELECTION =
		Calls.NUMBER + " like ?"     +
		" and (" + Calls.TYPE + "=" + Calls.INCOMING_TYPE +
		" or " + Calls.TYPE + "=" + Calls.OUTGOING_TYPE + ")";

	/**
	 * Adds a DATE range in epoch milliseconds, so the query takes two more arguments after the
	 * number pattern.
	 */
	private static final String TODAYS_CALL_LOG_SELECTION =
		Calls.NUMBER + " like ?"     +
		" and (" + Calls.TYPE + "=" + Calls.INCOMING_TYPE +
		" or " + Calls.TYPE + "=" + Calls.OUTGOING_TYPE + ")" +
		" and " + Calls.DATE +
		" between ? and ?";

	private static final String[] DURATION_CALL_LOG_PROJECTION = new String[] {
		Calls._ID,
		Calls.NUMBER,
		Calls.DATE,
		Calls.TYPE,
		Calls.DURATION,
	};

	/**
	 * Unlike the other selections, this one matches incoming calls only.
	 */
	private static final String DURATION_CALL_LOG_SELECTION =
		Calls.NUMBER + " like ?"     +
		" and " + Calls.TYPE + "=" + Calls.INCOMING_TYPE +
		" and " + Calls.DATE +
		" between ? and ?";

	private static final String[] RECENT_MSG_PROJECTION = new String[] {
		"msgbody",
		"recvdate",
	};

	private static final String RECENT_MSG_SELECTION = "phonenumber";

	private static StandardUpdateManager mUpdateManager = null;
	
	/**
	 * One instance is created and reused, but the context and service are overwritten on each
	 * call, even after the first.
	 */
	public static StandardUpdateManager getInstance(Context context, MyDarlingWidgetUpdateService updateservice) {
		mContext = context;
		mUpdateService = updateservice;
		if(null == mUpdateManager)
			mUpdateManager = new StandardUpdateManager();
		return mUpdateManager;
	}
	
	@Override
	public boolean updateCallHistory(String phoneNumber) {

		int numOfIncomings = 0, numOfOutgoings = 0;
		Cursor c;

		RemoteViews remoteViews =  mUpdateService.getRemoteViews();
		if(null == remoteViews)
			return false;
		
        // The two calendars bound the current local day, from 00:00:00.000 to 23:59:59.000;
        // tomorrow holds the end of today, not the next day.
        Calendar today	 = Calendar.getInstance();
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
		String trimedNumber;
		// Strips a prefix before matching: a leading '0' drops one character and a leading '+'
		// drops three. For example, "+821012345678" and "01012345678" both become "1012345678".
		// phoneNumber must be non-empty, or charAt(0) throws.
		if(phoneNumber.charAt(0) == '0') {
			trimedNumber = phoneNumber.substring(1);
		} else if(phoneNumber.charAt(0) == '+') {
			trimedNumber = phoneNumber.substring(3);
		} else
			trimedNumber = phoneNumber;
		c = mContext.getContentResolver().query(
			Calls.CONTENT_URI,
			TODAYS_CALL_LOG_PROJECTION,
			TODAYS_CALL_LOG_SELECTION,
			new String[] {
				"%" + trimedNumber + "%",
				Long.toString(timeinMillsOfTodays),
				Long.toString(timeinMillsOfTomorrows),
			},
			Calls.DEFAULT_SORT_ORDER);

		try {
			if (c != null && c.moveToFirst()) {
			do {
				// Column indexes follow the projection order: 2 is DATE, 3 is TYPE and 4 is
				// DURATION.
				int CallType = c.getInt(3);

				if(CallType == Calls.INCOMING_TYPE) {
					numOfIncomings++;
				} else if (CallType == Calls.OUTGOING_TYPE) {
					numOfOutgoings++;
				}
			} while (c.moveToNext());
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		// The counts are shown as plain numbers, so the views show "0" when no call matched.
		remoteViews.setTextViewText(R.id.BefTodayIncomingCalls, "" + numOfIncomings);
		remoteViews.setTextViewText(R.id.BefTodayOutgoingCalls, "" + numOfOutgoings);
	        
		return true;
	}

	@Override
	public boolean updateRecentCall(String phoneNumber) {
		RemoteViews remoteViews = mUpdateService.getRemoteViews();
		if (null == remoteViews)
			return false;

		Cursor c;
		// -1 marks "no call found"; both values stay -1 when the cursor is empty.
		Long calldate = (long) -1, callduration = (long) -1;
		int stringmsg = R.string.recv_conversation;
		Calendar today = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
			
		String trimedNumber;
		if(phoneNumber.charAt(0) == '0') {
			trimedNumber = phoneNumber.substring(1);
		} else if(phoneNumber.charAt(0) == '+') {
			trimedNumber = phoneNumber.substring(3);
		} else
			trimedNumber = phoneNumber;
		c = mContext.getContentResolver().query(
			Calls.CONTENT_URI,
			RECENT_CALL_LOG_PROJECTION,
			RECENT_CALL_LOG_SELECTION,
			new String[] {
				"%" + trimedNumber + "%",
			},
			Calls.DEFAULT_SORT_ORDER);

		try {
			// Only the first row is read; with DEFAULT_SORT_ORDER (newest date first) this is the
			// latest call.
			if ((c != null) && c.moveToFirst()) {
				calldate = c.getLong(2);
				callduration = c.getLong(4);
				int CallType = c.getInt(3);

				if(CallType == Calls.INCOMING_TYPE)
					stringmsg = R.string.recv_conversation;
				else if (CallType == Calls.OUTGOING_TYPE)
					stringmsg = R.string.sent_conversation;
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		// With no matching call, the text is cleared so an older value isn't left showing.
		if ((calldate == -1) || (callduration == -1)) {

			remoteViews.setTextViewText(R.id.BefRecentCall, "");

			return false;
		}

		/* call date set. */
		cal.setTimeInMillis(calldate);

		int diff = dayDiff(today, cal);

		// Status starts at 1 and stays 1 for calls on earlier days or at least five hours ago. A
		// same-day call under three hours ago sets 2, and one three or four hours ago sets 0.
		mUpdateService.setmCurCallStatus(1);
		/* same day */
		if (diff < 1) {
			// Compares hour fields only, so a call at 10:59 seen at 11:01 counts as one hour ago.
			// A call at 09:xx seen at 11:xx gives 2, which shows "2" plus the beforehour text and
			// sets status 2.
			diff = today.get(Calendar.HOUR_OF_DAY) - cal.get(Calendar.HOUR_OF_DAY);
			if (diff < 1) {
				remoteViews.setTextViewText(R.id.BefRecentCall,
					mContext.getString(R.string.justbefore) + 
					formatDuration(callduration) + 
					mContext.getString(stringmsg));
			} else {
				remoteViews.setTextViewText(R.id.BefRecentCall,
					diff + mContext.getString(R.string.beforehour) + 
					formatDuration(callduration) + 
					mContext.getString(stringmsg));
			}

			if (diff < 3)
				mUpdateService.setmCurCallStatus(2);
			else if (diff < 5)
				mUpdateService.setmCurCallStatus(0);
		} else {
			remoteViews.setTextViewText(R.id.BefRecentCall,
				diff + mContext.getString(R.string.beforeday) + 
				formatDuration(callduration) + 
				mContext.getString(stringmsg));
		}

		return true;
	}

	/**
	 * Splits seconds into minutes and remaining seconds, e.g. 125 gives 2 and 5, then passes both
	 * as format arguments to the callDuration string.
	 */
	private String formatDuration(long elapsedSeconds) {
		long minutes = 0;
		long seconds;

		if (elapsedSeconds >= 60) {
			minutes = elapsedSeconds / 60;
			elapsedSeconds -= minutes * 60;
		}
		seconds = elapsedSeconds;

		return mContext.getString(R.string.callDuration, minutes, seconds);
	}

	/**
	 * Starts from the difference in day-of-year. For each year the cloned date is behind, it adds
	 * that year's length. For example, the last day of a 365-day year against day 2 of the next
	 * year gives 2 - 365 + 365 = 2. The clone leaves the caller's Calendar unchanged. A later date
	 * in the same year gives a negative value, which callers treat as the same day.
	 */
	private static int dayDiff(Calendar today, Calendar cal) {
		Calendar c = (Calendar) cal.clone();
		int diff = today.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
		while (c.get(Calendar.YEAR) < today.get(Calendar.YEAR)) {
			diff += c.getActualMaximum(Calendar.DAY_OF_YEAR);
			c.add(Calendar.YEAR, 1);
		}
		return diff;
	}

	@Override
	public boolean updateRecentMsg(String phoneNumber) {
		Cursor c;
		String msg = null;
		String typeString;
		Long smsdate = (long) -1;

		RemoteViews remoteViews = mUpdateService.getRemoteViews();
		if (null == remoteViews)
			return false;
		Constants.log("updateRecentMsg:" + phoneNumber);

		// The number is passed unchanged, without the prefix trimming used for call-log queries,
		// and only the first returned row is used.
		c = mContext.getContentResolver().query(MyDarlingProvider_Msg.CONTENT_URI, RECENT_MSG_PROJECTION, RECENT_MSG_SELECTION, new String[] {phoneNumber}, null);

		try {
			if ((c != null) && c.moveToFirst()) {
				msg = c.getString(0);
				smsdate = c.getLong(1);
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		
		Calendar today = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();

		// With no message, the record line is cleared and a placeholder is shown in the message
		// view.
		if ((null == msg) || (smsdate == -1)) {
			remoteViews.setTextViewText(R.id.BefMsgRecord, "");
			remoteViews.setTextViewText(R.id.BefMessage, mContext.getString(R.string.preloadmsg));
			return false;
		}

		// Every message is labelled with the received string.
		typeString = mContext.getString(R.string.received);

		cal.setTimeInMillis(smsdate);

		int diff = dayDiff(today, cal);
		if (diff < 1) {
			diff = today.get(Calendar.HOUR_OF_DAY) - cal.get(Calendar.HOUR_OF_DAY);
			if (diff < 1) {
				remoteViews.setTextViewText(R.id.BefMsgRecord,
					mContext.getString(R.string.justbefore) + typeString);
			} else {
				remoteViews.setTextViewText(R.id.BefMsgRecord,
					diff + mContext.getString(R.string.beforehour) + typeString);
			}
		} else {
			remoteViews.setTextViewText(R.id.BefMsgRecord,
				diff + mContext.getString(R.string.beforeday) + typeString);
		}
		remoteViews.setTextViewText(R.id.BefMessage, msg); 
		return true;
	}

	@Override
	public int[] getLatestCommunications(String phoneNumber, int duration) {
		Cursor c;
		// Slot i holds the minutes for one past day. duration must be positive, or cals[duration *
		// 2 - 1] below is out of range.
		int nCommunication[] = new int[duration];
		Calendar[] cals = null;
		Long timeinMillsOfStart, timeinMillsOfEnd;
		RemoteViews remoteViews;

		for(int i = 0; i < duration; i++) {
			nCommunication[i] = 0;
		}

		remoteViews = mUpdateService.getRemoteViews();
		// Returns null rather than an array when the widget has no views.
		if(null == remoteViews)
			return null;

		cals = new Calendar[duration * 2];

		/* pairs of day start and day end, oldest day first */
        for (int i = 0, j = 0; i < duration * 2; i += 2, j++) {
			cals[i] = Calendar.getInstance();
			cals[i + 1] = Calendar.getInstance();
			// Pair j covers the day (duration - j) days back: with duration 3, the pairs are 3, 2
			// and 1 days ago. Today is not included, and slot duration - 1 is yesterday.
			cals[i].add(Calendar.DATE, -1 * (duration - j));
			cals[i + 1].add(Calendar.DATE, -1 * (duration - j));
			cals[i].set(Calendar.HOUR_OF_DAY, 0);
			cals[i].set(Calendar.MINUTE, 0);
			cals[i].set(Calendar.SECOND, 0);
			cals[i].set(Calendar.MILLISECOND, 0);
			cals[i + 1].set(Calendar.HOUR_OF_DAY, 23);
			cals[i + 1].set(Calendar.MINUTE, 59);
			cals[i + 1].set(Calendar.SECOND, 59);
			cals[i + 1].set(Calendar.MILLISECOND, 0);
		}
			// One query spans from the start of the oldest day to the end of yesterday; rows are
			// then split into days below.
			timeinMillsOfStart = cals[0].getTimeInMillis();
			timeinMillsOfEnd = cals[duration * 2 - 1].getTimeInMillis();
			String trimedNumber;
		if(phoneNumber.charAt(0)== '0') {
			trimedNumber = phoneNumber.substring(1);
		} else if(phoneNumber.charAt(0) == '+') {
			trimedNumber = phoneNumber.substring(3);
		} else
			trimedNumber = phoneNumber;
		c = mContext.getContentResolver().query(
			Calls.CONTENT_URI,
			DURATION_CALL_LOG_PROJECTION,
			DURATION_CALL_LOG_SELECTION,
			new String[] {
				"%" + trimedNumber + "%",
				Long.toString(timeinMillsOfStart),
				Long.toString(timeinMillsOfEnd),
			},
			Calls.DEFAULT_SORT_ORDER);

		try {
			if (c != null && c.moveToFirst()) {
				do {
					Long thisdate = c.getLong(2);

					// Each call is added to the first day window that contains its date.
					for (int i = 0; i < duration; i++) {
						if ((thisdate >= cals[i * 2].getTimeInMillis()) &&
						(thisdate <= cals[i * 2 + 1].getTimeInMillis())) {
							Long callDuration = c.getLong(4);
							// Durations are in seconds; the compound assignment narrows the long
							// sum into the int slot.
							nCommunication[i] += callDuration;
							break;
						}
					}
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		// Converts seconds to whole minutes, rounding down, but any day with calls shows at least
		// 1. For example, 150 s gives 2 and 30 s gives 1.
		for (int i = 0; i < duration; i++) {
			if (nCommunication[i] != 0) {
				nCommunication[i] /= 60;
				if( nCommunication[i] == 0)
					nCommunication[i] = 1;
			}
		}

		return nCommunication;
	}

}
