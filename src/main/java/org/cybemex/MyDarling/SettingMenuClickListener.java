/*
 * Refreshes the settings screen's menu header with the current name and rounded picture, then
 * toggles the sliding menu.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class SettingMenuClickListener
        implements View.OnClickListener {
    public SettingMenuClickListener(MyDarlingSetting mydarlingsetting) {
        setting = mydarlingsetting;
    }

    @Override
    public void onClick(View view) {
        setting.mMenuText.setText(setting.updateName());
        Bitmap bitmap = setting.updatePicture();
        // Without a stored picture, the bundled contact drawable is used instead, rounded with the
        // same argument 7 as the other headers.
        if(bitmap == null)
            bitmap = BitmapFactory.decodeResource(setting.getResources(), R.drawable.ic_contact_picture);
        setting.mMenuImage.setImageBitmap(setting.getRoundedCornerBitmap(setting.getApplicationContext(), bitmap, 7));
        setting.toggle();
    }
    
    public final MyDarlingSetting setting;
}
