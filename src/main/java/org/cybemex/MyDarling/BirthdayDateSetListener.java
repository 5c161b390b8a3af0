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
		Calendar calendar = CalendarFactory.create(1, year, 2, month);
		calendar.set(5, day);
		calendar.set(11, 12);
		calendar.set(12, 12);
		calendar.set(13, 12);
		calendar.set(14, 0);
		BirthdayPickerHost host = this.host;
		host.activity.selectedTime = calendar.getTimeInMillis();
		host.activity.dateButton.setText(year + host.activity.getApplicationContext().getString(R.string.year) + (month + 1) + host.activity.getApplicationContext().getString(R.string.month)
		        + day + host.activity.getApplicationContext().getString(R.string.day));
	}
}
