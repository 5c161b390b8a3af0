/*
 * Turns a date picked in a DatePickerDialog into epoch milliseconds on the host's activity, and
 * writes that date as the label of the activity's date button.
 */
package org.cybemex.MyDarling;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import unnamed.BirthdayPickerHost;
import unnamed.CalendarFactory;

public final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener
{
	public final BirthdayPickerHost host;

	public BirthdayDateSetListener(BirthdayPickerHost host)
	{
		super();
		this.host = host;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day)
	{
		Calendar calendar = CalendarFactory.create(Calendar.YEAR, year, Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		// The time is fixed at 12:12:12.000, the same time of day the widget sets on today, so the
		// difference between two such dates divides into whole days.
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 12);
		calendar.set(Calendar.SECOND, 12);
		calendar.set(Calendar.MILLISECOND, 0);
		host.activity.selectedTime = calendar.getTimeInMillis();
		// DatePicker months start at 0, so March arrives as 2 and is shown as 3.
		host.activity.dateButton.setText(year + host.activity.getApplicationContext().getString(R.string.year) + (month + 1) + host.activity.getApplicationContext().getString(R.string.month)
		        + day + host.activity.getApplicationContext().getString(R.string.day));
	}
}
