/*
 * When a MyDarlingBasePreference screen's sliding menu opens, this sets the menu's name text and
 * its picture, rounded by getRoundedCornerBitmap.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public final class PreferenceMenuOpenListener implements SlidingMenu.OnOpenListener {

	public final MyDarlingBasePreference preference;

	public PreferenceMenuOpenListener(MyDarlingBasePreference preference) {
		super();
		this.preference = preference;
	}

	@Override
	public final void onOpen() {
		preference.mMenuText.setText(preference.updateName());

		Bitmap bitmap = preference.updatePicture();

		// When updatePicture gives null, the default contact picture stands in, so
		// getRoundedCornerBitmap is not handed a null.
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(preference.getResources(), R.drawable.ic_contact_picture);
		preference.mMenuImage.setImageBitmap(preference.getRoundedCornerBitmap(preference.getApplicationContext(), bitmap, 7));
	}
}
