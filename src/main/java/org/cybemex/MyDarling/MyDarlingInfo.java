/*
 * Shows countdowns to a stored birthday and to the yearly anniversary, the day count since the
 * anniversary, and the next entry of a fixed public-anniversary list. onCreate styles the screen
 * by theme, builds paList, creates the Handler and, when contact data is present, calls
 * refreshCountdowns(true). refreshCountdowns computes each target value into a field and posts a
 * message, and handleMessage re-posts itself every 10 ms, stepping the shown number up to that
 * field. When the birthday count lands, a Timer runs a TimerAction every second until onDestroy
 * cancels it along with pending messages.
 */
package org.cybemex.MyDarling;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import unnamed.CalendarFactory;
import unnamed.CancelClickListener;
import unnamed.ErrorPost;
import unnamed.InfoTextViewFactory;
import unnamed.PaItem;
import unnamed.TimerAction;

/**
 * Acts as its own Handler.Callback, so every UPDATE_* message posted through handler is processed
 * by handleMessage on the thread that created the Handler in onCreate.
 */
public class MyDarlingInfo extends MyDarlingBase implements Handler.Callback {
	/**
	 * Stays null until onCreate; refreshCountdowns posts through it without a null check, so it
	 * must run after onCreate has created it.
	 */
	public Handler handler = null;		
	public Timer countdownTimer;
	public TimerAction countdownTask;
	public Calendar targetCalendar;
	public TextView explainText;
	public TextSwitcher birthdaySwitcher;
	public TextSwitcher anniversarySwitcher;
	public TextSwitcher anniversaryThSwitcher;
	public TextView dateCountText;	
	/**
	 * Animation targets that handleMessage counts up to; refreshCountdowns resets all four to 0
	 * before recomputing them.
	 */
	public int birthdayDaysLeft;
	public int anniversaryDayCount;
	public int anniversaryThDaysLeft;	
	public int anniversaryYearCount;
	
	/**
	 * Message what codes, one per animated switcher, handled by the matching case in
	 * handleMessage.
	 */
	public static final int UPDATE_BIRTHDAY = 10;	
	public static final int UPDATE_ANNIVERSARY = 11;
	public static final int UPDATE_ANNIVERSARYTH = 12;
	
	/**
	 * Supplies the child views for all three TextSwitchers; it must be set with setFactory before
	 * any setText call on them.
	 */
	public final InfoTextViewFactory viewFactory = new InfoTextViewFactory(this);
	
