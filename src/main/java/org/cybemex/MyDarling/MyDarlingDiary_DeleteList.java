/*
 * Shows diary entries (Diary_Info) for the time range passed in the "From" and "To" extras, with a
 * select-all checkbox and confirm and cancel buttons, each view styled by the current theme.
 * onCreate builds and themes the views, wires the three controls to one DeleteListButtonListener
 * class told apart by an index, and registers refreshReceiver. onResume checks the contact info
 * and, while isUpdate is set, calls makeList, which loads entries on a DiaryLoadThread behind a
 * progress dialog. deleteData runs a BackgroundTask behind a similar dialog. The receiver is
 * registered on the base context in onCreate and must be unregistered on that same context in
 * onDestroy.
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

import unnamed.BackgroundTask;
import unnamed.CalendarFactory;
import unnamed.CloseDiaryReceiver;
import unnamed.DeleteListButtonListener;
import unnamed.DeleteListItemClickListener;

public class MyDarlingDiary_DeleteList extends MyDarlingBase {
	
	/**
	 * Flag handed to DiaryLoadThread by makeList; the plain diary list passes 1 instead.
	 */
	public static final int DEFAULT_FLAG = 0;

	/**
	 * Range bounds in milliseconds, read from the "From" and "To" extras in onCreate and left at
	 * -1 when an extra is absent.
	 */
	public long fromTime;
	public long toTime;

	// Data
	public boolean isUpdate;
	public Handler handler;
	public TextView explainText;
	public Button confirmButton;
	public Button cancelButton;
	public ListView diaryListView;
	public DiaryDeleteItemAdapter mItemAdapter;
	public ArrayList<Diary_Info> mDiaryItem;
	public ProgressDialog progressDialog;

	/**
	 * Closed and set back to null in onDestroy when it is set.
	 */
	public Cursor cursor = null;

	public final ArrayList items = new ArrayList();

	public CheckBox selectAllCheckBox;

	@Override
	public void onBackPressed() {
		finish();
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.diary_list_del);

		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.headerView);
		// Any theme name other than the three known ones falls back to the Theme1 look, and the
		// same fallback repeats in each chain below.
		if (mCurTheme.equals("Theme1"))
			headerLayout.setBackgroundColor(Color.parseColor("#2a4348"));
		else if (mCurTheme.equals("Theme2"))
			headerLayout.setBackgroundColor(Color.parseColor("#fd6691"));
		else if (mCurTheme.equals("Theme3"))
			headerLayout.setBackgroundColor(Color.parseColor("#E8E8E8"));
		else
			headerLayout.setBackgroundColor(Color.parseColor("#2a4348"));

		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutMain);
		if (mCurTheme.equals("Theme1"))
			layout.setBackgroundResource(R.drawable.t1_app_bg);
		else if (mCurTheme.equals("Theme2"))
			layout.setBackgroundResource(R.drawable.t2_app_bg);
		else if (mCurTheme.equals("Theme3")) {
			// Math.random() returns a value in [0, 1), so d is 0 or 1 and Theme3 picks one of its
			// two backgrounds at random on every create.
			int d = (int) (Math.random() * 2);
			if (d == 0)
				layout.setBackgroundResource(R.drawable.t3_app_bg);
			else
				layout.setBackgroundResource(R.drawable.t3_app_bg2);
		} else
			layout.setBackgroundResource(R.drawable.t1_app_bg);
		
		TextView textViewTitle = (TextView) findViewById(R.id.menuText);
		textViewTitle.setText(R.string.lovediary_title);
		if (mCurTheme.equals("Theme1"))
			textViewTitle.setTextColor(Color.parseColor("#ffffff"));
		else if (mCurTheme.equals("Theme2"))
			textViewTitle.setTextColor(Color.parseColor("#ffffff"));
		else if (mCurTheme.equals("Theme3"))
			textViewTitle.setTextColor(Color.parseColor("#2B3468"));
		else
			textViewTitle.setTextColor(Color.parseColor("#ffffff"));
		
		mBtnMenu = (ImageView) findViewById(R.id.menuBtn);
		if (mCurTheme.equals("Theme1"))
			mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
		else if (mCurTheme.equals("Theme2"))
			mBtnMenu.setBackgroundResource(R.drawable.t2_title_icon);
		else if (mCurTheme.equals("Theme3"))
			mBtnMenu.setBackgroundResource(R.drawable.t3_title_icon);
		else
			mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
		mBtnMenu.setOnClickListener( new DeleteMenuClickListener( this ) );

		explainText = (TextView) findViewById(R.id.explaintext);
		if (mCurTheme.equals("Theme1"))
			explainText.setTextColor(Color.parseColor("#2a4348"));
		else if (mCurTheme.equals("Theme2"))
			explainText.setTextColor(Color.parseColor("#65352e"));
		else if (mCurTheme.equals("Theme3"))
			explainText.setTextColor(Color.parseColor("#2B3468"));
		else
			explainText.setTextColor(Color.parseColor("#2a4348"));
		explainText.setText(R.string.loverdiarydelete_explaination);
		// A marquee only scrolls while its TextView is selected, which is why setSelected(true)
		// follows.
		CalendarFactory.applyMarquee(explainText);
		explainText.setSelected(true);

		Intent intent = getIntent();
		fromTime = intent.getLongExtra("From", -1);
		toTime = intent.getLongExtra("To", -1);

		handler = new Handler();
		items.clear();

		// Set so that the first onResume after creation loads the list.
		isUpdate = true;

		confirmButton = (Button) findViewById(R.id.confirm);
		cancelButton = (Button) findViewById(R.id.cancel);
		if (mCurTheme.equals("Theme1")) {
			confirmButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			cancelButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		} else if (mCurTheme.equals("Theme2")) {
			confirmButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			cancelButton.setBackgroundResource(R.drawable.t2_round_corner_button);
		} else if (mCurTheme.equals("Theme3")) {
			confirmButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			cancelButton.setBackgroundResource(R.drawable.t3_round_corner_button);
		} else {
			confirmButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			cancelButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}
		selectAllCheckBox = (CheckBox) findViewById(R.id.CheckBox10);
		diaryListView = (ListView) findViewById(R.id.diaryListView);

		// The index tells the shared listener which control fired: 0 for confirm, 1 for cancel, 2
		// for the select-all checkbox.
		confirmButton.setOnClickListener(new DeleteListButtonListener(this, 0));
		cancelButton.setOnClickListener(new DeleteListButtonListener(this, 1));
		selectAllCheckBox.setOnClickListener(new DeleteListButtonListener(this, 2));
		diaryListView.setOnItemClickListener(new DeleteListItemClickListener(0));

		// Google Ad
		mGAdView = (AdView) findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, mGAdView);

		IntentFilter filter = new IntentFilter();
		filter.addAction("org.cybemex.MyDaring.refreshdiary");
		filter.addAction("org.cybemex.MyDaring.closediary");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the receiver was
		// built with this activity so it can act on it.
		getBaseContext().registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	public void onDestroy() {
		super.onDestroy();

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		// Must pair with the registration in onCreate on the same context, since unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		getBaseContext().unregisterReceiver(refreshReceiver);
	}

	public void makeList() {
		// The dialog is not cancelable, so the back key cannot dismiss it while the load thread
		// runs.
		makeProgressDialog(this.getString(R.string.nowloading), false);
		DiaryLoadThread thread = new DiaryLoadThread(this, DEFAULT_FLAG);
		thread.start();
	}

	public void deleteData() {
		// Same non-cancelable dialog as makeList, with the deleting message, shown before the
		// background task starts.
		makeProgressDialog(this.getString(R.string.nowdelete), false);
		BackgroundTask task = new BackgroundTask(4, this);
		task.start();
	}

	public void makeProgressDialog(String message, boolean bCansel) {
		// Each call builds a new dialog and overwrites progressDialog, so only the most recent one
		// stays reachable through the field.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(bCansel);
		// Skips showing while the activity is finishing, since a dialog needs a live activity
		// window.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * Field initializer runs when the activity object is constructed, so the receiver exists
	 * before onCreate registers it.
	 */
	public final CloseDiaryReceiver refreshReceiver = new CloseDiaryReceiver(4, this);

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();

		// Refreshes mPhoneNumber and mContactId, which the check below depends on.
		MyDarlingCommon.receiveBasicInfo(this.getApplicationContext(), this);

		// Without a phone number or contact id the screen sends the user to MyDarlingMain and
		// closes itself, skipping the load.
		if (mPhoneNumber == null || mContactId == -1) {
			Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			Intent restartIntent = new Intent(this, MyDarlingMain.class);
			startActivity(restartIntent);
			finish();
		} else {
			updateMenuProfile();
			if (isUpdate)
				makeList();
			// Cleared after the load so later resumes do not reload unless something sets isUpdate
			// again.
			isUpdate = false;
		}
	}
}
