/*
 * Runs on the UI thread to report an unknown database failure from a background task. It hides the
 * progress dialog, shows a short toast and closes the database it was handed.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import unnamed.BackgroundTask;
import unnamed.ConfirmClickListener;

public final class DbUnknownErrorRunnable implements Runnable {

    public final BackgroundTask holder;
    public final SQLiteDatabase db;

    public DbUnknownErrorRunnable(BackgroundTask holder, SQLiteDatabase db) {
        this.holder = holder;
        this.db = db;
    }

    @Override
    public final void run() {
        // holder.payload must be a ConfirmClickListener, or this cast throws ClassCastException.
        ConfirmClickListener payload = (ConfirmClickListener) holder.payload;
        DiarySetting fragment = payload.setting;
        final Dialog progressDialog = fragment.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(fragment.getActivity(), R.string.unknown, Toast.LENGTH_SHORT).show();
        // The database is closed last, after the toast, so this runnable ends the task's use of
        // it.
        db.close();
    }
}