	/**
	 * With firstStart true the animations count up from 0; otherwise each message starts at its
	 * target, so handleMessage shows the final value on its first run.
	 */
	public final void refreshCountdowns(boolean firstStart) {
		Calendar cal0 = Calendar.getInstance();
    	
		Long tmpLong0;
		long datetime;
		long today;
		int i = 0;
		
    	// Cleared so that a branch which skips a countdown leaves 0 rather than a value from an
    	// earlier refresh.
    	birthdayDaysLeft = 0;
    	anniversaryDayCount = 0;
    	anniversaryThDaysLeft = 0;
    	anniversaryYearCount = 0;
    	
		// Set to 00:00:01.000 of the following day.
		this.targetCalendar = Calendar.getInstance();
        this.targetCalendar.add(Calendar.DAY_OF_YEAR, 1);
        this.targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        this.targetCalendar.set(Calendar.MINUTE, 0);
        this.targetCalendar.set(Calendar.SECOND, 1);
        this.targetCalendar.set(Calendar.MILLISECOND, 0);
        
        dateCountText.setText("");
        
        // A stored value of -1 means no birthday is set, so the error text is shown without
        // animation.
        if (mBirthday.longValue() == -1) {
        	this.birthdaySwitcher.setCurrentText(this.getApplicationContext().getString(R.string.calerrors));
        } else {
        	// Today is pinned to 12:12:12.000 so that day differences are taken between midday
        	// times.
        	cal0.set(Calendar.HOUR_OF_DAY, 12);
			cal0.set(Calendar.MINUTE, 12);
			cal0.set(Calendar.SECOND, 12);
			cal0.set(Calendar.MILLISECOND, 0);
			
			Calendar cal1 = Calendar.getInstance();
			cal1.setTimeInMillis(mBirthday);
		
			// Only the year is replaced; month, day and time of day still come from the stored
			// birthday.
			cal1.set(Calendar.YEAR, cal0.get(Calendar.YEAR));
    		
    		SharedPreferences storedInt = getSharedPreferences("MyDarlingSharedPref_READABLE", MODE_PRIVATE);
    		boolean isLunar = storedInt.getBoolean("IsLunarBirthday", false);
    		
    		// The lunar flag comes from the same private preferences file that is read again for
    		// the anniversary adjustment.
    		if (isLunar) {
    			LunarSolarConverter lc = new LunarSolarConverter();
				
				// Converts this year's lunar month and day to a solar date, read back through
				// get(0), get(1) and get(2) as year, one-based month (hence the -1 below) and day.
				lc.countToDateForSolar(lc.countLunarDay(cal1.get(Calendar.YEAR), (cal1.get(Calendar.MONTH) + 1), cal1.get(Calendar.DAY_OF_MONTH),lc.checkYunYear(cal1.get(Calendar.YEAR))));
				
				// The lunar date of this year may fall into the next solar year; try last year's lunar date instead
				if (lc.get(0) > cal1.get(Calendar.YEAR)) {
					lc = new LunarSolarConverter();
					lc.countToDateForSolar(lc.countLunarDay(cal1.get(Calendar.YEAR) - 1, (cal1.get(Calendar.MONTH) + 1), cal1.get(Calendar.DAY_OF_MONTH),lc.checkYunYear(cal1.get(Calendar.YEAR) - 1)));
	        		
	        		Calendar cal9 = Calendar.getInstance();
	        		cal9.set(Calendar.YEAR, lc.get(0));
	        		cal9.set(Calendar.MONTH, lc.get(1) - 1);
		        	cal9.set(Calendar.DAY_OF_MONTH, lc.get(2));
		        	
		        	cal9.set(Calendar.HOUR_OF_DAY, 12);
					cal9.set(Calendar.MINUTE, 12);
					cal9.set(Calendar.SECOND, 12);
					cal9.set(Calendar.MILLISECOND, 0);
		            	        		
	        		// Last year's lunar date is kept only if its solar date is still today or
	        		// later; if it is already past, the conversion for this year is redone and
	        		// used instead.
	        		if (cal9.getTimeInMillis() < cal0.getTimeInMillis()) {
	        			lc = new LunarSolarConverter();
						
						lc.countToDateForSolar(lc.countLunarDay(cal1.get(Calendar.YEAR), (cal1.get(Calendar.MONTH) + 1), cal1.get(Calendar.DAY_OF_MONTH),lc.checkYunYear(cal1.get(Calendar.YEAR))));
	        		}
				}
	        	
	        	cal1.set(Calendar.YEAR, lc.get(0));
	        	cal1.set(Calendar.MONTH, lc.get(1) - 1);
	        	cal1.set(Calendar.DAY_OF_MONTH, lc.get(2));
	        	cal1.set(Calendar.HOUR_OF_DAY, 12);
    		}
			
			datetime = cal1.getTimeInMillis();
			today = cal0.getTimeInMillis();
			
			// The date found for this year has already passed, so the next occurrence is needed.
			if (today > datetime) {		
	    		cal1.setTimeInMillis(mBirthday);
	    		
	    		cal1.set(Calendar.YEAR, cal0.get(Calendar.YEAR));
	    		cal1.set(Calendar.HOUR_OF_DAY, 12);
	    		
	    		if (today > cal1.getTimeInMillis()) {
	    			if (!isLunar) {
	    				// Rebuilt from the stored day: a Feb 29 birthday that fell on Mar 1 this year
	    				// stays Feb 29 when next year is a leap year.
	    				cal1.setTimeInMillis(mBirthday);
	    				cal1.set(Calendar.YEAR, cal0.get(Calendar.YEAR) + 1);
	    				cal1.set(Calendar.HOUR_OF_DAY, 12);
	    			} else {
	    				LunarSolarConverter lc = new LunarSolarConverter();				
	    				
	    				// For a lunar birthday, the next occurrence is the conversion of next
	    				// year's lunar month and day.
	    				lc.countToDateForSolar(lc.countLunarDay(cal1.get(Calendar.YEAR) + 1, (cal1.get(Calendar.MONTH) + 1), cal1.get(Calendar.DAY_OF_MONTH),lc.checkYunYear(cal1.get(Calendar.YEAR) + 1)));
	    				
	    				cal1.set(Calendar.YEAR, lc.get(0));
	    	        	cal1.set(Calendar.MONTH, lc.get(1) - 1);
	    	        	cal1.set(Calendar.DAY_OF_MONTH, lc.get(2));
	    			}
	    			
	    		}
	    		datetime = cal1.getTimeInMillis();			
			}		
			// Integer division truncates toward zero, so only whole days are counted, and a result
			// of 0 is treated as the birthday being today.
			tmpLong0 = ((datetime - today) / (1000 * 60 * 60 * 24));
			
			if (tmpLong0 == 0) {
				this.birthdaySwitcher.setText(this.getApplicationContext().getString(R.string.todaybirthday));
			} else {
				this.birthdayDaysLeft = tmpLong0.intValue();
				
				Message msg2 = new Message();
				msg2.what = UPDATE_BIRTHDAY;
				
				// With arg1 equal to the target, handleMessage jumps straight to the final text; 0
				// makes it count up from zero.
				if (firstStart) {
					msg2.arg1 = 0;
				} else {
					msg2.arg1 = this.birthdayDaysLeft;		
				}
				
				// The 10 ms delay posts the message to the handler's queue, so the first animation
				// step runs after this method returns.
				this.handler.sendMessageDelayed(msg2, 10);
			}
        }
        
        if (mAnniversary.longValue() == -1) {
        	this.anniversarySwitcher.setCurrentText(this.getApplicationContext().getString(R.string.calerrors));
        	this.anniversaryThSwitcher.setCurrentText(this.getApplicationContext().getString(R.string.calerrors));
        } else {
			cal0.set(Calendar.HOUR_OF_DAY, 12);
			cal0.set(Calendar.MINUTE, 12);
			cal0.set(Calendar.SECOND, 12);
			cal0.set(Calendar.MILLISECOND, 0);
			
			long todayTmp = cal0.getTimeInMillis();
			int anniverDayCount;		
			
			// Rounds the elapsed days to the nearest whole day and counts the first day as day 1:
			// an anniversary exactly one day ago gives 1 + 1.5 = 2.5, which becomes 2, and one 0.4
			// days ago gives 1.9, which becomes 1. An anniversary a full day in the future gives
			// 0.5, which becomes 0 and falls through to the error text.
			anniverDayCount = (int)(((double)(todayTmp - mAnniversary) / (1000 * 3600 * 24)) + 1.5);

			if (anniverDayCount == 1) {
				this.anniversarySwitcher.setText(this.getApplicationContext().getString(R.string.firstmet));
				this.anniversaryThSwitcher.setText(this.getApplicationContext().getString(R.string.firstmet));
				
				Message msg2 = new Message();
				msg2.what = UPDATE_ANNIVERSARY;
				if (firstStart) {
					// arg1 -1 makes handleMessage stop the UPDATE_ANNIVERSARY messages without
					// replacing the "first met" text set above.
					msg2.arg1 = -1;
				} else {
					msg2.arg1 = this.anniversaryDayCount;
				}				
				this.handler.sendMessageDelayed(msg2, 10);				
				
				// Returning here also skips the yearly countdown and the public-anniversary banner
				// for this refresh.
				return;
			} else if (anniverDayCount > 1) {				
				SharedPreferences storedInt = getSharedPreferences("MyDarlingSharedPref_READABLE", MODE_PRIVATE);
				int adjustVal = storedInt.getInt("anniverSetVal", -1);
				
				// The preference is -1 when absent and 0 or 1 when set; 1 counts the first day as
				// day 0. Any other value leaves anniversaryDayCount at the 0 set at the top.
				switch (adjustVal) {
				case -1:
					this.anniversaryDayCount = anniverDayCount;
					break;
				case 0:
					this.anniversaryDayCount = anniverDayCount;
					break;
				case 1:
					this.anniversaryDayCount = anniverDayCount - 1;
					break;
				}
    			
    			Message msg2 = new Message();
    			msg2.what = UPDATE_ANNIVERSARY;
    			if (firstStart) {
    				msg2.arg1 = 0;
    			} else {
    				msg2.arg1 = this.anniversaryDayCount;
    			}
            	this.handler.sendMessageDelayed(msg2, 10);
			} else {
				// A count below 1 means the anniversary lies in the future; only the day-count
				// switcher gets the error, and the yearly part still runs.
				this.anniversarySwitcher.setText(this.getApplicationContext().getString(R.string.calerrors));
			}
			
			Calendar cal5 = Calendar.getInstance();
			cal5.setTimeInMillis(mAnniversary);		
			
			datetime = cal5.getTimeInMillis();
			today = cal0.getTimeInMillis();
			
			
			// Year difference between today and the anniversary, raised by one below when this
			// year's date has already passed.
			i = cal0.get(Calendar.YEAR) - cal5.get(Calendar.YEAR);
			
			if (i < 0) {
				this.anniversaryThSwitcher.setText(this.getApplicationContext().getString(R.string.calerrors));
				return;
			}
			
			// Example: an anniversary nine years ago that fell earlier in the calendar year gives
			// i = 9; this year's date is past, so next year's date is used and i becomes 10, shown
			// as 10 years with the remaining days.
			if (today > datetime) {
				cal5.set(Calendar.YEAR, cal0.get(Calendar.YEAR));
				cal5.set(Calendar.HOUR_OF_DAY, 12);
	    		
	    		if (today > cal5.getTimeInMillis()) {
	    			cal5.set(Calendar.YEAR, cal0.get(Calendar.YEAR) + 1);
	    			
	    			i++;
	    		}				
				
				datetime = cal5.getTimeInMillis();
			}
			
			tmpLong0 = ((datetime - today) / (1000 * 60 * 60 * 24));
			
			if (tmpLong0 == 0) {
				// Zero whole days left means the yearly anniversary is today, so the year count is
				// shown without animation.
				this.anniversaryThSwitcher.setText(this.getApplicationContext().getString(R.string.todayis) + i + this.getApplicationContext().getString(R.string.yearscount));
			} else {
				this.anniversaryYearCount = i;
				this.anniversaryThDaysLeft = tmpLong0.intValue();
				
				Message msg2 = new Message();
				msg2.what = UPDATE_ANNIVERSARYTH;
				if (firstStart) {
					msg2.arg1 = 0;
				} else {
					msg2.arg1 = this.anniversaryThDaysLeft;
				}
			
				this.handler.sendMessageDelayed(msg2, 10);
			}
        }
		
		// Reads paList, so makePAList must already have filled it; getComingPA returns the index
		// of the entry and the days until it.
		int[] comingPA = this.getComingPA();
		PaItem newPA = this.paList.get(comingPA[0]);
		publicAnniImage.setImageResource(newPA.imageRes);			
		
		String titleStr;
		// A count of 0 selects the "today" string, which takes only the label; otherwise the day
		// count is passed as a second format argument.
		if (comingPA[1] == 0) {
			titleStr = this.getString(R.string.pa_anni_text_today, this.getString(newPA.labelRes));	
		} else {
			titleStr = this.getString(R.string.pa_anni_text, this.getString(newPA.labelRes), comingPA[1]);	
		}
		
		publicAnniText.setText(titleStr);
		// Selection is what lets a TextView with marquee ellipsizing scroll its text.
		publicAnniText.setSelected(true);		
	}
	
