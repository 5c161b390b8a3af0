/*
 * Refreshes the delete-list screen's sliding menu header, its name text and rounded picture, from
 * the activity's stored data, then toggles the menu open or closed.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class DeleteListMenuClickListener implements View.OnClickListener {
    public final MyDarlingLoveday_DeleteList activity;

    public DeleteListMenuClickListener(MyDarlingLoveday_DeleteList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.mMenuText.setText(activity.updateName());
        Bitmap picture = activity.updatePicture();
        // A null from updatePicture falls back to the bundled ic_contact_picture drawable.
        if (picture == null)
            picture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_contact_picture);
        activity.mMenuImage.setImageBitmap(activity.getRoundedCornerBitmap(activity.getApplicationContext(), picture, 7));
        activity.toggle();
    }
}
