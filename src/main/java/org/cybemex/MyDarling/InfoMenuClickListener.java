/*
 * Refreshes the menu header of a MyDarlingInfo screen with the current name and a rounded-corner
 * picture, then toggles the menu.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class InfoMenuClickListener implements View.OnClickListener
{
	public final MyDarlingInfo info;

	public InfoMenuClickListener(MyDarlingInfo info)
	{
		super();
		this.info = info;
	}

	@Override
	public final void onClick(View view)
	{
		info.mMenuText.setText(info.updateName());

		Bitmap bitmap = info.updatePicture();
		// With no stored picture, the bundled contact drawable is rounded instead.
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(info.getResources(), R.drawable.ic_contact_picture);
		info.mMenuImage.setImageBitmap(info.getRoundedCornerBitmap(info.getApplicationContext(), bitmap, 7));
		info.toggle();
	}
}
