/*
 * Acts on the calendar dialog's choice for one day. It builds that day as a Calendar from the
 * fragment's year and month plus the day text. Years outside 2011 to 2030 and days after today are
 * refused with a toast. Otherwise it opens DiaryEdit for a new diary, or MyDarlingDiary_List for
 * that day's time range.
 */
package org.cybemex.MyDarling;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.util.Calendar;

public final class DateChoiceListener implements DialogInterface.OnClickListener {
    public final String dateText;
    public final CalendarDayClickListener parent;

    public DateChoiceListener(CalendarDayClickListener parent, String dateText) {
        this.parent = parent;
        this.dateText = dateText;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {

        // Item 0 is the new-diary entry; any other item lists that day.
        if (item == 0) {
            // Only year, month and day are set, so the hour, minute and second stay those of the
            // moment of the tap and go into DedicatedDate as they are.
            Calendar from = Calendar.getInstance();
            from.set(Calendar.YEAR, ((DiaryCalendar) parent.calendarHolder.fragment).year);
            // The fragment's month is 1-based while Calendar.MONTH is 0-based, so month 3 becomes
            // 2, which is March.
            from.set(Calendar.MONTH, ((DiaryCalendar) parent.calendarHolder.fragment).month - 1);
            try {
                from.set(Calendar.DATE, Integer.valueOf(dateText));
            } catch (NumberFormatException nfe) {
                // Returning here skips the dialog.dismiss() at the end, so the dialog stays open
                // when the day text is not a number.
                return;
            }

            Calendar toDay = Calendar.getInstance();
            int cDay = toDay.get(Calendar.DATE);
            int cMonth = toDay.get(Calendar.MONTH);
            int cYear = toDay.get(Calendar.YEAR);

            // The range check comes before the future check, so a year such as 2035 shows only the
            // range message.
            if (((DiaryCalendar) parent.calendarHolder.fragment).year < 2011 || ((DiaryCalendar) parent.calendarHolder.fragment).year > 2030)
                Toast.makeText(((DiaryCalendar) parent.calendarHolder.fragment).getActivity(), R.string.diary_error_range, Toast.LENGTH_SHORT).show();
            else {
                // The comparison uses plain numbers against today: a later year, a later month of
                // this year, or a later day of this month counts as future. With today 14 May
                // 2024, picking 20 May 2024 shows the error, while 14 May passes.
                if (((DiaryCalendar) parent.calendarHolder.fragment).year > cYear || (((DiaryCalendar) parent.calendarHolder.fragment).year == cYear && ((DiaryCalendar) parent.calendarHolder.fragment).month - 1 > cMonth) || (((DiaryCalendar) parent.calendarHolder.fragment).year == cYear && ((DiaryCalendar) parent.calendarHolder.fragment).month - 1 == cMonth && Integer.valueOf(dateText) > cDay)) {
                    Toast.makeText(((DiaryCalendar) parent.calendarHolder.fragment).getActivity(), R.string.diary_error_aftertoday, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(((DiaryCalendar) parent.calendarHolder.fragment).getActivity(), DiaryEdit.class);
                    // The intent carries Type New and the chosen moment in epoch milliseconds as
                    // DedicatedDate; the result comes back to the fragment under request code 0.
                    intent.putExtra("Type", "New");
                    intent.putExtra("DedicatedDate", from.getTimeInMillis());
                    ((DiaryCalendar) parent.calendarHolder.fragment).startActivityForResult(intent, 0);
                }
            }
        } else {
            Calendar from = Calendar.getInstance();
            from.set(Calendar.YEAR, ((DiaryCalendar) parent.calendarHolder.fragment).year);
            from.set(Calendar.MONTH, ((DiaryCalendar) parent.calendarHolder.fragment).month - 1);
            try {
                from.set(Calendar.DATE, Integer.valueOf(dateText));
            } catch (NumberFormatException nfe) {
                return;
            }
            // The day's range runs from 00:00:00.000 to 23:59:59.000.
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);
            from.set(Calendar.MILLISECOND, 0);

            Calendar to = Calendar.getInstance();
            to.set(Calendar.YEAR, ((DiaryCalendar) parent.calendarHolder.fragment).year);
            to.set(Calendar.MONTH, ((DiaryCalendar) parent.calendarHolder.fragment).month - 1);
            // The day text was already parsed above, so this parse cannot throw here.
            to.set(Calendar.DATE, Integer.valueOf(dateText));
            to.set(Calendar.HOUR_OF_DAY, 23);
            to.set(Calendar.MINUTE, 59);
            to.set(Calendar.SECOND, 59);
            to.set(Calendar.MILLISECOND, 0);

            Calendar toDay = Calendar.getInstance();
            int cDay = toDay.get(Calendar.DATE);
            int cMonth = toDay.get(Calendar.MONTH);
            int cYear = toDay.get(Calendar.YEAR);

            if (((DiaryCalendar) parent.calendarHolder.fragment).year < 2011 || ((DiaryCalendar) parent.calendarHolder.fragment).year > 2030)
                Toast.makeText(((DiaryCalendar) parent.calendarHolder.fragment).getActivity(), R.string.diary_error_range, Toast.LENGTH_SHORT).show();
            else {
                if (((DiaryCalendar) parent.calendarHolder.fragment).year > cYear || (((DiaryCalendar) parent.calendarHolder.fragment).year == cYear && ((DiaryCalendar) parent.calendarHolder.fragment).month - 1 > cMonth) || (((DiaryCalendar) parent.calendarHolder.fragment).year == cYear && ((DiaryCalendar) parent.calendarHolder.fragment).month - 1 == cMonth && Integer.valueOf(dateText) > cDay)) {
                    // The list branch repeats both checks but uses its own after-today message.
                    Toast.makeText(((DiaryCalendar) parent.calendarHolder.fragment).getActivity(), R.string.diary_viewerror_aftertoday, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentC = new Intent(((DiaryCalendar) parent.calendarHolder.fragment).getActivity(), MyDarlingDiary_List.class);
                    // From and To are epoch milliseconds bounding the chosen date, from its
                    // 00:00:00.000 to its 23:59:59.000.
                    intentC.putExtra("From", from.getTimeInMillis());
                    intentC.putExtra("To", to.getTimeInMillis());
                    ((DiaryCalendar) parent.calendarHolder.fragment).startActivity(intentC);
                }
            }
        }

        // Reached after every outcome except an unparsable day, including both error toasts.
        dialog.dismiss();
    }
}
