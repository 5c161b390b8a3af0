/*
 * Updates a DiaryList screen once its list is ready. It sets the header from the from/to range,
 * appends the item count, attaches the adapter to the list view and dismisses the progress dialog.
 * host.payload is cast to DiaryList at each use, so it must hold a DiaryList.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.view.View;

import java.util.Calendar;

import unnamed.BackgroundTask;

public final class DiaryListRefresher implements Runnable {
	public final BackgroundTask host;
	public final int count;

	public DiaryListRefresher(BackgroundTask host, int count) {
		this.host = host;
		this.count = count;
	}

	@Override
	public final void run() {
		DiaryList diaryList = (DiaryList) host.payload;
		long from = diaryList.from;
		// When from and to are both 1, the header is the starred-diary text. When both are 0, it
		// is the all-diaries text and the year spinner is shown. Any other pair is read as a
		// single day, taken from from.
		if (from == 1L && ((DiaryList) host.payload).to == 1L) {
			((DiaryList) host.payload).yearSpinner.setVisibility(View.GONE);
			((DiaryList) host.payload).dateText.setText(R.string.star_diarys);
		} else if (from == 0L && ((DiaryList) host.payload).to == 0L) {
			((DiaryList) host.payload).yearSpinner.setVisibility(View.VISIBLE);
			((DiaryList) host.payload).dateText.setText(R.string.all_diarys);
		} else {
			((DiaryList) host.payload).yearSpinner.setVisibility(View.GONE);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(((DiaryList) host.payload).from);
			// Formats the selected day as yyyy-MM-dd
			StringBuilder builder = new StringBuilder();
			builder.append(calendar.get(Calendar.YEAR));
			builder.append("-");
			// Calendar months are zero-based, hence the +1. Month index 2 becomes 3 and is written
			// as 03, and a day of 7 is written as 07, so both fields are always two digits.
			if (calendar.get(Calendar.MONTH) + 1 < 10) {
				builder.append("0");
			}

			builder.append(calendar.get(Calendar.MONTH) + 1);
			builder.append("-");
			if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
				builder.append("0");
			}

			builder = builder.append(calendar.get(Calendar.DAY_OF_MONTH));
			((DiaryList) host.payload).dateText.setText(builder.toString());
		}

		((DiaryList) host.payload).dateText
				.setText(((DiaryList) host.payload).dateText.getText() + "(" + this.count + ")");
		// By here the header ends with the count in parentheses: a count of 12 appends "(12)".
		diaryList = (DiaryList) host.payload;
		diaryList.diaryListView.setAdapter(diaryList.mItemAdapter);
		((DiaryList) host.payload).diaryListView.setCacheColorHint(0);
		((DiaryList) host.payload).diaryListView.setScrollingCacheEnabled(false);
		((DiaryList) host.payload).diaryListView.setFadingEdgeLength(0);
		// The dialog may never have been created, so it is dismissed only when present.
		Dialog dialog = ((DiaryList) host.payload).progressDialog;
		if (dialog != null) {
			dialog.dismiss();
		}

	}
}
