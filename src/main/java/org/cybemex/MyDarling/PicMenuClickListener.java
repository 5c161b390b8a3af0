/*
 * When the menu is clicked, refreshes the MyDarlingPic menu's name and picture, then toggles the
 * menu. It uses the default contact image when updatePicture returns null and rounds the corners
 * through getRoundedCornerBitmap.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class PicMenuClickListener implements View.OnClickListener {
    public final MyDarlingPic pic;

    public PicMenuClickListener(MyDarlingPic pic) {
        this.pic = pic;
    }

    @Override
    public void onClick(View v) {
        pic.mMenuText.setText(pic.updateName());

        Bitmap b = pic.updatePicture();
        if (b == null)
            b = BitmapFactory.decodeResource(pic.getResources(),
                    R.drawable.ic_contact_picture);

        pic.mMenuImage.setImageBitmap(pic.getRoundedCornerBitmap(
                pic.getApplicationContext(), b, 7));

        pic.toggle();
    }
}
