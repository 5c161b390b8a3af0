package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

import org.cybemex.MyDarling.MyDarlingBio;

/**
 * Year (0), month (1) and day (2) spinners of MyDarlingBio: the biorhythm of the picked date is
 * shown. Selections made from code carry the tag "disable" and already match the screen's
 * fields, so they are passed over.
 */
public final class BioSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final MyDarlingBio bio;
    public final int code;

    public BioSpinnerSelectListener(MyDarlingBio bio, int code) {
        this.bio = bio;
        this.code = code;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if ("disable".equals(parent.getTag())) {
            parent.setTag(null);
        }
        int value = Integer.parseInt(parent.getItemAtPosition(position).toString());
        switch (this.code) {
            case 0:
                if (bio.birthYear == value) {
                    return;
                }
                bio.birthYear = value;
                break;
            case 1:
                if (bio.birthMonth == value) {
                    return;
                }
                bio.birthMonth = value;
                break;
            case 2:
                if (bio.birthDay == value) {
                    return;
                }
                bio.birthDay = value;
                break;
            default:
                return;
        }
        // Same 12:12:12.000 time of day as onCreate uses. A day past the month's end (31 in a
        // 30-day month) is taken as the month's last day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, bio.birthYear);
        calendar.set(Calendar.MONTH, bio.birthMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(bio.birthDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 12);
        calendar.set(Calendar.SECOND, 12);
        calendar.set(Calendar.MILLISECOND, 0);
        bio.displayBio(calendar.getTimeInMillis());
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
