/*
 * Opens the date-entry dialog pre-filled from the tapped list item: it copies the item's date,
 * text, index, type and repeat settings into the activity's widgets, reads one flag from the day
 * provider, then shows the dialog.
 */
package org.cybemex.MyDarling;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;

public final class LovedayItemClickListener implements AdapterView.OnItemClickListener {
	public final MyDarlingLoveday loveday;

	public LovedayItemClickListener(MyDarlingLoveday l) {
		super();
		loveday = l;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		LoveDay_Info item = loveday.lovedayItem.get(position);
		// Items carrying either marker triple, -1/-1/"0" or -2/-2/"1", are ignored and open
		// nothing.
		if ((item.getLoveday_date() == -1 && item.getLoveday_day() == -1
				&& item.getLoveday_text().equals("0"))
				|| (item.getLoveday_date() == -2 && item.getLoveday_day() == -2 && item
						.getLoveday_text().equals("1"))) {
			return;
		}

		loveday.selectedTime = item.getLoveday_date();

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(item.getLoveday_date());

		// Calendar.MONTH is zero-based, hence the +1.
		loveday.dateButton.setText(cal.get(Calendar.YEAR)
				+ loveday.getApplicationContext().getString(R.string.year)
				+ (cal.get(Calendar.MONTH) + 1)
				+ loveday.getApplicationContext().getString(R.string.month)
				+ cal.get(Calendar.DATE)
				+ loveday.getApplicationContext().getString(R.string.day));

		loveday.dayText.setText(item.getLoveday_text());

		// The row id is kept as text in pendingText, and the same id drives the provider query
		// below.
		loveday.pendingText = String.valueOf(item.getIndex());

		// Types 1 to 5 select the matching button; any other value falls back to the first.
		switch (item.getImagenum().intValue()) {
		case 1:
			loveday.typeGroup.check(R.id.CheckBox01);
			break;
		case 2:
			loveday.typeGroup.check(R.id.CheckBox02);
			break;
		case 3:
			loveday.typeGroup.check(R.id.CheckBox03);
			break;
		case 4:
			loveday.typeGroup.check(R.id.CheckBox04);
			break;
		case 5:
			loveday.typeGroup.check(R.id.CheckBox05);
			break;
		default:
			loveday.typeGroup
					.check(R.id.CheckBox01);
			break;
		}

		if (item.getRev3() == 1) {
			loveday.repeatGroup.check(R.id.CheckBox11);
			loveday.optionLayout.setVisibility(View.VISIBLE);
		} else {
			loveday.repeatGroup.check(R.id.CheckBox12);
			loveday.optionLayout.setVisibility(View.INVISIBLE);
		}

		Cursor c = null;
		long iscal = 1; // stays 1 when the row is not found
		try {
			c = loveday.getContentResolver().query(
					MyDarlingProvider_Day.CONTENT_URI, null, "_id=?",
					new String[] { String.valueOf(item.getIndex()) }, null);

			if (null != c && c.getCount() > 0) {
				c.moveToFirst();
				// Column 7 of the matching row sets the first checkbox: only a stored 1, or no row
				// at all, leaves it checked.
				iscal = c.getLong(7);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		if (iscal == 1) {
			loveday.firstCheck.setChecked(true);
		} else {
			loveday.firstCheck.setChecked(false);
		}

		if (item.getRev2().equals("3")) {
			loveday.secondCheck.setChecked(true);
		} else {
			loveday.secondCheck.setChecked(false);
		}
		
		// dialogMode is assigned before show(), so whatever reads it while the dialog is open sees
		// 222 for this item.
		loveday.dialogMode = 222;
		loveday.inputDialog.setTitle(R.string.loveday_modifydday);
		loveday.inputDialog.show();
	}
}
