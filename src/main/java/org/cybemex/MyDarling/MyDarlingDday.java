/*
 * Shows how many days separate a chosen date from the stored anniversary, and lists milestone days
 * counted from that anniversary. onCreate themes the header views, sets targetDate to today and
 * wires the date button and day field. It then sends the user back to the main screen if contact
 * info is missing. Otherwise it builds, sorts and flags the milestone list for DdayItemAdapter.
 * onActivityResult turns a speech-recognition result into year, month and day and passes them to
 * datePicker. updateDayCount turns targetDate into a day number in which the anniversary itself is
 * day 1.
 */
package org.cybemex.MyDarling;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import unnamed.CalendarFactory;
import unnamed.ScanButtonListener;

public class MyDarlingDday extends MyDarlingBase {
	/**
	 * Milestone entries built in onCreate, sorted, then handed to the adapter; it stays null when
	 * onCreate returns early on missing contact info.
	 */
	public ArrayList<DDay_Info> ddayItem;

	public final SpeechRecognitionStarter helper = new SpeechRecognitionStarter(this);

	public Button dateButton;
	public ListView list;
	public DdayItemAdapter adapter;
	public EditText dayEditText;
	public TextView explainText;

	/**
	 * Millisecond time of the date whose day number is shown; it is boxed, so updateDayCount
	 * throws if it runs before onCreate assigns this.
	 */
	public Long targetDate;
	public VoiceDatePicker datePicker;

	/**
	 * Adds 1 so the anniversary counts as day 1, then adds 0.5 before the int cast to round to
	 * nearest, which absorbs a one-hour clock shift. Example: 9 days minus 1 hour gives 8.958 + 1
	 * = 9.958, then 10.458, which casts to 10.
	 */
	public final void updateDayCount() {
		double changeDate = ((double)targetDate - (double)mAnniversary)/(1000 * 60 * 60 * 24) + 1;
		int changeInt = (int)(changeDate + 0.5);
		// Dates before the anniversary give 0 or less (e.g. one day before: -1 + 1 + 0.5 casts to
		// 0), so the field is cleared instead of showing a count.
		if (changeInt >= 1) {
			dayEditText.setText(String.valueOf(changeInt));
		} else {
			dayEditText.setText("");
		}
	}

	/**
	 * Formats the date of the given calendar.
	 * @return date string
	 */
	public String getDates(Calendar aCal) {
		StringBuilder sb = new StringBuilder();

		sb.append(aCal.get(Calendar.YEAR)).append(getApplicationContext().getString(R.string.year)).append(" ");
		// Calendar months are zero-based, hence the +1; months and days below 10 get a leading
		// zero, so month field 2 prints as 03.
		if (aCal.get(Calendar.MONTH)+1 < 10)
			sb.append("0");
		sb.append(aCal.get(Calendar.MONTH)+1).append(getApplicationContext().getString(R.string.month)).append(" ");
		if (aCal.get(Calendar.DAY_OF_MONTH) < 10)
			sb.append("0");
		sb.append(aCal.get(Calendar.DAY_OF_MONTH)).append(getApplicationContext().getString(R.string.day));

		return sb.toString();
	}

