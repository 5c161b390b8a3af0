package org.cybemex.MyDarling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;

/**
 * Step 1/3 of the messenger setup (MyDarlingMessengerInfo): the app reads the darling's messenger
 * messages through its notification listener, so this screen explains that and sends the user to
 * the system's notification-access settings. It has no layout of its own, only the dialog; it
 * closes when the dialog is answered or cancelled.
 */
public class MyDarlingAlarmMessenger extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.messenger_regalarm)
			.setMessage(R.string.messenger_regmsg)
			.setCancelable(true)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
					finish();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		builder.create().show();
	}
}
