/*
 * Same header refresh as for the info screen, but on a MyDarlingHelper: the name text, a rounded
 * picture, then a menu toggle.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class MenuRefreshClickListener implements View.OnClickListener
{
	public final MyDarlingHelper helper;

	public MenuRefreshClickListener(MyDarlingHelper helper)
	{
		super();
		this.helper = helper;
	}

	@Override
	public final void onClick(View view)
	{
		helper.mMenuText.setText(helper.updateName());

		Bitmap bitmap = helper.updatePicture();
		// A null picture falls back to the bundled contact drawable before rounding.
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(helper.getResources(), R.drawable.ic_contact_picture);
		helper.mMenuImage.setImageBitmap(helper.getRoundedCornerBitmap(helper.getApplicationContext(), bitmap, 7));
		helper.toggle();
	}
}
