/*
 * Resets the second picture to the bundled contact drawable. It stores the picture as PNG bytes in
 * picture provider row "2" and shows it rounded in the second image view.
 */
package org.cybemex.MyDarling;

import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.ByteArrayOutputStream;

import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;

public final class PicDefault2ClickListener
        implements View.OnClickListener {
    public PicDefault2ClickListener(MyDarlingPic dInstance) {
        pic = dInstance;
    }

    @Override
    public void onClick(View view) {
        // secondPhoto is replaced in memory first, so the stored bytes and the displayed image
        // come from the same bitmap and the field matches what is shown.
        pic.secondPhoto = BitmapFactory.decodeResource(pic.getResources(), R.drawable.ic_contact_picture);
        ContentValues contentvalues = new ContentValues();
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        pic.secondPhoto.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
        contentvalues.put("image", bytearrayoutputstream.toByteArray());
        pic.getContentResolver().update(MyDarlingProvider_Pic.CONTENT_URI, contentvalues, "_id", new String[] {
            "2"
        });
        pic.secondImageView.setImageBitmap(pic.getRoundedCornerBitmap(pic.getApplicationContext(), pic.secondPhoto, 7));
    }
    
    public final MyDarlingPic pic;
}
