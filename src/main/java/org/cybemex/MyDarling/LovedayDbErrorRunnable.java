/*
 * Reports a database error on the loveday screen: any progress dialog is dismissed, the database
 * handed in is closed, and then a short toast appears.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import unnamed.BackgroundTask;

public final class LovedayDbErrorRunnable implements Runnable {

    public final BackgroundTask holder;
    public final SQLiteDatabase db;

    public LovedayDbErrorRunnable(BackgroundTask holder, SQLiteDatabase db) {
        this.holder = holder;
        this.db = db;
    }

    @Override
    public final void run() {
        // holder.payload must be the MyDarlingLoveday activity, or the cast throws
        // ClassCastException.
        final MyDarlingLoveday loveday = (MyDarlingLoveday) holder.payload;
        final Dialog progressDialog = loveday.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The database is closed before the toast is made, so this runnable ends the task's use of
        // it.
        db.close();
        Toast.makeText(loveday.getBaseContext(), R.string.dberror, Toast.LENGTH_SHORT).show();
    }
}
