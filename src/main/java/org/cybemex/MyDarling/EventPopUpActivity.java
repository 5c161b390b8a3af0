/*
 * Builds an alert titled with the alarm string and the app icon. The activity sets no layout of
 * its own and ends only through the confirm button.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a simple alert dialog and closes itself when the user confirms it.
 */
public class EventPopUpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        AlertDialog.Builder simplemsg = new AlertDialog.Builder(this);
        // With cancelable off, back presses do not dismiss the dialog, so finish runs only from
        // the button.
        simplemsg.setMessage("msg").setCancelable(false).setPositiveButton(getApplicationContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   finish();
               }
           });
        AlertDialog alert = simplemsg.create();
        alert.setTitle(getApplicationContext().getString(R.string.alarm));
        alert.setIcon(R.drawable.icon);
        alert.show();
	}
}
