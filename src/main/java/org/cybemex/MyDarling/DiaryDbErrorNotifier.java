/*
 * Reports a diary database error on the DiarySetting taken from owner.payload. It dismisses that
 * object's progress dialog if one exists, closes the given database and toasts dberror.
 */
package org.cybemex.MyDarling;

import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import unnamed.BackgroundTask;

public final class DiaryDbErrorNotifier implements Runnable {
	public final BackgroundTask owner;
	public final SQLiteDatabase database;

	public DiaryDbErrorNotifier(BackgroundTask owner, SQLiteDatabase database) {
		this.owner = owner;
		this.database = database;
	}

	@Override
	public final void run() {
		DiarySetting activity = (DiarySetting)owner.payload;

		// The null check lets this run even when no progress dialog was created.
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();

		database.close();

		Toast.makeText(
			activity.getActivity(),
			R.string.dberror,
			Toast.LENGTH_SHORT
		).show();
	}
}
