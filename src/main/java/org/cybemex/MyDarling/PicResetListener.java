/*
 * Resets the first picture to the bundled contact image, saves it through the picture content
 * provider and shows it with rounded corners.
 */
package org.cybemex.MyDarling;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.ByteArrayOutputStream;

import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;

public final class PicResetListener implements View.OnClickListener {
    public final MyDarlingPic pic;

    public PicResetListener(MyDarlingPic pic) {
        this.pic = pic;
    }

    @Override
    public final void onClick(View view) {
        // firstPhoto is replaced first, so the stored image and the displayed image come from the
        // same bitmap.
        pic.firstPhoto = BitmapFactory.decodeResource(pic.getResources(), R.drawable.ic_contact_picture);

        final ContentValues newValues = new ContentValues();
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored; the encoded bytes go into the
        // image column.
        pic.firstPhoto.compress(Bitmap.CompressFormat.PNG, 100, stream);

        newValues.put("image", stream.toByteArray());
        pic.getContentResolver().update(MyDarlingProvider_Pic.CONTENT_URI,
                newValues, "_id", new String[]{"1"});
        pic.firstImageView.setImageBitmap(pic.getRoundedCornerBitmap(
                pic.getApplicationContext(), pic.firstPhoto, 7));
    }
}
