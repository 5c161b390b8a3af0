/*
 * Asks for confirmation before a diary entry is deleted from the diary view. A positive answer
 * goes to a ConfirmListener built with 3 and this listener.
 */
package org.cybemex.MyDarling;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import unnamed.CancelClickListener;
import unnamed.ConfirmListener;

public final class DiaryDeleteConfirmListener implements View.OnClickListener {

    public final DiaryView diaryView;

    public DiaryDeleteConfirmListener(DiaryView diaryView) {
        this.diaryView = diaryView;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(diaryView);
        // setCancelable(false) stops the back key and outside touches from dismissing the dialog,
        // so only the two buttons close it.
        builder.setMessage(R.string.diary_delete)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new ConfirmListener(3, this))
                .setNegativeButton(R.string.cancel, new CancelClickListener(8));
        Dialog alertDialog = builder.create();
        // Showing is skipped while the activity is finishing, because a dialog needs a live
        // window.
        if (!diaryView.isFinishing()) {
            alertDialog.show();
        }
    }
}
