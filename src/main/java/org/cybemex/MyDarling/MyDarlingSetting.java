package org.cybemex.MyDarling;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import unnamed.CalendarFactory;

/**
 * The app's settings screen (R.xml.preferences, stored in the default preferences file
 * "org.cybemex.MyDarling_preferences" that the widgets, the worker and the screens read). Every
 * change is passed on the way the rest of the app does it: the widgets are told to refresh and the
 * worker is restarted. The widget background choice (key current_themepkg) is also copied to
 * "MyDarlingSharedPref", where the widgets and ThemeDetector keep it.
 */
public class MyDarlingSetting extends MyDarlingBasePreference implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting);

		LinearLayout headerView = (LinearLayout) findViewById(R.id.headerView);
		if (mCurTheme.equals("Theme1")) {
			headerView.setBackgroundColor(Color.parseColor("#2a4348"));
		} else if (mCurTheme.equals("Theme2")) {
			headerView.setBackgroundColor(Color.parseColor("#fd6691"));
		} else if (mCurTheme.equals("Theme3")) {
			headerView.setBackgroundColor(Color.parseColor("#E8E8E8"));
		} else {
			headerView.setBackgroundColor(Color.parseColor("#2a4348"));
		}

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.LinearLayoutMain);
		if (mCurTheme.equals("Theme1")) {
			mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
		} else if (mCurTheme.equals("Theme2")) {
			mainLayout.setBackgroundResource(R.drawable.t2_app_bg);
		} else if (mCurTheme.equals("Theme3")) {
			int rand = (int) (Math.random() * 2);
			if (rand == 0) {
				mainLayout.setBackgroundResource(R.drawable.t3_app_bg);
			} else {
				mainLayout.setBackgroundResource(R.drawable.t3_app_bg2);
			}
		} else {
			mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
		}

		TextView menuText = (TextView) findViewById(R.id.menuText);
		menuText.setText(R.string.appsetting);
		if (mCurTheme.equals("Theme3")) {
			menuText.setTextColor(Color.parseColor("#2B3468"));
		} else {
			menuText.setTextColor(Color.parseColor("#ffffff"));
		}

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
		mBtnMenu.setOnClickListener(new SettingMenuClickListener(this));

		TextView explainText = (TextView) findViewById(R.id.explaintext);
		if (mCurTheme.equals("Theme2")) {
			explainText.setTextColor(Color.parseColor("#65352e"));
		} else if (mCurTheme.equals("Theme3")) {
			explainText.setTextColor(Color.parseColor("#2B3468"));
		} else {
			explainText.setTextColor(Color.parseColor("#2a4348"));
		}
		explainText.setText(R.string.setting_explaination);
		CalendarFactory.setupMarquee(explainText);
		explainText.setSelected(true);

		mGAdView = (AdView) findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, mGAdView);

		addPreferencesFromResource(R.xml.preferences);

		// The widgets keep their background in MyDarlingSharedPref, where ThemeDetector also stores
		// an installed theme package, so the list shows the choice stored there.
		Preference widgetBackground = findPreference("current_themepkg");
		String storedTheme = getSharedPreferences("MyDarlingSharedPref", MODE_PRIVATE).getString("current_themepkg", null);
		if (widgetBackground instanceof ListPreference && storedTheme != null) {
			((ListPreference) widgetBackground).setValue(storedTheme);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("current_themepkg".equals(key)) {
			SharedPreferences.Editor editor = getSharedPreferences("MyDarlingSharedPref", MODE_PRIVATE).edit();
			editor.putString("current_themepkg", sharedPreferences.getString(key, "defaultTheme1"));
			editor.commit();
		} else if ("pref_key_app_theme".equals(key)) {
			// The screens read the app theme when they are created.
			Toast.makeText(getBaseContext(), R.string.restart, Toast.LENGTH_SHORT).show();
		}

		Intent updateIntent = new Intent("org.cybemex.MyDaring.allupdatewidget");
		updateIntent.setPackage("org.cybemex.MyDarling");
		getApplicationContext().sendBroadcast(updateIntent);

		UpdateWorker.startWorker(getApplicationContext());
	}

	@Override
	public void onResume() {
		super.onResume();

		MyDarlingCommon.receiveBasicInfo(getApplicationContext(), this);
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// Like the other menu screens, it needs a stored darling.
		if (mPhoneNumber == null || mContactId == -1) {
			Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, MyDarlingMain.class));
			finish();
		} else {
			updateMenuProfile();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
}
