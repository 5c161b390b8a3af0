/*
 * Handles a tap on a DiaryCalendar day cell by showing a dialog titled with that date. The dialog
 * offers writing a new diary or listing that day's diaries. The choice goes to DateChoiceListener
 * together with the day text.
 */
package org.cybemex.MyDarling;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import unnamed.CalendarHolder;
import unnamed.CancelClickListener;

public final class CalendarDayClickListener implements View.OnClickListener {
    public final CalendarHolder calendarHolder;

    public CalendarDayClickListener(CalendarHolder calendarHolder) {
        this.calendarHolder = calendarHolder;
    }

    @Override
    public void onClick(View v) {
        TextView dayView = (TextView) v;

        // A cell showing ♥ stands for today, so the current day of the month is used instead;
        // tapping ♥ on the 14th gives "14". The year and month still come from the fragment.
        String date = dayView.getText().toString().equals("♥") ? Integer
                .toString(Calendar.getInstance().get(Calendar.DATE))
                : dayView.getText().toString();

        // The title is year, year word, a space, month, month word, day and day word; for example
        // 2024, 5 and 14 give the three numbers joined by the localized words.
        final String dialogTitle = ((DiaryCalendar) calendarHolder.fragment).year
                + ((DiaryCalendar) calendarHolder.fragment).getActivity().getString(R.string.year)
                + " " + (((DiaryCalendar) calendarHolder.fragment).month)
                + ((DiaryCalendar) calendarHolder.fragment).getActivity().getString(R.string.month)
                + date + ((DiaryCalendar) calendarHolder.fragment).getActivity().getString(R.string.day);

        final String[] items = new String[2];
        items[0] = ((DiaryCalendar) calendarHolder.fragment).getActivity().getString(R.string.diary_select_new_diary);
        items[1] = ((DiaryCalendar) calendarHolder.fragment).getActivity().getString(R.string.diary_select_view_list);

        AlertDialog.Builder builder = new AlertDialog.Builder(((DiaryCalendar) calendarHolder.fragment).getActivity());
        builder.setTitle(dialogTitle);
        // -1 leaves no item preselected. Item 0 or 1 is the index DateChoiceListener tests, and a
        // tap on an item acts at once.
        builder.setSingleChoiceItems(items, -1, new DateChoiceListener(this, date)).setNegativeButton(((DiaryCalendar) calendarHolder.fragment).getActivity().getString(R.string.cancel), new CancelClickListener(0));

        AlertDialog alert = builder.create();
        alert.show();
    }
}
