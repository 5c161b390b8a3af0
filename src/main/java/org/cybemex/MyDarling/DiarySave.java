/*
 * Activity that shows one diary entry from a list of row ids passed in the "List" extra and, on
 * resume, starts a save pass over those ids. onCreate applies the theme, binds views, loads ads
 * and registers a receiver for the close-diary action, which onDestroy unregisters. onResume
 * checks contact info, loads the entry at index through loadDiary and checks that external storage
 * is mounted. It then shows a horizontal progress dialog sized to the id count and posts a
 * SaveDiaryRunnable on handler. loadDiary reads title, name, photo and date from the diary
 * provider and moves diaryDate to a fixed midday time of the same day.
 */
package org.cybemex.MyDarling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.Calendar;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

import unnamed.CalendarFactory;
import unnamed.CloseDiaryReceiver;

public class DiarySave extends MyDarlingBase {
	
	// 외부 조작을 위한 핸들러
	public ProgressDialog progressDialog = null;
	/**
	 * Built when the activity is constructed on the main thread, so runnables posted to it run on
	 * the UI thread.
	 */
	public final Handler handler = new Handler();	//출력 핸들러

	// 타이틀을 위한 변수
	public TextView explainText;
	
	// 배경을 위한 변수
	public LinearLayout mainLayout;
	
	/**
	 * Row ids from the "List" extra; getIntArrayExtra returns null when the extra is absent, and
	 * loadDiary indexes this array, so callers must supply it.
	 */
	public int[] diaryIds;
	/**
	 * Set to 0 in onCreate; it picks the entry loadDiary shows on resume.
	 */
	public int index;
	
	// 일기 정보를 위한 변수
	public ImageView photoView;
	/**
	 * Raw image bytes from column 9; when null, photoView keeps whatever it showed before.
	 */
	public byte[] photoData;
	public TextView titleText;
	public TextView dateText;
	public String title;
	public String name;
	/**
	 * After loadDiary it holds the entry's day at 12:12:12.000, not the stored time.
	 */
	public long diaryDate;
	
	/**
	 * Finishes without calling super, so back always just closes this screen.
	 */
	@Override
	public void onBackPressed() {
		
		finish();
	}
	
	// 일기 화면 종료 요청을 받는 리시버
	public final CloseDiaryReceiver closeReceiver = new CloseDiaryReceiver(1, this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_view); 
        
        TextView menuText = (TextView) findViewById(R.id.menuText);
		menuText.setText(R.string.lovediary_title);
		
		// Theme1, Theme2 and unknown themes all get white menu text; only Theme3 uses the dark
		// colour.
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
        
        mBtnMenu.setOnClickListener( new DiarySaveMenuClickListener(this));
		
		explainText = (TextView) findViewById(R.id.explaintext);
		if(mCurTheme.equals("Theme1")) {
				
			explainText.setTextColor(Color.parseColor("#2a4348"));
		} else if(mCurTheme.equals("Theme2")) {
				
			explainText.setTextColor(Color.parseColor("#65352e"));
		} else if(mCurTheme.equals("Theme3")) {
			
			explainText.setTextColor(Color.parseColor("#2B3468"));
		} else {
			explainText.setTextColor(Color.parseColor("#2a4348"));
		}
		explainText.setText(R.string.loverdiaryview_explaination);
		CalendarFactory.setMarquee(explainText);
		explainText.setSelected(true);
		
		mainLayout = (LinearLayout) findViewById(R.id.LinearLayoutMain);
		if(mCurTheme.equals("Theme1")) {
				
			mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
		} else if(mCurTheme.equals("Theme2")) {
				
			mainLayout.setBackgroundResource(R.drawable.t2_app_bg);
		} else if(mCurTheme.equals("Theme3")) {
			
			// The int cast of a value in [0,2) is 0 or 1, so either Theme3 background is picked
			// with even odds.
			int rand = (int)(Math.random()*2);
			if(rand == 0)
				mainLayout.setBackgroundResource(R.drawable.t3_app_bg);
			else 
				mainLayout.setBackgroundResource(R.drawable.t3_app_bg2);
		} else {
			mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
		}
		
		dateText = (TextView) findViewById(R.id.TextView01);
		photoView = (ImageView) findViewById(R.id.diary_photo);
		titleText = (TextView) findViewById(R.id.TextView02);
				
		Intent intent = getIntent();
		diaryIds = intent.getIntArrayExtra("List");
		index = 0;
		
