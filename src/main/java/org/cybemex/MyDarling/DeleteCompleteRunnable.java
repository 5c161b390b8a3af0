/*
 * Ends a delete run for the MyDarlingLoveday_DeleteList held in the BackgroundTask's payload. It
 * closes the progress dialog if there is one, broadcasts a widget update within this app and shows
 * a toast. It then finishes the activity with result code 101 for its caller.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import unnamed.BackgroundTask;

public final class DeleteCompleteRunnable implements Runnable {
    public final BackgroundTask holder;

    public DeleteCompleteRunnable(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        Dialog progressDialog = ((MyDarlingLoveday_DeleteList) holder.payload).progressDialog;
        // The dialog is dismissed only when present; the broadcast, toast and finish run either
        // way.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent("org.cybemex.MyDaring.allupdatewidget");
        intent.setPackage("org.cybemex.MyDarling");
        ((MyDarlingLoveday_DeleteList) holder.payload).getApplicationContext().sendBroadcast(intent);
        Toast.makeText(((MyDarlingLoveday_DeleteList) holder.payload).getApplicationContext(), R.string.delete_complete, Toast.LENGTH_SHORT).show();
        ((MyDarlingLoveday_DeleteList) holder.payload).setResult(101);
        ((MyDarlingLoveday_DeleteList) holder.payload).finish();
    }
}
