/*
 * Shows the diary-restore success toast, using the background task's payload, cast to
 * MyDarlingLoveday, as the context.
 */
package org.cybemex.MyDarling;

import android.widget.Toast;

import unnamed.BackgroundTask;

public final class RestoreDiarySuccessRunnable
        implements Runnable {
    public RestoreDiarySuccessRunnable(BackgroundTask backgroundtask) {
        task = backgroundtask;
    }

    @Override
    public void run() {
        Toast.makeText((MyDarlingLoveday)task.payload, R.string.restorediary_success, Toast.LENGTH_SHORT).show();
    }
    
    public final BackgroundTask task;
}
