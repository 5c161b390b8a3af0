package org.cybemex.MyDarling;

import android.app.Dialog;
import android.widget.Toast;

import unnamed.BackgroundTask;

/**
 * Reports a missing backup file with a long toast, then asks for the backup on Google Drive. holder.payload must be the MyDarlingLoveday
 * activity.
 */
public final class LovedayBackupMissingRunnable implements Runnable {

    public final BackgroundTask holder;

    public LovedayBackupMissingRunnable(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        final MyDarlingLoveday loveday = (MyDarlingLoveday) holder.payload;
        final Dialog progressDialog = loveday.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(loveday.getBaseContext(), R.string.nobackupfile2,
                Toast.LENGTH_LONG).show();
        // With no backup file on this device, the backup is fetched from Google Drive (sign-in 99).
        MyDarlingLoveday.startGoogleSignIn(loveday, 99);
    }
}
