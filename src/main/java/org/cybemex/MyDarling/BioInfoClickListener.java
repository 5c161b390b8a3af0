/*
 * Shows the bio_kp_text string as a long toast each time the attached view is clicked, using the
 * held bio activity as the context.
 */
package org.cybemex.MyDarling;

import android.view.View;
import android.widget.Toast;

public final class BioInfoClickListener implements View.OnClickListener {
	public final MyDarlingBio bio;

	public BioInfoClickListener(MyDarlingBio bio) {
		this.bio = bio;
	}

	@Override
	public final void onClick(View v) {
		Toast.makeText(bio, R.string.bio_kp_text, Toast.LENGTH_LONG).show();
	}
}
