/*
 * Reports a missing storage card for the DiarySetting held in the BackgroundTask's payload. It
 * dismisses the progress dialog when one exists and shows the sdcard_notfound toast.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.widget.Toast;

import unnamed.BackgroundTask;

public final class SdcardNotFoundRunnable implements Runnable {
    public final BackgroundTask holder;

    public SdcardNotFoundRunnable(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        Dialog progressDialog = ((DiarySetting) holder.payload).progressDialog;
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(((DiarySetting) holder.payload).getActivity(), R.string.sdcard_notfound, Toast.LENGTH_SHORT).show();
    }
}
