/*
 * Resets the d-day input dialog of a MyDarlingLoveday and opens it. The time is fixed at
 * 12:12:12.000. The date text, day text, both radio groups, both option checks and dialogMode are
 * reset before the dialog is titled and shown.
 */
package org.cybemex.MyDarling;

import android.view.View;

import java.util.Calendar;

import unnamed.CalendarFactory;

public final class LovedayResetClickListener implements View.OnClickListener {
    public final MyDarlingLoveday loveday;

    public LovedayResetClickListener(MyDarlingLoveday loveday) {
        this.loveday = loveday;
    }

    @Override
    public final void onClick(View v) {
        // CalendarFactory.create receives the hour and minute pairs. Seconds and milliseconds are
        // set next, so selectedTime always has the same time of day.
        Calendar calendar = CalendarFactory.create(
        	Calendar.HOUR_OF_DAY,
			12,
			Calendar.MINUTE,
			12
        );
        calendar.set(Calendar.SECOND, 12);
        calendar.set(Calendar.MILLISECOND, 0);
        loveday.selectedTime = calendar.getTimeInMillis();
        loveday.dateButton.setText(calendar.get(Calendar.YEAR) + loveday.getApplicationContext().getString(R.string.year) +
                (calendar.get(Calendar.MONTH)+1) + loveday.getApplicationContext().getString(R.string.month) +
                calendar.get(Calendar.DAY_OF_MONTH) + loveday.getApplicationContext().getString(R.string.day));
        loveday.dayText.setText("");
        loveday.typeGroup.check(R.id.CheckBox01);
        loveday.repeatGroup.check(R.id.CheckBox11);
        loveday.optionLayout.setVisibility(View.VISIBLE);
        loveday.firstCheck.setChecked(false);
        loveday.secondCheck.setChecked(true);
        // Every field is set before show(), so the dialog never opens with values left from an
        // earlier entry.
        loveday.dialogMode=111;
        loveday.inputDialog.setTitle(R.string.loveday_inputdday);
        loveday.inputDialog.show();
    }
}
