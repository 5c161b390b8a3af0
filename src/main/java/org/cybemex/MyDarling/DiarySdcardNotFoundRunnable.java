/*
 * Reports a missing SD card for the ActivityTarget in owner.payload. It dismisses its loveday's
 * progress dialog when one exists and toasts sdcard_notfound using the base context.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.widget.Toast;

import unnamed.ActivityTarget;
import unnamed.BackgroundTask;

public final class DiarySdcardNotFoundRunnable implements Runnable {
	public final BackgroundTask owner;

	public DiarySdcardNotFoundRunnable(BackgroundTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Dialog progressDialog = ((ActivityTarget)owner.payload).loveday.progressDialog;

		if (progressDialog != null)
			progressDialog.dismiss();

		Toast.makeText(
			((ActivityTarget)owner.payload).loveday.getBaseContext(),
			R.string.sdcard_notfound,
			Toast.LENGTH_SHORT
		).show();
	}
}
