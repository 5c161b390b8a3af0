/*
 * Ends the diary save list when there is no diary: it dismisses the progress dialog if one exists,
 * shows the no-diary toast and finishes the activity.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.widget.Toast;

public final class NoDiaryFinisher implements Runnable {
	public final MyDarlingDiary_SaveList activity;

	public NoDiaryFinisher(MyDarlingDiary_SaveList activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Dialog dialog = activity.progressDialog;
		if (dialog != null) {
			dialog.dismiss();
		}

		Toast.makeText(activity.getApplicationContext(), R.string.no_diary, Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
