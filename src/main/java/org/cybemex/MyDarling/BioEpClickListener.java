/*
 * Click handler on the bio screen that shows the bio_ep_text string as a long toast; it keeps no
 * state besides the activity.
 */
package org.cybemex.MyDarling;

import android.view.View;
import android.widget.Toast;

public final class BioEpClickListener implements View.OnClickListener {
    public final MyDarlingBio activity;

    public BioEpClickListener(MyDarlingBio activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Toast.makeText(activity, R.string.bio_ep_text, Toast.LENGTH_LONG).show();
    }
}
