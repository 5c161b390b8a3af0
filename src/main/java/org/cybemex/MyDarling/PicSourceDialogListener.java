/*
 * Opens a single-choice dialog for picking the picture source, camera or gallery, with nothing
 * preselected. The picked index goes to a ConfirmListener built with 12 and this listener.
 */
package org.cybemex.MyDarling;

import android.app.AlertDialog;
import android.view.View;

import unnamed.CancelClickListener;
import unnamed.ConfirmListener;

public final class PicSourceDialogListener implements View.OnClickListener {
    public final MyDarlingPic pic;

    public PicSourceDialogListener(MyDarlingPic pic) {
        this.pic = pic;
    }

    @Override
    public final void onClick(View view) {
        // The camera entry is at index 0 and the gallery entry at index 1.
        String[] items = {
                pic.getApplicationContext().getString(R.string.item_camera),
                pic.getApplicationContext().getString(R.string.item_gallery)
        };

        final AlertDialog.Builder dlg = new AlertDialog.Builder(pic);
        dlg.setSingleChoiceItems(items, -1, new ConfirmListener(12, this))
                .setNegativeButton(pic.getApplicationContext().getString(R.string.cancel), new CancelClickListener(26));
        dlg.show();
    }
}
