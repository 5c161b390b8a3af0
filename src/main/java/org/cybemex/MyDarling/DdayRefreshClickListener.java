/*
 * Refreshes the menu name and picture of a MyDarlingDday from updateName and updatePicture, rounds
 * the picture's corners, then calls toggle().
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class DdayRefreshClickListener implements View.OnClickListener {
	public final MyDarlingDday dday;

	public DdayRefreshClickListener(MyDarlingDday dday) {
		this.dday = dday;
	}

	@Override
	public final void onClick(View v) {
		Bitmap pic;

		dday.mMenuText.setText(dday.updateName());
		pic = dday.updatePicture();

		// Without a stored picture, the default contact drawable is decoded so a bitmap is still
		// drawn.
		if (pic == null)
			pic = BitmapFactory.decodeResource(dday.getResources(), R.drawable.ic_contact_picture);

		dday.mMenuImage.setImageBitmap(
			dday.getRoundedCornerBitmap(dday.getApplicationContext(), pic, 7)
		);
		dday.toggle();
	}
}
