/*
 * Stores a date picked in a DatePickerDialog as MyDarlingMain.anniversaryMillis, with the time
 * fixed at 12:12:12.000, and writes its year, month and day on anniversaryButton.
 */
package org.cybemex.MyDarling;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import unnamed.CalendarFactory;

public final class MainEndDateSetListener implements DatePickerDialog.OnDateSetListener {
	public final MyDarlingMain main;

	public MainEndDateSetListener(MyDarlingMain main) {
		this.main = main;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based like Calendar.MONTH, so it is passed unchanged while the
		// button text adds 1: monthOfYear 11 is shown as month 12.
		Calendar calendar = CalendarFactory.create(
			Calendar.YEAR,
			year,
			Calendar.MONTH,
			monthOfYear
		);

		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 12);
		calendar.set(Calendar.SECOND, 12);
		calendar.set(Calendar.MILLISECOND, 0);

		Long selectedTime = calendar.getTimeInMillis();

		main.anniversaryMillis = selectedTime;
		main.anniversaryButton.setText(
			year + main.getApplicationContext().getString(R.string.year) +
			(monthOfYear + 1) + main.getApplicationContext().getString(R.string.month) +
			dayOfMonth + main.getApplicationContext().getString(R.string.day)
		);
	}
}
