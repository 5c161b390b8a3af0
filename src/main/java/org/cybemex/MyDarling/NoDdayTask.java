package org.cybemex.MyDarling;

import android.widget.Toast;

import unnamed.BackgroundTask;
import unnamed.ActivityTarget;

/**
 * Shows the no-D-day message after dismissing the loading dialog. The payload must be a
 * ActivityTarget.
 */
public final class NoDdayTask implements Runnable {

    public final BackgroundTask holder;

    public NoDdayTask(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (((ActivityTarget) holder.payload).loveday.progressDialog != null)
            ((ActivityTarget) holder.payload).loveday.progressDialog.dismiss();

        Toast.makeText(((ActivityTarget) holder.payload).loveday.getBaseContext(), R.string.no_dday, Toast.LENGTH_SHORT).show();
    }
}
