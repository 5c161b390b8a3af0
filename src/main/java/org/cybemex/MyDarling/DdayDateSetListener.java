/*
 * Stores the date picked in a DatePickerDialog as the targetDate of the MyDarlingDday reached
 * through holder.dday. It writes that date on dateButton and then recounts days with
 * updateDayCount.
 */
package org.cybemex.MyDarling;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import unnamed.CalendarFactory;
import unnamed.ScanButtonListener;

public final class DdayDateSetListener implements DatePickerDialog.OnDateSetListener {
	public final ScanButtonListener holder;

	public DdayDateSetListener(ScanButtonListener holder) {
		this.holder = holder;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Picker months are zero-based like Calendar.MONTH, so monthOfYear goes in unchanged and
		// only the button text adds 1: monthOfYear 0 is shown as month 1.
		Calendar calendar = CalendarFactory.create(
			Calendar.YEAR,
			year,
			Calendar.MONTH,
			monthOfYear
		);

		// Fixing the time at 12:12:12.000 gives every pick of the same day the same millisecond
		// value.
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 12);
		calendar.set(Calendar.SECOND, 12);
		calendar.set(Calendar.MILLISECOND, 0);

		((MyDarlingDday)holder.dday).targetDate = calendar.getTimeInMillis();
		((MyDarlingDday)holder.dday).dateButton.setText(
			year + ((MyDarlingDday)holder.dday).getApplicationContext().getString(R.string.year) +
			(monthOfYear + 1) + ((MyDarlingDday)holder.dday).getApplicationContext().getString(R.string.month) +
			dayOfMonth + ((MyDarlingDday)holder.dday).getApplicationContext().getString(R.string.day)
		);
		((MyDarlingDday)holder.dday).updateDayCount();
	}
}
