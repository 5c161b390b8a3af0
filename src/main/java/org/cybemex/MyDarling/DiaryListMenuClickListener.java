/*
 * Refreshes the diary list's menu header with the current name and rounded picture, then toggles
 * the sliding menu open or closed.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class DiaryListMenuClickListener
        implements View.OnClickListener {
    public DiaryListMenuClickListener(MyDarlingDiary_List mydarlingdiary_list) {
        diaryList = mydarlingdiary_list;
    }

    @Override
    public void onClick(View view) {
        diaryList.mMenuText.setText(diaryList.updateName());
        Bitmap bitmap = diaryList.updatePicture();
        // Without a stored picture, the bundled contact drawable is used instead, rounded with the
        // same argument 7 as the other menu headers.
        if(bitmap == null)
            bitmap = BitmapFactory.decodeResource(diaryList.getResources(), R.drawable.ic_contact_picture);
        diaryList.mMenuImage.setImageBitmap(diaryList.getRoundedCornerBitmap(diaryList.getApplicationContext(), bitmap, 7));
        diaryList.toggle();
    }
    
    public final MyDarlingDiary_List diaryList;
}
