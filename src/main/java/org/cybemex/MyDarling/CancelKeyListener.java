/*
 * Handles the back key on the diary's progress dialog by cancelling the page export and closing
 * the diary screen.
 */
package org.cybemex.MyDarling;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

public final class CancelKeyListener implements DialogInterface.OnKeyListener {
    public final DiarySave diary;

    public CancelKeyListener(final DiarySave d) {
        super();
        diary = d;
    }

    @Override
    public final boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != diary.progressDialog) {
                Toast.makeText(diary, R.string.cancel,
                        Toast.LENGTH_SHORT).show();
                diary.progressDialog.dismiss();
                // Clearing progressDialog stops SaveDiaryRunnable, whose run does nothing and no
                // longer reposts itself once it is null.
                diary.progressDialog = null;
                diary.finish();
            }
            // Every back press is consumed, even when no export is running.
            return true;
        } else {
            return false;
        }
    }
}
