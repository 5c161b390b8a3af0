/*
 * Builds an app information screen. onCreate colors the header, background, title, menu button and
 * scrolling explanation text by the current theme name, then loads the ad. It inflates the
 * preference list, makes this activity the click handler for eight preference keys, renders titles
 * bold black and summaries black, and works out a backup directory. onPreferenceClick dispatches
 * on the clicked key to browser, store and email intents or to dialogs. The backupPath and
 * backupPathReady fields are set in onCreate and read on click. onResume refreshes shared info and
 * sends the user back to the main screen when no contact is known.
 */
package org.cybemex.MyDarling;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.provider.CallLog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Locale;

import unnamed.CancelClickListener;
import unnamed.ConfirmListener;
import unnamed.TextViewUtils;

public class MyDarlingHelper extends MyDarlingBasePreference implements Preference.OnPreferenceClickListener {
	public static final String [] CALL_LOG_COLUMNS = new String [] {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION };
	
	public Preference manualPreference;
	public Preference homepagePreference;
	public Preference youtubePreference;
	public Preference appPreference;
	
	/**
	 * Stays false unless onCreate finds a storage directory. The backup-location click shows its
	 * help dialog only when this is true.
	 */
	public boolean backupPathReady;
	
	/**
	 * Absolute path of the backup directory, shown as the backup-location summary. It stays null
	 * if no directory was found.
	 */
	public String backupPath;
	
