package org.cybemex.MyDarling;

import android.app.Dialog;
import android.widget.Toast;

import unnamed.BackgroundTask;

/**
 * No-backup outcome of a DiarySetting background task. It dismisses any progress dialog, shows a
 * long toast, and then asks for the backup on Google Drive.
 */
public final class NoBackupRunnable implements Runnable {
    public final BackgroundTask holder;

    public NoBackupRunnable(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        Dialog progressDialog = ((DiarySetting) holder.payload).progressDialog;
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(((DiarySetting) holder.payload).getActivity(),R.string.nobackupfile2,Toast.LENGTH_LONG).show();
        // With no backup file on this device, the backup is fetched from Google Drive (sign-in 104).
        DiarySetting.startGoogleSignIn((DiarySetting) holder.payload, 104);
    }
}
