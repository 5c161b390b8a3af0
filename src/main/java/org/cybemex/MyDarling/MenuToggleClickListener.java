/*
 * Click handler for the main screen's menu button. It refreshes darlingNameView and darlingPicView
 * from the stored name and picture, then toggles the sliding menu.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class MenuToggleClickListener implements View.OnClickListener {
    public final MyDarlingMain activity;

    public MenuToggleClickListener(MyDarlingMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.darlingNameView.setText(activity.updateName());
        Bitmap picture = activity.updatePicture();
        // A null from updatePicture means the bundled ic_contact_picture is shown; the refresh
        // always comes before toggle.
        if (picture == null)
            picture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_contact_picture);
        activity.darlingPicView.setImageBitmap(activity.getRoundedCornerBitmap(activity.getApplicationContext(), picture, 7));
        activity.toggle();
    }
}
