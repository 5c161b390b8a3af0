/*
 * Lists diary entries for the range given in the "From" and "To" extras and offers new, delete and
 * save actions through three buttons, an options menu and a per-row context menu. onCreate themes
 * the views, wires the buttons to DiaryListButtonListener by index and the rows to
 * ListItemClickListener, and registers refreshReceiver on the base context. onResume loads the
 * list through makeList only while isUpdate is set; onActivityResult sets that flag after the
 * editor returns a date, so the next resume reloads with that day's range. A delete from the
 * context menu removes the row through the content provider, broadcasts widget and diary refresh
 * actions, and reloads at once.
 */
package org.cybemex.MyDarling;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

import unnamed.CalendarFactory;
import unnamed.CloseDiaryReceiver;
import unnamed.DiaryListButtonListener;
import unnamed.ListItemClickListener;

public class MyDarlingDiary_List extends MyDarlingBase {
	
	public static final int DEFAULT_FLAG = 0;

	/**
	 * Current range in milliseconds; it starts from the intent extras, -1 when absent, and is
	 * replaced by a whole day in onActivityResult.
	 */
	public long fromTime;
	public long toTime;

	// Data
	public boolean isUpdate;
	public Handler handler;
	public TextView explainText;
	public TextView dateText;
	public Button newDiaryButton;
	public Button deleteDiaryButton;
	public Button saveDiaryButton;
	public ListView diaryListView;
	public DiaryItemAdapter mItemAdapter;
	/**
	 * The context menu reads this list by row position, so its order has to match the rows the
	 * ListView shows.
	 */
	public ArrayList<Diary_Info> mDiaryItem;
	public ProgressDialog progressDialog;

