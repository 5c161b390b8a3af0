/*
 * Checks that the diary provider has at least one row, then sets pendingCount to 400 and starts
 * searchBTDevice on the DiaryBluetooth activity.
 */
package org.cybemex.MyDarling;

import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

public final class DiaryBluetoothSendClickListener implements View.OnClickListener {
	public final DiaryBluetooth activity;

	public DiaryBluetoothSendClickListener(DiaryBluetooth activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Cursor result = activity.getContentResolver().query(
			MyDarlingProvider_Diary.CONTENT_URI,
			null,
			null,
			null,
			null
		);
		int count;

		// A failed query and an empty diary each show their own toast and finish the activity, so
		// no device search begins.
		if (result == null) {
			Toast.makeText(
				activity.getApplicationContext(),
				R.string.dberror,
				Toast.LENGTH_SHORT
			).show();
			activity.finish();
			return;
		}

		count = result.getCount();

		if (count < 1) {
			result.close();
			Toast.makeText(
				activity.getApplicationContext(),
				R.string.no_diary,
				Toast.LENGTH_SHORT
			).show();
			activity.finish();
			return;
		}

		// The cursor supplies only the count and is closed on every path where one exists.
		result.close();

		activity.pendingCount = 400;
		activity.searchBTDevice();
	}
}
