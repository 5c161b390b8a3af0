package org.cybemex.MyDarling;

import android.widget.Toast;

import unnamed.BackgroundTask;
import unnamed.LovedayHolder;

/**
 * Shows the no-D-day message after dismissing the loading dialog. The payload must be a
 * LovedayHolder.
 */
public final class NoDdayTask implements Runnable {

    public final BackgroundTask holder;

    public NoDdayTask(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (((LovedayHolder) holder.payload).activity.loadingDialog != null)
            ((LovedayHolder) holder.payload).activity.loadingDialog.dismiss();

        Toast.makeText(((LovedayHolder) holder.payload).activity.getBaseContext(), R.string.no_dday, Toast.LENGTH_SHORT).show();
    }
}
