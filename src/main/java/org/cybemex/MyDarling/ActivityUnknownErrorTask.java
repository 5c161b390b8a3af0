/*
 * Runnable for the settings screen: it dismisses that screen's progress dialog when there is one
 * and shows the unknown-error toast on its activity. The holder's payload must be a
 * ConfirmClickListener, or each cast throws ClassCastException.
 */
package org.cybemex.MyDarling;

import android.widget.Toast;

import unnamed.BackgroundTask;
import unnamed.ConfirmClickListener;

public final class ActivityUnknownErrorTask implements Runnable {
    public final BackgroundTask holder;

    public ActivityUnknownErrorTask(BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (((ConfirmClickListener) holder.payload).setting.progressDialog != null)
            ((ConfirmClickListener) holder.payload).setting.progressDialog.dismiss();

        Toast.makeText(((ConfirmClickListener) holder.payload).setting.getActivity(), R.string.unknown, Toast.LENGTH_SHORT).show();
    }
}
