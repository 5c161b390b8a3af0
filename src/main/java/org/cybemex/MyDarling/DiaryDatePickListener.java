/*
 * Validates a date picked for a diary entry, stores it as epoch milliseconds on the DiaryEdit
 * screen and writes it on the date button. Years outside 2011 to 2030 and dates later than today
 * are refused with a toast, and the stored date is left unchanged.
 */
package org.cybemex.MyDarling;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;

import unnamed.CalendarFactory;
import unnamed.ClickListener;
import unnamed.StringPadUtils;

public final class DiaryDatePickListener implements DatePickerDialog.OnDateSetListener {

    public final ClickListener holder;

    public DiaryDatePickListener(ClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // One Calendar snapshot supplies today's fields and, below, the current time of day, so
        // both come from the same instant.
        final Calendar nowCalendar = Calendar.getInstance();
        int today = nowCalendar.get(Calendar.DAY_OF_MONTH);
        int thisMonth = nowCalendar.get(Calendar.MONTH);
        int thisYear = nowCalendar.get(Calendar.YEAR);

        DiaryEdit diaryEdit = holder.diaryEdit;
        if (year < 2011 || year > 2030) {
            Toast.makeText(diaryEdit.getBaseContext(), R.string.diary_error_range,
                    Toast.LENGTH_SHORT).show();
        } else if (year > thisYear || (year == thisYear && monthOfYear > thisMonth) || (year == thisYear && monthOfYear == thisMonth && dayOfMonth > today)) {
            // monthOfYear is zero-based like Calendar.MONTH, so with today at month 2, day 15,
            // picking month 2 of this year with day 16 fails the third test and lands here.
            Toast.makeText(diaryEdit.getBaseContext(), R.string.diary_error_aftertoday,
                    Toast.LENGTH_SHORT).show();
        } else {
            Calendar calendar = CalendarFactory.create(Calendar.YEAR, year, Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // A pick of today keeps the current hour, minute and second. Any earlier day is set to
            // 23:59:59, the last second of that day, and only that branch also zeroes the
            // milliseconds.
            if ((nowCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) && (nowCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (nowCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH))) {
                calendar.set(Calendar.HOUR_OF_DAY, nowCalendar.get(Calendar.HOUR_OF_DAY));
                calendar.set(Calendar.MINUTE, nowCalendar.get(Calendar.MINUTE));
                calendar.set(Calendar.SECOND, nowCalendar.get(Calendar.SECOND));
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 0);
            }
            diaryEdit.dateMillis = calendar.getTimeInMillis();

            final String displayMonth;
            // Calendar months start at 0, so monthOfYear 8 becomes 9 for display. Single-digit
            // months and days get "0" as pad's second argument, larger ones an empty string.
            final int paddedMonth = monthOfYear + 1;
            if (paddedMonth < 10) {
                displayMonth = StringPadUtils.pad(paddedMonth, "0");
            } else {
                displayMonth = StringPadUtils.pad(paddedMonth, "");
            }

            final String displayDay;
            if (dayOfMonth < 10) {
                displayDay = StringPadUtils.pad(dayOfMonth, "0");
            } else {
                displayDay = StringPadUtils.pad(dayOfMonth, "");
            }

            // The button text is the year, month and day joined by hyphens.
            diaryEdit.dateButton
                    .setText(new StringBuilder().append(year).append("-").append(displayMonth).append("-").append(displayDay));
        }
    }
}
