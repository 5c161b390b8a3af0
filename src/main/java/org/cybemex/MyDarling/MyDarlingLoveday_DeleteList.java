/*
 * Lists the saved love days so the user can pick some to delete. Each time the screen resumes, it
 * queries the day provider in ascending date order and copies every row into LoveDay_Info objects.
 * It shows them through a LovedayDeleteItemAdapter that shares the selectedItems list and the
 * select-all check box with this activity. Confirming shows a progress dialog and starts a
 * BackgroundTask on this activity, while cancel and back finish the screen. The cursor from the
 * latest query stays in a field until the next resume or destroy, and a CloseDiaryReceiver is
 * registered in onCreate and unregistered in onDestroy.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;

import unnamed.CloseDiaryReceiver;
import unnamed.BackgroundTask;
import unnamed.CalendarFactory;

public class MyDarlingLoveday_DeleteList extends MyDarlingBase {
	public TextView explainText;
	public ArrayList<LoveDay_Info> lovedayItem;
	public Button confirmButton;
	public Button cancelButton;
	public CheckBox selectAllBox;
	public ListView listView;
	public Cursor cursor = null;
	public Handler handler;
	public ProgressDialog progressDialog;

	/**
	 * Raw list passed by reference to the adapter in onResume, so the adapter and this activity
	 * hold the same list object; it is emptied in onCreate so a new screen starts with nothing in
	 * it.
	 */
	public final ArrayList selectedItems = new ArrayList();
	
	public LovedayDeleteItemAdapter itemAdapter;
	
	/**
	 * Built with this activity and registered in onCreate; onDestroy unregisters this same
	 * instance, so the field must not be replaced between those two calls.
	 */
	public final CloseDiaryReceiver closeDiaryReceiver = new CloseDiaryReceiver(8, this);
	
	public void makeProgressDialog(String message, boolean cancelable) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		// show() is skipped when the activity is already finishing, so no dialog is attached to a
		// window that is being torn down; the dialog is still created and stored either way.
		if (isFinishing() == false)
			progressDialog.show();
	}

	public void deleteData()
	{
		// Not cancelable, so back or an outside touch cannot dismiss it while the thread runs; it
		// is kept in the progressDialog field so it stays reachable after this method returns.
		makeProgressDialog(getString(R.string.nowdelete), false);
		BackgroundTask threadproc = new BackgroundTask(8, MyDarlingLoveday_DeleteList.this); 
		threadproc.start();
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves the screen without deleting anything, the same as the cancel button.
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loveday_list_del);

		View headerContainer = (LinearLayout) findViewById(R.id.headerView);
		// Each theme block below maps Theme1, Theme2 and Theme3 to their own values and sends any
		// other theme name to the Theme1 values.
		if (mCurTheme.equals("Theme1"))
		{
			headerContainer.setBackgroundColor(Color.parseColor("#2a4348"));
		}
		else if (mCurTheme.equals("Theme2"))
		{
			headerContainer.setBackgroundColor(Color.parseColor("#fd6691"));
		}
		else if (mCurTheme.equals("Theme3"))
		{
			headerContainer.setBackgroundColor(Color.parseColor("#E8E8E8"));
		}
		else
		{
			headerContainer.setBackgroundColor(Color.parseColor("#2a4348"));			
		}
				
		View constraintContainer = (LinearLayout) findViewById(R.id.LinearLayoutMain);
		if (mCurTheme.equals("Theme1"))
		{
			constraintContainer.setBackgroundResource(R.drawable.t1_app_bg);
		}
		else if (mCurTheme.equals("Theme2"))
		{
			constraintContainer.setBackgroundResource(R.drawable.t2_app_bg);
		}
		else if (mCurTheme.equals("Theme3"))
		{
			// Math.random() is in [0, 1), so doubling and truncating gives 0 or 1; for example
			// 0.73 becomes 1.46 and then 1, choosing the second background, so Theme3 picks one of
			// two backgrounds at random each time the screen is created.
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
		
		TextView menutitle = (TextView)findViewById(R.id.menuText);
		menutitle.setText(R.string.loveday_title);
		
		if (mCurTheme.equals("Theme1"))
		{
			menutitle.setTextColor(Color.parseColor("#ffffff"));
		}
		else if (mCurTheme.equals("Theme2"))
		{
			menutitle.setTextColor(Color.parseColor("#ffffff"));
		}
		else if (mCurTheme.equals("Theme3"))
		{
			menutitle.setTextColor(Color.parseColor("#2B3468"));
		}
		else
		{
			menutitle.setTextColor(Color.parseColor("#ffffff"));			
		}

		// 설정버튼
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
		mBtnMenu.setOnClickListener(new DeleteListMenuClickListener(this));
		
		explainText = (TextView) findViewById(R.id.explaintext);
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
		
		explainText.setText(R.string.loverddaydelete_explaination);
		CalendarFactory.setupMarquee(explainText);
		explainText.setSelected(true);
		
		handler = new Handler();
		selectedItems.clear();

		confirmButton = (Button) findViewById(R.id.confirm);
		cancelButton = (Button) findViewById(R.id.cancel);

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
		
		selectAllBox = (CheckBox) findViewById(R.id.CheckBox10);
		listView = (ListView) findViewById(R.id.lovedayListView);

		confirmButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				deleteData();
			}
		});

		cancelButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		selectAllBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// itemAdapter is only assigned in onResume, which runs after onCreate; the box
				// hands its new checked state straight to checkAllToggle.
				if (selectAllBox.isChecked() == true)
					itemAdapter.checkAllToggle(true);
				else
					itemAdapter.checkAllToggle(false);
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(final AdapterView<?> a, View v, int index, long id) {
			}
		});
		
		mGAdView = (AdView) findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, mGAdView);
		
		IntentFilter filter = new IntentFilter();
		// An intent filter matches the action string exactly, so the sender must broadcast this
		// same string, character for character, or the receiver never fires.
		filter.addAction("org.cybemex.MyDaring.closediary");
		// The flag states explicitly that only this app may deliver this broadcast. Newer Android
		// targets require an explicit exported or not-exported flag here.
		this.getBaseContext().registerReceiver(closeDiaryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the cursor still held from the last onResume query, then clears the field.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		// Pairs with the registration in onCreate and goes through the same base context the
		// receiver was registered on.
		this.getBaseContext().unregisterReceiver(closeDiaryReceiver);
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		// Called before the check below, which reads mPhoneNumber and mContactId.
		MyDarlingCommon.receiveBasicInfo(getApplicationContext(), this);

		// Without a phone number or a resolved contact the list is not built: the user is sent to
		// MyDarlingMain and this screen finishes.
		if (mPhoneNumber == null || mContactId == -1) {
			Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, MyDarlingMain.class));
			finish();
		}
		else
		{
			updateMenuProfile();
			
			// The list and the adapter are rebuilt from scratch on every resume, so coming back to
			// this screen shows the provider's current rows.
			this.lovedayItem = new ArrayList<LoveDay_Info>();
			int i = 0;

			// The previous cursor is closed before the field is overwritten, so only the newest
			// query stays open.
			if (cursor != null) cursor.close();
			
			cursor = getContentResolver().query(MyDarlingProvider_Day.CONTENT_URI, null, null, null, "date asc");

			if (cursor != null)
			{
				int datCount = cursor.getCount();
				// An empty table finishes the screen, but execution continues: the adapter below
				// is still built with an empty list and a count of 0.
				if (datCount == 0) {
					Toast.makeText(getApplicationContext(), R.string.no_dday, Toast.LENGTH_SHORT).show();
					finish();
				}
				if (cursor.getCount() > 0)
				{
					LoveDay_Info itemCon = null;
					cursor.moveToFirst();
					do {
						// Columns are read by position in the provider's column order; the fifth
						// constructor argument is always 0L, not a column value, so columns 0 to 3
						// fill the first four arguments and columns 4 to 7 fill the sixth to
						// ninth.
						itemCon = new LoveDay_Info(cursor.getInt(0), cursor.getString(1), cursor.getLong(2),
								cursor.getLong(3), 0L, cursor.getString(4), cursor.getString(5), cursor.getLong(6),
								cursor.getLong(7));
						lovedayItem.add(i++, itemCon);
					} while (cursor.moveToNext());
				}

				// The adapter gets the shared selectedItems list, the select-all box and the row
				// count, which equals lovedayItem.size() because each row was added once.
				itemAdapter = new LovedayDeleteItemAdapter(this, R.layout.loveday_listdelitem, lovedayItem,
						selectedItems, selectAllBox, cursor.getCount());

				listView.setAdapter(itemAdapter);
				// A cache color hint of 0 (transparent) and a disabled scrolling cache keep the
				// themed background visible behind the list while it scrolls.
				listView.setCacheColorHint(0);
				listView.setScrollingCacheEnabled(false);
				listView.setFadingEdgeLength(0);
			}
		}
	}
}
