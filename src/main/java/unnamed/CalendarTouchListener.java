package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.cybemex.MyDarling.DiaryCalendar;

/**
 * Touches on two views. 0 (DiaryCalendar): a horizontal swipe over the calendar grid or its cells
 * shows the next month (swipe left) or the previous one (swipe right); a swipe is not a tap. 1 (GestureDetector): the DiaryView
 * body's touches go to its swipe detector.
 */
public final class CalendarTouchListener implements View.OnTouchListener {
    public final int code;
    public final Object owner;
    public float touchStartX;
    public float touchStartY;

    public CalendarTouchListener(int code, Object owner) {
        this.code = code;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.code) {
            case 0: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    // The calendar is a page of the diary's ViewPager, which would otherwise take
                    // the horizontal drag as a change of tab.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                float dx = event.getX() - touchStartX;
                float dy = event.getY() - touchStartY;
                DiaryCalendar calendar = (DiaryCalendar) this.owner;
                // A swipe must be mostly horizontal and cover a quarter of the grid's width (the
                // view is the grid or one of its cells).
                int minDistance = Math.max(calendar.calendarGrid.getWidth() / 4,
                        ViewConfiguration.get(view.getContext()).getScaledTouchSlop());
                if (Math.abs(dx) <= minDistance || Math.abs(dx) <= Math.abs(dy)) {
                    return false;
                }
                // month runs 1 to 12; the year stays within the year spinner's list.
                int year = calendar.year;
                int month = calendar.month + (dx < 0 ? 1 : -1);
                if (month > 12) {
                    month = 1;
                    year++;
                } else if (month < 1) {
                    month = 12;
                    year--;
                }
                if (calendar.yearList.indexOf("" + year) < 0) {
                    return true;
                }
                calendar.year = year;
                calendar.month = month;
                calendar.initData();
                return true;
            }
            case 1:
                return ((GestureDetector) this.owner).onTouchEvent(event);
            default:
                return false;
        }
    }
}
