package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.cybemex.MyDarling.CalendarDayClickListener;
import org.cybemex.MyDarling.DiaryCalendar;

/**
 * Adapter of the diary calendar grid (7 columns). The first seven items are the weekday headers,
 * Sunday first; the rest are the 42 day cells of DiaryUtil.getCalendar, "" outside the month.
 * Every cell is a TextView. Day cells open the day's choice dialog (CalendarDayClickListener);
 * today's cell shows "♥", which that listener reads back as today's date.
 */
public final class CalendarHolder extends BaseAdapter {
    public static final int WEEKDAY_COUNT = 7;

    public final Fragment fragment;
    public final FragmentActivity activity;
    public final ArrayList items;
    public final int year;
    public final int month;
    public final int textColor;
    /** Day cells take the touch before the grid does, so they pass it to the month swipe too. */
    public final CalendarTouchListener swipeListener;

    public CalendarHolder(DiaryCalendar calendar, FragmentActivity activity, ArrayList items) {
        this.fragment = calendar;
        this.activity = activity;
        this.items = items;
        this.year = calendar.year;
        this.month = calendar.month;
        this.swipeListener = new CalendarTouchListener(0, calendar);
        // Same text colour per theme as the calendar's explanation text; unknown themes get
        // Theme1's.
        if ("Theme2".equals(calendar.theme)) {
            this.textColor = Color.parseColor("#65352e");
        } else if ("Theme3".equals(calendar.theme)) {
            this.textColor = Color.parseColor("#2B3468");
        } else {
            this.textColor = Color.parseColor("#2a4348");
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /** Only day cells that hold a date can be tapped. */
    @Override
    public final boolean isEnabled(int position) {
        return position >= WEEKDAY_COUNT && !"".equals(items.get(position));
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView cell;
        if (convertView instanceof TextView) {
            cell = (TextView) convertView;
        } else {
            cell = new TextView(activity);
            cell.setGravity(Gravity.CENTER);
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density + 0.5f);
            cell.setPadding(0, padding, 0, padding);
        }
        cell.setTextColor(textColor);
        cell.setOnTouchListener(swipeListener);

        String text = items.get(position).toString();
        if (!isEnabled(position)) {
            // Weekday header or empty cell: plain text, no click.
            cell.setText(text);
            cell.setOnClickListener(null);
            cell.setClickable(false);
            return cell;
        }

        Calendar now = Calendar.getInstance();
        if (year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH) + 1
                && text.equals(Integer.toString(now.get(Calendar.DAY_OF_MONTH)))) {
            cell.setText("♥");
        } else {
            cell.setText(text);
        }
        cell.setOnClickListener(new CalendarDayClickListener(this));
        return cell;
    }
}
