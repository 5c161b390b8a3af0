/*
 * Activity that sets, confirms, changes or releases a numeric diary password, with the step chosen
 * by the int "mode" extra and its outcome kept in status (OK or FAIL). The saved password is an
 * int under "DiaryPasswd" in the "MyDarlingSharedPref" preferences, where -1 means none is set.
 * onCreate adjusts the mode against that value, binds the themed views, and hands this activity to
 * the text watcher, the confirm-button listener and the on-screen keyboard listener. updateMessage
 * turns mode and status into the prompt and clears the input. onResume sends the user to
 * MyDarlingMain when contact info is missing.
 */
package org.cybemex.MyDarling;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import unnamed.ScanButtonListener;

public class DiarySetPassword extends MyDarlingBase{
	
	/**
	 * Modes are 100 to 104 and statuses 200 and 201, so the two sets never share a value.
	 */
	private final static int FIRST_INPUT = 100;
	private final static int SECOND_INPUT = 101;
	private final static int CONFIRM = 102;
	private final static int RELEASE = 103;
	private final static int CHANGE = 104;
	
	public int mode;
	
	private final static int OK = 200;
	private final static int FAIL = 201;
	
	/**
	 * Set to OK in onCreate; updateMessage pairs it with mode to pick the prompt.
	 */
	public int status;
	
	public TextView titleText;
	public TextView messageText;
	public EditText passwordInput;
	public Keyboard keyboard;
	public KeyboardView keyboardView;
	public Button confirmButton;
	
	/**
	 * -1 when no password is stored, which onCreate uses to adjust the requested mode.
	 */
	public int savedPasswd;
	public int attempts;
	public int tempPasswd;
	
	/**
	 * Created with the activity and attached to passwordInput in onCreate.
	 */
	public final PasswordTextWatcher passwordWatcher = new PasswordTextWatcher(this);
	public SharedPreferences prefs;
	
	@Override
	public void onBackPressed() {
		
		finish();
	}
	
	/**
	 * For CONFIRM, RELEASE and CHANGE only status decides: OK asks for the password and FAIL shows
	 * the error. FIRST_INPUT shows its prompt whatever the status, and SECOND_INPUT splits on
	 * status like the first group. For example, CHANGE with FAIL shows diarypasswd_error. The
	 * input is cleared on every call, even when no branch matched.
	 */
	public final void updateMessage() {
		
		if(((mode == CONFIRM || mode == RELEASE || mode == CHANGE) && status == OK)) {
			
			messageText.setText(R.string.diarypasswd_confirm);
		} else if(((mode == CONFIRM || mode == RELEASE || mode == CHANGE) && status == FAIL)) {
			
			messageText.setText(R.string.diarypasswd_error);
		} else if(mode == FIRST_INPUT) {
			
			messageText.setText(R.string.diarypasswd_first);
		} else if(mode == SECOND_INPUT && status == OK) {
			
			messageText.setText(R.string.diarypasswd_second);
		} else if(mode == SECOND_INPUT && status == FAIL) {
			
			messageText.setText(R.string.diarypasswd_error);
		}
		
		//clear
		passwordInput.setText("");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.diary_passwd_main);
		
