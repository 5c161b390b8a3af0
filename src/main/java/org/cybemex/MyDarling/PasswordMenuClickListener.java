/*
 * On a click, sets DiarySetPassword's sliding-menu name text and rounded darling picture, then
 * calls toggle to open or close the menu.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class PasswordMenuClickListener implements View.OnClickListener
{
	public final DiarySetPassword owner;

	public PasswordMenuClickListener(DiarySetPassword owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		owner.mMenuText.setText(owner.updateName());
		Bitmap bitmap = owner.updatePicture();
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.ic_contact_picture);
		owner.mMenuImage.setImageBitmap(owner.getRoundedCornerBitmap(owner.getApplicationContext(), bitmap, 7));
		// Toggling comes after the refresh, so an opened menu shows current data.
		owner.toggle();
	}
}
