/*
 * Dismisses the settings screen's progress dialog and toasts completion. It then broadcasts a
 * widget update and a diary refresh, each limited to this app's package, and finishes the
 * activity.
 */
package org.cybemex.MyDarling;

import android.content.Intent;
import android.widget.Toast;

import unnamed.BackgroundTask;
import unnamed.ConfirmClickListener;

/**
 * Runs after diaries are deleted from the settings screen. The payload must be a
 * ConfirmClickListener, or every cast throws ClassCastException.
 */
public final class DeleteCompleteTask implements Runnable {
    public final BackgroundTask holder;

    public DeleteCompleteTask(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (((ConfirmClickListener) holder.payload).setting.progressDialog != null)
            ((ConfirmClickListener) holder.payload).setting.progressDialog.dismiss();

        // The toast uses the application context, so it is not tied to the activity that finishes
        // below.
        Toast.makeText(((ConfirmClickListener) holder.payload).setting.getActivity().getApplicationContext(), R.string.delete_complete, Toast.LENGTH_SHORT).show();

        Intent homeIntent = new Intent("org.cybemex.MyDaring.allupdatewidget");
        homeIntent.setPackage("org.cybemex.MyDarling");
        ((ConfirmClickListener) holder.payload).setting.getActivity().sendBroadcast(homeIntent);

        Intent diaryIntent = new Intent("org.cybemex.MyDaring.refreshdiary");
        diaryIntent.setPackage("org.cybemex.MyDarling");
        ((ConfirmClickListener) holder.payload).setting.getActivity().sendBroadcast(diaryIntent);

        ((ConfirmClickListener) holder.payload).setting.getActivity().finish();
    }
}
