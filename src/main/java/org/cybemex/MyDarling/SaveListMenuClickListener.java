/*
 * Refreshes the save list's menu header with the current name and rounded picture, then toggles
 * the sliding menu open or closed.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class SaveListMenuClickListener
        implements View.OnClickListener {
    public SaveListMenuClickListener(MyDarlingDiary_SaveList mydarlingdiary_savelist) {
        saveList = mydarlingdiary_savelist;
    }

    @Override
    public void onClick(View view) {
        saveList.mMenuText.setText(saveList.updateName());
        Bitmap bitmap = saveList.updatePicture();
        // Without a stored picture, the bundled contact drawable is used instead, rounded with the
        // same argument 7 as the other menu headers.
        if(bitmap == null)
            bitmap = BitmapFactory.decodeResource(saveList.getResources(), R.drawable.ic_contact_picture);
        saveList.mMenuImage.setImageBitmap(saveList.getRoundedCornerBitmap(saveList.getApplicationContext(), bitmap, 7));
        saveList.toggle();
    }
    
    public final MyDarlingDiary_SaveList saveList;
}