	/**
	 * Reads a spoken date from the speech recognition results, trying the first result first.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1007 with RESULT_OK is parsed; every other result goes straight to the
		// superclass call below.
		if (requestCode == 1007 && resultCode == RESULT_OK) {
			// Results are tried from first to last, and the first one that parses wins.
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			boolean foundDate = false;
			for (int idx = 0 ; idx < thingsYouSaid.size() ; idx++) {
				// A result missing a separator makes the next index lookup throw, and non-digits
				// make Integer.valueOf throw; both are swallowed so the next result is tried.
				try {
					String dateString = thingsYouSaid.get(idx);
					// Spaces are stripped first so each number sits right against its separator
					// and Integer.valueOf sees only digits.
					dateString = dateString.replaceAll(" ", "");
					// Splits on three separator characters in turn: the text before the first is
					// the year, before the second the month, before the third the day.
					String []dateStringArr = dateString.split("\ub144");
					int year = Integer.valueOf(dateStringArr[0]);
					dateStringArr = dateStringArr[1].split("\uc6d4");
					int monthOfYear = Integer.valueOf(dateStringArr[0]);
					dateStringArr = dateStringArr[1].split("\uc77c");
					int dayOfMonth = Integer.valueOf(dateStringArr[0]);
					// The month goes to the picker as spoken, with no zero-based adjustment here.
					datePicker.setDate(year, monthOfYear, dayOfMonth);
					foundDate = true;
					break;
				} catch (Exception e) {}
			}
			// Shown only when no result in the list parsed.
			if (foundDate == false)
				Toast.makeText(MyDarlingDday.this, R.string.speech_error, Toast.LENGTH_SHORT).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets up the themed views and builds the anniversary list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dday_list);
		
		// Each theme chain below maps Theme1, Theme2 and Theme3 to their own resources, and any
		// other theme name falls back to the Theme1 values.
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.headerView);
		if (mCurTheme.equals("Theme1")){
			headerLayout.setBackgroundColor(Color.parseColor("#2a4348"));			
		} else if (mCurTheme.equals("Theme2")){
			headerLayout.setBackgroundColor(Color.parseColor("#fd6691"));			
		} else if (mCurTheme.equals("Theme3")){
			headerLayout.setBackgroundColor(Color.parseColor("#E8E8E8"));			
		} else {
			headerLayout.setBackgroundColor(Color.parseColor("#2a4348"));			
		}
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.LinearLayoutMain);
		if (mCurTheme.equals("Theme1")){
			mainLayout.setBackgroundResource(R.drawable.t1_lovecal_bg);			
		} else if (mCurTheme.equals("Theme2")){
			mainLayout.setBackgroundResource(R.drawable.t2_lovecal_bg);			
		} else if (mCurTheme.equals("Theme3")){
			mainLayout.setBackgroundResource(R.drawable.t3_lovecal_bg);			
		} else {
			mainLayout.setBackgroundResource(R.drawable.t1_lovecal_bg);			
		}
		
		ImageView calImg = (ImageView) findViewById(R.id.imageConvert);
		if (mCurTheme.equals("Theme1")){
			calImg.setImageResource(R.drawable.t1_cal_convert);			
		} else if (mCurTheme.equals("Theme2")){
			calImg.setImageResource(R.drawable.t2_cal_convert);			
		} else if (mCurTheme.equals("Theme3")){
			calImg.setImageResource(R.drawable.t3_cal_convert);			
		} else {
			calImg.setImageResource(R.drawable.t1_cal_convert);			
		}
		
		TextView menuTextView = (TextView) findViewById(R.id.menuText);
		menuTextView.setText(R.string.lovecal_title);		
		if (mCurTheme.equals("Theme1")){
			menuTextView.setTextColor(Color.parseColor("#ffffff"));			
		} else if (mCurTheme.equals("Theme2")){
			menuTextView.setTextColor(Color.parseColor("#ffffff"));			
		} else if (mCurTheme.equals("Theme3")){
			menuTextView.setTextColor(Color.parseColor("#2B3468"));			
		} else {
			menuTextView.setTextColor(Color.parseColor("#ffffff"));			
		}
		
		mBtnMenu = (ImageView) findViewById(R.id.menuBtn);
		if (mCurTheme.equals("Theme1")){
			mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);			
		} else if (mCurTheme.equals("Theme2")){
			mBtnMenu.setBackgroundResource(R.drawable.t2_title_icon);			
		} else if (mCurTheme.equals("Theme3")){
			mBtnMenu.setBackgroundResource(R.drawable.t3_title_icon);			
		} else {
			mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);			
		}
		mBtnMenu.setOnClickListener(new DdayRefreshClickListener(this));

		explainText = (TextView) findViewById(R.id.explaintext);
		if (mCurTheme.equals("Theme1")){
			explainText.setTextColor(Color.parseColor("#2a4348"));	
		} else if (mCurTheme.equals("Theme2")){
			explainText.setTextColor(Color.parseColor("#65352e"));	
		} else if (mCurTheme.equals("Theme3")){
			explainText.setTextColor(Color.parseColor("#2B3468"));	
		} else {
			explainText.setTextColor(Color.parseColor("#2a4348"));	
		}
		explainText.setText(R.string.lovecal_explaination);
		CalendarFactory.setupTextView(explainText);
		explainText.setSelected(true);

		dateButton = (Button) findViewById(R.id.buttonDate);
		if (mCurTheme.equals("Theme1")){
			dateButton.setBackgroundResource(R.drawable.t1_round_corner_button);			
		} else if (mCurTheme.equals("Theme2")){
			dateButton.setBackgroundResource(R.drawable.t2_round_corner_button);			
		} else if (mCurTheme.equals("Theme3")){
			dateButton.setBackgroundResource(R.drawable.t3_round_corner_button);			
		} else {
			dateButton.setBackgroundResource(R.drawable.t1_round_corner_button);			
		}
		// Seconds are fixed to 12 and milliseconds to 0, so targetDate has a set time of day
		// rather than the moment of opening.
		Calendar tmp = CalendarFactory.newCalendar(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
		tmp.set(Calendar.SECOND, 12);
		tmp.set(Calendar.MILLISECOND, 0);
		targetDate =  tmp.getTimeInMillis();
		// Unlike getDates, this label does not zero-pad the month or day.
		dateButton.setText(tmp.get(Calendar.YEAR)
				+ getApplicationContext().getString(R.string.year)
				+ (tmp.get(Calendar.MONTH)+1)
				+ getApplicationContext().getString(R.string.month)
				+ tmp.get(Calendar.DAY_OF_MONTH) 
				+ getApplicationContext().getString(R.string.day));
		dateButton.setOnClickListener(new ScanButtonListener(9, this));

		// Assigned before the contact check, so onPause can still clear its focus after the early
		// return below.
		dayEditText = (EditText) findViewById(R.id.editDay);
		dayEditText.addTextChangedListener(new DdayAnniversaryTextWatcher(this));

		list = (ListView) findViewById(R.id.ddayListView);

		// Look up the AdView as a resource and load a request.
		mGAdView = (AdView) findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, mGAdView);

		MyDarlingCommon.receiveBasicInfo (getApplicationContext(), this);
		// Without a phone number or contact id the screen hands off to the main activity and
		// returns, leaving ddayItem and adapter null.
		if (mPhoneNumber == null || mContactId == -1) {
			Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			
			Intent i = new Intent(this, MyDarlingMain.class);
			startActivity(i);
			finish();
			return;
		}

		updateMenuProfile();

		// Runs only after the contact check passes, once targetDate was set above.
		updateDayCount();
		ddayItem = new ArrayList<DDay_Info>();
		int idx = 0;
		Calendar aniCal = Calendar.getInstance();
		Calendar curCal = Calendar.getInstance();
		long curDate = curCal.getTimeInMillis();
		// Flag meaning: 0 for a milestone already reached, 2 for one still ahead; the loop after
		// sorting turns the first ahead entry to 1.
		int elasped = 0;
		{
			// Each fixed block below builds one entry; idx always equals the list size, so
			// add(idx, ...) appends.
			int day = 3;
			final String daystr = day +  getApplicationContext().getString(R.string.days);
	
			aniCal.setTimeInMillis(mAnniversary);
			// Day N lands N-1 days after the anniversary because the anniversary is day 1; day 3
			// is two days later.
			aniCal.add(Calendar.DAY_OF_MONTH, day - 1);
			// Only a date strictly after the current moment is marked as ahead.
			if (curDate - aniCal.getTimeInMillis() < 0) {
				elasped = 2;
			}
			DDay_Info ditem = new DDay_Info(idx, aniCal.getTimeInMillis(), day, daystr, getDates(aniCal), elasped);
			ddayItem.add(idx ,ditem);
			idx++;
		}
		{
			int day = 7;
			final String daystr = day +  getApplicationContext().getString(R.string.days);
			// Reset here because the previous block may have left the flag at 2.
			elasped = 0;
	
			aniCal.setTimeInMillis(mAnniversary);
			aniCal.add(Calendar.DAY_OF_MONTH, day - 1);
			if (curDate - aniCal.getTimeInMillis() < 0) {
				elasped = 2;
			}
			DDay_Info ditem = new DDay_Info(idx, aniCal.getTimeInMillis(), day, daystr, getDates(aniCal), elasped);
			ddayItem.add(idx ,ditem);
			idx++;
		}
		{
			int day = 30;
			final String daystr = day +  getApplicationContext().getString(R.string.days);
			elasped = 0;
	
			aniCal.setTimeInMillis(mAnniversary);
			aniCal.add(Calendar.DAY_OF_MONTH, day - 1);
			if (curDate - aniCal.getTimeInMillis() < 0) {
				elasped = 2;
			}
			DDay_Info ditem = new DDay_Info(idx, aniCal.getTimeInMillis(), day, daystr, getDates(aniCal), elasped);
			ddayItem.add(idx ,ditem);
			idx++;
		}
		{
			int day = 44;
			final String daystr = day +  getApplicationContext().getString(R.string.days);
			elasped = 0;
	
			aniCal.setTimeInMillis(mAnniversary);
			aniCal.add(Calendar.DAY_OF_MONTH, day - 1);
			if (curDate - aniCal.getTimeInMillis() < 0) {
				elasped = 2;
			}
			DDay_Info ditem = new DDay_Info(idx, aniCal.getTimeInMillis(), day, daystr, getDates(aniCal), elasped);
			ddayItem.add(idx ,ditem);
			idx++;
		}
		{
			int day = 50;
			final String daystr = day +  getApplicationContext().getString(R.string.days);
			elasped = 0;
	
			aniCal.setTimeInMillis(mAnniversary);
			aniCal.add(Calendar.DAY_OF_MONTH, day - 1);
			if (curDate - aniCal.getTimeInMillis() < 0) {
				elasped = 2;
			}
			DDay_Info ditem = new DDay_Info(idx, aniCal.getTimeInMillis(), day, daystr, getDates(aniCal), elasped);
			ddayItem.add(idx ,ditem);
			idx++;
		}
		{
			int day = 77;
			final String daystr = day +  getApplicationContext().getString(R.string.days);
			elasped = 0;
	
			aniCal.setTimeInMillis(mAnniversary);
			aniCal.add(Calendar.DAY_OF_MONTH, day - 1);
			if (curDate - aniCal.getTimeInMillis() < 0) {
				elasped = 2;
			}
			DDay_Info ditem = new DDay_Info(idx, aniCal.getTimeInMillis(), day, daystr, getDates(aniCal), elasped);
			ddayItem.add(idx ,ditem);
			idx++;
		}

		// Adds the 300 hundred-day milestones from 100 to 30000, with one extra entry after 400,
		// 700, 4400 and 7700.
		for (int day = 100 ; day <= 30000 ; day+=100) {
			final String daystr = day +  getApplicationContext().getString(R.string.days);
			elasped = 0;
			
			aniCal.setTimeInMillis(mAnniversary);
			aniCal.add(Calendar.DAY_OF_MONTH, day - 1);
			if (curDate - aniCal.getTimeInMillis() < 0) {
				elasped = 2;
			}
			DDay_Info ditem = new DDay_Info(idx, aniCal.getTimeInMillis(), day, daystr, getDates(aniCal), elasped);
			ddayItem.add(idx ,ditem);
			idx++;
			if (day == 400) {
				final String daystr2 = 444 +  getApplicationContext().getString(R.string.days);
				aniCal.setTimeInMillis(mAnniversary);
				aniCal.add(Calendar.DAY_OF_MONTH, 444 - 1);
				// The flag is not reset: if the hundred-day entry just built is ahead, this later
				// milestone is ahead too; otherwise it is checked here.
				if (curDate - aniCal.getTimeInMillis() < 0) {
					elasped = 2;
				}
				DDay_Info ditem2 = new DDay_Info(idx, aniCal.getTimeInMillis(), 444, daystr2, getDates(aniCal), elasped);
				ddayItem.add(idx ,ditem2);
				idx++;
			} else if (day == 700) {
				final String daystr2 = 777 +  getApplicationContext().getString(R.string.days);
				aniCal.setTimeInMillis(mAnniversary);
				aniCal.add(Calendar.DAY_OF_MONTH, 777 - 1);
				if (curDate - aniCal.getTimeInMillis() < 0) {
					elasped = 2;
				}
				DDay_Info ditem2 = new DDay_Info(idx, aniCal.getTimeInMillis(), 777, daystr2, getDates(aniCal), elasped);
				ddayItem.add(idx ,ditem2);
				idx++;
			} else if (day == 4400) {
				final String daystr2 = 4444 +  getApplicationContext().getString(R.string.days);
				aniCal.setTimeInMillis(mAnniversary);
				aniCal.add(Calendar.DAY_OF_MONTH, 4444 - 1);
				if (curDate - aniCal.getTimeInMillis() < 0) {
					elasped = 2;
				}
				DDay_Info ditem2 = new DDay_Info(idx, aniCal.getTimeInMillis(), 4444, daystr2, getDates(aniCal), elasped);
				ddayItem.add(idx ,ditem2);
				idx++;
			} else if (day == 7700) {
				final String daystr2 = 7777 +  getApplicationContext().getString(R.string.days);
				aniCal.setTimeInMillis(mAnniversary);
				aniCal.add(Calendar.DAY_OF_MONTH, 7777 - 1);
				if (curDate - aniCal.getTimeInMillis() < 0) {
					elasped = 2;
				}
				DDay_Info ditem2 = new DDay_Info(idx, aniCal.getTimeInMillis(), 7777, daystr2, getDates(aniCal), elasped);
				ddayItem.add(idx ,ditem2);
				idx++;
			}
		}

		// Yearly anniversaries for years 1 through 82, each computed from the anniversary with
		// Calendar.add on YEAR.
		for (int year = 1; year <= 82 ; year ++) {
			final String daystr = year +  getApplicationContext().getString(R.string.yearscount);
			elasped = 0;
			
			aniCal.setTimeInMillis(mAnniversary);
			aniCal.add(Calendar.YEAR, year);
			if (curDate - aniCal.getTimeInMillis() < 0) {
				elasped = 2;
			}
			// The day value is the date's own day number (leap days included), so the sort keeps date
			// order next to the hundred-day entries.
			DDay_Info ditem = new DDay_Info(idx, aniCal.getTimeInMillis(), (int) Math.round((aniCal.getTimeInMillis() - mAnniversary) / 86400000.0) + 1, daystr, getDates(aniCal), elasped);
			ddayItem.add(idx ,ditem);
			idx++;
		}
		
		// Relies on DDay_Info's natural ordering to interleave the yearly and day-count entries.
		Collections.sort(ddayItem);
		
		// Mark the first upcoming day.
		for (int idx2 = 0 ; idx2 < ddayItem.size() ; idx2++) {
			// The first sorted entry still in the future gets flag 1; if every entry has passed,
			// none is marked.
			if (curDate - ddayItem.get(idx2).getDate() < 0) {
				ddayItem.get(idx2).setElasped(1);
				break;
			}
		}

		// The adapter gets the theme name so list rows can match the header styling.
		adapter = new DdayItemAdapter(this, R.layout.dday_listitem,
				ddayItem, mCurTheme);
		list.setAdapter(adapter);

		// A zero cache color hint and no scrolling cache or fading edge stop the list from
		// painting a solid color over the themed background while scrolling.
		list.setCacheColorHint(0);
		list.setScrollingCacheEnabled(false);
		list.setFadingEdgeLength(0); 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Null when onCreate returned early, so it is checked before stopping row animations.
		if (adapter != null)
			adapter.clearAnimation();
		dayEditText.clearFocus();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
