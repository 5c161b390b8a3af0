/*
 * Reports that no day entry exists: the task's payload, cast to MyDarlingLoveday, has its progress
 * dialog closed if present and shows the no_dday toast.
 */
package org.cybemex.MyDarling;

import android.widget.Toast;

import unnamed.BackgroundTask;

public final class LovedayNoDdayRunnable
        implements Runnable {
    public LovedayNoDdayRunnable(BackgroundTask backgroundtask) {
        task = backgroundtask;
    }

    @Override
    public void run() {
        if(((MyDarlingLoveday)task.payload).progressDialog != null)
            ((MyDarlingLoveday)task.payload).progressDialog.dismiss();
        Toast.makeText(((MyDarlingLoveday)task.payload).getBaseContext(), R.string.no_dday, Toast.LENGTH_SHORT).show();
    }
    
    public final BackgroundTask task;
}
