package org.cybemex.MyDarling;

import android.widget.Toast;

import unnamed.BackgroundTask;
import unnamed.ActivityTarget;

/**
 * Shows the generic error after dismissing the loading dialog. The payload must be a
 * ActivityTarget.
 */
public final class UnknownErrorTask implements Runnable {
    public final BackgroundTask holder;

    public UnknownErrorTask(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (((ActivityTarget) holder.payload).loveday.progressDialog != null)
            ((ActivityTarget) holder.payload).loveday.progressDialog.dismiss();

        Toast.makeText(((ActivityTarget) holder.payload).loveday.getBaseContext(), R.string.unknown, Toast.LENGTH_SHORT).show();
    }
}
