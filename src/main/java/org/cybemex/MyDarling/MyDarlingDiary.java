/*
 * Hosts the diary screen: a ViewPager with a TabPageIndicator over five titled tabs, themed like
 * the other screens. Diary list fragments register themselves as they attach, sorted by their
 * "from" argument into calendar, today or other slots. onActivityResult passes a picked date to
 * the calendar list and sign-in results to the settings fragment. A receiver registered in
 * onCreate and removed in onDestroy listens for refresh and close broadcasts. refreshDiaries only
 * raises update flags on whichever lists have attached.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import unnamed.CloseDiaryReceiver;

public class MyDarlingDiary extends MyDarlingBaseFragment {
	/**
	 * Static, so every instance shares it; it is filled in onCreate before the pager adapter is
	 * built.
	 */
	public static String[] tabTitles;
	public Fragment currentFragment = null;

	/**
	 * These three slots are filled only by onAttachFragment and stay null until a matching
	 * fragment attaches.
	 */
	public DiaryList otherList = null;
	public DiaryList todayList = null;
	public DiaryList calendarList = null;
	public DiarySetting settingFragment = null;

	public final CloseDiaryReceiver refreshReceiver = new CloseDiaryReceiver(3,this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 carries a picked date for the calendar tab; 103 and 104 share one branch for
		// sign-in results.
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				if (calendarList != null){
					// Falls back to -1 when the result has no "retdate" extra, and that value is
					// still passed on.
					Long date = data.getLongExtra("retdate", -1);
					calendarList.setCurDate(date);					
				}
			}
			break;
		case 103:	
		case 104:
			if (resultCode == RESULT_OK && data != null) {
				settingFragment.handleSignInResult(data, requestCode);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment == null)
			return;
		if (fragment.getArguments() == null)
			return;
		// Bundle.getLong returns 0 for a missing key, so arguments without "from" route to
		// calendarList; any value other than 0 or 1 goes to otherList.
		long mode = fragment.getArguments().getLong("from");
		if (mode == 0) {
			calendarList = (DiaryList) fragment;
		} else if (mode == 1) {
			todayList = (DiaryList) fragment;
		} else {
			otherList = (DiaryList) fragment;
		}
	}

	/**
	 * Instantiate An adapter that represent the ordered set of tabs.
	 * Instantiate An indicator that linked to a view pager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary);
		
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

		// Five titles in tab order: calendar, today, starred, all, settings.
		tabTitles = new String[] { getString(R.string.calendar),
				getString(R.string.today_diarys),
				getString(R.string.star_diarys),
				getString(R.string.all_diarys),
				getString(R.string.setting) };
		mAdapter = new DiaryPagerAdapter(this, getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager); 

		TextView menuTextView = (TextView) findViewById(R.id.menuText);
		menuTextView.setText(R.string.lovediary_title);
		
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
		mBtnMenu.setOnClickListener(new DiaryMenuClickListener(this));

		// Look up the AdView as a resource and load a request.
		mGAdView = (AdView) findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, mGAdView);
		
		// Registered on the base context with RECEIVER_NOT_EXPORTED, so only broadcasts sent from
		// within the app reach it; onDestroy must unregister on that same context.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.cybemex.MyDaring.refreshdiary");
		intentFilter.addAction("org.cybemex.MyDaring.closediary");
		getBaseContext().registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getBaseContext().unregisterReceiver(refreshReceiver); 
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rechecked on every resume, not just at creation; without a phone number or contact id
		// the user is sent to the main screen and this activity finishes.
		MyDarlingCommon.receiveBasicInfo (getApplicationContext(), this);
		if (mPhoneNumber == null || mContactId == -1) {
			Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			
			Intent i = new Intent(this, MyDarlingMain.class);
			startActivity(i); 
			finish();
			return;
		}

		updateMenuProfile ();
	}

	/**
	 * Set a flag indicating to refresh the diary list.
	 */
	public void refreshDiaries() {
		// Only flags are set here; each list is checked for null because its fragment may not have
		// attached yet.
		if (otherList != null) 
			otherList.isUpdate = true;
		if (todayList != null) 
			  todayList.isUpdate = true;
		if (calendarList != null) 
			 calendarList.isUpdate = true;
	}
}
