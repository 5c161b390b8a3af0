/*
 * Lets the user set six messenger texts for one contact in three numbered steps: open the alarm
 * screen, edit the texts, then save through MessengerSaveClickListener. onCreate resolves a
 * contact id from the phnNumber intent extra and falls back to the number stored in the first row
 * of the main provider. It fills every field with that contact's display name, or with the
 * unknown-contacts string. onResume then overwrites the fields with columns 1 to 6 of the first
 * messenger provider row when one exists, so saved texts take precedence over the name. The ad
 * view is paused, resumed and destroyed along with the activity.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.cybemex.MyDarling.db.MyDarlingProvider_Messenger;

import unnamed.CalendarFactory;

public class MyDarlingMessengerInfo extends Activity {
	public EditText contactEdit1;
	public EditText contactEdit2;
	public EditText contactEdit3;
	public EditText contactEdit4;
	public EditText contactEdit5;
	public EditText contactEdit6;
	public String contactName;
	public TextView explainText;
	public View separateLine;
	public TextView registerText;
	public Button settingButton;
	public Button resetButton;
	public Button saveButton;
	public ImageView menuButton;
	public String currentTheme;
	public AdView adView = null;
	public String phoneNumber = null;
	public int contactId = -1;

	/**
	 * Looks the number up through the contacts phone-lookup filter URI, with the number
	 * URI-encoded so characters such as + or spaces survive in the path, and returns the _ID of
	 * the first match. It returns -1 when the query gives no cursor, gives no rows or throws. The
	 * finally block closes the cursor on every path, including the early return inside the try.
	 */
	public int getContactId(String number) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		// This local shadows the contactId field; the method never writes the field, callers
		// assign its result.
		int contactId = -1;
		Cursor cCursor = null;
		try {
			cCursor = this.getContentResolver().query(uri, new String[]{BaseColumns._ID}, null, null, null);
			if (cCursor != null && cCursor.moveToFirst()) {
				contactId = cCursor.getInt(0);
				return contactId;
			}
		}
		catch (Exception e) {
			// lookup failed; fall back to -1
		}
		finally{
			if (cCursor != null) {
				cCursor.close();
			}
		}

		return contactId;
	}

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so the title bar is removed
        // before the layout is set below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Null when the starting intent has no phnNumber extra; the lookup further down then goes
        // straight to the stored fallback number.
        phoneNumber = getIntent().getStringExtra("phnNumber");
		currentTheme = MyDarlingCommon.getCurrentAppTheme(getApplicationContext());
		
		setContentView(R.layout.messenger_info);
		
		View headerContainer = (LinearLayout) findViewById(R.id.headerView);
		// Each theme block below maps Theme1, Theme2 and Theme3 to their own values and sends any
		// other theme name to the Theme1 values.
		if (currentTheme.equals("Theme1"))
		{
			headerContainer.setBackgroundColor(Color.parseColor("#2a4348"));
		}
		else if (currentTheme.equals("Theme2"))
		{
			headerContainer.setBackgroundColor(Color.parseColor("#fd6691"));
		}
		else if (currentTheme.equals("Theme3"))
		{
			headerContainer.setBackgroundColor(Color.parseColor("#E8E8E8"));
		}
		else
		{
			headerContainer.setBackgroundColor(Color.parseColor("#2a4348"));			
		}
		
		// 배경색...
		View constraintContainer = (LinearLayout) findViewById(R.id.LinearLayoutMain);
		if (currentTheme.equals("Theme1"))
		{
			constraintContainer.setBackgroundResource(R.drawable.t1_app_bg);
		}
		else if (currentTheme.equals("Theme2"))
		{
			constraintContainer.setBackgroundResource(R.drawable.t2_app_bg);
		}
		else if (currentTheme.equals("Theme3"))
		{
			// The product is in [0, 2) and truncates to 0 or 1; for example 0.4 gives 0.8, then 0,
			// choosing t3_app_bg, so Theme3 picks one of two backgrounds at random on each
			// creation.
			int  n = (int)(Math.random() * 2);
			if(n == 0){
				constraintContainer.setBackgroundResource(R.drawable.t3_app_bg);				
			}
			else{
				constraintContainer.setBackgroundResource(R.drawable.t3_app_bg2);
			}
		}
		else
		{
			constraintContainer.setBackgroundResource(R.drawable.t1_app_bg);
		}
				
		menuButton = (ImageView)findViewById(R.id.menuBtn);
		if (currentTheme.equals("Theme1"))
		{
			menuButton.setBackgroundResource(R.drawable.t1_title_icon);
		}
		else if (currentTheme.equals("Theme2"))
		{
			menuButton.setBackgroundResource(R.drawable.t2_title_icon);
		}
		else if (currentTheme.equals("Theme3"))
		{
			menuButton.setBackgroundResource(R.drawable.t3_title_icon);
		}
		else
		{
			menuButton.setBackgroundResource(R.drawable.t1_title_icon);
		}
		// The menu button only closes this screen.
		menuButton.setOnClickListener(new Button.OnClickListener() {
			@Override
         public void onClick(View v) {
				finish();
			}
		});
		
		TextView menutitle = (TextView)findViewById(R.id.menuText);
		menutitle.setText(R.string.messenger_title);

		if (currentTheme.equals("Theme1"))
		{
			menutitle.setTextColor(Color.parseColor("#ffffff"));
		}
		else if (currentTheme.equals("Theme2"))
		{
			menutitle.setTextColor(Color.parseColor("#ffffff"));
		}
		else if (currentTheme.equals("Theme3"))
		{
			menutitle.setTextColor(Color.parseColor("#2B3468"));
		}
		else
		{
			menutitle.setTextColor(Color.parseColor("#ffffff"));			
		}
		
		explainText = (TextView) findViewById(R.id.explaintext);
		if (currentTheme.equals("Theme1"))
		{
			explainText.setTextColor(Color.parseColor("#2a4348"));			
		}
		else if (currentTheme.equals("Theme2"))
		{
			explainText.setTextColor(Color.parseColor("#65352e"));			
		}
		else if (currentTheme.equals("Theme3"))
		{
			explainText.setTextColor(Color.parseColor("#2B3468"));			
		}
		else
		{
			explainText.setTextColor(Color.parseColor("#2a4348"));
		}
		
		explainText.setText(R.string.messenger_desc);
		CalendarFactory.setupMarquee(explainText);
		explainText.setSelected(true);
		
		settingButton = (Button) findViewById(R.id.setting);
		resetButton = (Button) findViewById(R.id.reset);
		saveButton = (Button) findViewById(R.id.save);
		if (currentTheme.equals("Theme1"))
		{
			settingButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			resetButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			saveButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}
		else if (currentTheme.equals("Theme2"))
		{
			settingButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			resetButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			saveButton.setBackgroundResource(R.drawable.t2_round_corner_button);
		}
		else if (currentTheme.equals("Theme3"))
		{
			settingButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			resetButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			saveButton.setBackgroundResource(R.drawable.t3_round_corner_button);
		}
		else
		{
			settingButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			resetButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			saveButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}
		
		// The 1/3, 2/3 and 3/3 prefixes number the steps in order: this setting button, the text
		// fields under registerText, then the save button.
		settingButton.setText("1/3 " + getString(R.string.messenger_regalarm));
		settingButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MyDarlingMessengerInfo.this, MyDarlingAlarmMessenger.class));
			}
		});
		
		separateLine = (View) findViewById(R.id.separateline);
		if (currentTheme.equals("Theme1"))
		{
			separateLine.setBackgroundColor(Color.parseColor("#2a4348"));			
		}
		else if (currentTheme.equals("Theme2"))
		{
			separateLine.setBackgroundColor(Color.parseColor("#65352e"));			
		}
		else if (currentTheme.equals("Theme3"))
		{
			separateLine.setBackgroundColor(Color.parseColor("#BACED3"));			
		}
		else
		{
			separateLine.setBackgroundColor(Color.parseColor("#2a4348"));
		}

		registerText = (TextView) findViewById(R.id.register);
		if (currentTheme.equals("Theme1"))
		{
			registerText.setTextColor(Color.parseColor("#2a4348"));			
		}
		else if (currentTheme.equals("Theme2"))
		{
			registerText.setTextColor(Color.parseColor("#65352e"));			
		}
		else if (currentTheme.equals("Theme3"))
		{
			registerText.setTextColor(Color.parseColor("#2B3468"));			
		}
		else
		{
			registerText.setTextColor(Color.parseColor("#2a4348"));
		}
		
		registerText.setText("2/3 " + getString(R.string.messenger_regtitle));
		// Replaces the themed color chosen just above with explainText's default color; both views
		// use the same theme-to-color mapping, so the visible color comes out the same.
		registerText.setTextColor(explainText.getTextColors().getDefaultColor());

		resetButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Reset discards any typed or stored text and puts the resolved contact name back
				// into all six fields; contactName is already set by the end of onCreate.
				contactEdit1.setText(contactName);
				contactEdit2.setText(contactName);
				contactEdit3.setText(contactName);
				contactEdit4.setText(contactName);
				contactEdit5.setText(contactName);
				contactEdit6.setText(contactName);

			}
		});

		saveButton.setText("3/3 " + getString(R.string.save));
		saveButton.setOnClickListener(new MessengerSaveClickListener(this));

		// The main-provider cursor is opened before it is known whether it is needed, so both
		// branches below close it.
		Cursor myCursor = getContentResolver().query(MyDarlingProvider_Main.CONTENT_URI, null, null, null, null);

		contactId = -1;
		if (phoneNumber != null)
			contactId = getContactId(phoneNumber);
		// Example: with no phnNumber extra, or a number not found in the contacts, contactId is
		// still -1 here, and column 1 of the first main-provider row is tried as a second number;
		// a null or empty value there is not looked up.
		if (contactId == -1) {
			try {
				if (myCursor != null && myCursor.moveToFirst()) {
					String partnerPhoneNum = myCursor.getString(1);
					if (partnerPhoneNum != null && partnerPhoneNum.equals("") == false)
						contactId = getContactId(partnerPhoneNum);
				}
			}
			finally {
				if (myCursor != null)
					myCursor.close();
			}
		}
		else if (myCursor != null) {
			myCursor.close();
		}

		// contactName ends as the contact's display name, or the unknown-contacts string when no
		// id was found, the contact has no row, or its name is null.
		if (contactId == -1) {
			contactName = getString(R.string.unknowncontacts);
		}
		else {
			// The id is appended to the contacts URI to address one contact, and only its
			// DISPLAY_NAME column is requested.
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			Cursor phoneCursor = getContentResolver().query(contactUri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
			try {
				if (phoneCursor != null && phoneCursor.moveToFirst())
					contactName = phoneCursor.getString(0);
			}
			finally {
				if (phoneCursor != null)
					phoneCursor.close();
			}

			if (contactName == null)
				contactName = getString(R.string.unknowncontacts);
		}

		// These defaults are set before onResume runs, so a saved messenger row replaces them
		// there.
		contactEdit1 = (EditText) findViewById(R.id.edit01);
		contactEdit1.setText(contactName);
		contactEdit2 = (EditText) findViewById(R.id.edit02);
		contactEdit2.setText(contactName);
		contactEdit3 = (EditText) findViewById(R.id.edit03);
		contactEdit3.setText(contactName);
		contactEdit4 = (EditText) findViewById(R.id.edit04);
		contactEdit4.setText(contactName);
		contactEdit5 = (EditText) findViewById(R.id.edit05);
		contactEdit5.setText(contactName);
		contactEdit6 = (EditText) findViewById(R.id.edit06);
		contactEdit6.setText(contactName);

		adView = (AdView) findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, adView);
		MobileAds.initialize(this);	
	}

	/**
	 * Releases the ad view's resources and clears the field after destroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and returns true, so the event counts as handled and super is
		// not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
		super.onPause();
		// The ad view is paused with the activity; the null check covers a view that was not found
		// or was already destroyed.
		if (adView != null) {
			adView.pause();
		}
	}

   @Override
	public void onResume() {
		super.onResume();
		// The ad view resumes with the activity before the saved texts are reloaded below.
		if (adView != null) {
			adView.resume();
		}

		// Each resume re-reads the saved texts; only the first row is used, with columns 1 to 6
		// filling the six fields in order, and with no row the fields keep their current text.
		Cursor cur = getContentResolver().query(MyDarlingProvider_Messenger.CONTENT_URI, null, null, null, null);

		try {
			if (cur != null && cur.moveToFirst())
			{
				contactEdit1.setText(cur.getString(1));
				contactEdit2.setText(cur.getString(2));
				contactEdit3.setText(cur.getString(3));
				contactEdit4.setText(cur.getString(4));
				contactEdit5.setText(cur.getString(5));
				contactEdit6.setText(cur.getString(6));
			}
		}
		finally {
			if (cur != null)
				cur.close();
		}
	}

}
