/*
 * Shows a list of stored days from the day content provider: first the upcoming entries with their
 * day counts, then a separator row, then past entries. New days are entered through one input
 * dialog that is built once and reset each time, and a context menu deletes single entries. Backup
 * and restore go through confirmation dialogs and Google sign-in. Days are sent over Bluetooth
 * after a device is picked from a device list, with progress shown in a shared progressDialog.
 * lovedayItem backs the adapter, so list positions index straight into it, and onCreate must find
 * every view before it calls loadLovedays.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;

import unnamed.CloseDiaryReceiver;
import unnamed.CancelClickListener;
import unnamed.BackupAccountListener;
import unnamed.SignInFailureListener;
import unnamed.BirthdayPickerHost;
import unnamed.ActivityTarget;
import unnamed.CalendarFactory;

public class MyDarlingLoveday extends MyDarlingBase {
	
	public static final int DEFAULT_MODE = 0;
	public LovedayItemAdapter adapter;
	public ListView list;
	public Button newDayButton, deleteDayButton, backupRestoreButton, bluetoothButton, dateButton;
	public TextView explainText;
	public AlertDialog inputDialog;
	public View inputView;
	public EditText dayText;
	/**
	 * Stays -1 until the new-day menu action sets it to today's calendar time in milliseconds.
	 */
	public Long selectedTime = -1L;
	/**
	 * Built fresh by every loadLovedays call; onContextItemSelected maps a context-menu position
	 * straight into it because the adapter is built over this list.
	 */
	public ArrayList<LoveDay_Info> lovedayItem;
	/**
	 * Closed in onDestroy when it is not null.
	 */
	public Cursor cachedCursor = null;
	public RadioGroup typeGroup, repeatGroup;
	public CheckBox firstCheck, secondCheck;
	public LinearLayout optionLayout;
	public Handler handler;
	public int pendingCount = 0;
	// The receiving side's days, stored only once the whole transfer has arrived.
	public final ArrayList<ContentValues> receivedDays = new ArrayList<>();
	/**
	 * dayId comes from the "dayID" intent extra and is -1 when that extra is absent; loadLovedays
	 * scrolls to the matching entry once, stores the row in selectedPosition and resets dayId to
	 * -1.
	 */
	public int dayId, selectedPosition;
	public VoiceDatePicker datePicker;
	public DriveServiceHelper driveHelper;
	public int mDialogMaxCount;
	public int dialogMode;
	public String pendingText;
	/**
	 * Request codes matched in onActivityResult; searchBTDevice always asks with the insecure one,
	 * so its result follows the insecure path.
	 */
	private final static int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private final static int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private final static int REQUEST_ENABLE_BT = 3;
	/**
	 * Replaced by each makeProgressDialog call; sendDayInfo writes progressValue into whichever
	 * dialog is current.
	 */
	public ProgressDialog progressDialog = null;
	public int progressValue;
	public BluetoothAdapter bluetoothAdapter = null;
	public BluetoothManager bluetoothService = null;
	public int dialogCount;
	/**
	 * Registered in onCreate for the closediary action and unregistered in onDestroy, so the two
	 * calls must stay paired.
	 */
	public final CloseDiaryReceiver dayReceiver = new CloseDiaryReceiver(7, this);
	public final VoiceRecognitionStarter loveDayListener = new VoiceRecognitionStarter(this);
	public final LovedayAlarmClickListener adapterCallback = new LovedayAlarmClickListener(this);

	/**
	 * Asks for confirmation before a backup; the dialog can't be dismissed by back, and confirming
	 * hands off to ActivityTarget with mode 1.
	 */
	public final void showBackupWarning(){
		AlertDialog.Builder warningBuilder = new AlertDialog.Builder(this);
		warningBuilder.setMessage(R.string.backupdday_warning).setCancelable(false)
		.setPositiveButton(R.string.confirm, new ActivityTarget(this, 1))
		.setNegativeButton(R.string.cancel, new CancelClickListener(21));
		AlertDialog warningDialog = warningBuilder.create();
		
		warningDialog.show();
	}
	
	/**
	 * Rebuilds lovedayItem from two queries and installs a new adapter on list. Rows whose rev3 is
	 * "1" become upcoming entries, past ones among them are deleted, and rows whose rev3 is "2"
	 * follow a separator. list must already be assigned.
	 */
	public final void loadLovedays(){
		
        Cursor cursor;
        int count = 0;
       
        // Ids of upcoming-query rows that are already past and don't take the column-5 "3" branch;
        // they are deleted in one statement after the cursor is read.
        ArrayList<Integer> nullDateList = new ArrayList<Integer>();
       	       	
        nullDateList.clear();
        
        lovedayItem = new ArrayList<LoveDay_Info>();
              
        //디데이 전체리스트 읽어오기
		cursor = getContentResolver().query(MyDarlingProvider_Day.CONTENT_URI, null, "rev3=?", new String[]{"1"}, "date asc");     
        

        //먼저 디폴트 정보 넣어주기
        LoveDay_Info Item = new LoveDay_Info(-1, "0", -1L, -1L, -1L, "0", "0", -1L, -1L);
        // The list always starts with a placeholder whose index is -1. count always equals the
        // list size, so add(count, ...) appends to the end.
        lovedayItem.add(count, Item);
        count++;

        
		// A null or empty cursor skips the loop, which leaves only the placeholder before the
		// separator.
		if(cursor!=null && cursor.getCount() > 0){
			cursor.moveToFirst();
			
			//불러온 정보를 다시 가공해서 넣어주기
			while(true){				
				long tempDate = -1;

				//오늘날 정오 기준
				Calendar todayCal = CalendarFactory.createCalendar(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
				// The reference time is built from CalendarFactory with hour and minute arguments
				// of 12; seconds are set to 12 and milliseconds to 0 here, so every row is
				// compared against the same fixed time of day.
				todayCal.set(todayCal.SECOND, 12);
				todayCal.set(todayCal.MILLISECOND, 0);
				
				Calendar compareCal = Calendar.getInstance();
				// Column 3 holds the stored time in milliseconds; when column 5 is "3", only the
				// year is replaced by the current year before comparing.
				compareCal.setTimeInMillis(cursor.getLong(3));
				
				//매년 반복 일경우는 년도를 바꿔치기 한다.
				if(cursor.getString(5).equals("3")){
					compareCal.set(Calendar.YEAR, todayCal.get(Calendar.YEAR));
				}
				
				// Only the hour is forced to 12. The stored minutes and seconds stay, so an entry
				// on today's date can fall on either side of the reference.
				compareCal.set(compareCal.HOUR_OF_DAY, 12);				
				tempDate = compareCal.getTimeInMillis();
				
				// An entry earlier than the reference is past: without column 5 "3" it is queued
				// for deletion and left out of the list, otherwise it is rolled forward.
				if(todayCal.getTimeInMillis() > tempDate){
					if(!cursor.getString(5).equals("3")){
						//과거는 리스트에 넣지 않아야 한다.
						nullDateList.add(cursor.getInt(0));
					}
					else{
						//매년 반복 디데이.... 년이 지났다면 내년으로 이동시킨다.
						compareCal.set(compareCal.HOUR_OF_DAY, 12);
						// Rolls the entry into next year when this year's date is already behind
						// the reference. With a reference of 10 June, a stored date of 3 March
						// becomes 3 March of next year.
						if(todayCal.getTimeInMillis() > compareCal.getTimeInMillis()){
							compareCal.set(Calendar.YEAR, todayCal.get(Calendar.YEAR)+1);
						}
						tempDate = compareCal.getTimeInMillis();
	        			// Integer division truncates, so a gap of 2 days and 23 hours gives 2.
	        			long diffDays = (tempDate - todayCal.getTimeInMillis())/(24*60*60*1000);
						
						//디데이 데이터 넣기
						Item = new LoveDay_Info(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), diffDays, cursor.getString(4), cursor.getString(5), cursor.getLong(6), cursor.getLong(7));
						// The whole list, placeholder included, is re-sorted after each insert
						// using LoveDay_Info's own ordering.
						lovedayItem.add(count, Item);
	            			                
			            //sort 해주기
			            Collections.sort(lovedayItem);
				
			            count++;

					}
				}
				else{					
        			// The same truncating day count as the rolled-forward case: tempDate minus the
        			// reference, divided by the number of milliseconds in a day.
        			long diffDays = (tempDate - todayCal.getTimeInMillis())/(24*60*60*1000);
					
					//디데이 데이터 넣기
					Item = new LoveDay_Info(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), diffDays, cursor.getString(4), cursor.getString(5), cursor.getLong(6), cursor.getLong(7));
					lovedayItem.add(count, Item);
                			                
		            //sort 해주기
		            Collections.sort(lovedayItem);
			
		            count++;
				}
				
				// moveToNext returns false after the last row, which ends the loop.
				if (!cursor.moveToNext()){
					break;
				}
			}			
		}
		
		if(cursor != null)
			cursor.close();
		
		//현재, 과거의 디데이 삭제
        String inStringIndex = null;
        
        // inStringIndex stays null when nothing is past, which skips the delete below.
        if(nullDateList.size() > 0){
        	inStringIndex = "";
        }
        
        // Joins the ids with commas and no spaces: ids 4 and 7 give "4,7", which becomes "_id IN
        // (4,7)".
        for(int i=0; i<nullDateList.size(); i++){
        	inStringIndex = inStringIndex + nullDateList.get(i);
        	if(i < nullDateList.size()-1){
        		inStringIndex = inStringIndex + ",";
        	}
        }
        
        if(inStringIndex != null){
			//삭제할 내용이 있다면 
			inStringIndex = "_id IN ("+inStringIndex+")";
			// Past rows of the upcoming query are removed from storage, not just hidden from the
			// list.
			getContentResolver().delete(MyDarlingProvider_Day.CONTENT_URI, inStringIndex, null);
        }
       	
        //중간 구분자 넣기
        Item = new LoveDay_Info(-2, "1", -2L, -2L, -2L, "1", "1", -2L, -2L);
        // The separator row, with index -2, splits the upcoming entries from the past ones that
        // follow.
        lovedayItem.add(count, Item);
        count++;
        
        //과거 디데이 읽어오기
		cursor = getContentResolver().query(MyDarlingProvider_Day.CONTENT_URI, null, "rev3=?", new String[]{"2"}, "date desc");     
        
		// Past entries are read in "date desc" order and appended without sorting, so that order
		// is kept below the separator.
		if(cursor!=null && cursor.getCount() > 0){
			cursor.moveToFirst();						
			//불러온 정보를 다시 가공해서 넣어주기
			while(true){				
				
				//오늘날 정오 기준
				Calendar todayCal = CalendarFactory.createCalendar(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
				todayCal.set(todayCal.SECOND, 12);
				todayCal.set(todayCal.MILLISECOND, 0);
				
				Calendar compareCal = Calendar.getInstance();
				compareCal.setTimeInMillis(cursor.getLong(3));
				compareCal.set(compareCal.HOUR_OF_DAY, 12);
                // Days elapsed, rounded to the nearest whole day from the raw stored time: 4.6
                // days plus 0.5 gives 5.1, truncated to 5.
                long diffDays = (long)((todayCal.getTimeInMillis() - cursor.getLong(3))/(double)(24*60*60*1000)+0.5);

				//디데이 데이터 넣기
				Item = new LoveDay_Info(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), diffDays, cursor.getString(4), cursor.getString(5), cursor.getLong(6), cursor.getLong(7));
				lovedayItem.add(count, Item);
									
				count++;

				if (!cursor.moveToNext()){
					break;
				}
			}			
		}
		
		if(cursor != null)
			cursor.close();
		
		// A new adapter is made on each reload, which is how deletes and additions appear in the
		// list.
		adapter = new LovedayItemAdapter(this, R.layout.loveday_listitem, lovedayItem, mCurTheme, adapterCallback);
		
		list.setAdapter(adapter);		
		
		
		
		//만약 아이디가 있다면 일단 바꾼다.
		if(dayId != -1){
			// Falls back to the top row when no entry has the requested index.
			int findPos = 0;
			for(int i =0; i< lovedayItem.size() ; i++){
				if(lovedayItem.get(i).getIndex() == dayId){
					findPos = i;
					break;
				}
			}
			
		    list.setSelection(findPos);
		    selectedPosition = findPos;
		    // Resetting dayId stops later reloads from scrolling to the same entry again.
		    dayId = -1;
		    // Posted so it runs after the list has laid out the new adapter's rows.
		    list.post(new LovedayBlinkRunnable(this));
		}
		
		list.setCacheColorHint(0);
		list.setScrollingCacheEnabled(false);
		list.setFadingEdgeLength(0);
	}
	
	/**
	 * Reads the "device_address" extra from the device-list result and asks the Bluetooth service
	 * to connect, using a secure or insecure channel as requested.
	 */
	public void connectDevice(Intent data, boolean secure) {
        // Get the device MAC address
        String address = data.getExtras()
            .getString("device_address");
        // Get the BluetoothDevice object
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // Attempt to connect to the device
        bluetoothService.connect(device, secure);
    }
	
	/**
	 * onDestroy clears its queued callbacks and messages, so no delayed transfer step runs after
	 * the activity is gone.
	 */
	public final LovedaySyncHandler contextListener = new LovedaySyncHandler(this);
	
	/**
	 * Same flow as the backup warning, but confirming hands off to ActivityTarget with mode 2.
	 */
	public final void showRestoreWarning(){
		AlertDialog.Builder warningBuilder = new AlertDialog.Builder(this);
		warningBuilder.setMessage(R.string.restoredday_warning).setCancelable(false)
		.setPositiveButton(R.string.confirm, new ActivityTarget(this, 2))
		.setNegativeButton(R.string.cancel, new CancelClickListener(22));
		AlertDialog warningDialog = warningBuilder.create();
		
		warningDialog.show();
	}
	
	/**
	 * Sends nothing unless the Bluetooth service reports state 3; otherwise it updates the
	 * progress dialog with progressValue and writes the object. progressDialog must already exist
	 * when the state is 3.
	 */
	public final void sendDayInfo(LoveDay_Info aInfo){
        // Check that we're actually connected before trying anything
		int state = bluetoothService.getState();
        if (state != 3) {
            return;
        }

        progressDialog.setProgress(progressValue);        
        
    	bluetoothService.writeObject(aInfo);
    	
	}
		
	/**
	 * A visible position returns the attached child view. An off-screen position asks the adapter
	 * for a new, unattached view. With first visible position 10 and 5 children, positions 10 to
	 * 14 are visible and position 12 gives child 2.
	 */
	public View getViewByPosition(int pos, ListView listView) {
	    final int firstListItemPosition = listView.getFirstVisiblePosition();
	    final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

	    if (pos < firstListItemPosition || pos > lastListItemPosition ) {
	        return listView.getAdapter().getView(pos, null, listView);
	    } else {
	        final int childIndex = pos - firstListItemPosition;
	        return listView.getChildAt(childIndex);
	    }
	}

	/**
	 * Returns false at the first permission that isn't granted. An empty argument list returns
	 * true.
	 */
	public boolean hasPermissions(String... permissions) {
	    for(String permission : permissions){
	        if (!(checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)) {
	            return false;
	        }
	    }
	    return true;
	}
	
	
	/**
	 * Requests email and the Drive file scope. The result comes back to onActivityResult under
	 * aCode, where codes 98 and 99 are handled.
	 */
	public static void startGoogleSignIn(MyDarlingLoveday aInfo, int aCode){
		GoogleSignInOptions signInOptions =
		        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
		            .requestEmail()
		            .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
		            .build();
		
		GoogleSignInClient client = GoogleSignIn.getClient(aInfo, signInOptions);

		// The result of the sign-in Intent is handled in onActivityResult.
		aInfo.startActivityForResult(client.getSignInIntent(), aCode);
	}
	
	/**
	 * Modes 444, 555 and 666 make a horizontal bar dialog with the backup, restore or connecting
	 * message. Modes 777 and 999 keep the default style. Every mode makes a dialog that can't be
	 * cancelled.
	 */
	public void makeProgressDialog(int aMode){
        
		switch(aMode){
		case 444:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(getString(R.string.backupdiary));
			progressDialog.setCancelable(false);		
			break;
			
		case 555:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(getString(R.string.restorediary));
			progressDialog.setCancelable(false);	
			break;
			
		case 666:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(getString(R.string.connecting));
			progressDialog.setCancelable(false);	
			break;
			
		case 777:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.waitconnecting));
			progressDialog.setCancelable(false);	
			break;
			
		case 999:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.nowprocessing));
			progressDialog.setCancelable(false);	
			break;
		}
				
		// Skips showing while the activity is finishing.
		if(!isFinishing()){
			progressDialog.show();
		}
	}

	/**
	 * Applies the current theme, finds the list and the input dialog's views, wires listeners,
	 * registers the receiver and then either loads the list or leaves for the main screen when
	 * contact info is missing.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.loveday_list);
		
        //인텐트 받아오기
		dayId = getIntent().getIntExtra("dayID", -1);
        
        //layout Theme 설정하기
        //header -> Theme1:2a4348 | Theme2:fd6691 | Theme3:E8E8E8
        LinearLayout header = (LinearLayout)findViewById(R.id.headerView);
        // Each theme block below maps Theme1, Theme2 and Theme3 to their own values and falls back
        // to the Theme1 values for any other name.
        if(mCurTheme.equals("Theme1")){
        	header.setBackgroundColor(Color.parseColor("#2a4348"));
		}
        else if(mCurTheme.equals("Theme2")){
        	header.setBackgroundColor(Color.parseColor("#fd6691"));
        }
        else if(mCurTheme.equals("Theme3")){
        	header.setBackgroundColor(Color.parseColor("#E8E8E8"));
        }
        else{
        	header.setBackgroundColor(Color.parseColor("#2a4348"));
        }		
        
		//list background -> Theme1:dbe8d9 | Theme2:ffffff | Theme3:E8E8E8
		LinearLayout layoutBack = (LinearLayout)findViewById(R.id.LinearLayout15);
        if(mCurTheme.equals("Theme1")){
        	layoutBack.setBackgroundColor(Color.parseColor("#dbe8d9"));
		}
        else if(mCurTheme.equals("Theme2")){
        	layoutBack.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        else if(mCurTheme.equals("Theme3")){
        	layoutBack.setBackgroundColor(Color.parseColor("#E8E8E8"));
        }
        else{
        	layoutBack.setBackgroundColor(Color.parseColor("#dbe8d9"));
        }	    

		//main background -> Theme1:t1_app_bg | Theme2:t2_app_bg | Theme3:t3_app_bg or t3_app_bg2
        LinearLayout mainBack = (LinearLayout)findViewById(R.id.LinearLayoutMain);        
        if(mCurTheme.equals("Theme1")){        	
        	mainBack.setBackgroundResource(R.drawable.t1_app_bg);
		}
        else if(mCurTheme.equals("Theme2")){
        	mainBack.setBackgroundResource(R.drawable.t2_app_bg);
        }
        else if(mCurTheme.equals("Theme3")){
        	// Theme3 picks one of two backgrounds at random, each with even odds, on every
        	// creation.
        	int rand = (int)(Math.random()*2);
        	if(rand == 0)
        		mainBack.setBackgroundResource(R.drawable.t3_app_bg);
        	else
        		mainBack.setBackgroundResource(R.drawable.t3_app_bg2);
        }
        else{
        	mainBack.setBackgroundResource(R.drawable.t1_app_bg);
        }        

		//menu text -> Theme1:ffffff | Theme2:ffffff | Theme3:2B3468
		TextView menuText = (TextView)findViewById(R.id.menuText);
        menuText.setText(R.string.loveday_title);
        if(mCurTheme.equals("Theme1")){
			menuText.setTextColor(Color.parseColor("#ffffff"));
		}
        else if(mCurTheme.equals("Theme2")){
			menuText.setTextColor(Color.parseColor("#ffffff"));
        }
        else if(mCurTheme.equals("Theme3")){
			menuText.setTextColor(Color.parseColor("#2B3468"));
        }
        else{
			menuText.setTextColor(Color.parseColor("#ffffff"));
        }
		
		//menu icon -> Theme1:t1_title_icon | Theme2:t2_title_icon | Theme3:t3_title_icon  
		mBtnMenu = (ImageView)findViewById(R.id.menuBtn);
        if(mCurTheme.equals("Theme1")){
			mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
		}
        else if(mCurTheme.equals("Theme2")){
			mBtnMenu.setBackgroundResource(R.drawable.t2_title_icon);
        }
        else if(mCurTheme.equals("Theme3")){
			mBtnMenu.setBackgroundResource(R.drawable.t3_title_icon);
        }
        else{
			mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
        }        
		mBtnMenu.setOnClickListener(new LovedayMenuClickListener(this));		

		//set explaination
		explainText = (TextView)findViewById(R.id.explaintext);
        if(mCurTheme.equals("Theme1")){
        	explainText.setTextColor(Color.parseColor("#2a4348"));
		}
        else if(mCurTheme.equals("Theme2")){
        	explainText.setTextColor(Color.parseColor("#65352e"));
        }
        else if(mCurTheme.equals("Theme3")){
        	explainText.setTextColor(Color.parseColor("#2B3468"));
        }
        else{
        	explainText.setTextColor(Color.parseColor("#2a4348"));
        }
		explainText.setText(R.string.loveday_explaination);
		CalendarFactory.prepareTextView(explainText);
		explainText.setSelected(true);


        //set for list view object
        list = (ListView) findViewById(R.id.lovedayListView);

        newDayButton = (Button)findViewById(R.id.new_day);
        deleteDayButton = (Button)findViewById(R.id.delete_day);
        backupRestoreButton = (Button)findViewById(R.id.backuprestore);
        bluetoothButton = (Button)findViewById(R.id.bluetoothdata);

        
		// Inflated once and reused: the dialog's date button, text field, radio groups and checks
		// all live in this view, and inputDialog shows the same instance each time.
		inputView = LayoutInflater.from(this).inflate(R.layout.inputday, null);
		dateButton = (Button)inputView.findViewById(R.id.button_day);
		
		//button background -> Theme1:t1_round_corner_button | Theme2:t2_round_corner_button | Theme3:t3_round_corner_button  
        if(mCurTheme.equals("Theme1")){
        	newDayButton.setBackgroundResource(R.drawable.t1_round_corner_button);
        	deleteDayButton.setBackgroundResource(R.drawable.t1_round_corner_button);
        	backupRestoreButton.setBackgroundResource(R.drawable.t1_round_corner_button);
        	bluetoothButton.setBackgroundResource(R.drawable.t1_round_corner_button);
        	dateButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}
        else if(mCurTheme.equals("Theme2")){
        	newDayButton.setBackgroundResource(R.drawable.t2_round_corner_button);
        	deleteDayButton.setBackgroundResource(R.drawable.t2_round_corner_button);
        	backupRestoreButton.setBackgroundResource(R.drawable.t2_round_corner_button);
        	bluetoothButton.setBackgroundResource(R.drawable.t2_round_corner_button);
        	dateButton.setBackgroundResource(R.drawable.t2_round_corner_button);
        }
        else if(mCurTheme.equals("Theme3")){
        	newDayButton.setBackgroundResource(R.drawable.t3_round_corner_button);
        	deleteDayButton.setBackgroundResource(R.drawable.t3_round_corner_button);
        	backupRestoreButton.setBackgroundResource(R.drawable.t3_round_corner_button);
        	bluetoothButton.setBackgroundResource(R.drawable.t3_round_corner_button);
        	dateButton.setBackgroundResource(R.drawable.t3_round_corner_button);
        }
        else{
        	newDayButton.setBackgroundResource(R.drawable.t1_round_corner_button);
        	deleteDayButton.setBackgroundResource(R.drawable.t1_round_corner_button);
        	backupRestoreButton.setBackgroundResource(R.drawable.t1_round_corner_button);
        	bluetoothButton.setBackgroundResource(R.drawable.t1_round_corner_button);
        	dateButton.setBackgroundResource(R.drawable.t1_round_corner_button);
        }

		dayText = (EditText)inputView.findViewById(R.id.input_daytext);        
		typeGroup = (RadioGroup)inputView.findViewById(R.id.RadioGroup01);
		repeatGroup = (RadioGroup)inputView.findViewById(R.id.RadioGroup02);
		optionLayout = (LinearLayout)inputView.findViewById(R.id.LinearLayout20);
		firstCheck = (CheckBox)inputView.findViewById(R.id.CheckBox29);
		secondCheck = (CheckBox)inputView.findViewById(R.id.CheckBox30);		
		
		// Created here, on the main thread, so it is tied to that thread's looper.
		handler = new Handler();
		 
	    list.setOnItemClickListener(new LovedayItemClickListener(this));
		repeatGroup.setOnCheckedChangeListener(new CheckedVisibilityListener(this));		
		dateButton.setOnClickListener(new BirthdayPickerHost(this, 2));		
		deleteDayButton.setOnClickListener(new BirthdayPickerHost(this, 3));
		
        // The confirm button goes to LovedayConfirmListener; the dialog can be dismissed with
        // back.
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setCancelable(true).setPositiveButton(getApplicationContext().getString(R.string.confirm), new LovedayConfirmListener(this))
               .setNegativeButton(getApplicationContext().getString(R.string.cancel),new CancelClickListener(23));
        
        inputDialog = alt_bld.create();
	    inputDialog.setIcon(R.drawable.widget_logicon6);
	    inputDialog.setView(inputView);
		
		newDayButton.setOnClickListener(new LovedayResetClickListener(this));
		backupRestoreButton.setOnClickListener(new BirthdayPickerHost(this, 0));
		bluetoothButton.setOnClickListener(new BirthdayPickerHost(this, 1));
		
		MyDarlingCommon.loadAds(this, mGAdView = (AdView)this.findViewById(R.id.gadView));
		
		IntentFilter filter = new IntentFilter();
		

		filter.addAction("org.cybemex.MyDaring.closediary");
		
		// Marked not exported, so only broadcasts from this app reach it.
		getBaseContext().registerReceiver(dayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		
		registerForContextMenu(list);
		
		//receive phone number and contact id
		MyDarlingCommon.receiveBasicInfo(getApplicationContext(), this);
		
		// Without a phone number or contact id the activity leaves for the main screen, and
		// loadLovedays is never called.
		if(mPhoneNumber == null || mContactId == -1){
			
			Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
		
			Intent intent = new Intent(this, MyDarlingMain.class);
			startActivity(intent); 
			finish();
		
		}
		else{
		
			updateMenuProfile();
		
			loadLovedays();
		}
	}
	
    /**
     * Item ids 111, 444, 555 and 888 are matched again in onOptionsItemSelected and must stay in
     * step with it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem create = menu.add(0, 111, 0, R.string.loveday_newdday);
        MenuItem backup = menu.add(0, 444, 0, R.string.backup_ddays);
        MenuItem restore = menu.add(0, 555, 0, R.string.restore_ddays);
        MenuItem deleteDiary = menu.add(0, 888, 0, R.string.per_delete_diary);
        
        create.setIcon(android.R.drawable.ic_input_add);
        create.setShortcut('0', 'n');
        
        backup.setIcon(android.R.drawable.ic_menu_save);
        backup.setShortcut('0', 'b');
        
        restore.setIcon(android.R.drawable.ic_menu_revert);
        restore.setShortcut('0', 'r');
        
        deleteDiary.setIcon(android.R.drawable.ic_menu_delete);
        deleteDiary.setShortcut('0', 'd');
        
        return true;
    }
    
    /**
     * 111 resets and opens the input dialog, 888 only shows a tip, and 444 and 555 show the backup
     * and restore warnings; any other id returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
    	switch (item.getItemId()) {
        case 111:
        	Calendar calendar;
            calendar = CalendarFactory.createCalendar(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
    		calendar.set(calendar.SECOND, 12);
    		calendar.set(calendar.MILLISECOND, 0);
    		
        	// The same fixed time of day as loadLovedays' reference, so a new entry made for today
        	// compares against it consistently.
        	selectedTime = calendar.getTimeInMillis();
        	
        	// Calendar months are zero-based, hence the +1; each number is followed by a localized
        	// unit string.
        	dateButton.setText(""+calendar.get(Calendar.YEAR)+getApplicationContext().getString(R.string.year) +""+(calendar.get(Calendar.MONTH)+1)+getApplicationContext().getString(R.string.month) +""+calendar.get(Calendar.DAY_OF_MONTH)+getApplicationContext().getString(R.string.day));
        	
        	dayText.setText("");

        	typeGroup.check(R.id.CheckBox01);
        	repeatGroup.check(R.id.CheckBox11);
        	optionLayout.setVisibility(View.VISIBLE);

        	firstCheck.setChecked(false);
    		secondCheck.setChecked(true);
        	// dialogMode is set to 111 before the dialog shows.
        	dialogMode = 111;
	        inputDialog.setTitle(R.string.loveday_inputdday);
	        inputDialog.show();

            return true;
        case 888:
        	Toast.makeText(getBaseContext(), R.string.deletetip, Toast.LENGTH_SHORT).show();
        	return true;
        	
        case 444:

        	//확인 메시지를 보여주고 
        	showBackupWarning();
            return true;
            
        case 555:
        	
        	//확인 메시지를 보여주고
        	showRestoreWarning();
            return true;
        }
        return false;
    }    
	
	/**
	 * The context menu has a single delete item, id 333, which is handled in
	 * onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,	ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.select_menu);
		menu.add(0, 333, 0, R.string.delete_diary);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		
		boolean returnOK = false;
		
		if (item.getItemId() == 333){
			// The position indexes lovedayItem directly because the adapter was built over that
			// list.
			int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
			LoveDay_Info lovedayItem = this.lovedayItem.get(position);
			//삭제를 위한 코드작성
			getContentResolver().delete(MyDarlingProvider_Day.CONTENT_URI, "_id=?", new String[]{Integer.toString(lovedayItem.getIndex())});
			
            // The worker is started after the delete and before the list is reloaded.
            UpdateWorker.startWorker(getApplicationContext());
			
        	loadLovedays();
						
			returnOK = true;
		}
		
		return returnOK;
	}
	
	/**
	 * Routes each request code to its result handling; super is always called at the end, whatever
	 * the code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
        case REQUEST_CONNECT_DEVICE_SECURE:
            // When DeviceListActivity returns with a device to connect
            if (resultCode == Activity.RESULT_OK) {
                connectDevice(data, true);
            }
            break;
        case REQUEST_CONNECT_DEVICE_INSECURE:
            // When DeviceListActivity returns with a device to connect
            if (resultCode == Activity.RESULT_OK) {
            	// Only the insecure path shows the connecting dialog (mode 666) before it
            	// connects; the secure path connects without one.
            	makeProgressDialog(666);

                connectDevice(data, false);
            }
            break;
        case REQUEST_ENABLE_BT:
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth is now enabled
    	        Toast.makeText(this, R.string.bluetoothon, Toast.LENGTH_SHORT).show();
                
                // Launch the DeviceListActivity to see devices and do scan
                searchBTDevice();
            } else {
                // User did not enable Bluetooth or an error occurred
            	Toast.makeText(this, R.string.bluetootnerror, Toast.LENGTH_SHORT).show();
            }        	 
            break;
        // Both sign-in codes share this branch; requestCode is passed on to BackupAccountListener.
        case 98:
        case 99:
        	// Google sign-in result
        	if (resultCode == Activity.RESULT_OK && data != null) {
        		GoogleSignIn.getSignedInAccountFromIntent(data)
        			.addOnSuccessListener(new BackupAccountListener(requestCode, 1, this))
        			.addOnFailureListener(new SignInFailureListener(this, 0));
        	}
        	break;
		case 1001:	
			// Reloads only on result code 101; other results leave the list as it is.
			if(resultCode == 101){
				loadLovedays();
			}
	        break;
		case 1007:
			// speech result: try each candidate, best first, as "<year>\ub144<month>\uc6d4<day>\uc77c"
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
				// Tries candidates from first to last. A missing marker throws an index exception
				// and a non-number throws a number format exception, and either one moves to the
				// next candidate. After all candidates are used up, an error toast is shown.
				int candidate = 0;
				while (true) {
					if (candidate >= results.size()) {
						Toast.makeText(this, R.string.speech_error, Toast.LENGTH_SHORT).show();
						break;
					}
					try {
						// After spaces are removed, the text before the year marker is the year,
						// the text between the year and month markers is the month, and the text
						// before the day marker is the day.
						String[] yearParts = results.get(candidate).replaceAll(" ", "").split("\ub144");
						int year = Integer.valueOf(yearParts[0]);
						String[] monthParts = yearParts[1].split("\uc6d4");
						int month = Integer.valueOf(monthParts[0]);
						int day = Integer.valueOf(monthParts[1].split("\uc77c")[0]);
						datePicker.setDate(year, month, day);
						break;
					} catch (Exception e) {
						candidate++;
					}
				}
			}
			break;
		}
		// Calls the superclass after the switch for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
        // Releases the ad view, stops Bluetooth and closes cachedCursor. Each is checked for null
        // first because it may never have been created.
        super.onDestroy();
        if (mGAdView != null) {
        	mGAdView.destroy();
        	mGAdView = null;
        }
        if (bluetoothService != null) {
        	bluetoothService.stop();
        }
        // A delayed next step of the transfer must not run on the closed cursor.
        contextListener.removeCallbacksAndMessages(null);
        
        if (cachedCursor != null) {
        	cachedCursor.close();
        }
        // Pairs with the registration in onCreate, which uses the same base context.
        getBaseContext().unregisterReceiver(dayReceiver);
    }
	
	/**
	 * Pausing and resuming the ad view follow the activity's own pause and resume.
	 */
	@Override
	public void onPause() {
        super.onPause();
	    if (mGAdView != null) {
	    	mGAdView.pause();
	    }
	}
	
	@Override
	public void onResume() {
        super.onResume();
	    if (mGAdView != null) {
	    	mGAdView.resume();
	    }
	}
	

//  SUB ACTIVITY CALL
	public void searchBTDevice() {
        // Launch the DeviceListActivity to see devices and do scan
        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        // Always uses the insecure request code, so a picked device goes through the connecting
        // dialog and an insecure connect.
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_INSECURE);
        
	}
}
