/*
 * Fragment that shows one month of diary days in a grid, with year and month spinners, a new-diary
 * button, a today button and a scrolling explanation line, all styled by the current app theme.
 * onCreateView builds the views, loads the spinner lists, makes the seven weekday headers and sets
 * year and month to today. Each onResume then calls initData, which moves the spinners to that
 * year and month and rebuilds the grid adapter from the headers followed by DiaryUtil.getCalendar.
 * initData therefore depends on onCreateView having run first.
 */
package org.cybemex.MyDarling;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import unnamed.SpinnerSelectListener;
import unnamed.CalendarButtonListener;
import unnamed.CalendarTouchListener;
import unnamed.CalendarHolder;
import unnamed.CalendarFactory;

/**
 * 
 * display the diary calendar. the calendar can be filtered by year and month
 * 
 */

public final class DiaryCalendar extends Fragment {
	public ArrayAdapter monthAdapter;
	public ArrayAdapter yearAdapter;
	public Spinner yearSpinner;
	public Spinner monthSpinner;

	/**
	 * onCreateView replaces these with fixed-size lists over the Constants arrays, and initData
	 * looks up selections in them.
	 */
	public List yearList = new ArrayList();
	public List monthList = new ArrayList();
	public DiaryItemAdapter mItemAdapter;
	public ArrayList gridItems;
	public ArrayList weekdayHeaders;

	public GridView calendarGrid;
	public Button newDiaryButton;
	public Button todayButton;
	/**
	 * The month is stored 1-based, from 1 for January to 12 for December, as converted from
	 * Calendar in onCreateView.
	 */
	public int year;
	public int month;
	public float ratio;
	public String theme;

	public TextView explainText;

	/**
	 * Action code passed to CalendarButtonListener for the new-diary button. The today button
	 * passes 1.
	 */
	public static final int NEW_DIARY = 0;

