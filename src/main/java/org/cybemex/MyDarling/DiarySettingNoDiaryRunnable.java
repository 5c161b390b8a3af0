/*
 * Ends a diary job that found no diary. It dismisses the progress dialog of the DiarySetting in
 * owner.payload, if present, and then toasts no_diary.
 */
package org.cybemex.MyDarling;

import android.widget.Toast;

import unnamed.BackgroundTask;

public final class DiarySettingNoDiaryRunnable implements Runnable {
	public final BackgroundTask owner;

	public DiarySettingNoDiaryRunnable(BackgroundTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		DiarySetting activity = (DiarySetting)owner.payload;

		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();

		Toast.makeText(
			activity.getActivity(),
			R.string.no_diary,
			Toast.LENGTH_SHORT
		).show();
	}
}
