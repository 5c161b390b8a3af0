package unnamed;

import android.view.View;
import android.widget.AdapterView;

import org.cybemex.MyDarling.DiaryCalendar;
import org.cybemex.MyDarling.DiaryList;

/**
 * Year and month spinners of the diary. (DiaryCalendar, 0 year / 1 month) shows the picked
 * month's calendar; (0, DiaryList) lists the picked year. Selections made from code carry the
 * tag "disable" and already match the owner's value, so they are passed over.
 */
public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final int code;
    public final Object owner;

    public SpinnerSelectListener(DiaryCalendar calendar, int code) {
        this.code = code;
        this.owner = calendar;
    }

    public SpinnerSelectListener(int code, DiaryList list) {
        this.code = code;
        this.owner = list;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The tag only marks one selection made from code; the value check below catches it.
        if ("disable".equals(parent.getTag())) {
            parent.setTag(null);
        }
        int value = Integer.parseInt(parent.getItemAtPosition(position).toString());
        if (this.owner instanceof DiaryList) {
            DiaryList list = (DiaryList) this.owner;
            if (list.year != value) {
                list.year = value;
                list.makeList();
            }
            return;
        }
        DiaryCalendar calendar = (DiaryCalendar) this.owner;
        switch (this.code) {
            case 0:
                if (calendar.year == value) {
                    return;
                }
                calendar.year = value;
                break;
            case 1:
                if (calendar.month == value) {
                    return;
                }
                calendar.month = value;
                break;
            default:
                return;
        }
        calendar.initData();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
