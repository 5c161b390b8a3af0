/*
 * Shows a camera-or-gallery choice dialog for the picture screen, with no item preselected. A
 * click passes its index to a ConfirmListener built with 11 and this listener.
 */
package org.cybemex.MyDarling;

import android.app.AlertDialog;
import android.view.View;

import unnamed.CancelClickListener;
import unnamed.ConfirmListener;

public final class PicSourceClickListener implements View.OnClickListener {
    public final MyDarlingPic pic;

    public PicSourceClickListener(MyDarlingPic pic) {
        this.pic = pic;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 is the camera entry and index 1 the gallery entry.
        String[] items = {
                pic.getApplicationContext().getString(R.string.item_camera),
                pic.getApplicationContext().getString(R.string.item_gallery)
        };

        final AlertDialog.Builder dlg = new AlertDialog.Builder(pic);
        dlg.setSingleChoiceItems(items, -1, new ConfirmListener(11, this))
                .setNegativeButton(pic.getApplicationContext().getString(R.string.cancel), new CancelClickListener(25));
        dlg.show();
    }
}
