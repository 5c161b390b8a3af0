/*
 * When the menu is clicked, refreshes the MyDarlingDiary menu's name and picture, then toggles the
 * menu. It uses the default contact image when updatePicture returns null and rounds the corners
 * through getRoundedCornerBitmap.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class DiaryMenuClickListener implements View.OnClickListener {
    public final MyDarlingDiary diary;

    public DiaryMenuClickListener(MyDarlingDiary diary) {
        this.diary = diary;
    }

    @Override
    public void onClick(View v) {
        diary.mMenuText.setText(diary.updateName());

        Bitmap b = diary.updatePicture();
        if (b == null)
            b = BitmapFactory.decodeResource(diary.getResources(), R.drawable.ic_contact_picture);

        diary.mMenuImage.setImageBitmap(diary.getRoundedCornerBitmap(diary.getApplicationContext(), b, 7));

        diary.toggle();
    }
}
