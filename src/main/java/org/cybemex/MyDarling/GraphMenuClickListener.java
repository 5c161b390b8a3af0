/*
 * Refreshes the graph screen's menu header with the current name and picture, then toggles the
 * menu. A missing picture falls back to the bundled contact placeholder, and the picture is
 * rounded by getRoundedCornerBitmap with the argument 7 before it is shown.
 */
package org.cybemex.MyDarling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class GraphMenuClickListener implements View.OnClickListener {
	public final MyDarlingGraph activity;

	public GraphMenuClickListener(MyDarlingGraph activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.mMenuText.setText(activity.updateName());
		Bitmap picture = activity.updatePicture();
		if (picture == null) {
			picture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_contact_picture);
		}

		activity.mMenuImage.setImageBitmap(activity.getRoundedCornerBitmap(activity.getApplicationContext(), picture, 7));
		activity.toggle();
	}
}
