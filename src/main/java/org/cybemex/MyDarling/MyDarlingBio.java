/*
 * An Android screen that shows three rhythm values, labelled pp, ep and kp, for a date picked with
 * year, month and day spinners. onCreate applies the colours and drawables for mCurTheme, wires
 * the click and spinner listeners, and preselects today's date. It then loads the contact data,
 * and either returns to MyDarlingMain or calls displayBio for today. displayBio pulls a selected
 * date that lies past the reference date back to it, and gets the three values from
 * MyDarlingCommon.getBio using mBirthday. It sets each value's colour, sign and image, and on
 * today's date shows one message and blinks the matching section.
 */
package org.cybemex.MyDarling;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import unnamed.BioSpinnerSelectListener;
import unnamed.CalendarFactory;

public class MyDarlingBio extends MyDarlingBase {
	/**
	 * Day strings for the month selected in onCreate; it is copied into dayNumbers, which backs
	 * dayAdapter.
	 */
	public ArrayList dayList;

	/**
	 * Fixed-size list views over the spinner arrays, replaced in onCreate and used only for
	 * indexOf lookups of a date part's string form.
	 */
	public List years = new ArrayList();

	public List months = new ArrayList();

	public List days = new ArrayList();

	public String[] dayNumbers;

	public Spinner yearSpinner;

	public Spinner monthSpinner;

	public Spinner daySpinner;

	public ArrayAdapter yearAdapter;

	public ArrayAdapter monthAdapter;

	public ArrayAdapter dayAdapter;

	public LinearLayout ppSectionLayout;

	public LinearLayout epSectionLayout;

	public LinearLayout kpSectionLayout;

	public TextView explainText;

	public TextView ppText;

	public TextView epText;

	public TextView kpText;

	public TextView todayMessage;

	public ImageView ppImage;

	public ImageView epImage;

	public ImageView kpImage;

	/**
	 * Drawable ids for each rhythm's four image states, filled from the theme in onCreate and read
	 * by displayBio.
	 */
	public int ppPositiveHighRes;

	public int ppNegativeHighRes;

	public int ppNeutralRes;

	public int ppNegativeLowRes;

	public int epPositiveHighRes;

	public int epNegativeHighRes;

	public int epNeutralRes;

	public int epNegativeLowRes;

	public int kpPositiveHighRes;

	public int kpNegativeHighRes;

	public int kpNeutralRes;

	public int kpNegativeLowRes;

	public static final double PI = 3.141593;

	/**
	 * The date currently shown, not the birthday: month is 1-based, and displayBio's today check
	 * reads these three fields.
	 */
	public int birthYear;

	public int birthMonth;

	public int birthDay;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Theme rules below share one pattern: Theme1, Theme2 and Theme3 get their own values, and
		// any other theme string falls back to the Theme1 values.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rhythm_main);
		
		 LinearLayout headerLayout = (LinearLayout) findViewById(R.id.headerView);
		 if (mCurTheme.equals("Theme1")){
				headerLayout.setBackgroundColor(Color.parseColor("#2a4348"));	
			}else if (mCurTheme.equals("Theme2")){
				headerLayout.setBackgroundColor(Color.parseColor("#fd6691"));	
			}else if (mCurTheme.equals("Theme3")){
				headerLayout.setBackgroundColor(Color.parseColor("#E8E8E8"));	
			}else{ //default
				headerLayout.setBackgroundColor(Color.parseColor("#2a4348"));	
			}
		 
		 LinearLayout LinearLayoutMain = (LinearLayout) findViewById(R.id.LinearLayoutMain);
		 if (mCurTheme.equals("Theme1")){
			 LinearLayoutMain.setBackgroundResource(R.drawable.t1_app_bg);
		 }else if (mCurTheme.equals("Theme2")){
			 LinearLayoutMain.setBackgroundResource(R.drawable.t2_app_bg);
		 }else if (mCurTheme.equals("Theme3")){
			 // Math.random() is in [0, 1), so doubling and casting yields 0 or 1, picking one of
			 // two Theme3 backgrounds with about even odds.
			 int bgIDX = (int)(Math.random()*2);
             if (bgIDX == 0){
            	 LinearLayoutMain.setBackgroundResource(R.drawable.t3_app_bg);
             }else{
            	 LinearLayoutMain.setBackgroundResource(R.drawable.t3_app_bg2);
             }			 
		 }else{
			 LinearLayoutMain.setBackgroundResource(R.drawable.t1_app_bg); //default
		 }
		 
