/*
 * Ends the diary save list on an unexpected error: it dismisses the progress dialog if one exists,
 * shows the unknown-error toast and finishes the activity.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.widget.Toast;

public final class UnknownErrorFinisher implements Runnable {
	public final MyDarlingDiary_SaveList activity;

	public UnknownErrorFinisher(MyDarlingDiary_SaveList activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Dialog dialog = activity.progressDialog;
		if (dialog != null) {
			dialog.dismiss();
		}

		Toast.makeText(activity.getApplicationContext(), R.string.unknown, Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
