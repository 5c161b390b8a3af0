/*
 * Fragment that lists diary entries under a header with new, delete and save buttons and, when
 * both the from and to arguments are 0, a year spinner. onCreate reads the from, to and
 * anniversary arguments and the app theme. onCreateView builds the themed views, wires listeners
 * that receive this fragment, and picks the year of the newest diary row to preselect in the
 * spinner. Loading runs through makeList, which shows a progress dialog and starts a
 * BackgroundTask on this fragment; onResume and updateDiary call it only while isUpdate is true,
 * then clear the flag. A context-menu delete removes the row through the diary content provider,
 * sends two in-app broadcasts and reloads the list.
 */
package org.cybemex.MyDarling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

import unnamed.BackgroundTask;
import unnamed.ButtonClickListener;
import unnamed.CalendarFactory;
import unnamed.ListItemClickListener;
import unnamed.SpinnerSelectListener;

public class DiaryList extends Fragment {
	
	// 리스트 제어를 위한 핸들변수
	public Handler handler;
	/**
	 * Replaced by each makeProgressDialog call and dismissed in onPause; it stays null until the
	 * first load.
	 */
	public ProgressDialog progressDialog;
	/**
	 * False from onCreateView until onResume and again after onDestroyView; updateDiary does
	 * nothing while it is false.
	 */
	public boolean isResumed;
	/**
	 * Raised when the view is created and cleared by onResume and updateDiary, so a new view loads
	 * its list once unless something sets this true again.
	 */
	public boolean isUpdate;
	
	public DiaryItemAdapter mItemAdapter;
	public ListView diaryListView;
	/**
	 * The context-menu handler indexes this by list position, so its order must match the rows the
	 * list view shows.
	 */
	public ArrayList<Diary_Info> mDiaryItem;
	
	// 타이틀 정보를 위한 변수
	public TextView dateText;
	public TextView explainText;
	public Button newButton;
	public Button deleteButton;
	public Button saveButton;
	public Spinner yearSpinner;
	
    public static DiaryList newInstance(long from, long to, long anniversary) {
    	
    	DiaryList f = new DiaryList();

        Bundle args = new Bundle();
        args.putLong("from", from);
        args.putLong("to", to);
        args.putLong("anniversary", anniversary);
        f.setArguments(args);

        return f;
    }
    
	/**
	 * Both stay -1 only until onCreate, which sets them from the arguments or to 0; the pair 0 and
	 * 0 turns on the year spinner in onCreateView and setCurDate.
	 */
	public long from = -1;
	public long to = -1;
	
	public long selectedStart = -1;
	public long selectedEnd = -1;
	public long anniversary;
	/**
	 * Filled from Constants.YEARS in onCreateView and searched with a string such as year+"" to
	 * find the spinner position; indexOf gives -1 when that year string is absent.
	 */
	public List years = new ArrayList();
	public int year;
	
	// 테마를 위한 변수
	public String theme;
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Bundle.getLong yields 0 for a missing key, so a missing argument and a missing bundle
        // both end up as 0.
        from = getArguments() != null ? getArguments().getLong("from") : 0;
        to = getArguments() != null ? getArguments().getLong("to") : 0;
        anniversary = getArguments() != null ? getArguments().getLong("anniversary") : 0;
        
        // Reset on each creation so no earlier selection range carries over.
        selectedStart = -1;
        selectedEnd = -1;
        
