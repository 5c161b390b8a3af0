/*
 * When the sliding menu opens, refreshes its name text and picture from the fragment. If
 * updatePicture returns null, the bundled contact placeholder is used, and the picture is rounded
 * by getRoundedCornerBitmap with the argument 7. The menu is not toggled here.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public final class MenuOpenListener implements SlidingMenu.OnOpenListener {
	public final MyDarlingBaseFragment fragment;

	public MenuOpenListener(MyDarlingBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onOpen() {
		fragment.mMenuText.setText(fragment.updateName());
		Bitmap rounded = fragment.updatePicture();
		Bitmap picture = rounded;
		if (rounded == null) {
			picture = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ic_contact_picture);
		}

		rounded = fragment.getRoundedCornerBitmap(fragment.getApplicationContext(), picture, 7);
		fragment.mMenuImage.setImageBitmap(rounded);
	}
}