		 // Drawable suffixes map to states the same way in every theme: 1 positive high, 2
		 // neutral, 3 negative low, 4 negative high.
		 if (mCurTheme.equals("Theme1")){
			 ppPositiveHighRes = R.drawable.t1_rhythm_pp1;
			 ppNeutralRes = R.drawable.t1_rhythm_pp2;
			 ppNegativeLowRes = R.drawable.t1_rhythm_pp3;
			 ppNegativeHighRes = R.drawable.t1_rhythm_pp4;
			 epPositiveHighRes = R.drawable.t1_rhythm_ep1;
			 epNeutralRes = R.drawable.t1_rhythm_ep2;
			 epNegativeLowRes = R.drawable.t1_rhythm_ep3;
			 epNegativeHighRes = R.drawable.t1_rhythm_ep4;
			 kpPositiveHighRes = R.drawable.t1_rhythm_kp1;
			 kpNeutralRes = R.drawable.t1_rhythm_kp2;
			 kpNegativeLowRes = R.drawable.t1_rhythm_kp3;
			 kpNegativeHighRes = R.drawable.t1_rhythm_kp4;
			 
		 }else if (mCurTheme.equals("Theme2")){
			 ppPositiveHighRes = R.drawable.t2_rhythm_pp1;
			 ppNeutralRes = R.drawable.t2_rhythm_pp2;
			 ppNegativeLowRes = R.drawable.t2_rhythm_pp3;
			 ppNegativeHighRes = R.drawable.t2_rhythm_pp4;
			 epPositiveHighRes = R.drawable.t2_rhythm_ep1;
			 epNeutralRes = R.drawable.t2_rhythm_ep2;
			 epNegativeLowRes = R.drawable.t2_rhythm_ep3;
			 epNegativeHighRes = R.drawable.t2_rhythm_ep4;
			 kpPositiveHighRes = R.drawable.t2_rhythm_kp1;
			 kpNeutralRes = R.drawable.t2_rhythm_kp2;
			 kpNegativeLowRes = R.drawable.t2_rhythm_kp3;
			 kpNegativeHighRes = R.drawable.t2_rhythm_kp4;
			 
		 }else if (mCurTheme.equals("Theme3")){
			 ppPositiveHighRes = R.drawable.t3_rhythm_pp1;
			 ppNeutralRes = R.drawable.t3_rhythm_pp2;
			 ppNegativeLowRes = R.drawable.t3_rhythm_pp3;
			 ppNegativeHighRes = R.drawable.t3_rhythm_pp4;
			 epPositiveHighRes = R.drawable.t3_rhythm_ep1;
			 epNeutralRes = R.drawable.t3_rhythm_ep2;
			 epNegativeLowRes = R.drawable.t3_rhythm_ep3;
			 epNegativeHighRes = R.drawable.t3_rhythm_ep4;
			 kpPositiveHighRes = R.drawable.t3_rhythm_kp1;
			 kpNeutralRes = R.drawable.t3_rhythm_kp2;
			 kpNegativeLowRes = R.drawable.t3_rhythm_kp3;
			 kpNegativeHighRes = R.drawable.t3_rhythm_kp4;
			 
		 }else{
			 ppPositiveHighRes = R.drawable.t1_rhythm_pp1;
			 ppNeutralRes = R.drawable.t1_rhythm_pp2;
			 ppNegativeLowRes = R.drawable.t1_rhythm_pp3;
			 ppNegativeHighRes = R.drawable.t1_rhythm_pp4;
			 epPositiveHighRes = R.drawable.t1_rhythm_ep1;
			 epNeutralRes = R.drawable.t1_rhythm_ep2;
			 epNegativeLowRes = R.drawable.t1_rhythm_ep3;
			 epNegativeHighRes = R.drawable.t1_rhythm_ep4;
			 kpPositiveHighRes = R.drawable.t1_rhythm_kp1;
			 kpNeutralRes = R.drawable.t1_rhythm_kp2;
			 kpNegativeLowRes = R.drawable.t1_rhythm_kp3;
			 kpNegativeHighRes = R.drawable.t1_rhythm_kp4;
		 }

