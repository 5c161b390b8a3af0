/*
 * Shows a list of diary entries with confirm and cancel buttons and a checkbox, for the time range
 * passed in the launching intent's "From" and "To" extras. onCreate styles the header, background,
 * title, menu icon, explanation text and buttons from mCurTheme, and wires the listeners. It also
 * loads ads and registers refreshReceiver for the refresh and close diary actions. The first
 * onResume after creation shows a non-cancelable loading dialog and starts DiaryLoadThread;
 * isUpdate stops later resumes from starting it again. If no contact is stored, the activity
 * returns to MyDarlingMain instead. onDestroy closes cursor and unregisters the receiver that
 * onCreate registered.
 */
package org.cybemex.MyDarling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import unnamed.CalendarFactory;
import unnamed.CloseDiaryReceiver;
import unnamed.SaveListButtonClickListener;
import unnamed.DeleteListItemClickListener;

public class MyDarlingDiary_SaveList extends MyDarlingBase {
	/* ----------------------------------------*/
	/* Constant Values Definition */
	/*-----------------------------------------*/	

	/* Default Value */
	public static final int DEFAULT_INDEX          = 0;

	public ArrayList<Diary_Info> mDiaryItem;
	public DiaryDeleteItemAdapter mItemAdapter;

	public TextView explainText;
		
	public Button confirmButton;
	public Button cancelButton;
	public ListView diaryListView;
	public CheckBox checkBox;
	
	// Loading Window
	public ProgressDialog progressDialog;
	
	/**
	 * Any cursor stored here is closed and cleared in onDestroy, so code that opens one for this
	 * screen must keep it in this field.
	 */
	public Cursor cursor = null;

	public Handler handler;
	/**
	 * A raw list that is final, so it is never replaced; onCreate empties it before any listener
	 * is attached.
	 */
	public final ArrayList pendingItems = new ArrayList();

	/**
	 * Set to true in onCreate and cleared after the first onResume, so the list loads once per
	 * activity instance. Setting it back to true makes the next onResume reload.
	 */
	public boolean isUpdate;
	
	/**
	 * The 6 and this are passed through unchanged. It is registered on the base context in
	 * onCreate and must be unregistered on that same context in onDestroy.
	 */
	public final CloseDiaryReceiver refreshReceiver = new CloseDiaryReceiver(6, this);

	/**
	 * Read from the intent in onCreate; each is -1 when the extra is missing.
	 */
	public long fromTime;
	public long toTime;

	/**
	 * The loading dialog is shown before the thread starts so it is already on screen while the
	 * load runs.
	 */
	public void makeList() {
		makeProgressDialog(getString(R.string.nowloading), false);	
		DiaryLoadThread thread = new DiaryLoadThread(this, 2);
		thread.start();
	}
	
