/*
 * Shows one alert dialog chosen by the "type" intent extra: a notice that a contact was not found,
 * a confirmation before calling a number, or a text box for a message. A missing or unrecognised
 * type shows nothing. The message dialog also needs a "msgtype" extra above 1000, and without one
 * the activity finishes at once. Button handling is left to the listener objects passed to each
 * dialog.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import unnamed.CallConfirmListener;
import unnamed.DialogButtonListener;
import unnamed.SendMessageListener;

/**
 * Dialog activity that displays the notification dialogs for calling or
 * sending a text message to darling
 *
 */
public class DialogActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlertDialog.Builder builder;
		AlertDialog alert;
		String type = getIntent().getStringExtra("type");
		// Defaults to 1000 when the extra is absent. The "tomsg" branch treats that as invalid
		// because it requires a value strictly above 1000.
		final int msgtype = getIntent().getIntExtra("msgtype", 1000);
		if (type != null) {

			if (type.equals("unknowncontact")) {
				// dialog to tell the user that the contact could not be found
				builder = new AlertDialog.Builder(this);
				// Not cancelable, so the confirm button is the only way to close it.
				builder.setMessage(
						getApplicationContext().getString(
								R.string.noti_contact_error))
						.setCancelable(false)
						.setPositiveButton(getApplicationContext().getString(R.string.confirm), new DialogButtonListener(this, 0));
				alert = builder.create();
				alert.show();

			} else if (type.equals("tocall")) {
				// dialog to ask user to whether calling to contact or not
				final String number = getIntent().getStringExtra("number");
				builder = new AlertDialog.Builder(this);
				builder.setMessage(
						getApplicationContext().getString(
								R.string.callmydarling))
						.setCancelable(true)
						.setPositiveButton(
								getApplicationContext().getString(
										R.string.confirm),
								new CallConfirmListener(this, number))
						.setNegativeButton(
								R.string.cancel,
								new DialogButtonListener(this, 1));
				alert = builder.create();
				alert.show();

			} else if (type.equals("tomsg")) {
				// dialog to ask user for a text message to send
				if (msgtype > 1000) {
					getIntent().getStringExtra("number");
					builder = new AlertDialog.Builder(this);
					// The EditText itself is handed to SendMessageListener, so the confirm handler
					// can reach the text typed into the dialog.
					final EditText input = new EditText(this);

					builder.setView(input);
					builder.setMessage(
							getApplicationContext().getString(
									R.string.inputmsg))
							.setCancelable(true)
							.setPositiveButton(
									getApplicationContext().getString(
											R.string.confirm),
									new SendMessageListener(this, msgtype,
											input))
							.setNegativeButton(
									R.string.cancel,
									new DialogButtonListener(this, 2));

					alert = builder.create();
					// Set before show so that the keyboard opens together with the dialog. The
					// focus request below then asks the input method to show it for the field.
					alert.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					alert.show();
					if (input.requestFocus()) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(input, 0);
					}
				}else {
					finish();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	};
};