		 TextView menuText = (TextView) this.findViewById(R.id.menuText);
		 menuText.setText(R.string.loverhythm_title);
		 if (mCurTheme.equals("Theme1")){
			 menuText.setTextColor(Color.parseColor("#ffffff"));
		 }else if (mCurTheme.equals("Theme2")){
			 menuText.setTextColor(Color.parseColor("#ffffff"));
		 }else if (mCurTheme.equals("Theme3")){
			 menuText.setTextColor(Color.parseColor("#2B3468"));
		 }else{ //default
			 menuText.setTextColor(Color.parseColor("#ffffff"));
		 }

	     mBtnMenu = (ImageView) findViewById(R.id.menuBtn);
	     if (mCurTheme.equals("Theme1")){
	    	 mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);	
		 }else if (mCurTheme.equals("Theme2")){
			 mBtnMenu.setBackgroundResource(R.drawable.t2_title_icon);	
		 }else if (mCurTheme.equals("Theme3")){
			 mBtnMenu.setBackgroundResource(R.drawable.t3_title_icon);	
		 }else{ //default
			 mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);	
		 }
	     // Each section listener receives this activity; the kp section gets BioInfoClickListener
	     // rather than a kp-named one.
	     mBtnMenu.setOnClickListener(new BioMenuClickListener(this));

		this.explainText = (TextView) this.findViewById(R.id.explaintext);
		if (mCurTheme.equals("Theme1")) {
			explainText.setTextColor(Color.parseColor("#2a4348"));
		} else if (mCurTheme.equals("Theme2")) {
			explainText.setTextColor(Color.parseColor("#65352e"));
		} else if (mCurTheme.equals("Theme3")) {
			explainText.setTextColor(Color.parseColor("#2B3468"));
		} else { // default
			explainText.setTextColor(Color.parseColor("#2a4348"));
		}
		this.explainText.setText(R.string.loverhythm_explaination);
		// A TextView marquee scrolls only while the view is selected, hence setSelected(true)
		// right after enabling it.
		CalendarFactory.enableMarquee(explainText);
		this.explainText.setSelected(true); 

		this.todayMessage = (TextView) this.findViewById(R.id.todaymsg);
		this.ppText = (TextView) this.findViewById(R.id.PPText);
		this.epText = (TextView) this.findViewById(R.id.EPText);
		this.kpText = (TextView) this.findViewById(R.id.KPText);

		this.ppSectionLayout = (LinearLayout) this
				.findViewById(R.id.LinearLayout02);
		this.epSectionLayout = (LinearLayout) this
				.findViewById(R.id.LinearLayout05);
		this.kpSectionLayout = (LinearLayout) this
				.findViewById(R.id.LinearLayout07);

		// Tapping a whole section row, not only its text or image, triggers that section's
		// listener.
		this.ppSectionLayout.setOnClickListener(new BioPpClickListener(
				this));
		this.epSectionLayout.setOnClickListener(new BioEpClickListener(
				this));
		this.kpSectionLayout.setOnClickListener(new BioInfoClickListener(
				this));

		this.ppImage = (ImageView) this.findViewById(R.id.PPImage);
		this.epImage = (ImageView) this.findViewById(R.id.EPImage);
		this.kpImage = (ImageView) this.findViewById(R.id.KPImage);

		// Set up default date
		Calendar calendar = Calendar.getInstance();
		this.birthYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so January is stored as 1 to match the month spinner's
		// strings.
		this.birthMonth = calendar.get(Calendar.MONTH) + 1;
		this.birthDay = calendar.get(Calendar.DAY_OF_MONTH);

		String[] years = Constants.YEARS;
		this.yearAdapter = new ArrayAdapter(this,
				android.R.layout.simple_dropdown_item_1line, years);

		String[] months = Constants.MONTHS;
		this.monthAdapter = new ArrayAdapter(this,
				android.R.layout.simple_dropdown_item_1line, months);

		// toArray with a zero-length array allocates a new String[] sized to dayList, so
		// dayNumbers ends up holding exactly the month's day strings.
		dayNumbers = new String[] {};
		this.dayList = new ArrayList();
		dayList.clear();
		dayList.addAll(DiaryUtil.getCalendarOnlyNumber(this.birthYear,
				this.birthMonth));
		dayNumbers = (String[]) dayList.toArray(dayNumbers);

		this.dayAdapter = new ArrayAdapter(this,
				android.R.layout.simple_dropdown_item_1line, dayNumbers);

		this.yearSpinner = (Spinner) this.findViewById(R.id.Spinner01);
		this.monthSpinner = (Spinner) this.findViewById(R.id.Spinner02);
		this.daySpinner = (Spinner) this.findViewById(R.id.Spinner03);

		this.yearSpinner.setAdapter(this.yearAdapter);
		this.monthSpinner.setAdapter(this.monthAdapter);
		this.daySpinner.setAdapter(this.dayAdapter);

		// The second argument gives each listener a distinct index: 0 for year, 1 for month, 2 for
		// day.
		this.yearSpinner.setOnItemSelectedListener(new BioSpinnerSelectListener(
				this, 0));
		this.monthSpinner.setOnItemSelectedListener(new BioSpinnerSelectListener(
				this, 1));
		this.daySpinner.setOnItemSelectedListener(new BioSpinnerSelectListener(
				this, 2));

		// Kept after the adapters are built so spinner positions can be found by value. For
		// example, March 5 looks up "3" in months and "5" in days.
		this.years = Arrays.asList(years);
		this.months = Arrays.asList(months);
		this.days = Arrays.asList(dayNumbers);
		
		// Each programmatic setSelection is followed by tagging the spinner "disable";
		// displayBio's pulled-back branch repeats the same pairing, so keep the two places
		// consistent.
		this.yearSpinner.setSelection(this.years.indexOf("" + this.birthYear));
		this.yearSpinner.setTag("disable");
		this.monthSpinner.setSelection(this.months.indexOf("" + this.birthMonth));
		this.monthSpinner.setTag("disable");
		this.daySpinner.setSelection(this.days.indexOf("" + this.birthDay));
		this.daySpinner.setTag("disable");

		// Create the adView
		MyDarlingCommon.loadAds(this, mGAdView = (AdView) findViewById(R.id.gadView));

		// The check that follows reads mPhoneNumber and mContactId after this call; a null number
		// or an id of -1 sends the user back to the main screen.
		MyDarlingCommon.receiveBasicInfo(this.getApplicationContext(), this);
		if (mPhoneNumber == null || mContactId == -1) {
			Toast.makeText(this,
					R.string.noti_contact_error, Toast.LENGTH_LONG).show();

			// goto main screen
			Intent intent = new Intent(this, MyDarlingMain.class);
			startActivity(intent);
			// finish() removes this screen from the back stack, and displayBio is never called on
			// this path.
			finish();
		} else {
			// Update Menu Profile
			updateMenuProfile();

			// Display Bio
			calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, this.birthYear);
			calendar.set(Calendar.MONTH, this.birthMonth - 1);
			calendar.set(Calendar.DAY_OF_MONTH, this.birthDay);
			// The time is fixed at 12:12:12.000 to match the time displayBio sets on its reference
			// date, so a selection on the reference day compares equal and is not pulled back.
			calendar.set(Calendar.HOUR_OF_DAY, 12);
			calendar.set(Calendar.MINUTE, 12);
			calendar.set(Calendar.SECOND, 12);
			calendar.set(Calendar.MILLISECOND, 0);
			this.displayBio(calendar.getTimeInMillis());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * celectedDateMillis must carry the 12:12:12.000 time of day, as built in onCreate, for the
	 * comparison with the reference date to be exact.
	 */
	public void displayBio(Long celectedDateMillis) {
		// Reference date from CalendarFactory with hour 12 and minute 12; seconds and milliseconds
		// are set next so its millis line up with selected dates built the same way.
		Calendar targetDate = CalendarFactory.createCalendar(
				Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
		targetDate.set(Calendar.SECOND, 12);
		targetDate.set(Calendar.MILLISECOND, 0);
		Long targetDateMillis = targetDate.getTimeInMillis();
		
		// A future date is clamped back to the computed date
		if (targetDateMillis < celectedDateMillis){
			// The displayed date fields and spinners are moved to the reference date so the UI and
			// the today check below agree with the value actually computed.
			this.birthYear = targetDate.get(Calendar.YEAR);
			this.birthMonth = targetDate.get(Calendar.MONTH) + 1;
			this.birthDay = targetDate.get(Calendar.DAY_OF_MONTH);
					  
			this.yearSpinner.setSelection(years.indexOf("" + this.birthYear));
			this.yearSpinner.setTag("disable");
			this.monthSpinner.setSelection(months.indexOf("" + this.birthMonth));
			this.monthSpinner.setTag("disable");
			this.daySpinner.setSelection(days.indexOf("" + this.birthDay));
			this.daySpinner.setTag("disable");
			
			// Reassigning the parameter makes getBio compute for the pulled-back date instead of
			// the requested one.
			celectedDateMillis = targetDate.getTimeInMillis();
			Toast.makeText(this.getApplicationContext(),
					R.string.loverhythm_past_msg, Toast.LENGTH_SHORT).show();
		}
		
		// getBio is given the selected date and mBirthday and returns the pp, ep and kp values at
		// indexes 0, 1 and 2.
		int[] rhythmValues = MyDarlingCommon.getBio(celectedDateMillis, this.mBirthday);
		
		int ppValue = rhythmValues[0];
		int epValue = rhythmValues[1];
		int kpValue = rhythmValues[2];
		
		boolean ppPositive = false;
		boolean epPositive = false;
		boolean kpPositive = false;
		String ppSign = "";
		String epSign = "";
		String kpSign = "";

		// Zero counts as positive and uses the neutral image. Negatives turn blue with a down
		// triangle and are made absolute: magnitude below 50 uses the low image, 50 or more the
		// high one. Positives turn red with an up triangle: above 50 uses the high image, 1 to 50
		// the neutral one. For example, -73 shows "▼73" with the negative high image, and 50 shows
		// "▲50" with the neutral image.
		if (ppValue == 0) {
			this.ppText.setTextColor(Color.BLACK);
			this.ppImage.setImageResource(this.ppNeutralRes);
			ppPositive = true;
		} else if (ppValue < 0) {
			this.ppText.setTextColor(Color.BLUE);
			ppValue *= -1;
			ppSign = "\u25BC";
			// Set Image
			if (ppValue < 50) {
				this.ppImage.setImageResource(this.ppNegativeLowRes);
			} else {
				this.ppImage.setImageResource(this.ppNegativeHighRes);
			}
			ppPositive = false;
		} else {
			this.ppText.setTextColor(Color.RED);
			ppSign = "\u25B2";
			// Set Image
			if (ppValue > 50) {
				this.ppImage.setImageResource(this.ppPositiveHighRes);
			} else {
				this.ppImage.setImageResource(this.ppNeutralRes);
			}

			ppPositive = true;
		}

		// Same thresholds, colours and signs as pp, applied to ep.
		if (epValue == 0) {
			this.epText.setTextColor(Color.BLACK);
			this.epImage.setImageResource(this.epNeutralRes);
			epPositive = true;
		} else if (epValue < 0) {
			this.epText.setTextColor(Color.BLUE);
			epValue *= -1;
			epSign = "\u25BC";
			// Set Image
			if (epValue < 50) {
				this.epImage.setImageResource(epNegativeLowRes);
			} else {
				this.epImage.setImageResource(epNegativeHighRes);
			}
			epPositive = false;
		} else {
			this.epText.setTextColor(Color.RED);
			epSign = "\u25B2";
			// Set Image
			if (epValue > 50) {
				this.epImage.setImageResource(epPositiveHighRes);
			} else {
				this.epImage.setImageResource(epNeutralRes);
			}

			epPositive = true;
		}

		// Same thresholds, colours and signs as pp, applied to kp.
		if (kpValue == 0) {
			this.kpText.setTextColor(Color.BLACK);
			this.kpImage.setImageResource(this.kpNeutralRes);
			kpPositive = true;
		} else if (kpValue < 0) {
			this.kpText.setTextColor(Color.BLUE);
			kpValue *= -1;
			kpSign = "\u25BC";
			// Set Image
			if (kpValue < 50) {
				this.kpImage.setImageResource(kpNegativeLowRes);
			} else {
				this.kpImage.setImageResource(kpNegativeHighRes);
			}
			kpPositive = false;
		} else {
			this.kpText.setTextColor(Color.RED);
			kpSign = "\u25B2";
			// Set Image
			if (kpValue > 50) {
				this.kpImage.setImageResource(kpPositiveHighRes);
			} else {
				this.kpImage.setImageResource(kpNeutralRes);
			}

			kpPositive = true;
		}

		// Values are already absolute here, so the triangle alone carries the sign, and zero shows
		// as a bare "0".
		this.ppText.setText(ppSign + ppValue);
		this.epText.setText(epSign + epValue);
		this.kpText.setText(kpSign + kpValue);

		// One animation instance is loaded and given to whichever single section blinks below.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);

		// Clearing all three first stops a blink left over from an earlier call when the date
		// changes.
		this.ppSectionLayout.clearAnimation();
		this.epSectionLayout.clearAnimation();
		this.kpSectionLayout.clearAnimation();

		String message = "";
		// The message is emptied up front so any date other than today shows no message.
		this.todayMessage.setText(message);

		Calendar today = Calendar.getInstance();
		int todayYear = today.get(Calendar.YEAR);
		int todayMonth = today.get(Calendar.MONTH) + 1;
		int todayDay = today.get(Calendar.DAY_OF_MONTH);

		// Display a message when the selected date is today
		if (todayYear == this.birthYear && todayMonth == this.birthMonth
				&& todayDay == this.birthDay) {
			// Only this branch sets a message; its colour follows the same red for positive, blue
			// for negative rule as the values.
			int messageCount = 0;

			// The day number picks which rhythm to comment on. For example, day 14 gives 14 % 3 =
			// 2, so kp is chosen and its section blinks.
			switch (this.birthDay % 3) {

			case 0:
				if (ppPositive) {
					Resources res = getResources();
					String[] bio_pp_good = res
							.getStringArray(R.array.bio_pp_good);

					messageCount = bio_pp_good.length;
					// The entry is picked by day number modulo array length: with 5 entries, day
					// 14 gives index 4. Each good and bad array must be non-empty, because % by a
					// zero length throws ArithmeticException.
					message = bio_pp_good[this.birthDay % messageCount];
					this.todayMessage.setTextColor(Color.RED);
				} else {
					Resources res = getResources();
					String[] bio_pp_bad = res.getStringArray(R.array.bio_pp_bad);

					messageCount = bio_pp_bad.length;
					message = bio_pp_bad[this.birthDay % messageCount];
					this.todayMessage.setTextColor(Color.BLUE);
				}

				// Only the section whose rhythm produced the message blinks.
				this.ppSectionLayout.startAnimation(anim);
				break;

			case 1:
				if (epPositive) {
					Resources res = getResources();
					String[] bio_ep_good = res
							.getStringArray(R.array.bio_ep_good);

					messageCount = bio_ep_good.length;
					message = bio_ep_good[this.birthDay % messageCount];
					this.todayMessage.setTextColor(Color.RED);
				} else {
					Resources res = getResources();
					String[] bio_ep_bad = res.getStringArray(R.array.bio_ep_bad);

					messageCount = bio_ep_bad.length;
					message = bio_ep_bad[this.birthDay % messageCount];
					this.todayMessage.setTextColor(Color.BLUE);
				}

				this.epSectionLayout.startAnimation(anim);
				break;

			case 2:
				if (kpPositive) {
					Resources res = getResources();
					String[] bio_kp_good = res
							.getStringArray(R.array.bio_kp_good);

					messageCount = bio_kp_good.length;
					message = bio_kp_good[this.birthDay % messageCount];
					this.todayMessage.setTextColor(Color.RED);
				} else {
					Resources res = getResources();
					String[] bio_kp_bad = res.getStringArray(R.array.bio_kp_bad);

					messageCount = bio_kp_bad.length;
					message = bio_kp_bad[this.birthDay % messageCount];
					this.todayMessage.setTextColor(Color.BLUE);
				}

				this.kpSectionLayout.startAnimation(anim);
				break;
			}

			// Set once after the switch; the switch covers every possible result of % 3, since
			// birthDay is a positive day of the month.
			this.todayMessage.setText(message);
		}
	}

}
