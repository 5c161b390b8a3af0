/*
 * Handles the choice made in the mode dialog that BluetoothSetupClickListener builds, acting on
 * the MyDarlingLoveday held by that owner. Choice 0 checks that the day provider has at least one
 * row, then sets dialogCount to 400 and calls searchBTDevice. Choice 1 asks for discoverability,
 * arms a delayed handler message, shows progress dialog 777, sets dialogCount to 401 and starts
 * listening.
 */
package org.cybemex.MyDarling;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.widget.Toast;

import org.cybemex.MyDarling.db.MyDarlingProvider_Day;

public final class BluetoothModeClickListener implements DialogInterface.OnClickListener {
	public final BluetoothSetupClickListener owner;

	public BluetoothModeClickListener(BluetoothSetupClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int choice) {
		if (choice == 0) {
			Cursor result = owner.loveday.getContentResolver().query(
				MyDarlingProvider_Day.CONTENT_URI,
				null,
				null,
				null,
				null
			);
			MyDarlingLoveday loveday = owner.loveday;
			int count;

			// A null cursor and an empty table each dismiss the dialog and return early with their
			// own toast, so dialogCount and the device search stay untouched.
			if (result == null) {
				dialog.dismiss();
				Toast.makeText(
					loveday.getApplicationContext(),
					R.string.dberror,
					Toast.LENGTH_SHORT
				).show();
				return;
			}

			count = result.getCount();

			if (count < 1) {
				result.close();
				dialog.dismiss();
				Toast.makeText(
					loveday.getApplicationContext(),
					R.string.no_dday,
					Toast.LENGTH_SHORT
				).show();
				return;
			}

			// The cursor supplies only the row count and is closed before the search starts.
			result.close();

			loveday.dialogCount = 400;
			loveday.searchBTDevice();
		} else if (choice == 1) {
			MyDarlingLoveday loveday = owner.loveday;
			Message msg;

			// Discoverability for 30 seconds is requested only when the adapter is not already
			// connectable and discoverable.
			if (loveday.bluetoothAdapter.getScanMode() !=
				BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);

				intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 30);
				loveday.startActivity(intent);
			}

			msg = loveday.contextListener.obtainMessage(7);
			// Message 7 is posted after 30000 ms, the same 30 seconds as the discoverable duration
			// requested above.
			loveday.contextListener.sendMessageDelayed(msg, 30000);
			loveday.makeProgressDialog(777);

			loveday.dialogCount = 401;
			loveday.bluetoothService.listenstart();
		}

		// Choice 1 and any choice other than 0 or 1 end here, and the other choices do nothing
		// else.
		dialog.dismiss();
	}
}
