package org.cybemex.MyDarling;

import android.widget.Toast;

import unnamed.BackgroundTask;
import unnamed.ConfirmClickListener;

/**
 * Shows the SD card not found message after dismissing the progress dialog. The payload must be a
 * ConfirmClickListener.
 */
public final class SdcardNotFoundTask implements Runnable {
    public final BackgroundTask holder;

    public SdcardNotFoundTask(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (((ConfirmClickListener) holder.payload).setting.progressDialog != null)
            ((ConfirmClickListener) holder.payload).setting.progressDialog.dismiss();

        Toast.makeText(((ConfirmClickListener) holder.payload).setting.getActivity(), R.string.sdcard_notfound, Toast.LENGTH_SHORT).show();
    }
}