		mGAdView = (AdView) findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, mGAdView);
		
		// 리시버 등록
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.cybemex.MyDaring.closediary");
		// RECEIVER_NOT_EXPORTED keeps other apps from reaching the receiver; since it is
		// registered on the base context, onDestroy unregisters on that same context.
		getBaseContext().registerReceiver(closeReceiver, filter, RECEIVER_NOT_EXPORTED);
	}
	
	/**
	 * Returns false, after a toast, when the query gives no cursor or no row matches
	 * diaryIds[curIndex]; curIndex must be within diaryIds. The cursor is closed on every path.
	 */
	public final boolean loadDiary(int curIndex) {
		
		Cursor cur;
		cur = getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI, null, 
				"_id=?", new String[]{Integer.toString(diaryIds[curIndex])}, null);
		
		if(cur == null || cur.getCount() == 0) {
			if(cur != null)
				cur.close();
			Toast.makeText(getBaseContext(), R.string.no_diary, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// Columns are read by position: 1 is the name, 3 the title, 4 the date in milliseconds and
		// 9 the photo.
		if (cur.moveToFirst()) {
			
			title = cur.getString(3);
			name = cur.getString(1);
			photoData = cur.getBlob(9);
			diaryDate = cur.getLong(4);
			
			titleText.setText(title);
			
			if(photoData != null) {
								
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true; // Tell to gc that whether it needs free memory, the Bitmap can be cleared
				options.inDither = true; // 이미지 깨짐을 방지한다.
				Bitmap bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length, options);
				
				Bitmap roundedBitmap = getRoundedCornerBitmap(getApplicationContext(), bitmap,7);
				
				photoView.setImageBitmap(roundedBitmap);
			}
			
			// Date setting.
			Calendar c = Calendar.getInstance();
			// An entry stored at 23:05 becomes 12:12:12.000 of the same day, so any later use of
			// diaryDate sees that fixed time.
			c.setTimeInMillis(diaryDate);
			
			c.set(Calendar.HOUR_OF_DAY, 12);
			c.set(Calendar.MINUTE, 12);
			c.set(Calendar.SECOND, 12);
			c.set(Calendar.MILLISECOND, 0);
			diaryDate = c.getTimeInMillis();
			
			// Calendar.MONTH is zero-based, hence the +1: January (0) shows as 1. The text runs
			// year, month, day with their localized unit strings, then the name.
			dateText.setText(c.get(Calendar.YEAR) + getApplicationContext().getString(R.string.year) + 
					(c.get(Calendar.MONTH) + 1) + getApplicationContext().getString(R.string.month) + 
					c.get(Calendar.DAY_OF_MONTH) + getApplicationContext().getString(R.string.day) + " " + name);
			
			CalendarFactory.setMarquee(dateText);
			dateText.setSelected(true);
			
			cur.close();
			
		} else {
			cur.close();
			return false;
		}
		
		return true;
	}
	
	/**
	 * max is the number of ids, so the bar counts one step per entry; setCancelable(false) stops
	 * back and outside touches from closing it, while key events go to CancelKeyListener.
	 */
	public void makeProgressDialog(int max) {
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.now_saving));
		progressDialog.setCancelable(false);
		progressDialog.setMax(max);
		progressDialog.setOnKeyListener(new CancelKeyListener(this));
		
		// Skipped while finishing so no window opens over a closing activity.
		if (!isFinishing())
			progressDialog.show();
	}
	
	@Override
	public void onResume() {

		super.onResume();
		
		if(mGAdView != null)
			mGAdView.resume();
		
		MyDarlingCommon.receiveBasicInfo(getApplicationContext(), this);
		
		// Without a phone number or a valid contact id the screen hands off to MyDarlingMain and
		// closes instead of loading anything.
		if(mPhoneNumber == null || mContactId == -1) {
			
			Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			
			Intent view = new Intent(this, MyDarlingMain.class);
			startActivity(view);
			finish();
		} else {
			
			updateMenuProfile();
			
			// A failed load has already shown its toast; the return keeps the storage check and
			// the save from running with no entry.
			if(loadDiary(index) == false) {
				
				finish();
				return;
			}
			
			// The save pass only starts when external storage is mounted.
			if(Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED) == false) {
				
				Toast.makeText(getBaseContext(), R.string.sdcard_notfound, Toast.LENGTH_SHORT).show();
				finish();
			} else if(progressDialog == null || !progressDialog.isShowing()) {
				
				makeProgressDialog(diaryIds.length);
				// Unless a save is still showing its dialog, this runs on every resume, so returning
				// to the activity reloads the first entry and starts another save. The runnable is
				// posted 500 ms later on the main thread.
				handler.postDelayed(new SaveDiaryRunnable(this), 500);
			}
		}
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		if(mGAdView != null)
			mGAdView.pause();
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		if(mGAdView != null) {
			
			mGAdView.destroy();
			mGAdView = null;
		}
		
		// release receiver
		getBaseContext().unregisterReceiver(closeReceiver);
	}
}
