/*
 * Shows a themed menu screen of preference entries, each of which opens another screen of the app
 * when tapped. onCreate picks the background and header colours from the current theme name, loads
 * an ad into the banner view, inflates the entries from an XML resource, registers this activity
 * as the click listener of each one and restyles their titles and summaries in black.
 * onPreferenceClick dispatches on the preference key to start the matching activity and then
 * finishes this one, so the menu does not stay on the back stack. The ad view is resumed, paused
 * and destroyed along with the activity.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;

import unnamed.StringPadUtils;

public class MyDarlingTool extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	public String currentTheme;
	public AdView adView = null;
	public Preference graphPreference;
	public Preference ddayPreference;
	public Preference phonePreference;
	public Preference picPreference;
	public Preference calPreference;
	public Preference diaryPreference;
	public Preference rhythmPreference;
	public Preference dayPreference;
	public Preference infoPreference;
	public Preference settingPreference;

	/**
	 * Deprecation is suppressed because PreferenceActivity's addPreferencesFromResource and
	 * findPreference, used below, are deprecated.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Set theme
		currentTheme = MyDarlingCommon.getCurrentAppTheme(getApplicationContext());

		// The layout must be set before any findViewById call; it supplies LinearLayoutMain,
		// TextView01 and gadView, all of which are looked up below.
		setContentView(R.layout.tool);
		
		LinearLayout main = (LinearLayout) this.findViewById(R.id.LinearLayoutMain);
		// currentTheme must be non-null here, and any theme name other than Theme1, Theme2 or
		// Theme3 falls back to the Theme1 background.
		if (currentTheme.equals("Theme1")) {
			main.setBackgroundResource(R.drawable.t1_app_bg);
		} else if (currentTheme.equals("Theme2")) {
			main.setBackgroundResource(R.drawable.t2_app_bg);
		} else if (currentTheme.equals("Theme3")) {
			// Math.random() returns a value in [0, 1), so doubling and truncating gives 0 or 1
			// with about equal odds. For example, 0.73 becomes 1.46 and then 1, which picks
			// t3_app_bg2. The choice is made again on every onCreate.
			int w = (int)(Math.random() * 2);
			if(w == 0){
				main.setBackgroundResource(R.drawable.t3_app_bg);
			}else{
				main.setBackgroundResource(R.drawable.t3_app_bg2);
			}
		}else {
			main.setBackgroundResource(R.drawable.t1_app_bg);
		}

		// Only Theme3 also sets the header's text colour, pairing a light background with dark
		// text. The other themes keep the layout's text colour.
		TextView tview = (TextView) findViewById(R.id.TextView01);
		if (currentTheme.equals("Theme1")) {			
			tview.setBackgroundColor(Color.parseColor("#0F4E4F"));
			
		} else if (currentTheme.equals("Theme2")) {
			tview.setBackgroundColor(Color.parseColor("#fd6691"));
		} else if (currentTheme.equals("Theme3")) {		
			tview.setBackgroundColor(Color.parseColor("#E8E8E8"));
			tview.setTextColor(Color.parseColor("#2B3468"));
		} else {
			tview.setBackgroundColor(Color.parseColor("#0F4E4F"));
		}

		// The ad view is kept in a field so the lifecycle methods below can resume, pause and
		// destroy it.
		adView = (AdView) this.findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, adView);
		
		// After this call findPreference can resolve the keys below. Each key must exist in
		// R.xml.tools, or findPreference returns null and the following
		// setOnPreferenceClickListener call throws.
		addPreferencesFromResource(R.xml.tools);

		// All ten entries send their clicks to this activity's onPreferenceClick, which tells them
		// apart by key.
		graphPreference = (Preference) findPreference("pref_key_graph");
		graphPreference.setOnPreferenceClickListener(this);
		
		ddayPreference = (Preference) findPreference("pref_key_dday");
		ddayPreference.setOnPreferenceClickListener(this);
		
		phonePreference = (Preference) findPreference("pref_key_phone");
		phonePreference.setOnPreferenceClickListener(this);
		
		picPreference = (Preference) findPreference("pref_key_pic");
		picPreference.setOnPreferenceClickListener(this);

		calPreference = (Preference) findPreference("pref_key_cal");
		calPreference.setOnPreferenceClickListener(this);
				
		diaryPreference = (Preference) findPreference("pref_key_diary");
		diaryPreference.setOnPreferenceClickListener(this);
		
		rhythmPreference = (Preference) findPreference("pref_key_rhythm");
		rhythmPreference.setOnPreferenceClickListener(this);
		
		dayPreference = (Preference) findPreference("pref_key_day");
		dayPreference.setOnPreferenceClickListener(this);
		
		infoPreference = (Preference) findPreference("pref_key_info");
		infoPreference.setOnPreferenceClickListener(this);

		settingPreference = (Preference) findPreference("pref_key_setting");
		settingPreference.setOnPreferenceClickListener(this);
				
		// For each entry, the summary gets a black ForegroundColorSpan over its whole length, and
		// the title gets the span returned by StringPadUtils.applySpan, also over its whole
		// length. SpannableString needs text, so every entry must define both a title and a
		// summary.
		SpannableString span = new SpannableString(ddayPreference.getSummary());
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), 0);
		ddayPreference.setSummary(span);
		span = new SpannableString(ddayPreference.getTitle());		
		span.setSpan(StringPadUtils.applySpan(span, new StyleSpan(android.graphics.Typeface.BOLD), 0, 0, Color.BLACK), 0, span.length(), 0);
		ddayPreference.setTitle(span);
				
		span = new SpannableString(graphPreference.getSummary());
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), 0);
		graphPreference.setSummary(span);
		span = new SpannableString(graphPreference.getTitle());		
		span.setSpan(StringPadUtils.applySpan(span, new StyleSpan(android.graphics.Typeface.BOLD), 0, 0, Color.BLACK), 0, span.length(), 0);
		graphPreference.setTitle(span);
				
		span = new SpannableString(phonePreference.getSummary());
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), 0);
		phonePreference.setSummary(span);
		span = new SpannableString(phonePreference.getTitle());
		span.setSpan(StringPadUtils.applySpan(span, new StyleSpan(android.graphics.Typeface.BOLD), 0, 0, Color.BLACK), 0, span.length(), 0);
		phonePreference.setTitle(span);

		span = new SpannableString(picPreference.getSummary());
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), 0);
		picPreference.setSummary(span);
		span = new SpannableString(picPreference.getTitle());
		span.setSpan(StringPadUtils.applySpan(span, new StyleSpan(android.graphics.Typeface.BOLD), 0, 0, Color.BLACK), 0, span.length(), 0);
		picPreference.setTitle(span);

		span = new SpannableString(calPreference.getSummary());
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), 0);
		calPreference.setSummary(span);
		span = new SpannableString(calPreference.getTitle());
		span.setSpan(StringPadUtils.applySpan(span, new StyleSpan(android.graphics.Typeface.BOLD), 0, 0, Color.BLACK), 0, span.length(), 0);
		calPreference.setTitle(span);
		
		span = new SpannableString(diaryPreference.getSummary());
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), 0);
		diaryPreference.setSummary(span);
		span = new SpannableString(diaryPreference.getTitle());
		span.setSpan(StringPadUtils.applySpan(span, new StyleSpan(android.graphics.Typeface.BOLD), 0, 0, Color.BLACK), 0, span.length(), 0);
		diaryPreference.setTitle(span);

		span = new SpannableString(dayPreference.getSummary());
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), 0);
		dayPreference.setSummary(span);
		span = new SpannableString(dayPreference.getTitle());
		span.setSpan(StringPadUtils.applySpan(span, new StyleSpan(android.graphics.Typeface.BOLD), 0, 0, Color.BLACK), 0, span.length(), 0);
		dayPreference.setTitle(span);

		span = new SpannableString(rhythmPreference.getSummary());
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), 0);
		rhythmPreference.setSummary(span);
		span = new SpannableString(rhythmPreference.getTitle());
		span.setSpan(StringPadUtils.applySpan(span, new StyleSpan(android.graphics.Typeface.BOLD), 0, 0, Color.BLACK), 0, span.length(), 0);
		rhythmPreference.setTitle(span);
		
		span = new SpannableString(infoPreference.getSummary());
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), 0);
		infoPreference.setSummary(span);
		span = new SpannableString(infoPreference.getTitle());
		span.setSpan(StringPadUtils.applySpan(span, new StyleSpan(android.graphics.Typeface.BOLD), 0, 0, Color.BLACK), 0, span.length(), 0);
		infoPreference.setTitle(span);
				
		span = new SpannableString(settingPreference.getSummary());
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), 0);
		settingPreference.setSummary(span);
		span = new SpannableString(settingPreference.getTitle());
		span.setSpan(StringPadUtils.applySpan(span, new StyleSpan(android.graphics.Typeface.BOLD), 0, 0, Color.BLACK), 0, span.length(), 0);
		settingPreference.setTitle(span);

		MobileAds.initialize(this);

	}

    @Override
    public void onResume() {
    	super.onResume();
    	// adView is null only after onDestroy has cleared it, so the check keeps late callbacks
    	// away from a destroyed view.
    	if(adView != null) adView.resume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	if(adView != null) adView.pause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();        
        if (adView != null) {
          adView.destroy();
          // Clearing the field makes any later resume or pause call skip the ad view.
          adView = null;
        }
    }

	/**
	 * No entry in onCreate registers this listener. Returning false tells the framework not to
	 * store a new value.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		return false;
	}

	/**
	 * Keys map to activities as coded here, not by their names: pref_key_dday opens MyDarlingInfo,
	 * pref_key_cal opens MyDarlingDday and pref_key_phone opens MyDarlingMain. Every matched
	 * branch returns true to mark the click as handled.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if(preference.getKey().equals("pref_key_graph")){
			Intent intent = new Intent(this.getApplicationContext(),MyDarlingGraph.class);
			startActivity(intent);
			finish();
			return true;
		}else if(preference.getKey().equals("pref_key_dday")){
			Intent intent = new Intent(this.getApplicationContext(),MyDarlingInfo.class);
			startActivity(intent);
			finish();
			return true;
		}else if(preference.getKey().equals("pref_key_phone")){
			Intent intent = new Intent(this.getApplicationContext(),MyDarlingMain.class);
			startActivity(intent);
			finish();
			return true;
		}else if(preference.getKey().equals("pref_key_pic")){
			Intent intent = new Intent(this.getApplicationContext(),MyDarlingPic.class);
			startActivity(intent);
			finish();
			return true;
		}else if(preference.getKey().equals("pref_key_cal")){
			Intent intent = new Intent(this.getApplicationContext(),MyDarlingDday.class);
			startActivity(intent);
			finish();
			return true;
		}else if(preference.getKey().equals("pref_key_diary")){
			//for diary lock..
			SharedPreferences settings = this.getSharedPreferences("MyDarlingSharedPref", Activity.MODE_PRIVATE);
			// A stored value of -1 means no diary password has been set, so the diary opens
			// directly. Any other value routes through DiarySetPassword with mode 104 instead.
			int diaryPasswd = settings.getInt("DiaryPasswd", -1);
			if(diaryPasswd == -1){
				Intent intent = new Intent(this.getApplicationContext(),MyDarlingDiary.class);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(this.getApplicationContext(),DiarySetPassword.class);
				intent.putExtra("mode",104);
				startActivity(intent);
				finish();
			}
			
			return true;
		}else if(preference.getKey().equals("pref_key_rhythm")){
			Intent intent = new Intent(this.getApplicationContext(),MyDarlingBio.class);
			startActivity(intent);
			finish();
			return true;
		}else if(preference.getKey().equals("pref_key_day")){
			Intent intent = new Intent(this.getApplicationContext(),MyDarlingLoveday.class);
			startActivity(intent);
			finish();
			return true;
		}else if(preference.getKey().equals("pref_key_info")){
			Intent intent = new Intent(this.getApplicationContext(),MyDarlingHelper.class);
			startActivity(intent);
			finish();
			return true;
		}else if(preference.getKey().equals("pref_key_setting")){
			Intent intent = new Intent(this.getApplicationContext(),MyDarlingSetting.class);
			startActivity(intent);
			finish();
			return true;
		}
		// An unknown key returns false, leaving the click to the default handling.
		return false;
	}

}