        // Must be set before onCreateView, which compares it with Theme1, Theme2 and Theme3 and
        // falls back to the Theme1 look for any other value.
        theme = MyDarlingCommon.getCurrentAppTheme(getActivity());
    }
    
	public void makeList() {
		
		// The dialog is shown before the task starts so loading is visible at once; onPause
		// dismisses it if the fragment leaves first.
		makeProgressDialog(getString(R.string.nowloading), false);
    	
		new BackgroundTask(0, this).start();
	}
	
	/**
	 * Builds a new dialog on each call; show() is skipped while the host activity is finishing so
	 * no window opens over a closing screen.
	 */
	public void makeProgressDialog(String message, boolean cancelable) {
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		
		if (!getActivity().isFinishing())
			progressDialog.show();
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	
    	contextMenu.setHeaderTitle(R.string.select_menu);
        // Item id 103 is the value onContextItemSelected checks for, so the two must stay equal.
        contextMenu.add(0, 103, 0, R.string.delete_diary);// groupId, itemId, order, title
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	super.onContextItemSelected(item);
    	
    	// Context item selections are offered to fragments in turn until one returns true, so only
    	// the fragment the user sees acts here; others return false and let the event pass on.
    	if(getUserVisibleHint() == true) {
	    	if(item.getItemId() == 103){
	    		
	        	// The adapter position picks the entry from mDiaryItem, so the list must already
	        	// be loaded when the menu opens.
	        	int pos = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
	    		Diary_Info info = mDiaryItem.get(pos);
	    		
	    		// Deletes only the row whose _id equals the entry's index, passed as a bound
	    		// argument.
	    		getActivity().getContentResolver().delete(MyDarlingProvider_Diary.CONTENT_URI, 
	    				"_id=?", 
	    				new String[]{Integer.toString(info.getIndex())});
	    		
	    		// setPackage limits each broadcast to this app; the action strings must match the
	    		// receivers' filters character for character.
	    		Intent intent_update_widget = new Intent("org.cybemex.MyDaring.allupdatewidget");
	    		intent_update_widget.setPackage("org.cybemex.MyDarling");
	    		getActivity().sendBroadcast(intent_update_widget);
				
	    		Intent intent_refresh_diary = new Intent("org.cybemex.MyDaring.refreshdiary");
	    		intent_refresh_diary.setPackage("org.cybemex.MyDarling");
	    		getActivity().sendBroadcast(intent_refresh_diary);
				
	    		// Reloads at once rather than on a resume, because isUpdate is already false by
	    		// now.
	    		makeList();
	    		return true;
	    	}
    	}
    	return false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
		// Inflated without a parent; the fragment manager attaches the returned view itself.
		View v = inflater.inflate(R.layout.diary_list, null);
		
		LinearLayout mainLayout;
		mainLayout = (LinearLayout) v.findViewById(R.id.LinearLayoutMain);
		
		if(theme.equals("Theme1")) {
				
			mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
		} else if(theme.equals("Theme2")) {
				
			mainLayout.setBackgroundResource(R.drawable.t2_app_bg);
		} else if(theme.equals("Theme3")) {
			
			// Math.random() is in [0,1), so rand is 0 or 1 with even odds: 0.73*2 = 1.46 truncates
			// to 1 and picks the second background.
			int rand = (int)(Math.random()*2);
			if(rand == 0)
				mainLayout.setBackgroundResource(R.drawable.t3_app_bg);
			else 
				mainLayout.setBackgroundResource(R.drawable.t3_app_bg2);
		} else {
			mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
		}
		
		years = Arrays.asList(Constants.YEARS);
		// Created on the thread that runs onCreateView, the main thread, so work posted to it runs
		// on the UI thread.
		handler = new Handler();
    		
    	// Cleared so updateDiary ignores calls until onResume, while isUpdate makes that next
    	// onResume load the list.
    	isResumed = false;
    	isUpdate = true;
		
		explainText = (TextView) v.findViewById(R.id.explaintext);
		if(theme.equals("Theme1")) {
				
			explainText.setTextColor(Color.parseColor("#2a4348"));
		} else if(theme.equals("Theme2")) {
				
			explainText.setTextColor(Color.parseColor("#65352e"));
		} else if(theme.equals("Theme3")){
			
			explainText.setTextColor(Color.parseColor("#2B3468"));
		} else {
			explainText.setTextColor(Color.parseColor("#2a4348"));
		}
		
		explainText.setText(R.string.loverdiarylist_explaination);
		
		// Marquee scrolling only runs on a selected view, which is why setSelected(true) follows.
		CalendarFactory.setMarquee(explainText);
		explainText.setSelected(true);
		
		// 일기 만들기 버튼 설정
		newButton = (Button)v.findViewById(R.id.new_diary);// 일기 쓰기 버튼.
		deleteButton = (Button)v.findViewById(R.id.delete_diary);
		saveButton = (Button)v.findViewById(R.id.save_diary);// 일기 일괄 저장 버튼.
		
		if(theme.equals("Theme1")) {
				
			newButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			deleteButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			saveButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		} else if(theme.equals("Theme2")) {
				
			newButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			deleteButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			saveButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			
		} else if(theme.equals("Theme3")) {
			
			newButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			deleteButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			saveButton.setBackgroundResource(R.drawable.t3_round_corner_button);
		} else {
			newButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			deleteButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			saveButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}
		
		// 현재 디스플레이 할 일기 날짜를 설정하는 텍스트
		dateText = (TextView) v.findViewById(R.id.date_text);
		if(theme.equals("Theme1")) {
				
			dateText.setTextColor(Color.parseColor("#0F4E4F"));
		} else if(theme.equals("Theme2")) {
				
			dateText.setTextColor(Color.parseColor("#50211b"));
		} else if(theme.equals("Theme3")) {
			
			dateText.setTextColor(Color.parseColor("#2B3468"));
		} else {
			dateText.setTextColor(Color.parseColor("#0F4E4F"));
		}
		
		diaryListView = (ListView) v.findViewById(R.id.diaryListView);
		
		yearSpinner = (Spinner)v.findViewById(R.id.Spinner01);
		// Only spinner mode gets the year adapter and selection listener; with a from/to range the
		// spinner has no adapter.
		if(from == 0 && to == 0) {
			
			ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, Constants.YEARS);
			yearSpinner.setAdapter(yearAdapter);
			
			yearSpinner.setOnItemSelectedListener(new SpinnerSelectListener(0, this));
		}
		
		// 0: 새 일기, 1: 삭제, 2: 저장
		newButton.setOnClickListener(new ButtonClickListener(this, 0));
		deleteButton.setOnClickListener(new ButtonClickListener(this, 1));
		saveButton.setOnClickListener(new ButtonClickListener(this, 2));
		
    	diaryListView.setOnItemClickListener(
                new ListItemClickListener(2, this));

		Cursor curDateCursor = null;
		
		// 현재 date로 설정
		Calendar curDatecalendar = Calendar.getInstance();
		
		// 가장 최근 일기 설정
		curDateCursor = getActivity().getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI, 
				null, null, null, "date desc");
		
		// Rows come back newest first, so column 4 of the first row, read as milliseconds, gives
		// the year of the latest entry; with no cursor or no rows the current year is used.
		if(curDateCursor != null && curDateCursor.getCount() > 0) {
			
			curDateCursor.moveToFirst();			
			
			curDatecalendar.setTimeInMillis(curDateCursor.getLong(4));
			
			year = curDatecalendar.get(Calendar.YEAR);
			
		} else
			year = curDatecalendar.get(Calendar.YEAR);
		
		// Closed on both paths, since only that one value was needed.
		if(curDateCursor != null)
			curDateCursor.close();
		
		if(from == 0 && to == 0) {

			// If the newest year sits at position 3 of YEARS, item 3 is selected; a year absent
			// from YEARS gives indexOf -1.
			yearSpinner.setSelection(years.indexOf(year+""));
			yearSpinner.setTag("disable");
		}
		
		registerForContextMenu(diaryListView);
		// Tags the root view with from as a string, for example "0" in spinner mode.
		v.setTag(Long.toString(from));
		return v;
    }
    
    @Override
    public void onDestroyView() {
    	
    	super.onDestroyView();
    	// Cleared so updateDiary does nothing while no view exists.
    	isResumed = false;
    }
    
    @Override
    public void onPause() {
    	
    	super.onPause();
    	// Keeps the dialog from outliving the paused screen; progressDialog is still null if
    	// makeList never ran.
    	if(progressDialog != null)
    		progressDialog.dismiss();
    }
    
    @Override
    public void onResume() {
		
    	super.onResume();
    	
    	// Loads only on the first resume after onCreateView, since isUpdate is cleared right
    	// after.
    	if(isUpdate)
    		makeList();
    	
    	isUpdate = false;
    	// Set last so that updateDiary may load from now on.
    	isResumed = true;
    }
    
    public void setCurDate(Long curTime) {
    	
    	// Only spinner mode reacts; a fragment given a from/to range returns at once.
    	if(from != 0 || to != 0) return;
		
		// -1 means no date, and the spinner stays where it is.
		if(curTime != -1) {
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(curTime);
			
			year = calendar.get(Calendar.YEAR);
				
			if (years == null) {
				years = Arrays.asList(Constants.YEARS);
			}
			
			// yearSpinner comes from onCreateView, so this must not run before the view exists;
			// the selection mirrors the one made there.
			yearSpinner.setSelection(years.indexOf(year+""));
			yearSpinner.setTag("disable");
		}
    }
    
	public void updateDiary() {
		
		// Calls before onResume, or after onDestroyView, are dropped.
		if(!isResumed) return;
		
		if(isUpdate)
			makeList();
		
		isUpdate = false;
	}
}
