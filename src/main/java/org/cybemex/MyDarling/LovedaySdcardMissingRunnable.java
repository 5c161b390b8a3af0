/*
 * Tells the loveday screen that no SD card was found: it dismisses any progress dialog and shows a
 * short toast.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.widget.Toast;

import unnamed.BackgroundTask;

public final class LovedaySdcardMissingRunnable implements Runnable {

    public final BackgroundTask holder;

    public LovedaySdcardMissingRunnable(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // As in the other loveday runnables, holder.payload must be MyDarlingLoveday, or the cast
        // throws.
        final MyDarlingLoveday loveday = (MyDarlingLoveday) holder.payload;
        final Dialog progressDialog = loveday.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(loveday.getBaseContext(), R.string.sdcard_notfound,
                Toast.LENGTH_SHORT).show();
    }
}