	public void initData() {
		// Spinner entries are strings, so the number is turned into text before indexOf. A value
		// missing from the list gives -1.
		this.yearSpinner.setSelection(this.yearList
				.indexOf("" + this.year));
		this.yearSpinner.setTag("disable");
		this.monthSpinner.setSelection(this.monthList
				.indexOf("" + this.month));
		this.monthSpinner.setTag("disable");
		this.gridItems = new ArrayList();
		this.gridItems.clear();
		// The seven weekday names come first, so grid positions 0–6 are headers and the month's
		// entries start at position 7.
		this.gridItems.addAll(this.weekdayHeaders);
		this.gridItems.addAll(DiaryUtil.getCalendar(this.year, this.month));
		CalendarHolder mCalendarAdapter = new CalendarHolder(this, this
				.getActivity(), this.gridItems);
		// A fresh adapter is made on every call, so each resume redraws the grid for the stored
		// year and month.
		this.calendarGrid.setAdapter(mCalendarAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here. onCreateView uses it for every themed resource and colour, and any
		// unknown value falls back to Theme1.
		theme = MyDarlingCommon.getCurrentAppTheme(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View diaryLayout = inflater.inflate(R.layout.diary_grid, null);
		LinearLayout mainLayout=(LinearLayout)diaryLayout.findViewById(R.id.LinearLayoutMain);
		if(theme.equals("Theme1")){
			mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
		}else if(theme.equals("Theme2")){
			mainLayout.setBackgroundResource(R.drawable.t2_app_bg);
		}else if(theme.equals("Theme3")){
			// Math.random() is below 1, so the product is below 2 and the cast gives 0 or 1, each
			// about half the time. That picks one of two backgrounds.
			int randomNum = (int)(Math.random()*2); 
			if(randomNum==0)
				mainLayout.setBackgroundResource(R.drawable.t3_app_bg);
			else
				mainLayout.setBackgroundResource(R.drawable.t3_app_bg2);
		}else{
			mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
		}
		// set the spinner
		String[] years = Constants.YEARS;
		this.yearList = Arrays.asList(years);

		String[] months = Constants.MONTHS;
		this.monthList = Arrays.asList(months);

		this.explainText = (TextView) diaryLayout
				.findViewById(R.id.explaintext);

		if(theme.equals("Theme1")){
			explainText.setTextColor(Color.parseColor("#2a4348"));
		}else if(theme.equals("Theme2")){
			explainText.setTextColor(Color.parseColor("#65352e"));
		}else if(theme.equals("Theme3")){
			explainText.setTextColor(Color.parseColor("#2B3468"));
		}else{
			explainText.setTextColor(Color.parseColor("#2a4348"));
		}

		this.explainText.setText(R.string.loverdiarycal_explaination);
		CalendarFactory.applyMarquee(this.explainText);
		// Marquee text only scrolls while its view is selected, so the explanation is marked
		// selected after the marquee setup.
		this.explainText.setSelected(true);

		// set the newDiaryButton
		newDiaryButton = (Button) diaryLayout.findViewById(R.id.new_diary);

		if(theme.equals("Theme1")){
			newDiaryButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}else if(theme.equals("Theme2")){
			newDiaryButton.setBackgroundResource(R.drawable.t2_round_corner_button);
		}else if(theme.equals("Theme3")){
			newDiaryButton.setBackgroundResource(R.drawable.t3_round_corner_button);
		}else{
			newDiaryButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}

		// set the todayButton
		todayButton = (Button) diaryLayout.findViewById(R.id.today);

		if(theme.equals("Theme1")){
			todayButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}else if(theme.equals("Theme2")){
			todayButton.setBackgroundResource(R.drawable.t2_round_corner_button);
		}else if(theme.equals("Theme3")){
			todayButton.setBackgroundResource(R.drawable.t3_round_corner_button);
		}else{
			todayButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}

		// set the calendarGrid layout
		this.calendarGrid = (GridView) diaryLayout
				.findViewById(R.id.diaryGridView);
		this.yearSpinner = (Spinner) diaryLayout.findViewById(R.id.Spinner01);
		this.monthSpinner = (Spinner) diaryLayout.findViewById(R.id.Spinner02);
		this.yearAdapter = new ArrayAdapter(this.getActivity(),
				android.R.layout.simple_dropdown_item_1line, years);
		this.monthAdapter = new ArrayAdapter(this.getActivity(),
				android.R.layout.simple_dropdown_item_1line, months);
		this.yearSpinner.setAdapter(this.yearAdapter);
		this.monthSpinner.setAdapter(this.monthAdapter);
		// The second argument tells the shared listener class which spinner it serves: 0 for year,
		// 1 for month.
		this.yearSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this,
				0));
		this.monthSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this,
				1));

		this.newDiaryButton.setOnClickListener(new CalendarButtonListener(this, NEW_DIARY));
		this.todayButton.setOnClickListener(new CalendarButtonListener(this, 1));

		// Seven headers in Sunday-first order, which initData places ahead of the day entries.
		this.weekdayHeaders = new ArrayList();
		this.weekdayHeaders.add(this.getActivity().getString(R.string.cal_sun));
		this.weekdayHeaders.add(this.getActivity().getString(R.string.cal_mon));
		this.weekdayHeaders.add(this.getActivity().getString(R.string.cal_tue));
		this.weekdayHeaders.add(this.getActivity().getString(R.string.cal_wed));
		this.weekdayHeaders.add(this.getActivity().getString(R.string.cal_thr));
		this.weekdayHeaders.add(this.getActivity().getString(R.string.cal_fri));
		this.weekdayHeaders.add(this.getActivity().getString(R.string.cal_sat));

		Calendar mCalendar = Calendar.getInstance();
		this.year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March becomes 2 + 1 = 3.
		this.month = mCalendar.get(Calendar.MONTH) + 1;

		this.calendarGrid.setOnTouchListener(new CalendarTouchListener(0, this)); 

		diaryLayout.setTag("Calendar");
		return diaryLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView, when the spinners, grid and headers already exist.
		this.initData();
	}

}
