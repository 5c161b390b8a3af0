/*
 * Reports a database error on the loveday screen from a background task. It dismisses any progress
 * dialog, shows a short toast and closes the database handed to it.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import unnamed.BackgroundTask;

public final class LovedayDbErrorCloseRunnable implements Runnable {

    public final BackgroundTask holder;
    public final SQLiteDatabase db;

    public LovedayDbErrorCloseRunnable(BackgroundTask holder, SQLiteDatabase db) {
        this.holder = holder;
        this.db = db;
    }

    @Override
    public final void run() {
        // holder.payload must be the MyDarlingLoveday activity, or the cast throws.
        final MyDarlingLoveday loveday = (MyDarlingLoveday) holder.payload;
        final Dialog progressDialog = loveday.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(loveday.getBaseContext(), R.string.dberror, Toast.LENGTH_SHORT).show();
        db.close();
    }
}
