/*
 * Each time the main sliding menu opens, reloads the name and picture views in its header, using
 * the bundled contact picture when updatePicture returns null.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public final class MainMenuOpenListener implements SlidingMenu.OnOpenListener {
    public final MyDarlingMain activity;

    public MainMenuOpenListener(MyDarlingMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onOpen() {
        activity.darlingNameView.setText(activity.updateName());
        Bitmap picture = activity.updatePicture();
        if (picture == null) {
            picture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_contact_picture);
        }
        // The picture, stored or fallback, goes through getRoundedCornerBitmap with 7 before
        // display.
        activity.darlingPicView.setImageBitmap(activity.getRoundedCornerBitmap(activity.getApplicationContext(), picture, 7));
    }
}