		LinearLayout headerView = (LinearLayout) findViewById(R.id.headerView);
		if(mCurTheme.equals("Theme1")) {
			
			headerView.setBackgroundColor(Color.parseColor("#2a4348"));
		} else if(mCurTheme.equals("Theme2")) {
			
			headerView.setBackgroundColor(Color.parseColor("#fd6691"));
		} else if(mCurTheme.equals("Theme3")) {
			
			headerView.setBackgroundColor(Color.parseColor("#E8E8E8"));
		} else {
			headerView.setBackgroundColor(Color.parseColor("#2a4348"));
		}
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.LinearLayoutMain);
		if(mCurTheme.equals("Theme1")) {
				
			mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
		} else if(mCurTheme.equals("Theme2")) {
				
			mainLayout.setBackgroundResource(R.drawable.t2_app_bg);
		} else if(mCurTheme.equals("Theme3")) {
			
			int rand = (int)(Math.random()*2);
			if(rand == 0)
				mainLayout.setBackgroundResource(R.drawable.t3_app_bg);
			else 
				mainLayout.setBackgroundResource(R.drawable.t3_app_bg2);
		} else {
			mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
		}
		
		TextView menuText = (TextView) findViewById(R.id.menuText);
		menuText.setText(R.string.lovediary_title);
		
		if(mCurTheme.equals("Theme1")) {
			
			menuText.setTextColor(Color.parseColor("#ffffff"));
		} else if(mCurTheme.equals("Theme2")) {
			
			menuText.setTextColor(Color.parseColor("#ffffff"));
		} else if(mCurTheme.equals("Theme3")) {
			
			menuText.setTextColor(Color.parseColor("#2B3468"));
		} else {
			menuText.setTextColor(Color.parseColor("#ffffff"));
		}
		
		// 메뉴 버튼을 인식한다.
        mBtnMenu = (ImageView)findViewById(R.id.menuBtn);
        
        if(mCurTheme.equals("Theme1")) {
        	
        	mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
		} else if(mCurTheme.equals("Theme2")) {
			
        	mBtnMenu.setBackgroundResource(R.drawable.t2_title_icon);
		} else if(mCurTheme.equals("Theme3")) {
			
        	mBtnMenu.setBackgroundResource(R.drawable.t3_title_icon);
		} else {
			mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
		}
		
        mBtnMenu.setOnClickListener( new PasswordMenuClickListener(this));
		
		mGAdView = (AdView) findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, mGAdView);
		
		// MODE_PRIVATE keeps the file to this app; a missing key reads as -1.
		prefs = getSharedPreferences("MyDarlingSharedPref", MODE_PRIVATE);
		savedPasswd = prefs.getInt("DiaryPasswd", -1);
		
		Intent intent = getIntent();
		// -1 when the extra is absent.
		mode = intent.getIntExtra("mode", -1);
		status = OK;
		
		// finish() inside onCreate skips onStart and onResume, so the early return never lets
		// onResume touch the unset passwordInput. With a password stored, a FIRST_INPUT request
		// becomes CONFIRM; RELEASE with none stored ends with a toast.
		if(mode == -1) {
			Toast.makeText(getBaseContext(), R.string.unknown, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		else if(savedPasswd != -1 && mode == FIRST_INPUT)
			mode = CONFIRM;
		else if(savedPasswd == -1 && mode == RELEASE) {
			
			Toast.makeText(getBaseContext(), R.string.diarypasswd_already_release, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// The key layout comes from R.xml.keyboard and is shown through keyboardView below.
		keyboard = new Keyboard(this, R.xml.keyboard);
		
		passwordInput = (EditText)findViewById(R.id.target);
		titleText = (TextView)findViewById(R.id.TextView01);
		messageText = (TextView)findViewById(R.id.TextView02);
		confirmButton = (Button)findViewById(R.id.inquire_passwd);
		
		if(mCurTheme.equals("Theme1")) {
			
			confirmButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		} else if(mCurTheme.equals("Theme2")) {
			
			confirmButton.setBackgroundResource(R.drawable.t2_round_corner_button);
		} else if(mCurTheme.equals("Theme3")) {
			
			confirmButton.setBackgroundResource(R.drawable.t3_round_corner_button);
		} else {
			confirmButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}
		
		titleText.setText(R.string.diarypasswd_set);
		// Runs only after messageText and passwordInput are bound, since it writes to both.
		updateMessage();
		
		// Added after the first updateMessage call, so that initial clearing does not reach the
		// watcher; later clears do, as setText notifies text watchers.
		passwordInput.addTextChangedListener(passwordWatcher);
		confirmButton.setOnClickListener(new EmailInquiryClickListener(this));
		passwordInput.setOnClickListener(new ScanButtonListener(5, this));
		
		keyboardView = (KeyboardView)findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(keyboard);
		
		//키보드의 입력처리를 합니다.
		keyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(this));	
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
		
		MyDarlingCommon.receiveBasicInfo(getApplicationContext(), this);
		if(mPhoneNumber == null || mContactId == -1) {
			
			Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			
			Intent view = new Intent(this, MyDarlingMain.class);
			startActivity(view);
			finish();
		} else {
			updateMenuProfile();
		}
		
		// Focus returns to the input on every resume, including one that ends in the redirect
		// above.
		passwordInput.requestFocus();
	}
}
