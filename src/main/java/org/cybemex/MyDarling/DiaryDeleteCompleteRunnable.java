/*
 * Completes a successful diary deletion on the UI thread: it dismisses the progress dialog, shows
 * a toast, broadcasts two refresh actions and closes the delete list.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import unnamed.BackgroundTask;

public final class DiaryDeleteCompleteRunnable implements Runnable {

    public final BackgroundTask holder;

    public DiaryDeleteCompleteRunnable(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // holder.payload must be the MyDarlingDiary_DeleteList activity, or the cast throws.
        MyDarlingDiary_DeleteList deleteList = (MyDarlingDiary_DeleteList) holder.payload;
        final Dialog progressDialog = deleteList.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(deleteList.getApplicationContext(), R.string.delete_complete, Toast.LENGTH_SHORT).show();
        Intent updateIntent = new Intent("org.cybemex.MyDaring.allupdatewidget");
        // setPackage limits delivery to receivers in this app's own package.
        updateIntent.setPackage("org.cybemex.MyDarling");
        deleteList.sendBroadcast(updateIntent);
        Intent intent = new Intent("org.cybemex.MyDaring.refreshdiary");
        intent.setPackage("org.cybemex.MyDarling");
        deleteList.sendBroadcast(intent);
        // The activity finishes only after both broadcasts are sent.
        deleteList.finish();
    }
}
