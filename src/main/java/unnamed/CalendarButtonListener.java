package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.Calendar;

import org.cybemex.MyDarling.DiaryCalendar;
import org.cybemex.MyDarling.DiaryEdit;

/**
 * Buttons of the diary calendar: 0 (DiaryCalendar.NEW_DIARY) writes a new diary dated now,
 * 1 moves the calendar back to the current month.
 */
public final class CalendarButtonListener implements View.OnClickListener {
    public final DiaryCalendar calendar;
    public final int code;

    public CalendarButtonListener(DiaryCalendar calendar, int code) {
        this.calendar = calendar;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case DiaryCalendar.NEW_DIARY: {
                Intent intent = new Intent(calendar.getActivity(), DiaryEdit.class);
                intent.putExtra("Type", "New");
                // Without "DedicatedDate" the editor takes the current time; started like a new
                // diary from a calendar day (DateChoiceListener).
                calendar.startActivityForResult(intent, 0);
                return;
            }
            case 1: {
                Calendar now = Calendar.getInstance();
                calendar.year = now.get(Calendar.YEAR);
                // The calendar's month is 1-based.
                calendar.month = now.get(Calendar.MONTH) + 1;
                calendar.initData();
                return;
            }
        }
    }
}
