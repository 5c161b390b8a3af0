/*
 * Click handler on the bio screen that shows the bio_pp_text string as a long toast; it keeps no
 * state besides the activity.
 */
package org.cybemex.MyDarling;

import android.view.View;
import android.widget.Toast;

public final class BioPpClickListener implements View.OnClickListener {
    public final MyDarlingBio activity;

    public BioPpClickListener(MyDarlingBio activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Toast.makeText(activity, R.string.bio_pp_text, Toast.LENGTH_LONG).show();
    }
}
