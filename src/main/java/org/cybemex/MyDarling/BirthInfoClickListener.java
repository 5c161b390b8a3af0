/*
 * Shows a long toast with the birth-info text each time the attached view is clicked, using the
 * held MyDarlingInfo activity as the toast's context.
 */
package org.cybemex.MyDarling;

import android.view.View;
import android.widget.Toast;

public final class BirthInfoClickListener implements View.OnClickListener {
    public final MyDarlingInfo info;

    public BirthInfoClickListener(MyDarlingInfo info) {
        super();
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        Toast toast = Toast.makeText(info, R.string.birinfo, Toast.LENGTH_LONG);
        toast.show();
    }
}
