/*
 * Toasts restorediary_success using the activity of the DiarySetting held in owner.payload; unlike
 * the error runnables, it leaves any progress dialog alone.
 */
package org.cybemex.MyDarling;

import android.widget.Toast;

import unnamed.BackgroundTask;

public final class DiarySettingRestoreSuccessRunnable implements Runnable {
	public final BackgroundTask owner;

	public DiarySettingRestoreSuccessRunnable(BackgroundTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		DiarySetting activity = (DiarySetting)owner.payload;

		Toast.makeText(
			activity.getActivity(),
			R.string.restorediary_success,
			Toast.LENGTH_SHORT
		).show();
	}
}
