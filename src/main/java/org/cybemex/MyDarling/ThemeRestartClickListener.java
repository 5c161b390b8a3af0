/*
 * When its dialog button is pressed, stores Theme3 as pref_key_app_theme in the app's preferences
 * file, tells the user to restart and closes the info screen.
 */
package org.cybemex.MyDarling;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

public final class ThemeRestartClickListener implements DialogInterface.OnClickListener {
    public final MyDarlingInfo activity;

    public ThemeRestartClickListener(MyDarlingInfo activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("org.cybemex.MyDarling_preferences", Context.MODE_PRIVATE).edit();
        editor.putString("pref_key_app_theme", "Theme3");
        // commit writes synchronously, so the value is saved before finish runs.
        editor.commit();
        Toast.makeText(activity.getBaseContext(), R.string.restart, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
