/*
 * Ends a failed diary database job on the DiarySetting in owner.payload. It dismisses any progress
 * dialog, closes the database passed in and shows a short dberror toast.
 */
package org.cybemex.MyDarling;

import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import unnamed.BackgroundTask;

public final class DiaryDbErrorRunnable implements Runnable {
    public final BackgroundTask owner;
    public final SQLiteDatabase database;

    public DiaryDbErrorRunnable(BackgroundTask owner, SQLiteDatabase database) {
        this.owner = owner;
        this.database = database;
    }

    @Override
    public final void run() {
        DiarySetting activity = (DiarySetting)owner.payload;

        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        // The database is closed here, so it must not be used once this runnable has run.
        database.close();

        Toast.makeText(activity.getActivity(), R.string.dberror, Toast.LENGTH_SHORT).show();
    }
}
