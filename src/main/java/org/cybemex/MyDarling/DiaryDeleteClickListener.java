/*
 * Asks for confirmation before a diary entry is deleted, passing the confirm and cancel choices to
 * ConfirmListener and CancelClickListener.
 */
package org.cybemex.MyDarling;

import android.app.Dialog;
import android.view.View;

import unnamed.CancelClickListener;
import unnamed.ConfirmListener;

public final class DiaryDeleteClickListener
        implements View.OnClickListener {
    public DiaryDeleteClickListener(DiaryEdit diaryedit) {
        diaryEdit = diaryedit;
    }

    @Override
    public void onClick(View view) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(diaryEdit);
        // setCancelable(false) means back or an outside tap cannot dismiss the dialog; one of the
        // two buttons must be pressed.
        builder.setMessage(R.string.diary_delete).setCancelable(false).setPositiveButton(R.string.confirm, new ConfirmListener(2, this)).setNegativeButton(R.string.cancel, new CancelClickListener(3));
        Dialog dialog = builder.create();
        // Skipping show while the activity is finishing avoids opening a window on an activity
        // that is closing.
        if(!diaryEdit.isFinishing())
            dialog.show();
    }
    
    public final DiaryEdit diaryEdit;
}
