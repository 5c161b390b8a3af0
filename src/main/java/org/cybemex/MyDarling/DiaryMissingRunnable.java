package org.cybemex.MyDarling;

import android.app.Dialog;
import android.widget.Toast;

import unnamed.BackgroundTask;
import unnamed.ConfirmClickListener;

/**
 * Posted to the UI thread when no diary exists. holder.payload must be a ConfirmClickListener, or
 * the cast throws.
 */
public final class DiaryMissingRunnable implements Runnable {

    public final BackgroundTask holder;

    public DiaryMissingRunnable(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        ConfirmClickListener payload = (ConfirmClickListener) holder.payload;
        DiarySetting fragment = payload.setting;
        final Dialog progressDialog = fragment.progressDialog;
        // A progress dialog may never have been shown, so null is skipped.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(fragment.getActivity(), R.string.no_diary, Toast.LENGTH_SHORT).show();
    }
}
