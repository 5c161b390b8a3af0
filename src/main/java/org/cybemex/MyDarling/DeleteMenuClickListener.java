/*
 * Opens or closes the delete list's side menu, first refreshing the name and picture shown in it
 * from the activity's update methods.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class DeleteMenuClickListener implements View.OnClickListener {

    public final MyDarlingDiary_DeleteList list;

    public DeleteMenuClickListener(MyDarlingDiary_DeleteList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        list.mMenuText.setText(list.updateName());
        Bitmap photo = list.updatePicture();
        // When updatePicture returns null, the bundled contact picture is used, so a missing photo
        // still shows the default image.
        if (photo == null) {
            photo = BitmapFactory.decodeResource(list.getResources(), R.drawable.ic_contact_picture);
        }
        list.mMenuImage.setImageBitmap(list.getRoundedCornerBitmap(list.getApplicationContext(), photo, 7));
        list.toggle();
    }
}