	/**
	 * Kept as a field so the marquee text view stays reachable after onCreate has wired it.
	 */
	public TextView explainTextView;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.helper);
		
		{
			LinearLayout rl = (LinearLayout) findViewById(R.id.headerView);
			
			// Each theme block below maps the theme names to colors or drawables. Any unrecognized
			// theme name falls back to the Theme1 choice.
			if (mCurTheme.equals("Theme1")) {
				rl.setBackgroundColor(Color.parseColor("#2a4348"));
			} else if (mCurTheme.equals("Theme2")) {
				rl.setBackgroundColor(Color.parseColor("#fd6691"));
			} else if (mCurTheme.equals("Theme3")) {
				rl.setBackgroundColor(Color.parseColor("#E8E8E8"));
			} else {
				rl.setBackgroundColor(Color.parseColor("#2a4348"));
			}
		}
		
		{
			LinearLayout rl = (LinearLayout) findViewById(R.id.LinearLayoutMain);
			
			if (mCurTheme.equals("Theme1")) {
				rl.setBackgroundResource(R.drawable.t1_app_bg);
			} else if (mCurTheme.equals("Theme2")) {
				rl.setBackgroundResource(R.drawable.t2_app_bg);
			} else if (mCurTheme.equals("Theme3")) {
				
				// Math.random() is in [0,1), so times 2 it is in [0,2), and the int cast truncates
				// it to 0 or 1. For example, 0.73 gives 1.46, then 1, then t3_app_bg2. Each Theme3
				// launch picks either background with about even odds.
				int seed = (int)(Math.random() * 2);
				
				if (seed == 0) {
					rl.setBackgroundResource(R.drawable.t3_app_bg);
				} else {
					rl.setBackgroundResource(R.drawable.t3_app_bg2);
				}
				
			} else {
				rl.setBackgroundResource(R.drawable.t1_app_bg);
			}
		}

		{
			{
				TextView menuText = (TextView) findViewById(R.id.menuText);
				menuText.setText(R.string.appinfo);
				
				if (mCurTheme.equals("Theme1")) {
					menuText.setTextColor(Color.parseColor("#ffffff"));
				} else if (mCurTheme.equals("Theme2")) {
					menuText.setTextColor(Color.parseColor("#ffffff"));				
				} else if (mCurTheme.equals("Theme3")) {
					menuText.setTextColor(Color.parseColor("#2B3468"));
				} else {
					menuText.setTextColor(Color.parseColor("#ffffff"));				
				}
			}
		}
		
		{
			mBtnMenu = (ImageView) findViewById(R.id.menuBtn);
			
			if (mCurTheme.equals("Theme1")) {
				mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
			} else if (mCurTheme.equals("Theme2")) {
				mBtnMenu.setBackgroundResource(R.drawable.t2_title_icon);
			} else if (mCurTheme.equals("Theme3")) {
				mBtnMenu.setBackgroundResource(R.drawable.t3_title_icon);
			} else {
				mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
			}
			
			// The menu button's click handling is delegated to MenuRefreshClickListener, which is
			// given this activity.
			mBtnMenu.setOnClickListener(new MenuRefreshClickListener(this));
		}
		
		{
			explainTextView = (TextView) findViewById(R.id.explaintext);
			
			if (mCurTheme.equals("Theme1")) {
				explainTextView.setTextColor(Color.parseColor("#2a4348"));
			} else if (mCurTheme.equals("Theme2")) {
				explainTextView.setTextColor(Color.parseColor("#65352e"));
			} else if (mCurTheme.equals("Theme3")) {
				explainTextView.setTextColor(Color.parseColor("#2B3468"));
			} else {
				explainTextView.setTextColor(Color.parseColor("#2a4348"));
			}
			
			explainTextView.setText(R.string.helper_explaination);
			
			// A marquee only scrolls while its view is selected, so setSelected(true) is what
			// starts the scrolling.
			TextViewUtils.enableMarquee(explainTextView);
			
			explainTextView.setSelected(true);
		}
		
		{
			{
				mGAdView = (AdView) findViewById(R.id.gadView);
				MyDarlingCommon.loadAds(this, mGAdView);
			}
			
			
			// The preference XML must be inflated before any findPreference call, or the lookups
			// below find nothing. Each result is dereferenced without a null check, so every key
			// used here must exist in helper_preferences.
			addPreferencesFromResource(R.xml.helper_preferences);
			
			manualPreference = findPreference("pref_key_manual_item");
			// This activity handles all registered clicks itself in onPreferenceClick, switching
			// on the preference key.
			manualPreference.setOnPreferenceClickListener(this);

			homepagePreference = findPreference("pref_key_homepage_item");
			homepagePreference.setOnPreferenceClickListener(this);

			youtubePreference = findPreference("pref_key_youtube_item");
			youtubePreference.setOnPreferenceClickListener(this);
			
			appPreference = findPreference("pref_key_app_item");
			appPreference.setOnPreferenceClickListener(this);
			
			{
				// Backup location, security, contacts and the call-log report are only registered by key here; their
				// preferences are looked up again further down for styling.
				Preference bup = findPreference("pref_key_backuplocation_item");
				// These four keys get a click listener but no field. The same preferences are
				// fetched again by key further down for styling.
				bup.setOnPreferenceClickListener(this);
			}
			
			{
				Preference bup = findPreference("pref_key_security_item");
				bup.setOnPreferenceClickListener(this);
			}
			
			{
				Preference bup = findPreference("pref_key_contacts_item");
				bup.setOnPreferenceClickListener(this);
			}
			
			{
				Preference bup = findPreference("pref_key_calldebug_item");
				bup.setOnPreferenceClickListener(this);
			}
			
			{
				// Each styling block wraps the existing summary in a black span, and the title in
				// bold plus black spans, then sets them back. The span range 0 to length covers
				// the whole text.
				SpannableString spn = new SpannableString(manualPreference.getSummary());
				spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
				manualPreference.setSummary(spn);
				
				spn = new SpannableString(manualPreference.getTitle());
				spn.setSpan(new StyleSpan(Typeface.BOLD), 0, spn.length(), 0);
				spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
				manualPreference.setTitle(spn);
			}
			
			{
				SpannableString spn = new SpannableString(homepagePreference.getSummary());
				spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
				homepagePreference.setSummary(spn);
				
				spn = new SpannableString(homepagePreference.getTitle());
				spn.setSpan(new StyleSpan(Typeface.BOLD), 0, spn.length(), 0);
				spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
				homepagePreference.setTitle(spn);
			}
			
			{
				SpannableString spn = new SpannableString(youtubePreference.getSummary());
				spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
				youtubePreference.setSummary(spn);
				
				spn = new SpannableString(youtubePreference.getTitle());
				spn.setSpan(new StyleSpan(Typeface.BOLD), 0, spn.length(), 0);
				spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
				youtubePreference.setTitle(spn);
			}
			
			{
				SpannableString spn = new SpannableString(appPreference.getSummary());
				spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
				appPreference.setSummary(spn);
				
				spn = new SpannableString(appPreference.getTitle());
				spn.setSpan(new StyleSpan(Typeface.BOLD), 0, spn.length(), 0);
				spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
				appPreference.setTitle(spn);
			}
			
			{
				Preference verPreference = findPreference("pref_key_ver_item");
				// The version summary is replaced by the app's version name from MyDarlingCommon,
				// not taken from the XML.
				SpannableString spn = new SpannableString(MyDarlingCommon.getAppVesionName(this.getApplicationContext()));
				spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
				verPreference.setSummary(spn);
				
				spn = new SpannableString(verPreference.getTitle());
				spn.setSpan(new StyleSpan(Typeface.BOLD), 0, spn.length(), 0);
				spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
				verPreference.setTitle(spn);
			}
			
			{
				// The developer preference is only styled and has no click listener, so a click on
				// it is left unhandled.
				Preference developerPreference = findPreference("pref_key_developer_item");
				{
						SpannableString spn = new SpannableString(developerPreference.getSummary());
						spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
						developerPreference.setSummary(spn);
					}
					
					{
						SpannableString spn = new SpannableString(developerPreference.getTitle());
						spn.setSpan(new StyleSpan(Typeface.BOLD), 0, spn.length(), 0);
						spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
						developerPreference.setTitle(spn);
					}
				}
			
			{
				// This is the same preference already given the click listener above, looked up
				// again by key.
				Preference contactsPreference = findPreference("pref_key_contacts_item");
				{
					SpannableString spn = new SpannableString(contactsPreference.getSummary());
					spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
					contactsPreference.setSummary(spn);
				}
				
				{
					SpannableString spn = new SpannableString(contactsPreference.getTitle());
					spn.setSpan(new StyleSpan(Typeface.BOLD), 0, spn.length(), 0);
					spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
					contactsPreference.setTitle(spn);
				}
			}
			
			{
				Preference securityPreference = findPreference("pref_key_security_item");
				{
					SpannableString spn = new SpannableString(securityPreference.getSummary());
					spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
					securityPreference.setSummary(spn);
				}
				
				{
					SpannableString spn = new SpannableString(securityPreference.getTitle());
					spn.setSpan(new StyleSpan(Typeface.BOLD), 0, spn.length(), 0);
					spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
					securityPreference.setTitle(spn);
				}
			}
			
			{
				Preference backupLocationPreference = findPreference("pref_key_backuplocation_item");
				{
					// From Android Q on, the backup path is the app-specific external files
					// directory. getExternalFilesDir can return null when shared storage is
					// unavailable, leaving backupPathReady false.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						File mediaRoot = this.getExternalFilesDir(null);
						
						if (mediaRoot != null) {
							backupPath = mediaRoot.getAbsolutePath();
							backupPathReady = true;
						} 
					} else {
						
						// Below Q, the root of shared external storage is used.
						File mediaRoot = Environment.getExternalStorageDirectory();
						
						if (mediaRoot != null) {
							backupPath = mediaRoot.getAbsolutePath();
							backupPathReady = true;
						}
					}
					
					SpannableString spn2;
					
					// With no usable path, the summary keeps the text from the XML.
					if (backupPathReady) {
						spn2 = new SpannableString(backupPath);
					} else {
						spn2 = new SpannableString(backupLocationPreference.getSummary());
					}
					
					spn2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn2.length(), 0);
					backupLocationPreference.setSummary(spn2);
				}
				
				{
					SpannableString spn = new SpannableString(backupLocationPreference.getTitle());
					spn.setSpan(new StyleSpan(Typeface.BOLD), 0, spn.length(), 0);
					spn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spn.length(), 0);
					backupLocationPreference.setTitle(spn);
				}
			}			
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
	public boolean onPreferenceClick(Preference pref) {
		
		// Only the manual branch assigns this variable. The other branches parse their URIs
		// inline.
		String link = null;
		
		if (pref.getKey().equals("pref_key_manual_item")) {
			
			// The country code is upper-cased with Locale.US so the result does not depend on the
			// user's own locale rules. A "KR" region picks the first guide page, "CN" or "TW" the
			// second, and any other region the default page. For example, locale ko_KR gives "KR".
			if (getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US).contains("KR")) {
				link = "https://author-blog.example/2022/03/blog-post_7.html";
			} else if (getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US).contains("CN")
					|| getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US).contains("TW")) {
				link = "https://author-blog.example/2022/03/blog-post_74.html";
			} else {
				link = "https://author-blog.example/2022/03/mydarling-users-guide.html";
			}
			
			Intent scrWeb = new Intent(android.content.Intent.ACTION_VIEW);
			scrWeb.setData(Uri.parse(link));
			startActivity(scrWeb);
			return true;
		} else if (pref.getKey().equals("pref_key_homepage_item")) {
			
			Intent scrWeb = new Intent(android.content.Intent.ACTION_VIEW);
			scrWeb.setData(Uri.parse("https://author-blog.example/"));
			startActivity(scrWeb);
			return true;
		} else if (pref.getKey().equals("pref_key_youtube_item")) {
			Intent scrWeb = new Intent(android.content.Intent.ACTION_VIEW);
			scrWeb.setData(Uri.parse("https://www.youtube.com/channel/YOUR_CHANNEL_ID"));
			startActivity(scrWeb);
			return true;
		} else if (pref.getKey().equals("pref_key_app_item")) {
			
			// A market: URI opens a publisher search in the store app. FLAG_ACTIVITY_NO_HISTORY
			// keeps the launched activity out of the history stack once the user leaves it.
			Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse("market://search?q=pub:Example Developer"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			return true;
		} else if (pref.getKey().equals("pref_key_backuplocation_item")) {
			
			// Without a backup path the click is still consumed, but nothing is shown.
			if (backupPathReady) {
				
				AlertDialog.Builder alert = new AlertDialog.Builder(MyDarlingHelper.this);
				alert
				.setMessage(R.string.backup_location_help)
				.setCancelable(true)
				.setPositiveButton(R.string.confirm, new CancelClickListener(16));
				
				final AlertDialog makeDialog = alert.create();
				makeDialog.show();
			}
			
			return true;
		} else if (pref.getKey().equals("pref_key_security_item")) {
			
			// en or ko
			if (getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US).contains("KR")) {
				// For the KR region, four term entries are offered as a single-choice list with no
				// preselected item (-1). The choice is handed to a ConfirmListener.
				String [] strArr = new String[] {
						getString(R.string.serviceterm),
						getString(R.string.privacyterm),
						getString(R.string.locationterm),
						getString(R.string.privacy_weblink) };
				
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
		        DialogInterface.OnClickListener positiveS1 = new ConfirmListener(9, this);
		        alert.setSingleChoiceItems(strArr, -1, positiveS1);
		        alert.show();
			} else {
				
				// Every other region opens the privacy page directly through MyDarlingCommon.
				String countryCode = getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
				
				if (!countryCode.contains("KR")) {
					MyDarlingCommon.startPrivacyWeb(this.getApplicationContext());
				}
			}
			
			return true;
		} else if (pref.getKey().equals("pref_key_calldebug_item")) {
			
			// Call-log debugging shows a warning first. Only the confirm button reaches
			// BugReportClickListener, while cancel goes to a CancelClickListener.
			AlertDialog.Builder alert = new AlertDialog.Builder(MyDarlingHelper.this);
			alert
			.setMessage(getString(R.string.calldebug_warning))
			.setCancelable(true)
			.setPositiveButton(R.string.confirm, new BugReportClickListener(this))
			.setNegativeButton(R.string.cancel, new CancelClickListener(17));
			
			final AlertDialog makeDialog = alert.create();
			makeDialog.show();
			return true;
			
		} else if (pref.getKey().equals("pref_key_contacts_item")) {
			
			// The email subject is the app's label, read from its label resource.
			String subject = getString(this.getApplicationContext().getApplicationInfo().labelRes);
			
			// This mailto: ACTION_SENDTO intent becomes the selector of the ACTION_SEND below.
			// That limits the resolving apps to email clients, while the ACTION_SEND still carries
			// the subject and recipient extras.
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:"));
			
	        final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
	        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	        sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"developer@mail.example"});
	        sendIntent.setSelector(emailIntent);
	        
	        MyDarlingHelper.this.startActivity(sendIntent);
	        
	        return true;
		}
		
		// Keys with no branch return false, so the click is not reported as handled.
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Basic information
		MyDarlingCommon.receiveBasicInfo(getApplicationContext(), this);
		
		{
			ListView lv = (ListView) findViewById(android.R.id.list);
			// The preference list is re-enabled on every resume.
			lv.setEnabled(true);
		}
		
		// With no phone number, or a contact id of -1, the screen shows a toast, opens
		// MyDarlingMain and finishes itself. Otherwise the menu profile is refreshed from the
		// current contact data.
		if (mPhoneNumber == null || mContactId == -1) {
			Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			Intent start = new Intent(this, MyDarlingMain.class);
			this.startActivity(start);
			MyDarlingHelper.this.finish();
		} else {
			updateMenuProfile();
		}
	}
}
