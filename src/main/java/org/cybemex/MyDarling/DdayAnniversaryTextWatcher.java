/*
 * Recomputes the target date of a MyDarlingDday from a typed day number. Entry N is counted as day
 * N starting from mAnniversary; the result is stored in targetDate and shown on dateButton as
 * year, month and day text.
 */
package org.cybemex.MyDarling;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

public final class DdayAnniversaryTextWatcher implements TextWatcher {
	public final MyDarlingDday dday;

	public DdayAnniversaryTextWatcher(MyDarlingDday dday) {
		this.dday = dday;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text, such as after the field is cleared, leaves targetDate and the button
		// unchanged. Non-numeric text makes Integer.parseInt throw NumberFormatException.
		if (!s.toString().isEmpty()) {
			Calendar calendar = Calendar.getInstance();

			calendar.setTimeInMillis(dday.mAnniversary);
			// Day 1 is the anniversary itself, so N-1 days are added: an entry of 100 adds 99
			// days.
			calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(s.toString()) - 1);

			dday.targetDate = calendar.getTimeInMillis();
			dday.dateButton.setText(
				calendar.get(Calendar.YEAR) +
				dday.getApplicationContext().getString(R.string.year) +
				(calendar.get(Calendar.MONTH)+1) +
				dday.getApplicationContext().getString(R.string.month) +
				calendar.get(Calendar.DAY_OF_MONTH) +
				dday.getApplicationContext().getString(R.string.day)
			);
		}
	}

	@Override
	public final void afterTextChanged(Editable s) { }
}
