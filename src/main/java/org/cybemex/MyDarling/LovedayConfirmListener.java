/*
 * Saves the loveday entered in the MyDarlingLoveday dialog when its button is pressed. It maps the
 * dialog's radio groups and check boxes to small integer codes and checks the selected time
 * against a reference calendar. It then inserts a new row when dialogMode is 111, or otherwise
 * updates the row named by pendingText. A save restarts UpdateWorker and reloads the list; a
 * failed check only shows a toast and returns, writing nothing.
 */
package org.cybemex.MyDarling;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Calendar;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;

import unnamed.CalendarFactory;

public final class LovedayConfirmListener implements DialogInterface.OnClickListener {
    public final MyDarlingLoveday activity;

    public LovedayConfirmListener(MyDarlingLoveday activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both branches compute the same codes and checks and differ only in insert versus update,
        // so a change to one needs the same change in the other.
        if (activity.dialogMode == 111) {
            ContentValues values;
            int type, repeatcycle, startdate, startinfo;
            values = new ContentValues();
            // CheckBox01 to CheckBox05 map to image numbers 1 to 5; no checked button, or any
            // other id, falls back to 1.
            if(activity.typeGroup.getCheckedRadioButtonId() == R.id.CheckBox01)
                type = 1;
            else if(activity.typeGroup.getCheckedRadioButtonId() == R.id.CheckBox02)
                type = 2;
            else if(activity.typeGroup.getCheckedRadioButtonId() == R.id.CheckBox03)
                type = 3;
            else if(activity.typeGroup.getCheckedRadioButtonId() == R.id.CheckBox04)
                type = 4;
            else if(activity.typeGroup.getCheckedRadioButtonId() == R.id.CheckBox05)
                type = 5;
            else
                type = 1;
            // CheckBox11 gives repeat cycle 1 and anything else gives 2; firstCheck gives start
            // date 1 or 2, and secondCheck gives start info 3 or 4.
            if(activity.repeatGroup.getCheckedRadioButtonId() == R.id.CheckBox11)
                repeatcycle = 1;
            else
                repeatcycle = 2;
            if(activity.firstCheck.isChecked())
                startdate = 1;
            else
                startdate = 2;
            if(activity.secondCheck.isChecked())
                startinfo = 3;
            else
                startinfo = 4;
            // The reference moment is the calendar from CalendarFactory with hour and minute set
            // to 12, then pinned to 12 seconds and 0 milliseconds.
            Calendar checkCalendar = CalendarFactory.createCalendar(Calendar.HOUR_OF_DAY,12,Calendar.MINUTE,12);
            checkCalendar.set(Calendar.SECOND,12);
            checkCalendar.set(Calendar.MILLISECOND, 0);
            // Repeat cycle 2 rejects times after the reference and start info 4 rejects times
            // before it; a time equal to the reference passes both. Example: a date one day after
            // the reference with cycle 2 shows loveday_typeerror, and nothing is stored.
            if(repeatcycle == 2 && activity.selectedTime > checkCalendar.getTimeInMillis()) {
                Toast.makeText(activity,R.string.loveday_typeerror,Toast.LENGTH_SHORT).show();
                return;
            }
            else if(startinfo == 4 && activity.selectedTime < checkCalendar.getTimeInMillis()) {
                Toast.makeText(activity,R.string.loveday_peryear_checkerror,Toast.LENGTH_SHORT).show();
                return;
            }
            else {
                values.put("daytext", activity.dayText.getText().toString());
                values.put("imagenum", type);
                // date holds the raw selectedTime millis; rev2 is stored as text, while rev3 and
                // rev4 go in as ints.
                values.put("date", activity.selectedTime);
                values.put("rev1", "0");
                values.put("rev2", Integer.toString(startinfo));
                values.put("rev3", repeatcycle);
                values.put("rev4", startdate);
                activity.getContentResolver().insert(
                        MyDarlingProvider_Day.CONTENT_URI, values);
            }
        } else {
            ContentValues values;
            int type, repeatcycle, startdate, startinfo;
            values = new ContentValues();
            if(activity.typeGroup.getCheckedRadioButtonId() == R.id.CheckBox01)
                type = 1;
            else if(activity.typeGroup.getCheckedRadioButtonId() == R.id.CheckBox02)
                type = 2;
            else if(activity.typeGroup.getCheckedRadioButtonId() == R.id.CheckBox03)
                type = 3;
            else if(activity.typeGroup.getCheckedRadioButtonId() == R.id.CheckBox04)
                type = 4;
            else if(activity.typeGroup.getCheckedRadioButtonId() == R.id.CheckBox05)
                type = 5;
            else
                type = 1;
            if(activity.repeatGroup.getCheckedRadioButtonId() == R.id.CheckBox11)
                repeatcycle = 1;
            else
                repeatcycle = 2;
            if(activity.firstCheck.isChecked())
                startdate = 1;
            else
                startdate = 2;
            if(activity.secondCheck.isChecked())
                startinfo = 3;
            else
                startinfo = 4;
            Calendar checkCalendar = CalendarFactory.createCalendar(Calendar.HOUR_OF_DAY,12,Calendar.MINUTE,12);
            checkCalendar.set(Calendar.SECOND,12);
            checkCalendar.set(Calendar.MILLISECOND, 0);
            if(repeatcycle == 2 && activity.selectedTime > checkCalendar.getTimeInMillis()) {
                Toast.makeText(activity,R.string.loveday_typeerror,Toast.LENGTH_SHORT).show();
                return;
            }
            else if(startinfo == 4 && activity.selectedTime < checkCalendar.getTimeInMillis()) {
                Toast.makeText(activity,R.string.loveday_peryear_checkerror,Toast.LENGTH_SHORT).show();
                return;
            }
            else {
                values.put("daytext", activity.dayText.getText().toString());
                values.put("imagenum", type);
                values.put("rev1", "0");
                values.put("rev2", Integer.toString(startinfo));
                values.put("rev3", repeatcycle);
                values.put("rev4", startdate);
                values.put("date", activity.selectedTime);
                // The selection is "_id" with pendingText as its only argument; rev1 is reset to
                // "0" on every update.
                activity.getContentResolver().update(MyDarlingProvider_Day.CONTENT_URI, values, "_id", new String[]{activity.pendingText});
            }
        }
        // Reached only after a successful insert or update, since both rejections return earlier.
        UpdateWorker.startWorker(activity.getApplicationContext());
        activity.loadLovedays();
    }
}
