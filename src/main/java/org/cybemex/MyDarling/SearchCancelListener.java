/*
 * Handles the user cancelling the location search dialog in the diary editor.
 */
package org.cybemex.MyDarling;

import android.content.DialogInterface;
import android.widget.Toast;

public final class SearchCancelListener implements DialogInterface.OnCancelListener {

    public final DiaryLocationClickListener listener;

    public SearchCancelListener(DiaryLocationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        DiaryEdit diaryEdit = listener.diaryEdit;
        // Removing pending messages 5, 6 and 7 stops any that are still queued from being
        // delivered after the cancel.
        diaryEdit.handler.removeMessages(5);
        diaryEdit.handler.removeMessages(6);
        diaryEdit.handler.removeMessages(7);
        Toast.makeText(listener.diaryEdit, R.string.diary_searchfail, Toast.LENGTH_SHORT).show();
        // The field is cleared so it no longer refers to the cancelled dialog.
        diaryEdit.progressDialog = null;
    }
}
