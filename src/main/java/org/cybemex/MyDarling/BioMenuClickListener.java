/*
 * On click, refreshes the bio screen's sliding menu header, its name text and rounded picture,
 * from the activity's stored data, then toggles the menu.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class BioMenuClickListener implements View.OnClickListener {
    public final MyDarlingBio activity;

    public BioMenuClickListener(MyDarlingBio activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.mMenuText.setText(activity.updateName());
        Bitmap picture = activity.updatePicture();
        // updatePicture may return null; the bundled contact picture is then rounded and shown
        // instead.
        if (picture == null)
            picture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_contact_picture);
        activity.mMenuImage.setImageBitmap(activity.getRoundedCornerBitmap(activity.getApplicationContext(), picture, 7));
        activity.toggle();
    }
}