	/**
	 * Each call stores a new dialog in progressDialog, replacing the reference to any earlier one.
	 * The dialog is still created but not shown when the activity is finishing, because showing a
	 * dialog on a finishing activity can fail.
	 */
	public void makeProgressDialog(final String message, final boolean cancelable) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly rather than passing the press to the superclass.
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_list_del);

		LinearLayout headerLayout = (LinearLayout)findViewById(R.id.headerView);
		// In this chain and the ones below, an unrecognised theme name gets the same values as
		// Theme1.
		if (mCurTheme.equals("Theme1"))
		{
			headerLayout.setBackgroundColor(Color.parseColor("#2a4348"));
		}
		else if (mCurTheme.equals("Theme2"))
		{
			headerLayout.setBackgroundColor(Color.parseColor("#fd6691"));
		}
		else if (mCurTheme.equals("Theme3"))
		{
			headerLayout.setBackgroundColor(Color.parseColor("#E8E8E8"));
		}
		else
		{
			headerLayout.setBackgroundColor(Color.parseColor("#2a4348"));
		}

		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.LinearLayoutMain);
		if (mCurTheme.equals("Theme1"))
		{
			linearLayout.setBackgroundResource(R.drawable.t1_app_bg);
		}
		else if (mCurTheme.equals("Theme2"))
		{
			linearLayout.setBackgroundResource(R.drawable.t2_app_bg);
		}
		else if (mCurTheme.equals("Theme3"))
		{
			// Math.random() is in [0, 1), so idx is 0 or 1 with about even odds. Each Theme3
			// launch picks one of the two backgrounds at random.
			int idx = (int)(Math.random() * 2);
			if(idx == 0) {
				linearLayout.setBackgroundResource(R.drawable.t3_app_bg);
			} else {
				linearLayout.setBackgroundResource(R.drawable.t3_app_bg2);
			}
		}
		else
		{
			linearLayout.setBackgroundResource(R.drawable.t1_app_bg);
		}

		TextView menuText = (TextView)findViewById(R.id.menuText);
		menuText.setText(R.string.lovediary_title); 

		if (mCurTheme.equals("Theme1"))
		{
			menuText.setTextColor(Color.parseColor("#ffffff"));
		}
		else if (mCurTheme.equals("Theme2"))
		{
			menuText.setTextColor(Color.parseColor("#ffffff"));
		}
		else if (mCurTheme.equals("Theme3"))
		{
			menuText.setTextColor(Color.parseColor("#2B3468"));
		}
		else
		{
			menuText.setTextColor(Color.parseColor("#ffffff"));
		}

		mBtnMenu = (ImageView)findViewById(R.id.menuBtn);
		if (mCurTheme.equals("Theme1"))
		{
			mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
		}
		else if (mCurTheme.equals("Theme2"))
		{
			mBtnMenu.setBackgroundResource(R.drawable.t2_title_icon);
		}
		else if (mCurTheme.equals("Theme3"))
		{
			mBtnMenu.setBackgroundResource(R.drawable.t3_title_icon);
		}
		else
		{
			mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
		}
		
		mBtnMenu.setOnClickListener(new SaveListMenuClickListener(this));

		explainText = (TextView)findViewById(R.id.explaintext);
		if (mCurTheme.equals("Theme1"))
		{
			explainText.setTextColor(Color.parseColor("#2a4348"));
		}
		else if (mCurTheme.equals("Theme2"))
		{
			explainText.setTextColor(Color.parseColor("#65352e"));
		}
		else if (mCurTheme.equals("Theme3"))
		{
			explainText.setTextColor(Color.parseColor("#2B3468"));
		}
		else
		{
			explainText.setTextColor(Color.parseColor("#2a4348"));
		}

		explainText.setText(R.string.loverdiarysave_explaination);

		CalendarFactory.applyMarquee(explainText);
		// A TextView marquee only scrolls while the view is selected.
		explainText.setSelected(true);

		Intent intent = getIntent();
		fromTime = intent.getLongExtra("From", -1);
		toTime = intent.getLongExtra("To", -1);

		handler = new Handler();

		pendingItems.clear();

		isUpdate = true;

		confirmButton = (Button)findViewById(R.id.confirm);
		cancelButton = (Button)findViewById(R.id.cancel);

		if (mCurTheme.equals("Theme1"))
		{
			confirmButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			cancelButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}
		else if (mCurTheme.equals("Theme2"))
		{
			confirmButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			cancelButton.setBackgroundResource(R.drawable.t2_round_corner_button);
		}
		else if (mCurTheme.equals("Theme3"))
		{
			confirmButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			cancelButton.setBackgroundResource(R.drawable.t3_round_corner_button);
		}
		else
		{
			confirmButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			cancelButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}

		checkBox = (CheckBox)findViewById(R.id.CheckBox10); 
		diaryListView = (ListView)findViewById(R.id.diaryListView);

		// The same listener class serves all three controls; the second argument (0 confirm, 1
		// cancel, 2 checkbox) tells it which control was clicked.
		confirmButton.setOnClickListener(new SaveListButtonClickListener(this, 0));	
		cancelButton.setOnClickListener(new SaveListButtonClickListener(this, 1));	
		checkBox.setOnClickListener(new SaveListButtonClickListener(this, 2));	
		diaryListView.setOnItemClickListener(new DeleteListItemClickListener(1));

		mGAdView = (AdView) findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, mGAdView);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.cybemex.MyDaring.refreshdiary");
		filter.addAction("org.cybemex.MyDaring.closediary");
		// Not exported, so only broadcasts for these actions sent from this app are delivered.
		getBaseContext().registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		// Must use the same context as the registration in onCreate; unregistering a receiver that
		// is not registered there throws IllegalArgumentException.
		getBaseContext().unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		MyDarlingCommon.receiveBasicInfo(getApplicationContext(), MyDarlingDiary_SaveList.this);
		// Without a phone number and contact id the screen cannot work. It sends the user to the
		// main screen and finishes, so Back does not return here.
		if (mPhoneNumber == null || mContactId == -1) {
			Toast.makeText(MyDarlingDiary_SaveList.this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			Intent nextIntent = new Intent(this, MyDarlingMain.class);
			startActivity(nextIntent);
			finish();
		} else {
			updateMenuProfile();

			// isUpdate is cleared even when no load was started, so only the first resume that
			// passes the contact check loads the list.
			if (isUpdate) {
				makeList();	
			}
			isUpdate = false;
		} 
	}
}
