/*
 * Charts this week's history totals, Sunday to Saturday, and shows two messages about today's
 * total. onCreate styles the views from the theme and returns to MyDarlingMain when no contact is
 * stored. Every onResume recomputes dailyCounts by querying the history provider once per day,
 * then builds both messages from those counts. It finally rebuilds the LineChart with seven points
 * and colours it from the current theme. Because all of this runs in onResume, the chart and
 * messages reflect any history changes made while the activity was in the background.
 */
package org.cybemex.MyDarling;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.cybemex.MyDarling.db.MyDarlingProvider_History;

import unnamed.CalendarFactory;
import unnamed.WeekdayLabelFormatter;

public class MyDarlingGraph extends MyDarlingBase {
	
	/**
	 * Index 0 is this week's Sunday and 6 is Saturday. onResume overwrites every slot, including
	 * days after today.
	 */
	public final int[] dailyCounts = new int[7];
	
	public TextView explainText;
	public TextView msg1Text;
	public TextView msg2Text;
	/**
	 * Saved in onCreate so each onResume can restore the original text colours before choosing a
	 * new one.
	 */
	private ColorStateList msg2DefaultColors;
	public LineChart lineChart;
	/**
	 * String resource ids ordered Sunday first, matching the dailyCounts indexes.
	 */
	public final int[] weekdayNames = {
			R.string.cal_sun, R.string.cal_mon,
			R.string.cal_tue, R.string.cal_wed, R.string.cal_thr,
			R.string.cal_fri, R.string.cal_sat
	};
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_main);

		LinearLayout headerLayout = (LinearLayout)findViewById(R.id.headerView);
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
		menuText.setText(R.string.lovegraph_title); 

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
		
		mBtnMenu.setOnClickListener(new GraphMenuClickListener(this));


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

		explainText.setText(R.string.lovegraph_explaination);

		CalendarFactory.applyMarquee(explainText);
		explainText.setSelected(true);

		msg1Text = (TextView)findViewById(R.id.msg1);
		msg2Text = (TextView)findViewById(R.id.msg2);
		msg2DefaultColors = msg2Text.getTextColors();
		lineChart = (LineChart)findViewById(R.id.linechart);

		mGAdView = (AdView) findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, mGAdView);

		MyDarlingCommon.receiveBasicInfo(getApplicationContext(), MyDarlingGraph.this);
		if (mPhoneNumber == null || mContactId == -1) {
			Toast.makeText(MyDarlingGraph.this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			Intent nextIntent = new Intent(this, MyDarlingMain.class);
			startActivity(nextIntent);
			finish();
		} else {
			updateMenuProfile();
		}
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

		int highlightColor;
		// The theme is re-read here so the chart colours follow a theme change made while the
		// activity was paused. Views styled in onCreate keep the colours chosen then.
		mCurTheme = MyDarlingCommon.getCurrentAppTheme(getApplicationContext());
		
		if (mCurTheme.equals("Theme1"))
		{
			highlightColor = Color.parseColor("#2a4348");
		}
		else if (mCurTheme.equals("Theme2"))
		{
			highlightColor = Color.parseColor("#fd6691");
		}
		else if (mCurTheme.equals("Theme3"))
		{
			highlightColor = Color.parseColor("#cf30c7");
		}
		else
		{
			highlightColor = Color.parseColor("#2a4348");
		}

		// The calendar is built from the HOUR_OF_DAY 12 and MINUTE 12 field pairs, then given
		// second 12 and millisecond 0. Every daily window below starts at that time of day.
		Calendar firstDay = CalendarFactory.newCalendar(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
		firstDay.set(Calendar.SECOND, 12);
		firstDay.set(Calendar.MILLISECOND, 0);

		int todayDow = firstDay.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so todayIndex is 0 to 6. For example,
		// Wednesday gives 4, so todayIndex is 3 and firstDay moves back three days to Sunday.
		int todayIndex = todayDow - 1;

		// Move back to the first day (Sunday) of the current week
		firstDay.add(Calendar.DATE, -todayIndex);

		XAxis xAxis = lineChart.getXAxis();

		lineChart.setPinchZoom(false);
		lineChart.setScaleEnabled(false);
		lineChart.setDoubleTapToZoomEnabled(false);
		lineChart.getLegend().setEnabled(false);
		lineChart.getDescription().setEnabled(false);
		
		// Day i's window starts at firstDay plus i days and ends one second before firstDay plus
		// i+1 days. The inclusive "between" query therefore does not count a row at the shared
		// boundary on two days.
		for (int i = 0; i < 7; i++) {
			Calendar st = (Calendar) firstDay.clone();
			st.add(Calendar.DATE, i);
			long fromTime = st.getTimeInMillis();

			Calendar en = (Calendar) firstDay.clone();
			en.add(Calendar.DATE, i + 1);
			en.add(Calendar.SECOND, -1);
			long toTime = en.getTimeInMillis();
	
			int count = 0;

			// The projection is null, so the provider's default column order decides what column
			// index 1 holds. That value is summed over every row in the window.
			Cursor cursor = getContentResolver().query(MyDarlingProvider_History.CONTENT_URI, null, 
					"date between ? and ?",
					new String[] {Long.toString(fromTime), Long.toString(toTime)}, null);

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						// The long is narrowed back to int by the compound assignment.
						count += cursor.getLong(1);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			dailyCounts[i] = count;
		}

		int todayCount = dailyCounts[todayIndex];
		// A zero today takes precedence over every other message, including the Sunday case.
		if (todayCount == 0) {
			msg1Text.setText(getString(R.string.history_msg1_type5));
		} else if (todayDow == 1) {
			msg1Text.setText(getString(R.string.history_msg1_type3, todayCount));
		} else {
			// This equals todayIndex - 1, the index of yesterday. For example, on Wednesday
			// todayDow is 4, so yesterDow is 2 (Tuesday). If yesterday had 5 and today 3, type1 is
			// shown with a difference of 2.
			int yesterDow = todayDow - 1 - 1;
			int yesterCount = dailyCounts[yesterDow];
			if (yesterCount > todayCount) {
				String yesterEng = MyDarlingCommon.getDayText(getApplicationContext(), yesterDow);
				msg1Text.setText(getString(R.string.history_msg1_type1, 
						yesterCount - todayCount, 
						yesterEng));
			} else if (yesterCount < todayCount) {
				String yesterEng = MyDarlingCommon.getDayText(getApplicationContext(), yesterDow);
				msg1Text.setText(getString(R.string.history_msg1_type2,
						todayCount - yesterCount,
						yesterEng));
			} else {
				String yesterEng =MyDarlingCommon.getDayText(getApplicationContext(), yesterDow);
				msg1Text.setText(getString(R.string.history_msg1_type4,
						yesterEng));
			}
		}
		
		int todayLoveScore = dailyCounts[todayIndex];

		// Restoring the default colour first prevents the red or blue from an earlier resume
		// carrying over into the middle bands.
		msg2Text.setTextColor(msg2DefaultColors);
		// The bands are 10 and above in red, 7 to 9, 4 to 6, and everything else (0 to 3) in blue.
		if (todayLoveScore >= 10) {
			msg2Text.setText(getString(R.string.history_msg2_type1));
			msg2Text.setTextColor(Color.RED);
		} else if (todayLoveScore >= 7 && todayLoveScore <= 9) {
			msg2Text.setText(getString(R.string.history_msg2_type2));
		} else if (todayLoveScore >= 4 && todayLoveScore <= 6) {
			msg2Text.setText(getString(R.string.history_msg2_type3));
		} else {
			msg2Text.setText(getString(R.string.history_msg2_type4));
			msg2Text.setTextColor(Color.BLUE);
		}
		
		List<Entry> entries = new ArrayList<Entry>();
		// The x values 0 to 6 line up with the dailyCounts indexes and the seven forced labels
		// below.
		for (int i = 0; i < 7; ++i) {
			entries.add(new Entry(i, dailyCounts[i]));
		}
		
		LineDataSet dataSet = new LineDataSet(entries, "data");
		
		dataSet.setCircleRadius(3);
		dataSet.setCircleColor(highlightColor);         
		dataSet.setCircleHoleColor(highlightColor);
		dataSet.setValueTextSize(11);
		dataSet.setValueTextColor(highlightColor);
		dataSet.setLineWidth(3);
		dataSet.setHighlightEnabled(true);
		dataSet.setDrawValues(true);
		dataSet.setDrawHighlightIndicators(false);
		// Zero decimal places, so point labels show whole counts.
		dataSet.setValueFormatter(new DefaultValueFormatter(0));
		dataSet.setColor(highlightColor);

		dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
		
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawLabels(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextColor(highlightColor);
		xAxis.setTextSize(11);
		xAxis.setLabelRotationAngle(0f);
		xAxis.setValueFormatter(new WeekdayLabelFormatter(this));
		// Passing true forces exactly seven evenly spaced labels, one per x value from 0 to 6.
		xAxis.setLabelCount(7, true);

		YAxis left = lineChart.getAxisLeft();
		left.setTextSize(11);
		left.setTextColor(highlightColor);
		left.setGridColor(highlightColor);
		// The y-axis is fixed at 0 to 10 whatever the counts are, so the scale is the same every
		// week.
		left.setAxisMinimum(0f);
		left.setAxisMaximum(10f);
		
		YAxis right = lineChart.getAxisRight();
        right.setDrawLabels(false);
        right.setDrawAxisLine(false);
        right.setDrawGridLines(false);
		
		// The chart's data is replaced on every resume rather than appended to.
		LineData data = new LineData(dataSet);
		lineChart.setData(data);
		
		// Animates the points along x over 1000 ms.
		lineChart.animateX(1000);
		lineChart.invalidate();
	}
}