	// Returns the index of the next public anniversary and the number of days until it
	public int[] getComingPA() {
		int[] retVal = new int[2];
		// Today and the candidate dates below all use 12:12:12.000, so a list entry falling today
		// compares as exactly equal.
		Calendar todCal = CalendarFactory.create(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
		todCal.set(Calendar.SECOND, 12);
		todCal.set(Calendar.MILLISECOND, 0);		
		
		Calendar tmpCal = Calendar.getInstance();
		PaItem pa;
		tmpCal.set(Calendar.HOUR_OF_DAY, 12);
		tmpCal.set(Calendar.MINUTE, 12);
		tmpCal.set(Calendar.SECOND, 12);
		tmpCal.set(Calendar.MILLISECOND, 0);
		
		long todLong = todCal.getTimeInMillis();
		long tmpLong;
		
		// Takes the first entry whose date this year is today or later, so paList must stay sorted
		// by month and day.
		for (int i = 0; i < paList.size(); i++) {
			pa = paList.get(i);
			tmpCal.set(Calendar.MONTH, pa.month);
			tmpCal.set(Calendar.DAY_OF_MONTH, pa.day);
			
			tmpLong = tmpCal.getTimeInMillis();
			// An entry that is already past is skipped, and the loop moves on to the next one.
			if (todLong <= tmpLong) {
				retVal[0] = i;
				if (todLong == tmpLong) {
					retVal[1] = 0;
					return retVal;
				}
				// Truncating division of whole-day gaps between equal times of day gives the
				// number of days until the entry.
				retVal[1] = (int) ((tmpLong - todLong) / (1000 * 60 * 60 * 24));
				return retVal;
			}
		}
		
		// Every entry has passed this year, so the answer wraps to the first entry in the next
		// year; this needs paList to be non-empty.
		retVal[0] = 0;
		pa = paList.get(0);
		tmpCal.set(Calendar.MONTH, pa.month);
		tmpCal.set(Calendar.DAY_OF_MONTH, pa.day);
		// Because tmpCal still holds the current year here, adding 1 targets next year's date of
		// the first entry.
		tmpCal.set(Calendar.YEAR, tmpCal.get(Calendar.YEAR) + 1);
		tmpLong = tmpCal.getTimeInMillis();
		
		retVal[1] = (int) ((tmpLong - todLong) / (1000 * 60 * 60 * 24));
		
		return retVal;
	}
		
	// Counts each display up to its target value in growing steps
	@Override
	public boolean handleMessage(Message msg) {        
        // Each case either re-posts itself with a larger arg1 and shows arg1, or, once arg1
        // reaches the target field, removes pending messages of that code and shows the target.
        switch (msg.what) {            
        case UPDATE_BIRTHDAY:        	
        	// removeMessages also drops any other message of this code that is still queued, for
        	// example one from a second refresh.
        	if (msg.arg1 >= this.birthdayDaysLeft) {
        		this.handler.removeMessages(UPDATE_BIRTHDAY);
        		this.birthdaySwitcher.setText(this.birthdayDaysLeft + this.getApplicationContext().getString(R.string.daysbefore));
        		if (this.countdownTimer != null) {
				    this.countdownTimer.cancel();
				}
				// Any earlier timer and task are cancelled before being replaced, so only one
				// TimerAction keeps running.
				this.countdownTimer = new Timer();
				
				if (this.countdownTask != null) {
					this.countdownTask.cancel();
				}
				
				this.countdownTask = new TimerAction(0, this);

				if (this.countdownTimer != null) {
					// Runs the TimerAction immediately and then every 1000 ms until it is
					// cancelled.
					this.countdownTimer.schedule(this.countdownTask, 0, 1000);
				}
        	} else {
	        	Message msg2 = new Message();
	        	msg2.what = UPDATE_BIRTHDAY;
	        	// The step shrinks as the gap closes: for a target of 365 the shown values are 0,
	        	// 100, 200, 300, then 301 to 365 one at a time, which takes 68 messages 10 ms
	        	// apart.
	        	if ((this.birthdayDaysLeft - msg.arg1) > 10000) {
	        		msg2.arg1 = msg.arg1 + 10000;
	        	} else if ((this.birthdayDaysLeft - msg.arg1) > 1000) {
	        		msg2.arg1 = msg.arg1 + 1000;
	        	} else if ((this.birthdayDaysLeft - msg.arg1) > 100) {
	        		msg2.arg1 = msg.arg1 + 100;
	        	} else {
	        		msg2.arg1 = msg.arg1 + 1;
	        	}
	        		        	
	        	this.handler.sendMessageDelayed(msg2, 10);
	        	
	        	// Shows the value before this step's increment, so the final value is shown only
	        	// by the finishing branch.
	        	this.birthdaySwitcher.setText(msg.arg1 + this.getApplicationContext().getString(R.string.daysbefore));
        	}
			break;
        	
        case UPDATE_ANNIVERSARY: 
        	// -1 comes only from the "first met" case and ends the animation without overwriting
        	// that text.
        	if ((msg.arg1 == -1) || (msg.arg1 >= this.anniversaryDayCount)) {
        		this.handler.removeMessages(UPDATE_ANNIVERSARY);
        		
        		if (msg.arg1 >= this.anniversaryDayCount) {
        			this.anniversarySwitcher.setText(this.anniversaryDayCount + this.getApplicationContext().getString(R.string.days));
        		}
        	} else {			
	        	Message msg2 = new Message();
	        	msg2.what = UPDATE_ANNIVERSARY;
	        	if ((this.anniversaryDayCount - msg.arg1) > 10000) {
	        		msg2.arg1 = msg.arg1 + 10000;
	        	} else if ((this.anniversaryDayCount - msg.arg1) > 1000) {
	        		msg2.arg1 = msg.arg1 + 1000;
	        	} else if ((this.anniversaryDayCount - msg.arg1) > 100) {
	        		msg2.arg1 = msg.arg1 + 100;
	        	} else {
	        		msg2.arg1 = msg.arg1 + 1;
	        	}
	        	this.handler.sendMessageDelayed(msg2, 10);
	        	
	        	this.anniversarySwitcher.setText(msg.arg1 + this.getApplicationContext().getString(R.string.days));
        	}
        	break;
        	
        case UPDATE_ANNIVERSARYTH:        	
        	// Same stepping as the birthday case, but the text combines the fixed year count with
        	// the counting day value, and no timer is started.
        	if (msg.arg1 >= this.anniversaryThDaysLeft) {
        		this.handler.removeMessages(UPDATE_ANNIVERSARYTH);
        		this.anniversaryThSwitcher.setText(this.anniversaryYearCount + this.getApplicationContext().getString(R.string.yearscount) + this.anniversaryThDaysLeft + this.getApplicationContext().getString(R.string.beforeday));
        	} else {
	        	Message msg2 = new Message();
	        	msg2.what = UPDATE_ANNIVERSARYTH;
	        	if ((this.anniversaryThDaysLeft - msg.arg1) > 10000) {
	        		msg2.arg1 = msg.arg1 + 10000;
	        	} else if ((this.anniversaryThDaysLeft - msg.arg1) > 1000) {
	        		msg2.arg1 = msg.arg1 + 1000;
	        	} else if ((this.anniversaryThDaysLeft - msg.arg1) > 100) {
	        		msg2.arg1 = msg.arg1 + 100;
	        	} else {
	        		msg2.arg1 = msg.arg1 + 1;
	        	}
	        	this.handler.sendMessageDelayed(msg2, 10);
	        	
	        	this.anniversaryThSwitcher.setText(this.anniversaryYearCount + this.getApplicationContext().getString(R.string.yearscount) + msg.arg1 + this.getApplicationContext().getString(R.string.beforeday));
        	}
        	break;
        }
        
        // Returning true marks every message as handled here, including codes not listed above.
        return true;
    }
	
	/**
	 * Returns true only if every listed permission is granted, so an empty list also returns true.
	 */
	public boolean hasPermissions(String... permissions) {
	    for (String permission : permissions) {
	        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
	            return false;
	        }
	    }
	    return true;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);        
        // An empty result array counts as not granted.
        boolean permissionGranted = grantResults.length != 0;
        
