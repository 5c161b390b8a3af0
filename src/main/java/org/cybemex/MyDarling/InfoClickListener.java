/*
 * Click handler on the info screen that shows the annthinfo string as a long toast; it keeps no
 * state besides the activity.
 */
package org.cybemex.MyDarling;

import android.view.View;
import android.widget.Toast;

public final class InfoClickListener implements View.OnClickListener {
    public final MyDarlingInfo activity;

    public InfoClickListener(MyDarlingInfo activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Toast.makeText(this.activity, R.string.annthinfo, Toast.LENGTH_LONG).show();
    }
}
