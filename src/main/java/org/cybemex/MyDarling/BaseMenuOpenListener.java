/*
 * Refreshes the sliding menu header each time the menu opens, showing the current name and a
 * rounded picture taken from the base activity.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public final class BaseMenuOpenListener
        implements SlidingMenu.OnOpenListener {
    public BaseMenuOpenListener(MyDarlingBase mydarlingbase) {
        base = mydarlingbase;
    }

    @Override
    public void onOpen() {
        base.mMenuText.setText(base.updateName());
        Bitmap bitmap = base.updatePicture();
        // When no picture is stored, the bundled contact drawable is used, so the rounded-corner
        // step still gets a bitmap.
        if(bitmap == null)
            bitmap = BitmapFactory.decodeResource(base.getResources(), R.drawable.ic_contact_picture);
        base.mMenuImage.setImageBitmap(base.getRoundedCornerBitmap(base.getApplicationContext(), bitmap, 7));
    }
    
    public final MyDarlingBase base;
}
