/*
 * Offers a choice between camera and gallery for the diary photo; the picked entry goes to
 * ConfirmListener, and cancel goes to CancelClickListener.
 */
package org.cybemex.MyDarling;

import android.view.View;

import unnamed.CancelClickListener;
import unnamed.ConfirmListener;

public final class DiaryPhotoChooserClickListener
        implements View.OnClickListener {
    public DiaryPhotoChooserClickListener(DiaryEdit diaryedit) {
        diaryEdit = diaryedit;
    }

    @Override
    public void onClick(View view) {
        String items[] = {
            diaryEdit.getApplicationContext().getString(R.string.item_camera), diaryEdit.getApplicationContext().getString(R.string.item_gallery)
        };
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(diaryEdit);
        // A checked item of -1 starts the list with nothing selected, so a tap reaches the
        // listener with index 0 for camera or 1 for gallery, following the items array order.
        builder.setSingleChoiceItems(items, -1, new ConfirmListener(1, this)).setNegativeButton(diaryEdit.getApplicationContext().getString(R.string.cancel), new CancelClickListener(2));
        builder.show();
    }
    
    public final DiaryEdit diaryEdit;
}
