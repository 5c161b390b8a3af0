/*
 * Handles a delete list that found no diary rows: it dismisses any progress dialog, shows the
 * no-diary toast and finishes the activity.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.widget.Toast;

public final class DeleteListNoDiaryRunnable implements Runnable {

    public final MyDarlingDiary_DeleteList list;

    public DeleteListNoDiaryRunnable(MyDarlingDiary_DeleteList list) {
        this.list = list;
    }

    @Override
    public final void run() {
        final Dialog progressDialog = list.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(list.getApplicationContext(), R.string.no_diary, Toast.LENGTH_SHORT).show();
        // With nothing left to delete, the screen closes.
        list.finish();
    }
}
