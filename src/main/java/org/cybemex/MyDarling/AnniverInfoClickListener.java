/*
 * Shows one of two long toasts when tapped, chosen by the anniverSetVal int stored in
 * MyDarlingSharedPref_READABLE.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

public final class AnniverInfoClickListener implements View.OnClickListener {
    public final MyDarlingInfo activity;

    public AnniverInfoClickListener(MyDarlingInfo activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences sp = activity.getSharedPreferences("MyDarlingSharedPref_READABLE", Context.MODE_PRIVATE);
        int anniverSetVal = sp.getInt("anniverSetVal", -1);
        // Only a stored 1 picks anninfo2; a missing key reads as -1 and, like any other value,
        // falls through to anninfo.
        if (anniverSetVal == 1)
            Toast.makeText(activity, R.string.anninfo2, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, R.string.anninfo, Toast.LENGTH_LONG).show();
    }
}