	@Override
	public void onBackPressed() {
		finish();
		return;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.diary_list_ac);

		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.headerView);
		// Unknown theme names get the Theme1 look, here and in every theme chain below.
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
			// d is 0 or 1 because Math.random() stays below 1, so Theme3 shows one of two
			// backgrounds chosen at random on each create.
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
		mBtnMenu.setOnClickListener( new DiaryListMenuClickListener( this ) );
		
		explainText = (TextView) findViewById(R.id.explaintext);
		if (mCurTheme.equals("Theme1"))
			explainText.setTextColor(Color.parseColor("#2a4348"));
		else if (mCurTheme.equals("Theme2"))
			explainText.setTextColor(Color.parseColor("#65352e"));
		else if (mCurTheme.equals("Theme3"))
			explainText.setTextColor(Color.parseColor("#2B3468"));
		else
			explainText.setTextColor(Color.parseColor("#2a4348"));
		explainText.setText(R.string.loverdiarylist_explaination);
		// The marquee scrolls only while the TextView is selected, hence the setSelected(true)
		// call next.
		CalendarFactory.applyMarquee(explainText);
		explainText.setSelected(true);

		Intent intent = getIntent();
		fromTime = intent.getLongExtra("From", -1);
		toTime = intent.getLongExtra("To", -1);

		handler = new Handler();
		// Makes the first onResume after creation load the list.
		isUpdate = true;

		newDiaryButton = (Button) findViewById(R.id.new_diary);
		deleteDiaryButton = (Button) findViewById(R.id.delete_diary);
		saveDiaryButton = (Button) findViewById(R.id.save_diary);
		if (mCurTheme.equals("Theme1")) {
			newDiaryButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			deleteDiaryButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			saveDiaryButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		} else if (mCurTheme.equals("Theme2")) {
			newDiaryButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			deleteDiaryButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			saveDiaryButton.setBackgroundResource(R.drawable.t2_round_corner_button);
		} else if (mCurTheme.equals("Theme3")) {
			newDiaryButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			deleteDiaryButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			saveDiaryButton.setBackgroundResource(R.drawable.t3_round_corner_button);
		} else {
			newDiaryButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			deleteDiaryButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			saveDiaryButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}
		dateText = (TextView) findViewById(R.id.date_text);
		if (mCurTheme.equals("Theme1"))
			dateText.setTextColor(Color.parseColor("#0F4E4F"));
		else if (mCurTheme.equals("Theme2"))
			dateText.setTextColor(Color.parseColor("#50211b"));
		else if (mCurTheme.equals("Theme3"))
			dateText.setTextColor(Color.parseColor("#2B3468"));
		else
			dateText.setTextColor(Color.parseColor("#0F4E4F"));
		diaryListView = (ListView) findViewById(R.id.diaryListView);

		// The index selects the action in the shared listener: 0 for new, 1 for delete, 2 for
		// save.
		newDiaryButton.setOnClickListener(new DiaryListButtonListener(this, 0));
		deleteDiaryButton.setOnClickListener(new DiaryListButtonListener(this, 1));
		saveDiaryButton.setOnClickListener(new DiaryListButtonListener(this, 2));
		diaryListView.setOnItemClickListener(new ListItemClickListener(7, this));

		// Lets a long press on a row open the menu built in onCreateContextMenu.
		registerForContextMenu(diaryListView);

		// Google Ad
		mGAdView = (AdView) findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, mGAdView);

		IntentFilter filter = new IntentFilter();
		filter.addAction("org.cybemex.MyDaring.refreshdiary");
		filter.addAction("org.cybemex.MyDaring.closediary");
		// The refresh action is also sent by this activity itself from onContextItemSelected;
		// RECEIVER_NOT_EXPORTED accepts only this app's broadcasts.
		getBaseContext().registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	public void onDestroy() {
		super.onDestroy();
		getBaseContext().unregisterReceiver(refreshReceiver);
	}

	public final void openNewDiary() {
		Intent intent = new Intent(this, DiaryEdit.class);
		intent.putExtra("Type", "New");

		Calendar cal = Calendar.getInstance();
		// Setting and reading back the same millisecond value leaves val equal to fromTime, so the
		// editor gets the start of the current range, or -1 when no "From" extra came in.
		cal.setTimeInMillis(fromTime);
		long val = cal.getTimeInMillis();

		intent.putExtra("DedicatedDate", val);

		// Request code 100 is the one onActivityResult checks to pick up the saved date.
		startActivityForResult(intent, 100);
	}

	public void makeList() {
		makeProgressDialog(this.getString(R.string.nowloading), false);
		DiaryLoadThread thread = new DiaryLoadThread(this, 1);
		thread.start();
	}

	public void makeProgressDialog(String message, boolean bCansel) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(bCansel);
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// -1 when the editor sends no "retdate" extra, and then the range and isUpdate
				// stay as they were.
				long ret = intent.getLongExtra("retdate", -1);

				if (ret != -1) {
					// This widens the returned instant to its whole day in the default time zone,
					// from 00:00:00.000 to 23:59:59.000. Example: a return at 15:30 on some day
					// gives a range from 00:00:00 to 23:59:59 of that same day.
					Calendar startCal = Calendar.getInstance();
					startCal.setTimeInMillis(ret);
					startCal.set(Calendar.HOUR_OF_DAY, 0);
					startCal.set(Calendar.MINUTE, 0);
					startCal.set(Calendar.SECOND, 0);
					startCal.set(Calendar.MILLISECOND, 0);

					Calendar currentCal = Calendar.getInstance();
					currentCal.setTimeInMillis(ret);
					currentCal.set(Calendar.HOUR_OF_DAY, 23);
					currentCal.set(Calendar.MINUTE, 59);
					currentCal.set(Calendar.SECOND, 59);
					currentCal.set(Calendar.MILLISECOND, 0);

					fromTime = startCal.getTimeInMillis();
					toTime = currentCal.getTimeInMillis();
					// When the editor closes, onActivityResult runs before onResume, so onResume
					// sees this flag and reloads the list for the new day.
					isUpdate = true;
				}
			}
		}
	}

	// Context menu

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// A single entry with id 1001; the options menu reuses 1001 for another item, but the two
		// menus are routed to separate callbacks, so the ids do not clash.
		menu.setHeaderTitle(R.string.select_menu);
		menu.add(0, 1001, 0, R.string.delete_diary);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		switch (item.getItemId()) {
		case 1001: {
			// position is the long-pressed row, used directly as an index into mDiaryItem.
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int nItem = menuInfo.position;
			Diary_Info diaryData = (Diary_Info) mDiaryItem.get(nItem);

			ContentResolver resolver = getContentResolver();
			// Deletes the row whose _id equals the entry's index, passed as a selection argument
			// rather than written into the selection string.
			resolver.delete(MyDarlingProvider_Diary.CONTENT_URI, "_id=?",
					new String[] { Integer.toString(diaryData.getIndex()) });

			// Update a widget
			Intent iwidget = new Intent("org.cybemex.MyDaring.allupdatewidget");
			// setPackage limits delivery to receivers inside this app.
			iwidget.setPackage("org.cybemex.MyDarling");
			sendBroadcast(iwidget);

			// Refresh a daily note
			Intent idiary = new Intent("org.cybemex.MyDaring.refreshdiary");
			// This is one of the two actions refreshReceiver was registered for in onCreate.
			idiary.setPackage("org.cybemex.MyDarling");
			sendBroadcast(idiary);

			// Reloads at once instead of through isUpdate, because the activity is already resumed
			// and onResume will not run again.
			makeList();

			return true;
		}

		default:
			break;
		}
		// Ids this menu does not own return false.
		return false;
	}

	// Option menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Ids 1000 to 1003 are the cases onOptionsItemSelected switches on.
		MenuItem itemNew = menu.add(0, 1000, 0, R.string.new_diary);
		MenuItem itemDelete = menu.add(0, 1001, 0, R.string.per_delete_diary);
		MenuItem iteDeleteSave = menu.add(0, 1002, 0, R.string.delete_diary);
		MenuItem itemSave = menu.add(0, 1003, 0, R.string.save);

		itemNew.setIcon(android.R.drawable.ic_input_add);
		// Numeric shortcut '0' and alphabetic shortcut 'n'; the other items use 'd', 't' and 's'
		// the same way.
		itemNew.setShortcut('0', 'n');

		itemDelete.setIcon(android.R.drawable.ic_menu_delete);
		itemDelete.setShortcut('0', 'd');

		iteDeleteSave.setIcon(android.R.drawable.ic_menu_delete);
		iteDeleteSave.setShortcut('0', 't');

		itemSave.setIcon(android.R.drawable.ic_menu_save);
		itemSave.setShortcut('0', 's');

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning true lets the menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1000:
			openNewDiary();
			return true;
		case 1001:
			// This item only shows the deletetip toast and changes nothing; removal happens
			// through the context menu or the delete list.
			Toast.makeText(getBaseContext(), R.string.deletetip, Toast.LENGTH_SHORT).show();
			return true;
		case 1002: {
			// Passes the current range on as the "From" and "To" extras that the delete list reads
			// in its onCreate.
			Intent intent = new Intent(this, MyDarlingDiary_DeleteList.class);
			intent.putExtra("From", fromTime);
			intent.putExtra("To", toTime);

			startActivity(intent);
			return true;
		}
		case 1003: {
			// Same range hand-off as the delete list, under the same extra names.
			Intent intent = new Intent(this, MyDarlingDiary_SaveList.class);
			intent.putExtra("From", fromTime);
			intent.putExtra("To", toTime);

			startActivity(intent);
			return true;
		}
		}

		// Ids not matched above return false.
		return false;
	}

	// Refresh Receiver
	public final CloseDiaryReceiver refreshReceiver = new CloseDiaryReceiver(5, this);

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();

		// Refreshes mPhoneNumber and mContactId before they are checked.
		MyDarlingCommon.receiveBasicInfo(this.getApplicationContext(), this);

		// With no phone number or contact id the user is sent back to MyDarlingMain and this
		// screen closes without loading.
		if (mPhoneNumber == null || mContactId == -1) {
			Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			Intent restartIntent = new Intent(this, MyDarlingMain.class);
			startActivity(restartIntent);
			finish();
		} else {
			updateMenuProfile();
			if (isUpdate)
				makeList();
			// Cleared after loading so later resumes skip the reload until onActivityResult sets
			// the flag again.
			isUpdate = false;
		}
	}
}
