/*
 * Runnable that dismisses the loveday activity's loading dialog when one is showing and toasts the
 * unknown error through its base context. It then closes the given database, so the database
 * cannot be used after run.
 */
package org.cybemex.MyDarling;

import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import unnamed.BackgroundTask;
import unnamed.ActivityTarget;

public final class DbCloseErrorTask implements Runnable {
    public final BackgroundTask holder;
    public final SQLiteDatabase database;

    public DbCloseErrorTask(BackgroundTask holder, SQLiteDatabase database) {
        this.holder = holder;
        this.database = database;
    }

    @Override
    public void run() {
        if (((ActivityTarget) holder.payload).loveday.progressDialog != null)
            ((ActivityTarget) holder.payload).loveday.progressDialog.dismiss();

        Toast.makeText(((ActivityTarget) holder.payload).loveday.getBaseContext(), R.string.unknown, Toast.LENGTH_SHORT).show();

        database.close();
    }
}
