/*
 * Refreshes the name and picture in the diary view's side menu, then opens or closes that menu.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class DiaryViewMenuClickListener implements View.OnClickListener {
    public final org.cybemex.MyDarling.DiaryView diaryView;

    public DiaryViewMenuClickListener(DiaryView diaryView) {
        this.diaryView = diaryView;
    }

    @Override
    public final void onClick(View view) {
        diaryView.mMenuText.setText(diaryView.updateName());
        Bitmap photo = diaryView.updatePicture();
        // A null picture falls back to the bundled contact picture before being passed, with 7, to
        // getRoundedCornerBitmap.
        if (photo == null) {
            photo = BitmapFactory.decodeResource(diaryView.getResources(), R.drawable.ic_contact_picture);
        }
        diaryView.mMenuImage.setImageBitmap(diaryView.getRoundedCornerBitmap(diaryView.getApplicationContext(), photo, 7));
        diaryView.toggle();
    }
}
