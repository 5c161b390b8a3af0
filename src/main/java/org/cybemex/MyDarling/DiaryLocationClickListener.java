/*
 * Starts a location search from the diary editor: it shows a cancelable progress dialog and posts
 * two messages to the editor's handler.
 */
package org.cybemex.MyDarling;

import android.app.ProgressDialog;
import android.view.View;

public final class DiaryLocationClickListener
        implements View.OnClickListener {
    public DiaryLocationClickListener(DiaryEdit diaryedit) {
        diaryEdit = diaryedit;
    }

    @Override
    public void onClick(View view) {
        diaryEdit.progressDialog = new ProgressDialog(diaryEdit);
        diaryEdit.progressDialog.setMessage(diaryEdit.getString(R.string.diary_locationsearch));
        diaryEdit.progressDialog.setCancelable(true);
        diaryEdit.progressDialog.show();
        diaryEdit.progressDialog.setOnCancelListener(new SearchCancelListener(this));
        // Message 5 is queued to arrive 7000 ms later, while message 6 goes out at once; the
        // editor's handler decides what each one does.
        diaryEdit.handler.sendEmptyMessageDelayed(5, 7000L);
        diaryEdit.handler.sendEmptyMessage(6);
    }
    
    public final DiaryEdit diaryEdit;
}