        // Only request code 1005, used in onCreate, checks each result; for other codes any
        // non-empty result counts as granted.
        if (requestCode == 1005) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					permissionGranted = false;
					break;
			    }
			}
		}
        
        // The dialog appears whenever the check above fails.
        if (!permissionGranted) {
        	MyDarlingCommon.showDialogForNotiPermission(this);
        }
    }
	
	/**
	 * Public anniversaries in calendar order; getComingPA depends on that order and on the list
	 * not being empty.
	 */
	public final ArrayList<PaItem> paList = new ArrayList<>();
	
	/**
	 * Clears before adding, so a repeated call leaves the twelve entries without duplicates.
	 */
	public void makePAList() {
		paList.clear();
		
		// The third value is used as a Calendar.MONTH, so months are zero-based here.
		paList.add(new PaItem(R.drawable.pa_1, R.string.pa_anni_1, 0, 14));
		paList.add(new PaItem(R.drawable.pa_2, R.string.pa_anni_2, 1, 14));
		paList.add(new PaItem(R.drawable.pa_3, R.string.pa_anni_3, 2, 14));
		paList.add(new PaItem(R.drawable.pa_4, R.string.pa_anni_4, 4, 14));
		paList.add(new PaItem(R.drawable.pa_5, R.string.pa_anni_5, 5, 14));
		paList.add(new PaItem(R.drawable.pa_6, R.string.pa_anni_6, 6, 14));
		paList.add(new PaItem(R.drawable.pa_7, R.string.pa_anni_7, 7, 14));
		paList.add(new PaItem(R.drawable.pa_8, R.string.pa_anni_8, 8, 14));
		paList.add(new PaItem(R.drawable.pa_9, R.string.pa_anni_9, 9, 14));
		paList.add(new PaItem(R.drawable.pa_10, R.string.pa_anni_10, 10, 14));
		paList.add(new PaItem(R.drawable.pa_11, R.string.pa_anni_11, 11, 14));
		paList.add(new PaItem(R.drawable.pa_12, R.string.pa_anni_12, 11, 25));
	}	
	
	public ImageView publicAnniImage;
	public TextView publicAnniText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.info);
		
		LinearLayout lLayout = (LinearLayout)this.findViewById(R.id.headerView);
        
        // Each theme chain below falls back to the Theme1 look for any unknown theme name.
        if (mCurTheme.equals("Theme1")) {
        	lLayout.setBackgroundColor(Color.parseColor("#2a4348"));
        } else if (mCurTheme.equals("Theme2")) {
        	lLayout.setBackgroundColor(Color.parseColor("#fd6691"));            
        } else if (mCurTheme.equals("Theme3")) {
        	lLayout.setBackgroundColor(Color.parseColor("#E8E8E8"));
        } else {
        	lLayout.setBackgroundColor(Color.parseColor("#2a4348"));
        }
        
        lLayout = (LinearLayout)this.findViewById(R.id.LinearLayoutMain);
        
        if (mCurTheme.equals("Theme1")) {
        	lLayout.setBackgroundResource(R.drawable.t1_app_bg);       	
        } else if (mCurTheme.equals("Theme2")) {
        	lLayout.setBackgroundResource(R.drawable.t2_app_bg);       	
        } else if (mCurTheme.equals("Theme3")) {
			// Math.random() * 2 truncated gives 0 or 1, each with even chance, so Theme3 picks one
			// of two backgrounds at random.
			if ((int)(Math.random() * 2) == 0) {
				lLayout.setBackgroundResource(R.drawable.t3_app_bg);
			} else {
				lLayout.setBackgroundResource(R.drawable.t3_app_bg2);
			}
        } else {
        	lLayout.setBackgroundResource(R.drawable.t1_app_bg);       	
        }
        
        ImageView mImageView = (ImageView)this.findViewById(R.id.ImageView02);
	    	
        if (mCurTheme.equals("Theme1")) {
        	mImageView.setImageResource(R.drawable.t1_main_bir);
		} else if (mCurTheme.equals("Theme2")) {
        	mImageView.setImageResource(R.drawable.t2_main_bir);
		} else if (mCurTheme.equals("Theme3")) {
        	mImageView.setImageResource(R.drawable.t3_main_bir);
		} else {
        	mImageView.setImageResource(R.drawable.t1_main_bir);
		}
        
        ImageView mImageView2 = (ImageView)this.findViewById(R.id.ImageView03);
        
        if (mCurTheme.equals("Theme1")) {
        	mImageView2.setImageResource(R.drawable.t1_main_ann);
		} else if (mCurTheme.equals("Theme2")) {
        	mImageView2.setImageResource(R.drawable.t2_main_ann);
		} else if (mCurTheme.equals("Theme3")) {
        	mImageView2.setImageResource(R.drawable.t3_main_ann);
		} else {
        	mImageView2.setImageResource(R.drawable.t1_main_ann);
		}
        
        ImageView mImageView3 = (ImageView)this.findViewById(R.id.ImageView04);
        
        if (mCurTheme.equals("Theme1")) {
        	mImageView3.setImageResource(R.drawable.t1_main_annth);
		} else if (mCurTheme.equals("Theme2")) {
        	mImageView3.setImageResource(R.drawable.t2_main_annth);
		} else if (mCurTheme.equals("Theme3")) {
        	mImageView3.setImageResource(R.drawable.t3_main_annth);
		} else {
        	mImageView3.setImageResource(R.drawable.t1_main_annth);
		}
        
        TextView textTitle = (TextView)this.findViewById(R.id.menuText);
        textTitle.setText(R.string.loveday_dday);
        
        if (mCurTheme.equals("Theme1")) {
        	textTitle.setTextColor(Color.parseColor("#ffffff"));      	
        } else if (mCurTheme.equals("Theme2")) {
        	textTitle.setTextColor(Color.parseColor("#ffffff"));     	
        } else if (mCurTheme.equals("Theme3")) {
        	textTitle.setTextColor(Color.parseColor("#2B3468"));
        } else {
        	textTitle.setTextColor(Color.parseColor("#ffffff"));     	
        }
        
        mBtnMenu = (ImageView)this.findViewById(R.id.menuBtn);
        
        if (mCurTheme.equals("Theme1")) {
        	mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);       	
        } else if (mCurTheme.equals("Theme2")) {
        	mBtnMenu.setBackgroundResource(R.drawable.t2_title_icon);             	
        } else if (mCurTheme.equals("Theme3")) {
        	mBtnMenu.setBackgroundResource(R.drawable.t3_title_icon);
        } else {
        	mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);       	
        }
        
        mBtnMenu.setOnClickListener(new InfoMenuClickListener(this));
        
        // The handler has to exist before refreshCountdowns posts its first messages.
        if (this.handler == null) {
			this.handler = new Handler(this);
		}
        
        explainText = (TextView)this.findViewById(R.id.explaintext);
        
        if (mCurTheme.equals("Theme1")) {
        	explainText.setTextColor(Color.parseColor("#2a4348"));       	
        } else if (mCurTheme.equals("Theme2")) {
        	explainText.setTextColor(Color.parseColor("#65352e")); 
        } else if (mCurTheme.equals("Theme3")) {
        	explainText.setTextColor(Color.parseColor("#2B3468"));
        } else {
        	explainText.setTextColor(Color.parseColor("#2a4348"));       	
        }
        explainText.setText(R.string.info_explaination);
        CalendarFactory.setupText(explainText);
        explainText.setSelected(true);
        
        Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        
        // Each switcher gets its factory here, before refreshCountdowns sets any text on it.
        this.birthdaySwitcher = (TextSwitcher)this.findViewById(R.id.textBirthday);
        this.birthdaySwitcher.setOnClickListener(new BirthInfoClickListener(this));
        this.birthdaySwitcher.setFactory(viewFactory);
        this.birthdaySwitcher.setInAnimation(fadeIn);
        this.birthdaySwitcher.setOutAnimation(fadeOut);
        
        this.anniversarySwitcher = (TextSwitcher)this.findViewById(R.id.textAnniversary);
        this.anniversarySwitcher.setOnClickListener(new AnniverInfoClickListener(this));
        this.anniversarySwitcher.setFactory(viewFactory);
        this.anniversarySwitcher.setInAnimation(fadeIn);
        this.anniversarySwitcher.setOutAnimation(fadeOut);
        
        this.anniversaryThSwitcher = (TextSwitcher)this.findViewById(R.id.textAnniversaryth);
        this.anniversaryThSwitcher.setOnClickListener(new InfoClickListener(this));
        this.anniversaryThSwitcher.setFactory(viewFactory);
        this.anniversaryThSwitcher.setInAnimation(fadeIn);
        this.anniversaryThSwitcher.setOutAnimation(fadeOut);
        
        dateCountText = (TextView)this.findViewById(R.id.textDatecount);
        
        // The list and the banner views must be ready before refreshCountdowns reads them.
        makePAList();
		publicAnniImage = (ImageView)findViewById(R.id.imgPublicAnni);
		publicAnniText = (TextView)findViewById(R.id.textPublicAnni);

	    // Starting with null lets handleMessage and onDestroy tell that no timer has been created
	    // yet.
	    this.countdownTask = null;
		this.countdownTimer = null;	
		mGAdView = (AdView)MyDarlingInfo.this.findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, mGAdView);		
		MyDarlingCommon.receiveBasicInfo(this.getApplicationContext(), this);
		
		// Countdowns run only when a phone number and a contact id other than -1 are present;
		// otherwise the user is sent to MyDarlingMain and this screen finishes.
		if ((mPhoneNumber != null) && (mContactId != -1)) {
			String[] permissionNeeded = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CONTACTS, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};			
			
			if (!this.hasPermissions(permissionNeeded)) {
				// Request code 1005 is the one that onRequestPermissionsResult checks result by
				// result.
				this.requestPermissions(permissionNeeded, 1005);
			}		
		
			updateMenuProfile();
			// true makes every countdown count up from zero when the screen opens.
			refreshCountdowns(true);
		} else {
			Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			Intent gotoSet = new Intent(this, MyDarlingMain.class);
			this.startActivity(gotoSet);
			this.finish();
		}
		
		MyDarlingCommon.showNotiForReceipt(this);
		
		// Offers a new app theme; the positive button goes to ThemeRestartClickListener and the
		// negative one to CancelClickListener.
		if (MyDarlingCommon.checkNewAppTheme(this)) {
			AlertDialog.Builder themeDialog = new AlertDialog.Builder(this);
			themeDialog.setMessage(R.string.new_apptheme_apply)
				.setCancelable(true)
				.setPositiveButton(R.string.confirm, new ThemeRestartClickListener(this))
				.setNegativeButton(R.string.cancel, new CancelClickListener(18));
			AlertDialog savAlert = themeDialog.create();
			savAlert.show();
		} 
		
		MyDarlingCommon.checkNewWidgetTheme(this);
		MyDarlingCommon.showWidgetThemeDownload(this);		
		
		// Posts ErrorPost on a new Handler to run after 5 seconds; onDestroy does not remove it,
		// because it clears only the callback handler.
		new Handler().postDelayed(new ErrorPost(24, this), 5000);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}	
	
	@Override
	public void onPause() {
	    super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops pending count messages so no new timer is scheduled after this point.
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
		
		// Cancelling the Timer discards its scheduled TasksAction runs; nulling it keeps a later
		// check from reusing it.
		if (this.countdownTimer != null) {
		    this.countdownTimer.cancel();
            this.countdownTimer = null;
		}
		
		// The task is also cancelled on its own, since it was scheduled on a timer that was
		// replaced.
		if (this.countdownTask != null) {
			this.countdownTask.cancel();
			this.countdownTask = null;
		}		
	}
}
